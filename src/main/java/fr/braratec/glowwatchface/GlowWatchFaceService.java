package fr.braratec.glowwatchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.WatchfaceDrawer;
import fr.braratec.watchfacelibrary.specific.ConfigurationKeys;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.specific.UserConfiguration;
import fr.braratec.watchfacelibrary.util.Logger;
import fr.braratec.watchfacelibrary.util.PackagesUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class GlowWatchFaceService extends CanvasWatchFaceService {
  private static final String TAG              = "GlowWatchFaceService";

  private static final int MSG_UPDATE_TIME = 0;

  @Override
  public Engine onCreateEngine() {
    return new Engine();
  }

  /**
   * Static, and holds the engine weakly, so messages still queued after the engine goes away do
   * not keep it in memory.
   */
  private static class EngineHandler extends Handler {
    private final WeakReference<Engine> mWeakReference;

    public EngineHandler(Engine reference) {
      mWeakReference = new WeakReference<>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
      // The engine may already be collected. In that case the message is dropped.
      Engine engine = mWeakReference.get();
      if (engine != null) {
        switch (msg.what) {
          case MSG_UPDATE_TIME:
            engine.handleUpdateTimeMessage();
            break;
        }
      }
    }
  }

  /**
   * Watch Face engine
   */
  private class Engine extends CanvasWatchFaceService.Engine implements DataApi.DataListener,
                                                                        MessageApi.MessageListener,
                                                                        GoogleApiClient.ConnectionCallbacks,
                                                                        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Update rate in milliseconds for interactive mode.
     */
    private final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(getResources().getInteger(R.integer.inner_config_interactive_update_rate_sec));

    /**
     * Update duration in milliseconds for leaving ambient mode.
     * @see Engine#onAmbientModeChanged(boolean)
     */
    private final long LEAVE_AMBIENT_ANIMATION_DURATION_MS = TimeUnit.MILLISECONDS.toMillis(getResources().getInteger(R.integer.inner_config_leave_ambient_animation_duration_ms));

    /**
     * Handler to update the time periodically in interactive or ambient mode.
     */
    final Handler mUpdateTimeHandler = new EngineHandler(this);

    /**
     * Watch face drawer.
     */
    WatchfaceDrawer mDrawer;

    /**
     * User configuration.
     */
    UserConfiguration mConfiguration;

    /**
     * Screen min dimension (width X height).
     */
    int mScreenMinDimen;

    /**
     * Ambient foreground paint.
     */
    Paint mAmbientPaint;

    /**
     * Background paint.
     */
    Paint mBackgroundPaint;

    /**
     * Google API client.
     * @see Engine#onConnected(Bundle) and {@link Engine#onConnectionFailed(ConnectionResult)}
     */
    GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(GlowWatchFaceService.this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Wearable.API)
            .build();

    /**
     * List of nodes (mobile and/or other wear devices).
     */
    List<Node> mNodesList;

    /**
     * Calendar instance.
     */
    Calendar mCalendar;

    /**
     * Is the service in ambient mode ?
     */
    boolean mAmbient;

    /**
     * Delay for updating the time (depends on ambient mode animation).
     */
    long mTimeUpdateDelayMs;

    /**
     * Glow intensity (in interactive mode).
     */
    int mGlowIntensity = 1;

    /**
     * Current glow intensity of the leaving ambient mode animation.
     */
    int mGlowAnimationIntensity = 1;

    /**
     * Is the device low bit ambient ?
     */
    boolean mLowBitAmbient;

    /**
     * Is the timezone receiver registered (change time zone) ?
     */
    boolean mRegisteredTimeZoneReceiver = false;

    /**
     * Is the battery receiver registered (wear battery level) ?
     */
    boolean mRegisteredWearBatteryReceiver = false;

    /**
     * Is the draw() method called for the first time ? (setup some values)
     */
    boolean mFirstTimeDrawCalled = true;

    /**
     * Is the device round ? (or square ?)
     */
    boolean mIsRound = true;

    /**
     * Is the device format (round or square) sent to the mobile application ?
     */
    boolean mIsRoundSent = false;

    /**
     * Is the leaving ambient mode animation running ?
     */
    boolean mLeavingAmbientAnimationRunning = false;

    /**
     * Was every data (settings, params...) were received ?
     */
    boolean mAllDataReceived = false;

    /**
     * Should the list of installed applications be put into the user configuration ?
     */
    private boolean mApplicationsListUpdateRequested;

    /**
     * Current tap count (for actions on multiple taps on screen).
     * @see android.support.wearable.watchface.WatchFaceService#TAP_TYPE_TAP
     */
    private int mTapCounter = 0;

    /**
     * Sets the goal number of taps before the {@link #handleActionOnMultipleTaps()} method is to be called.
     * @see Engine#mTapRunnable and {@link #handleActionOnMultipleTaps()}
     */
    private int mTapGoal;

    /**
     * Timeout (in ms) between taps, before the number of taps is reset.
     * @see android.support.wearable.watchface.WatchFaceService#TAP_TYPE_TAP
     */
    private int mTapDurationMs;

    /**
     * Broadcast receiver when the timezone is changed.
     */
    final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        mCalendar.setTimeZone(TimeZone.getDefault());
      }
    };

    /**
     * Broadcast receiver for wear (android device) battery info.
     * @see Intent#ACTION_BATTERY_CHANGED
     * @see Engine#onConnected(Bundle)
     */
    final BroadcastReceiver mWearBatteryReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Level 45 of scale 100 gives 0.45, stored below as 45. If both extras are missing, -1 /
        // -1 gives 1.0, which is stored as 100.
        float batteryPct = level / (float) scale;

        Logger.i(TAG, "mWearBatteryReceiver.level = " + batteryPct);

        mConfiguration.setWearBatteryLevel(Math.round(100 * batteryPct));

        // Each local battery change also asks the paired nodes for the mobile battery level.
        // mNodesList is only filled once onConnected has resolved the nodes.
        WatchFaceUtils.sendMessage(mNodesList, mGoogleApiClient, ConfigurationKeys.PATH_REQUEST_MOBILE_BATTERY, null);
      }
    };

    @Override
    public void onCreate(SurfaceHolder holder) {
      super.onCreate(holder);

      mTimeUpdateDelayMs = INTERACTIVE_UPDATE_RATE_MS;

      // Tap events must be accepted for onTapCommand to receive TAP_TYPE_TAP.
      setWatchFaceStyle(new WatchFaceStyle.Builder(GlowWatchFaceService.this)
              .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
              .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
              .setShowSystemUiTime(false)
              .setAcceptsTapEvents(true)
              .build());

      Resources resources = GlowWatchFaceService.this.getResources();
      mTapGoal = resources.getInteger(R.integer.config_tap_for_app_number);
      mTapDurationMs = resources.getInteger(R.integer.config_tap_for_app_timeout_ms);

      mCalendar = Calendar.getInstance();

      // Creates Paint objects.
      createPaintObjects();

      // Init configuration.
      mConfiguration = new UserConfiguration(GlowWatchFaceService.this, mGoogleApiClient, new DataMap());

      mApplicationsListUpdateRequested = true;
    }

    /**
     * Creates all Paint objects, using their default values.
     */
    private void createPaintObjects() {
      // Init default Paint objects.
      // Background.
      mBackgroundPaint = new Paint();
      mBackgroundPaint.setColor(ContextCompat.getColor(GlowWatchFaceService.this, R.color.color_default_background));

      // Ambient.
      mAmbientPaint = new Paint();
      mAmbientPaint.setColor(ContextCompat.getColor(GlowWatchFaceService.this, R.color.config_default_glow_color_ambient));
    }

    @Override
    public void onDestroy() {
      // Stops the update chain so no message runs after the engine is destroyed.
      mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
      super.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
      super.onVisibilityChanged(visible);

      if (visible) {
        // Connect to Play Services.
        mGoogleApiClient.connect();

        registerReceivers();

        // Update time zone in case it changed while we weren't visible.
        mCalendar.setTimeZone(TimeZone.getDefault());
      }
      else {
        unregisterReceivers();

        // Disconnect from Play Services.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
          // Paired with addListener in onConnected. The listener is removed only while connected,
          // and each reconnect adds it again.
          Wearable.DataApi.removeListener(mGoogleApiClient, this);
          mGoogleApiClient.disconnect();
        }
      }

      // The timer only runs while the watchface is visible.
      updateTimer();
    }

    /**
     * Registers the battery (wear device) and timezone receivers.
     */
    private void registerReceivers() {
      // The flags keep registration and unregistration paired. Android throws when unregistering a
      // receiver that is not registered.
      if (!mRegisteredTimeZoneReceiver) {
        mRegisteredTimeZoneReceiver = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        GlowWatchFaceService.this.registerReceiver(mTimeZoneReceiver, filter);
      }

      if (!mRegisteredWearBatteryReceiver) {
        mRegisteredWearBatteryReceiver = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        GlowWatchFaceService.this.registerReceiver(mWearBatteryReceiver, filter);
      }
    }

    /**
     * Unregisters the battery (wear device) and timezone receivers.
     */
    private void unregisterReceivers() {
      if (mRegisteredTimeZoneReceiver) {
        mRegisteredTimeZoneReceiver = false;
        GlowWatchFaceService.this.unregisterReceiver(mTimeZoneReceiver);
      }

      if (mRegisteredWearBatteryReceiver) {
        mRegisteredWearBatteryReceiver = false;
        GlowWatchFaceService.this.unregisterReceiver(mWearBatteryReceiver);
      }
    }

    @Override
    public void onApplyWindowInsets(WindowInsets insets) {
      super.onApplyWindowInsets(insets);

      mIsRound = insets.isRound();

      Logger.v(TAG, "onApplyWindowInsets.isRound = " + insets.isRound() + " (API connected = " + mGoogleApiClient.isConnected() + ")");

      // The round or square format is pushed once, and only over a connected client. Insets that
      // arrive earlier are covered by the startup default for WEAR_FORMAT_SETTING, which uses
      // mIsRound.
      if (mGoogleApiClient.isConnected() && !mIsRoundSent) {
        // Send this information to the mobile side.
        mConfiguration.setWearFormat(insets.isRound());

        mIsRoundSent = true;
      }
    }

    @Override
    public void onPropertiesChanged(Bundle properties) {
      super.onPropertiesChanged(properties);
      mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
    }

    @Override
    public void onTimeTick() {
      Logger.v(TAG, "onTimeTick");
      super.onTimeTick();

      // Set the time.
      long now = System.currentTimeMillis();
      mCalendar.setTimeInMillis(now);

      // Give the watchface and its elements the current time.
      mDrawer.setCurrentTime(mCalendar);

      // In ambient mode this tick is the only redraw trigger besides the timer.
      invalidate();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
      super.onAmbientModeChanged(inAmbientMode);
      if (mAmbient != inAmbientMode) {
        mAmbient = inAmbientMode;

        // The animation runs only when waking from ambient mode with a glow of at least one
        // pixel. Entering ambient mode, or a smaller glow, resets the animation state and the
        // interactive rate.
        if (!mAmbient && mGlowIntensity > 0) {
          // Leaving ambient mode => animating.
          mLeavingAmbientAnimationRunning = true;
          // Integer division: each animation step waits for the total duration divided by the
          // number of glow steps, so the whole ramp takes roughly the configured duration. For
          // example, 500 ms with mGlowIntensity 10 gives 50 ms per step. mGlowIntensity must be
          // non-zero here.
          mTimeUpdateDelayMs = LEAVE_AMBIENT_ANIMATION_DURATION_MS / mGlowIntensity;
        }
        else {
          mGlowAnimationIntensity = 1;
          mLeavingAmbientAnimationRunning = false;
          mTimeUpdateDelayMs = INTERACTIVE_UPDATE_RATE_MS;
        }
      }

      // Called even when the mode did not change, so a new mTimeUpdateDelayMs takes effect
      // immediately rather than after the previously scheduled delay.
      updateTimer();
    }

    @Override
    public void onTapCommand(int tapType, int x, int y, long eventTime) {
      switch (tapType) {
        case TAP_TYPE_TAP:
          // Taps are only counted when an application is configured: neither empty nor the "no
          // application" entry.
          if (!mConfiguration.getTapsForAppApplication().equals("") && !mConfiguration.getTapsForAppApplication().equals(getString(R.string.setting_name_no_application))) {
            handleTapForApp();
          }
          break;

        case TAP_TYPE_TOUCH:
        case TAP_TYPE_TOUCH_CANCEL:
        default:
          // Do nothing for these other tap types.
          break;
      }
    }

    /**
     * Handles the counting of a tap for action on multiple taps.
     * @see android.support.wearable.watchface.WatchFaceService#TAP_TYPE_TAP
     */
    private void handleTapForApp() {
      // Cancels the pending reset so the timeout is measured from the latest tap, not the first.
      mUpdateTimeHandler.removeCallbacks(mTapRunnable);
      // Completes the sequence on the goal-th tap. With a goal of 3, the first two taps raise the
      // counter to 1 and 2, and the third tap sees 2 >= 2, resets it and fires. A goal of 1 or
      // less fires on every tap.
      if (mTapCounter >= mTapGoal - 1) {
        mTapCounter = 0;
        // The user has completed the tap sequence.
        handleActionOnMultipleTaps();
      }
      else {
        mTapCounter++;
        // If no further tap arrives within mTapDurationMs, mTapRunnable sets the counter back to
        // 0.
        mUpdateTimeHandler.postDelayed(mTapRunnable, mTapDurationMs);
      }
    }

    /**
     * Runnable that resets the tap count if the sequence of taps does
     * not complete within the {@link Engine#mTapDurationMs} timeout period.
     * @see android.support.wearable.watchface.WatchFaceService#TAP_TYPE_TAP
     */
    private Runnable mTapRunnable = new Runnable() {
      @Override
      public void run() {
        mTapCounter = 0;
      }
    };

    /**
     * Starts the configured application when the user executed a specific number of taps.
     * @see Engine#mTapGoal
     */
    private void handleActionOnMultipleTaps() {
      String application = mConfiguration.getTapsForAppApplication();
      if (application != null && !application.equals("")) {
        PackagesUtils.findApplicationByName(GlowWatchFaceService.this, application, new PackagesUtils.ApplicationFetcherListener() {
          @Override
          public void onApplicationListReady(List<PackagesUtils.Application> applicationList) {
            // Do nothing callback.
          }

          @Override
          public void onApplicationReady(PackagesUtils.Application application) {
            // The application may not be found or may have no start intent. Then the taps do
            // nothing.
            if (application != null && application.getStartIntent() != null) {
              GlowWatchFaceService.this.startActivity(application.getStartIntent());
            }
          }
        });
      }
    }

    /**
     * Called for the first time when the draw method is to be called.
     * Normally called only one time (by service creation).
     *
     * @param bounds The bounds.
     */
    private void onFirstTimeDrawCalled(Rect bounds) {
      // Get values for scaling.
      mScreenMinDimen = Math.min(bounds.width(), bounds.height());

      mConfiguration.setWearDimensions(mScreenMinDimen);

      // The drawer is sized once from the first bounds it receives.
      mDrawer = new WatchfaceDrawer(GlowWatchFaceService.this, mScreenMinDimen);

      mFirstTimeDrawCalled = false;
    }

    @Override
    public void onDraw(Canvas canvas, Rect bounds) {

      if (mFirstTimeDrawCalled) {
        onFirstTimeDrawCalled(bounds);
      }

      // Until a configuration has been applied, only the default background is drawn.
      if (!mAllDataReceived) {
        canvas.drawColor(ContextCompat.getColor(GlowWatchFaceService.this, R.color.color_default_background));
      }
      else {
        mDrawer.draw(canvas, mAmbient);
      }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
      Logger.d(TAG, "onConnected");

      Wearable.DataApi.addListener(mGoogleApiClient, this);
      Wearable.MessageApi.addListener(mGoogleApiClient, this);

      updateConfigDataItemAndUiOnStartup();

      // Request nodes connected.
      WatchFaceUtils.resolveNodes(mGoogleApiClient, new WatchFaceUtils.NodesListener() {
        @Override
        public void onNodesReady(List<Node> nodesList) {
          // Kept for the battery receiver, which messages these nodes.
          mNodesList = nodesList;
          mConfiguration.setNodeList(nodesList);

          // Request updated battery level (mobile side).
          WatchFaceUtils.sendMessage(nodesList, mGoogleApiClient, ConfigurationKeys.PATH_REQUEST_MOBILE_BATTERY, null);
        }
      });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
      Logger.d(TAG, "onConnectionFailed");
    }

    @Override
    public void onConnectionSuspended(int reason) {
      Logger.d(TAG, "onConnectionSuspended");
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
      Logger.d(TAG, "onDataChanged.dataEvents = " + dataEvents);

      for (DataEvent dataEvent : dataEvents) {
        // Deleted items are ignored. Only changes to the config path update the watch face.
        if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
          DataItem dataItem = dataEvent.getDataItem();
          if (dataItem.getUri().getPath().equals(ConfigurationKeys.PATH_WITH_FEATURE)) {
            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
            DataMap config = dataMapItem.getDataMap();

            Logger.d(TAG, "onDataChanged.dataItem updated : " + config);

            // Update configuration.
            mConfiguration.updateDataMap(config);

            // Overwrite keys in the stored configuration data map.
            WatchFaceUtils.overwriteKeysInConfigDataMap(mGoogleApiClient, config);

            // Update the watchface UI.
            updateUiForConfigDataMap(config);
          }
        }
      }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
      // A setting changed on the phone: written into the config item, whose change redraws.
      if (messageEvent.getPath().equals(ConfigurationKeys.PATH_COMPANION_CHANGES)) {
        WatchFaceUtils.overwriteKeysInConfigDataMap(mGoogleApiClient, DataMap.fromByteArray(messageEvent.getData()));
      }
    }

    private void updateConfigDataItemAndUiOnStartup() {
      WatchFaceUtils.fetchConfigDataMap(mGoogleApiClient, new WatchFaceUtils.FetchConfigDataMapCallback() {
        @Override
        public void onConfigDataMapFetched(DataMap startupConfig) {
          // If the DataItem hasn't been created yet or some keys are missing,
          // use the default values.
          setDefaultValuesForMissingConfigKeys(startupConfig);
          // Order matters: missing keys are filled first, then the app list is added, then the
          // configuration is updated, the completed map is written back to the data item, and
          // finally the UI is refreshed.
          checkForConfigUpdateRequests(startupConfig);
          mConfiguration.updateDataMap(startupConfig);

          WatchFaceUtils.putConfigDataItem(mGoogleApiClient, startupConfig);

          updateUiForConfigDataMap(startupConfig);
        }
      });
    }

    private void checkForConfigUpdateRequests(DataMap config) {
      if (mApplicationsListUpdateRequested) {
        // The installed application list is attached once per engine creation. The request flag is
        // set in onCreate.
        config.putStringArray(MainSettingsEnum.AVAILABLE_APPLICATIONS.getDataKey(), PackagesUtils.getInstalledApplicationsNames(GlowWatchFaceService.this));
        mApplicationsListUpdateRequested = false;
      }
    }

    /**
     * Sets default values for keys which are missing (for settings and params).
     * @param config The configuration map.
     */
    private void setDefaultValuesForMissingConfigKeys(DataMap config) {
      for (MainSettingsEnum setting : MainSettingsEnum.values()) {
        if (!config.containsKey(setting.getDataKey())) {
          Logger.d(TAG, "setDefaultValuesForMissingConfigKeys.key=" + setting.getDataKey());
          if (setting.getType() == ConfigurationKeys.SettingType.COLOR) {
            config.putInt(setting.getDataKey(), ContextCompat.getColor(GlowWatchFaceService.this, setting.getDefaultValue()));
          }
          else if (setting.getType() == ConfigurationKeys.SettingType.INNER) {
            // Each of these inner values is only filled when it is known: the format if it has not
            // been sent yet, and the dimension once the first draw has measured it. Otherwise the
            // key stays absent.
            if (setting == MainSettingsEnum.WEAR_FORMAT_SETTING && !mIsRoundSent) {
              config.putInt(setting.getDataKey(), mIsRound ? 1 : 0);
            }
            else if (setting == MainSettingsEnum.WEAR_DIMENSION_SETTING && mScreenMinDimen > 0) {
              config.putInt(setting.getDataKey(), mScreenMinDimen);
            }
            else if (setting == MainSettingsEnum.WEAR_BATTERY_LEVEL){
              IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
              // Registering a null receiver only returns the current sticky battery intent.
              // Nothing is registered, so nothing needs unregistering.
              Intent batteryStatus = GlowWatchFaceService.this.registerReceiver(null, ifilter);

              if (batteryStatus != null) {
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);

                // Multiplies before dividing so integer division keeps the percentage. Level 7 of
                // scale 8 gives 87, not 0. The fallback extras (0 and 1) give 0.
                int percent = (level * 100) / scale;

                config.putInt(setting.getDataKey(), percent);
              }
            }
            else if (setting == MainSettingsEnum.MOBILE_BATTERY_LEVEL) {
              config.putInt(setting.getDataKey(), setting.getDefaultValue());
            }
          }
          else if (setting.getType() == ConfigurationKeys.SettingType.APPLICATIONS) {
            config.putStringArray(setting.getDataKey(), new String[0]);
          }
          else if (setting.getType() == ConfigurationKeys.SettingType.APPLICATION) {
            config.putString(setting.getDataKey(), getString(setting.getDefaultValue()));
          }
          else if (setting.getDefaultValue() > 0){
            config.putInt(setting.getDataKey(), getResources().getInteger(setting.getDefaultValue()));
          }
        }
      }
    }

    /**
     * Updates the UI for all config keys.
     * @param config The configuration DataMap.
     */
    private void updateUiForConfigDataMap(final DataMap config) {
      Logger.vvv(TAG, "updateUiForConfigDataMap.config=" + config);

      final Set<String> keys = config.keySet();
      boolean uiInvalidationNeeded = false;
      for (String key : keys) {
        if (config.containsKey(key)) {
          Object value = config.get(key);
          // Only integer values drive the UI. String and string-array settings are kept in the
          // configuration only.
          if (value instanceof Integer) {
            boolean invalidate = updateUiForKey(key, (Integer) value);
            if (invalidate) {
              uiInvalidationNeeded = true;
            }
          }
        }
      }

      // Set after the first configuration is applied, even when no key changed the UI, so onDraw
      // switches from the plain background to the drawer.
      if (!mAllDataReceived) {
        mAllDataReceived = true;
      }

      if (uiInvalidationNeeded) {
        invalidate();
      }
    }

    /**
     * Applies one integer setting to the drawer. Size settings are per-mille of the screen, so 250
     * becomes a ratio of 0.25. Returns true only when the key maps to a drawn element. This needs
     * mDrawer to exist, which happens on the first onDraw.
     */
    private boolean updateUiForKey(String configKey, int intValue) {
      Logger.d(TAG, "updateUiForKey.configKey=" + configKey + ", value=" + intValue);

      if (configKey.equals(MainSettingsEnum.GLOW_COLOR_SETTING.getDataKey())) {
        mDrawer.setGlowColor(intValue);
      }
      else if (configKey.equals(MainSettingsEnum.DEFAULT_ANGLE_SETTING.getDataKey())) {
        mDrawer.setDefaultAngle(intValue);
      }
      else if (configKey.equals(MainSettingsEnum.GLOW_INTENSITY_SETTING.getDataKey())) {
        // Converts the per-mille setting into a blur radius in pixels, scaled to the screen. For
        // example, a 400 px screen with a value of 25 gives 10. This needs mScreenMinDimen from
        // the first draw; before that it yields 0.
        mGlowIntensity = (int) (mScreenMinDimen * intValue / 1000f);
        mDrawer.setGlowIntensityRatio(intValue / 1000f);
      }
      else if (configKey.equals(MainSettingsEnum.PIN_DIAMETER_SETTING.getDataKey())) {
        mDrawer.setPinDiameterRatio(intValue / 1000f);
      }
      else if (configKey.equals(MainSettingsEnum.EDGE_OUTER_DIAMETER_SETTING.getDataKey())) {
        mDrawer.setEdgeOuterDiameterRatio(intValue / 1000f);
      }
      else if (configKey.equals(MainSettingsEnum.EDGE_INNER_DIAMETER_SETTING.getDataKey())) {
        mDrawer.setEdgeInnerDiameterRatio(intValue / 1000f);
      }
      else if (configKey.equals(MainSettingsEnum.EDGE_STROKE_SETTING.getDataKey())) {
        mDrawer.setEdgeStrokeRatio(intValue / 1000f);
      }
      else if (configKey.equals(MainSettingsEnum.MINUTE_HAND_LENGTH_SETTING.getDataKey())) {
        mDrawer.setMinutesHandLengthRatio(intValue / 1000f);
      }
      else if (configKey.equals(MainSettingsEnum.MINUTE_HAND_WIDTH_SETTING.getDataKey())) {
        mDrawer.setMinutesHandWidthRatio(intValue / 1000f);
      }
      else if (configKey.equals(MainSettingsEnum.MINUTE_HAND_ASPECT_SETTING.getDataKey())) {
        mDrawer.setMinutesHandAspectRatio(intValue / 1000f);
      }
      else if (configKey.equals(MainSettingsEnum.MINUTE_HAND_STROKE_SETTING.getDataKey())) {
        mDrawer.setMinutesHandStrokeRatio(intValue / 1000f);
      }
      else if (configKey.equals(MainSettingsEnum.HOUR_HAND_LENGTH_SETTING.getDataKey())) {
        mDrawer.setHoursHandLengthRatio(intValue / 1000f);
      }
      else if (configKey.equals(MainSettingsEnum.HOUR_HAND_WIDTH_SETTING.getDataKey())) {
        mDrawer.setHoursHandWidthRatio(intValue / 1000f);
      }
      else if (configKey.equals(MainSettingsEnum.HOUR_HAND_ASPECT_SETTING.getDataKey())) {
        mDrawer.setHoursHandAspectRatio(intValue / 1000f);
      }
      else if (configKey.equals(MainSettingsEnum.HOUR_HAND_STROKE_SETTING.getDataKey())) {
        mDrawer.setHoursHandStrokeRatio(intValue / 1000f);
      }
      else {
        // No UI element depends on this key.
        return false;
      }

      return true;
    }

    /**
     * Starts the mUpdateTimeHandler timer if it should be running and isn't currently
     * or stops it if it shouldn't be running but currently is.
     */
    private void updateTimer() {
      // Drops any queued update first, so repeated calls never leave two update chains running in
      // parallel.
      mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
      if (shouldTimerBeRunning()) {
        // Fires one update at once. handleUpdateTimeMessage then schedules each following one.
        mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
      }
    }

    /**
     * Returns whether the mUpdateTimeHandler timer should be running.
     * @return Returns true only when the watch face is visible.
     */
    private boolean shouldTimerBeRunning() {
      // Visibility alone decides this, so the timer also runs in ambient mode, at the interactive
      // delay.
      return isVisible();
    }

    /**
     * Updates the time
     */
    private void handleUpdateTimeMessage() {
      Logger.vvv(TAG, "handleUpdateTimeMessage");

      // Set the time.
      long now = System.currentTimeMillis();
      mCalendar.setTimeInMillis(now);

      // While leaving ambient mode, the blur radius grows by one pixel per update until it reaches
      // mGlowIntensity. The update after that ends the animation and restores the interactive
      // rate.
      if (mLeavingAmbientAnimationRunning && mGlowAnimationIntensity < mGlowIntensity) {
        // Keeps updating UI for increasing glow animation.
        mGlowAnimationIntensity++;

        mDrawer.setGlow(mGlowAnimationIntensity > 0 ? new BlurMaskFilter(mGlowAnimationIntensity, BlurMaskFilter.Blur.SOLID) : null);
      }
      else if (mLeavingAmbientAnimationRunning) {
        // Stops animation and updating.
        mGlowAnimationIntensity = 1;
        mLeavingAmbientAnimationRunning = false;
        mTimeUpdateDelayMs = INTERACTIVE_UPDATE_RATE_MS;
      }

      // The time is not handed to the drawer while the glow animates, so the hands stay still
      // until the animation ends.
      if (!mLeavingAmbientAnimationRunning) {
        // Give the watchface and its elements the current time.
        mDrawer.setCurrentTime(mCalendar);
      }

      invalidate();

      // The message re-posts itself only while visible. Once hidden, the chain stops until
      // updateTimer starts it again.
      if (shouldTimerBeRunning()) {
        long timeMs = System.currentTimeMillis();
        // Rounds the next update up to the next multiple of mTimeUpdateDelayMs on the wall clock,
        // so updates land on steady boundaries instead of drifting by the processing time. For
        // example, with a 1000 ms delay at now = 12,345 ms, delayMs = 1000 - 345 = 655, and the
        // update fires at 13,000. mTimeUpdateDelayMs must be non-zero for the modulo.
        long delayMs = mTimeUpdateDelayMs - (timeMs % mTimeUpdateDelayMs);
        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
      }
    }

  } // End of inner Engine class
}
