/*
 * Lists the rows of the settings list in order, pairing each with the cell kind to build and the
 * string resource naming the setting. Code that fills the list can take a row's cell kind from
 * getType() and its title from getLabel(), and size() gives the number of rows, 17 here.
 * Declaration order fixes ordinal and values() order, so moving a constant moves its row.
 */
package fr.braratec.glowwatchface.setting;

import fr.braratec.glowwatchface.R;

/**
 * The first column holds the RecycleViewType of each row. No constant uses the checkbox type.
 * Changing a type switches the kind of cell built for that setting.
 */
public enum SettingViews {
    //                                        TYPE                               NAME
    //                                        ----                               ----
    HEADER_PREVIEW                          ( RecycleViewType.TYPE_HEADER,       0),
    /**
     * Every constant after the header carries an R.string id as its label.
     */
    CELL_GLOW_COLOR                         ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_glow_color),
    CELL_GLOW_INTENSITY                     ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_glow_intensity),
    CELL_PIN_DIAMETER                       ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_pin_diameter),
    /**
     * The only spinner row; all the other rows after the header are sliders.
     */
    CELL_APPLICATION                        ( RecycleViewType.TYPE_CELL_SPINNER, R.string.setting_name_tapsforapp_app),
    CELL_EDGE_OUTER                         ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_edge_outer_diameter),
    CELL_EDGE_INNER                         ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_edge_inner_diameter),
    CELL_EDGE_STROKE                        ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_edge_stroke),
    CELL_DEFAULT_ANGLE                      ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_default_angle),
    CELL_MIN_HAND_LENGTH                    ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_minutes_hand_length),
    CELL_MIN_HAND_WIDTH                     ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_minutes_hand_width),
    CELL_MIN_HAND_ASPECT                    ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_minutes_hand_aspect),
    CELL_MIN_HAND_STROKE                    ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_minutes_hand_stroke),
    CELL_HOU_HAND_LENGTH                    ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_hours_hand_length),
    CELL_HOU_HAND_WIDTH                     ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_hours_hand_width),
    CELL_HOU_HAND_ASPECT                    ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_hours_hand_aspect),
    CELL_HOU_HAND_STROKE                    ( RecycleViewType.TYPE_CELL_SLIDER,  R.string.setting_name_hours_hand_stroke)
    ;

    /**
     * One of the RecycleViewType codes, from 0 to 3.
     */
    private int mType;
    /**
     * A string resource id, or 0 for the header row, which has no name.
     */
    private int mLabelId;

    //                                        ----                               ----
    // Constructor
    //                                        ----                               ----
    SettingViews(final int type,
                 final int labelId) {
        mType = type;
        mLabelId = labelId;
    }

    //                                        ----                               ----
    // Public Methods
    //                                        ----                               ----
    public static int size() {
        return values().length;
    }

    public int getType() {
        return mType;
    }

    /**
     * Gives 0 for HEADER_PREVIEW, so a caller must not pass that to a resource lookup.
     */
    public int getLabel() {
        return mLabelId;
    }
}
