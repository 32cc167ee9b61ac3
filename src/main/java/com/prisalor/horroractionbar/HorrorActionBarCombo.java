package com.prisalor.horroractionbar;

import java.util.EnumSet;

/**
 * Pairs of categories with a dedicated line pool. A combo matches when both of its categories
 * are among the matched categories; {@link #pool()} names the category holding its lines.
 */
enum HorrorActionBarCombo {
    /**
     * The pool is a separate category from the two that trigger it. Matching MOUNTAIN and NIGHT
     * draws lines from MOUNTAIN_NIGHT.
     */
    MOUNTAIN_NIGHT(
            HorrorActionBarCategory.MOUNTAIN,
            HorrorActionBarCategory.NIGHT,
            HorrorActionBarCategory.MOUNTAIN_NIGHT
    ),
    MOUNTAIN_ALONE(
            HorrorActionBarCategory.MOUNTAIN,
            HorrorActionBarCategory.ALONE,
            HorrorActionBarCategory.MOUNTAIN_ALONE
    ),
    DEEP_MIDNIGHT(
            HorrorActionBarCategory.DEEP,
            HorrorActionBarCategory.DEEP_NIGHT,
            HorrorActionBarCategory.DEEP_MIDNIGHT
    ),
    DEEP_ALONE(
            HorrorActionBarCategory.DEEP,
            HorrorActionBarCategory.ALONE,
            HorrorActionBarCategory.DEEP_ALONE
    );

    private final HorrorActionBarCategory first;
    private final HorrorActionBarCategory second;
    private final HorrorActionBarCategory pool;

    HorrorActionBarCombo(
            HorrorActionBarCategory first,
            HorrorActionBarCategory second,
            HorrorActionBarCategory pool
    ) {
        this.first = first;
        this.second = second;
        this.pool = pool;
    }

    HorrorActionBarCategory pool() {
        return pool;
    }

    /**
     * Both categories must be in the set, in either order. An empty set never matches.
     */
    boolean matches(EnumSet<HorrorActionBarCategory> matchedCategories) {
        return matchedCategories.contains(first) && matchedCategories.contains(second);
    }
}
