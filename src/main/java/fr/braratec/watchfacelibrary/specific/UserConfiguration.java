/*
 * Keeps a watch face's user settings in a Wearable DataMap cache and passes changes on to
 * connected devices. Each getter reads its key from that cache and falls back to a default, which
 * is either used as is or resolved from app resources. Setters go through the private
 * submitSetting overloads. While the GoogleApiClient is connected, these hand a one-key DataMap to
 * WatchFaceUtils.overwriteKeysInConfigDataMap and mirror the value into the cache. The send
 * methods instead encode a one-key DataMap as bytes for WatchFaceUtils.sendMessage to the nodes
 * given by setNodeList, and submitSettings() pushes the whole cache at once.
 */
package fr.braratec.watchfacelibrary.specific;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;

import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.util.ArrayUtils;
import fr.braratec.watchfacelibrary.util.Logger;
import fr.braratec.watchfacelibrary.util.PackagesUtils;

import java.util.ArrayList;
import java.util.List;

public class UserConfiguration  {
    /**
     * Log tag passed to Logger by the message senders.
     */
    private static final String TAG = "UserConfiguration";

    public enum ClockFormat {
        FORMAT_12_HOURS, FORMAT_24_HOURS
    }

    /**
     * Used to resolve the color and integer resource ids that serve as defaults in the getters.
     */
    private Context mContext;
    /**
     * Taken from the context once at construction; only getTapsForAppApplication reads through it,
     * while the other resource-backed getters call mContext.getResources() on each call.
     */
    private Resources mResources;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Cache of the configuration that every getter reads from; a value appears here only through
     * the constructor, updateDataMap, or a set call made while connected.
     */
    private DataMap mDataMap;
    /**
     * Target nodes for sendSettingsPerMessage; stays null until setNodeList is called.
     */
    private List<Node> mNodeList;

    /**
     * Reached only through this() in the public constructor.
     */
    @SuppressWarnings("unused")
    private UserConfiguration() {
    }

    /**
     * The given DataMap is kept by reference as the cache, so later setters and updateDataMap also
     * change the caller's map.
     */
    public UserConfiguration(Context context,  GoogleApiClient googleApiClient, DataMap dataMap) {
        this();
        this.mContext = context;
        this.mResources = context.getResources();
        this.mGoogleApiClient = googleApiClient;
        this.mDataMap = dataMap;
    }

    public void setNodeList(List<Node> nodeList){
        mNodeList = nodeList;
    }

    /**
     * Merges with putAll: keys present in dataMap replace same-named cached values, and keys
     * absent from it keep their current values. The cache must already be non-null.
     */
    public void updateDataMap(DataMap dataMap) {
        mDataMap.putAll(dataMap);
    }

    /**
     * Callers can check this before setting values, because setters drop values silently while the
     * client is disconnected.
     */
    public boolean isConfigurationReady() {
        return mGoogleApiClient.isConnected() && mDataMap != null;
    }

    /**
     * Returns the live cache rather than a copy, so a caller's edits show up in every getter.
     */
    public DataMap getDataMap() {
        return mDataMap;
    }

    /**
     * While disconnected nothing happens: the value is neither handed on nor cached, so the getter
     * keeps returning the old value or the default. Only the changed key goes into the map given
     * to overwriteKeysInConfigDataMap, and the cache is updated after that call.
     */
    private void submitSetting(String configKey, int configValue) {
        if (mGoogleApiClient.isConnected()) {
            DataMap configKeysToOverwrite = new DataMap();
            configKeysToOverwrite.putInt(configKey, configValue);
            WatchFaceUtils.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
            mDataMap.putInt(configKey, configValue);
        }
    }

    /**
     * String counterpart of the int overload, with the same connected-only rule.
     */
    private void submitSetting(String configKey, String configValue) {
        if (mGoogleApiClient.isConnected()) {
            DataMap configKeysToOverwrite = new DataMap();
            configKeysToOverwrite.putString(configKey, configValue);
            WatchFaceUtils.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
            mDataMap.putString(configKey, configValue);
        }
    }


    /**
     * Batches several keys into one overwriteKeysInConfigDataMap call, pairing configKeys and
     * configValues by index, so configValues must be at least as long as configKeys. Integer,
     * String and ArrayList values become int, string and integer-list entries; any other type,
     * including null, is skipped in both maps. Example: keys {a,b,c} with values {3,"x",2.5}
     * yields a=3 and b="x", and c is dropped. Unlike the single-key overloads, the cache is
     * written key by key before the combined hand-off.
     */
    private void submitSettings(String[] configKeys, Object[] configValues) {
        if (mGoogleApiClient.isConnected()) {
            DataMap configKeysToOverwrite = new DataMap();

            for(int i=0;i<configKeys.length;i++) {
                if(configValues[i] instanceof Integer){
                    configKeysToOverwrite.putInt(configKeys[i], (Integer)configValues[i]);
                    mDataMap.putInt(configKeys[i], (Integer)configValues[i]);
                }
                else if(configValues[i] instanceof String){
                    configKeysToOverwrite.putString(configKeys[i], (String)configValues[i]);
                    mDataMap.putString(configKeys[i], (String)configValues[i]);
                }
                else if(configValues[i] instanceof ArrayList){
                    // getIntegerList is called separately for each of the two maps.
                    configKeysToOverwrite.putIntegerArrayList(configKeys[i], ArrayUtils.getIntegerList(configValues[i]));
                    mDataMap.putIntegerArrayList(configKeys[i], ArrayUtils.getIntegerList(configValues[i]));
                }
            }

            WatchFaceUtils.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
        }
    }

    /**
     * String-array overload used by setAvailableApplications, with the same connected-only rule.
     */
    private void submitSetting(String configKey, String[] configValues) {
        if (mGoogleApiClient.isConnected()) {
            DataMap configKeysToOverwrite = new DataMap();
            configKeysToOverwrite.putStringArray(configKey, configValues);
            WatchFaceUtils.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
            mDataMap.putStringArray(configKey, configValues);
        }
    }

    /**
     * Hands the entire cache over in one putConfigDataItem call, with no connection check here,
     * unlike the submitSetting overloads.
     */
    public void submitSettings() {
        WatchFaceUtils.putConfigDataItem(mGoogleApiClient, mDataMap);
    }

    /**
     * The key/value pair is serialized with DataMap.toByteArray and given to sendMessage along
     * with the current node list. No connection check is made here, and the cache is left
     * unchanged, so the getter keeps its old value until a set call stores the new one.
     */
    public void sendSettingsPerMessage(String path, String key, int value){
        Logger.vv(TAG, "sendSettingsPerMessage."+key+", value = "+value);
        DataMap dataMap = new DataMap();
        dataMap.putInt(key, value);
        WatchFaceUtils.sendMessage(mNodeList,mGoogleApiClient, path, dataMap.toByteArray());

    }

    /**
     * Same wire format as the int overload, but with a string entry.
     */
    public void sendSettingsPerMessage(String path, String key, String value){
        Logger.vv(TAG, "sendSettingsPerMessage."+key+", value = "+value);
        DataMap dataMap = new DataMap();
        dataMap.putString(key, value);
        WatchFaceUtils.sendMessage(mNodeList,mGoogleApiClient, path, dataMap.toByteArray());
    }
    
    /**
     * Here the default is used as a plain int, unlike the resource-id defaults used further down.
     */
    public int getWearDimensions() {
        return mDataMap.getInt(MainSettingsEnum.WEAR_DIMENSION_SETTING.getDataKey(), MainSettingsEnum.WEAR_DIMENSION_SETTING.getDefaultValue());
    }

    public void setWearDimensions(int newDimenPixels) {
        submitSetting(MainSettingsEnum.WEAR_DIMENSION_SETTING.getDataKey(), newDimenPixels);
    }

    /**
     * Stored as an int where only 1 reads as true, so 0 or any other value gives false. When the
     * key is missing, the default goes through the same == 1 test.
     */
    public boolean getWearFormat() {
        return mDataMap.getInt(MainSettingsEnum.WEAR_FORMAT_SETTING.getDataKey(), MainSettingsEnum.WEAR_FORMAT_SETTING.getDefaultValue()) == 1;
    }

    /**
     * Encodes true as 1 and false as 0 so the value round-trips through getWearFormat.
     */
    public void setWearFormat(boolean format) {
        submitSetting(MainSettingsEnum.WEAR_FORMAT_SETTING.getDataKey(), format?1:0);
    }

    /**
     * The result may be null when nothing has been stored; toString counts that case as zero
     * applications.
     */
    public String[] getAvailableApplications() {
        return mDataMap.getStringArray(MainSettingsEnum.AVAILABLE_APPLICATIONS.getDataKey());
    }

    /**
     * Only each application's getName() is kept, in list order: a list of two applications becomes
     * a two-element name array, and an empty list becomes an empty array.
     */
    public void setAvailableApplications(List<PackagesUtils.Application> availableApplications) {
        String[] applicationsList = new String[availableApplications.size()];

        for (int i=0;i<availableApplications.size();i++) {
            applicationsList[i] = availableApplications.get(i).getName();
        }
        submitSetting(MainSettingsEnum.AVAILABLE_APPLICATIONS.getDataKey(), applicationsList);
    }

    /**
     * Like getWearDimensions, this getter falls back to a plain int default, and so does the
     * mobile battery getter below.
     */
    public int getWearBatteryLevel() {
        return mDataMap.getInt(MainSettingsEnum.WEAR_BATTERY_LEVEL.getDataKey(), MainSettingsEnum.WEAR_BATTERY_LEVEL.getDefaultValue());
    }

    public void setWearBatteryLevel(int batteryLevel) {
        submitSetting(MainSettingsEnum.WEAR_BATTERY_LEVEL.getDataKey(), batteryLevel);
    }

    public int getMobileBatteryLevel() {
        return mDataMap.getInt(MainSettingsEnum.MOBILE_BATTERY_LEVEL.getDataKey(), MainSettingsEnum.MOBILE_BATTERY_LEVEL.getDefaultValue());
    }

    public void setMobileBatteryLevel(int batteryLevel) {
        submitSetting(MainSettingsEnum.MOBILE_BATTERY_LEVEL.getDataKey(), batteryLevel);
    }

    /**
     * The default is a color resource id turned into a color int by ContextCompat.getColor. Java
     * evaluates that argument on every call, even when the key is present, so the resource must
     * exist.
     */
    public int getGlowColor() {
        return mDataMap.getInt(MainSettingsEnum.GLOW_COLOR_SETTING.getDataKey(),  ContextCompat.getColor(mContext, MainSettingsEnum.GLOW_COLOR_SETTING.getDefaultValue()));
    }

    /**
     * The color is stored as a resolved int, not as a resource id, so getGlowColor returns it
     * unchanged.
     */
    public void setGlowColor(int newColor) {
        submitSetting(MainSettingsEnum.GLOW_COLOR_SETTING.getDataKey(), newColor);
    }
    /**
     * The send* methods push a single value by message on path to the nodes, while the set* methods
     * persist it through the config data item.
     */
    public void sendGlowColor(String path, int color) {
        sendSettingsPerMessage(path, MainSettingsEnum.GLOW_COLOR_SETTING.getDataKey(), color);
    }

    /**
     * The default is an integer resource id resolved with getInteger. The geometry getters that
     * follow use the same pattern, and each one resolves its resource on every call whether or not
     * the key is cached.
     */
    public int getDefaultAngle() {
        return mDataMap.getInt(MainSettingsEnum.DEFAULT_ANGLE_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.DEFAULT_ANGLE_SETTING.getDefaultValue()));
    }
    public void setDefaultAngle(int newAngle) {
        submitSetting(MainSettingsEnum.DEFAULT_ANGLE_SETTING.getDataKey(), newAngle);
    }
    public void sendDefaultAngle(String path, int angle) {
        sendSettingsPerMessage(path, MainSettingsEnum.DEFAULT_ANGLE_SETTING.getDataKey(), angle);
    }

    public int getGlowIntensity() {
        return mDataMap.getInt(MainSettingsEnum.GLOW_INTENSITY_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.GLOW_INTENSITY_SETTING.getDefaultValue()));
    }

    public void setGlowIntensity(int newValue) {
        submitSetting(MainSettingsEnum.GLOW_INTENSITY_SETTING.getDataKey(), newValue);
    }

    public void sendGlowIntensity(String path, int glowIntensity) {
        sendSettingsPerMessage(path, MainSettingsEnum.GLOW_INTENSITY_SETTING.getDataKey(), glowIntensity);
    }

    /**
     * The edge group has outer diameter, inner diameter and stroke keys, each with a getter, a
     * connected-only setter and a message sender.
     */
    public int getEdgeOuterDiameter() {
        return mDataMap.getInt(MainSettingsEnum.EDGE_OUTER_DIAMETER_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.EDGE_OUTER_DIAMETER_SETTING.getDefaultValue()));
    }
    public void setEdgeOuterDiameter(int newValue) {
        submitSetting(MainSettingsEnum.EDGE_OUTER_DIAMETER_SETTING.getDataKey(), newValue);
    }
    public void sendEdgeOuterDiameter(String path, int diameter) {
        sendSettingsPerMessage(path, MainSettingsEnum.EDGE_OUTER_DIAMETER_SETTING.getDataKey(), diameter);
    }

    public int getEdgeInnerDiameter() {
        return mDataMap.getInt(MainSettingsEnum.EDGE_INNER_DIAMETER_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.EDGE_INNER_DIAMETER_SETTING.getDefaultValue()));
    }
    public void setEdgeInnerDiameter(int newValue) {
        submitSetting(MainSettingsEnum.EDGE_INNER_DIAMETER_SETTING.getDataKey(), newValue);
    }
    public void sendEdgeInnerDiameter(String path, int diameter) {
        sendSettingsPerMessage(path, MainSettingsEnum.EDGE_INNER_DIAMETER_SETTING.getDataKey(), diameter);
    }

    public int getEdgeStroke() {
        return mDataMap.getInt(MainSettingsEnum.EDGE_STROKE_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.EDGE_STROKE_SETTING.getDefaultValue()));
    }
    public void setEdgeStroke(int newValue) {
        submitSetting(MainSettingsEnum.EDGE_STROKE_SETTING.getDataKey(), newValue);
    }
    public void sendEdgeStroke(String path, int stroke) {
        sendSettingsPerMessage(path, MainSettingsEnum.EDGE_STROKE_SETTING.getDataKey(), stroke);
    }

    /**
     * Minute and hour hands each have length, width, aspect and stroke keys, handled in the same
     * get/set/send triple.
     */
    public int getMinuteHandLength() {
        return mDataMap.getInt(MainSettingsEnum.MINUTE_HAND_LENGTH_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.MINUTE_HAND_LENGTH_SETTING.getDefaultValue()));
    }
    public void setMinuteHandLength(int newValue) {
        submitSetting(MainSettingsEnum.MINUTE_HAND_LENGTH_SETTING.getDataKey(), newValue);
    }
    public void sendMinuteHandLength(String path, int length) {
        sendSettingsPerMessage(path, MainSettingsEnum.MINUTE_HAND_LENGTH_SETTING.getDataKey(), length);
    }

    public int getMinuteHandWidth() {
        return mDataMap.getInt(MainSettingsEnum.MINUTE_HAND_WIDTH_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.MINUTE_HAND_WIDTH_SETTING.getDefaultValue()));
    }
    public void setMinuteHandWidth(int newValue) {
        submitSetting(MainSettingsEnum.MINUTE_HAND_WIDTH_SETTING.getDataKey(), newValue);
    }
    public void sendMinuteHandWidth(String path, int width) {
        sendSettingsPerMessage(path, MainSettingsEnum.MINUTE_HAND_WIDTH_SETTING.getDataKey(), width);
    }

    public int getMinuteHandAspect() {
        return mDataMap.getInt(MainSettingsEnum.MINUTE_HAND_ASPECT_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.MINUTE_HAND_ASPECT_SETTING.getDefaultValue()));
    }
    public void setMinuteHandAspect(int newValue) {
        submitSetting(MainSettingsEnum.MINUTE_HAND_ASPECT_SETTING.getDataKey(), newValue);
    }
    public void sendMinuteHandAspect(String path, int aspect) {
        sendSettingsPerMessage(path, MainSettingsEnum.MINUTE_HAND_ASPECT_SETTING.getDataKey(), aspect);
    }

    public int getMinuteHandStroke() {
        return mDataMap.getInt(MainSettingsEnum.MINUTE_HAND_STROKE_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.MINUTE_HAND_STROKE_SETTING.getDefaultValue()));
    }
    public void setMinuteHandStroke(int newValue) {
        submitSetting(MainSettingsEnum.MINUTE_HAND_STROKE_SETTING.getDataKey(), newValue);
    }
    public void sendMinuteHandStroke(String path, int stroke) {
        sendSettingsPerMessage(path, MainSettingsEnum.MINUTE_HAND_STROKE_SETTING.getDataKey(), stroke);
    }

    public int getHourHandLength() {
        return mDataMap.getInt(MainSettingsEnum.HOUR_HAND_LENGTH_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.HOUR_HAND_LENGTH_SETTING.getDefaultValue()));
    }
    public void setHourHandLength(int newValue) {
        submitSetting(MainSettingsEnum.HOUR_HAND_LENGTH_SETTING.getDataKey(), newValue);
    }
    public void sendHourHandLength(String path, int length) {
        sendSettingsPerMessage(path, MainSettingsEnum.HOUR_HAND_LENGTH_SETTING.getDataKey(), length);
    }

    public int getHourHandWidth() {
        return mDataMap.getInt(MainSettingsEnum.HOUR_HAND_WIDTH_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.HOUR_HAND_WIDTH_SETTING.getDefaultValue()));
    }
    public void setHourHandWidth(int newValue) {
        submitSetting(MainSettingsEnum.HOUR_HAND_WIDTH_SETTING.getDataKey(), newValue);
    }
    public void sendHourHandWidth(String path, int width) {
        sendSettingsPerMessage(path, MainSettingsEnum.HOUR_HAND_WIDTH_SETTING.getDataKey(), width);
    }

    public int getHourHandAspect() {
        return mDataMap.getInt(MainSettingsEnum.HOUR_HAND_ASPECT_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.HOUR_HAND_ASPECT_SETTING.getDefaultValue()));
    }
    public void setHourHandAspect(int newValue) {
        submitSetting(MainSettingsEnum.HOUR_HAND_ASPECT_SETTING.getDataKey(), newValue);
    }
    public void sendHourHandAspect(String path, int aspect) {
        sendSettingsPerMessage(path, MainSettingsEnum.HOUR_HAND_ASPECT_SETTING.getDataKey(), aspect);
    }

    public int getHourHandStroke() {
        return mDataMap.getInt(MainSettingsEnum.HOUR_HAND_STROKE_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.HOUR_HAND_STROKE_SETTING.getDefaultValue()));
    }
    public void setHourHandStroke(int newValue) {
        submitSetting(MainSettingsEnum.HOUR_HAND_STROKE_SETTING.getDataKey(), newValue);
    }
    public void sendHourHandStroke(String path, int stroke) {
        sendSettingsPerMessage(path, MainSettingsEnum.HOUR_HAND_STROKE_SETTING.getDataKey(), stroke);
    }

    /**
     * The pin diameter follows the same resource-default pattern as the hand and edge settings.
     */
    public int getPinDiameter() {
        return mDataMap.getInt(MainSettingsEnum.PIN_DIAMETER_SETTING.getDataKey(), mContext.getResources().getInteger(MainSettingsEnum.PIN_DIAMETER_SETTING.getDefaultValue()));
    }
    public void setPinDiameter(int newValue) {
        submitSetting(MainSettingsEnum.PIN_DIAMETER_SETTING.getDataKey(), newValue);
    }
    public void sendPinDiameter(String path, int diameter) {
        sendSettingsPerMessage(path, MainSettingsEnum.PIN_DIAMETER_SETTING.getDataKey(), diameter);
    }

    /**
     * The default is a string resource id resolved through mResources. After
     * setTapsForAppApplication(null) the key holds "", and that empty string is returned instead
     * of the default because the key is present.
     */
    public String getTapsForAppApplication() {
        return mDataMap.getString(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey(), mResources.getString(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDefaultValue()));
    }

    /**
     * A null application is stored as "" rather than removing the key.
     */
    public void setTapsForAppApplication(PackagesUtils.Application application) {
        submitSetting(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey(), application!=null?application.getName():"");
    }

    /**
     * Applies the same null-to-empty rule, but the value is only sent as a message and is not
     * stored in the cache.
     */
    public void sendTapsForAppApplication(String path, PackagesUtils.Application application) {
        sendSettingsPerMessage(path, MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey(), application!=null?application.getName():"");
    }

    /**
     * Built entirely from the getters, so it shows effective values, defaults included. It needs a
     * non-null cache, and it resolves resources and calls getAvailableApplications twice.
     */
    @Override
    public String toString() {
        return "UserConfiguration { " +
                "wearFormatRound="+getWearFormat()+", "+
                "wearDimen="+getWearDimensions()+", "+
                "wearBatteryLevel="+getWearBatteryLevel()+", "+
                "mobileBatteryLevel="+getMobileBatteryLevel()+", "+
                "applications="+(getAvailableApplications() != null ? getAvailableApplications().length : 0)+", "+
                "glowColor="+getGlowColor()+", "+
                "glowIntensity="+getGlowIntensity()+", "+
                "pinDiameter="+getPinDiameter()+", "+
                "application="+getTapsForAppApplication()+", "+
                "edgeOuter="+getEdgeOuterDiameter()+", "+
                "edgeInner="+getEdgeInnerDiameter()+", "+
                "edgeStroke="+getEdgeStroke()+", "+
                "defaultAngle="+getDefaultAngle()+", "+
                "minLength="+getMinuteHandLength()+", "+
                "minWidth="+getMinuteHandWidth()+", "+
                "minStroke="+getMinuteHandStroke()+", "+
                "minAspect="+getMinuteHandAspect()+", "+
                "houLength="+getHourHandLength()+", "+
                "houWidth="+getHourHandWidth()+", "+
                "houStroke="+getHourHandStroke()+", "+
                "houAspect="+getHourHandAspect()+" "+
                "}";
    }
}
