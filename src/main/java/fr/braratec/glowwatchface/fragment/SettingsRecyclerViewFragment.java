/*
 * Shows the watch face's settings as a scrolling list of cards and keeps three things in step: the
 * cards' value model, the on-screen controls and the parent activity's configuration. onCreateView
 * loads the choice arrays from resources, onViewCreated builds the card lists from the current
 * configuration and wraps them in the material adapter, and onComponentReady attaches this
 * fragment as listener to each control as the adapter binds it. Incoming configuration maps go
 * through updateUiForConfigDataMap into the updateUiForKey overloads, which write the model and
 * move bound controls. While a slider is dragged, onProgressChanged only updates the model and
 * preview; on release, onStopTrackingTouch sends the chosen value through the configuration, and
 * spinner selections are sent at once.
 */
package fr.braratec.glowwatchface.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.google.android.gms.wearable.DataMap;

import fr.braratec.glowwatchface.GlowWatchfaceActivity;
import fr.braratec.glowwatchface.R;
import fr.braratec.glowwatchface.adapter.ComponentReadyListener;
import fr.braratec.glowwatchface.adapter.SettingsRecyclerViewAdapter;
import fr.braratec.glowwatchface.setting.SettingViews;
import fr.braratec.glowwatchface.widget.PreviewWidget;
import fr.braratec.watchfacelibrary.specific.Category;
import fr.braratec.watchfacelibrary.specific.ConfigurationKeys;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.util.ArrayUtils;
import fr.braratec.watchfacelibrary.util.Logger;
import fr.braratec.watchfacelibrary.util.PackagesUtils;

import java.util.ArrayList;

/**
 * Settings page fragment that acts as listener for every slider, spinner and checkbox its adapter
 * binds, and as the adapter's ComponentReadyListener so it learns of each view as it is bound.
 * Slider positions are indexes into the resource arrays held below, so a position is turned into a
 * value by array lookup before it is stored or sent.
 */
public class SettingsRecyclerViewFragment extends RecyclerViewFragment implements
		SeekBar.OnSeekBarChangeListener,
		AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener,
		ComponentReadyListener {

    // =============================================================================================
    //  Constants
    // =============================================================================================

    private static final String TAG = "SettingsRecyclerViewFragment";

    // =============================================================================================
    //  Instance Variables
    // =============================================================================================

    private GlowWatchfaceActivity           mParent;
    /**
     * Set only in onComponentReady when the preview card is bound; stays null until then, which is
     * why every use checks for null first.
     */
    private PreviewWidget                   mPreviewWidget;
    /**
     * Holds the card model: labels, categories, current values and possible values, all indexed by
     * SettingViews ordinal. updateUiForKey writes into its current-value list and asks it for the
     * bound view holder of a cell.
     */
    private SettingsRecyclerViewAdapter     mSettingsAdapter;
    /**
     * The adapter actually set on the RecyclerView, wrapping mSettingsAdapter; data-set refreshes
     * go through this one so the wrapper's own rows stay consistent.
     */
    private RecyclerViewMaterialAdapter     mAdapter;

    /**
     * Color choices for the glow slider; slider position N stands for the color at index N. It is
     * obtained in onCreateView and recycled in onDestroyView, so color lookups are only valid
     * while the view exists.
     */
    private TypedArray                      mGlowColors;
    /**
     * Each int array below is the value table for one slider: position N on the slider stands for
     * element N, both when tracking (onSeekBarTracking) and when sending (onSeekBarChanged).
     */
    private int[]                           mGlowIntensities;
    private int[]                           mPinDiameters;
    private int[]                           mEdgeOuters;
    private int[]                           mEdgeInners;
    private int[]                           mEdgeStrokes;
    private int[]                           mDefaultAngles;
    private int[]                           mMinLengths;
    private int[]                           mMinWidths;
    private int[]                           mMinAspects;
    private int[]                           mMinStrokes;
    /**
     * The hour-hand tables are loaded from the same resource arrays as the minute-hand tables, so
     * both hands offer the same choices while keeping separate fields per cell.
     */
    private int[]                           mHouLengths;
    private int[]                           mHouWidths;
    private int[]                           mHouAspects;
    private int[]                           mHouStrokes;
    /**
     * Becomes true after the first configuration map is applied; kept here so a preview widget
     * bound later can be told in onComponentReady.
     */
    private boolean                         mAllDataReceived;

    // =============================================================================================
    //  Constructors
    // =============================================================================================

	public static SettingsRecyclerViewFragment newInstance() {
		return new SettingsRecyclerViewFragment();
	}


	/**
	 * Runs before onViewCreated, so the parent reference and all value tables exist by the time
	 * buildSettingsAdapter passes them to the cards as possible values. The cast requires the
	 * hosting activity to be a GlowWatchfaceActivity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Parent (Activity):
		mParent = (GlowWatchfaceActivity) getActivity();

		// Color values:
	    mGlowColors = getResources().obtainTypedArray(R.array.bright_colors_values_array);

		// Integer values:
        mGlowIntensities = getResources().getIntArray(R.array.array_glow_intensity_values);
        mPinDiameters = getResources().getIntArray(R.array.array_pin_diameter_values);
        mEdgeOuters = getResources().getIntArray(R.array.array_edge_outer_diameter_values);
        mEdgeInners = getResources().getIntArray(R.array.array_edge_inner_diameter_values);
        mEdgeStrokes = getResources().getIntArray(R.array.array_edge_stroke_values);
        mDefaultAngles = getResources().getIntArray(R.array.array_default_angle_values);
        // Minute-hand tables: length, width, aspect and stroke choices, in that order.
        mMinLengths = getResources().getIntArray(R.array.array_hand_length_values);
        mMinWidths = getResources().getIntArray(R.array.array_hand_width_values);
        mMinAspects = getResources().getIntArray(R.array.array_hand_aspect_values);
        mMinStrokes = getResources().getIntArray(R.array.array_hand_stroke_values);
        // Hour-hand tables, read from the same resource ids as the minute-hand tables above.
        mHouLengths = getResources().getIntArray(R.array.array_hand_length_values);
        mHouWidths = getResources().getIntArray(R.array.array_hand_width_values);
        mHouAspects = getResources().getIntArray(R.array.array_hand_aspect_values);
        mHouStrokes = getResources().getIntArray(R.array.array_hand_stroke_values);

		// attachToRoot is false because the container attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_recycler_view, container, false);
	}


	/**
	 * Sets up the list once the layout exists and then tells the parent activity the fragment is
	 * ready.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// The list's size does not depend on its contents, letting the RecyclerView skip
		// re-measuring itself when items change.
		recyclerView.setHasFixedSize(true);

		// Wrap the settings adapter in the material adapter
		mSettingsAdapter = buildSettingsAdapter();
		// The settings adapter holds the real cards; the material adapter wraps it for the
		// material view pager.
		mAdapter = new RecyclerViewMaterialAdapter(mSettingsAdapter);
		recyclerView.setAdapter(mAdapter);
		// Forces the first full bind of all cards right after the adapter is attached.
		mAdapter.notifyDataSetChanged();

		// Ties this list's scrolling to the material view pager's header; the third argument is
		// null.
		MaterialViewPagerHelper.registerRecyclerView(getActivity(), recyclerView, null);

		// Inform the parent that this fragment is ready:
		mParent.onFragmentViewCreated(this);
	}


	/**
	 * Releases the TypedArray of colors together with the view, matching the obtainTypedArray call
	 * in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		// The colors are obtained again with the next view.
		mGlowColors.recycle();
		// The superclass is called after recycling, so nothing in this class reads mGlowColors
		// past this point until the next onCreateView.
		super.onDestroyView();
	}


    /**
     * Builds the four parallel card lists by walking SettingViews in declaration order, so entry N
     * of each list belongs to the constant whose ordinal is N. Every later model update relies on
     * this: updateUiForKey and the String overloads write at a constant's ordinal.
     */
    private SettingsRecyclerViewAdapter buildSettingsAdapter() {

        // Each list is presized to the number of setting views, one entry per card.
        ArrayList<String> cardLabels = new ArrayList<>(SettingViews.size());
        ArrayList<Category> cardCategories = new ArrayList<>(SettingViews.size());
        ArrayList<Object> cardCurrentValues = new ArrayList<>(SettingViews.size());
        ArrayList<Object> cardPossibleValues = new ArrayList<>(SettingViews.size());

        // Each case in the switch must add exactly one entry to categories, current values and
        // possible values, matching the one label added just below, or the lists drift out of
        // alignment with the ordinals.
        for (SettingViews component : SettingViews.values()) {
            // A label resource id of 0 means the card has no title, stored as null rather than
            // looked up.
            cardLabels.add(component.getLabel() != 0 ? getString(component.getLabel()) : null);

            switch (component) {

                // The preview header is a hidden card whose current value is 0 and which has no
                // list of choices.
                case HEADER_PREVIEW:
                    cardCategories.add(Category.HIDDEN);
                    cardCurrentValues.add(0);
                    cardPossibleValues.add(null);
                    break;


                // GENERAL SETTINGS ========================================================= : { }
                case CELL_GLOW_COLOR:
                    cardCategories.add(Category.GENERAL_SETTINGS);
                    // Current values are read from the parent's configuration at build time; later
                    // changes arrive through updateUiForKey.
                    cardCurrentValues.add(mParent.getConfiguration().getGlowColor());
                    // The color card receives the TypedArray itself, not a copy of its colors.
                    cardPossibleValues.add(mGlowColors);
                    break;

                case CELL_GLOW_INTENSITY:
                    cardCategories.add(Category.GENERAL_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getGlowIntensity());
                    cardPossibleValues.add(mGlowIntensities);
                    break;

                case CELL_PIN_DIAMETER:
                    cardCategories.add(Category.GENERAL_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getPinDiameter());
                    cardPossibleValues.add(mPinDiameters);
                    break;

                // The application card holds strings instead of ints: its possible values are the
                // configuration's available applications, replaced later when an
                // AVAILABLE_APPLICATIONS array arrives.
                case CELL_APPLICATION:
                    cardCategories.add(Category.GENERAL_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getTapsForAppApplication());
                    cardPossibleValues.add(mParent.getConfiguration().getAvailableApplications());
                    break;


                // EDGE SETTINGS ============================================================ : { }
                case CELL_EDGE_OUTER:
                    cardCategories.add(Category.EDGE_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getEdgeOuterDiameter());
                    cardPossibleValues.add(mEdgeOuters);
                    break;

                case CELL_EDGE_INNER:
                    cardCategories.add(Category.EDGE_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getEdgeInnerDiameter());
                    cardPossibleValues.add(mEdgeInners);
                    break;

                case CELL_EDGE_STROKE:
                    cardCategories.add(Category.EDGE_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getEdgeStroke());
                    cardPossibleValues.add(mEdgeStrokes);
                    break;

                case CELL_DEFAULT_ANGLE:
                    cardCategories.add(Category.EDGE_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getDefaultAngle());
                    cardPossibleValues.add(mDefaultAngles);
                    break;


                // MINUTES HAND SETTINGS ==================================================== : { }
                case CELL_MIN_HAND_LENGTH:
                    cardCategories.add(Category.MINUTES_HAND_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getMinuteHandLength());
                    cardPossibleValues.add(mMinLengths);
                    break;

                case CELL_MIN_HAND_WIDTH:
                    cardCategories.add(Category.MINUTES_HAND_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getMinuteHandWidth());
                    cardPossibleValues.add(mMinWidths);
                    break;

                case CELL_MIN_HAND_ASPECT:
                    cardCategories.add(Category.MINUTES_HAND_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getMinuteHandAspect());
                    cardPossibleValues.add(mMinAspects);
                    break;

                case CELL_MIN_HAND_STROKE:
                    cardCategories.add(Category.MINUTES_HAND_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getMinuteHandStroke());
                    cardPossibleValues.add(mMinStrokes);
                    break;


                // HOURS HAND SETTINGS ====================================================== : { }
                case CELL_HOU_HAND_LENGTH:
                    cardCategories.add(Category.HOURS_HAND_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getHourHandLength());
                    cardPossibleValues.add(mHouLengths);
                    break;

                case CELL_HOU_HAND_WIDTH:
                    cardCategories.add(Category.HOURS_HAND_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getHourHandWidth());
                    cardPossibleValues.add(mHouWidths);
                    break;

                case CELL_HOU_HAND_ASPECT:
                    cardCategories.add(Category.HOURS_HAND_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getHourHandAspect());
                    cardPossibleValues.add(mHouAspects);
                    break;

                case CELL_HOU_HAND_STROKE:
                    cardCategories.add(Category.HOURS_HAND_SETTINGS);
                    cardCurrentValues.add(mParent.getConfiguration().getHourHandStroke());
                    cardPossibleValues.add(mHouStrokes);
                    break;
            }
        }

        // Passing this as the listener is what makes the adapter call onComponentReady for each
        // bound control.
        return new SettingsRecyclerViewAdapter(this, cardLabels, cardCategories, cardCurrentValues, cardPossibleValues);
    }


    // =============================================================================================
    //  Callbacks
    // =============================================================================================

    @Override
    public void onComponentReady(SettingViews view, View component) {
        // Called by the adapter as each card's control is bound. The control's type decides the
        // wiring: the preview is kept and told whether data has arrived, and sliders, spinners and
        // checkboxes get this fragment as their listener.
        Logger.v(TAG, "onComponentReady.view = " + view.name());

        // The preview check comes first so a preview is stored rather than matched by one of the
        // control branches.
        if (component instanceof PreviewWidget) {
            mPreviewWidget = (PreviewWidget) component;
            // If the configuration arrived before the preview was bound, this replays the flag so
            // the widget does not wait for another map.
            mPreviewWidget.setAllDataReceived(mAllDataReceived);

        } else if (component instanceof CheckBox) {
            ((CheckBox) component).setOnCheckedChangeListener(this);

        } else if (component instanceof SeekBarCompat) {
            ((SeekBarCompat) component).setOnSeekBarChangeListener(this);

        } else if (component instanceof Spinner) {
            ((Spinner) component).setOnItemSelectedListener(this);

        }
    }


    /**
     * Applies a whole configuration map to the cards: each entry is dispatched by its value's type
     * to an updateUiForKey overload, then the list is refreshed and the received flag is set.
     */
    @Override
    public void updateUiForConfigDataMap(DataMap config) {
        Logger.v(TAG, "updateUiForConfigDataMap.map = " + config);

        // Keys are handled in the map's own iteration order; each overload matches only the keys
        // it knows and ignores the rest.
        for (String key : config.keySet()) {
            if (config.containsKey(key)) {
                Object object = config.get(key);

                // Integer values are slider settings such as sizes, strokes, angles and the glow
                // color.
                if (object instanceof Integer) {
                    updateUiForKey(key, (int) object);

                } else if (object instanceof String[]) {
                    // A string array is the list of available applications for the application
                    // spinner.
                    updateUiForKey(config, key, (String[]) object);

                } else if (object instanceof String) {
                    // A single string is the selected application.
                    updateUiForKey(config, key, (String) object);
                }
            }
        }

        // Rebinds every card so the model values written above appear even for cards that had no
        // bound holder.
        mAdapter.notifyDataSetChanged();

        // Set after the loop so the preview is only told data is complete once every key has been
        // applied.
        mAllDataReceived = true;
        if (mPreviewWidget != null) {
            mPreviewWidget.setAllDataReceived(true);
        }
    }


    /**
     * Handles every integer setting. It serves both incoming config values and live slider
     * tracking. For a matched key, the value is written into the model at the cell's ordinal, and
     * the slider is moved to the value's position when a holder is returned. Without a holder only
     * the model changes.
     */
    private void updateUiForKey(String configKey, int value) {
        // The preview is updated before any key matching, so it receives every integer key,
        // including ones this method has no slider branch for.
        Logger.vv(TAG, "updateUiForKey." + configKey + ", value = " + value);

        // Update preview widget, once bound:
        if (mPreviewWidget != null) {
            mPreviewWidget.updateUiForKey(configKey, value);
            // Forces the preview to redraw with the new value.
            mPreviewWidget.invalidate();
        }

        // Each branch below follows the same pattern: write the value into the model at the cell's
        // ordinal, then move the bound slider to the value's position. A key that matches no
        // branch changes only the preview.
        if (configKey.equals(MainSettingsEnum.GLOW_COLOR_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_GLOW_COLOR.ordinal();
            // The model keeps the raw color value, not its slider position, as it does for every
            // other integer cell.
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_GLOW_COLOR);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                // The slider position comes from ArrayUtils.retrieveColorIndex over mGlowColors,
                // the same array onSeekBarTracking reads with getColor(progress, 0); if tracking
                // maps position 3 to a color, this call must map that color back to 3 for the
                // slider to stay put.
                slider.setProgress(ArrayUtils.retrieveColorIndex(mGlowColors, value));
                // The thumb and track are tinted with the chosen color itself, so the slider shows
                // what it selects.
                slider.setThumbColor(value);
                slider.setProgressColor(value);
            }

        } else if (configKey.equals(MainSettingsEnum.GLOW_INTENSITY_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_GLOW_INTENSITY.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_GLOW_INTENSITY);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                // ArrayUtils.retrieveIndex is applied to the same table onSeekBarTracking indexes,
                // so a value produced by position 2 must lead back to position 2. Moving the
                // slider here reports fromUser as false, so onProgressChanged does not loop back
                // into this method.
                slider.setProgress(ArrayUtils.retrieveIndex(mGlowIntensities, value));
            }

        } else if (configKey.equals(MainSettingsEnum.PIN_DIAMETER_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_PIN_DIAMETER.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_PIN_DIAMETER);
            // Same pattern as the other branches, with the null test written the other way round.
            if (null != holder) {

                SeekBarCompat slider = holder.getSlider();

                slider.setProgress(ArrayUtils.retrieveIndex(mPinDiameters, value));
            }

        } else if (configKey.equals(MainSettingsEnum.EDGE_OUTER_DIAMETER_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_EDGE_OUTER.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_EDGE_OUTER);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                // Outer-diameter table; the slider position is looked up in mEdgeOuters.
                slider.setProgress(ArrayUtils.retrieveIndex(mEdgeOuters, value));
            }

        } else if (configKey.equals(MainSettingsEnum.EDGE_INNER_DIAMETER_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_EDGE_INNER.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_EDGE_INNER);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                // Inner-diameter table; the slider position is looked up in mEdgeInners.
                slider.setProgress(ArrayUtils.retrieveIndex(mEdgeInners, value));
            }

        } else if (configKey.equals(MainSettingsEnum.EDGE_STROKE_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_EDGE_STROKE.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_EDGE_STROKE);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                slider.setProgress(ArrayUtils.retrieveIndex(mEdgeStrokes, value));
            }

        } else if (configKey.equals(MainSettingsEnum.DEFAULT_ANGLE_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_DEFAULT_ANGLE.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_DEFAULT_ANGLE);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                // Default-angle table; the value is stored as is and the slider moves to its place
                // in mDefaultAngles.
                slider.setProgress(ArrayUtils.retrieveIndex(mDefaultAngles, value));
            }

        } else if (configKey.equals(MainSettingsEnum.MINUTE_HAND_LENGTH_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_MIN_HAND_LENGTH.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_MIN_HAND_LENGTH);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                // Minute-hand length, looked up in mMinLengths; the hour-hand branch below uses
                // mHouLengths, which holds the same resource values.
                slider.setProgress(ArrayUtils.retrieveIndex(mMinLengths, value));
            }

        } else if (configKey.equals(MainSettingsEnum.MINUTE_HAND_WIDTH_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_MIN_HAND_WIDTH.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_MIN_HAND_WIDTH);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                slider.setProgress(ArrayUtils.retrieveIndex(mMinWidths, value));
            }

        } else if (configKey.equals(MainSettingsEnum.MINUTE_HAND_ASPECT_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_MIN_HAND_ASPECT.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_MIN_HAND_ASPECT);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                slider.setProgress(ArrayUtils.retrieveIndex(mMinAspects, value));
            }

        } else if (configKey.equals(MainSettingsEnum.MINUTE_HAND_STROKE_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_MIN_HAND_STROKE.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_MIN_HAND_STROKE);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                // Last minute-hand branch; the hour-hand branches that follow repeat the same
                // steps with the mHou tables.
                slider.setProgress(ArrayUtils.retrieveIndex(mMinStrokes, value));
            }

        } else if (configKey.equals(MainSettingsEnum.HOUR_HAND_LENGTH_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_HOU_HAND_LENGTH.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_HOU_HAND_LENGTH);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                // Hour-hand length, looked up in mHouLengths.
                slider.setProgress(ArrayUtils.retrieveIndex(mHouLengths, value));
            }

        } else if (configKey.equals(MainSettingsEnum.HOUR_HAND_WIDTH_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_HOU_HAND_WIDTH.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_HOU_HAND_WIDTH);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                slider.setProgress(ArrayUtils.retrieveIndex(mHouWidths, value));
            }

        } else if (configKey.equals(MainSettingsEnum.HOUR_HAND_ASPECT_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_HOU_HAND_ASPECT.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_HOU_HAND_ASPECT);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                slider.setProgress(ArrayUtils.retrieveIndex(mHouAspects, value));
            }

        } else if (configKey.equals(MainSettingsEnum.HOUR_HAND_STROKE_SETTING.getDataKey())) {

            // Update values model:
            int index = SettingViews.CELL_HOU_HAND_STROKE.ordinal();
            mSettingsAdapter.getCurrentValues().set(index, value);

            // Update slider:
            SettingsRecyclerViewAdapter.SliderViewHolder holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_HOU_HAND_STROKE);
            if (holder != null) {

                SeekBarCompat slider = holder.getSlider();

                // Hour-hand stroke, the last integer key handled; any later key falls through with
                // no model change.
                slider.setProgress(ArrayUtils.retrieveIndex(mHouStrokes, value));
            }

        }
    }


    /**
     * Applies a selected application name. The spinner's position is the name's index within the
     * map's AVAILABLE_APPLICATIONS array, so the map must carry that array alongside the
     * selection. The model is written whether or not the spinner holder is bound.
     */
    private void updateUiForKey(DataMap map, String key, String value) {
        Logger.vvv(TAG, "updateUiForKey.configKey=" + key + ", value=" + value);

        // Only the application key is handled; other string keys are ignored.
        if (key.equals(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey())) {

            final SettingsRecyclerViewAdapter.SpinnerViewHolder holder = mSettingsAdapter.getSpinnerItem(SettingViews.CELL_APPLICATION);
            if (holder != null) {

                Spinner spinner = holder.getSpinner();

                // The index is computed from the array in the map passed in, not from the
                // adapter's stored possible values, so both must list the same names in the same
                // order for the selection to land on the right item.
                mSettingsAdapter.changeSpinnerSelection(
                        spinner,
                        ArrayUtils.retrieveIndex(
                                map.getStringArray(MainSettingsEnum.AVAILABLE_APPLICATIONS.getDataKey()),
                                value
                        )
                );
            }

            // Also update list:
            mSettingsAdapter.getCurrentValues().set(SettingViews.CELL_APPLICATION.ordinal(), value);
        }
    }


    /**
     * Installs a new list of available applications as the spinner's choices and resets the
     * current selection to match the same map.
     */
    private void updateUiForKey(DataMap config, String key, String[] array) {
        Logger.vvv(TAG, "updateUiForKey.configKey=" + key + ", value=" + (array != null ? array : "null"));

        if (key.equals(MainSettingsEnum.AVAILABLE_APPLICATIONS.getDataKey())) {

            // When the map also carries the selected application, that name becomes the current
            // value; otherwise an empty string is stored, so the current value never refers to an
            // entry from an older list.
            if (config.containsKey(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey())) {
                // The current value is written before the choices are replaced, and both writes
                // happen together in each branch.
                mSettingsAdapter.getCurrentValues().set(SettingViews.CELL_APPLICATION.ordinal(), config.getString(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey()));
                mSettingsAdapter.getPossibleValues().set(SettingViews.CELL_APPLICATION.ordinal(), array);
            } else {
                mSettingsAdapter.getCurrentValues().set(SettingViews.CELL_APPLICATION.ordinal(), "");
                mSettingsAdapter.getPossibleValues().set(SettingViews.CELL_APPLICATION.ordinal(), array);
            }
        }
    }


    /**
     * Maps a moving slider to its card and updates the model and preview live, without sending
     * anything to the configuration.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.d(TAG, "onProgressChanged.seekBar = " + seekBar + ", from user = " + fromUser);

        // Only user drags count; progress changes made by updateUiForKey's setProgress report
        // fromUser as false and are skipped, which stops a model update from feeding back into
        // itself.
        if (fromUser) {

            SettingsRecyclerViewAdapter.SliderViewHolder holder;
            // Stays null if no bound slider holder matches, and onSeekBarTracking then does
            // nothing.
            SettingViews owner = null;

            // GENERAL SETTINGS ========================================================= : { }
            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_GLOW_COLOR);
            // Each check compares the reporting SeekBar with one cell's bound slider; every cell
            // is tested, and the last match found sets the owner.
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }

            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_GLOW_INTENSITY);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }

            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_PIN_DIAMETER);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }


            // EDGE SETTINGS ============================================================ : { }
            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_EDGE_OUTER);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }

            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_EDGE_INNER);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }

            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_EDGE_STROKE);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }

            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_DEFAULT_ANGLE);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }


            // MINUTES HAND SETTINGS ==================================================== : { }
            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_MIN_HAND_LENGTH);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }

            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_MIN_HAND_WIDTH);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }

            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_MIN_HAND_ASPECT);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }

            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_MIN_HAND_STROKE);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }


            // HOURS HAND SETTINGS ====================================================== : { }
            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_HOU_HAND_LENGTH);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }

            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_HOU_HAND_WIDTH);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }

            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_HOU_HAND_ASPECT);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }

            // Last of the fifteen slider checks; a new slider cell needs a check here, one in
            // onStopTrackingTouch and cases in both switches below.
            holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_HOU_HAND_STROKE);
            if (holder != null && seekBar.equals(holder.getSlider())) {
                owner = holder.getViewOwner();
            }


            // Call progress changed:
            onSeekBarTracking(owner, progress);
        }
    }


    /**
     * Turns a slider position into the cell's value and runs it through updateUiForKey, so the
     * model, the slider and the preview follow the drag. Example: dragging the intensity slider to
     * position 2 passes mGlowIntensities[2] with the intensity data key.
     */
    private void onSeekBarTracking(SettingViews owner, int progress) {

        if (owner != null) {

            switch (owner) {

                case CELL_GLOW_COLOR:
                    // getColor returns 0 if the entry at that position cannot be read as a color;
                    // mGlowColors must still be unrecycled here.
                    updateUiForKey(MainSettingsEnum.GLOW_COLOR_SETTING.getDataKey(), mGlowColors.getColor(progress, 0));
                    break;

                case CELL_GLOW_INTENSITY:
                    // The position is used as an array index directly, so the slider's range must
                    // stay within the table's length.
                    updateUiForKey(MainSettingsEnum.GLOW_INTENSITY_SETTING.getDataKey(), mGlowIntensities[progress]);
                    break;

                case CELL_PIN_DIAMETER:
                    updateUiForKey(MainSettingsEnum.PIN_DIAMETER_SETTING.getDataKey(), mPinDiameters[progress]);
                    break;

                case CELL_EDGE_OUTER:
                    updateUiForKey(MainSettingsEnum.EDGE_OUTER_DIAMETER_SETTING.getDataKey(), mEdgeOuters[progress]);
                    break;

                case CELL_EDGE_INNER:
                    updateUiForKey(MainSettingsEnum.EDGE_INNER_DIAMETER_SETTING.getDataKey(), mEdgeInners[progress]);
                    break;

                case CELL_EDGE_STROKE:
                    updateUiForKey(MainSettingsEnum.EDGE_STROKE_SETTING.getDataKey(), mEdgeStrokes[progress]);
                    break;

                case CELL_DEFAULT_ANGLE:
                    updateUiForKey(MainSettingsEnum.DEFAULT_ANGLE_SETTING.getDataKey(), mDefaultAngles[progress]);
                    break;

                case CELL_MIN_HAND_LENGTH:
                    // Minute and hour cells read their own tables, even though each pair is loaded
                    // from the same resource.
                    updateUiForKey(MainSettingsEnum.MINUTE_HAND_LENGTH_SETTING.getDataKey(), mMinLengths[progress]);
                    break;

                case CELL_MIN_HAND_WIDTH:
                    updateUiForKey(MainSettingsEnum.MINUTE_HAND_WIDTH_SETTING.getDataKey(), mMinWidths[progress]);
                    break;

                case CELL_MIN_HAND_ASPECT:
                    updateUiForKey(MainSettingsEnum.MINUTE_HAND_ASPECT_SETTING.getDataKey(), mMinAspects[progress]);
                    break;

                case CELL_MIN_HAND_STROKE:
                    updateUiForKey(MainSettingsEnum.MINUTE_HAND_STROKE_SETTING.getDataKey(), mMinStrokes[progress]);
                    break;

                case CELL_HOU_HAND_LENGTH:
                    updateUiForKey(MainSettingsEnum.HOUR_HAND_LENGTH_SETTING.getDataKey(), mHouLengths[progress]);
                    break;

                case CELL_HOU_HAND_WIDTH:
                    updateUiForKey(MainSettingsEnum.HOUR_HAND_WIDTH_SETTING.getDataKey(), mHouWidths[progress]);
                    break;

                case CELL_HOU_HAND_ASPECT:
                    updateUiForKey(MainSettingsEnum.HOUR_HAND_ASPECT_SETTING.getDataKey(), mHouAspects[progress]);
                    break;

                case CELL_HOU_HAND_STROKE:
                    updateUiForKey(MainSettingsEnum.HOUR_HAND_STROKE_SETTING.getDataKey(), mHouStrokes[progress]);
                    break;
            }
        }
    }


    /**
     * Nothing happens when a drag starts; live changes come through onProgressChanged and the
     * final value through onStopTrackingTouch.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Useless.
    }


    /**
     * On release, finds which cell's slider was let go and reads its final position, then sends
     * that value once through the configuration.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.d(TAG, "onStopTrackingTouch.seekBar = " + seekBar);

        SettingsRecyclerViewAdapter.SliderViewHolder holder;
        SettingViews owner = null;
        // Progress stays 0 when no holder matches; the owner is then null as well and nothing is
        // sent.
        int progress = 0;

        // GENERAL SETTINGS ========================================================= : { }
        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_GLOW_COLOR);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            // The position is read from the bound slider itself at release time rather than passed
            // in by the callback.
            progress = holder.getSlider().getProgress();
        }

        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_GLOW_INTENSITY);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }

        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_PIN_DIAMETER);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }


        // EDGE SETTINGS ============================================================ : { }
        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_EDGE_OUTER);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }

        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_EDGE_INNER);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }

        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_EDGE_STROKE);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }

        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_DEFAULT_ANGLE);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }


        // MINUTES HAND SETTINGS ==================================================== : { }
        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_MIN_HAND_LENGTH);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }

        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_MIN_HAND_WIDTH);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }

        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_MIN_HAND_ASPECT);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }

        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_MIN_HAND_STROKE);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }


        // HOURS HAND SETTINGS ====================================================== : { }
        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_HOU_HAND_LENGTH);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }

        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_HOU_HAND_WIDTH);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }

        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_HOU_HAND_ASPECT);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }

        holder = mSettingsAdapter.getSliderItem(SettingViews.CELL_HOU_HAND_STROKE);
        if (holder != null && seekBar.equals(holder.getSlider())) {
            owner = holder.getViewOwner();
            progress = holder.getSlider().getProgress();
        }


        // Send the new value:
        onSeekBarChanged(owner, progress);
    }


    /**
     * Sends the released slider's value through the parent's configuration, using the same
     * position-to-value lookup as onSeekBarTracking so the value sent equals the one already
     * shown. Example: releasing the pin slider at position 1 sends mPinDiameters[1].
     */
    private void onSeekBarChanged(SettingViews owner, int progress) {

        if (owner != null) {

            switch (owner) {

                case CELL_GLOW_COLOR:
                    // Every send uses the companion-changes path, with the color read from
                    // mGlowColors as during tracking.
                    mParent.getConfiguration().sendGlowColor(ConfigurationKeys.PATH_COMPANION_CHANGES, mGlowColors.getColor(progress, 0));
                    break;

                case CELL_GLOW_INTENSITY:
                    mParent.getConfiguration().sendGlowIntensity(ConfigurationKeys.PATH_COMPANION_CHANGES, mGlowIntensities[progress]);
                    break;

                case CELL_PIN_DIAMETER:
                    mParent.getConfiguration().sendPinDiameter(ConfigurationKeys.PATH_COMPANION_CHANGES, mPinDiameters[progress]);
                    break;

                case CELL_EDGE_OUTER:
                    mParent.getConfiguration().sendEdgeOuterDiameter(ConfigurationKeys.PATH_COMPANION_CHANGES, mEdgeOuters[progress]);
                    break;

                case CELL_EDGE_INNER:
                    mParent.getConfiguration().sendEdgeInnerDiameter(ConfigurationKeys.PATH_COMPANION_CHANGES, mEdgeInners[progress]);
                    break;

                case CELL_EDGE_STROKE:
                    mParent.getConfiguration().sendEdgeStroke(ConfigurationKeys.PATH_COMPANION_CHANGES, mEdgeStrokes[progress]);
                    break;

                case CELL_DEFAULT_ANGLE:
                    mParent.getConfiguration().sendDefaultAngle(ConfigurationKeys.PATH_COMPANION_CHANGES, mDefaultAngles[progress]);
                    break;

                case CELL_MIN_HAND_LENGTH:
                    mParent.getConfiguration().sendMinuteHandLength(ConfigurationKeys.PATH_COMPANION_CHANGES, mMinLengths[progress]);
                    break;

                case CELL_MIN_HAND_WIDTH:
                    mParent.getConfiguration().sendMinuteHandWidth(ConfigurationKeys.PATH_COMPANION_CHANGES, mMinWidths[progress]);
                    break;

                case CELL_MIN_HAND_ASPECT:
                    mParent.getConfiguration().sendMinuteHandAspect(ConfigurationKeys.PATH_COMPANION_CHANGES, mMinAspects[progress]);
                    break;

                case CELL_MIN_HAND_STROKE:
                    mParent.getConfiguration().sendMinuteHandStroke(ConfigurationKeys.PATH_COMPANION_CHANGES, mMinStrokes[progress]);
                    break;

                case CELL_HOU_HAND_LENGTH:
                    mParent.getConfiguration().sendHourHandLength(ConfigurationKeys.PATH_COMPANION_CHANGES, mHouLengths[progress]);
                    break;

                case CELL_HOU_HAND_WIDTH:
                    mParent.getConfiguration().sendHourHandWidth(ConfigurationKeys.PATH_COMPANION_CHANGES, mHouWidths[progress]);
                    break;

                case CELL_HOU_HAND_ASPECT:
                    mParent.getConfiguration().sendHourHandAspect(ConfigurationKeys.PATH_COMPANION_CHANGES, mHouAspects[progress]);
                    break;

                case CELL_HOU_HAND_STROKE:
                    mParent.getConfiguration().sendHourHandStroke(ConfigurationKeys.PATH_COMPANION_CHANGES, mHouStrokes[progress]);
                    break;
            }
        }
    }


    /**
     * Maps a spinner selection to its card and acts on the chosen item's text. The item view must
     * be a TextView, since it is cast both for logging and to read the selection.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Logger.d(TAG, "onItemSelected.spinner = " + parent + " pos = " + position + " view = " + ((TextView) view).getText());

        Spinner spinner = (Spinner) parent;
        SettingsRecyclerViewAdapter.SpinnerViewHolder holder;
        SettingViews owner = null;

        holder = mSettingsAdapter.getSpinnerItem(SettingViews.CELL_APPLICATION);
        // Only the application spinner is checked; a selection from any other spinner leaves the
        // owner null and is ignored.
        if (holder != null && spinner.equals(holder.getSpinner())) {
            owner = holder.getViewOwner();
        }

        Logger.d(TAG, "onItemSelected.view owner = " + (owner != null ? owner.name() : "null"));

        // Handle the new selection:
        String selection = ((TextView) view).getText().toString();
        // The displayed text, not the position, is what gets stored and sent.
        onSpinnerChanged(owner, position, selection);
    }


    /**
     * Handles a resolved spinner change; only the application cell does anything, and position is
     * passed in without being used by it.
     */
    private void onSpinnerChanged(SettingViews owner, int position, String selection) {

        if (owner != null) {

            switch (owner) {

                case CELL_APPLICATION:
                    // The model and spinner are updated first, against the parent's current data
                    // map so the name can be found among its available applications.
                    updateUiForKey(mParent.getConfiguration().getDataMap(), MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey(), selection);
                    // The selection is sent as a PackagesUtils.Application built from the selected
                    // text alone, with the other two constructor arguments null.
                    mParent.getConfiguration().sendTapsForAppApplication(
                            ConfigurationKeys.PATH_COMPANION_CHANGES,
                            new PackagesUtils.Application(null, selection, null)
                    );
                    break;
            }
        }
    }


    /**
     * An empty selection needs no handling, so this callback does nothing.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Useless.
    }


    /**
     * Registered on each CheckBox bound through onComponentReady; it logs the box and hands the
     * checked state on to onCheckBoxChanged.
     */
    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
        Logger.d(TAG, "onCheckedChanged.checkbox = " + checkbox);

        SettingViews owner = null;

        // Handle the checkbox change:
        onCheckBoxChanged(owner, isChecked);
    }


    private void onCheckBoxChanged(SettingViews owner, boolean isChecked) {
    }
}
