/*
 * Renders one SettingItem into a row and turns its raw value into display text. Colours are
 * matched against the bright colour array to show a name beside a swatch. Sizes are matched
 * against the label and value arrays chosen for the setting. Any other value is shown as it is.
 * The bound item is kept and returned by getSettingItem.
 */
package fr.braratec.glowwatchface.settings;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.braratec.glowwatchface.R;
import fr.braratec.watchfacelibrary.specific.ConfigurationKeys;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.util.ArrayUtils;

/**
 * A settings row: icon, label and the current value, a colour as a swatch with its name, a size
 * as the label of its value (or the number when no label matches), an application by its name.
 */
public class SettingItemViewHolder extends WearableListView.ViewHolder {

    private final ImageView mIcon;
    private final TextView  mLabel;
    private final TextView  mValue;
    private final View      mSwatch;
    /**
     * Replaced on every bind; null before the first bind.
     */
    private SettingItem     mSettingItem;

    public SettingItemViewHolder(View itemView) {
        super(itemView);
        mIcon   = (ImageView) itemView.findViewById(R.id.icon);
        mLabel  = (TextView)  itemView.findViewById(R.id.label);
        mValue  = (TextView)  itemView.findViewById(R.id.value);
        mSwatch = itemView.findViewById(R.id.swatch);
    }

    public SettingItem getSettingItem() {
        return mSettingItem;
    }

    void bind(SettingItem item) {
        mSettingItem = item;
        mIcon.setImageDrawable(item.getIcon());
        mLabel.setText(item.getLabel());

        Resources resources = itemView.getResources();
        Object value = item.getValue();
        boolean isColor = item.getSetting().getType() == ConfigurationKeys.SettingType.COLOR;
        // Set on every bind, so a recycled row that showed a colour hides its swatch for any other
        // setting.
        mSwatch.setVisibility(isColor ? View.VISIBLE : View.GONE);
        if (isColor) {
            // The swatch shows the raw colour even when the colour has no name.
            mSwatch.setBackgroundColor((int) value);
            TypedArray colors = resources.obtainTypedArray(R.array.bright_colors_values_array);
            // The colour's position in the values picks the label at the same position. A colour
            // at position 2 shows label 2; a colour not in the array shows its int instead.
            value = labelOf(resources.getStringArray(R.array.bright_colors_labels_array), ArrayUtils.retrieveColorIndex(colors, (int) value), value);
            // Recycled right after the lookup, since only the index is kept.
            colors.recycle();
        } else if (item.getSetting().getType() == ConfigurationKeys.SettingType.DIMEN) {
            // arrays[0] is the labels array id and arrays[1] the values array id.
            int[] arrays = choiceArrays(item.getSetting());
            // A size at index i of the values shows label i. For example, values {1,2,3} and a
            // current value of 2 show the second label.
            value = labelOf(resources.getStringArray(arrays[0]),
                    ArrayUtils.retrieveIndex(resources.getIntArray(arrays[1]), (int) value), value);
        }
        // String.valueOf covers each outcome: a label, an unmatched int, or another value such as
        // an application name.
        mValue.setText(String.valueOf(value));
    }

    private static Object labelOf(String[] labels, int index, Object value) {
        // A lookup of -1 falls back to the raw value.
        return index >= 0 ? labels[index] : value;
    }

    /**
     * The labels and values arrays of a size setting, the same ones its picker offers.
     */
    private static int[] choiceArrays(MainSettingsEnum setting) {
        // Minute and hour hands share their length, width and aspect arrays. Any size setting
        // without a case here gets the hand stroke arrays.
        switch (setting) {
            case GLOW_INTENSITY_SETTING:
                return new int[]{R.array.array_glow_intensity_labels, R.array.array_glow_intensity_values};
            case PIN_DIAMETER_SETTING:
                return new int[]{R.array.array_pin_diameter_labels, R.array.array_pin_diameter_values};
            case EDGE_OUTER_DIAMETER_SETTING:
                return new int[]{R.array.array_edge_outer_diameter_labels, R.array.array_edge_outer_diameter_values};
            case EDGE_INNER_DIAMETER_SETTING:
                return new int[]{R.array.array_edge_inner_diameter_labels, R.array.array_edge_inner_diameter_values};
            case EDGE_STROKE_SETTING:
                return new int[]{R.array.array_edge_stroke_labels, R.array.array_edge_stroke_values};
            case DEFAULT_ANGLE_SETTING:
                return new int[]{R.array.array_default_angle_labels, R.array.array_default_angle_values};
            case MINUTE_HAND_LENGTH_SETTING:
            case HOUR_HAND_LENGTH_SETTING:
                return new int[]{R.array.array_hand_length_labels, R.array.array_hand_length_values};
            case MINUTE_HAND_WIDTH_SETTING:
            case HOUR_HAND_WIDTH_SETTING:
                return new int[]{R.array.array_hand_width_labels, R.array.array_hand_width_values};
            case MINUTE_HAND_ASPECT_SETTING:
            case HOUR_HAND_ASPECT_SETTING:
                return new int[]{R.array.array_hand_aspect_labels, R.array.array_hand_aspect_values};
            default:
                return new int[]{R.array.array_hand_stroke_labels, R.array.array_hand_stroke_values};
        }
    }
}
