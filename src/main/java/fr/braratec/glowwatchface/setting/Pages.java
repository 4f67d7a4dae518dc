/*
 * Lists the settings screen's pages, each tied to a header color, a tab title string and a picture
 * resource. Declaration order sets each constant's ordinal and the order of values(), and size()
 * is the count of constants, two here.
 */
package fr.braratec.glowwatchface.setting;

import fr.braratec.glowwatchface.R;

public enum Pages {
    //------ PAGE ------>>>             COLOR                  NAME                ICON
    //                                    ID                    ID                  ID
    WATCHFACE_SETTINGS( R.color.color_header_page_1, R.string.tab_watchface_settings, R.drawable.picture_page_1),
    MORE_APPLICATIONS ( R.color.color_header_page_2, R.string.tab_more_applications,  R.drawable.picture_page_2);

    /**
     * The three ids are set once by the constructor and only read through the getters.
     */
    private int mColorId;
    private int mStringId;
    private int mIconId;

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------
    Pages(final int colorId,
          final int stringId,
          final int iconId) {
        mColorId = colorId;
        mStringId = stringId;
        mIconId = iconId;
    }

    // -----------------------------------------------------------------------
    // Public Methods
    // -----------------------------------------------------------------------
    public static int size() {
        // values() builds a new array on each call, so each call to size() allocates.
        return values().length;
    }

    public final int getColorId() {
        return mColorId;
    }

    public final int getStringId() {
        return mStringId;
    }

    public final int getIconId() {
        return mIconId;
    }

}
