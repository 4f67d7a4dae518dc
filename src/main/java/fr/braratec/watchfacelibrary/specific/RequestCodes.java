/*
 * Defines distinct int request codes, 1000 to 1015, one for each visible setting. MainSettingsEnum
 * implements this interface and stores each code in its constant. Values are not grouped by
 * section, so check all sixteen before adding one.
 */
package fr.braratec.watchfacelibrary.specific;

public interface RequestCodes {


    /********************
     * GENERAL SETTINGS *
     ********************/
    int GLOW_COLOR_REQUEST_CODE             = 1000;
    int GLOW_INTENSITY_REQUEST_CODE         = 1003;
    /**
     * 1015 is the highest code in use; a new setting needs an unused value.
     */
    int PIN_DIAMETER_REQUEST_CODE           = 1015;
    int TAPSFORAPP_APP_REQUEST_CODE         = 1001;

    /**************
     * ¥¥¥¥¥¥¥¥¥¥ *
     * ¥ EDGES ¥¥ *
     * ¥¥¥¥¥¥¥¥¥¥ *
     **************/
    int EDGE_OUTER_DIAMETER_REQUEST_CODE    = 1004;
    int EDGE_INNER_DIAMETER_REQUEST_CODE    = 1005;
    int EDGE_STROKE_REQUEST_CODE            = 1006;
    /**
     * 1002 falls between the general codes even though it belongs to the edge group.
     */
    int DEFAULT_ANGLE_REQUEST_CODE          = 1002;

    /*****************
     * »»»»»»»»»»»»» *
     * » MINUTES » » *
     * »»»»»»»»»»»»» *
     *****************/
    int MINUTE_HAND_LENGTH_REQUEST_CODE = 1007;
    int MINUTE_HAND_WIDTH_REQUEST_CODE  = 1008;
    int MINUTE_HAND_ASPECT_REQUEST_CODE = 1009;
    int MINUTE_HAND_STROKE_REQUEST_CODE = 1010;

    /*****************
     * »»»»»»»»»»»»» *
     * » HOURS » » » *
     * »»»»»»»»»»»»» *
     *****************/
    int HOUR_HAND_LENGTH_REQUEST_CODE   = 1011;
    int HOUR_HAND_WIDTH_REQUEST_CODE    = 1012;
    int HOUR_HAND_ASPECT_REQUEST_CODE   = 1013;
    int HOUR_HAND_STROKE_REQUEST_CODE   = 1014;
}
