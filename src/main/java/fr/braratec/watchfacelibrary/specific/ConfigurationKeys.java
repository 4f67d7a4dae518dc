package fr.braratec.watchfacelibrary.specific;

public class ConfigurationKeys {

    /*
     * A Path holds a string value that represents the location of a node in the DataItem hierarchy.
     *
     * A system-wide unique identifier for the path consists of
     * [URI Scheme]://[Authority]/[Path].
     */
    public static final String PATH_WITH_FEATURE = "/glowwatchface/config";

    public static final String PATH_COMPANION_CHANGES = "/glowwatchface/companionchanges";

    public static final String PATH_REQUEST_MOBILE_BATTERY = "/glowwatchface/requestmobilebattery";

    /**
     * How a setting's stored value is read and edited.
     */
    public enum SettingType {
        INNER,
        COLOR,
        DIMEN,
        BOOLEAN,
        DATE_FORMAT,
        APPLICATION,
        APPLICATIONS
    }
}
