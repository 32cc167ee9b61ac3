/*
 * Declares the mod's COMMON settings on one ModConfigSpec builder, each with its default, allowed
 * range and the comment written above it in the file, and then builds SPEC from them.
 */
package com.prisalor.horroractionbar;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The COMMON config, read from config/horroractionbar-common.toml. The event handlers read these
 * values each time they use them.
 */
final class HorrorActionBarConfig {
    /**
     * Static fields initialize top to bottom, so every define call runs on BUILDER before SPEC is
     * built; a value declared below SPEC would be left out of the spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    static final ModConfigSpec.BooleanValue ENABLED = BUILDER
            .comment("Send automatic notes. Turning this off stops new notes; queued re-sends still finish.")
            .define("enabled", true);
    static final ModConfigSpec.BooleanValue BROADCAST_TO_ALL = BUILDER
            .comment("Send one server-wide note to every player instead of one note per player.")
            .define("broadcastToAll", false);
    static final ModConfigSpec.BooleanValue RESPAWN_TRIGGER_ENABLED = BUILDER
            .comment("Send a note shortly after a player respawns.")
            .define("respawnTriggerEnabled", true);
    static final ModConfigSpec.BooleanValue USE_PLAYER_NAME = BUILDER
            .comment("Put the player's name into notes that address them.")
            .define("usePlayerName", true);
    /**
     * The default of 1200 ticks is one minute and the default maximum of 3600 is three; the lower
     * bound of 1 keeps a zero or negative gap out.
     */
    static final ModConfigSpec.IntValue MIN_INTERVAL_TICKS = BUILDER
            .comment("Fewest ticks between two automatic notes (20 ticks = 1 second).")
            .defineInRange("minIntervalTicks", 1200, 1, Integer.MAX_VALUE);
    static final ModConfigSpec.IntValue MAX_INTERVAL_TICKS = BUILDER
            .comment("Most ticks between two automatic notes. A value below minIntervalTicks uses minIntervalTicks.")
            .defineInRange("maxIntervalTicks", 3600, 1, Integer.MAX_VALUE);
    /**
     * With the default of 100 the note is shown at 0, 40 and 80 ticks after it starts, as the
     * tests expect.
     */
    static final ModConfigSpec.IntValue DISPLAY_TICKS = BUILDER
            .comment("How long a note stays in the action bar; it is re-sent every 40 ticks. 0 sends it once.")
            .defineInRange("displayTicks", 100, 0, Integer.MAX_VALUE);
    static final ModConfigSpec.DoubleValue GLITCH_CHANCE = BUILDER
            .comment("Chance that a note is first shown as corrupted text.")
            .defineInRange("glitchChance", 0.1, 0.0, 1.0);

    static final ModConfigSpec SPEC = BUILDER.build();

    private HorrorActionBarConfig() {
    }
}
