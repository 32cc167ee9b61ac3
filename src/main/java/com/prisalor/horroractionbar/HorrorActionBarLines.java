/*
 * Holds the fixed lines of every pool and turns a set of matched situations into one finished
 * note. selectLine prefers the pools of matching combos, falls back to the matched single
 * categories and then to GENERAL, and picks a pool and then a line with the caller's RandomSource.
 * resolve fills the {name} and {y} placeholders and styles the text gray and italic.
 */
package com.prisalor.horroractionbar;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * The notes themselves. In a line, {name} takes the player's name and {y} the block height of the
 * player the line is resolved against.
 */
final class HorrorActionBarLines {
    /** Stands in for {name} when no name is given, so no note shows a raw placeholder. */
    private static final String NAMELESS = "wanderer";

    private HorrorActionBarLines() {
    }

    /**
     * The switch has no default, so a new category without a case here fails to compile; each list
     * must stay non-empty, since selectLineFromCategory draws an index below its size.
     */
    static List<String> lines(HorrorActionBarCategory category) {
        return switch (category) {
            case MOUNTAIN -> List.of("The wind up here whispers your name, {name}.", "Something is climbing behind you.");
            case DEEP -> List.of("Y {y}. Nothing should breathe this deep.", "The stone is warm. Like skin.");
            case NIGHT -> List.of("The dark is looking for you, {name}.", "Don't count the footsteps.");
            case DEEP_NIGHT -> List.of("It is nearly midnight. It is nearly here.", "The night has stopped moving.");
            case ALONE -> List.of("You are not as alone as you think, {name}.", "Nobody will hear you out here.");
            case MOUNTAIN_NIGHT -> List.of("Up at Y {y}, the stars are watching back.", "Something is sitting on the summit in the dark.");
            case MOUNTAIN_ALONE -> List.of("No one followed you up here, {name}. Something did.", "The peak is empty. Except for you. And it.");
            case DEEP_MIDNIGHT -> List.of("Midnight at Y {y}. It knows the way down.", "Below the world, at midnight, the walls listen.");
            case DEEP_ALONE -> List.of("Nobody knows you came this deep, {name}.", "Alone at Y {y}. Not for long.");
            case GENERAL -> List.of("Did you hear that, {name}?", "{name}, something moved in the corner of your eye.");
            case RESPAWN -> List.of("Welcome back, {name}. It kept your place warm.", "You came back. So did it.");
        };
    }

    /**
     * A matching combo's pool wins over the single categories; with several, one is picked at
     * random. An empty set gives a GENERAL line.
     */
    static String selectLine(RandomSource random, EnumSet<HorrorActionBarCategory> matchedCategories) {
        // Each pool is equally likely whatever its number of lines: with two pools of two lines
        // each, every line has a chance of one in four.
        List<HorrorActionBarCategory> pools = new ArrayList<>();
        for (HorrorActionBarCombo combo : HorrorActionBarCombo.values()) {
            if (combo.matches(matchedCategories)) {
                pools.add(combo.pool());
            }
        }
        // Single categories are used only when no combo matches, so {ALONE} gives an ALONE line
        // while {MOUNTAIN, NIGHT, DEEP_NIGHT} gives only MOUNTAIN_NIGHT lines, as the tests check.
        if (pools.isEmpty()) {
            pools.addAll(matchedCategories);
        }
        if (pools.isEmpty()) {
            pools.add(HorrorActionBarCategory.GENERAL);
        }
        return selectLineFromCategory(random, pools.get(random.nextInt(pools.size())));
    }

    static String selectLineFromCategory(RandomSource random, HorrorActionBarCategory category) {
        List<String> lines = lines(category);
        return lines.get(random.nextInt(lines.size()));
    }

    static String selectRespawnLine(RandomSource random) {
        return selectLineFromCategory(random, HorrorActionBarCategory.RESPAWN);
    }

    /**
     * In broadcast mode the player may be another one than the named one, and null when nobody is
     * online; {y} then shows "?".
     */
    static Component resolve(String line, ServerPlayer player, String name) {
        // replace changes every occurrence, so a line with {name} twice gets the name twice;
        // Math.floor comes before the int cast so that Y -0.5 shows as -1, where the cast alone
        // would round toward zero and show 0.
        String text = line
                .replace("{name}", name == null ? NAMELESS : name)
                .replace("{y}", player == null ? "?" : Integer.toString((int) Math.floor(player.getY())));
        return Component.literal(text).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
    }
}
