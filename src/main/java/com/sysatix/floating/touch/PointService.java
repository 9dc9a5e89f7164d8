/*
 * Runs the floating-touch overlay as a StandOut window service and routes every touch, key and
 * system event to one of its three windows. A touch on the point goes through onTouchBody, which
 * arms the tap and long-press runnables, then onTouchUp, which uses handler message 1 to detect a
 * double tap, then animateSnap, which docks the point to a screen edge using the fling velocity
 * recorded by onFling. The point position is saved per orientation in AppSettings, and
 * layoutPanelMenus centres the panel on it. Pie item clicks come back through accept and reject. A
 * repeating top-app check hides the point over selected packages and brings it back through the
 * hidden-notification intent. settings and handler are created in onCreate, and nearly every
 * method reads them, so none of these may run before onCreate.
 */
package com.sysatix.floating.touch;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysatix.floating.touch.ads.BannerAds;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.android.gms.ads.AdListener;
import com.solo.adsdk.AdsManager;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * Service behind the floating point. Window 0 is the point, window 1 the panel of three pie pages,
 * and window 2 the recent-task list, as inflated in createAndAttachView.
 */
public class PointService extends StandOutWindow implements
        ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener, View.OnClickListener, Reloadable,
        PanelRefreshable, PieItemFilter, BatteryListener, ConfigChangeListener {
    
    /**
     * Ad unit ids passed with a second id string to AdsManager.init in onCreate.
     */
    public static final String[] adIds = { "664" };

    /**
     * AP state constants read from WifiManager by reflection in loadWifiApStates; -1 until loaded.
     */
    private static int apStateFailed = -1;

    /**
     * Read in the same try block as apStateFailed, so if an earlier field lookup throws, this and
     * every later constant stays -1, and loadWifiApStates only tries again while apStateFailed is
     * still -1.
     */
    private static int apStateDisabling = -1;

    private static int apStateDisabled = -1;

    /**
     * Package-private, unlike the failed, disabling and disabled constants, so code elsewhere in
     * the package can compare against it; it holds -1 until loadWifiApStates succeeds.
     */
    static int apStateEnabling = -1;

    static int apStateEnabled = -1;

    /**
     * Created in onCreate and null before it. The what codes posted from this class are 1
     * (double-tap window), 2 (posted 3 s after release), 3 (auto-show delay), 4 (package change),
     * 5 (status bar), 7 (Wi-Fi check), 8 (top-app check) and 9 (delayed panel layout).
     */
    PointServiceHandler handler;

    /**
     * Built lazily by scheduleLongClick and posted on pointIcon, so cancelLongPress must remove it
     * from that same view.
     */
    private LongPressChecker longPressRunnable;

    /**
     * Built on the first ACTION_DOWN and posted on pointIcon after the tap timeout; cancelTap
     * removes it and clears pressed.
     */
    private TapChecker tapRunnable = null;

    /**
     * Replaced each time window 1 is built in createAndAttachView.
     */
    private PointPagerAdapter pagerAdapter;

    /**
     * The AppSettings singleton, assigned in onCreate; the position, docking, panel and action
     * lookups all go through it.
     */
    AppSettings settings;

    /**
     * Written by onFling, read by animateSnap, zeroed in onTouchUp and swapped in
     * onConfigurationChanged, because after a rotation the old horizontal axis is the new vertical
     * one.
     */
    float flingVelocityX, flingVelocityY;

    /**
     * Items stored under key -1, loaded by reloadPieItems together with the lists under -2 and -3.
     */
    ArrayList<FloatingItem> pieItemsFirst;

    /**
     * Items stored under key -2; reloaded whenever window 1 is refreshed.
     */
    ArrayList<FloatingItem> pieItemsSecond;

    /**
     * Items stored under key -3; reloaded whenever window 1 is refreshed.
     */
    ArrayList<FloatingItem> pieItemsThird;

    /**
     * Pies for pager pages 0, 1 and 2, as getCurrentPie maps them. They are null until set, so the
     * broadcast, battery and lookup paths check them first.
     */
    PieMenu pieMenuLeft, pieMenuCenter, pieMenuRight;

    /**
     * Collapse item built once by getCenterItem and reused for every folder that is opened.
     */
    private PieItem centerItem;

    /**
     * Read once in onCreate; when false, checkOnlineUpdate does nothing.
     */
    private boolean updateEnabled = false;

    /**
     * Last package seen by updateTopAppState. The point is hidden only when this changes to a
     * selected package, and cancelTopRunningTask resets it to null so the next check can hide
     * again.
     */
    private String currentTopApp = null;

    /** Set when the point was hidden by the user */
    private boolean pointHidden = false;

    /**
     * Cleared on each press by scheduleLongClick; while set, onTouchUp does not count the release
     * as a tap.
     */
    boolean longPressed;

    /**
     * Set on ACTION_DOWN and cleared by cancelTap or a counted tap; onTouchUp treats a release as
     * a tap only while this is true.
     */
    boolean pressed;

    /**
     * Icon shown at rest; loaded by refreshPointIcon and restored on every release.
     */
    private Drawable normalIcon;

    /**
     * Icon shown while a finger is down on the point.
     */
    private Drawable pressedIcon;

    /**
     * Created once for window 0 and fed every point touch; this class only uses it to get fling
     * velocities through onFling.
     */
    private GestureDetector gestureDetector;

    /**
     * Alpha animator for the point; a running one is cancelled before a new one starts, so two
     * never fight over pointAlpha.
     */
    private ValueAnimator colorAnimator;

    /**
     * Pager of window 1; assigned in createAndAttachView and used by the panel layout, clamping
     * and current-pie lookups.
     */
    private ViewPager pager;

    /**
     * One-pixel-wide, full-height system overlay created lazily by expandStatusbar, with a
     * PointLayoutListener attached each time it is added.
     */
    View fullscreenCheckView;

    /**
     * Layout for fullscreenCheckView, reused across adds; FLAG_FORCE_NOT_FULLSCREEN is cleared
     * before every add.
     */
    WindowManager.LayoutParams fullscreenCheckParams;

    /**
     * Compared by identity in onClick, so it must be the view inflated for the current window 1.
     */
    private View panelCloseView;
    private View recentView;

    /**
     * flingThreshold is a twelfth of the platform's maximum fling speed; horizontal flings only
     * need half of it. For example, a maximum of 8000 px/s gives 666 and 333.
     */
    private int flingThreshold, halfFlingThreshold;

    /**
     * 0 until the panel dimensions are first loaded in getParams.
     */
    int panelSize;

    /**
     * Pixel size for pie item views; set when window 1 is built, and getCenterItem bakes in
     * whatever value it holds at its first call.
     */
    private int panelItemSize;

    /**
     * Minimum gap between the panel and the pager parent's edges, loaded with panelSize.
     */
    private int panelMinMargin;

    /**
     * Banner host inside window 1; its bottom edge also acts as a floor for the panel's top margin
     * in layoutPanelMenus.
     */
    private ViewGroup adContainer;

    /**
     * Square bound in pixels applied to each recent-task app icon.
     */
    private int iconSize;

    /**
     * Reused list of the recent tasks shown in window 2, cleared and refilled on every build.
     */
    private List recentTasks;

    /**
     * Registered in onCreate for network-state and screen on/off broadcasts and unregistered in
     * onDestroy.
     */
    private ScreenReceiver screenReceiver;

    /**
     * Remembers that setWifiApEnabled turned Wi-Fi off, so disabling the hotspot turns Wi-Fi back
     * on exactly once.
     */
    private boolean wifiDisabledByAp = false;

    private AdListener adListener = new PointAdListener(this);

    ImageView pointIcon;

    /**
     * Seeded from PowerManager in onCreate; the top-app check only starts while this is true.
     */
    boolean screenOn = true;

    /**
     * True while the panel was opened through SHOW_WIDGET_PANEL; layoutPanelMenus then centres the
     * panel instead of placing it at the point. Hiding or closing window 1 clears it.
     */
    private boolean widgetPanelShown = false;

    /**
     * Current point alpha from 0 to 255 and the start value of the next alpha animation; a touch
     * forces it to 255.
     */
    int pointAlpha = 255;

    /**
     * Scales the icon's intrinsic width by the size setting, which maps 50 to 1×. For a 100 px
     * icon, size 50 gives 100, size 100 gives 150 and size 0 gives 50.
     */
    public static int getPointSize(Drawable pointIcon) {
        int width = pointIcon.getIntrinsicWidth();
        return (int) (width * ((AppSettings.getInstance().getSize() - 50) / 100.0F) + width);
    }

    /**
     * Return Icon Drawable by current Icon Id and IconType
     */
    public static Drawable loadIcon(Context context, boolean pressed) {
        return loadIconDrawable(context, AppSettings.getInstance().getPointId(), AppSettings.getInstance().getPointIdType(), pressed);
    }

    /**
     * Type 0 loads a built-in resource chosen by id, and type 1 loads a normal/pressed bitmap pair
     * from the database. Any other type returns null.
     */
    public static Drawable loadIconDrawable(Context context, long id, int type,
            boolean pressed) {
        Drawable drawable = null;
        switch (type) {
            case 0:
                int res = pressed ? getPressedIconRes(id) : getNormalIconRes(id);
                drawable = context.getResources().getDrawable(
                        res);
                break;
            case 1:
                BitmapPair pair = FloatingApp.database.getPointIcon(id);
                Bitmap bitmap = pressed ? pair.pressedBitmap : pair.normalBitmap;
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                break;
        }
        return drawable;
    }

    /**
     * Ids 1 to 10 select a themed highlight resource; every other id, including 0 and values that
     * overflow the int cast, falls back to the default one.
     */
    private static int getPressedIconRes(long id) {
        int drawableId = R.drawable.ic_floater_hl;
        switch ((int) id) {
            case 1:
                drawableId = R.drawable.ic_floater_clover_hl;
                break;
            case 2:
                drawableId = R.drawable.ic_floater_american_hl;
                break;
            case 3:
                drawableId = R.drawable.ic_floater1_hl;
                break;
            case 4:
                drawableId = R.drawable.ic_floater2_hl;
                break;
            case 5:
                drawableId = R.drawable.ic_floater3_hl;
                break;
            case 6:
                drawableId = R.drawable.ic_floater_iphone_hl;
                break;
            case 7:
                drawableId = R.drawable.ic_floater_superman_hl;
                break;
            case 8:
                drawableId = R.drawable.ic_floater_ironman_hl;
                break;
            case 9:
                drawableId = R.drawable.ic_floater_xmas_1_hl;
                break;
            case 10:
                drawableId = R.drawable.ic_floater_xmas_2_hl;
                break;
        }
        return drawableId;
    }

    /**
     * Same id mapping as getPressedIconRes, but returning the resting-state resources; unknown ids
     * fall back to the default icon.
     */
    private static int getNormalIconRes(long id) {
        int drawableId = R.drawable.ic_floater_nor;
        switch ((int) id) {
            case 1:
                drawableId = R.drawable.ic_floater_clover;
                break;
            case 2:
                drawableId = R.drawable.ic_floater_american;
                break;
            case 3:
                drawableId = R.drawable.ic_floater1_nor;
                break;
            case 4:
                drawableId = R.drawable.ic_floater2_nor;
                break;
            case 5:
                drawableId = R.drawable.ic_floater3_nor;
                break;
            case 6:
                drawableId = R.drawable.ic_floater_iphone;
                break;
            case 7:
                drawableId = R.drawable.ic_floater_superman;
                break;
            case 8:
                drawableId = R.drawable.ic_floater_ironman_nor;
                break;
            case 9:
                drawableId = R.drawable.ic_floater_xmas_1_nor;
                break;
            case 10:
                drawableId = R.drawable.ic_floater_xmas_2_nor;
                break;
        }
        return drawableId;
    }

    /**
     * Maps a 0–100 percentage linearly onto 64–256 and caps the result at 255, so the point never
     * drops below a quarter of full opacity. For example, 0 gives 64, 50 gives 160 and 100 gives
     * 255.
     */
    public static int toAlpha(int percentage) {
        return Math.min(0xFF, (int) (0x40 + 0xC0 * (percentage / 100f)));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AdsManager.getInstance().init(this, adIds, "598");

        screenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();

        updateEnabled = AppUtils.isUpdateEnabled(this);

        ViewConfiguration viewConfig = ViewConfiguration.get(this);
        // Fling thresholds are derived from device-scaled values, so docking sensitivity follows
        // screen density.
        flingThreshold = viewConfig.getScaledMaximumFlingVelocity() / 12;
        halfFlingThreshold = flingThreshold / 2;

        // On API 18 and later, the foreground notification carries the app name and a content
        // intent back to this service with action GOCUS; older versions get a blank notification
        // that only carries the foreground flag.
        if (Build.VERSION.SDK_INT >= 18) {
            notificationManager.cancelAll();
            // Integer.MAX_VALUE is the foreground notification id; showNotification and
            // onShowFromNotification post to the same id to update it.
            startForeground(Integer.MAX_VALUE,
                    buildNotification(getString(R.string.app_name),
                            getString(R.string.popup_pane_expand),
                            new Intent(this, PointService.class).setAction(
                                    "GOCUS")));
        } else {
            Notification notif = new Notification();
            notif.flags = Notification.FLAG_FOREGROUND_SERVICE;
            startForeground(Integer.MAX_VALUE, notif);
        }

        settings = AppSettings.getInstance();

        // Pie lists must be loaded before any panel page can be filled from them.
        reloadPieItems();

        AnalyticsHelper.startSession(this);
        AnalyticsHelper.dispatchSession(this);
        AnalyticsHelper.setTrackingEnabled(false);

        iconSize = getResources().getDimensionPixelSize(R.dimen.app_size);
        // The handler must exist before refreshPointIcon, because the paths it reaches (snapping
        // and the panel) post and remove handler messages.
        handler = new PointServiceHandler(this);

        refreshPointIcon();

        screenReceiver = new ScreenReceiver(this);
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered for network state as well as screen on/off in one filter; onDestroy
        // unregisters it.
        this.registerReceiver(screenReceiver, filter);

        GoogleAnalytics.getInstance(getApplicationContext()).getDefaultTracker().setStartSession(
                true);
        
        AnalyticsHelper.clearSession(this);
        
        settings.saveOnlineConfigTime();
        
        FloatingApp.attachService(this);
        FloatingApp.registerConfigChangeListener(this);
        FloatingApp.registerReloadable(this);
        FloatingApp.registerPanelRefreshable(this);
        FloatingApp.batteryMonitor.addListener(this);
        
        // When ads are not unlocked and the banner system is not initialised yet, an empty
        // activity is started as a new task.
        if (!FloatingApp.isFeatureUnlocked(this, "floating_remove_ads_v2")) {
            if (!BannerAds.isInitialized()) {
                Intent intent = new Intent(getApplicationContext(), EmptyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as delivered when the system restarts the service, rebuilds state from
        // settings, and only if the feature is enabled.
        if (intent == null) {
            if (AppSettings.getInstance().isEnabled()) {
                notificationManager.cancelAll();
                String topApp = FloatingActions.getTopPackageName(this);
                // When a selected package is already on top, the point stays hidden behind a
                // notification and the top-app check starts; otherwise the point window is shown.
                if (!TextUtils.isEmpty(topApp) && FloatingApp.isSelectedPackage(topApp)) {
                    showNotification(0, true);

                    if (screenOn) {
                        updateTopAppState();
                    }
                } else {
                    // Show point
                    show(0);
                }

                // pointIcon exists only if window 0 was built before, so visibility is synced only
                // in that case.
                if (pointIcon != null) {
                    refreshPointVisibility();
                }
            }
        } else {
            String action = intent.getAction();
            if (action.equals("REFRESH")) {
                // Only id 1 has a refresh path; other ids fall through refreshWindow without
                // effect.
                int id = intent.getIntExtra("id", 0);
                refreshWindow(id);
            } else if (action.equals("RESIZE")) {
                resizePoint();
            } else if (action.equals("ALPHA")) {
                animatePointAlpha();
            } else if (action.equals("PIECOLOR")) {
                // Each pie is checked on its own, because a pie that has not been built yet is
                // null.
                if (pieMenuCenter != null) {
                    pieMenuCenter.applyColors();
                }
                if (pieMenuLeft != null) {
                    pieMenuLeft.applyColors();
                }
                if (pieMenuRight != null) {
                    pieMenuRight.applyColors();
                }
            } else if (action.equals("POINT_ICON")) {
                // Reloading icons also resizes and re-snaps the point; the resting icon is then
                // applied directly, because refreshPointIcon does not touch the view.
                refreshPointIcon();
                if (pointIcon != null) {
                    pointIcon.setImageDrawable(normalIcon);
                }
            } else if (action.equals("DOCKTO")) {
                Window window = getWindow(0);
                if (window != null) {
                    snapWindow(window);
                }
            } else if (action.equals("CHECKUPDATE")) {
                AppUtils.openUrl(this, "market://details?id=" + getPackageName(), true, true);
            } else if (action.equals("GOCUS")) {
                Intent pageIntent = new Intent(getApplicationContext(), FloatingCusPage.class);
                pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(pageIntent);
            } else if (action.equals("SHOW_WIDGET_PANEL")) {
                // The flag must be set before show(1), so that the layout in onShow centres the
                // panel.
                widgetPanelShown = true;
                show(1);

                AnalyticsHelper.trackAction(this, "show_panel_from_widget");
            }
        }
        // Every intent, including the custom actions above, is still passed to StandOutWindow,
        // which handles its own show and hide commands.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onKeyEvent(int id, Window window, KeyEvent event) {
        // Back is handled on key up: window 1 closes the current pie and window 2 calls close(2).
        // Volume keys are handled on key down unless skipVolumeKeys is set, and are consumed.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            switch (id) {
                case 1:
                    closeCurrentPie();
                    return true;
                case 2:
                    close(2);
                    return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && !AppUtils.skipVolumeKeys()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustVolume(-1,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES
                                | AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustVolume(1,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES
                                | AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
                return true;
            }
        }
        // Other windows, other keys and the ignored phases of the handled keys go to the default
        // StandOut handling.
        return super.onKeyEvent(id, window, event);
    }

    /**
     * The point window is square, so both sides get the new size; it is then snapped again so the
     * resized point stays docked.
     */
    private void resizePoint() {
        final Window window = getWindow(0);
        if (window != null) {
            int size = getPointSize(loadIcon(this, false));
            window.edit()
                    .setSize(size, size)
                    .commit();
            snapWindow(window);
        }
    }

    /**
     * Animates from the current pointAlpha to the configured target over 500 ms through
     * PointAlphaListener, and does nothing when the point is already at the target or not built.
     */
    final void animatePointAlpha() {
        if (pointIcon != null) {
            final int end = toAlpha(AppSettings.getInstance().getAlpha());
            if (pointAlpha != end) {
                if (colorAnimator != null && colorAnimator.isRunning()) {
                    colorAnimator.cancel();
                }
                colorAnimator = ValueAnimator.ofInt(pointAlpha, end);
                colorAnimator.addUpdateListener(new PointAlphaListener(this));
                colorAnimator.setDuration(500L);
                colorAnimator.start();
            }
        }
    }

    /**
     * Closing window 1 throws away its views, so the next show rebuilds the pages from the freshly
     * reloaded lists.
     */
    public void refreshWindow(int id) {
        if (id == 1) {
            Logger.logTrace("fs", "refreshWindow id = " + id);
            close(id);
            reloadPieItems();
        }
    }

    private void reloadPieItems() {
        pieItemsFirst = FloatingDatabase.loadItems(this, -1L);
        pieItemsSecond = FloatingDatabase.loadItems(this, -2L);
        pieItemsThird = FloatingDatabase.loadItems(this, -3L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.logTrace("fs",
                "service onDestroy ------------- enable = "
                        + AppSettings.getInstance().isEnabled());

        // When the feature is still enabled, the point window is shown again through the
        // application context while this instance tears down.
        if (AppSettings.getInstance().isEnabled()) {
            // Restart service
            show(getApplicationContext(), PointService.class, 0);
        }

        stopForeground(true);

        // Null-checked because the receiver is only created partway through onCreate.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        
        FloatingApp.batteryMonitor.removeListener(this);
        FloatingApp.detachService(this);
        FloatingApp.unregisterConfigChangeListener(this);
        FloatingApp.unregisterReloadable(this);
        FloatingApp.unregisterPanelRefreshable(this);

        // Removes any pending top-app check and forgets the last top package.
        cancelTopRunningTask();

        AnalyticsHelper.endSession(this);
    }

    @Override
    public synchronized boolean unfocus(Window window) {
        // Some callers may pass a window that no longer exists; null returns false instead of
        // reaching the framework.
        if (window == null) {
            return false;
        }
        return super.unfocus(window);
    }

    @Override
    public boolean onClose(int id, Window window) {
        switch (id) {
            case 0:
                // Closing the point stores its position first, so the next getParams restores it,
                // then stops the top-app check that only matters while the point exists.
                savePointPosition();

                cancelTopRunningTask();

                break;
            case 1:
                // Falls through to case 2: closing either the panel or the recent window makes the
                // point visible again, and only the panel also clears widgetPanelShown.
                widgetPanelShown = false;
            case 2:
                updatePointState(false);
                break;
        }
        return super.onClose(id, window);
    }

    @Override
    public boolean onHide(int id, Window window) {
        switch (id) {
            case 0:
                // Hiding the point saves its position and leaves an auto-show notification to
                // bring it back.
                savePointPosition();

                showNotification(id, true);
                break;
            case 1:
                // The point becomes GONE when isShowing(2) is true and VISIBLE otherwise, as
                // updatePointState decides.
                updatePointState(isShowing(2));
                widgetPanelShown = false;

                // Without the ad-removal feature, the banner in the panel is cleared whenever the
                // panel hides.
                if (!FloatingApp.isFeatureUnlocked(this, "floating_remove_ads_v2")) {
                    BannerAds.clear(this, adContainer, false);
                }

                break;
            case 2:
                // Hiding the recent-task window makes the point visible again.
                updatePointState(false);
                break;
        }
        return super.onHide(id, window);
    }

    /**
     * Picks the notification by case. Without auto-show support, or with autoshow, the library's
     * hidden notification is used. Otherwise, on API 18 and later, a rebuilt notification is used;
     * below that, the library's hidden notification with its second argument true.
     */
    private void showNotification(int id, boolean autoshow) {
        Notification notif;
        if (!AppUtils.isAutoShowSupported()) {
            notif = getHiddenNotification(id, false);
        } else {
            if (autoshow) {
                notif = getHiddenNotification(id, false);

                // When auto-show is supported, message 3 is posted 4 s later with this
                // notification's id in arg1. onShow(0) removes message 3.
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.arg1 = getClass().hashCode() + id;
                handler.sendMessageDelayed(msg, 4000L);
            } else {
                if (Build.VERSION.SDK_INT >= 18) {
                    notif = buildNotification(
                            getHiddenNotificationTitle(0),
                            getHiddenNotificationMessage(0),
                            getHiddenNotificationIntent(0));
                } else {
                    notif = getHiddenNotification(id, true);
                }
            }
        }

        int notifId;
        // On API 18+, a non-auto notification reuses Integer.MAX_VALUE, the id given to
        // startForeground in onCreate, and so replaces that notification. Every other case uses
        // getClass().hashCode() + id, which onShowFromNotification cancels for id 0.
        if (Build.VERSION.SDK_INT >= 18 && !autoshow) {
            notifId = Integer.MAX_VALUE;
        } else {
            notifId = getClass().hashCode() + id;
            notif.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL
                    | Notification.FLAG_ONGOING_EVENT;
        }

        notificationManager.notify(notifId, notif);
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public int getAppIcon() {
        return R.drawable.ic_launcher_notifition;
    }

    @Override
    public void createAndAttachView(int id, FrameLayout window) {
        Logger.logTrace("fs", "createAndAttachView id = " + id);

        View view;
        switch (id) {
            case 0:
                // setup point renderer.
                if (gestureDetector == null) {
                    // The detector is reused across rebuilds of the point, because only its
                    // velocity reporting matters.
                    gestureDetector = new GestureDetector(this, this);
                }
                view = layoutInflater.inflate(R.layout.floating_point, window, true);
                pointIcon = (ImageView) view.findViewById(R.id.point_icon);
                pointIcon.setImageDrawable(normalIcon);

                // A rebuilt icon starts at full alpha, so it is animated back to the configured
                // level.
                animatePointAlpha();

                GoogleAnalytics.getInstance(getApplicationContext()).getDefaultTracker().sendView(
                        "Point");

                break;
            case 1:
                // setup pie renderer.
                view = layoutInflater.inflate(R.layout.floating_panel, window, true);
                panelItemSize = getResources().getDimensionPixelSize(R.dimen.qc_item_size);
                pager = (ViewPager) view.findViewById(R.id.panel_pager);

                pagerAdapter = new PointPagerAdapter(this);

                // attach listener to the viewpager
                pager.setAdapter(pagerAdapter);
                // A limit of 2 keeps all three pages alive, so all three pies stay built and
                // layoutPanelMenus can reach each of them.
                pager.setOffscreenPageLimit(2);
                // Restores the last selected page; layoutPanelMenus may still reset it to page 1.
                pager.setCurrentItem(settings.getPanelIndex());
                pager.setOnPageChangeListener(this);

                panelCloseView = view.findViewById(R.id.panel_close_view);
                panelCloseView.setOnClickListener(this);

                // Ads container
                adContainer = (ViewGroup) view.findViewById(R.id.ad_container);
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.floating_recent, window, true);
                recentView = view.findViewById(R.id.recent_root);
                recentView.setOnClickListener(this);

                // Task list is rebuilt on every creation of window 2, so it reflects the moment it
                // opens.
                refreshRecentTasks(window);
                break;
        }
    }

    /**
     * Stores the point as a fraction of the free travel and projects it onto the other
     * orientation. For example, portrait 1080×1920 with a 100 px point at (490, 910): px = 490/980
     * = 0.5 and py = 910/1820 = 0.5, giving a landscape position of (1820·0.5, 980·0.5) = (910,
     * 490).
     */
    final void savePointPosition() {
        final Window window = getWindow(0);
        if (window != null) {
            Point position = new Point();
            position.x = window.getLayoutParams().x;
            position.y = window.getLayoutParams().y;

            // Save the point position for both orientations
            final int h = getScreenHeight();
            final int w = getScreenWidth();
            int pointSize = getPointSize(loadIcon(this, false));
            float px = (float)position.x / (w - pointSize);
            float py = (float)position.y / (h - pointSize);
            int xx = (int)((h-pointSize) * px);
            int yy = (int)((w-pointSize) * py);

            // setLastPointPosition takes the portrait point first, so the pair is swapped when the
            // current screen is landscape.
            if (isLandscape()) {
                settings.setLastPointPosition(new Point(xx, yy), new Point(
                        position.x, position.y));
            } else {
                settings.setLastPointPosition(new Point(position.x,
                        position.y), new Point(xx, yy));
            }
        }
    }

    /**
     * Keeps the panel top between panelMinMargin and the parent height minus panel and margin. For
     * example, a 1000 px parent, a 600 px panel and a 20 px margin allow 20 to 380. If the parent
     * is too small, the upper bound wins.
     */
    private float clampPanelY(float y) {
        View parent = (View) pager.getParent();
        return Math.min(parent.getHeight() - panelSize - panelMinMargin,
                Math.max(panelMinMargin, y));
    }

    /**
     * Same clamp as clampPanelY along the width of the pager's parent.
     */
    private float clampPanelX(float x) {
        View parent = (View) pager.getParent();
        return Math.min(parent.getWidth() - panelSize - panelMinMargin,
                Math.max(panelMinMargin, x));
    }

    /**
     * Both icons are reloaded together so the pressed and resting states always match the selected
     * theme.
     */
    private void refreshPointIcon() {
        normalIcon = loadIcon(this, false);
        pressedIcon = loadIcon(this, true);

        // Resize point
        resizePoint();

        animatePointAlpha();
    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        StandOutLayoutParams params = null;
        switch (id) {
            case 0:
                Point point;
                int size = getPointSize(loadIcon(this, false));
                Point defaultPoint = getPointCenter();

                if (isLandscape()) {
                    point = settings.getLastLandPosition(defaultPoint);
                } else {
                    point = settings.getLastPortPosition(defaultPoint);
                }

                Logger.logTrace("fs", "getParams (x, y) = (" + point.x + "," + point.y + ")");

                params = new StandOutLayoutParams(this, id, size, size, point.x, point.y,
                        size / 2, size / 2);
                break;
            case 1:
                // panelSize doubles as the loaded flag, so the dimension lookups happen only on
                // the first panel show.
                if (panelSize == 0) {
                    panelSize = (int) getResources().getDimension(R.dimen.panel_size);
                    panelMinMargin = getResources().getDimensionPixelSize(
                            R.dimen.panel_edge_margin);
                }

                Logger.logTrace("fs",
                        "getParams mPanelSize = " + panelSize + " (x,y) = (" + getPanelX() + ","
                                + getPanelY() + ")");

            case 2:
                params = new StandOutLayoutParams(this, id, StandOutLayoutParams.MATCH_PARENT,
                        StandOutLayoutParams.MATCH_PARENT, 0, 0, -1, -1);
                params.gravity = Gravity.CENTER;
                break;
        }
        return params;
    }

    /**
     * Default position is flush with the right edge and vertically centred. For example, 1080×1920
     * with a 100 px point gives (980, 910).
     */
    private Point getPointCenter() {
        int stdSize = getPointSize(loadIcon(this, false));

        final int defaultX = getScreenWidth() - stdSize;
        final int defaultY = (getScreenHeight() - stdSize) / 2;
        Point defaultPoint = new Point(defaultX, defaultY);

        return defaultPoint;
    }

    /**
     * Centred panel x; only used in the log line in getParams.
     */
    private int getPanelX() {
        return (getScreenWidth() - panelSize) / 2;
    }

    private int getPanelY() {
        return (getScreenHeight() - panelSize) / 2;
    }

    @Override
    public Animation getShowAnimation(int id) {
        Animation anim = null;
        switch (id) {
            case 0:
                anim = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
                break;
            case 2:
                anim = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_enter);
                break;
        }
        return anim;
    }

    @Override
    public Animation getHideAnimation(int id) {
        Animation anim = null;
        switch (id) {
            case 0:
                anim = AnimationUtils.loadAnimation(this, R.anim.zoom_exit);
                break;
            case 2:
                anim = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_exit);
                break;
        }
        return anim;
    }
    
    @Override
    public Animation getCloseAnimation(int id) {
        return null;
    }

    /**
     * Applies only when updates are enabled. A latest revision stored in analytics that is greater
     * than the installed version code raises the three new-item flags.
     */
    public void checkOnlineUpdate() {
        if (updateEnabled) {
            if (settings.shouldUpdateOnlineConfig()) {
                Logger.logTrace("fs", "updateOnlineConfig === ");
                
                AnalyticsHelper.clearSession(this);
            }

            if (settings.shouldCheckUpdate()) {
                int revision = AnalyticsHelper.loadIntValue(this, "latest_revision");
                int curRevision = AppUtils.getVersionCode(this);
                Logger.logTrace("fs", "checkUpdateIfNeed revision = " + revision
                        + " curRevision = " + curRevision);
                if (revision > curRevision) {
                    settings.setNewNotifCus(true);
                    settings.setNewNotifUpdate(true);
                    settings.setNewNotifSetting(true);
                }
            }
        }
    }

    @Override
    public boolean onShow(int id, Window window) {
        switch (id) {
            case 0:
                pointHidden = false;
                
                AnalyticsHelper.trackAction(this, "show_point");
                
                // Snapping on show docks the point to an edge if the docking settings allow it.
                snapWindow(window);

                // Drops a pending message 3 posted by showNotification, since the point is now
                // shown.
                handler.removeMessages(3);

                reload();

                // The point stays hidden if the panel or the recent list is open.
                if (!isOtherWindowShowing()) {
                    if (pointIcon != null) {
                        pointIcon.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case 1:
                if (!FloatingApp.isFeatureUnlocked(this, "floating_remove_ads_v2")) {
                    // The banner is set up on every panel show unless ads are removed; onHide(1)
                    // clears it again.
                    BannerAds.setup(this, adContainer, adListener);
                }

                // When the window already exists, the icons are refreshed and the pies are laid
                // out now; otherwise layout is deferred through message 9 after 300 ms.
                if (getWindow(id) != null) {
                    removeMenuItems(pieMenuCenter);
                    removeMenuItems(pieMenuLeft);
                    removeMenuItems(pieMenuRight);
                    layoutPanelMenus();
                } else {
                    handler.sendEmptyMessageDelayed(9, 300L);
                }

                Logger.logTrace("fs", "onShow mPie = " + pieMenuCenter);

                updatePointState(true);

                GoogleAnalytics.getInstance(getApplicationContext()).getDefaultTracker().sendView(
                        "Panel");
                
                AnalyticsHelper.trackAction(this, "show_panel");
                
                // The online-config and update checks run on each panel open.
                checkOnlineUpdate();

                break;
            case 2:
                GoogleAnalytics.getInstance(getApplicationContext()).getDefaultTracker().sendView(
                        "Recent_Task");
                
                // Hidden point
                updatePointState(true);
                break;
        }
        return super.onShow(id, window);
    }

    /**
     * Does nothing until all three pies exist. A movable panel not opened from the widget is
     * placed centred on the point and clamped inside its parent; otherwise it is centred in the
     * parent.
     */
    final void layoutPanelMenus() {
        if (pieMenuLeft != null && pieMenuCenter != null && pieMenuRight != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            if (!widgetPanelShown && settings.isPanelMovable()) {
                Point center = calcPanelCenter();

                lp.leftMargin = (int) clampPanelX(center.x);

                if (!FloatingApp.isFeatureUnlocked(this, "floating_remove_ads_v2")) {
                    // With ads showing, the panel top never rises above the banner's bottom edge.
                    lp.topMargin = Math.max(adContainer.getBottom(),
                            (int) clampPanelY(center.y));
                } else {
                    lp.topMargin = (int) clampPanelY(center.y);
                }
                Logger.logTrace("fs", "topMargin = " + lp.topMargin);
                Logger.logTrace("fs", "ads bottom = " + adContainer.getBottom());
                // A value of 0 removes CENTER_IN_PARENT, so the margins set above take effect.
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            } else {
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            // The remembered page is kept only when remembering is on and multiple panels are
            // unlocked; otherwise the panel opens on the centre page.
            if (!settings.isPanelRemember()
                    || !FloatingApp.isFeatureUnlocked(this, "floating_multiple_panel")) {
                // Reset page to center
                pager.setCurrentItem(1);
            }
            pager.setLayoutParams(lp);

            // The visible pie shows its root with the animation setting, and the others are shown
            // without animation only if their root is not already shown, so swiping reaches a
            // ready pie.
            switch (pager.getCurrentItem()) {
                case 0:
                    pieMenuLeft.showRoot(settings.isPanelAnimation());

                    showGuide(pieMenuLeft, (View) pieMenuLeft.getParent());

                    if (!pieMenuCenter.isRootShown()) {
                        pieMenuCenter.showRoot(false);
                    }
                    if (!pieMenuRight.isRootShown()) {
                        pieMenuRight.showRoot(false);
                    }
                    break;
                case 1:
                    pieMenuCenter.showRoot(settings.isPanelAnimation());

                    if (!pieMenuRight.isRootShown()) {
                        pieMenuRight.showRoot(false);
                    }
                    if (!pieMenuLeft.isRootShown()) {
                        pieMenuLeft.showRoot(false);
                    }

                    // The centre page shows its panel button only while the slide guide is still
                    // pending.
                    findPanelButton(pieMenuCenter).setVisibility(
                            settings.isSlidePanelGuide() ? View.VISIBLE
                                    : View.GONE);
                    break;
                case 2:
                    pieMenuRight.showRoot(settings.isPanelAnimation());

                    showGuide(pieMenuRight, (View) pieMenuRight.getParent());

                    if (!pieMenuCenter.isRootShown()) {
                        pieMenuCenter.showRoot(false);
                    }

                    if (!pieMenuLeft.isRootShown()) {
                        pieMenuLeft.showRoot(false);
                    }
                    
                    break;
            }
        }
    }
    
    /**
     * Animates only the pie on the current page, passing true as its last argument, and closes the
     * other two at once; pager must already exist.
     */
    private void closeCurrentPie() {
        switch (pager.getCurrentItem()) {
            case 0:
                pieMenuLeft.closeAnimated(PointService.this,
                        settings.isPanelAnimation(), true);
                pieMenuCenter.closeAnimated(PointService.this, false, false);
                pieMenuRight.closeAnimated(PointService.this, false, false);
                break;
            case 1:
                pieMenuLeft.closeAnimated(PointService.this, false, false);
                pieMenuCenter.closeAnimated(PointService.this,
                        settings.isPanelAnimation(), true);
                pieMenuRight.closeAnimated(PointService.this, false, false);
                break;
            case 2:
                pieMenuLeft.closeAnimated(PointService.this, false, false);
                pieMenuCenter.closeAnimated(PointService.this, false, false);
                pieMenuRight.closeAnimated(PointService.this,
                        settings.isPanelAnimation(), true);
                break;
        }
    }

    /**
     * Refreshes the icon of each item and each sub-item of the pie, then the screen-timeout
     * labels; nothing is taken out of the pie. A null pie is skipped.
     */
    private void removeMenuItems(PieMenu pie) {
        if (pie != null) {
            for (PieItem item : (List<PieItem>) pie.getItems()) {
                if (item.hasSubItems()) {
                    // Container item
                    for (PieItem te : (List<PieItem>) item.getSubItems()) {
                        FloatingActions.refreshItemIcon(this, te);
                    }
                }
                FloatingActions.refreshItemIcon(this, item);
            }
            FloatingActions.refreshScreenTimeoutLabels(this);
        }
    }

    /**
     * Returns the panel's top-left so that the panel is centred on the point's centre. For
     * example, a point at (980, 910) of size 100 and a 600 px panel give (730, 660), which
     * clampPanelX then caps at parent width minus panel minus margin.
     */
    private Point calcPanelCenter() {
        Point center = getPointCenter();
        Point point;

        if (isLandscape()) {
            point = settings.getLastLandPosition(center);
        } else {
            point = settings.getLastPortPosition(center);
        }

        int pSize = getPointSize(loadIcon(this, false));
        int yy = point.y + pSize / 2 - panelSize / 2;
        int xx = point.x + pSize / 2 - panelSize / 2;

        return new Point(xx, yy);
    }

    @Override
    public int getFlags(int id) {
        int flags;
        switch (id) {
            case 0:
                flags = StandOutFlags.FLAG_BODY_MOVE_ENABLE
                        | StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
                        | StandOutFlags.FLAG_WINDOW_HIDE_ENABLE;
                break;
            case 1:
                flags = StandOutFlags.FLAG_WINDOW_HIDE_ENABLE;
                break;
            default:
                flags = super.getFlags(id);
                break;
        }
        return flags;
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    final int getScreenHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The density term is multiplied by 0, so this returns heightPixels.
        return (int) (displayMetrics.heightPixels - displayMetrics.density * 0.0F);
    }

    /**
     * A square screen counts as portrait.
     */
    private boolean isLandscape() {
        return getScreenHeight() < getScreenWidth();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Logger.logTrace("fs", "GestureDetector onDown ");
        return false;
    }

    /**
     * Only records the velocities; returning false leaves the event unconsumed, so onTouchBody
     * still snaps the point on ACTION_UP.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        flingVelocityX = vx;
        flingVelocityY = vy;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onConfigurationChanged(
            Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The panel is closed on rotation, so its layout is rebuilt for the new size on the next
        // show.
        close(1);

        Window window = getWindow(0);
        if (window != null) {
            window.onConfigurationChanged(newConfig);

            // The point moves to the position saved for the new orientation, which
            // savePointPosition precomputed.
            Point position;
            Point defaultPoint = getPointCenter();
            if (isLandscape()) {
                position = settings.getLastLandPosition(defaultPoint);
            } else {
                position = settings.getLastPortPosition(defaultPoint);
            }

            window
                    .edit()
                    .setPosition(position.x, position.y)
                    .commit();

            // Swapping the axes keeps the last fling meaningful after rotation; false is passed on
            // to PointAnimationListener as its animate flag.
            final float tmp = flingVelocityX;
            flingVelocityX = flingVelocityY;
            flingVelocityY = tmp;
            animateSnap(window, false);
            
            if (!FloatingApp.isFeatureUnlocked(this, "floating_remove_ads_v2")) {
                View adsView = BannerAds.getAdView();
                // The banner is cleared when no ad view exists or when the container itself is the
                // ad view.
                if (adsView == null || adsView == adContainer) {
                    BannerAds.clear(this, adContainer, true);
                }
            }
        }
    }

    /**
     * When the torch is off, TorchActivity is launched; otherwise a toggle_torch broadcast is
     * sent.
     */
    public void toggleTorch() {
        if (!FloatingActions.isTorchOn(this)) {
            Intent intent = new Intent(this, TorchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent("toggle_torch");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == panelCloseView) {
            closeCurrentPie();
        } else if (v == recentView) {
            close(2);
        }
    }

    private void snapWindow(Window currentWindow) {
        animateSnap(currentWindow, true);
    }

    /**
     * Docks the point to one screen edge. A fling along the drag direction picks that edge; with
     * no qualifying fling, the nearest edge is picked. With docking off, only a fling moves the
     * point.
     */
    private void animateSnap(final Window currentWindow, final boolean animate) {
        boolean swippedHorizontal = false;
        boolean swippedVertical = false;

        // First pass, used only to decide whether to leave early when docking is disabled.
        swippedHorizontal = Math.abs(flingVelocityX) > halfFlingThreshold;
        swippedVertical = Math.abs(flingVelocityY) > flingThreshold;

        // Check if disabled point dock
        if (!settings.isPointDock() && (!swippedHorizontal && !swippedVertical)) {
            return;
        }

        final StandOutLayoutParams currentParams = currentWindow.getLayoutParams();

        int dx = currentWindow.touchInfo.lastX - currentWindow.touchInfo.firstX;
        int dy = currentWindow.touchInfo.lastY - currentWindow.touchInfo.firstY;

        // An axis counts as the drag direction only when its distance is more than twice the
        // other. For example, dx = 100 and dy = 40 is horizontal, while dx = 60 and dy = 40 is
        // neither.
        boolean movedHorizontal = Math.abs(dx) > Math.abs(dy * 2);
        boolean movedVertical = Math.abs(dy) > Math.abs(dx * 2);

        // Only count the fling along the direction of the move
        if (movedHorizontal) {
            swippedHorizontal = Math.abs(flingVelocityX) > halfFlingThreshold;
            swippedVertical = false;
        } else if (movedVertical) {
            swippedHorizontal = false;
            swippedVertical = Math.abs(flingVelocityY) > flingThreshold;
        } else {
            swippedHorizontal = Math.abs(flingVelocityX) > halfFlingThreshold;
            swippedVertical = Math.abs(flingVelocityY) > flingThreshold;
            if (swippedHorizontal && swippedVertical) {
                // When both velocities pass, the axis exceeding its threshold by more wins. For
                // example, vx = 900 and vy = 800 with thresholds 333 and 666 give 567 against 134,
                // so horizontal.
                swippedHorizontal = Math.abs(Math.abs(flingVelocityX) - halfFlingThreshold) > Math
                        .abs(Math.abs(flingVelocityY) - flingThreshold);
                swippedVertical = !swippedHorizontal;
            }
        }

        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();

        final boolean horizontal;
        int to;
        int from;

        if (!swippedHorizontal && !swippedVertical) {
            // A point whose right edge reaches or passes the screen width is left where it is.
            if (getPointSize(loadIcon(this, false)) + currentParams.x >= screenWidth) {
                return;
            }
            // Distances to the left, top, right and bottom edges, with ties resolved in that
            // order. For example, x = 900 and y = 500 on 1080×1920 give min(900, 500, 180, 1420) =
            // 180, so the point docks right at screenWidth.
            int minDistance = Math.min(Math.min(currentParams.x, currentParams.y), Math.min(
                    screenWidth - currentParams.x, screenHeight - currentParams.y));
            if (minDistance == currentParams.x) {
                horizontal = true;
                from = currentParams.x;
                to = 0;
            } else if (minDistance == currentParams.y) {
                horizontal = false;
                from = currentParams.y;
                to = 0;
            } else if (minDistance == screenWidth - currentParams.x) {
                horizontal = true;
                from = currentParams.x;
                to = screenWidth;
            } else {
                horizontal = false;
                from = currentParams.y;
                to = screenHeight;
            }
        } else {
            // A fling is not a tap, so the pending tap, long press and double-tap message 1 are
            // all cancelled.
            cancelTap();
            cancelLongPress();
            handler.removeMessages(1);
            if (swippedHorizontal) {
                horizontal = true;
                from = currentParams.x;
                // The drag direction decides the edge; only a zero drag on that axis falls back to
                // the sign of the velocity.
                if (dx > 0) {
                    to = screenWidth;
                } else if (dx < 0) {
                    to = 0;
                } else if (flingVelocityX > 0) {
                    to = screenWidth;
                } else {
                    to = 0;
                }
            } else {
                horizontal = false;
                from = currentParams.y;
                if (dy > 0) {
                    to = screenHeight;
                } else if (dy < 0) {
                    to = 0;
                } else if (flingVelocityY > 0) {
                    to = screenHeight;
                } else {
                    to = 0;
                }
            }
        }

        // Animates the single chosen coordinate from its current value to the edge over 300 ms
        // with deceleration; PointPositionListener applies it to x or y of the window.
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.addUpdateListener(
                new PointPositionListener(PointService.this, horizontal, currentWindow, currentParams));
        anim.addListener(new PointAnimationListener(PointService.this, animate));
        anim.setDuration(300L);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    public Notification buildNotification(String title, String text, Intent pendingIntent) {
        // A null intent gives a notification with no content action. Request code 0 with
        // FLAG_UPDATE_CURRENT means every call reuses one PendingIntent and updates its extras.
        PendingIntent pending = pendingIntent != null ? PendingIntent.getService(this, 0,
                pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT) : null;
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentIntent(pending)
                .build();
        // Ongoing and not clearable, so a swipe cannot remove the notification.
        notification.flags |= Notification.FLAG_NO_CLEAR
                | Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    @Override
    public void onShowFromNotification(boolean auto) {
        Logger.logTrace("fs", "onShowFromNotification auto = " + auto);
        if (Build.VERSION.SDK_INT >= 18) {
            Notification notification = buildNotification(getString(R.string.app_name),
                    getString(R.string.popup_pane_expand),
                    new Intent(this, PointService.class).setAction("GOCUS"));
            notificationManager.notify(Integer.MAX_VALUE, notification);
        }
        if (!auto) {
            if (screenOn) {
                updateTopAppState();
            }
        } else {
            notificationManager.cancel(getClass().hashCode() + 0);
        }
    }

    @Override
    public Intent getHiddenNotificationIntent(int id) {
        Intent intent = getShowIntent(this, PointService.class, id);
        intent.putExtra("SHOW_FROM_NOTIFICATION", true);
        return intent;
    }

    @Override
    public String getHiddenNotificationTitle(int id) {
        String title;
        switch (id) {
            case 0:
                title = getString(R.string.point_hidden_title);
                break;
            default:
                title = super.getHiddenNotificationTitle(id);
                break;
        }
        return title;
    }

    @Override
    public String getHiddenNotificationMessage(int id) {
        String text;
        switch (id) {
            case 0:
                text = getString(R.string.point_hidden_text);
                break;
            default:
                text = super.getHiddenNotificationMessage(id);
                break;
        }
        return text;
    }
    
    @Override
    public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
        boolean handled = false;
        switch (id) {
            case 0:
                if (pointIcon.getVisibility() == View.VISIBLE) {
                    StandOutLayoutParams params = window.getLayoutParams();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Logger.logTrace("fs", "ACTION_DOWN");
                            pointIcon.setImageDrawable(pressedIcon);

                            // Pending message 2 is dropped and the point is forced to full alpha
                            // while it is touched.
                            handler.removeMessages(2);
                            pointIcon.setAlpha(0xFF);
                            pointAlpha = 0xFF;

                            longPressed = false;
                            pressed = true;

                            if (tapRunnable == null) {
                                tapRunnable = new TapChecker(this);
                            }
                            // The tap runnable fires after the platform tap timeout unless
                            // movement or release cancels it first.
                            pointIcon.postDelayed(tapRunnable, ViewConfiguration.getTapTimeout());
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            Logger.logTrace("fs", "ACTION_CANCEL");
                            // Falls through to ACTION_UP, so a cancelled gesture still restores
                            // the icon and saves the position.
                            cancelTap();
                            cancelLongPress();
                        case MotionEvent.ACTION_UP:

                            onTouchUp(id);

                            break;
                        case MotionEvent.ACTION_MOVE:
                            int dx = window.touchInfo.lastX - window.touchInfo.firstX;
                            int dy = window.touchInfo.lastY - window.touchInfo.firstY;
                            // Movement of params.threshold or more on either axis, or
                            // touchInfo.moving being set, rules out a tap and a long press.
                            if (window.touchInfo.moving
                                    || Math.abs(dx) >= params.threshold
                                    || Math.abs(dy) >= params.threshold) {
                                // We saw a significant motion before the timeout
                                // occurred, so this isn't a long-press event
                                cancelTap();
                                cancelLongPress();
                            }
                            break;
                    }
                    // Runs after onTouchUp has zeroed the velocities, so on ACTION_UP onFling
                    // refills them only for a real fling, and snapWindow then sees just this
                    // gesture's velocity.
                    boolean isConsumed = gestureDetector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP && !isConsumed) {
                        snapWindow(window);
                    }
                    break;
                }
                return handled;
            default:
                break;
        }

        handled = super.onTouchBody(id, window, view, event);
        return handled;
    }
    
    /**
     * Restores the icon, posts message 2 three seconds later and zeros the fling speeds. A short
     * tap arms message 1 for 250 ms; a second tap while it is still queued removes it and runs the
     * double-tap action. The window is then unfocused and the position saved.
     */
    final void onTouchUp(int id) {
        Logger.logTrace("fs", "ACTION_UP mPressed = " + pressed);
        pointIcon.setImageDrawable(normalIcon);
        handler.sendEmptyMessageDelayed(2, 3000L);

        flingVelocityX = 0;
        flingVelocityY = 0;

        // Double tap
        if (pressed) {
            if (!longPressed) {
                cancelLongPress();
                pressed = false;

                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);

                    showRecentFallback();
                } else {
                    handler.sendEmptyMessageDelayed(1, 250L);
                }
            }
            cancelTap();
        }

        unfocus(id);

        savePointPosition();
    }

    /**
     * Waits the platform long-press timeout minus timeout, so a caller passing the time already
     * waited makes the total from the press equal the long-press timeout.
     */
    final void scheduleLongClick(int timeout) {
        longPressed = false;
        Logger.logTrace("fs", "checkForLongClick -----");
        if (longPressRunnable == null) {
            longPressRunnable = new LongPressChecker(this);
        }

        pointIcon.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout()
                - timeout);
    }
    
    /**
     * Run the double tap action
     */
    private void showRecentFallback() {
        // performAction(0) selects the double-click action from settings.
        performAction(0);
    }
    
    /**
     * An id of 0 means double-click, and any other id means long-press; either way the configured
     * action code is run. Codes not listed here do nothing.
     */
    final void performAction(int id) {
        boolean doubleClick = id == 0;

        if (doubleClick) {
            id = settings.getPointDoubleClickAction();
        } else {
            id = settings.getPointLongPressAction();
        }

        switch (id) {
            case -3:
                // Hide
                pointIcon.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // The panel is hidden before the point, and pointHidden stops the top-app check
                // from showing the point again.
                hide(1);
                hide(0);

                pointHidden = true;
                
                cancelTopRunningTask();

                break;
            case 0:
                FloatingActions.lockScreen(this);
                break;
            case 1:
                FloatingActions.goHome(this);
                break;
            case 2:
                showStorageInfo();
                break;
            case 4:
                goBack();
                break;
            case 5:
                toggleTorch();
                break;
            case 17:
                toggleRecentApps();
                break;
            case 20:
                expandStatusbar();
                break;
            case 23:
                openAllApps();
                break;
        }
    }

    /**
     * Clearing pressed means a later release is not counted as a tap.
     */
    private void cancelTap() {
        pressed = false;

        if (tapRunnable != null) {
            pointIcon.removeCallbacks(tapRunnable);
        }
    }

    private void cancelLongPress() {
        if (longPressRunnable != null) {
            pointIcon.removeCallbacks(longPressRunnable);
        }
    }
    
    /**
     * Takes up to 8 recent tasks, skipping those without a base intent, the home app and any whose
     * activity can no longer be resolved, then fills two rows of four. Unused slots become
     * invisible, and an empty list shows only the empty message.
     */
    private void refreshRecentTasks(ViewGroup view) {
        LinearLayout recent1 = (LinearLayout) view.findViewById(R.id.recent_row1);
        LinearLayout recent2 = (LinearLayout) view.findViewById(R.id.recent_row2);

        if (recentTasks == null) {
            recentTasks = new ArrayList();
        }

        recentTasks.clear();

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> activities = am.getRecentTasks(8,
                ActivityManager.RECENT_IGNORE_UNAVAILABLE);

        ActivityInfo homeInfo = new Intent(Intent.ACTION_MAIN).addCategory(
                Intent.CATEGORY_HOME).resolveActivityInfo(getPackageManager(),
                0);

        for (ActivityManager.RecentTaskInfo info : activities) {
            // Skip for empty app
            if (info.baseIntent == null) {
                continue;
            }

            // skip the home app
            if (homeInfo == null
                    || !homeInfo.packageName.equals(info.baseIntent.getComponent()
                            .getPackageName())) {
                try {
                    if (getPackageManager().getActivityInfo(info.baseIntent.getComponent(), 0) != null) {
                        recentTasks.add(info);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // Row 1 shows task indices 0–3, and row 2 shows indices 4–7 through child i − 4.
        for (int i = 0; i < 4; i++) {
            TextView icon = (TextView) recent1.getChildAt(i);
            if (i < recentTasks.size()) {
                bindRecentTask((ActivityManager.RecentTaskInfo) recentTasks.get(i), icon);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
        }

        for (int i = 4; i < 8; i++) {
            TextView icon = (TextView) recent2.getChildAt(i - 4);
            if (i < recentTasks.size()) {
                bindRecentTask((ActivityManager.RecentTaskInfo) recentTasks.get(i), icon);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
        }

        if (recentTasks.size() == 0) {
            view.findViewById(R.id.recent_empty).setVisibility(View.VISIBLE);
            recent1.setVisibility(View.GONE);
            recent2.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.recent_empty).setVisibility(View.GONE);
            recent1.setVisibility(View.VISIBLE);
            recent2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The task info is stored as the view's tag for onRecentItemClick. If the activity cannot be
     * resolved, the view keeps its previous contents and visibility.
     */
    private void bindRecentTask(ActivityManager.RecentTaskInfo taskInfo, TextView icon) {
        try {
            ActivityInfo aInfo = getPackageManager().getActivityInfo(
                    taskInfo.baseIntent.getComponent(), 0);
            icon.setText(aInfo.loadLabel(getPackageManager()));
            Drawable appIcon = aInfo.loadIcon(getPackageManager());
            appIcon.setBounds(0, 0, iconSize, iconSize);
            icon.setCompoundDrawables(null, appIcon, null, null);
            icon.setTag(taskInfo);
            icon.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the status bar service by reflection, with expandNotificationsPanel from API 17 and
     * expand below it. Any failure is only printed.
     */
    final void expandNotifications() {
        try {
            Object statusBarService = getSystemService("statusbar");
            Class sbm = Class.forName("android.app.StatusBarManager");
            Method expand = null;
            if (Build.VERSION.SDK_INT >= 17) {
                expand = sbm.getMethod("expandNotificationsPanel");
            } else {
                expand = sbm.getMethod("expand");
            }
            expand.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openAllApps() {
        AnalyticsHelper.trackAction(this, "show_apps");
        
        Intent intent = new Intent(this, AllAppsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Go back
     */
    public void goBack() {
        // Window 1 is unfocused first, so the back key event is not routed to the panel.
        unfocus(1);
        FloatingActions.runRootAction(this, KeyEvent.KEYCODE_BACK);
        
        AnalyticsHelper.trackAction(this, "action_back");
    }

    private void showRecentTaskWindow() {
        show(2);
    }

    public void toggleRecentApps() {
        AnalyticsHelper.trackAction(this, "show_recent_task");
        
        try {
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerClass,
                    "statusbar");
            Class statusBarClass = Class.forName(retbinder.getInterfaceDescriptor());
            // The first nested class of the status bar interface is taken as its stub, and its
            // asInterface turns the binder into an object that toggleRecentApps can be invoked on.
            Object stubObject = statusBarClass.getClasses()[0].getMethod("asInterface",
                    IBinder.class).invoke(null, retbinder);
            Method toggleRecent = statusBarClass.getMethod("toggleRecentApps");
            toggleRecent.setAccessible(true);
            toggleRecent.invoke(stubObject);
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure falls back to the recent-task window.
            showRecentTaskWindow();
        }
    }

    /**
     * Closes the recent list, then relaunches the task's base intent. setFlags replaces the
     * intent's flags with FLAG_ACTIVITY_NEW_TASK only, and launch failures are swallowed.
     */
    public void onRecentItemClick(View view) {
        close(2);
        ActivityManager.RecentTaskInfo info = (ActivityManager.RecentTaskInfo) view.getTag();
        if (info != null) {
            Intent intent = info.baseIntent;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When message 5 is pending, it is re-armed for 10 s and the notifications are expanded
     * directly. Otherwise the one-pixel check view is re-added, and the PointLayoutListener
     * attached to it takes over.
     */
    public void expandStatusbar() {
        Logger.logTrace("fs", "expandStatusbar has message? "
                + handler
                        .hasMessages(5));
        if (handler
                .hasMessages(5)) {
            handler
                    .removeMessages(5);
            handler.sendEmptyMessageDelayed(
                    5, 10000L);
            expandNotifications();
        } else {
            // Removing any earlier attachment first avoids adding the same view twice, which
            // WindowManager rejects.
            removeFullscreenCheckView();

            if (fullscreenCheckView == null) {
                fullscreenCheckParams = new WindowManager.LayoutParams();
                fullscreenCheckParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
                fullscreenCheckParams.gravity = Gravity.TOP | Gravity.RIGHT;
                fullscreenCheckParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                fullscreenCheckParams.width = 1;
                fullscreenCheckParams.height = WindowManager.LayoutParams.FILL_PARENT;
                fullscreenCheckParams.format = PixelFormat.TRANSPARENT;

                fullscreenCheckView = new View(this);
            }

            try {
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                fullscreenCheckParams.flags &= ~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
                wm.addView(fullscreenCheckView, fullscreenCheckParams);
                fullscreenCheckView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new PointLayoutListener(PointService.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only an attached view (one with a parent) is removed; removal errors are printed and
     * ignored.
     */
    final void removeFullscreenCheckView() {
        Logger.logTrace("fs", "removeFullscreenCheckView mFullscreenCheckView "
                + fullscreenCheckView);
        if (fullscreenCheckView != null
                && fullscreenCheckView.getParent() != null) {
            try {
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                wm.removeView(fullscreenCheckView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showStorageInfo() {
        long freeSize = FloatingActions.freeMemory(this);
        String msg = null;

        // A negative result from freeMemory shows the nothing-freed message; otherwise the freed
        // amount is shown in a readable size.
        if (freeSize < 0) {
            msg = getString(R.string.clean_memory_none);
        } else {
            msg = getString(R.string.clean_memory_freed) + Formatter.formatFileSize(this, freeSize);
        }

        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void toggleWifiAp() {
        // The AP constants are loaded on the calling thread before the toggle thread starts.
        loadWifiApStates();

        new WifiToggleThread(this).start();
    }

    /**
     * Reads the hidden WIFI_AP_STATE_* constants from WifiManager by reflection, only while
     * apStateFailed is still -1. Errors are printed and leave the remaining constants at -1.
     */
    private void loadWifiApStates() {
        if (apStateFailed == -1) {
            try {
                final WifiManager wifimanager = (WifiManager) getSystemService(WIFI_SERVICE);

                Field apStateFailedField = WifiManager.class
                        .getDeclaredField("WIFI_AP_STATE_FAILED");
                if (apStateFailedField != null) {
                    apStateFailed = (Integer) apStateFailedField
                            .get(wifimanager);
                }

                Field apStateDisablingField = WifiManager.class
                        .getDeclaredField("WIFI_AP_STATE_DISABLING");
                if (apStateDisablingField != null) {
                    apStateDisabling = (Integer) apStateDisablingField
                            .get(wifimanager);
                }

                Field apStateDisabledField = WifiManager.class
                        .getDeclaredField("WIFI_AP_STATE_DISABLED");
                if (apStateDisabledField != null) {
                    apStateDisabled = (Integer) apStateDisabledField
                            .get(wifimanager);
                }

                Field apStateEnablingField = WifiManager.class
                        .getDeclaredField("WIFI_AP_STATE_ENABLING");
                if (apStateEnablingField != null) {
                    apStateEnabling = (Integer) apStateEnablingField
                            .get(wifimanager);
                }

                Field apStateEnabledField = WifiManager.class
                        .getDeclaredField("WIFI_AP_STATE_ENABLED");
                if (apStateEnabledField != null) {
                    apStateEnabled = (Integer) apStateEnabledField
                            .get(wifimanager);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Debounced: repeated calls within 500 ms leave a single message 7 queued.
     */
    public void scheduleWifiCheck() {
        handler.removeMessages(7);
        handler.sendEmptyMessageDelayed(7, 500L);
    }

    /**
     * Blocks for seconds, so it must run off the main thread. Enabling first turns Wi-Fi off and
     * waits 1.5 s, then the hotspot is switched by reflection with a null configuration. The state
     * is then polled for up to 10 × 500 ms (5 s). The return value is the state read just after
     * the switch, or apStateFailed if reflection failed.
     */
    int setWifiApEnabled(boolean enabled) {
        WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);

        Logger.logDebug("fs", "*** setWifiApEnabled CALLED **** " + enabled
                + " mWifiDisabledByApAction = " + wifiDisabledByAp);

        // Wi-Fi's prior state is recorded only when connection info is present, so disabling later
        // can restore it.
        if (enabled && wifi.getConnectionInfo() != null) {
            wifiDisabledByAp = wifi.isWifiEnabled();
            wifi.setWifiEnabled(false);
            try {
                Thread.sleep(1500L);
            } catch (Exception e) {
            }
        }

        int res = apStateFailed;
        try {
            wifi.setWifiEnabled(false);
            Method method = wifi.getClass().getMethod("setWifiApEnabled",
                    WifiConfiguration.class, boolean.class);
            method.invoke(wifi, null, enabled);
            res = (Integer) wifi.getClass().getMethod("getWifiApState")
                    .invoke(wifi);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Waits while the hotspot is still disabling, enabled or failed, then turns Wi-Fi back on
        // if the enable step switched it off.
        if (!enabled) {
            int count = 10;
            while (count > 0
                    && (getWifiApState() == apStateDisabling
                            || getWifiApState() == apStateEnabled 
                            || getWifiApState() == apStateFailed)) {
                try {
                    Thread.sleep(500L);
                    --count;
                } catch (Exception e) {
                }
            }
            
            // Reenable
            if (wifiDisabledByAp) {
                wifiDisabledByAp = false;
                wifi.setWifiEnabled(true);
            }
        } else if (enabled) {
            // Waits while the hotspot is still enabling, disabled or failed.
            int count = 10;
            while (count > 0
                    && (getWifiApState() == apStateEnabling
                            || getWifiApState() == apStateDisabled || getWifiApState() == apStateFailed)) {
                try {
                    Thread.sleep(500L);
                    --count;
                } catch (Exception e) {
                }
            }
        }
        return res;
    }

    /**
     * Returns apStateFailed when reflection fails, so callers cannot tell a failed read from a
     * failed hotspot.
     */
    final int getWifiApState() {
        loadWifiApStates();
        int state = apStateFailed;
        try {
            WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
            Method method = wifi.getClass().getMethod("getWifiApState");
            state = ((Integer) method.invoke(wifi)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logDebug("fs", "getWifiAPState.state " + state);
        return state;
    }

    public boolean isWifiApEnabled() {
        // A hotspot that is still enabling counts as enabled; each comparison makes its own
        // reflective call.
        return (getWifiApState() == apStateEnabled || getWifiApState() == apStateEnabling);
    }

    /**
     * Items with action id 16 collapse the current pie. Folders open in place with the collapse
     * item placed at position 0, and any other item runs its action.
     */
    @Override
    public boolean accept(PieItem item) {
        boolean result = true;
        if (item.getItem().getActionId() == 16) {
            getCurrentPie().collapse(settings.isPanelAnimation());
        } else if (item.getItem().isFolder()) {
            PieMenu pie = getCurrentPie();
            pie.open(item, settings.isPanelAnimation());
            pie.replaceItem(getCenterItem(), 0);
        } else {
            result = FloatingActions.handleItemClick(this, item);
            // hide(1) is called only for closable items whose item does not keep the panel open.
            if (item.isClosable() && !item.getItem().keepsPanelOpen()) {
                hide(1);
            }
        }
        return result;
    }

    /**
     * Built once at panelItemSize and cached; later folder openings reuse this same view.
     */
    private PieItem getCenterItem() {
        PieItem view;
        if (centerItem != null) {
            view = centerItem;
        } else {
            FloatingItem floatingItem = new FloatingItem(
                    -1L, 0,
                    16, 0, -1L, null, 0,
                    null, null, null);
            centerItem = FloatingActions.createItemView(this, panelItemSize, floatingItem);
            view = centerItem;
        }
        return view;
    }

    @Override
    public boolean reject(PieItem item) {
        // The long-click handler's result is both the return value and the trigger for hiding the
        // panel.
        boolean closed = FloatingActions.handleItemLongClick(this, item);
        // hide(1) is called only when the long-click handler returns true.
        if (closed) {
            hide(1);
        }
        return closed;
    }

    /**
     * Returns null while no pie exists; otherwise it returns a possibly empty list gathered from
     * the centre, left and right pies in that order.
     */
    public ArrayList getPieItemsOfType(int type) {
        ArrayList<PieItem> filteredItems = null;
        if (pieMenuCenter != null || pieMenuLeft != null || pieMenuRight != null) {
            filteredItems = new ArrayList<PieItem>();
            filteredItems.addAll(collectItemsOfType(type, pieMenuCenter));
            filteredItems.addAll(collectItemsOfType(type, pieMenuLeft));
            filteredItems.addAll(collectItemsOfType(type, pieMenuRight));
        }
        return filteredItems;
    }

    /**
     * Matching top-level items are taken whole, and only non-matching items have their sub-items
     * scanned, one level deep. The pie's own centre item is checked last.
     */
    private ArrayList collectItemsOfType(int type, PieMenu pie) {
        ArrayList<PieItem> items = new ArrayList<PieItem>();
        if (pie != null) {
            for (PieItem itemView : (List<PieItem>) pie.getItems()) {
                if (itemView.getItem().getActionId() == type) {
                    items.add(itemView);
                } else {
                    if (itemView.hasSubItems()) {
                        for (PieItem subItem : (List<PieItem>) itemView.getSubItems()) {
                            if (subItem.getItem().getActionId() == type) {
                                items.add(subItem);
                            }
                        }
                    }
                }
            }
            PieItem centerItem = pie.getCenterItem();
            if (centerItem != null && centerItem.getItem().getActionId() == type) {
                items.add(centerItem);
            }
        }
        return items;
    }

    /**
     * Builds a view for each item, and for folders one level of child views as sub-items; every
     * pie is set to this listener with edit mode off.
     */
    void addMenuItems(PieMenu pie, ArrayList<FloatingItem> items) {
        pie.setEditMode(false);
        pie.setOnItemClickListener(this);

        for (int i = 0; i < items.size(); i++) {
            FloatingItem item = items.get(i);
            PieItem itemView = FloatingActions
                    .createItemView(this, panelItemSize, item);

            pie.addItem(itemView);

            if (item.isFolder()) {
                if (item.hasChildren()) {
                    for (int j = 0; j < item.getChildren().size(); j++) {
                        PieItem subItem = FloatingActions.createItemView(
                                this, panelItemSize, (FloatingItem) item.getChildren().get(j));
                        itemView.addSubItem(subItem);
                    }
                }
            }
        }
    }

    /**
     * While multiple panels are locked, the side pie goes into guide mode, with the upgrade text,
     * a click listener and its guide button visible. Once unlocked, guide mode and the button are
     * turned off.
     */
    public void showGuide(PieMenu pie, View view) {
        if (!FloatingApp.isFeatureUnlocked(this, "floating_multiple_panel")) {
            pie.setGuideMode(true);
            view.findViewById(R.id.btn_next).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.text))
                    .setText(R.string.tap_guide_pro);
            ((TextView) view.findViewById(R.id.panel_guide_pro))
                    .setOnClickListener(new PointMenuClickListener(this));
            findPanelButton(pie).setVisibility(View.VISIBLE);
        } else {
            pie.setGuideMode(false);
            findPanelButton(pie).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reaching a side page refreshes its guide and ends the centre page's slide guide; page 1
        // needs neither.
        switch (position) {
            case 0:
                showGuide(pieMenuLeft, (View) pieMenuLeft.getParent());
                hideGuide();
                break;
            case 2:
                showGuide(pieMenuRight, (View) pieMenuRight.getParent());
                hideGuide();
                break;
        }

        // Every selection is saved, so the panel can reopen on this page when remembering is
        // allowed.
        settings.setPanelIndex(position);
    }
    
    /**
     * Runs once: after the first call clears the setting, later calls do nothing.
     */
    final void hideGuide() {
        if (settings.isSlidePanelGuide()) {
            settings.setSlidePanelGuide(false);
            pieMenuCenter.setGuideMode(false);
            pieMenuCenter.invalidate();
            findPanelButton(pieMenuCenter).setVisibility(View.GONE);
        }
    }

    /**
     * The guide button is looked up in the pie's parent page view, so the pie must be attached.
     */
    View findPanelButton(PieMenu pie) {
        View panelParent = (View) pie.getParent();
        return panelParent.findViewById(R.id.panel_guide);
    }

    /**
     * Any pager position other than 0 or 2 counts as the centre pie.
     */
    private PieMenu getCurrentPie() {
        switch (pager.getCurrentItem()) {
            case 0:
                return pieMenuLeft;
            case 1:
                return pieMenuCenter;
            case 2:
                return pieMenuRight;
            default:
                return pieMenuCenter;
        }
    }

    @Override
    public void onSystemBroadcast(Context context, Intent intent, boolean oldEnableState) {
        if (context != null && intent != null) {
            String action = intent.getAction();
            Logger.logTrace("fs", "PointService action = " + action);
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                Message msg = handler.obtainMessage();
                msg.what = 4;
                msg.arg1 = 1;
                handler.sendMessageDelayed(msg, 4000L);
            }
        }
    }
    
    /**
     * Keeps a single message 8 queued one second ahead. It hides the point when the top package
     * changes to a selected one, and shows it again through the notification intent when the top
     * package is not selected and the user did not hide the point. A null top package changes
     * nothing.
     */
    void updateTopAppState() {
        if (!handler.hasMessages(8)) {
            handler.sendEmptyMessageDelayed(
                    8, 1000L);
        }

        // Check for top apps
        Logger.logTrace("fs", "mCurrentTopApp = " + currentTopApp);

        String topApp = FloatingActions.getTopPackageName(this);
        if (topApp != null) {
            if (FloatingApp.isSelectedPackage(topApp)) {
                // Hide point when the top app changed
                if ((currentTopApp == null || !currentTopApp.equals(topApp)) && isShowing(0)) {
                    hide(0);
                }
            } else if (!pointHidden && !isShowing(0)) {
                // Show point from the notification
                Intent intent = getHiddenNotificationIntent(0);
                intent.putExtra("SHOW_FROM_NOTIFICATION_AUTO", true);
                startService(intent);
            }
            currentTopApp = topApp;
        }
    }
    
    /**
     * Cancel the top running task check
     */
    final void cancelTopRunningTask() {
        Logger.logTrace("fs", "cancelTopRunningTask====");
        handler.removeMessages(8);

        currentTopApp = null;
    }

    private void refreshPointVisibility() {
        updatePointState(isOtherWindowShowing());
    }
    
    private boolean isOtherWindowShowing() {
        return isShowing(1) || isShowing(2);
    }

    /**
     * Passing true hides the icon and false shows it, but only while the point window is showing
     * and its icon has been built.
     */
    private void updatePointState(boolean otherWindowShowing) {
        if (pointIcon != null) {
            if (isShowing(0)) {
                Logger.logTrace("fs",
                        "setPointState  otherWindowShowing = " + otherWindowShowing);
                if (otherWindowShowing) {
                    pointIcon.setVisibility(View.GONE);
                } else {
                    pointIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void reload() {
        if (FloatingApp.isTopAppCheckDisabled()) {
            cancelTopRunningTask();
        } else if (screenOn){
            updateTopAppState();
        }
    }

    @Override
    public void onBatteryChanged(int percentage, boolean charging) {
        // refresh if exists
        if (pieMenuLeft != null) {
            pieMenuLeft.invalidate();
        }
        
        if (pieMenuCenter != null) {
            pieMenuCenter.invalidate();
        }
        
        if (pieMenuRight != null) {
            pieMenuRight.invalidate();
        }
    }
    
    @Override
    public void refreshPanels() {
        if (pieMenuLeft != null) {
            View panelParent = (View) pieMenuLeft.getParent();
            if (panelParent != null) {
                showGuide(pieMenuLeft, panelParent);
            }
            pieMenuLeft.invalidate();
        }

        if (pieMenuRight != null) {
            View panelParent = (View) pieMenuRight.getParent();
            if (panelParent != null) {
                showGuide(pieMenuRight, panelParent);
            }
            pieMenuRight.invalidate();
        }
    }

}
