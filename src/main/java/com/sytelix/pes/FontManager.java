package com.sytelix.pes;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the font files kept in the app's assets.
 */
public class FontManager {

    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }
}
