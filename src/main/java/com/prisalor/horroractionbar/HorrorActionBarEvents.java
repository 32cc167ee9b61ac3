/*
 * Sends timed horror notes to players' action bars on the server. Each level tick updates
 * situation tracking, drains queued resends and respawn notes from the overworld only, then runs
 * either one global broadcast timer or a per-player timer keyed by UUID. A display makes one
 * immediate send, sometimes preceded by a scrambled copy, and queues a PendingRefresh that resends
 * the message every 40 ticks until the configured display time is covered. Respawn events and the
 * debug subcommands feed the same display path. All timing state lives in static maps, a list and
 * one field, shared by every level.
 */
package com.prisalor.horroractionbar;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = HorrorActionBarMod.MOD_ID)
public final class HorrorActionBarEvents {
    /**
     * Permission level needed for the whole /horroractionbar command tree; 2 is the usual operator
     * command level.
     */
    private static final int DEBUG_COMMAND_PERMISSION_LEVEL = 2;
    /**
     * Gap between resends of one message. The display time is covered in sends of this size, so a
     * DISPLAY_TICKS of 100 needs ceil(100 / 40) = 3 sends.
     */
    private static final int REFRESH_INTERVAL_TICKS = 40;
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Inclusive bounds: a respawn note fires 20 to 60 ticks after the respawn.
     */
    private static final int RESPAWN_DELAY_MIN_TICKS = 20;
    private static final int RESPAWN_DELAY_MAX_TICKS = 60;
    /**
     * Inclusive bounds for how long the scrambled text stays up before the real message replaces
     * it.
     */
    private static final int GLITCH_MIN_TICKS = 6;
    private static final int GLITCH_MAX_TICKS = 10;
    /**
     * Game time at which each player's next regular note fires. An entry is created the first tick
     * the player is seen and removed on logout.
     */
    private static final Map<UUID, Long> NEXT_PLAYER_GAME_TIME = new HashMap<>();
    /** Players who recently respawned, mapped to the game time their respawn note should fire. */
    private static final Map<UUID, Long> PENDING_RESPAWN_NOTE_GAME_TIME = new HashMap<>();
    /**
     * Queued resends. Records are immutable, so each pass rebuilds this list instead of editing
     * entries in place.
     */
    private static final List<PendingRefresh> PENDING_REFRESHES = new ArrayList<>();
    /** Single broadcast timer used when BROADCAST_TO_ALL is enabled. */
    private static Long nextBroadcastGameTime;

    /**
     * Tab completion for the category argument. It offers the same keys that triggerStateAware
     * accepts.
     */
    private static final SuggestionProvider<CommandSourceStack> CATEGORY_SUGGESTIONS = (context, builder) -> {
        for (HorrorActionBarCategory category : HorrorActionBarCategory.values()) {
            if (category.debugSelectable()) {
                builder.suggest(category.key());
            }
        }
        return builder.buildFuture();
    };

    private HorrorActionBarEvents() {
    }

    /**
     * This runs after every level's tick, so it runs several times per server tick. Work that must
     * happen once per tick is gated on the overworld. Situation tracking runs before the ENABLED
     * check, so it stays current while notes are switched off.
     */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // The event also fires for client-side levels, which have no server players to message.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        long gameTime = level.getGameTime();
        for (ServerPlayer player : level.players()) {
            HorrorActionBarSituations.trackPlayer(player, gameTime);
        }

        // Queued refreshes and respawn notes are global, so draining them from one dimension stops
        // a due entry from firing once per dimension.
        if (level.dimension() == Level.OVERWORLD) {
            processPendingRefreshes(level.getServer(), gameTime);
            processPendingRespawnNotes(level.getServer(), gameTime);
        }

        if (!HorrorActionBarConfig.ENABLED.get()) {
            return;
        }

        // Broadcast mode: a single global timer fires one message for the whole server. Only the
        // overworld tick drives it, so it advances once per server tick rather than once per dimension.
        if (HorrorActionBarConfig.BROADCAST_TO_ALL.get()) {
            if (level.dimension() == Level.OVERWORLD) {
                processBroadcastTimer(level, gameTime);
            }
            return;
        }

        // Each level handles only its own players, so a player's timer advances in whichever
        // dimension they are in.
        for (ServerPlayer player : level.players()) {
            processPlayerTimer(level, player, gameTime);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Situation tracking starts from the game time of the player's current level.
            HorrorActionBarSituations.onPlayerLoggedIn(player, player.serverLevel().getGameTime());
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Once the timer is removed, a returning player gets a fresh random delay on their first
        // tick back, not an immediate note from an overdue time.
        NEXT_PLAYER_GAME_TIME.remove(event.getEntity().getUUID());
        PENDING_RESPAWN_NOTE_GAME_TIME.remove(event.getEntity().getUUID());
        if (event.getEntity() instanceof ServerPlayer player) {
            HorrorActionBarSituations.onPlayerLoggedOut(player);
        }
    }

    /**
     * Schedules a respawn note shortly after the player respawns. Skipped when the player is
     * returning from the End.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.isEndConquered()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!HorrorActionBarConfig.ENABLED.get() || !HorrorActionBarConfig.RESPAWN_TRIGGER_ENABLED.get()) {
            return;
        }

        RandomSource random = player.getRandom();
        // nextInt(41) yields 0..40, so the delay is 20..60 ticks.
        int delay = RESPAWN_DELAY_MIN_TICKS
                + random.nextInt(RESPAWN_DELAY_MAX_TICKS - RESPAWN_DELAY_MIN_TICKS + 1);
        // A second respawn before the note fires overwrites this entry, so at most one note is
        // pending per player.
        PENDING_RESPAWN_NOTE_GAME_TIME.put(player.getUUID(), player.serverLevel().getGameTime() + delay);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Builds the comma-separated list for the unknown-category error. It uses the same filter as
     * the suggestions.
     */
    private static String selectableCategoryKeys() {
        List<String> keys = new ArrayList<>();
        for (HorrorActionBarCategory category : HorrorActionBarCategory.values()) {
            if (category.debugSelectable()) {
                keys.add(category.key());
            }
        }
        return String.join(", ", keys);
    }

    /**
     * Builds the command tree /horroractionbar trigger [stateaware [category] | respawn | glitch],
     * all behind the permission check.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("horroractionbar")
                .requires(source -> source.hasPermission(DEBUG_COMMAND_PERMISSION_LEVEL))
                .then(Commands.literal("trigger")
                        // Bare trigger: the plain random-line trigger.
                        .executes(context -> triggerNow(context.getSource()))
                        // State-aware: forced deep/deep_night selection, or an explicit category.
                        .then(Commands.literal("stateaware")
                                .executes(context -> triggerStateAware(
                                        context.getSource(),
                                        null
                                ))
                                .then(Commands.argument("category", StringArgumentType.word())
                                        .suggests(CATEGORY_SUGGESTIONS)
                                        .executes(context -> triggerStateAware(
                                                context.getSource(),
                                                StringArgumentType.getString(context, "category")
                                        )))
                        )
                        .then(Commands.literal("respawn")
                                // Fires a respawn note immediately.
                                .executes(context -> triggerRespawn(context.getSource()))
                        )
                        .then(Commands.literal("glitch")
                                // Shows a note as corrupted text first, then restores it.
                                .executes(context -> triggerGlitch(context.getSource()))
                        )
                )
        );
    }

    /**
     * Returns 1 in broadcast mode or when a player ran the command. Otherwise it returns the
     * number of online players messaged, which Brigadier reports as the command result.
     */
    private static int triggerNow(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        ServerLevel overworld = server.overworld();
        RandomSource random = overworld.getRandom();

        if (HorrorActionBarConfig.BROADCAST_TO_ALL.get()) {
            // Broadcast mode: one message for the whole server, and re-arm the global timer.
            beginBroadcastDisplay(server, overworld.getGameTime(), random);
            scheduleNextBroadcast(overworld.getGameTime(), random);
            LOGGER.info("[horroractionbar debug] Sent a broadcast action bar message.");
            return 1;
        }

        // Per-player mode: prefer the command executor; fall back to every online player.
        ServerPlayer executor;
        // The console and command blocks have no player. getPlayerOrException then throws, which
        // switches to the all-players fallback.
        try {
            executor = source.getPlayerOrException();
        } catch (CommandSyntaxException ignored) {
            executor = null;
        }

        if (executor != null) {
            beginPlayerDisplay(executor, random, false);
            scheduleNextPlayer(executor.getUUID(), executor.serverLevel().getGameTime(), random);
            LOGGER.info("[horroractionbar debug] Sent {} an action bar message.", executor.getGameProfile().getName());
            return 1;
        }

        // With nobody online the loop does nothing and the command returns 0.
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        for (ServerPlayer player : players) {
            beginPlayerDisplay(player, random, false);
            scheduleNextPlayer(player.getUUID(), player.serverLevel().getGameTime(), random);
        }
        LOGGER.info(
                "[horroractionbar debug] Per-player mode with no command-executing player - sent an action bar message to all {} online player(s) instead.",
                players.size()
        );
        return players.size();
    }

    /**
     * With no category, DEEP and DEEP_NIGHT are forced as the matched set, whatever the player's
     * real situation. With a key, the line comes from that one category. Unlike triggerNow and
     * triggerGlitch, this leaves the player's regular timer untouched.
     */
    private static int triggerStateAware(CommandSourceStack source, String categoryKey) {
        ServerPlayer executor;
        try {
            executor = source.getPlayerOrException();
        } catch (CommandSyntaxException ignored) {
            LOGGER.info("[horroractionbar debug] This command needs an executing player.");
            return 0;
        }

        RandomSource random = executor.getRandom();
        String line;
        String selectionDescription;
        if (categoryKey == null) {
            EnumSet<HorrorActionBarCategory> forced = EnumSet.of(
                    HorrorActionBarCategory.DEEP,
                    HorrorActionBarCategory.DEEP_NIGHT
            );
            line = HorrorActionBarLines.selectLine(random, forced);
            selectionDescription = "forced deep/deep_night category selection";
        } else {
            HorrorActionBarCategory category = HorrorActionBarCategory.byKey(categoryKey);
            // Respawn lines are named in the error because they come through their own subcommand,
            // not through a category key here.
            if (category == null || !category.debugSelectable()) {
                source.sendFailure(Component.literal("Unknown category '" + categoryKey + "'. Valid categories: "
                        + selectableCategoryKeys() + " (for respawn lines use: /horroractionbar trigger respawn)"));
                return 0;
            }
            line = HorrorActionBarLines.selectLineFromCategory(random, category);
            selectionDescription = "forced category '" + category.key() + "'";
        }

        String name = HorrorActionBarConfig.USE_PLAYER_NAME.get() ? executor.getGameProfile().getName() : null;
        Component message = HorrorActionBarLines.resolve(line, executor, name);
        // forceGlitch is false, so the normal GLITCH_CHANCE roll still applies.
        startDisplaySequence(
                message,
                false,
                executor.getUUID(),
                executor.getServer(),
                executor.serverLevel().getGameTime(),
                random,
                false
        );
        LOGGER.info("[horroractionbar debug] Sent {} a state-aware note ({}).", executor.getGameProfile().getName(), selectionDescription);
        return 1;
    }

    /**
     * Skips the ENABLED and RESPAWN_TRIGGER_ENABLED checks that onPlayerRespawn applies. It sends
     * at once and leaves any pending respawn note in place.
     */
    private static int triggerRespawn(CommandSourceStack source) {
        ServerPlayer executor;
        try {
            executor = source.getPlayerOrException();
        } catch (CommandSyntaxException ignored) {
            LOGGER.info("[horroractionbar debug] This command needs an executing player.");
            return 0;
        }

        deliverRespawnNote(executor);
        LOGGER.info("[horroractionbar debug] Sent {} a respawn note.", executor.getGameProfile().getName());
        return 1;
    }

    private static int triggerGlitch(CommandSourceStack source) {
        ServerPlayer executor;
        try {
            executor = source.getPlayerOrException();
        } catch (CommandSyntaxException ignored) {
            LOGGER.info("[horroractionbar debug] This command needs an executing player.");
            return 0;
        }

        RandomSource random = executor.getRandom();
        // Forcing the glitch skips the chance roll, so the scrambled text always comes first.
        // Rescheduling afterwards pushes back the regular note so it does not follow right after.
        beginPlayerDisplay(executor, random, true);
        scheduleNextPlayer(executor.getUUID(), executor.serverLevel().getGameTime(), random);
        LOGGER.info("[horroractionbar debug] Sent {} a glitched note.", executor.getGameProfile().getName());
        return 1;
    }

    /**
     * The first call only arms the timer, so no broadcast goes out on the first tick after
     * broadcast mode starts.
     */
    private static void processBroadcastTimer(ServerLevel level, long gameTime) {
        if (nextBroadcastGameTime == null) {
            scheduleNextBroadcast(gameTime, level.getRandom());
            return;
        }
        if (gameTime < nextBroadcastGameTime) {
            return;
        }
        beginBroadcastDisplay(level.getServer(), gameTime, level.getRandom());
        scheduleNextBroadcast(gameTime, level.getRandom());
    }

    private static void scheduleNextBroadcast(long gameTime, RandomSource random) {
        int min = HorrorActionBarConfig.MIN_INTERVAL_TICKS.get();
        // max is raised to min when configured lower, so the delay becomes fixed. For example, min
        // 1200 and max 600 always give 1200.
        int max = Math.max(min, HorrorActionBarConfig.MAX_INTERVAL_TICKS.get());
        int delay = randomInclusive(random, min, max);
        nextBroadcastGameTime = gameTime + delay;
    }

    private static void processPlayerTimer(ServerLevel level, ServerPlayer player, long gameTime) {
        UUID id = player.getUUID();
        Long next = NEXT_PLAYER_GAME_TIME.get(id);
        if (next == null) {
            // As with broadcasts, the first tick a player is seen only schedules their timer.
            scheduleNextPlayer(id, gameTime, player.getRandom());
            return;
        }
        if (gameTime < next) {
            return;
        }
        // Each player's note is picked from their own current situation.
        beginPlayerDisplay(player, player.getRandom(), false);
        scheduleNextPlayer(id, gameTime, player.getRandom());
    }

    private static void scheduleNextPlayer(UUID id, long gameTime, RandomSource random) {
        int min = HorrorActionBarConfig.MIN_INTERVAL_TICKS.get();
        int max = Math.max(min, HorrorActionBarConfig.MAX_INTERVAL_TICKS.get());
        int delay = randomInclusive(random, min, max);
        NEXT_PLAYER_GAME_TIME.put(id, gameTime + delay);
    }

    private static int randomInclusive(RandomSource random, int min, int max) {
        // The width is computed as a long so max - min + 1 cannot overflow int. floorMod of a
        // random long always lands in [0, range). For min 20 and max 60, the range is 41 and the
        // result is 20..60.
        long range = (long) max - min + 1L;
        return min + (int) Math.floorMod(random.nextLong(), range);
    }

    /**
     * The situation and name come from one random player, and placeholders are resolved against a
     * second, independent random pick, so the two can differ. With nobody online, matched stays
     * empty and both players are null. A line is still chosen, but it reaches no one because
     * delivery loops over zero players.
     */
    private static void beginBroadcastDisplay(MinecraftServer server, long gameTime, RandomSource random) {
        // Categories and name come from one randomly chosen online player.
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        EnumSet<HorrorActionBarCategory> matched = EnumSet.noneOf(HorrorActionBarCategory.class);
        String name = null;
        if (!players.isEmpty()) {
            ServerPlayer referencePlayer = players.get(random.nextInt(players.size()));
            matched = HorrorActionBarSituations.matchingCategories(
                    referencePlayer.serverLevel(),
                    referencePlayer,
                    referencePlayer.serverLevel().getGameTime()
            );
            if (HorrorActionBarConfig.USE_PLAYER_NAME.get()) {
                name = referencePlayer.getGameProfile().getName();
            }
        }

        // The line is resolved against a separately chosen random player.
        String line = HorrorActionBarLines.selectLine(random, matched);
        ServerPlayer contextPlayer = players.isEmpty() ? null : players.get(random.nextInt(players.size()));
        Component resolved = HorrorActionBarLines.resolve(line, contextPlayer, name);
        startDisplaySequence(resolved, true, null, server, gameTime, random, false);
    }

    /**
     * The player's own situation picks the line. forceGlitch passes straight through to
     * startDisplaySequence.
     */
    private static void beginPlayerDisplay(ServerPlayer player, RandomSource random, boolean forceGlitch) {
        EnumSet<HorrorActionBarCategory> matched = HorrorActionBarSituations.matchingCategories(
                player.serverLevel(),
                player,
                player.serverLevel().getGameTime()
        );
        String line = HorrorActionBarLines.selectLine(random, matched);
        String name = HorrorActionBarConfig.USE_PLAYER_NAME.get() ? player.getGameProfile().getName() : null;
        Component resolved = HorrorActionBarLines.resolve(line, player, name);
        startDisplaySequence(resolved, false, player.getUUID(), player.getServer(), player.serverLevel().getGameTime(), random, forceGlitch);
    }

    private static void startDisplaySequence(
            Component message,
            boolean broadcast,
            UUID targetId,
            MinecraftServer server,
            long gameTime,
            RandomSource random,
            boolean forceGlitch
    ) {
        int displayTicks = HorrorActionBarConfig.DISPLAY_TICKS.get();
        // This is ceiling division. A display time of 100 gives (100 + 39) / 40 = 3 sends: one now
        // and queued resends at +40 and +80. A display time of zero or less still gives one send
        // because of Math.max.
        int totalSends = Math.max(1, (displayTicks + REFRESH_INTERVAL_TICKS - 1) / REFRESH_INTERVAL_TICKS);
        // nextDouble is in [0, 1), so a chance of 0 never glitches unless forced, and 1 always
        // does.
        boolean glitch = forceGlitch || random.nextDouble() < HorrorActionBarConfig.GLITCH_CHANCE.get();

        if (glitch) {
            // In the glitch path the real message is queued with the full totalSends count,
            // starting 6 to 10 ticks later. The scrambled send is extra, not counted.
            deliver(server, glitchText(message, random), broadcast, targetId);
            int glitchTicks = GLITCH_MIN_TICKS + random.nextInt(GLITCH_MAX_TICKS - GLITCH_MIN_TICKS + 1);
            PENDING_REFRESHES.add(new PendingRefresh(message, broadcast, targetId, totalSends, gameTime + glitchTicks));
            return;
        }

        deliver(server, message, broadcast, targetId);
        if (totalSends > 1) {
            PENDING_REFRESHES.add(new PendingRefresh(message, broadcast, targetId, totalSends - 1, gameTime + REFRESH_INTERVAL_TICKS));
        }
    }

    /**
     * Keeps only the plain string, so any styling is dropped. It reverses the text or shuffles its
     * characters with equal chance.
     */
    private static Component glitchText(Component message, RandomSource random) {
        String original = message.getString();
        String glitched = random.nextBoolean() ? new StringBuilder(original).reverse().toString() : shuffleChars(original, random);
        return Component.literal(glitched);
    }

    private static String shuffleChars(String text, RandomSource random) {
        // Fisher–Yates shuffle: each position i, from the end down, swaps with a random j in 0..i.
        // Text of length 0 or 1 comes back unchanged.
        char[] chars = text.toCharArray();
        for (int i = chars.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            char temp = chars[i];
            chars[i] = chars[j];
            chars[j] = temp;
        }
        return new String(chars);
    }

    private static void processPendingRespawnNotes(MinecraftServer server, long gameTime) {
        if (PENDING_RESPAWN_NOTE_GAME_TIME.isEmpty()) {
            return;
        }

        // Collect due entries first so we never mutate the map while iterating it.
        List<UUID> due = new ArrayList<>();
        for (Map.Entry<UUID, Long> entry : PENDING_RESPAWN_NOTE_GAME_TIME.entrySet()) {
            if (gameTime >= entry.getValue()) {
                due.add(entry.getKey());
            }
        }

        for (UUID id : due) {
            // The entry is removed even if the player is offline, so a note for someone who left
            // is dropped, not kept.
            PENDING_RESPAWN_NOTE_GAME_TIME.remove(id);
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                deliverRespawnNote(player);
            }
        }
    }

    /**
     * Shared by the timed respawn path and the debug command. No config checks happen here.
     */
    private static void deliverRespawnNote(ServerPlayer player) {
        RandomSource random = player.getRandom();
        String line = HorrorActionBarLines.selectRespawnLine(random);
        String name = HorrorActionBarConfig.USE_PLAYER_NAME.get() ? player.getGameProfile().getName() : null;
        Component resolved = HorrorActionBarLines.resolve(line, player, name);
        startDisplaySequence(resolved, false, player.getUUID(), player.getServer(), player.serverLevel().getGameTime(), random, false);
    }

    /**
     * Each due entry sends once. If more sends remain, it is requeued 40 ticks after the current
     * time, not after its scheduled time. For example, a glitch with 3 sends queued at t+8 sends
     * and requeues 2 at t+48, then 1 at t+88, and is dropped after that last send.
     */
    private static void processPendingRefreshes(MinecraftServer server, long gameTime) {
        if (PENDING_REFRESHES.isEmpty()) {
            return;
        }

        List<PendingRefresh> stillPending = new ArrayList<>(PENDING_REFRESHES.size());
        for (PendingRefresh refresh : PENDING_REFRESHES) {
            if (gameTime < refresh.nextSendGameTime) {
                stillPending.add(refresh);
                continue;
            }

            deliver(server, refresh.message, refresh.broadcast, refresh.targetId);
            if (refresh.remainingSends > 1) {
                stillPending.add(new PendingRefresh(
                        refresh.message,
                        refresh.broadcast,
                        refresh.targetId,
                        refresh.remainingSends - 1,
                        gameTime + REFRESH_INTERVAL_TICKS
                ));
            }
        }
        // The rebuilt list replaces the old contents. Entries still waiting keep their order ahead
        // of any requeued ones only as far as they came first.
        PENDING_REFRESHES.clear();
        PENDING_REFRESHES.addAll(stillPending);
    }

    /**
     * Per-player sends look up the target by UUID each time, so a player who left between resends
     * is skipped silently. Broadcasts reach whoever is online at that moment. Passing true to
     * displayClientMessage puts the text in the action bar rather than in chat.
     */
    private static void deliver(MinecraftServer server, Component message, boolean broadcast, UUID targetId) {
        if (!broadcast) {
            ServerPlayer target = server.getPlayerList().getPlayer(targetId);
            if (target != null) {
                target.displayClientMessage(message, true);
            }
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.displayClientMessage(message, true);
        }
    }

    /**
     * One queued send: the message, its target or broadcast flag, how many sends remain including
     * this one, and the game time it is due.
     */
    private record PendingRefresh(
            Component message,
            boolean broadcast,
            UUID targetId,
            int remainingSends,
            long nextSendGameTime
    ) {
    }
}
