/*
 * Lets the user pick a colour from a colour resource array whose id comes in the intent. Each
 * colour shows as a swatch beside its label, and the chosen colour's int is returned. All fields
 * are read before super.onCreate, because the base class builds its list adapter there.
 */
package fr.braratec.glowwatchface.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.braratec.watchfacelibrary.util.ArrayUtils;

/**
 * Offers the colours of the extra.color_values array with the labels of extra.color_labels and
 * returns the chosen one as extra.picked_color.
 */
public class ColorPickerActivity extends PickerActivity {

    private String[]   mLabels;
    private TypedArray mColors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mLabels  = intent.getStringArrayExtra("extra.color_labels");
        // Kept open for the activity's life because bindChoice and resultFor read colours from it
        // on demand; onDestroy recycles it.
        mColors  = getResources().obtainTypedArray(intent.getIntExtra("extra.color_values", 0));
        // The position of the current colour in the array, or -1 when it matches none, in which
        // case no row is marked.
        mCurrent = ArrayUtils.retrieveColorIndex(mColors, intent.getIntExtra("extra.color_current", 0));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mColors.recycle();
        super.onDestroy();
    }

    @Override
    protected int getChoiceCount() {
        // Rows follow the labels, and label i is paired with colour i of the array.
        return mLabels.length;
    }

    @Override
    protected void bindChoice(int position, ImageView icon, TextView label, View swatch) {
        label.setText(mLabels[position]);
        swatch.setVisibility(View.VISIBLE);
        swatch.setBackgroundColor(mColors.getColor(position, 0));
    }

    @Override
    protected Intent resultFor(int position) {
        return new Intent().putExtra("extra.picked_color", mColors.getColor(position, 0));
    }
}
