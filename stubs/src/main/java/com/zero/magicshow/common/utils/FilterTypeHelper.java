// Replacement for the magicshow library: thumbnail and name resources of each filter type.
package com.zero.magicshow.common.utils;

import com.zero.magicshow.R;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public final class FilterTypeHelper {
    private static final int[] THUMBS = {
            R.drawable.magic_none, R.drawable.magic_fairytale, R.drawable.magic_sunrise, R.drawable.magic_sunset,
            R.drawable.magic_whitecat, R.drawable.magic_blackcat, R.drawable.magic_skinwhiten,
            R.drawable.magic_healthy, R.drawable.magic_sweets, R.drawable.magic_romance, R.drawable.magic_sakura,
            R.drawable.magic_warm, R.drawable.magic_antique, R.drawable.magic_nostalgia, R.drawable.magic_calm,
            R.drawable.magic_latte, R.drawable.magic_tender, R.drawable.magic_cool, R.drawable.magic_emerald,
            R.drawable.magic_evergreen, R.drawable.magic_crayon, R.drawable.magic_sketch, R.drawable.magic_amaro,
            R.drawable.magic_brannan, R.drawable.magic_brooklyn, R.drawable.magic_earlybird, R.drawable.magic_freud,
            R.drawable.magic_hefe, R.drawable.magic_hudson, R.drawable.magic_inkwell, R.drawable.magic_kevin,
            R.drawable.magic_n1977, R.drawable.magic_nashville, R.drawable.magic_pixar, R.drawable.magic_rise,
            R.drawable.magic_sierra, R.drawable.magic_sutro, R.drawable.magic_toaster2, R.drawable.magic_valencia,
            R.drawable.magic_walden, R.drawable.magic_xproii};
    private static final int[] NAMES = {
            R.string.magic_none, R.string.magic_fairytale, R.string.magic_sunrise, R.string.magic_sunset,
            R.string.magic_whitecat, R.string.magic_blackcat, R.string.magic_skinwhiten, R.string.magic_healthy,
            R.string.magic_sweets, R.string.magic_romance, R.string.magic_sakura, R.string.magic_warm,
            R.string.magic_antique, R.string.magic_nostalgia, R.string.magic_calm, R.string.magic_latte,
            R.string.magic_tender, R.string.magic_cool, R.string.magic_emerald, R.string.magic_evergreen,
            R.string.magic_crayon, R.string.magic_sketch, R.string.magic_amaro, R.string.magic_brannan,
            R.string.magic_brooklyn, R.string.magic_earlybird, R.string.magic_freud, R.string.magic_hefe,
            R.string.magic_hudson, R.string.magic_inkwell, R.string.magic_kevin, R.string.magic_n1977,
            R.string.magic_nashville, R.string.magic_pixar, R.string.magic_rise, R.string.magic_sierra,
            R.string.magic_sutro, R.string.magic_toaster2, R.string.magic_valencia, R.string.magic_walden,
            R.string.magic_xproii};

    public static int FilterType2Thumb(MagicFilterType type) {
        return THUMBS[type.ordinal()];
    }

    public static int FilterType2Name(MagicFilterType type) {
        return NAMES[type.ordinal()];
    }
}
