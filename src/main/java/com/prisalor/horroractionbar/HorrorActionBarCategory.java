/*
 * Names the pools a note can be drawn from, each with a lowercase key that the debug command takes
 * and byKey maps back to its constant.
 */
package com.prisalor.horroractionbar;

import java.util.Locale;

/**
 * The line pools. The first five are situations a player can be in; the combo pools are drawn
 * from when a {@link HorrorActionBarCombo} matches; GENERAL is for a player whom nothing matches.
 */
enum HorrorActionBarCategory {
    MOUNTAIN,
    DEEP,
    NIGHT,
    DEEP_NIGHT,
    ALONE,
    MOUNTAIN_NIGHT,
    MOUNTAIN_ALONE,
    DEEP_MIDNIGHT,
    DEEP_ALONE,
    GENERAL,
    /** Only sent after a respawn, or by its own debug trigger. */
    RESPAWN;

    /** The key typed after /horroractionbar trigger stateaware. */
    String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    boolean debugSelectable() {
        return this != RESPAWN;
    }

    /** Returns null for an unknown key. */
    static HorrorActionBarCategory byKey(String key) {
        for (HorrorActionBarCategory category : values()) {
            if (category.key().equals(key)) {
                return category;
            }
        }
        return null;
    }
}
