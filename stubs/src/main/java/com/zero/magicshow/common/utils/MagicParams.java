// Replacement for the magicshow library: the context the app hands to the library.
package com.zero.magicshow.common.utils;

import android.content.Context;

public class MagicParams {
    public static Context context;
}
