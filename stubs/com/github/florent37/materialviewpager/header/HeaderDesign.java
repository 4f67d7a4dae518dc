// Stand-in for the MaterialViewPager library's HeaderDesign class.
package com.github.florent37.materialviewpager.header;

import android.graphics.drawable.Drawable;

/**
 * Holds a header colour and drawable, returned unchanged by the getters.
 */
public class HeaderDesign {

    private final int mColor;
    private final Drawable mDrawable;

    private HeaderDesign(int color, Drawable drawable) {
        mColor = color;
        mDrawable = drawable;
    }

    public static HeaderDesign fromColorAndDrawable(int color, Drawable drawable) {
        return new HeaderDesign(color, drawable);
    }

    public int getColor() {
        return mColor;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }
}
