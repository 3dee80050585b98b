/*
 * Finds where an activity's own class name sits in the list of class names that activity reports,
 * such as 1 for the second entry.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import java.util.Arrays;

public final class ActivityIndex {
    private ActivityIndex() {
    }

    /** The activity's position in its own getActivityClasses() list, or -1. */
    public static int lookup(AndromoActivity activity) {
        return Arrays.asList(activity.getActivityClasses()).indexOf(activity.getClass().getName());
    }
}
