package fr.braratec.glowwatchface.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.braratec.glowwatchface.R;

/**
 * A list of choices for one setting, titled with the setting's name (extra.setting_name), the
 * current choice marked. A click returns RESULT_OK with the extras of resultFor; going back
 * returns RESULT_CANCELED.
 */
public abstract class PickerActivity extends Activity implements WearableListView.ClickListener {

    private WearableListView.Adapter mAdapter;

    /**
     * Position of the current choice, -1 when it is not among the choices.
     */
    protected int mCurrent = -1;

    protected abstract int getChoiceCount();

    /**
     * Shows the choice at position in the row's icon and label (and the colour swatch if any).
     */
    protected abstract void bindChoice(int position, ImageView icon, TextView label, View swatch);

    protected abstract Intent resultFor(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        ((TextView) findViewById(R.id.header)).setText(getIntent().getStringExtra("extra.setting_name"));
        findViewById(R.id.relativeLayout_progress).setVisibility(View.GONE);

        mAdapter = new WearableListView.Adapter() {
            @Override
            public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new WearableListView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_row, parent, false));
            }

            @Override
            public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
                View row = holder.itemView;
                bindChoice(position, (ImageView) row.findViewById(R.id.icon), (TextView) row.findViewById(R.id.label), row.findViewById(R.id.swatch));
                ((TextView) row.findViewById(R.id.value)).setText(position == mCurrent ? getString(R.string.picker_current) : "");
            }

            @Override
            public int getItemCount() {
                return getChoiceCount();
            }
        };
        WearableListView listView = (WearableListView) findViewById(R.id.listView);
        listView.setClickListener(this);
        listView.setAdapter(mAdapter);
    }

    protected void refreshChoices() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        setResult(RESULT_OK, resultFor(viewHolder.getAdapterPosition()));
        finish();
    }

    @Override
    public void onTopEmptyRegionClick() {
        // Nothing above the list to act on.
    }
}
