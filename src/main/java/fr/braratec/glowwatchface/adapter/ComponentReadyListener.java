package fr.braratec.glowwatchface.adapter;

import android.view.View;

import fr.braratec.glowwatchface.setting.SettingViews;

/**
 * Told of each cell's component (preview, slider, spinner) when the cell is bound.
 */
public interface ComponentReadyListener {
    void onComponentReady(SettingViews view, View component);
}
