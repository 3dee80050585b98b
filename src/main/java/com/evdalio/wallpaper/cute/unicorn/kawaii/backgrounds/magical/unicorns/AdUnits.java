/*
 * Names ad placements; CONTENT is the only one and is the type of AdBannerLoader's placement
 * argument.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

public final class AdUnits {
    private AdUnits() {
    }

    public enum AdPlacements {
        CONTENT
    }
}
