package com.fentatix.common.domain.video;

/**
 * The video quality the user picks in the settings; stored by name(). The arrays follow the
 * declaration order, which the settings list also uses as row index.
 */
public enum VideoQuality {

    BEST,
    MEDIUM,
    SMALL;

    /** The constant names, for list values that are read back with valueOf. */
    public static final String[] names = new String[values().length];

    /** The names as shown to the user: "Best", "Medium", "Small". */
    public static final String[] namesFirstLetterCapitalized = new String[values().length];

    static {
        for (VideoQuality quality : values()) {
            names[quality.ordinal()] = quality.name();
            namesFirstLetterCapitalized[quality.ordinal()] =
                    quality.name().charAt(0) + quality.name().substring(1).toLowerCase(java.util.Locale.US);
        }
    }
}
