/*
 * Lets the user pick one launchable application. onCreate asks PackagesUtils to look up the
 * application named by extra.application_current and passes this activity as the listener. A
 * received list replaces the empty one. The position of the current application in that list then
 * marks its row, and the rows are refreshed. Each row shows an application's icon and name, and
 * the chosen name becomes the result.
 */
package fr.braratec.glowwatchface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.braratec.watchfacelibrary.util.PackagesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the installed launchable applications and returns the chosen one's name as
 * extra.picked_application.
 */
public class ApplicationPickerActivity extends PickerActivity implements PackagesUtils.ApplicationFetcherListener {

    /**
     * Starts empty, so getChoiceCount answers 0 and no rows show until a list arrives and
     * refreshChoices runs.
     */
    private List<PackagesUtils.Application> mApplications = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackagesUtils.findApplicationByName(this, getIntent().getStringExtra("extra.application_current"), this);
    }

    @Override
    public void onApplicationListReady(List<PackagesUtils.Application> applicationList) {
        mApplications = applicationList;
    }

    @Override
    public void onApplicationReady(PackagesUtils.Application application) {
        // indexOf compares by equals against the last list received. If no list has come yet, or
        // the application is not in it, mCurrent is -1 and no row is marked.
        mCurrent = mApplications.indexOf(application);
        refreshChoices();
    }

    @Override
    protected int getChoiceCount() {
        return mApplications.size();
    }

    @Override
    protected void bindChoice(int position, ImageView icon, TextView label, View swatch) {
        icon.setImageDrawable(mApplications.get(position).getIcon());
        label.setText(mApplications.get(position).getName());
    }

    @Override
    protected Intent resultFor(int position) {
        return new Intent().putExtra("extra.picked_application", mApplications.get(position).getName());
    }
}
