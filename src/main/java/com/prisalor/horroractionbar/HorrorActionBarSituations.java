/*
 * Works out which single situation categories a player is in from their height, the level's day
 * time and how long it has been since another player was near. The company map is seeded at login,
 * refreshed by trackPlayer whenever someone is in range and cleared at logout.
 */
package com.prisalor.horroractionbar;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Which categories a player's situation matches, and the company tracking behind ALONE.
 */
final class HorrorActionBarSituations {
    /**
     * Heights compare inclusively at 120 and strictly below 0, so Y 120 is MOUNTAIN, Y 0 is
     * neither and Y -0.5 is DEEP.
     */
    private static final int MOUNTAIN_MIN_Y = 120;
    private static final int DEEP_BELOW_Y = 0;
    private static final long DAY_LENGTH_TICKS = 24000;
    // The hour either side of midnight (day time 18000), both ends included.
    private static final long DEEP_NIGHT_START = 17000;
    /**
     * Day time is taken modulo DAY_LENGTH_TICKS first, so a day time of 41000 counts as 17000 and
     * matches.
     */
    private static final long DEEP_NIGHT_END = 19000;
    private static final long ALONE_AFTER_TICKS = 2400;
    private static final double COMPANY_DISTANCE = 32.0;
    /** Game time at which each online player last had another player within COMPANY_DISTANCE. */
    private static final Map<UUID, Long> LAST_COMPANY_GAME_TIME = new HashMap<>();

    private HorrorActionBarSituations() {
    }

    static void trackPlayer(ServerPlayer player, long gameTime) {
        for (ServerPlayer other : player.serverLevel().players()) {
            // Only players in the same level count, and squared distances compare inclusively, so
            // exactly 32 blocks apart is still company; nothing is written when nobody is near.
            if (other != player && player.distanceToSqr(other) <= COMPANY_DISTANCE * COMPANY_DISTANCE) {
                LAST_COMPANY_GAME_TIME.put(player.getUUID(), gameTime);
                return;
            }
        }
    }

    // A player who has just joined is not alone yet: the record starts at the login time.
    static void onPlayerLoggedIn(ServerPlayer player, long gameTime) {
        LAST_COMPANY_GAME_TIME.put(player.getUUID(), gameTime);
    }

    static void onPlayerLoggedOut(ServerPlayer player) {
        LAST_COMPANY_GAME_TIME.remove(player.getUUID());
    }

    static EnumSet<HorrorActionBarCategory> matchingCategories(ServerLevel level, ServerPlayer player, long gameTime) {
        EnumSet<HorrorActionBarCategory> matched = EnumSet.noneOf(HorrorActionBarCategory.class);
        if (player.getY() >= MOUNTAIN_MIN_Y) {
            matched.add(HorrorActionBarCategory.MOUNTAIN);
        }
        if (player.getY() < DEEP_BELOW_Y) {
            matched.add(HorrorActionBarCategory.DEEP);
        }
        if (level.isNight()) {
            matched.add(HorrorActionBarCategory.NIGHT);
            long timeOfDay = level.getDayTime() % DAY_LENGTH_TICKS;
            if (timeOfDay >= DEEP_NIGHT_START && timeOfDay <= DEEP_NIGHT_END) {
                matched.add(HorrorActionBarCategory.DEEP_NIGHT);
            }
        }
        // An unknown player defaults to the current time, a difference of 0, so they are never
        // ALONE; with company last seen at 2401, the player is ALONE from game time 4801.
        if (gameTime - LAST_COMPANY_GAME_TIME.getOrDefault(player.getUUID(), gameTime) >= ALONE_AFTER_TICKS) {
            matched.add(HorrorActionBarCategory.ALONE);
        }
        return matched;
    }
}
