/*
 * Phone-side settings screen for a watch face that shows a material pager of fragments and keeps
 * them in step with the watch's configuration over the Wearable data layer. onCreate builds the
 * GoogleApiClient, an empty UserConfiguration and the pager; onStart connects and onStop
 * disconnects. Once connected, if the launching intent named a peer, the peer's config item is
 * requested (answered in onResult) and a config map is fetched; both paths fill missing keys with
 * defaults, feed the UserConfiguration and push the map to fragments. Without a peer, a blocking
 * dialog is shown instead. The fetched startup map reaches a fragment only once, guarded by
 * mStartupDataMapForwarded, either from the fetch callback or from onFragmentViewCreated.
 */
package fr.braratec.glowwatchface;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.glowwatchface.fragment.MoreAppsRecyclerViewFragment;
import fr.braratec.glowwatchface.fragment.RecyclerViewFragment;
import fr.braratec.glowwatchface.fragment.SettingsRecyclerViewFragment;
import fr.braratec.glowwatchface.setting.Pages;
import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.specific.ConfigurationKeys;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.specific.UserConfiguration;
import fr.braratec.watchfacelibrary.util.Logger;

import java.util.List;

public class GlowWatchfaceActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
                                                                        GoogleApiClient.OnConnectionFailedListener,
                                                                        ResultCallback<DataApi.DataItemResult> {

    private static final String TAG = "GlowWatchfaceActivity";

    private DrawerLayout mDrawer;
    private Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;
    private MaterialViewPager mViewPager;


    /**
     * Pages in pager order. The adapter returns these instances by position, while titles and
     * headers come from Pages.values() at the same index, so the array order has to match the
     * Pages enum. Entries are replaced in onAttachFragment by restored fragments.
     */
    private RecyclerViewFragment[] mFragmentList = {
            SettingsRecyclerViewFragment.newInstance(),
            MoreAppsRecyclerViewFragment.newInstance()
    };

    /**
     * Created with an empty DataMap so the configuration exists before any data arrives; its
     * content is replaced later through updateDataMap.
     */
    private UserConfiguration mConfiguration;
    /**
     * Map from the fetch callback, kept so that a fragment whose view is created later can still
     * receive it.
     */
    private DataMap mStartupDataMap;
    /**
     * Peer node id from the launching intent; when it is null, onConnected shows the no-device
     * dialog instead of loading data.
     */
    private String mPeerId;
    /**
     * Set once the startup map has been handed to a fragment, so the fetch callback and
     * onFragmentViewCreated deliver it only once between them.
     */
    private boolean mStartupDataMapForwarded;

    private GoogleApiClient mGoogleApiClient;



    // --> OVERRIDE PART
    // =============================== Overrides AppCompatActivity ====================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        setTitle("");

        // Read before the client connects because onConnected branches on whether it is present.
        mPeerId = this.getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");

        // Connection events come back to this activity; the actual connect is deferred to onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                                              .addConnectionCallbacks(this)
                                              .addOnConnectionFailedListener(this)
                                              .addApi(Wearable.API)
                                              .build();

        // Create default configuration with unknown DataMap
        mConfiguration = new UserConfiguration(this, mGoogleApiClient, new DataMap());

        // Views must be looked up first, since buildViewPager uses toolbar, mDrawer and
        // mViewPager.
        retrieveViews();

        buildViewPager();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // When the activity is recreated, the fragment manager restores its own pages and the pager
        // shows those: each takes the place of the new instance of its class, so that the
        // configuration reaches the pages on screen.
        for (int page = 0; page < mFragmentList.length; page++) {
            if (mFragmentList[page].getClass() == fragment.getClass()) {
                mFragmentList[page] = (RecyclerViewFragment) fragment;
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncing after restoration lets the drawer toggle reflect the drawer's restored open or
        // closed state.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onStart() {
        Logger.v(TAG, "onStart");
        super.onStart();

        // The outcome arrives in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        Logger.v(TAG, "onStop");

        // Disconnects only when a connection exists or is in progress, pairing with the connect in
        // onStart.
        if ((mGoogleApiClient != null) && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {

            mGoogleApiClient.disconnect();
        }

        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the first chance at the item; otherwise default handling applies.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }


    // =============================== Overrides Others Classes ====================================
    // =============================== GoogleApiClient.ConnectionCallbacks ====================================
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Logger.v(TAG, "onConnected");
        // With a peer, configuration is read and nodes are resolved; without one, only the dialog
        // is shown and no data is loaded.
        if (mPeerId != null) {

            // Call to register data layer listeners and send first value
            registerDataLayerListeners();

            // Get connected nodes
            WatchFaceUtils.resolveNodes(mGoogleApiClient, new WatchFaceUtils.NodesListener() {
                @Override
                public void onNodesReady(List<Node> nodes) {
                    // Arrives asynchronously, so the node list may be set before or after the
                    // config data.
                    mConfiguration.setNodeList(nodes);
                }
            });
        } else {

            displayNoConnectedDeviceDialog();
        }
    }

    /**
     * Starts two asynchronous reads: the peer's config data item at the wear URI built from
     * mPeerId and PATH_WITH_FEATURE, answered in onResult, and the config map fetched through
     * WatchFaceUtils.
     */
    private void registerDataLayerListeners() {

        // Request the config data item of the connected peer
        Uri uri = new Uri.Builder()
                         .scheme("wear")
                         .path(ConfigurationKeys.PATH_WITH_FEATURE)
                         .authority(mPeerId)
                         .build();
        // Passing this makes onResult the handler for the item.
        Wearable.DataApi.getDataItem(mGoogleApiClient, uri).setResultCallback(this);

        // Try to get the Data from client
        WatchFaceUtils.fetchConfigDataMap(mGoogleApiClient, new WatchFaceUtils.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap startupConfig) {
                // Defaults are filled before the map reaches UserConfiguration or any fragment, so
                // keys that have defaults are present.
                setDefaultValuesForMissingConfigKeys(startupConfig);
                mConfiguration.updateDataMap(startupConfig);
                mStartupDataMap = startupConfig;
                // Only the first delivery goes to the settings page; later fetches still update
                // mConfiguration and mStartupDataMap.
                if (!mStartupDataMapForwarded) {
                    mStartupDataMapForwarded = true;
                    mFragmentList[Pages.WATCHFACE_SETTINGS.ordinal()].updateUiForConfigDataMap(startupConfig);
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Nothing
    }

    // =============================== GoogleApiClient.OnConnectionFailedListener ====================================
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Nothing
    }

    // =============================== ResultCallback<DataApi.DataItemResult> ====================================
    @Override
    public void onResult(@NonNull DataApi.DataItemResult dataItemResult) {
        Logger.v(TAG, "onResult");


        // Both a status and an item are required; otherwise the result is ignored entirely.
        if (dataItemResult.getStatus() != null && dataItemResult.getDataItem() != null) {

            DataMap startupConfig = null;

            if (dataItemResult.getStatus().isSuccess()) {

                DataItem configDataItem = dataItemResult.getDataItem();
                DataMapItem dataMapItem = DataMapItem.fromDataItem(configDataItem);
                if (dataMapItem.getDataMap() != null) {

                    startupConfig = dataMapItem.getDataMap();
                }
            }

            // A failed status or a missing map falls back to an empty DataMap, which the next step
            // fills with defaults.
            if (startupConfig == null) {

                startupConfig = new DataMap();
            }

            setDefaultValuesForMissingConfigKeys(startupConfig);

            // The completed map, including any filled-in defaults, is handed to putConfigDataItem.
            WatchFaceUtils.putConfigDataItem(mGoogleApiClient, startupConfig);

            // Unlike the fetch callback, every page receives this map, and the forwarded flag is
            // neither checked nor set.
            for (RecyclerViewFragment recyclerViewFragment : mFragmentList) {
                recyclerViewFragment.updateUiForConfigDataMap(startupConfig);
            }

            // Synchronize Configuration
            mConfiguration.updateDataMap(startupConfig);

            Logger.vv(TAG, "Actual configuration is : " + mConfiguration.toString());
        }
    }


    // --> ACCESSORS PART
    public UserConfiguration getConfiguration() {
        // Fragments reach the shared configuration through this accessor; the object exists from
        // onCreate onward.
        return mConfiguration;
    }





    // --> PRIVATE PART
    private void retrieveViews() {

        // The toolbar comes from the MaterialViewPager rather than from a view id of its own.
        mViewPager = (MaterialViewPager) findViewById(R.id.materialViewPager);
        toolbar = mViewPager.getToolbar();
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    private void buildViewPager() {

        // Without a toolbar no action bar is set, but the drawer toggle and the pager are still
        // built.
        if(toolbar != null) {

            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {

                // Every action bar element is hidden; the pager header carries the visuals.
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
        }

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, 0, 0);
        mDrawer.addDrawerListener(mDrawerToggle);

        // getItem returns the prebuilt array entries rather than new fragments, which is why
        // onAttachFragment swaps restored ones into the array.
        mViewPager.getViewPager().setAdapter(
                new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                    @Override
                    public Fragment getItem(int position) {
                        return mFragmentList[position];
                    }

                    @Override
                    public int getCount() {
                        // The count comes from Pages rather than from mFragmentList, so the enum
                        // and the array need the same length.
                        return Pages.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        // Each title is the string resource of the Pages value at the same index.
                        return getString(Pages.values()[position].getStringId());
                    }
                });

        mViewPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {
            @Override
            public HeaderDesign getHeaderDesign(int page) {

                // Header colour and icon for a page come from the Pages value at that index.
                Pages pagesValue = Pages.values()[page];


                return HeaderDesign.fromColorAndDrawable(ContextCompat.getColor(GlowWatchfaceActivity.this, pagesValue.getColorId())
                        , ContextCompat.getDrawable(GlowWatchfaceActivity.this, pagesValue.getIconId()));
            }
        });
        //just set viewPager

        mViewPager.getViewPager().setOffscreenPageLimit(mViewPager.getViewPager().getAdapter().getCount());
        // The title strip follows the same ViewPager; the offscreen limit set just above equals
        // the page count, so all pages stay alive.
        mViewPager.getPagerTitleStrip().setViewPager(mViewPager.getViewPager());

        View logo = findViewById(R.id.logo_white);
        // The logo view is optional in the layout; when it is present, a tap makes the pager
        // refresh its header.
        if (logo != null) {
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.notifyHeaderChanged();
                }
            });
        }
    }

    /**
     * Delivers the startup map to the given fragment only if the client is connected, the fetch
     * has already returned and no fragment has received the map yet.
     */
    public void onFragmentViewCreated(RecyclerViewFragment fragment) {

        if (mGoogleApiClient.isConnected() && mStartupDataMap != null && !mStartupDataMapForwarded) {

            mStartupDataMapForwarded = true;
            fragment.updateUiForConfigDataMap(mStartupDataMap);
        }
    }

    /**
     * Adds values only for keys absent from config, leaving existing values untouched; how each
     * default is built depends on the setting type.
     */
    private void setDefaultValuesForMissingConfigKeys(DataMap config) {

        for (MainSettingsEnum setting : MainSettingsEnum.values()) {

            if (!config.containsKey(setting.getDataKey())) {

                Logger.d(TAG, "setDefaultValuesForMissingConfigKeys.key=" + setting.getDataKey());

                if (setting.getType() == ConfigurationKeys.SettingType.COLOR) {

                    // For COLOR, the default value is a colour resource id, resolved here to an
                    // int colour.
                    config.putInt(setting.getDataKey(), ContextCompat.getColor(this, setting.getDefaultValue()));
                } else if (setting.getType() == ConfigurationKeys.SettingType.INNER) {

                    // Among INNER settings, only the four listed here get a value; any other INNER
                    // key stays absent.
                    if (setting == MainSettingsEnum.WEAR_FORMAT_SETTING) {

                        // Set Wear Format
                        config.putInt(setting.getDataKey(), 0);
                    } else if (setting == MainSettingsEnum.WEAR_DIMENSION_SETTING) {

                        // Set Wear Dimension
                        config.putInt(setting.getDataKey(), 400);
                    } else if (setting == MainSettingsEnum.WEAR_BATTERY_LEVEL) {

                        // Set Battery Level
                        config.putInt(setting.getDataKey(), setting.getDefaultValue());
                    } else if (setting == MainSettingsEnum.MOBILE_BATTERY_LEVEL) {

                        // Set Battery Level
                        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                        // Passing a null receiver returns the current sticky battery broadcast
                        // without registering anything.
                        Intent batteryStatus = registerReceiver(null, ifilter);
                        // If no battery broadcast is available, the key stays missing.
                        if (batteryStatus != null) {

                            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
                            // Converted to a percentage: level 3 with scale 4 gives 300 / 4 = 75;
                            // missing extras give 0 / 1 = 0.
                            level = (level * 100) / scale;

                            config.putInt(setting.getDataKey(), level);
                        }
                    }
                } else if (setting.getType() == ConfigurationKeys.SettingType.APPLICATIONS) {

                    // APPLICATIONS settings start as an empty array.
                    config.putStringArray(setting.getDataKey(), new String[0]);
                } else if (setting.getType() == ConfigurationKeys.SettingType.APPLICATION) {

                    // APPLICATION defaults are string resource ids.
                    config.putString(setting.getDataKey(), this.getResources().getString(setting.getDefaultValue()));
                } else if (setting.getDefaultValue() > 0) {

                    // Other types take an integer resource when the default id is positive; with 0
                    // or less, the key stays missing.
                    config.putInt(setting.getDataKey(), this.getResources().getInteger(setting.getDefaultValue()));
                }
            }
        }
    }

    /**
     * The dialog is not cancelable, so it closes only through OK, whose handler does nothing more;
     * the activity stays open afterwards.
     */
    private void displayNoConnectedDeviceDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String messageText = this.getResources().getString(R.string.title_no_device_connected);
        String okText = this.getResources().getString(R.string.ok_no_device_connected);

        builder.setMessage(messageText)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Nothing
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
