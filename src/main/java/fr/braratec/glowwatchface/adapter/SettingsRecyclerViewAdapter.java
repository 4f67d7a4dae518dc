/*
 * Binds the settings screen's cells, one per SettingViews constant. The header cell hands its
 * PreviewWidget to the listener. Each card shows its label and category, sets up a slider or a
 * spinner from the cell's current and possible values, and hands that component to the listener.
 * Bound holders are kept per constant in two EnumMaps so callers can reach a cell's slider or
 * spinner later. The value lists handed out are the adapter's own, so changes made through them
 * show on the next bind.
 */
package fr.braratec.glowwatchface.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import fr.braratec.glowwatchface.R;
import fr.braratec.glowwatchface.setting.RecycleViewType;
import fr.braratec.glowwatchface.setting.SettingViews;
import fr.braratec.glowwatchface.widget.PreviewWidget;
import fr.braratec.watchfacelibrary.specific.Category;
import fr.braratec.watchfacelibrary.util.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;

/**
 * One cell per SettingViews constant, at the constant's ordinal: the preview header, then a card
 * with a slider or a spinner. The four lists are parallel to SettingViews. A slider's position is
 * the index of the current value among the cell's possible values (an int[] or, for colours, a
 * TypedArray); the spinner lists the String[] of possible values.
 */
public class SettingsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called on every bind, so it can receive the same component several times as cells are
     * rebound.
     */
    private final ComponentReadyListener mListener;
    private final ArrayList<String>      mLabels;
    private final ArrayList<Category>    mCategories;
    /**
     * Per position: an Integer for slider cells (a colour int for colour sliders) and a String for
     * spinner cells, as the casts in onBindViewHolder require.
     */
    private final ArrayList<Object>      mCurrentValues;
    /**
     * Per position: a TypedArray for colour sliders, an int[] for other sliders, and a String[] or
     * null for spinners. A null shows an empty spinner.
     */
    private final ArrayList<Object>      mPossibleValues;

    /**
     * Entries are added on each bind under the cell's constant and are never removed here.
     */
    private final EnumMap<SettingViews, SliderViewHolder>  mSliders  = new EnumMap<>(SettingViews.class);
    private final EnumMap<SettingViews, SpinnerViewHolder> mSpinners = new EnumMap<>(SettingViews.class);

    public SettingsRecyclerViewAdapter(ComponentReadyListener listener, ArrayList<String> labels, ArrayList<Category> categories,
                                       ArrayList<Object> currentValues, ArrayList<Object> possibleValues) {
        mListener       = listener;
        mLabels         = labels;
        mCategories     = categories;
        mCurrentValues  = currentValues;
        mPossibleValues = possibleValues;
    }

    public ArrayList<Object> getCurrentValues() {
        return mCurrentValues;
    }

    public ArrayList<Object> getPossibleValues() {
        return mPossibleValues;
    }

    /**
     * The bound holder of that slider cell, or null while the cell is not bound.
     */
    public SliderViewHolder getSliderItem(SettingViews owner) {
        return mSliders.get(owner);
    }

    public SpinnerViewHolder getSpinnerItem(SettingViews owner) {
        return mSpinners.get(owner);
    }

    /**
     * A position outside the spinner's list (a value not in it, or a list the spinner does not
     * show yet) leaves the selection as it is; the next bind selects it. The spinner tells its
     * listener of the new selection once laid out.
     */
    public void changeSpinnerSelection(Spinner spinner, int position) {
        // The equality check stops a rebind with an unchanged value from setting the selection
        // again. Passing false asks for no animation.
        if (position >= 0 && position < spinner.getCount() && position != spinner.getSelectedItemPosition()) {
            spinner.setSelection(position, false);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed by SettingViews, not by the lists. Each card cell reads every list at
        // its own position, so each list needs an entry there.
        return SettingViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The constant's own type decides which holder kind onCreateViewHolder builds.
        return SettingViews.values()[position].getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than header or spinner gets a slider card.
        if (viewType == RecycleViewType.TYPE_HEADER) {
            return new PreviewViewHolder(inflater.inflate(R.layout.cell_preview, parent, false));
        }
        // Slider and spinner cards share one layout; each holder hides the other's widget.
        View card = inflater.inflate(R.layout.cell_setting, parent, false);
        if (viewType == RecycleViewType.TYPE_CELL_SPINNER) {
            return new SpinnerViewHolder(card);
        }
        return new SliderViewHolder(card);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingViews owner = SettingViews.values()[position];
        // The header reads none of the lists.
        if (holder instanceof PreviewViewHolder) {
            mListener.onComponentReady(owner, ((PreviewViewHolder) holder).mPreview);
            return;
        }

        CardViewHolder card = (CardViewHolder) holder;
        Context context = holder.itemView.getContext();
        Category category = mCategories.get(position);
        // A recycled holder takes the new cell's constant, which getViewOwner reports.
        card.mOwner = owner;
        card.mLabel.setText(mLabels.get(position));
        card.mCategory.setText(category.getName(context));
        card.mCategory.setTextColor(category.getColor(context));

        Object possible = mPossibleValues.get(position);
        Object current = mCurrentValues.get(position);
        if (card instanceof SliderViewHolder) {
            SeekBarCompat slider = ((SliderViewHolder) card).mSlider;
            // A colour slider steps through the array's positions. With 8 colours the max is 7,
            // and a current colour at position 3 sets progress 3. The thumb and track take the
            // current colour itself.
            if (possible instanceof TypedArray) {
                TypedArray colors = (TypedArray) possible;
                slider.setMax(colors.length() - 1);
                slider.setProgress(ArrayUtils.retrieveColorIndex(colors, (int) current));
                slider.setThumbColor((int) current);
                slider.setProgressColor((int) current);
            } else {
                // Other sliders work the same way over the int[]. Values {10,20,30} give a max of
                // 2, and a current of 20 gives progress 1.
                int[] values = (int[]) possible;
                slider.setMax(values.length - 1);
                slider.setProgress(ArrayUtils.retrieveIndex(values, (int) current));
            }
            // Registered and announced only after the range and position are set, so the listener
            // gets the slider in its bound state.
            mSliders.put(owner, (SliderViewHolder) card);
            mListener.onComponentReady(owner, slider);
        } else {
            SpinnerViewHolder spinnerHolder = (SpinnerViewHolder) card;
            // A missing list becomes an empty one, so the spinner has no entries and the lookup
            // gives -1.
            String[] entries = possible != null ? (String[]) possible : new String[0];
            // A new list of entries is only set when it changed, so a rebind keeps the selection.
            if (!Arrays.equals(entries, spinnerHolder.mEntries)) {
                spinnerHolder.mEntries = entries;
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, entries);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerHolder.mSpinner.setAdapter(adapter);
            }
            // retrieveIndex compares with equals, so a null current or one not in the entries
            // gives -1 and leaves the selection unchanged.
            changeSpinnerSelection(spinnerHolder.mSpinner, ArrayUtils.retrieveIndex(entries, (String) current));
            mSpinners.put(owner, spinnerHolder);
            mListener.onComponentReady(owner, spinnerHolder.mSpinner);
        }
    }

    private static class PreviewViewHolder extends RecyclerView.ViewHolder {
        private final PreviewWidget mPreview;

        PreviewViewHolder(View itemView) {
            super(itemView);
            mPreview = (PreviewWidget) itemView.findViewById(R.id.preview);
        }
    }

    /**
     * The part shared by both card kinds: label, category text and the setting the holder
     * currently shows.
     */
    private abstract static class CardViewHolder extends RecyclerView.ViewHolder {
        /**
         * Not final, because each bind of a recycled holder sets it to the new cell.
         */
        SettingViews    mOwner;
        final TextView  mLabel;
        final TextView  mCategory;

        CardViewHolder(View itemView) {
            super(itemView);
            mLabel    = (TextView) itemView.findViewById(R.id.card_label);
            mCategory = (TextView) itemView.findViewById(R.id.card_category);
        }

        public SettingViews getViewOwner() {
            return mOwner;
        }
    }

    public static class SliderViewHolder extends CardViewHolder {
        private final SeekBarCompat mSlider;

        SliderViewHolder(View itemView) {
            super(itemView);
            mSlider = (SeekBarCompat) itemView.findViewById(R.id.card_slider);
            // The card layout holds both widgets, so a slider card hides the spinner.
            itemView.findViewById(R.id.card_spinner).setVisibility(View.GONE);
        }

        public SeekBarCompat getSlider() {
            return mSlider;
        }
    }

    public static class SpinnerViewHolder extends CardViewHolder {
        private final Spinner mSpinner;
        /**
         * The entries last given to the spinner's adapter, null before the first bind. Since
         * Arrays.equals with null is false, the first bind always sets an adapter.
         */
        private String[]      mEntries;

        SpinnerViewHolder(View itemView) {
            super(itemView);
            mSpinner = (Spinner) itemView.findViewById(R.id.card_spinner);
            itemView.findViewById(R.id.card_slider).setVisibility(View.GONE);
        }

        public Spinner getSpinner() {
            return mSpinner;
        }
    }
}
