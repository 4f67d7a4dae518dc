/*
 * Lists the four settings categories, each tied to a title string, a label array and an icon array
 * resource, which are resolved against a Context on demand. SettingsFragment uses the title as its
 * header and gives the labels and icons to its list rows, so each screen's two arrays are read by
 * matching position.
 */
package fr.braratec.glowwatchface.settings;

import android.content.Context;
import android.content.res.TypedArray;

import fr.braratec.glowwatchface.R;

public enum SettingsScreen {
    GENERAL(R.string.category_settings_general, R.array.general_settings_labels, R.array.general_settings_icons),
    EDGE(R.string.category_settings_edge, R.array.edge_settings_labels, R.array.edge_settings_icons),
    MINUTES(R.string.category_settings_minutes_hand, R.array.minutes_hand_settings_labels, R.array.minutes_hand_settings_icons),
    HOURS(R.string.category_settings_hours_hand, R.array.hours_hand_settings_labels, R.array.hours_hand_settings_icons);

    private int categoryRes;
    private int labelsArrayRes;
    private int iconsArrayRes;

    SettingsScreen(int categoryRes, int labelsArrayRes, int iconsArrayRes) {
        this.categoryRes   = categoryRes;
        this.labelsArrayRes = labelsArrayRes;
        this.iconsArrayRes  = iconsArrayRes;
     }

    public String getCategory(final Context context) { return context.getString(categoryRes); }

    public String[] getLabels(final Context context) { return context.getResources().getStringArray(labelsArrayRes); }

    /**
     * Returns a new TypedArray each call, which the caller must recycle.
     */
    public TypedArray getIcons(final Context context) { return context.getResources().obtainTypedArray(iconsArrayRes); }

}
