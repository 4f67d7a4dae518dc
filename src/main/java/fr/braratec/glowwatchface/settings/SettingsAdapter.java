/*
 * Builds the rows of one settings screen as SettingItems from parallel arrays and lists, and binds
 * them into SettingItemViewHolders. Callers can read or replace a row's value by position.
 * changeCurrentValueAt only updates the item and does not notify the list, so a new value shows
 * only once the row is bound again.
 */
package fr.braratec.glowwatchface.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import fr.braratec.glowwatchface.R;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one settings screen. Labels, icons, values and types are parallel: row i is the
 * setting whose index on its category is i.
 */
public class SettingsAdapter extends WearableListView.Adapter {

    private final List<SettingItem> mItems = new ArrayList<>();

    public SettingsAdapter(Context context, String[] labels, TypedArray icons,
                           ArrayList<Object> values, ArrayList<MainSettingsEnum> types) {
        // The labels set the row count. Values and types are read at each label's index, so each
        // needs at least as many entries.
        for (int i = 0; i < labels.length; i++) {
            // A null icons array gives rows with no icon.
            mItems.add(new SettingItem(labels[i], icons != null ? icons.getDrawable(i) : null, types.get(i), values.get(i)));
        }
        if (icons != null) {
            // The drawables are taken out first. The array is recycled here, so the caller must
            // not use it afterwards.
            icons.recycle();
        }
    }

    public Object getCurrentValueAt(int index) {
        return mItems.get(index).getValue();
    }

    /**
     * Two overloads, one for int values (colour or size) and one for String values; both replace
     * the item's value in place.
     */
    public void changeCurrentValueAt(int index, int value) {
        mItems.get(index).setValue(value);
    }

    public void changeCurrentValueAt(int index, String value) {
        mItems.get(index).setValue(value);
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_row, parent, false));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        ((SettingItemViewHolder) holder).bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
