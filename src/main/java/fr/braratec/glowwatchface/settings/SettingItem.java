/*
 * Holds one settings row's data: a fixed label, icon and setting, plus a value that
 * SettingsAdapter replaces when a new one is chosen.
 */
package fr.braratec.glowwatchface.settings;

import android.graphics.drawable.Drawable;

import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;

/**
 * One row of a settings screen: its label, icon, current value and the setting it edits.
 */
public class SettingItem {

    private final String           mLabel;
    private final Drawable         mIcon;
    private final MainSettingsEnum mSetting;
    /**
     * Kept as an Object because a row holds either an int (colour or size) or a String.
     * SettingItemViewHolder casts it according to the setting's type.
     */
    private Object                 mValue;

    public SettingItem(String label, Drawable icon, MainSettingsEnum setting, Object value) {
        mLabel   = label;
        mIcon    = icon;
        mSetting = setting;
        mValue   = value;
    }

    public String getLabel() {
        return mLabel;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public MainSettingsEnum getSetting() {
        return mSetting;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        mValue = value;
    }
}
