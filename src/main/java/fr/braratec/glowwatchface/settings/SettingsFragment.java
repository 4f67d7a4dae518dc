/*
 * Shows one category of watch-face settings as a scrollable wearable list and opens the matching
 * editor when a row is tapped. newInstance packs the screen, the setting descriptors and their
 * current values into the fragment arguments, and onViewCreated reads them back to build a
 * SettingsAdapter from the screen's labels and icons plus those two lists. A tap goes through
 * onClick to startConfigScreenFor. That method reads the current value from the host activity's
 * user configuration, then either launches a picker activity for a result through the host or
 * flips a boolean row in place. The host pushes picked values back into the list through updateAt.
 */
package fr.braratec.glowwatchface.settings;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.wearable.view.BoxInsetLayout;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.braratec.glowwatchface.GlowWatchFaceSettingsActivity;
import fr.braratec.glowwatchface.R;
import fr.braratec.glowwatchface.activity.ApplicationPickerActivity;
import fr.braratec.glowwatchface.activity.ColorPickerActivity;
import fr.braratec.glowwatchface.activity.DimenPickerActivity;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.util.ArrayUtils;
import fr.braratec.watchfacelibrary.util.Logger;

import java.util.ArrayList;

/**
 * Registers itself as both the click and the scroll listener of its list, which is why the unused
 * callbacks below are present as empty bodies.
 */
public class SettingsFragment extends Fragment implements WearableListView.ClickListener,
                                                          WearableListView.OnScrollListener {
    private static final String TAG                   = "SettingsFragment";

    /**
     * The screen type argument representing the opened settings screen wanted to display
     */
    private static final String ARG_SCREEN_TYPE   = "arg.screen_type";

    /**
     * The settings types argument array representing the characteristics of the settings items wanted to display
     */
    private static final String ARG_SETTINGS_TYPES = "arg.settings_types";

    /**
     * The settings values argument array representing the current values of the settings items wanted to display
     */
    private static final String ARG_SETTINGS_VALUES = "arg.settings_values";

    private WearableListView         mListView;
    private TextView                 mHeader;
    private BoxInsetLayout           mContent;
    private SettingsAdapter          mWearAdapter;
    /**
     * Host activity, set in onCreate; it supplies the Google API client and user configuration,
     * and it receives the picker results.
     */
    private GlowWatchFaceSettingsActivity mParent;

    /**
     * Factory method to get a new instance of this fragment
     * @param screen        the settings screen type to represent
     * @param typeList      list of the settings wanted to display, represented by their characteristics
     * @param valueList     list of the settings wanted to display, represented by their current values
     * @return              A new updated instance of the {@link SettingsFragment} fragment.
     */
    public static SettingsFragment newInstance(final SettingsScreen screen,
                                               final ArrayList<MainSettingsEnum> typeList,
                                               final ArrayList<Object> valueList){
        // Keeping the data in arguments rather than in fields lets the framework restore it when
        // it recreates the fragment, which is why every value passed must be Serializable.
        Logger.d(TAG, "getInstance");
        final SettingsFragment newFragment            = new SettingsFragment();
        final Bundle           args                   = new Bundle();
        args.putSerializable(ARG_SCREEN_TYPE,   screen);
        args.putSerializable(ARG_SETTINGS_TYPES,  typeList);
        args.putSerializable(ARG_SETTINGS_VALUES, valueList);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if this fragment is attached to any other activity,
        // so it can only live inside GlowWatchFaceSettingsActivity.
        mParent = (GlowWatchFaceSettingsActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        final View             view             = inflater.inflate(R.layout.settings_layout, container, false);

        mHeader        = (TextView)          view.findViewById(R.id.header);
        mListView      = (WearableListView)  view.findViewById(R.id.listView);
        mContent       = (BoxInsetLayout)    view.findViewById(R.id.content);
        final RelativeLayout rlProgress    = (RelativeLayout)    view.findViewById(R.id.relativeLayout_progress);
        // The data is already in the arguments, so the list is shown and the progress layout
        // hidden at once, with no loading phase.
        mListView .setVisibility(View.VISIBLE);
        rlProgress.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Logger.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Retrieving attached arguments
        final SettingsScreen            screenType     = (SettingsScreen) getArguments().getSerializable(ARG_SCREEN_TYPE);
        final ArrayList<MainSettingsEnum> settingsTypes  = ArrayUtils.getMainSettingEnumList(getArguments().getSerializable(ARG_SETTINGS_TYPES));
        final ArrayList<Object>           settingsValues = ArrayUtils.getObjectList(getArguments().getSerializable(ARG_SETTINGS_VALUES));

        // On square screens, the start padding is replaced with content_padding_start while the
        // other paddings are kept. Round screens keep the layout's own padding. Both cases then
        // fall through to the view's default inset handling.
        mContent.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(final View v, final WindowInsets insets) {
                if (!insets.isRound()) {
                    v.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.content_padding_start),
                                         v.getPaddingTop(),
                                         v.getPaddingEnd(),
                                         v.getPaddingBottom());
                }
                return v.onApplyWindowInsets(insets);
            }
        });

        // A missing screen argument falls back to the general category title, an empty label array
        // and null icons.
        mHeader.setText((screenType != null ? screenType.getCategory(getActivity()) : getString(R.string.category_settings_general)));
        mListView.setHasFixedSize(true);
        mListView.setGreedyTouchMode(true);
        mListView.setClickListener(this);
        mListView.addOnScrollListener(this);

        // Preparing data to use
        final String[]      mainSettings = (screenType != null ? screenType.getLabels(getActivity()) : new String[0]);
        final TypedArray    settingsIcon = (screenType != null ? screenType.getIcons(getActivity())  : null);
        mWearAdapter = new SettingsAdapter(getActivity(), mainSettings, settingsIcon, settingsValues, settingsTypes);
        mListView.setAdapter(mWearAdapter);
    }

    @Override
    public void onTopEmptyRegionClick() {
        // not used, but yet implemented
    }

    @Override
    public void onClick(final WearableListView.ViewHolder viewHolder) {
        // The cast relies on the adapter creating SettingItemViewHolder rows.
        final SettingItemViewHolder settingItemViewHolder = (SettingItemViewHolder) viewHolder;
        startConfigScreenFor(settingItemViewHolder.getSettingItem().getSetting());
    }

    @Override
    public void onScroll(final int scroll) {
        // not used, but yet implemented
    }

    @Override
    public void onAbsoluteScrollChange(final int scroll) {
        // The header moves up with the list but never below its resting place: a scroll of 40
        // gives -40, while an overscroll of -10 gives min(10, 0) = 0.
        final float newTranslation = Math.min(-scroll, 0);
        mHeader.setTranslationY(newTranslation);
    }

    @Override
    public void onScrollStateChanged(final int scrollState) {
        // not used, but yet implemented
    }

    @Override
    public void onCentralPositionChanged(final int centralPosition) {
        // not used, but yet implemented
    }

    /**
     * Does nothing unless the Google API client is connected and the user configuration is loaded,
     * so a tap before that is silently ignored. The first switch gathers the current value and the
     * picker data for the setting. The second switch, keyed on the setting's type, chooses which
     * screen to open.
     */
    private void startConfigScreenFor(final MainSettingsEnum setting) {
        // Creating a specific screen (activity) to represent the current setting
        Logger.d(TAG, "startConfigScreenFor.setting = " + setting.name());
        if (mParent.getGoogleApiClient().isConnected() && mParent.getUserConfiguration() != null) {
            // Retrieving object parameters from the current setting:
            String[] labels     = null;
            int[]    values     = null;
            int      valuesRes  = 0;
            int      dimenIconsRes  = 0;
            boolean  dimenIconsAsArray = false;
            // Defaults to Integer 0, so any setting without a case in the first switch is sent to
            // its picker with 0 as its current value.
            Object   current    = 0;

            switch (setting) {
                case GLOW_COLOR_SETTING:
                    current   = mParent.getUserConfiguration().getGlowColor();
                    labels    = getResources().getStringArray(R.array.bright_colors_labels_array);
                    // Colors pass the resource id of the value array (valuesRes), whereas every
                    // dimension setting below passes an already resolved int array in values.
                    valuesRes = R.array.bright_colors_values_array;
                    break;
                case GLOW_INTENSITY_SETTING:
                    current         = mParent.getUserConfiguration().getGlowIntensity();
                    labels          = getResources().getStringArray(R.array.array_glow_intensity_labels);
                    values          = getResources().getIntArray(R.array.array_glow_intensity_values);
                    // Each dimension setting pairs its label and value arrays with one icon
                    // resource, and these are passed on to DimenPickerActivity.
                    dimenIconsRes   = R.drawable.ic_glow;
                    break;
                case PIN_DIAMETER_SETTING:
                    current         = mParent.getUserConfiguration().getPinDiameter();
                    labels          = getResources().getStringArray(R.array.array_pin_diameter_labels);
                    values          = getResources().getIntArray(R.array.array_pin_diameter_values);
                    dimenIconsRes   = R.drawable.ic_pin;
                    break;
                case EDGE_OUTER_DIAMETER_SETTING:
                    current         = mParent.getUserConfiguration().getEdgeOuterDiameter();
                    labels          = getResources().getStringArray(R.array.array_edge_outer_diameter_labels);
                    values          = getResources().getIntArray(R.array.array_edge_outer_diameter_values);
                    dimenIconsRes   = R.drawable.ic_diameter;
                    break;
                case EDGE_INNER_DIAMETER_SETTING:
                    current         = mParent.getUserConfiguration().getEdgeInnerDiameter();
                    labels          = getResources().getStringArray(R.array.array_edge_inner_diameter_labels);
                    values          = getResources().getIntArray(R.array.array_edge_inner_diameter_values);
                    dimenIconsRes   = R.drawable.ic_diameter;
                    break;
                case EDGE_STROKE_SETTING:
                    current         = mParent.getUserConfiguration().getEdgeStroke();
                    labels          = getResources().getStringArray(R.array.array_edge_stroke_labels);
                    values          = getResources().getIntArray(R.array.array_edge_stroke_values);
                    dimenIconsRes   = R.drawable.ic_stroke;
                    break;
                case DEFAULT_ANGLE_SETTING :
                    current         = mParent.getUserConfiguration().getDefaultAngle();
                    labels          = getResources().getStringArray(R.array.array_default_angle_labels);
                    values          = getResources().getIntArray(R.array.array_default_angle_values);
                    dimenIconsRes   = R.drawable.ic_angle;
                    break;
                case MINUTE_HAND_LENGTH_SETTING:
                    current         = mParent.getUserConfiguration().getMinuteHandLength();
                    labels          = getResources().getStringArray(R.array.array_hand_length_labels);
                    values          = getResources().getIntArray(R.array.array_hand_length_values);
                    dimenIconsRes   = R.drawable.ic_length;
                    break;
                case MINUTE_HAND_WIDTH_SETTING:
                    current         = mParent.getUserConfiguration().getMinuteHandWidth();
                    labels          = getResources().getStringArray(R.array.array_hand_width_labels);
                    values          = getResources().getIntArray(R.array.array_hand_width_values);
                    dimenIconsRes   = R.drawable.ic_width;
                    break;
                case MINUTE_HAND_ASPECT_SETTING :
                    current         = mParent.getUserConfiguration().getMinuteHandAspect();
                    labels          = getResources().getStringArray(R.array.array_hand_aspect_labels);
                    values          = getResources().getIntArray(R.array.array_hand_aspect_values);
                    dimenIconsRes   = R.drawable.ic_aspect;
                    break;
                case MINUTE_HAND_STROKE_SETTING:
                    current         = mParent.getUserConfiguration().getMinuteHandStroke();
                    labels          = getResources().getStringArray(R.array.array_hand_stroke_labels);
                    values          = getResources().getIntArray(R.array.array_hand_stroke_values);
                    dimenIconsRes   = R.drawable.ic_stroke;
                    break;
                case HOUR_HAND_LENGTH_SETTING:
                    current         = mParent.getUserConfiguration().getHourHandLength();
                    // Hour hand settings reuse the same label and value arrays as the minute hand,
                    // so both hands offer identical choices.
                    labels          = getResources().getStringArray(R.array.array_hand_length_labels);
                    values          = getResources().getIntArray(R.array.array_hand_length_values);
                    dimenIconsRes   = R.drawable.ic_length;
                    break;
                case HOUR_HAND_WIDTH_SETTING:
                    current         = mParent.getUserConfiguration().getHourHandWidth();
                    labels          = getResources().getStringArray(R.array.array_hand_width_labels);
                    values          = getResources().getIntArray(R.array.array_hand_width_values);
                    dimenIconsRes   = R.drawable.ic_width;
                    break;
                case HOUR_HAND_ASPECT_SETTING:
                    current         = mParent.getUserConfiguration().getHourHandAspect();
                    labels          = getResources().getStringArray(R.array.array_hand_aspect_labels);
                    values          = getResources().getIntArray(R.array.array_hand_aspect_values);
                    dimenIconsRes   = R.drawable.ic_aspect;
                    break;
                case HOUR_HAND_STROKE_SETTING:
                    current         = mParent.getUserConfiguration().getHourHandStroke();
                    labels          = getResources().getStringArray(R.array.array_hand_stroke_labels);
                    values          = getResources().getIntArray(R.array.array_hand_stroke_values);
                    dimenIconsRes   = R.drawable.ic_stroke;
                    break;
                case TAPSFORAPP_APP_SETTING:
                    // Only the current value is gathered here; labels and values stay null because
                    // the application picker receives neither.
                    current   = mParent.getUserConfiguration().getTapsForAppApplication();
                    break;
            }

            // Creating custom screen for the selected setting based on its type:
            switch (setting.getType()) {
                case COLOR:
                    final Intent colorPicker = new Intent(getActivity(), ColorPickerActivity.class);
                    colorPicker.putExtra("extra.setting_name",   setting.getLabel(getActivity()));
                    colorPicker.putExtra("extra.color_labels",   labels);
                    colorPicker.putExtra("extra.color_values",   valuesRes);
                    // A current value that is not an Integer is sent as 0.
                    colorPicker.putExtra("extra.color_current",  (current instanceof Integer ? (int) current : 0));
                    // The activity is started from the host, so its result is delivered to the
                    // host activity with this setting's request code, not to this fragment.
                    mParent.startActivityForResult(colorPicker, setting.getRequestCode());
                    break;
                case DIMEN:
                    final Intent dimenPicker = new Intent(getActivity(), DimenPickerActivity.class);
                    dimenPicker.putExtra("extra.setting_name",   setting.getLabel(getActivity()));
                    dimenPicker.putExtra("extra.dimen_labels",   labels);
                    dimenPicker.putExtra("extra.dimen_values",   values);
                    dimenPicker.putExtra("extra.dimen_icons",    dimenIconsRes);
                    // Always false on this path, since nothing in this method changes it.
                    dimenPicker.putExtra("extra.dimen_icons_as_array", dimenIconsAsArray);
                    dimenPicker.putExtra("extra.dimen_current",  (current instanceof Integer ? (int) current : 0));
                    mParent.startActivityForResult(dimenPicker, setting.getRequestCode());
                    break;
                case APPLICATION:
                    final Intent applicationPicker = new Intent(getActivity(), ApplicationPickerActivity.class);
                    applicationPicker.putExtra("extra.setting_name",   setting.getLabel(getActivity()));
                    // Assumes getTapsForAppApplication returns a String or null; any other type
                    // makes this cast throw.
                    applicationPicker.putExtra("extra.application_current",  (String) current);
                    mParent.startActivityForResult(applicationPicker, setting.getRequestCode());
                    break;
                case BOOLEAN:
                    // Changing the current value, the row's, to its opposite
                    current = mWearAdapter.getCurrentValueAt(setting.getIndexOnCategory());
                    // A value of 1 becomes 0, and anything else becomes 1, including 0, null or a
                    // non-Integer. No activity is started and nothing is written to the user
                    // configuration here.
                    final int currentValue = (Integer.valueOf(1).equals(current) ? 0 : 1);
                    // Also updating the current value inside the settings adapter
                    mWearAdapter.changeCurrentValueAt(setting.getIndexOnCategory(), currentValue);
                    // getAdapter() returns mWearAdapter, so this refreshes the same adapter that
                    // was just changed.
                    mListView.getAdapter().notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Stores a value picked elsewhere into the row at index. Integer and String values are stored,
     * any other type is ignored, and the list is refreshed in every case. It needs onViewCreated
     * to have run first, otherwise mWearAdapter is still null.
     */
    public void updateAt(final int index, final Object value){
        if (value instanceof Integer) {
            mWearAdapter.changeCurrentValueAt(index, (int)value);
        } else if (value instanceof String) {
            mWearAdapter.changeCurrentValueAt(index, (String)value);
        }

        mWearAdapter.notifyDataSetChanged();
    }
}
