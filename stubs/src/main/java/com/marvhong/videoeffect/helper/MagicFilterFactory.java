// Replacement for the videoeffect filter catalogue (not served here): a framework thumbnail and name for every type.
package com.marvhong.videoeffect.helper;

public class MagicFilterFactory {
    /**
     * Every type gets the same framework icon and name here, unlike the library, which gives each
     * filter its own.
     */
    public static int filterType2Thumb(MagicFilterType type) {
        return android.R.drawable.ic_menu_gallery;
    }

    public static int filterType2Name(MagicFilterType type) {
        return android.R.string.untitled;
    }
}
