/*
 * Builds the settings screen. It binds six YesOrNoButton switches to values in AppSettings and
 * moves a ViewAnimator among three pages: main settings, click-action customization and the app
 * list. Switch changes arrive in onToggle, which saves the setting, records an analytics action
 * and, for the point and dock switches, also acts on PointService. Row and label clicks go through
 * onClick, which animates the matching switch, opens a page, starts a purchase or launches another
 * activity. In onCreate the activity registers with FloatingApp as a PanelRefreshable and
 * AppListMonitor and unregisters in onDestroy; refreshPanels re-reads unlocked features to update
 * badges, shop rows and banner ads.
 */
package com.sysatix.floating.touch;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.sysatix.floating.touch.ads.BannerAds;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;

import wei.mark.standout.StandOutWindow;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
PanelRefreshable, ToggleListener, AppListMonitor {

    /**
     * Shared AppSettings singleton. Every switch takes its starting state from it in onCreate, and
     * onToggle writes each change back to it.
     */
    private AppSettings settings = AppSettings.getInstance();
    private TextView titleView;

    private YesOrNoButton pointSwitch;
    private YesOrNoButton autoLaunchSwitch;
    private YesOrNoButton dockSwitch;
    private YesOrNoButton panelAnimationSwitch;
    private YesOrNoButton panelMoveSwitch;
    private YesOrNoButton panelRememberSwitch;

    private View pointRow;
    private TextView autoLaunchLabel;
    private View autoLaunchRow;
    private TextView aboutText;
    private TextView uninstallButton;
    private TextView premiumBadge;
    private TextView panelMoveLabel;
    private TextView panelRememberLabel;

    private GridView appGrid;
    private ChoiceDialog pickerDialog;
    private ViewGroup adContainer;

    /**
     * Stays null until setupAppList first runs for page 2; onAppsChanged checks for null so it
     * does nothing before then.
     */
    AppGridAdapter appAdapter;

    private ViewAnimator pageAnimator;
    private Animation leftInAnimation;
    private Animation leftOutAnimation;
    private Animation rightInAnimation;
    private Animation rightOutAnimation;

    View customClickRow;
    private ImageView customClickIcon;
    View autoHideRow;
    private ImageView autoHideIcon;
    private View removeAdsRow;

    /**
     * Page index used for back navigation and the title click: 0 is main, 1 is click-action
     * customization, 2 is the app list. Only showPage updates it; showPageWithOptions in quiet
     * mode leaves it unchanged.
     */
    private int currentPage = 0;
    private TextView leftValueText;
    private TextView rightValueText;

    /**
     * A single listener instance, passed to every BannerAds.setup call in this class.
     */
    private AdListener adListener = new BannerAdListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_layout);
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // Register to receive changes
        FloatingApp.registerPanelRefreshable((PanelRefreshable) this);

        // Setup page animator
        pageAnimator = (ViewAnimator) findViewById(R.id.view_animator);

        // Set up app list
        appGrid =  (GridView) findViewById(R.id.app_grid);
        // Taps on grid items reach onItemClick, which toggles the tapped app. The grid gets its
        // adapter later, in setupAppList.
        appGrid.setOnItemClickListener(this);

        // Load page animations
        loadAnimations();

        // Setup title bar
        findViewById(R.id.zip_bar_title).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.zip_bar_top_text);
        titleView.setText(R.string.title_settings);
        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.settings_icon, 0, 0, 0);
        titleView.setBackgroundResource(R.drawable.zip_bar_top_text_bg);
        // The title acts as a back control: onClick finishes the activity on page 0 and returns to
        // page 0 from any other page.
        titleView.setOnClickListener(this);

        pointRow = findViewById(R.id.point_row);
        pointRow.setOnClickListener(this);
        pointSwitch = (YesOrNoButton) pointRow.findViewById(R.id.point_status_icon);
        pointSwitch.setStatus(settings.isEnabled());
        pointSwitch.setYesOrNoListener(this);
        pointSwitch.setYesNoEnabled(true);

        autoLaunchRow = findViewById(R.id.autolaunch_row);
        autoLaunchRow.setOnClickListener(this);
        autoLaunchSwitch = (YesOrNoButton) autoLaunchRow.findViewById(R.id.autolaunch_status_icon);
        autoLaunchSwitch.setStatus(settings.isAutoStart());
        autoLaunchSwitch.setYesOrNoListener(this);
        // Auto-launch starts out inoperable whenever the point is disabled; onToggle applies the
        // same dependency again each time the point switch changes.
        autoLaunchSwitch.setYesNoEnabled(settings.isEnabled());

        dockSwitch = (YesOrNoButton) findViewById(R.id.dock_status_icon);
        dockSwitch.setStatus(settings.isPointDock());
        dockSwitch.setYesOrNoListener(this);
        dockSwitch.setYesNoEnabled(true);

        panelAnimationSwitch = (YesOrNoButton) findViewById(R.id.animation_status_icon);
        panelAnimationSwitch.setStatus(settings.isPanelAnimation());
        panelAnimationSwitch.setYesOrNoListener(this);
        panelAnimationSwitch.setYesNoEnabled(true);

        panelMoveLabel = (TextView) findViewById(R.id.panel_move_label);
        panelMoveSwitch = (YesOrNoButton) findViewById(R.id.panel_move_status_icon);
        panelMoveSwitch.setStatus(settings.isPanelMovable());
        panelMoveSwitch.setYesOrNoListener(this);
        panelMoveSwitch.setYesNoEnabled(true);

        panelRememberLabel = (TextView) findViewById(R.id.panel_remember_label);
        panelRememberSwitch = (YesOrNoButton) findViewById(R.id.panel_remember_status_icon);
        panelRememberSwitch.setStatus(settings.isPanelRemember());
        panelRememberSwitch.setYesOrNoListener(this);
        panelRememberSwitch.setYesNoEnabled(true);

        autoLaunchLabel = (TextView) findViewById(R.id.autolaunch_label);
        // The row and its label are disabled together with the switch, so the whole auto-launch
        // line looks inactive while the point is off.
        autoLaunchRow.setEnabled(settings.isEnabled());
        autoLaunchLabel.setEnabled(settings.isEnabled());

        aboutText = (TextView) findViewById(R.id.about);
        aboutText.setOnClickListener(this);

        // Shop button
        customClickIcon = (ImageView) findViewById(R.id.customize_click_action_icon);
        // The customize and auto-hide rows open paid pages. Their icons show whether a feature is
        // locked or has a new-update marker, and refreshPanels sets them.
        customClickRow = findViewById(R.id.customize_click_action_row);
        customClickRow.setOnClickListener(this);
        autoHideIcon = (ImageView) findViewById(R.id.autohide_icon);
        autoHideRow = findViewById(R.id.autohide_row);
        autoHideRow.setOnClickListener(this);

        // Remove ads button
        removeAdsRow = findViewById(R.id.shop_remove_row);
        removeAdsRow.setOnClickListener(this);

        // Get the premium badge
        premiumBadge = (TextView) findViewById(R.id.premium_version_label);
        premiumBadge.setOnClickListener(this);
        // The new-update drawable on the premium label stays until the user taps the label;
        // onClick then removes it and clears the flag.
        if (settings.isNewNotifUpdate()) {
            Drawable iconDrawable = getResources().getDrawable(R.drawable.new_update);
            premiumBadge.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);
        }

        uninstallButton = (TextView) findViewById(R.id.uninstall);
        uninstallButton.setOnClickListener(this);

        leftValueText = (TextView) findViewById(R.id.left_value_text);
        rightValueText = (TextView) findViewById(R.id.right_value_text);
        // Fills the two action labels from the current double-click and long-press settings.
        updateValueTexts();

        // Registering here lets FloatingApp report app installs and removals to onAppsChanged.
        FloatingApp.registerAppListMonitor((AppListMonitor) this);

        // Get the panel button refreshed
        refreshPanels();

        // Which page to show?
        int pageIndex = getIntent().getIntExtra("page_index", 0);
        // quiet is true here, so no slide animation is set and currentPage stays 0. With
        // page_index 1 or 2 the page shows, but the back key and the title click behave as they do
        // on the main page.
        showPageWithOptions(pageIndex, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session runs from resume to pause. Banner ads are set up here and cleared
        // in onPause; both steps are skipped when the remove-ads feature is unlocked.
        AnalyticsHelper.startSession(this);

        // Determine if should request an initial ad
        if (!FloatingApp.isFeatureUnlocked(this, "floating_remove_ads_v2"))
            BannerAds.setup(this, adContainer, adListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endSession(this);

        // This will properly release all ad views
        if (!FloatingApp.isFeatureUnlocked(this, "floating_remove_ads_v2"))
            BannerAds.clear(this, adContainer, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both registrations made in onCreate.
        FloatingApp.unregisterPanelRefreshable((PanelRefreshable) this);
        FloatingApp.unregisterAppListMonitor((AppListMonitor) this);
    }

    /**
     * Loads the four slide animations once. applyPageAnimation only chooses which pair the
     * animator uses.
     */
    private void loadAnimations() {
        leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
    }

    /**
     * right true installs the slide_right pair and false the slide_left pair. showPageWithOptions
     * passes !reversed, so going forward to pages 1 and 2 uses the right pair and going back to
     * page 0 uses the left pair.
     */
    private void applyPageAnimation(boolean right) {
        if (pageAnimator != null) {
            if (right) {
                pageAnimator.setInAnimation(rightInAnimation);
                pageAnimator.setOutAnimation(rightOutAnimation);
            }
            else {
                pageAnimator.setInAnimation(leftInAnimation);
                pageAnimator.setOutAnimation(leftOutAnimation);
            }
        }
    }

    /**
     * Looks up labels through getStatusStringRes, which returns 0 for any action code that
     * FloatingActions.statusCodes does not contain.
     */
    final void updateValueTexts() {
        leftValueText.setText(getStatusStringRes(settings.getPointDoubleClickAction()));
        rightValueText.setText(getStatusStringRes(settings.getPointLongPressAction()));
    }

    /**
     * Maps an action code to its label resource, the same label the choice dialog shows for it.
     * Any code not listed returns 0.
     */
    private int getStatusStringRes(int value) {
        // The linear search treats statusCodes and menuLabelIds as parallel arrays, with each
        // label at the same index as its code. If a code appears more than once, the first match
        // wins.
        for (int i = 0; i < FloatingActions.statusCodes.length; i++)
            if (FloatingActions.statusCodes[i] == value)
                return FloatingActions.menuLabelIds[i];

        return 0;
    }

    /**
     * Entry point for user navigation. Unlike the quiet form it records the page in currentPage
     * and sets the slide direction.
     */
    private void showPage(int index, boolean reversed) {
        showPageWithOptions(index, reversed, false);
    }

    /**
     * Sets the title for pages 0 to 2 and, for page 2, builds or refreshes the app list before the
     * animator shows it. Any other index leaves the title as it is but is still passed to
     * setDisplayedChild.
     */
    private void showPageWithOptions(int index, boolean reversed, boolean quiet) {
        switch (index) {
            case 0:
                titleView.setText(R.string.title_settings);
                break;
            case 1:
                titleView.setText(R.string.customize_notifbar_action);
                break;
            case 2:
                // The list is filled before the page is shown, so the grid never appears empty. It
                // is rebuilt on every visit and so picks up selection changes.
                setupAppList();
                titleView.setText(R.string.settings_applist);
                break;
        }

        if (!quiet) {
            currentPage = index;
            applyPageAnimation(!reversed);
        }
        
        // The animator's child order must match the page indices 0, 1 and 2.
        pageAnimator.setDisplayedChild(index);
    }

    /**
     * The first call creates the adapter with status images and attaches it to the grid. Later
     * calls only replace its items and notify it, so the grid keeps the same adapter. Each call
     * sorts again through getSortedApps.
     */
    private void setupAppList() {
        if ( appAdapter == null )
        {
            appAdapter = new AppGridAdapter(this);
            appAdapter.enableStatusImage();

            // Display apps in the grid
            appAdapter.setItems(getSortedApps());

            appGrid.setAdapter(appAdapter);
        }
        else
        {
            appAdapter.setItems(getSortedApps());
            appAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On pages 1 and 2, back returns to page 0 with the reversed slide and consumes the event.
        // On page 0 it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (currentPage) {
                case 1:
                case 2:
                    showPage(0, true);
                    return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onToggle(View toggleButton, Boolean isChecked) {
        // Dispatches on the switch's view id. Each case saves the new value to AppSettings and
        // records an enable_ or disable_ analytics action named after the setting.
        switch ( toggleButton.getId() )
        {
            case R.id.point_status_icon:
                // Enable or disable point
                if (!isChecked) {
                    // Turning the point off closes all PointService windows; turning it on shows
                    // the PointService window with id 0.
                    StandOutWindow.closeAll(getApplicationContext(), PointService.class);
                }
                else {
                    PointService.show(getApplicationContext(), PointService.class, 0);
                }

                // Set enabled or disabled
                autoLaunchSwitch.setYesNoEnabled(isChecked);
                // Keeps the auto-launch row, label and switch operable only while the point is
                // enabled, matching the setup done in onCreate.
                autoLaunchRow.setEnabled(isChecked);
                autoLaunchLabel.setEnabled(isChecked);

                AnalyticsHelper.trackAction(this, !isChecked ? "disable_point" : "enable_point");
                // The enabled setting is saved after the windows and the dependent controls have
                // been updated.
                settings.setEnabled(isChecked);
                break;

            case R.id.autolaunch_status_icon:
                AnalyticsHelper.trackAction(this, !isChecked ? "disable_auto_launch" : "enable_auto_launch");
                settings.setAutoStart(isChecked);
                break;

            case R.id.dock_status_icon:
                // Enable or disable docking
                settings.setPointDock(isChecked);

                // Only turning docking on sends the DOCKTO action to PointService. Turning it off
                // just saves the setting.
                if (isChecked) {
                    Intent intent = new Intent(this, PointService.class).setAction("DOCKTO");
                    startService(intent);
                }

                AnalyticsHelper.trackAction(this, !isChecked ? "disable_point_dock" : "enable_point_dock");
                break;

            case R.id.animation_status_icon:
                // Enable or disable panel animation
                settings.setPanelAnimation(isChecked);

                AnalyticsHelper.trackAction(this, !isChecked ? "disable_panel_animation" : "enable_panel_animation");
                break;

            case R.id.panel_move_status_icon:
                // Enable or disable panel moving
                settings.setPanelMovable(isChecked);
                AnalyticsHelper.trackAction(this, !isChecked ? "disable_panel_move" : "enable_panel_move");
                break;

            case R.id.panel_remember_status_icon:
                // Enable or disable panel remembering
                settings.setPanelRemember(isChecked);
                AnalyticsHelper.trackAction(this, !isChecked ? "disable_panel_remember" : "enable_panel_remember");
                break;
        }
    }

    @Override
    public void onClick(View clickedView) {
        // Row clicks call animateToggle on the matching switch rather than changing settings here.
        // animateToggle does nothing while that switch is disabled, has no listener, or has
        // pressed set.
        if ( clickedView == pointRow ) {
            // toggle status
            pointSwitch.animateToggle();
        }
        else if ( clickedView == autoLaunchRow ) {
            // toggle status
            autoLaunchSwitch.animateToggle();
        }
        else if (clickedView == uninstallButton) {
            // Track uninstall action
            AnalyticsHelper.trackAction(this, "uninstall");

            // Try to uninstall me
            DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName mDeviceAdmin = new ComponentName(getPackageName(), LockScreenAdmin.class.getName());
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // While LockScreenAdmin is an active device admin, it is removed before the uninstall
            // dialog opens. If removal or the launch throws, the system security settings screen
            // opens instead.
            if (mDPM.isAdminActive(mDeviceAdmin)) {
                try {
                    mDPM.removeActiveAdmin(mDeviceAdmin);
                    startActivity(intent);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    Intent security = new Intent("android.settings.SECURITY_SETTINGS");
                    security.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(security);
                }
            }
            else {
                startActivity(intent);
            }
        }
        else if (clickedView == aboutText){
            Intent intent = new Intent();
            intent.setClassName(this, WebViewActivity.class.getName());
            // WebViewActivity loads the asset named by the file extra and, for about only, fills
            // in version and other placeholders.
            intent.putExtra("file", "about");
            startActivity(intent);
        }
        else if (clickedView.getId() == R.id.zip_bar_top_text) {
            // Same rule as the back key, except that on page 0 the title click finishes the
            // activity.
            if (currentPage == 0)
                finish();
            else {
                showPage(0, true);
            }
        }
        else if (clickedView.getId() == R.id.dock_row) {
            dockSwitch.animateToggle();
        }
        else if (clickedView.getId() == R.id.panel_animation_row) {
            panelAnimationSwitch.animateToggle();
        }
        else if (clickedView.getId() == R.id.panel_move_row) {
            panelMoveSwitch.animateToggle();
            // Removes any compound drawables from the label once its switch has been toggled from
            // the row.
            panelMoveLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        else if (clickedView.getId() == R.id.panel_remember_row) {
            panelRememberSwitch.animateToggle();
            panelRememberLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        else if (clickedView.getId() == R.id.customize_click_action_row) {
            // Disable new notif indicator
            AppSettings.getInstance().setNewNotifPointCus(false);

            // Display page or ask for purchase
            if (FloatingApp.isFeatureUnlocked(this, "floating_custom_click"))
            {
                // When the feature is unlocked, page 1 opens and the row's badge icon is hidden.
                // Otherwise a purchase is requested with a FirstButtonClickTask as its follow-up.
                // Either way the new-notification flag was already cleared above.
                showPage(1, false);
                customClickIcon.setVisibility(View.GONE);
            }
            else
                FloatingApp.requestPurchase(this, 100005, new FirstButtonClickTask(this));

            AnalyticsHelper.trackAction(this, "shop_custom_click_setting");
        }
        else if (clickedView.getId() == R.id.autohide_row) {
            // Disable new notif indicator
            AppSettings.getInstance().setNewNotifAutoHide(false);

            // Display page or ask for purchase
            if (FloatingApp.isFeatureUnlocked(this, "floating_black_list"))
            {
                autoHideIcon.setVisibility(View.GONE);
                // The icon is hidden before the page opens, mirroring the custom-click branch.
                // Locked users get a purchase request with a SecondButtonClickTask instead.
                showPage(2, false);
            }
            else
            {
                FloatingApp.requestPurchase(this, 100006, new SecondButtonClickTask(this));
            }

            AnalyticsHelper.trackAction(this, "shop_auto_hide_setting");
        }
        else if (clickedView.getId() == R.id.click_action_left_value) {
            showPickerDialog(0); // left click action
        }
        else if (clickedView.getId() == R.id.click_action_right_value) {
            showPickerDialog(1); // right click action
        }
        else if (clickedView == removeAdsRow) {
            // The remove-ads purchase is requested with no follow-up task; refreshPanels hides the
            // row and the ads once the feature counts as unlocked.
            FloatingApp.requestPurchase(this, 100007, null);

            AnalyticsHelper.trackAction(this, "shop_remove_ads");
        }
        else if (clickedView.getId() == R.id.premium_version_label) {
            AnalyticsHelper.openMarket(this);
            // The update marker and its flag are cleared only the first time the label is tapped
            // while the flag is set.
            if (settings.isNewNotifUpdate())
            {
                premiumBadge.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                settings.setNewNotifUpdate(false);
            }
        }
    }

    /**
     * One ChoiceDialog is created on first use and reused afterwards, so its dismiss listener is
     * attached only once. which selects the mode: 0 for the left action, 1 for the right.
     */
    private void showPickerDialog(int which) {
        if (pickerDialog == null) {
            pickerDialog = new ChoiceDialog(this);
            pickerDialog.setOnDismissListener(new SettingsDismissListener(this));
        }

        pickerDialog.showForMode(which);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
        // The adapter toggles the package at the tapped position and updates the tapped view.
        appAdapter.togglePackage(view, itemIndex);
    }

    @Override
    public void onAppsChanged(Context context, Intent intent, boolean added) {
        // Does nothing until the app list page has been built. The refresh is posted with
        // runOnUiThread, so the adapter is changed on the UI thread whatever thread calls this
        // method.
        if (appAdapter != null)
            runOnUiThread(new SettingsRefresher(this));
    }

    /**
     * With a fixed order, returns FloatingApp.installedApps itself. Otherwise builds a new list with the
     * selected apps first and keeps the original order inside each group: [A, B, C] with C
     * selected gives [C, A, B].
     */
    final ArrayList getSortedApps() {
        if (FloatingApp.isAppOrderFixed())
            return FloatingApp.installedApps;
        else {
            // Reorder apps so that selected ones come first
            ArrayList enabled = new ArrayList();
            ArrayList disabled = new ArrayList();
            ArrayList result = new ArrayList();

            // Divide them into 2 categories
            for (ResolveInfo info : (ArrayList<ResolveInfo>) FloatingApp.installedApps) {
                // Selection is checked by package name, so every entry from a selected package
                // goes into the first group.
                if (FloatingApp.isSelectedPackage( info.activityInfo.packageName ))
                    enabled.add(info);
                else
                    disabled.add(info);
            }

            // Add them in proper sequence
            result.addAll(enabled);
            result.addAll(disabled);

            return result;
        }
    }

    /**
     * Re-reads feature-dependent UI from FloatingApp: the badge icon for each paid row, the
     * remove-ads row, label and banner, and the panel-remember row, which shows only with the
     * multiple-panel feature. It runs once from onCreate and again whenever FloatingApp calls it
     * as a PanelRefreshable.
     */
    @Override
    public void refreshPanels() {
        // Get settings button refreshed
        if (FloatingApp.isFeatureUnlocked(this, "floating_custom_click")) {
            if (AppSettings.getInstance().isNewNotifPointCus()) {
                customClickIcon.setVisibility(View.VISIBLE);
                customClickIcon.setImageResource(R.drawable.new_update);
            }
            else
                customClickIcon.setVisibility(View.GONE);
        }
        else
            customClickIcon.setVisibility(View.VISIBLE);

        if (FloatingApp.isFeatureUnlocked(this, "floating_black_list")) {
            if (AppSettings.getInstance().isNewNotifAutoHide()) {
                autoHideIcon.setVisibility(View.VISIBLE);
                autoHideIcon.setImageResource(R.drawable.new_update);
            }
            else
                autoHideIcon.setVisibility(View.GONE);
        }
        else
            autoHideIcon.setVisibility(View.VISIBLE);

        // Show or hide ads
        if (FloatingApp.isFeatureUnlocked(this, "floating_remove_ads_v2")) {
            // With remove-ads unlocked, the shop row and its section label are hidden and the
            // banner is cleared. Otherwise both are shown and ads are set up again.
            removeAdsRow.setVisibility(View.GONE);
            findViewById(R.id.shop_remove_ads_label).setVisibility(View.GONE);
            BannerAds.clear(this, adContainer, false);
        }
        else {
            removeAdsRow.setVisibility(View.VISIBLE);
            findViewById(R.id.shop_remove_ads_label).setVisibility(View.VISIBLE);
            BannerAds.setup(this, adContainer, adListener);
        }

        // Refresh multiple panel option
        if (FloatingApp.isFeatureUnlocked(this, "floating_multiple_panel"))
            findViewById(R.id.panel_remember_row).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.panel_remember_row).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FloatingApp.handleActivityResult sees every result first. Only results it does not
        // report as handled, by returning false, reach the superclass.
        if (!FloatingApp.handleActivityResult(this, requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
}
