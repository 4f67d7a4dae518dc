/*
 * Shows the settings as a paged grid with one row and one column per SettingsScreen constant, and
 * writes picked values back through a UserConfiguration. onCreate builds and connects a Wearable
 * GoogleApiClient. Once it connects, the config DataMap is fetched, and
 * buildArraysFromConfiguration fills four pairs of parallel type and value lists that the adapter
 * passes to each page's SettingsFragment. Values chosen in picker activities come back through
 * onActivityResult, which updates the configuration, refreshes the matching row in the cached
 * fragment and submits the settings. A result that arrives before the configuration exists is kept
 * in mPendingRequestCode and mPendingResult and replayed at the end of the fetch callback.
 */
package fr.braratec.glowwatchface;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.support.wearable.view.GridViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.glowwatchface.settings.SettingsFragment;
import fr.braratec.glowwatchface.settings.SettingsScreen;
import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.specific.RequestCodes;
import fr.braratec.watchfacelibrary.specific.UserConfiguration;
import fr.braratec.watchfacelibrary.util.Logger;
import fr.braratec.watchfacelibrary.util.PackagesUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Watch-side settings activity, showing one page of settings per {@link SettingsScreen}.
 */
public class GlowWatchFaceSettingsActivity extends FragmentActivity {

    /**
     * Tag passed to every Logger call here, including those in the callbacks and in the inner
     * adapter.
     */
    private final static String TAG = "DWFSettingsActivity";

    /**
     * Built and connected in onCreate and disconnected in onDestroy. The same instance goes to
     * UserConfiguration and is returned by getGoogleApiClient.
     */
    private GoogleApiClient mGoogleApiClient;

    private GridViewPager                 mViewPager;
    /**
     * Null until the config DataMap is fetched. It is set in the same callback as mConfiguration,
     * after it, so any onActivityResult that gets past the null check on mConfiguration also finds
     * an adapter.
     */
    private ScreenSlidePagerAdapter       mPagerAdapter;
    /**
     * Caches one SettingsFragment per screen. getFragment hands the pager and onActivityResult the
     * same instance, so updateAt calls reach the fragment the pager was given. It is sized to the
     * number of screens.
     */
    private HashMap<SettingsScreen, SettingsFragment> mFragmentsMap;
    private DotsPageIndicator             mDotsPageIndicator;

    /**
     * Null until the fetch callback runs. onActivityResult uses this null to decide whether to
     * defer a result.
     */
    private UserConfiguration mConfiguration;

    /**
     * A picker result that came before the config DataMap, as when the screen was recreated under
     * the picker. It is applied once the configuration and the pages are built.
     */
    private int    mPendingRequestCode;
    /**
     * Only one result is held. A second RESULT_OK result that arrives before the configuration
     * replaces the first.
     */
    private Intent mPendingResult;

    /**
     * Values and types are parallel lists: the value at position i belongs to the type at position
     * i. This pair feeds the GENERAL page, and the three pairs below feed EDGE, MINUTES and HOURS
     * the same way.
     */
    private ArrayList<Object>           mGeneralSettingsValues;
    private ArrayList<MainSettingsEnum> mGeneralSettingsTypes;
    private ArrayList<Object>           mEdgeSettingsValues;
    private ArrayList<MainSettingsEnum> mEdgeSettingsTypes;
    private ArrayList<Object>           mMinutesSettingsValues;
    private ArrayList<MainSettingsEnum> mMinutesSettingsTypes;
    private ArrayList<Object>           mHoursSettingsValues;
    private ArrayList<MainSettingsEnum> mHoursSettingsTypes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The layout supplies the settings_pager view looked up below and the dots_page_indicator
        // view looked up in the fetch callback.
        setContentView(R.layout.settings_pager_layout);

        // init fragment list
        mFragmentsMap = new HashMap<>(SettingsScreen.values().length);
        // initiate view pager
        mViewPager = (GridViewPager) findViewById(R.id.settings_pager);

        // Initialize the Google API client
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        Logger.d(TAG, "onConnected: " + connectionHint);

                        // The configuration, the settings lists and the adapter are only built
                        // after the config DataMap arrives. Until then mConfiguration and
                        // mPagerAdapter stay null and the pager has no adapter. This runs once, when
                        // the client made in onCreate connects.
                        WatchFaceUtils.fetchConfigDataMap(mGoogleApiClient,
                                new WatchFaceUtils.FetchConfigDataMapCallback() {
                                    @Override
                                    public void onConfigDataMapFetched(DataMap config) {
                                        // Builds the configuration from the fetched DataMap and
                                        // gives it the connected client, which submitSettings is
                                        // later called on.
                                        mConfiguration = new UserConfiguration(
                                                GlowWatchFaceSettingsActivity.this, mGoogleApiClient, config);
                                        // Must run before the adapter is created, because
                                        // getFragment builds each page from the lists this fills.
                                        buildArraysFromConfiguration();

                                        mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
                                        // Once the adapter is set, the pager asks getFragment for
                                        // each column, which creates and caches each fragment from
                                        // the lists just built.
                                        mViewPager.setAdapter(mPagerAdapter);

                                        // Looked up only here, after the pager has an adapter. The
                                        // indicator is raised above the pager and its dots stay
                                        // fully visible when idle.
                                        mDotsPageIndicator = (DotsPageIndicator) findViewById(R.id.dots_page_indicator);
                                        mDotsPageIndicator.setPager(mViewPager);
                                        mDotsPageIndicator.bringToFront();
                                        mDotsPageIndicator.setDotFadeWhenIdle(false);

                                        // Replays a deferred result now that mConfiguration and
                                        // mPagerAdapter exist, so it goes through the same switch
                                        // and submitSettings. RESULT_OK is passed because only OK
                                        // results are stored. The result is cleared after the call
                                        // so it is not applied twice.
                                        if (null != mPendingResult) {
                                            onActivityResult(mPendingRequestCode, RESULT_OK, mPendingResult);
                                            mPendingResult = null;
                                        }
                                    }
                                }
                        );
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // The suspension is only logged and no reconnect is started here.
                        Logger.d(TAG, "onConnectionSuspended: " + cause);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult result) {
                        // The failure is only logged. The fetch then never runs, so the pager
                        // keeps no adapter and mConfiguration stays null.
                        Logger.d(TAG, "onConnectionFailed: " + result);
                    }
                })
                .addApi(Wearable.API)
                .build();

        // Connected for the activity's whole life, and not only while it is started: a picker
        // covers this screen and stops it, and its result comes back right after onStart, before a
        // new connection would be made, so the picked value would be dropped.
        mGoogleApiClient.connect();
    }

    /**
     * Copies the current values out of mConfiguration into four pairs of lists, one pair per
     * screen, with each value at the same position as its type. For example, general position 1
     * holds getGlowIntensity() paired with GLOW_INTENSITY_SETTING. mConfiguration must be
     * non-null.
     */
    private void buildArraysFromConfiguration() {
        // general
        mGeneralSettingsValues = new ArrayList<>();
        mGeneralSettingsValues.add(mConfiguration.getGlowColor());
        mGeneralSettingsValues.add(mConfiguration.getGlowIntensity());
        mGeneralSettingsValues.add(mConfiguration.getPinDiameter());
        mGeneralSettingsValues.add(mConfiguration.getTapsForAppApplication());

        mGeneralSettingsTypes = new ArrayList<>();
        mGeneralSettingsTypes.add(MainSettingsEnum.GLOW_COLOR_SETTING);
        mGeneralSettingsTypes.add(MainSettingsEnum.GLOW_INTENSITY_SETTING);
        mGeneralSettingsTypes.add(MainSettingsEnum.PIN_DIAMETER_SETTING);
        mGeneralSettingsTypes.add(MainSettingsEnum.TAPSFORAPP_APP_SETTING);

        // edge
        mEdgeSettingsValues = new ArrayList<>();
        mEdgeSettingsValues.add(mConfiguration.getEdgeOuterDiameter());
        mEdgeSettingsValues.add(mConfiguration.getEdgeInnerDiameter());
        mEdgeSettingsValues.add(mConfiguration.getEdgeStroke());
        mEdgeSettingsValues.add(mConfiguration.getDefaultAngle());

        mEdgeSettingsTypes = new ArrayList<>();
        mEdgeSettingsTypes.add(MainSettingsEnum.EDGE_OUTER_DIAMETER_SETTING);
        mEdgeSettingsTypes.add(MainSettingsEnum.EDGE_INNER_DIAMETER_SETTING);
        mEdgeSettingsTypes.add(MainSettingsEnum.EDGE_STROKE_SETTING);
        mEdgeSettingsTypes.add(MainSettingsEnum.DEFAULT_ANGLE_SETTING);

        // minutes
        mMinutesSettingsValues = new ArrayList<>();
        mMinutesSettingsValues.add(mConfiguration.getMinuteHandLength());
        mMinutesSettingsValues.add(mConfiguration.getMinuteHandWidth());
        mMinutesSettingsValues.add(mConfiguration.getMinuteHandAspect());
        mMinutesSettingsValues.add(mConfiguration.getMinuteHandStroke());

        mMinutesSettingsTypes = new ArrayList<>();
        mMinutesSettingsTypes.add(MainSettingsEnum.MINUTE_HAND_LENGTH_SETTING);
        mMinutesSettingsTypes.add(MainSettingsEnum.MINUTE_HAND_WIDTH_SETTING);
        mMinutesSettingsTypes.add(MainSettingsEnum.MINUTE_HAND_ASPECT_SETTING);
        mMinutesSettingsTypes.add(MainSettingsEnum.MINUTE_HAND_STROKE_SETTING);

        // hours
        mHoursSettingsValues = new ArrayList<>();
        mHoursSettingsValues.add(mConfiguration.getHourHandLength());
        mHoursSettingsValues.add(mConfiguration.getHourHandWidth());
        mHoursSettingsValues.add(mConfiguration.getHourHandAspect());
        mHoursSettingsValues.add(mConfiguration.getHourHandStroke());

        mHoursSettingsTypes = new ArrayList<>();
        mHoursSettingsTypes.add(MainSettingsEnum.HOUR_HAND_LENGTH_SETTING);
        mHoursSettingsTypes.add(MainSettingsEnum.HOUR_HAND_WIDTH_SETTING);
        mHoursSettingsTypes.add(MainSettingsEnum.HOUR_HAND_ASPECT_SETTING);
        mHoursSettingsTypes.add(MainSettingsEnum.HOUR_HAND_STROKE_SETTING);

    }

    @Override
    protected void onDestroy() {
        // disconnect is only called on a connected client. The null check covers an onDestroy
        // without a completed onCreate.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Each result takes one of three paths: a result other than RESULT_OK is ignored; a RESULT_OK
     * result before the configuration exists is deferred; any other result updates the
     * configuration and the page, then submits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.v(TAG, "onActivityResult.requestCode=" + requestCode + ", resultCode=" + resultCode);

        SettingsFragment fragment;

        // Only RESULT_OK results are deferred, so a cancelled picker is never stored for replay.
        if (RESULT_OK == resultCode && null == mConfiguration) {
            mPendingRequestCode = requestCode;
            mPendingResult      = data;
        }
        else if (RESULT_OK == resultCode) {
            // Each case reads the picked value from the Intent, stores it through the matching
            // setter, then calls updateAt on that screen's fragment at the index the enum gives
            // through getIndexOnCategory(). For example, DEFAULT_ANGLE_REQUEST_CODE with
            // extra.picked_dimen 30 calls setDefaultAngle(30) and updates the EDGE fragment with
            // 30.
            switch (requestCode) {
                case RequestCodes.TAPSFORAPP_APP_REQUEST_CODE:
                    // The picked string is passed as the middle argument of
                    // PackagesUtils.Application, with null for the other two. The fragment row
                    // gets the raw string.
                    String application = data.getStringExtra("extra.picked_application");
                    mConfiguration.setTapsForAppApplication(new PackagesUtils.Application(null, application, null));
                    // getFragment ignores its row argument and looks up by column only. This
                    // returns the cached GENERAL fragment, or creates it if the pager has not
                    // asked for it yet.
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.GENERAL.ordinal());
                    fragment.updateAt(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getIndexOnCategory(), application);
                    break;
                case RequestCodes.DEFAULT_ANGLE_REQUEST_CODE:
                    // getIntExtra falls back to 0 when the extra is absent, so a result without
                    // extra.picked_dimen stores 0. The dimension cases below all read this key.
                    int dimenDef = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setDefaultAngle(dimenDef);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.EDGE.ordinal());
                    fragment.updateAt(MainSettingsEnum.DEFAULT_ANGLE_SETTING.getIndexOnCategory(), dimenDef);
                    break;
                case RequestCodes.EDGE_OUTER_DIAMETER_REQUEST_CODE:
                    int dimenEo = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setEdgeOuterDiameter(dimenEo);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.EDGE.ordinal());
                    fragment.updateAt(MainSettingsEnum.EDGE_OUTER_DIAMETER_SETTING.getIndexOnCategory(), dimenEo);
                    break;
                case RequestCodes.EDGE_INNER_DIAMETER_REQUEST_CODE:
                    int dimenEi = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setEdgeInnerDiameter(dimenEi);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.EDGE.ordinal());
                    fragment.updateAt(MainSettingsEnum.EDGE_INNER_DIAMETER_SETTING.getIndexOnCategory(), dimenEi);
                    break;
                case RequestCodes.EDGE_STROKE_REQUEST_CODE:
                    int dimenEs = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setEdgeStroke(dimenEs);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.EDGE.ordinal());
                    fragment.updateAt(MainSettingsEnum.EDGE_STROKE_SETTING.getIndexOnCategory(), dimenEs);
                    break;
                case RequestCodes.MINUTE_HAND_WIDTH_REQUEST_CODE:
                    int dimenMw = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setMinuteHandWidth(dimenMw);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.MINUTES.ordinal());
                    fragment.updateAt(MainSettingsEnum.MINUTE_HAND_WIDTH_SETTING.getIndexOnCategory(), dimenMw);
                    break;
                case RequestCodes.MINUTE_HAND_LENGTH_REQUEST_CODE:
                    int dimenMl = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setMinuteHandLength(dimenMl);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.MINUTES.ordinal());
                    fragment.updateAt(MainSettingsEnum.MINUTE_HAND_LENGTH_SETTING.getIndexOnCategory(), dimenMl);
                    break;
                case RequestCodes.MINUTE_HAND_ASPECT_REQUEST_CODE:
                    int dimenMa = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setMinuteHandAspect(dimenMa);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.MINUTES.ordinal());
                    fragment.updateAt(MainSettingsEnum.MINUTE_HAND_ASPECT_SETTING.getIndexOnCategory(), dimenMa);
                    break;
                case RequestCodes.MINUTE_HAND_STROKE_REQUEST_CODE:
                    int dimenMs = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setMinuteHandStroke(dimenMs);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.MINUTES.ordinal());
                    fragment.updateAt(MainSettingsEnum.MINUTE_HAND_STROKE_SETTING.getIndexOnCategory(), dimenMs);
                    break;
                case RequestCodes.HOUR_HAND_WIDTH_REQUEST_CODE:
                    int dimenHw = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setHourHandWidth(dimenHw);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.HOURS.ordinal());
                    fragment.updateAt(MainSettingsEnum.HOUR_HAND_WIDTH_SETTING.getIndexOnCategory(), dimenHw);
                    break;
                case RequestCodes.HOUR_HAND_LENGTH_REQUEST_CODE:
                    int dimenHl = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setHourHandLength(dimenHl);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.HOURS.ordinal());
                    fragment.updateAt(MainSettingsEnum.HOUR_HAND_LENGTH_SETTING.getIndexOnCategory(), dimenHl);
                    break;
                case RequestCodes.HOUR_HAND_ASPECT_REQUEST_CODE:
                    int dimenHa = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setHourHandAspect(dimenHa);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.HOURS.ordinal());
                    fragment.updateAt(MainSettingsEnum.HOUR_HAND_ASPECT_SETTING.getIndexOnCategory(), dimenHa);
                    break;
                case RequestCodes.HOUR_HAND_STROKE_REQUEST_CODE:
                    int dimenHs = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setHourHandStroke(dimenHs);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.HOURS.ordinal());
                    fragment.updateAt(MainSettingsEnum.HOUR_HAND_STROKE_SETTING.getIndexOnCategory(), dimenHs);
                    break;
                case RequestCodes.PIN_DIAMETER_REQUEST_CODE:
                    int dimenPd = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setPinDiameter(dimenPd);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.GENERAL.ordinal());
                    fragment.updateAt(MainSettingsEnum.PIN_DIAMETER_SETTING.getIndexOnCategory(), dimenPd);
                    break;
                case RequestCodes.GLOW_COLOR_REQUEST_CODE:
                    // The colour picker uses its own key, extra.picked_color, unlike the dimension
                    // pickers. The value is 0 when the key is absent.
                    int color = data.getIntExtra("extra.picked_color", 0);
                    mConfiguration.setGlowColor(color);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.GENERAL.ordinal());
                    fragment.updateAt(MainSettingsEnum.GLOW_COLOR_SETTING.getIndexOnCategory(), color);
                    break;
                case RequestCodes.GLOW_INTENSITY_REQUEST_CODE:
                    int dimenIn = data.getIntExtra("extra.picked_dimen", 0);
                    mConfiguration.setGlowIntensity(dimenIn);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(
                            1, SettingsScreen.GENERAL.ordinal());
                    fragment.updateAt(MainSettingsEnum.GLOW_INTENSITY_SETTING.getIndexOnCategory(), dimenIn);
                    break;
                default:
                    break;
            }
            // This runs for every RESULT_OK result (a pending one once it is applied), including
            // request codes that fall to the default branch. It is skipped for any other result
            // code, so a cancelled picker changes nothing.
            mConfiguration.submitSettings();
        }
    }

    public GoogleApiClient getGoogleApiClient() {
        // Set in onCreate, so this is non-null once onCreate has run.
        return mGoogleApiClient;
    }

    public UserConfiguration getUserConfiguration() {
        // Null until the config DataMap has been fetched and the configuration built.
        return mConfiguration;
    }

    /**
     * Serves one row whose columns are the SettingsScreen constants. Fragments are created on
     * first request and kept in mFragmentsMap.
     */
    private class ScreenSlidePagerAdapter extends FragmentGridPagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getFragment(int row, int col) {
            Logger.d(TAG, "getFragment.row = " + row + ", col = " + col);

            Fragment fragment = null;
            // The column is mapped to a screen by ordinal, so col 2 gives
            // SettingsScreen.values()[2]. onActivityResult relies on this when it passes
            // SettingsScreen.X.ordinal() as the column.
            SettingsScreen screen = SettingsScreen.values()[col];
            if (mFragmentsMap.containsKey(screen)) {
                fragment = mFragmentsMap.get(screen);
            }
            else {
                SettingsFragment screenFragment = null;
                // Builds from the lists filled by buildArraysFromConfiguration, so it must not run
                // before the fetch callback has filled them.
                switch (screen) {
                    case GENERAL:
                        screenFragment = SettingsFragment.newInstance(screen,
                                mGeneralSettingsTypes, mGeneralSettingsValues);
                        break;
                    case EDGE:
                        screenFragment = SettingsFragment.newInstance(screen,
                                mEdgeSettingsTypes, mEdgeSettingsValues);
                        break;
                    case MINUTES:
                        screenFragment = SettingsFragment.newInstance(screen,
                                mMinutesSettingsTypes, mMinutesSettingsValues);
                        break;
                    case HOURS:
                        screenFragment = SettingsFragment.newInstance(screen,
                                mHoursSettingsTypes, mHoursSettingsValues);
                        break;
                    default:
                        break;
                }
                // A screen the switch does not handle gets no fragment: null is returned and
                // nothing is cached, so the next request tries again.
                if (null != screenFragment) {
                    mFragmentsMap.put(screen, screenFragment);
                }
                fragment = screenFragment;
            }

            return fragment;
        }

        @Override
        public int getRowCount() {
            return 1;
        }

        @Override
        public int getColumnCount(int row) {
            // The column count follows the enum, so a new SettingsScreen constant adds a column
            // that getFragment fills only if its switch handles it.
            return SettingsScreen.values().length;
        }
    }
}
