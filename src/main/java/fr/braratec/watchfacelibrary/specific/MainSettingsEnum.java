/*
 * Lists every watch face setting with its value type, a request code taken from RequestCodes, a
 * data key, a label resource, a default, a category and a position within that category.
 * Implementing RequestCodes lets the constant table use the codes unqualified. getByKey maps a
 * stored data key back to its constant. The first five entries use Category.HIDDEN, no label and
 * no request code. The rest fill four categories with positions 0 to 3.
 */
package fr.braratec.watchfacelibrary.specific;

import android.content.Context;

import fr.braratec.watchfacelibrary.R;

public enum MainSettingsEnum implements RequestCodes{

    /**
     * Hidden entries pass 0 for request code and label, and -1 for their index, outside the
     * 0-based positions used by visible entries.
     */
    WEAR_DIMENSION_SETTING   (ConfigurationKeys.SettingType.INNER   , 0, "WEAR_DIMENSION"              , 0, 0     , Category.HIDDEN, -1),
    WEAR_FORMAT_SETTING      (ConfigurationKeys.SettingType.INNER   , 0, "WEAR_FORMAT"                 , 0, 0     , Category.HIDDEN, -1),

    AVAILABLE_APPLICATIONS   (ConfigurationKeys.SettingType.APPLICATIONS, 0, "APPLICATIONS",  0, 0, Category.HIDDEN, -1),

    /**
     * Here the default is the literal 100, not a resource id as in the visible entries, so
     * mDefaultValue's meaning depends on the entry.
     */
    WEAR_BATTERY_LEVEL    (ConfigurationKeys.SettingType.INNER    , 0, "WEAR_BATTERY_LEVEL"  , 0, 100, Category.HIDDEN, -1),
    MOBILE_BATTERY_LEVEL  (ConfigurationKeys.SettingType.INNER    , 0, "MOBILE_BATTERY_LEVEL", 0, 100, Category.HIDDEN, -1),

    /********************
     * GENERAL SETTINGS *
     ********************/
    GLOW_COLOR_SETTING          (ConfigurationKeys.SettingType.COLOR    , GLOW_COLOR_REQUEST_CODE          , "GLOW_COLOR"                , R.string.setting_name_glow_color_reduced          , R.color.config_default_glow_color        , Category.GENERAL_SETTINGS, 0),
    /**
     * Request codes do not follow index order: TAPSFORAPP_APP uses 1001 yet sits at index 3, and
     * PIN_DIAMETER uses 1015.
     */
    GLOW_INTENSITY_SETTING      (ConfigurationKeys.SettingType.DIMEN    , GLOW_INTENSITY_REQUEST_CODE      , "GLOW_INTENSITY"            , R.string.setting_name_glow_intensity_reduced      , R.integer.config_default_glow_intensity  , Category.GENERAL_SETTINGS, 1),
    PIN_DIAMETER_SETTING        (ConfigurationKeys.SettingType.DIMEN    , PIN_DIAMETER_REQUEST_CODE        , "PIN_DIAMETER"              , R.string.setting_name_pin_diameter_reduced        , R.integer.config_default_pin_diameter    , Category.GENERAL_SETTINGS, 2),
    /**
     * This default is a string resource id, unlike the color or integer resources the other
     * visible entries pass.
     */
    TAPSFORAPP_APP_SETTING      (ConfigurationKeys.SettingType.APPLICATION, TAPSFORAPP_APP_REQUEST_CODE , "TAPSFORAPP_APP"           , R.string.setting_name_tapsforapp_app_reduced      , R.string.config_default_tapsforapp_app_name, Category.GENERAL_SETTINGS, 3),

    /**************
     * ¥¥¥¥¥¥¥¥¥¥ *
     * ¥ EDGES ¥¥ *
     * ¥¥¥¥¥¥¥¥¥¥ *
     **************/
    EDGE_OUTER_DIAMETER_SETTING (ConfigurationKeys.SettingType.DIMEN    , EDGE_OUTER_DIAMETER_REQUEST_CODE , "EDGE_OUTER_DIAMETER"       , R.string.setting_name_edge_outer_diameter_reduced , R.integer.config_default_edge_outer_diameter, Category.EDGE_SETTINGS, 0),
    /**
     * Indices restart at 0 in each category, so an entry's position is only unique together with
     * its Category.
     */
    EDGE_INNER_DIAMETER_SETTING (ConfigurationKeys.SettingType.DIMEN    , EDGE_INNER_DIAMETER_REQUEST_CODE , "EDGE_INNER_DIAMETER"       , R.string.setting_name_edge_inner_diameter_reduced , R.integer.config_default_edge_inner_diameter, Category.EDGE_SETTINGS, 1),
    EDGE_STROKE_SETTING         (ConfigurationKeys.SettingType.DIMEN    , EDGE_STROKE_REQUEST_CODE         , "EDGE_STROKE"               , R.string.setting_name_edge_stroke_reduced         , R.integer.config_default_edge_stroke      , Category.EDGE_SETTINGS, 2),
    DEFAULT_ANGLE_SETTING       (ConfigurationKeys.SettingType.DIMEN    , DEFAULT_ANGLE_REQUEST_CODE       , "DEFAULT_ANGLE"             , R.string.setting_name_default_angle_reduced       , R.integer.config_default_angle           , Category.EDGE_SETTINGS, 3),

    /*****************
     * »»»»»»»»»»»»» *
     * » MINUTES » » *
     * »»»»»»»»»»»»» *
     *****************/
    MINUTE_HAND_LENGTH_SETTING (ConfigurationKeys.SettingType.DIMEN , MINUTE_HAND_LENGTH_REQUEST_CODE , "MINUTE_HAND_LENGTH"          , R.string.setting_name_minutes_hand_length_reduced , R.integer.config_default_minutes_hand_length                 , Category.MINUTES_HAND_SETTINGS, 0),
    MINUTE_HAND_WIDTH_SETTING  (ConfigurationKeys.SettingType.DIMEN , MINUTE_HAND_WIDTH_REQUEST_CODE  , "MINUTE_HAND_WIDTH"           , R.string.setting_name_minutes_hand_width_reduced  , R.integer.config_default_minutes_hand_width                  , Category.MINUTES_HAND_SETTINGS, 1),
    MINUTE_HAND_ASPECT_SETTING (ConfigurationKeys.SettingType.DIMEN , MINUTE_HAND_ASPECT_REQUEST_CODE , "MINUTE_HAND_ASPECT"          , R.string.setting_name_minutes_hand_aspect_reduced , R.integer.config_default_minutes_hand_aspect                 , Category.MINUTES_HAND_SETTINGS, 2),
    MINUTE_HAND_STROKE_SETTING (ConfigurationKeys.SettingType.DIMEN , MINUTE_HAND_STROKE_REQUEST_CODE , "MINUTE_HAND_STROKE"          , R.string.setting_name_minutes_hand_stroke_reduced , R.integer.config_default_minutes_hand_stroke                 , Category.MINUTES_HAND_SETTINGS, 3),

    /*****************
     * »»»»»»»»»»»»» *
     * » HOURS » » » *
     * »»»»»»»»»»»»» *
     *****************/
    HOUR_HAND_LENGTH_SETTING (ConfigurationKeys.SettingType.DIMEN   , HOUR_HAND_LENGTH_REQUEST_CODE , "HOUR_HAND_LENGTH"                , R.string.setting_name_hours_hand_length_reduced , R.integer.config_default_hours_hand_length   , Category.HOURS_HAND_SETTINGS, 0),
    HOUR_HAND_WIDTH_SETTING  (ConfigurationKeys.SettingType.DIMEN   , HOUR_HAND_WIDTH_REQUEST_CODE  , "HOUR_HAND_WIDTH"                 , R.string.setting_name_hours_hand_width_reduced  , R.integer.config_default_hours_hand_width    , Category.HOURS_HAND_SETTINGS, 1),
    HOUR_HAND_ASPECT_SETTING (ConfigurationKeys.SettingType.DIMEN   , HOUR_HAND_ASPECT_REQUEST_CODE , "HOUR_HAND_ASPECT"                , R.string.setting_name_hours_hand_aspect_reduced , R.integer.config_default_hours_hand_aspect   , Category.HOURS_HAND_SETTINGS, 2),
    HOUR_HAND_STROKE_SETTING (ConfigurationKeys.SettingType.DIMEN   , HOUR_HAND_STROKE_REQUEST_CODE , "HOUR_HAND_STROKE"                , R.string.setting_name_hours_hand_stroke_reduced , R.integer.config_default_hours_hand_stroke   , Category.HOURS_HAND_SETTINGS, 3),

    /**
     * New constants go above this semicolon, each with a distinct data key, because getByKey
     * returns the first match in declaration order.
     */
    ;

    private ConfigurationKeys.SettingType mType;
    public int mRequestCode;
    private int mLabelRes;
    /**
     * Holds either a resource id (color, integer or string) or a plain number such as 100,
     * depending on the entry; callers must know which.
     */
    private int mDefaultValue;
    /**
     * The string getByKey compares against, case-sensitively.
     */
    private String mDataKey;
    private Category mCategory;
    /**
     * Zero-based position within mCategory; -1 for hidden entries.
     */
    private int mIndexOnCategory;

    /**
     * Argument order differs from field order: the data key comes third and the label resource
     * fourth, so entries must follow this order.
     */
    MainSettingsEnum(ConfigurationKeys.SettingType type, int requestCode, String dataKey, int labelRes, int defValue, Category category, int indexOnCategory) {
        mType           = type;
        mRequestCode    = requestCode;
        mLabelRes       = labelRes;
        mDefaultValue   = defValue;
        mDataKey        = dataKey;
        mCategory       = category;
        mIndexOnCategory= indexOnCategory;
    }

    public ConfigurationKeys.SettingType getType() {
        return mType;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    /**
     * Resolves the label text; the hidden entries pass label 0, so call this only for visible
     * ones.
     */
    public String getLabel(Context context) {
        return context.getString(mLabelRes);
    }

    /**
     * Same label as the Context overload, but as the raw resource id, for callers without a
     * Context.
     */
    public int getLabel(){ return mLabelRes; }

    public int getDefaultValue() {
        return mDefaultValue;
    }

    public String getDataKey(){
        return mDataKey;
    }

    public Category getCategory() {
        return mCategory;
    }

    public int getIndexOnCategory(){ return mIndexOnCategory; }

    /**
     * Scans values() in declaration order. For example "GLOW_COLOR" returns GLOW_COLOR_SETTING,
     * while "glow_color" or an unknown key falls through and returns null.
     */
    public static MainSettingsEnum getByKey(String key){
        // Null or empty keys return null at once; hidden entries all have non-empty keys, so none
        // would match anyway.
        if(key == null || key.equals(""))
            return null;

        for(MainSettingsEnum mse : values()){
            if(mse.getDataKey().equals(key)){
                return mse;
            }
        }

        return null;
    }
}
