/*
 * Pairs each settings group with a localized name and a display color, both held as resource ids
 * and resolved only when a Context is supplied.
 */
package fr.braratec.watchfacelibrary.specific;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import fr.braratec.watchfacelibrary.R;

public enum Category {
    GENERAL_SETTINGS    (R.string.category_settings_general     , R.color.inner_config_color_category_general),
    EDGE_SETTINGS       (R.string.category_settings_edge        , R.color.inner_config_color_category_edge),
    MINUTES_HAND_SETTINGS(R.string.category_settings_minutes_hand, R.color.inner_config_color_category_minutes),
    HOURS_HAND_SETTINGS (R.string.category_settings_hours_hand  , R.color.inner_config_color_category_hours),

    /**
     * HIDDEN has no name or color resource (both 0), so getName and getColor suit only the other
     * four constants.
     */
    HIDDEN(0, 0);

    private int mNameRes;
    private int mColorRes;

    Category (int nameRes, int colorRes){
        mNameRes = nameRes;
        mColorRes = colorRes;
    }

    public String getName(Context context){
        return context.getString(mNameRes);
    }

    public int getColor(Context context){
        return ContextCompat.getColor(context, mColorRes);
    }

    /**
     * Returns the constant's identifier, not the localized label, since that label needs a
     * Context.
     */
    public String toString(){
        return this.name();
    }
}
