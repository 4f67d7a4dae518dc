/*
 * Lets the user pick a size from parallel label and int value arrays sent in the intent. It marks
 * the row whose value equals extra.dimen_current and returns the chosen value. Icons come either
 * as one drawable shared by every row or, with extra.dimen_icons_as_array, as a resource array
 * read per row. Fields are set before super.onCreate because the base class creates the adapter
 * there.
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
 * Offers the labels of extra.dimen_labels, each with the extra.dimen_icons icon (one icon per row
 * from that array when extra.dimen_icons_as_array is set), and returns the value at the chosen
 * position of extra.dimen_values as extra.picked_dimen.
 */
public class DimenPickerActivity extends PickerActivity {

    private String[] mLabels;
    private int[]    mValues;
    private int      mIconsRes;
    private boolean  mIconsAsArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mLabels       = intent.getStringArrayExtra("extra.dimen_labels");
        mValues       = intent.getIntArrayExtra("extra.dimen_values");
        mIconsRes     = intent.getIntExtra("extra.dimen_icons", 0);
        mIconsAsArray = intent.getBooleanExtra("extra.dimen_icons_as_array", false);
        // For values {2,4,6} and a current of 4 this gives 1, marking the second row. A current of
        // 5 gives -1 and marks no row.
        mCurrent      = ArrayUtils.retrieveIndex(mValues, intent.getIntExtra("extra.dimen_current", 0));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getChoiceCount() {
        return mLabels.length;
    }

    @Override
    protected void bindChoice(int position, ImageView icon, TextView label, View swatch) {
        label.setText(mLabels[position]);
        if (mIconsAsArray) {
            // Obtained and recycled on each bind, so no TypedArray is held between rows. Icon i is
            // paired with label i.
            TypedArray icons = getResources().obtainTypedArray(mIconsRes);
            icon.setImageDrawable(icons.getDrawable(position));
            icons.recycle();
        } else {
            // The same drawable for every row.
            icon.setImageResource(mIconsRes);
        }
    }

    @Override
    protected Intent resultFor(int position) {
        return new Intent().putExtra("extra.picked_dimen", mValues[position]);
    }
}
