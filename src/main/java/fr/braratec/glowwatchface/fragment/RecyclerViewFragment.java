/*
 * Declares the contract for a settings-page fragment: a subclass refreshes its views from a config
 * DataMap.
 */
package fr.braratec.glowwatchface.fragment;

import android.support.v4.app.Fragment;

import com.google.android.gms.wearable.DataMap;

public abstract class RecyclerViewFragment extends Fragment {

    public abstract void updateUiForConfigDataMap(DataMap config);

}
