/*
 * Hosts the settings screen for the floating touch button and its pie panels. A view flipper shows
 * two pages. The head page has a three-page pager: pie panels, panel colours, and the point icon's
 * size, alpha and image. The item page has a sub-pager for choosing an app, shortcut or action for
 * the pressed slot. Tapping a pie slot stores it in pressedItem and opens the item page. A choice
 * there rewrites that item, saves it with FloatingDatabase, rebuilds its slot in both pie menus
 * and sends an action to PointService. The onCreate registrations are undone in onDestroy.
 */
package com.sysatix.floating.touch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import com.sysatix.floating.touch.ads.ConfigParams;
import com.sysatix.floating.touch.ads.InterstitialManager;
import com.sysatix.floating.touch.ads.BoatConfigFetcher;
import com.sysatix.floating.touch.photo.CropImageActivity;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.solo.adsdk.AdsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FloatingCusPage
        extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnLongClickListener,
        SeekBar.OnSeekBarChangeListener, PanelRefreshable, PieItemFilter, BatteryListener, ConfigChangeListener {

    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them after
     * FloatingApp.handleActivityResult has had first refusal.
     */
    private static final int RC_CAMERA = 1000;
    private static final int RC_PICK_IMAGE = 1001;
    private static final int RC_CROP_IMAGE = 1002;
    /**
     * Package-private, unlike the other request codes. onActivityResult routes a result with this
     * code to handleShortcut.
     */
    static final int RC_SHORT_CUT = 1003;

    /**
     * These two values are also used as child indices of viewFlipper, because setPage passes
     * currentPage straight to setDisplayedChild.
     */
    public static final int HEAD_PAGE_INDEX = 0;
    public static final int ITEM_PAGE_INDEX = 1;

    private ViewAnimator viewFlipper;
    private ImageView settingsButton;
    private ViewPager mainPager;
    private TextView titleText;
    private TextView leftTab;
    private TextView midTab;
    private TextView rightTab;
    private ViewPager subPager;
    private Animation inAnimNormal, outAnimNormal;
    private Animation inAnimAlt, outAnimAlt;
    /**
     * Tells onPageSelected which tab row to restyle and onKeyUp whether Back should return to the
     * head page.
     */
    int currentPage = HEAD_PAGE_INDEX;

    /**
     * Pixel size passed to every FloatingActions.buildItemView call, so the top and bottom menus
     * use icons of the same size.
     */
    int pieIconSize;

    PieMenu pieMenu;
    /**
     * FloatingItem list for the panel shown now. Whichever of initTopPanel or initBottomPanel runs
     * first loads it with folder -1. switchMode replaces it with the list for folder -2 or -3.
     */
    ArrayList pieItems = null;
    /**
     * Created once by getAddPieItem and put at index 0 of an opened folder. Tapping it closes the
     * folder.
     */
    private PieItem addPieItem;
    private ImageView prevButton, nextButton;
    private ImageView modeLeft, modeCenter, modeRight;
    /**
     * Holds one of modeLeft, modeCenter or modeRight. accept and reject compare against it to
     * decide whether the side panels are locked.
     */
    private ImageView selectedMode;
    private Button proButton;
    View mainView;
    private View tab0, tab1, tab2;
    private View adView;

    /**
     * Lowest panel alpha that sizeBar can set. The bar's 0..100 maps onto 20..100.
     */
    private int minValue = 20;

    PieMenu bottomPieMenu;
    View pieContainer;
    private SeekBar sizeBar;
    private TextView sizeText;
    private ImageView quickIcon1;
    private ImageView quickIcon2;
    private ImageView quickIcon3;
    private ImageView quickIcon4;
    /**
     * CustomPanelColor entries shown in the four quick colour slots. Their panel colour ids are 5
     * to 8, matching highlightQuickSlot.
     */
    ArrayList quickItems;
    ViewGroup quickTipView;
    ViewSwitcher tipSwitcher;

    View secondaryPanel;

    private ImageView floatingIcon;
    private SeekBar iconSizeBar, iconAlphaBar;
    private TextView iconSizeText, iconAlphaText;
    /**
     * BitmapPair list of user-made point icons from FloatingApp.database. onActivityResult adds to
     * it after a crop, and removePointIcon removes from it.
     */
    private ArrayList pointIcons;
    private ImageView pointIcon1;
    private ImageView pointIcon2;
    private ImageView pointIcon3;
    private ImageView pointIcon4;
    private ImageView arrowRight;
    private ImageView arrowLeft;

    private ViewGroup pointTip;

    ViewSwitcher pointTipSwitcher;
    View customView;

    ImageView customIcon;
    View hideView;

    ImageView hideIcon;
    /**
     * tipSize is the bubble's square size in pixels. tipSpacing is used when centring the bubble
     * over a slot in showQuickTip and showPointTip.
     */
    private int tipSize;
    private int tipSpacing;

    private PointActionDialog folderDialog;
    private MessageDialog dialog;
    private MessageDialog colorDialog;
    ColorPicker colorPicker;
    MessageDialog diyDialog;
    /**
     * Camera output path chosen in launchCamera. It is saved in the instance state so the
     * RC_CAMERA result can still find the file if the activity is recreated meanwhile.
     */
    private String lastPhotoPath;

    /**
     * Slot currently being edited. setPressedItemType, handleShortcut and savePressedItem change
     * it in place and write it back.
     */
    FloatingItem pressedItem;
    /**
     * ResolveInfo of the app whose shortcut is being created. handleShortcut reads its package
     * name, so it must be set before an RC_SHORT_CUT result arrives.
     */
    ResolveInfo shortcutInfo;

    /**
     * Started one second after the first quick or point bubble is created, by showQuickTip and
     * showPointTip.
     */
    Runnable tipRunnable = new QuickTipRunnable(this);
    Runnable pointTipRunnable = new PointTipRunnable(this);

    private InterstitialManager interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content view comes first, because every findViewById below needs the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fcappnew);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        AppSettings asettings = AppSettings.getInstance();
        // Starts the floating button service on launch only if the user has it enabled.
        if (asettings.isEnabled()) {
            PointService.show(getApplicationContext(), PointService.class, 0);
        }

        // The launching intent may ask to open the purchase flow straight away; see handleIntent.
        handleIntent(getIntent());

        tipSize = getResources().getDimensionPixelSize(R.dimen.tip_size);
        tipSpacing = getResources().getDimensionPixelSize(R.dimen.tip_icon_spacing);

        viewFlipper = (ViewAnimator) findViewById(R.id.acn_view_flipper);

        titleText = (TextView) findViewById(R.id.ain_title_text);
        titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_logo_small_n, 0, 0, 0);

        settingsButton = (ImageView) findViewById(R.id.ain_settings);
        settingsButton.setOnClickListener(this);

        pieIconSize = getResources().getDimensionPixelSize(R.dimen.pie_icon_size);

        mainPager = (ViewPager) findViewById(R.id.vp_main);
        leftTab = (TextView) findViewById(R.id.tab_left);
        leftTab.setOnClickListener(this);
        midTab = (TextView) findViewById(R.id.tab_mid);
        midTab.setOnClickListener(this);
        rightTab = (TextView) findViewById(R.id.tab_right);
        rightTab.setOnClickListener(this);

        // Page 1 is the middle tab. onNewIntent also returns to page 1.
        mainPager.setAdapter(new FloatingCusPagerAdapter(this));
        mainPager.setOnPageChangeListener(this);
        mainPager.setCurrentItem(1);
        tab0 = findViewById(R.id.aan_tab_0);
        tab0.setOnClickListener(this);
        tab1 = findViewById(R.id.aan_tab_1);
        tab1.setOnClickListener(this);
        tab2 = findViewById(R.id.aan_tab_2);
        tab2.setOnClickListener(this);

        // Each of these four registrations is removed in onDestroy. A missing removal would leave
        // the finished activity receiving callbacks.
        FloatingApp.registerPanelRefreshable(this);
        FloatingApp.registerConfigChangeListener(this);
        FloatingApp.attachActivity(this);
        FloatingApp.batteryMonitor.addListener(this);

        // Starts on HEAD_PAGE_INDEX, which matches the initial value of currentPage.
        viewFlipper.setDisplayedChild(0);
        loadAnimations();

        AnalyticsHelper.clearSession(this);

        // Creates interstitial as well as scheduling the config load. finish and onDestroy depend
        // on it.
        fetchConfig();
        showStartupDialog();

        AdsManager.getInstance().init(this, PointService.adIds, "YOUR_ADS_APP_ID");
    }

    private void showStartupDialog() {
        // Runs only the first time after an app update. recordVersion stores the new version, so
        // the next launch skips it. The work is posted so it runs after the flipper has been laid
        // out.
        if (AppSettings.getInstance().isAppUpdated(this)) {
            AppSettings.getInstance().recordVersion(this);
            viewFlipper.post(new RefreshRunnable(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picks the settings icon with or without the "new" badge. The flag is cleared when the
        // settings button is clicked.
        if (AppSettings.getInstance().isNewNotifSetting()) {
            settingsButton.setImageResource(R.drawable.ic_actionbar_settings_new_n);
        } else {
            settingsButton.setImageResource(R.drawable.ic_actionbar_settings_n);
        }

        // Feature unlocks may change while another screen is open. refreshCustomButtons does
        // nothing until initColorPanel has created customIcon.
        refreshCustomButtons();
    }

    final void showWhatsNew() {
        // show() is called before the title, icon and buttons are set, and each setter is applied
        // to the dialog already on screen.
        MessageDialog dialog = new MessageDialog(this);
        dialog.show();
        dialog.setTitle(R.string.what_new_title);
        dialog.setTitleIconRes(R.drawable.ic_logo_n);
        dialog.setButtons(getString(R.string.dialog_ok), null, null, null);

        WebView whatsNewView = new WebView(this);
        whatsNewView.setBackgroundDrawable(null);
        whatsNewView.setBackgroundColor(0xFF333333);
        // whatsnew.txt is read from assets and rendered as HTML in a dark WebView that fills the
        // dialog's width.
        whatsNewView.loadData(AppUtils.readAsset(this, "whatsnew.txt"), "text/html", "utf-8");
        dialog.setCustomView(whatsNewView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        /* In some cases, newIntent is a null. */
        if (intent != null) {
            // A new launch resets the screen: leave the item page, select the middle tab and
            // dismiss any open dialog. handleIntent then runs even for a null intent, because it
            // returns early on null.
            if (currentPage == ITEM_PAGE_INDEX) {
                setPage(HEAD_PAGE_INDEX, true);
            }
            mainPager.setCurrentItem(1);

            if (folderDialog != null) {
                folderDialog.dismiss();
            }
            if (diyDialog != null) {
                diyDialog.dismiss();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        handleIntent(intent);
    }

    /**
     * Handles only the "to_pro_page" action. Any other or empty action is ignored. The default sku
     * is the same code accept uses for the multiple-panel purchase.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals("to_pro_page")) {
            int sku = intent.getIntExtra("sku_key", 100003);
            checkFeature(sku);
            AnalyticsHelper.trackAction(this, "shop_panels_service");
        }
    }

    /**
     * Wires the pie-panel page. It highlights the centre mode without calling switchMode, so it
     * keeps whatever list pieItems already holds (folder -1 if it was just loaded) and leaves the
     * prev and next buttons' enabled state untouched.
     */
    void initTopPanel(View view) {
        this.mainView = view;

        if (pieItems == null) {
            pieItems = FloatingDatabase.loadItems(this, -1L);
        }

        pieMenu = (PieMenu) view.findViewById(R.id.aca_pie_menu);
        pieMenu.setOnItemClickListener(this);

        prevButton = (ImageView) view.findViewById(R.id.aca_panel_left);
        prevButton.setOnClickListener(this);
        nextButton = (ImageView) view.findViewById(R.id.aca_panel_right);
        nextButton.setOnClickListener(this);

        modeLeft = (ImageView) view.findViewById(R.id.aca_mode_left);
        modeLeft.setOnClickListener(this);
        modeCenter = (ImageView) view.findViewById(R.id.aca_mode_center);
        modeCenter.setOnClickListener(this);
        modeRight = (ImageView) view.findViewById(R.id.aca_mode_right);
        modeRight.setOnClickListener(this);

        selectMode(modeCenter);
        refreshTopPieMenu();

        proButton = (Button) view.findViewById(R.id.ain_upgrade_to_pro);
        proButton.setOnClickListener(this);

        adView = view.findViewById(R.id.main_center2);
        adView.setOnClickListener(this);

        // Shows or hides the upgrade button and ad view for the current unlock state right after
        // they are found.
        refreshPanels();
    }

    /**
     * Only changes the three mode images and selectedMode. Loading that panel's items is
     * switchMode's job.
     */
    private void selectMode(ImageView view) {
        selectedMode = view;
        if (modeLeft == selectedMode) {
            modeLeft.setImageResource(R.drawable.ic_mode_left_sel_n);
            modeCenter.setImageResource(R.drawable.ic_mode_center_n);
            modeRight.setImageResource(R.drawable.ic_mode_right_n);

        } else if (modeCenter == selectedMode) {
            modeLeft.setImageResource(R.drawable.ic_mode_left_n);
            modeCenter.setImageResource(R.drawable.ic_mode_center_sel_n);
            modeRight.setImageResource(R.drawable.ic_mode_right_n);

        } else if (modeRight == selectedMode) {
            modeLeft.setImageResource(R.drawable.ic_mode_left_n);
            modeCenter.setImageResource(R.drawable.ic_mode_center_n);
            modeRight.setImageResource(R.drawable.ic_mode_right_sel_n);

        }
    }

    /**
     * Modes are ordered left, centre, right. A step past either end leaves toMode null and does
     * nothing. For example, Left pressed while modeLeft is selected changes nothing.
     */
    private void navigatePanel(boolean left) {
        ImageView toMode = null;
        if (left) {
            if (selectedMode == modeCenter) {
                toMode = modeLeft;

            } else if (selectedMode == modeRight) {
                toMode = modeCenter;
            }

        } else {
            if (selectedMode == modeCenter) {
                toMode = modeRight;

            } else if (selectedMode == modeLeft) {
                toMode = modeCenter;
            }
        }

        if (toMode != null) {
            switchMode(toMode);
        }
    }

    /**
     * Each mode maps to a panel folder id: left -2, centre -1, right -3. The arrow pointing past
     * the current end is disabled. Items are reloaded and the menu rebuilt before the highlight
     * moves.
     */
    private void switchMode(ImageView view) {
        if (view == modeLeft) {
            pieItems = FloatingDatabase.loadItems(this, -2L);
            prevButton.setEnabled(false);
            nextButton.setEnabled(true);

        } else if (view == modeCenter) {
            pieItems = FloatingDatabase.loadItems(this, -1L);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);

        } else if (view == modeRight) {
            pieItems = FloatingDatabase.loadItems(this, -3L);
            prevButton.setEnabled(true);
            nextButton.setEnabled(false);
        }

        refreshTopPieMenu();

        selectMode(view);
    }

    /**
     * Rebuilds the interactive top menu. There is one PieItem per panel item, and folders with
     * children also get one sub-item per child. The top menu builds with flags true,true and the
     * bottom preview with false,true. A ReloadRunnable is then posted so it runs after the
     * rebuild.
     */
    private void refreshTopPieMenu() {
        pieMenu.clear();
        for (int i = 0; i < pieItems.size(); i++) {
            FloatingItem item = (FloatingItem) pieItems.get(i);
            PieItem pie = FloatingActions.buildItemView(this, pieIconSize, item, true, true);
            pieMenu.addItem(pie);

            if (item.isFolder() && item.hasChildren()) {
                for (int j = 0; j < item.getChildren().size(); j++) {
                    FloatingItem sub = (FloatingItem) item.getChildren().get(j);
                    PieItem subIcon = FloatingActions.buildItemView(this, pieIconSize, sub, true, true);
                    pie.addSubItem(subIcon);
                }
            }
        }

        pieMenu.post(new ReloadRunnable(this));
    }

    /**
     * Wires the colour page with a read-only pie preview, four quick colour slots and the panel
     * alpha bar. pieItems is loaded here too in case this page is built before the top one.
     */
    void initBottomPanel(View view) {
        this.pieContainer = view;
        if (pieItems == null) {
            pieItems = FloatingDatabase.loadItems(this, -1L);
        }

        bottomPieMenu = (PieMenu) view.findViewById(R.id.aca_pie_menu2);
        refreshBottomPieMenu();

        quickItems = AppSettings.getInstance().getCusColors();
        quickIcon1 = (ImageView) view.findViewById(R.id.aca_quick_icon1);
        quickIcon2 = (ImageView) view.findViewById(R.id.aca_quick_icon2);
        quickIcon3 = (ImageView) view.findViewById(R.id.aca_quick_icon3);
        quickIcon4 = (ImageView) view.findViewById(R.id.aca_quick_icon4);

        quickIcon1.setOnLongClickListener(this);
        quickIcon2.setOnLongClickListener(this);
        quickIcon3.setOnLongClickListener(this);
        quickIcon4.setOnLongClickListener(this);

        sizeBar = (SeekBar) view.findViewById(R.id.aca_size_seek);
        sizeBar.setOnSeekBarChangeListener(this);
        // Converts the stored alpha back to bar units. For example, a stored alpha of 60 gives
        // (60-20)/80*100 = 50.
        sizeBar.setProgress(toSizePercent(AppSettings.getInstance().getPanelAlpha()));
        sizeText = (TextView) view.findViewById(R.id.aca_size_text);
        sizeText.setText(toSizePercent(AppSettings.getInstance().getPanelAlpha()) + "%");

        // Posted so it runs after this page has been laid out.
        view.post(new UpdateRunnable(this));
        refreshQuickIcons();
    }

    /**
     * Same construction as refreshTopPieMenu with the first flag false, then made untouchable, so
     * this menu previews colours and does not take taps.
     */
    final void refreshBottomPieMenu() {
        bottomPieMenu.clear();
        for (int i = 0; i < pieItems.size(); i++) {
            FloatingItem item = (FloatingItem) pieItems.get(i);
            PieItem pie = FloatingActions.buildItemView(this, pieIconSize, item, false, true);
            bottomPieMenu.addItem(pie);

            if (item.isFolder() && item.hasChildren()) {
                for (int j = 0; j < item.getChildren().size(); j++) {
                    FloatingItem sub = (FloatingItem) item.getChildren().get(j);
                    PieItem subPie = FloatingActions.buildItemView(this, pieIconSize, sub, false, true);
                    pie.addSubItem(subPie);
                }
            }
        }

        bottomPieMenu.setTouchable(false);
        bottomPieMenu.post(new ReloadFolderRunnable(this));
    }

    /**
     * Fills the first quickItems.size() slots. i then points at the first free slot, where the add
     * bubble goes. For example, 2 colours show slots 1–2, put the bubble on slot 3 and hide slot
     * 4. Hidden slots lose their tag, so onClick and onLongClick ignore them.
     */
    final void refreshQuickIcons() {
        ImageView[] icons = new ImageView[]{quickIcon1, quickIcon2, quickIcon3, quickIcon4};
        int i = 0;
        for (; i<quickItems.size(); i++) {
            icons[i].setImageDrawable(((CustomPanelColor)quickItems.get(i)).createDrawable(this));
            icons[i].setTag(quickItems.get(i));
            icons[i].setVisibility(View.VISIBLE);
        }

        showQuickTip(i, icons);

        for (; i<4; i++) {
            icons[i].setVisibility(View.INVISIBLE);
            icons[i].setTag(null);
        }

        // The column holding the slots is hidden entirely when no custom colour exists.
        View col = (View) quickIcon4.getParent();
        if (quickItems.size() == 0) {
            col.setVisibility(View.GONE);
        }else {
            col.setVisibility(View.VISIBLE);
        }

        highlightQuickSlot();
    }

    // Places the "add color" bubble over the first free quick slot.
    void showQuickTip(int slot, ImageView[] icons) {
        // Posted retries can arrive after the activity is destroyed. The destroyed flag stops them
        // touching views.
        if (destroyed) {
            return;
        }

        // The bubble is detached first because a view can have only one parent, and it may sit
        // over another slot from an earlier call.
        ViewGroup oldParent = (ViewGroup) (quickTipView == null ? null : quickTipView.getParent());
        if (oldParent != null) {
            oldParent.removeView(quickTipView);
        }

        // Slot 4 or more means all four slots are used, so the bubble is only removed.
        if (slot >= 4) {
            return;
        }

        // A width of 0 means the slot has not been laid out yet, so its left edge is unknown. The
        // call is retried from a runnable posted to that slot.
        if (icons[slot].getWidth() == 0) {
            icons[slot].post(new ApplyIconRunnable(this, slot, icons));
            return;
        }

        // The bubble is inflated and wired only once. That same moment starts tipRunnable after
        // 1000 ms.
        if (quickTipView == null) {
            quickTipView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_tip_view, null);
            tipSwitcher = (ViewSwitcher) quickTipView.findViewById(R.id.ltv_switcher);
            ((ImageView)tipSwitcher.getChildAt(0)).setImageResource(R.drawable.ic_bubble_add_n);
            ((ImageView)tipSwitcher.getChildAt(1)).setImageResource(R.drawable.ic_bubble_add_down_n);
            quickTipView.setOnClickListener(this);
            pieContainer.postDelayed(tipRunnable, 1000);
        }

        RelativeLayout parent = (RelativeLayout) icons[slot].getParent();
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) quickTipView.getLayoutParams();
        if (llp == null) {
            llp = new RelativeLayout.LayoutParams(tipSize, tipSize);
        }

        // Centres the bubble on the slot relative to the parent's padding. For example, slot left
        // 100, padding 10, tipSize 40 and tipSpacing 20 give a leftMargin of 100 - 10 - 10 = 80.
        llp.leftMargin = icons[slot].getLeft() - parent.getPaddingLeft() - (tipSize - tipSpacing) / 2;

        parent.addView(quickTipView, llp);
    }

    /**
     * Panel colour ids 1–4 are the built-in swatches and 5–8 the quick slots. Any other value, 0
     * included, falls to the default swatch. The right-hand arrow is used, so this does not move
     * the point-icon arrow.
     */
    final void highlightQuickSlot() {
        int id;
        switch (AppSettings.getInstance().getPanelColorId()) {
            case 1:
                id = R.id.aca_panel_dark;
                break;

            case 2:
                id = R.id.aca_panel_blue;
                break;

            case 3:
                id = R.id.aca_panel_white;
                break;

            case 4:
                id = R.id.aca_panel_amoled;
                break;

            case 5:
                id = R.id.aca_quick_icon1;
                break;

            case 6:
                id = R.id.aca_quick_icon2;
                break;

            case 7:
                id = R.id.aca_quick_icon3;
                break;

            case 8:
                id = R.id.aca_quick_icon4;
                break;

            default:
                id = R.id.aca_panel_default;
                break;
        }

        showArrowAt(pieContainer.findViewById(id), true);
    }

    /**
     * Wires the point-icon page. Both seek bars start from the stored percent values and the
     * preview icon shows the current icon, alpha and size.
     */
    void initColorPanel(View view) {
        this.secondaryPanel = view;

        iconSizeBar = (SeekBar) view.findViewById(R.id.ac2_size_seek);
        iconSizeBar.setOnSeekBarChangeListener(this);
        iconSizeBar.setProgress(AppSettings.getInstance().getSize());
        iconSizeText = (TextView) view.findViewById(R.id.ac2_size_text);
        iconSizeText.setText(String.valueOf(AppSettings.getInstance().getSize()) + "%");
        // This uses the same view ids as sizeBar. They are looked up in this page's view, so they
        // are different SeekBar and TextView objects, and onProgressChanged tells them apart by
        // identity.
        iconAlphaBar = (SeekBar) view.findViewById(R.id.aca_size_seek);
        iconAlphaBar.setOnSeekBarChangeListener(this);
        iconAlphaBar.setProgress(AppSettings.getInstance().getAlpha());
        iconAlphaText = (TextView) view.findViewById(R.id.aca_size_text);
        iconAlphaText.setText(String.valueOf(AppSettings.getInstance().getAlpha()) + "%");

        floatingIcon = (ImageView) view.findViewById(R.id.ac2_floating_icon);
        floatingIcon.setImageDrawable(PointService.loadIcon(this, false));
        floatingIcon.setAlpha(PointService.toAlpha(AppSettings.getInstance().getAlpha()));
        updateIconSize();

        pointIcons = FloatingApp.database.getAllPointIcons();
        pointIcon1 = (ImageView) view.findViewById(R.id.ac2_point_icon1);
        pointIcon2 = (ImageView) view.findViewById(R.id.ac2_point_icon2);
        pointIcon3 = (ImageView) view.findViewById(R.id.ac2_point_icon3);
        pointIcon4 = (ImageView) view.findViewById(R.id.ac2_point_icon4);

        pointIcon1.setOnLongClickListener(this);
        pointIcon2.setOnLongClickListener(this);
        pointIcon3.setOnLongClickListener(this);
        pointIcon4.setOnLongClickListener(this);

        customIcon = (ImageView) view.findViewById(R.id.ac2_custom_icon);
        customView = view.findViewById(R.id.ac2_first_hide);
        customView.setOnClickListener(this);

        hideIcon = (ImageView) view.findViewById(R.id.ac2_hide_icon);
        hideView = view.findViewById(R.id.ac2_second_hide);
        hideView.setOnClickListener(this);
        refreshPointIcons();
        refreshCustomButtons();
    }

    /**
     * Same slot-filling pattern as refreshQuickIcons, using each BitmapPair's normal bitmap. It
     * ends by putting the arrow on whichever icon is selected.
     */
    private synchronized void refreshPointIcons() {
        ImageView[] icons = new ImageView[]{pointIcon1, pointIcon2, pointIcon3, pointIcon4};
        int i = 0;
        for (; i < pointIcons.size(); i++) {
            icons[i].setImageBitmap(((BitmapPair) pointIcons.get(i)).normalBitmap);
            icons[i].setTag(pointIcons.get(i));
            icons[i].setVisibility(View.VISIBLE);
        }

        // i is the first free slot, where the add bubble is placed.
        showPointTip(i, icons);

        for (; i < 4; i++) {
            icons[i].setVisibility(View.INVISIBLE);
            icons[i].setTag(null);
        }

        View col = (View) pointIcon4.getParent();
        if (pointIcons.size() == 0) {
            col.setVisibility(View.GONE);
        } else {
            col.setVisibility(View.VISIBLE);
        }

        highlightSelectedIcon();
    }

    // Places the "add icon" bubble over the first free point icon slot.
    void showPointTip(int slot, ImageView[] icons) {
        // Mirrors showQuickTip for the point-icon slots. Unlike the quick bubble, its switcher
        // images are not set here.
        if (destroyed) {
            return;
        }

        ViewGroup oldParent = (ViewGroup) (pointTip == null ? null : pointTip.getParent());
        if (oldParent != null) {
            oldParent.removeView(pointTip);
        }

        if (slot >= 4) {
            return;
        }

        // Retried from a runnable posted to the slot until it has a measured width.
        if (icons[slot].getWidth() == 0) {
            icons[slot].post(new ApplyStyleRunnable(this, slot, icons));
            return;
        }

        if (pointTip == null) {
            pointTip = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_tip_view, null);
            pointTipSwitcher = (ViewSwitcher) pointTip.findViewById(R.id.ltv_switcher);
            pointTip.setOnClickListener(this);
            // Started once, one second after the bubble is first inflated.
            secondaryPanel.postDelayed(pointTipRunnable, 1000);
        }

        RelativeLayout parent = (RelativeLayout) icons[slot].getParent();
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) pointTip.getLayoutParams();

        if (llp == null) {
            llp = new RelativeLayout.LayoutParams(tipSize, tipSize);
        }
        llp.leftMargin = icons[slot].getLeft() - parent.getPaddingLeft() - (tipSize - tipSpacing) / 2;

        parent.addView(pointTip, llp);
    }

    @Override
    protected void onDestroy() {
        // Undoes every registration made in onCreate. It also releases the config fetcher and
        // interstitial, so a new instance starts a fresh config load.
        super.onDestroy();
        FloatingApp.batteryMonitor.removeListener(this);
        FloatingApp.unregisterConfigChangeListener(this);
        FloatingApp.unregisterPanelRefreshable(this);

        FloatingApp.detachActivity(this);

        BoatConfigFetcher.getInstance().cleanUp();
        BoatConfigFetcher.reset();

        if (interstitial != null) {
            interstitial.cleanUp();
            interstitial = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back on the item page returns to the head page and consumes the key. Anywhere else it
        // falls through to the default, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (currentPage) {
                case ITEM_PAGE_INDEX:
                    setPage(HEAD_PAGE_INDEX, true);
                    return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Tap handler for the top pie menu. Every path returns true. The side panels need the
     * multiple-panel feature, so a tap there only starts the purchase. Action 16 is the back item
     * from getAddPieItem, which collapses an open folder. Tapping a folder opens it and puts that
     * back item in place of index 0. Tapping anything else makes the slot the pressed item and
     * shows the item page.
     */
    @Override
    public boolean accept(PieItem item) {
        if ((selectedMode == modeLeft || selectedMode == modeRight)
                && !FloatingApp.isFeatureUnlocked(this, "floating_multiple_panel")) {
            FloatingApp.requestPurchase(this, 100003, null);
            AnalyticsHelper.trackAction(this, "shop_panels_main_click");
            return true;
        }

        if (item.getItem().getActionId() == 16) {
            pieMenu.collapse(AppSettings.getInstance().isPanelAnimation());
        } else {
            if (item.getItem().isFolder()) {
                pieMenu.open(item, AppSettings.getInstance().isPanelAnimation());
                pieMenu.replaceItem(getAddPieItem(), 0);
            } else {
                pressedItem = item.getItem();
                // false picks the reverse slide pair in setFlipAnimation. The flag chooses
                // direction, not whether to animate.
                setPage(ITEM_PAGE_INDEX, false);
            }
        }

        return true;
    }

    /**
     * Built lazily and cached, so every opened folder reuses one back item.
     */
    private PieItem getAddPieItem() {
        if (addPieItem != null) {
            return addPieItem;
        }

        // Action id 16 is what accept and reject test to recognise this back item.
        FloatingItem addItem = new FloatingItem(-1L, 0, 16, 0, -1L, null, 0, null, null, null);
        addPieItem = FloatingActions.createItemView(this, pieIconSize, addItem);
        return addPieItem;
    }

    /**
     * True when nothing is pressed or the pressed item lies directly on one of the panel folders
     * -1, -2 or -3 rather than inside a custom folder.
     */
    final boolean isPressingSystemItem() {
        return pressedItem == null
                || pressedItem.getFolder() == -1L
                || pressedItem.getFolder() == -2L
                || pressedItem.getFolder() == -3L;
    }

    private void confirmItemDelete(PieItem item) {
        FloatingItem fi = item.getItem();

        // Deleting a custom folder while folder creation is locked starts a purchase instead.
        // Other folders ask for confirmation before removal. Plain items are removed at once.
        if (fi.isFolder()) {
            if (!FloatingApp.isFeatureUnlocked(this, "floating_create_folder")
                    && fi.isCustomFolder()) {
                checkFeature(100002);
                AnalyticsHelper.trackAction(this, "shop_delete_folder");
            }else {
                dialog = new MessageDialog(this);
                dialog.show();
                dialog.setTitle(R.string.dialog_delete_title);
                dialog.setTitleIconRes(R.drawable.ic_logo_n);
                dialog.setMessageRes(R.string.dialog_delete_content);
                dialog.setButtons(getString(R.string.dialog_cancel), null, getString(R.string.dialog_ok), new PageItemClickListener(this, item));
            }

        } else {
            removeItem(item);
        }
    }

    /**
     * Deletes a folder's children first, restores the torch if needed, blanks the item and saves
     * it. It then rebuilds that position in the top menu, and in the bottom preview only for
     * main-panel items, before telling the service to reload.
     */
    void removeItem(PieItem item) {
        FloatingItem fi = item.getItem();
        if (fi.isFolder()) {
            FloatingApp.database.deleteFolderChildren(fi);
        }

        FloatingActions.restoreTorchIfNeeded(this, -1, fi.getActionId());
        FloatingItem.setEmpty(fi);
        FloatingApp.database.updateItem(fi);
        PieItem newItem1 = FloatingActions.buildItemView(this, pieIconSize, fi, true, true);
        pieMenu.replaceItem(newItem1, fi.getPosition());
        if (bottomPieMenu != null && fi.isMainPanelItem()) {
            PieItem newItem2 = FloatingActions.buildItemView(this, pieIconSize, fi, false, true);
            bottomPieMenu.replaceItem(newItem2, fi.getPosition());
        }

        refreshService();
    }

    /**
     * Long-press handler. It returns false for empty slots and the back item. For any other item
     * it asks for or performs the delete and returns true.
     */
    @Override
    public boolean reject(PieItem item) {
        if ((selectedMode == modeLeft || selectedMode == modeRight)
                && !FloatingApp.isFeatureUnlocked(this, "floating_multiple_panel")) {
            FloatingApp.requestPurchase(this, 100003, null);
            AnalyticsHelper.trackAction(this, "shop_panels_main_long_click");
            return true;
        }

        if (item.getItem().isEmptySlot() || item.getItem().getActionId() == 16) {
            return false;
        }

        confirmItemDelete(item);

        return true;
    }

    /**
     * Long press on a filled point-icon or quick-colour slot asks to remove it. The dialog's OK
     * listener receives the slot's tag. An empty slot has a null tag and is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {

        if (v == pointIcon1 || v == pointIcon2 || v == pointIcon3 || v == pointIcon4) {
            if (v.getTag() == null) {
                return false;
            }

            BitmapPair bp = (BitmapPair) v.getTag();
            dialog = new MessageDialog(this);
            dialog.show();
            dialog.setTitle(R.string.dialog_confirm_title);
            dialog.setMessageRes(R.string.dialog_view_remove_text);
            dialog.setTitleIconRes(R.drawable.ic_logo_n);
            dialog.setButtons(getString(R.string.dialog_cancel), null, getString(R.string.dialog_ok), new ItemClickListener(this, bp));

            return true;

        } else if (v == quickIcon1 || v == quickIcon2 || v == quickIcon3 || v == quickIcon4) {
            if (v.getTag() == null) {
                return false;
            }

            CustomPanelColor cpc = (CustomPanelColor) v.getTag();
            dialog = new MessageDialog(this);
            dialog.show();
            dialog.setTitle(R.string.dialog_remove_color_text);
            dialog.setMessageRes(R.string.dialog_remove_color_content__text);
            dialog.setTitleIconRes(R.drawable.ic_logo_n);
            dialog.setButtons(getString(R.string.dialog_cancel), null, getString(R.string.dialog_ok), new ColorSaveClickListener(this, cpc, v));

            return true;
        }

        return false;
    }

    /**
     * count is the number of rows deleted. With 0 nothing changes. If the deleted icon is the
     * selected custom one (type 1 with the same id), selection falls back to built-in icon 0 and
     * the service is told, before the list and slots are rebuilt.
     */
    void removePointIcon(BitmapPair bp) {

        int count = FloatingApp.database.deletePointIcon(bp.id);
        if (count != 0) {
            if (AppSettings.getInstance().getPointIdType() == 1
                    && AppSettings.getInstance().getPointId() == bp.id) {
                AppSettings.getInstance().setPointIdOnly(0);
                refreshPointIcon();
            }
            pointIcons.remove(bp);
            refreshPointIcons();
        }
    }

    /**
     * One handler for every clickable view. It first compares against fields by identity, then
     * falls back to view ids for the built-in colour swatches and point icons. The built-in ids
     * set the same numbers that highlightQuickSlot and highlightSelectedIcon map back to views.
     */
    @Override
    public void onClick(View v) {
        if (v == proButton) {
            checkFeature(100000);
            AnalyticsHelper.trackAction(this, "shop_update_to_pro");
        } else if (v == adView) {
            AnalyticsHelper.trackAction(this, "solo_click");
            AdsManager.getInstance().shuffleAds(PointService.adIds[0]);
        } else if (v == prevButton) {
            navigatePanel(true);
        } else if (v == nextButton) {
            navigatePanel(false);
        } else if (v == modeLeft) {
            switchMode(modeLeft);
        } else if (v == modeCenter) {
            switchMode(modeCenter);
        } else if (v == modeRight) {
            switchMode(modeRight);
        } else if (v == titleText) {
            setPage(HEAD_PAGE_INDEX, true);
        } else if (v == tab0) {
            // tab0–tab2 drive the sub-pager on the item page, and leftTab–rightTab the main pager
            // on the head page.
            subPager.setCurrentItem(0, true);
        } else if (v == tab1) {
            subPager.setCurrentItem(1, true);
        } else if (v == tab2) {
            subPager.setCurrentItem(2, true);
        } else if (v == leftTab) {
            mainPager.setCurrentItem(0, true);
        } else if (v == midTab) {
            mainPager.setCurrentItem(1, true);
        } else if (v == rightTab) {
            mainPager.setCurrentItem(2, true);
        } else if (v == settingsButton) {
            // Opening settings clears the badge flag that onResume checks.
            if (AppSettings.getInstance().isNewNotifSetting()) {
                AppSettings.getInstance().setNewNotifSetting(false);
            }
            Intent i = new Intent();
            i.setClassName(this, SettingsActivity.class.getName());
            startActivity(i);
        } else if (v == pointTip) {
            showDiyDialog();
        } else if (v == quickTipView) {
            // The add-colour bubble opens the picker only when panel colours are unlocked.
            // Otherwise it starts that purchase.
            if (FloatingApp.isFeatureUnlocked(this, "floating_panel_color")) {
                showColorPicker();
            }else {
                checkFeature(100004);
            }
        } else if (v == pointIcon1 || v == pointIcon2 || v == pointIcon3
                || v == pointIcon4) {
            if (v.getTag() == null) {
                return;
            }

            BitmapPair bp = (BitmapPair) v.getTag();
            switchPointIcon(bp);
            showArrow(v);

        } else if (v == quickIcon1 || v == quickIcon2 || v == quickIcon3
                || v == quickIcon4) {
            if (v.getTag() == null) {
                return;
            }

            // A quick slot stores both its colour id (its slot, 5–8) and its colour value, then
            // recolours both menus and moves the arrow.
            CustomPanelColor cpc = (CustomPanelColor) v.getTag();
            AppSettings.getInstance().setPanelColorId(cpc.slot);
            AppSettings.getInstance().setPanelCusColorValue(cpc.slot, cpc.color);
            refreshPieColor(v);
            highlightQuickSlot();
        } else if (v.getId() == R.id.aca_panel_dark) {
            AppSettings.getInstance().setPanelColorId(1);
            refreshPieColor(v);
            highlightQuickSlot();
        } else if (v.getId() == R.id.aca_panel_default) {
            AppSettings.getInstance().setPanelColorId(0);
            refreshPieColor(v);
            highlightQuickSlot();
        } else if (v.getId() == R.id.aca_panel_blue) {
            AppSettings.getInstance().setPanelColorId(2);
            refreshPieColor(v);
            highlightQuickSlot();
        } else if (v.getId() == R.id.aca_panel_amoled) {
            AppSettings.getInstance().setPanelColorId(4);
            refreshPieColor(v);
            highlightQuickSlot();
        } else if (v.getId() == R.id.aca_panel_white) {
            AppSettings.getInstance().setPanelColorId(3);
            refreshPieColor(v);
            highlightQuickSlot();
        } else if (v.getId() == R.id.ac2_point_d1) {
            AppSettings.getInstance().setPointIdOnly(1);
            refreshPointIcon();
            showArrow(v);
        } else if (v.getId() == R.id.ac2_point_d2) {
            AppSettings.getInstance().setPointIdOnly(0);
            refreshPointIcon();
            showArrow(v);
        } else if (v.getId() == R.id.ac2_point_d3) {
            AppSettings.getInstance().setPointIdOnly(2);
            refreshPointIcon();
            showArrow(v);
        } else if (v.getId() == R.id.ac2_point_d4) {
            AppSettings.getInstance().setPointIdOnly(8);
            refreshPointIcon();
            showArrow(v);
        } else if (v.getId() == R.id.ac2_point_d5) {
            AppSettings.getInstance().setPointIdOnly(9);
            refreshPointIcon();
            showArrow(v);
        } else if (v.getId() == R.id.ac2_point_d6) {
            AppSettings.getInstance().setPointIdOnly(10);
            refreshPointIcon();
            showArrow(v);
        } else if (v.getId() == R.id.ac2_point_8d) {
            AppSettings.getInstance().setPointIdOnly(4);
            refreshPointIcon();
            showArrow(v);
        } else if (v.getId() == R.id.ac2_point_3d) {
            AppSettings.getInstance().setPointIdOnly(3);
            refreshPointIcon();
            showArrow(v);
        } else if (v.getId() == R.id.ac2_point_4d) {
            AppSettings.getInstance().setPointIdOnly(5);
            refreshPointIcon();
            showArrow(v);
        } else if (v.getId() == R.id.ac2_point_4d1) {
            AppSettings.getInstance().setPointIdOnly(7);
            refreshPointIcon();
            showArrow(v);
        } else if (v.getId() == R.id.ac2_point_1d) {
            AppSettings.getInstance().setPointIdOnly(6);
            refreshPointIcon();
            showArrow(v);
        } else if (v.getId() == R.id.ac2_second_hide) {
            AppSettings.getInstance().setNewNotifAutoHide(false);
            if (FloatingApp.isFeatureUnlocked(this, "floating_black_list")) {
                hideIcon.setVisibility(View.GONE);

                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("page_index", 2);
                startActivity(intent);
            }else {
                FloatingApp.requestPurchase(this, 100006, new SecondHideClickRunnable(this));
                AnalyticsHelper.trackAction(this, "shop_auto_hide_main");
            }
        } else if (v.getId() == R.id.ac2_first_hide) {
            AppSettings.getInstance().setNewNotifPointCus(false);
            if (FloatingApp.isFeatureUnlocked(this, "floating_custom_click")) {
                customIcon.setVisibility(View.GONE);

                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("page_index", 1);
                startActivity(intent);
            }else {
                FloatingApp.requestPurchase(this, 100005, new FirstHideClickRunnable(this));
                AnalyticsHelper.trackAction(this, "shop_custom_click_main");
            }
        }
    }

    /**
     * The new colour goes into the first free quick slot, whose colour id is count + 5. For
     * example, 2 colours give id 7 and anchor quickIcon3. With 4 colours the id is 9, there is no
     * anchor, and the picker does not open.
     */
    void showColorPicker() {
        int index = quickItems.size() + 5;
        Logger.logTrace("fs", "showColorPickerDlg id = " + index);
        View arrow;
        switch (index) {
            case 5:
                arrow = pieContainer.findViewById(R.id.aca_quick_icon1);
                break;

            case 6:
                arrow = pieContainer.findViewById(R.id.aca_quick_icon2);
                break;

            case 7:
                arrow = pieContainer.findViewById(R.id.aca_quick_icon3);
                break;

            case 8:
                arrow = pieContainer.findViewById(R.id.aca_quick_icon4);
                break;

            default:
                arrow = null;
        }

        if (arrow == null) {
            return;
        }

        // The dialog and picker are built once and reshown later. The buttons are reset on every
        // call, so the OK listener always carries the current slot id and anchor.
        if (colorDialog == null) {
            colorDialog = new MessageDialog(this);
            colorDialog.show();
            View cv = colorDialog.inflateCustomView(R.layout.layout_color_picker, true);
            colorPicker = (ColorPicker) cv.findViewById(R.id.lcp_picker);
            SVBar svBar = (SVBar) cv.findViewById(R.id.lcp_svbar);
            colorPicker.addSVBar(svBar);

            colorDialog.setTitle(R.string.dialog_choose_color_title);
            colorDialog.setTitleIconRes(R.drawable.ic_logo_small_n);
        }else {
            colorDialog.show();
        }

        colorDialog.setButtons(getString(R.string.dialog_cancel), 
                null, 
                getString(R.string.dialog_ok), 
                new ColorPickOkListener(this, index, arrow));
    }

    /**
     * Type 1 marks a user-made icon chosen by its database id. The built-in icons use type 0
     * through setPointIdOnly.
     */
    private void switchPointIcon(BitmapPair bp) {
        AppSettings.getInstance().setPointId(bp.id, 1);
        refreshPointIcon();
    }

    /**
     * For a custom icon (type not 0) the arrow goes to the slot whose tag has the same id, or
     * nowhere if none matches. For a built-in icon the id picks a fixed view. For example, id 8
     * gives ac2_point_d4, the reverse of onClick.
     */
    private void highlightSelectedIcon() {
        int type = AppSettings.getInstance().getPointIdType();
        long id = AppSettings.getInstance().getPointId();
        View arrow;
        if (type != 0) {
            ImageView[] icons = new ImageView[]{pointIcon1, pointIcon2, pointIcon3,
                    pointIcon4};
            arrow = null;
            for (int i = 0; i < icons.length; i++) {
                if (icons[i].getTag() == null) {
                    continue;
                }

                if (((BitmapPair) icons[i].getTag()).id == id) {
                    arrow = icons[i];
                    break;
                }
            }

        } else {
            switch ((int) id) {
                case 0:
                    arrow = secondaryPanel.findViewById(R.id.ac2_point_d2);
                    break;

                case 1:
                    arrow = secondaryPanel.findViewById(R.id.ac2_point_d1);
                    break;

                case 2:
                    arrow = secondaryPanel.findViewById(R.id.ac2_point_d3);
                    break;

                case 3:
                    arrow = secondaryPanel.findViewById(R.id.ac2_point_3d);
                    break;

                case 4:
                    arrow = secondaryPanel.findViewById(R.id.ac2_point_8d);
                    break;

                case 5:
                    arrow = secondaryPanel.findViewById(R.id.ac2_point_4d);
                    break;

                case 6:
                    arrow = secondaryPanel.findViewById(R.id.ac2_point_1d);
                    break;

                case 7:
                    arrow = secondaryPanel.findViewById(R.id.ac2_point_4d1);
                    break;

                case 8:
                    arrow = secondaryPanel.findViewById(R.id.ac2_point_d4);
                    break;

                case 9:
                    arrow = secondaryPanel.findViewById(R.id.ac2_point_d5);
                    break;

                case 10:
                    arrow = secondaryPanel.findViewById(R.id.ac2_point_d6);
                    break;
                default:
                    arrow = null;
                    break;
            }
        }

        if (arrow != null) {
            showArrow(arrow);
        }
    }
    
    /**
     * The left arrow serves the point-icon page. The right arrow is kept for the panel colour
     * slots.
     */
    private void showArrow(View anchor) {
        showArrowAt(anchor, false);
    }

    // Moves the selection arrow to the bottom-right corner of the anchor view.
    void showArrowAt(View anchor, boolean isRight) {
        if (destroyed) {
            return;
        }

        // A width of 0 means the anchor is not yet laid out, so its edges would be 0. The call is
        // retried from a runnable posted to the anchor.
        if (anchor.getWidth() == 0) {
            anchor.post(new DeferredRefreshRunnable(this, anchor, isRight));
            return;
        }

        // Each arrow is created once, and the drawable's intrinsic size is kept in its tag for the
        // margin maths below.
        if (arrowLeft == null) {
            arrowLeft = new ImageView(this);
            Drawable image = getResources().getDrawable(R.drawable.ic_panel_arrow_n);
            arrowLeft.setImageDrawable(image);
            Point size = new Point(image.getIntrinsicWidth(), image.getIntrinsicHeight());
            arrowLeft.setTag(size);
        }

        if (arrowRight == null) {
            arrowRight = new ImageView(this);
            Drawable image = getResources().getDrawable(R.drawable.ic_panel_arrow_n);
            arrowRight.setImageDrawable(image);
            Point size = new Point(image.getIntrinsicWidth(), image.getIntrinsicHeight());
            arrowRight.setTag(size);
        }

        ImageView targetImageView = isRight ? arrowRight : arrowLeft;
        RelativeLayout parent = (RelativeLayout) anchor.getParent();
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) targetImageView.getLayoutParams();
        if (llp == null) {
            llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        Point size = (Point) targetImageView.getTag();
        // Aligns the arrow's right and bottom edges with the anchor's. For example, anchor right
        // 200, arrow width 24 and parent padding 10 give a leftMargin of 166.
        llp.leftMargin = anchor.getRight() - size.x - parent.getPaddingLeft();
        llp.topMargin = anchor.getBottom() - size.y;
        ViewGroup imageParent = (ViewGroup) targetImageView.getParent();
        // When the arrow is already in this parent, only its layout params change. Otherwise it is
        // moved from its old parent first.
        if (parent == imageParent) {
            targetImageView.setLayoutParams(llp);
        } else {
            if (imageParent != null) {
                imageParent.removeView(targetImageView);
            }
            parent.addView(targetImageView, llp);
        }
    }

    /**
     * Locked feature: start the purchase and stop. With a camera app the user picks camera or
     * gallery in a dialog that is built once. Without one it goes straight to the gallery.
     */
    final void showDiyDialog() {
        if (!FloatingApp.isFeatureUnlocked(this, "floating_touch_diy_point")) {
            checkFeature(100001);
            AnalyticsHelper.trackAction(this, "shop_diy_point");
            return;
        }

        if (hasCameraApp()) {
            if (diyDialog == null) {
                diyDialog = new MessageDialog(this);
                diyDialog.show();
                diyDialog.setTitle(R.string.dialog_change_point_title);
                View cv = diyDialog.inflateCustomView(R.layout.dialog_custom, true);
                diyDialog.setButtons(null, null, null, null);
                diyDialog.setTitleIconRes(R.drawable.ic_logo_n);
                View cameraView = cv.findViewById(R.id.dcu_camera);
                View photoView = cv.findViewById(R.id.dcu_photo);

                DialogButtonListener bl = new DialogButtonListener(this, cameraView, photoView);
                cameraView.setOnClickListener(bl);
                photoView.setOnClickListener(bl);
            } else {
                diyDialog.show();
            }
        } else {
            pickImage();
        }

    }


    /**
     * Asks the package manager whether any activity handles ACTION_IMAGE_CAPTURE, so the camera
     * choice is offered only when it can work.
     */
    private boolean hasCameraApp() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        return getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * Does nothing if storage is unavailable. The camera is asked to write to lastPhotoPath, which
     * the RC_CAMERA branch reads back.
     */
    final void launchCamera() {
        if (!AppUtils.isStorageAvailable(this)) {
            return;
        }

        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        lastPhotoPath = AppSettings.createPhotoPath();
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(lastPhotoPath)));
        startActivityForResult(captureIntent, RC_CAMERA);
    }

    /**
     * Opens any openable image. The returned URI goes to CropImageActivity in onActivityResult.
     */
    final void pickImage() {
        if (!AppUtils.isStorageAvailable(this)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, RC_PICK_IMAGE);
    }

    /**
     * Updates the preview icon's image, alpha and size from current settings, then tells
     * PointService to reload its icon.
     */
    private void refreshPointIcon() {
        floatingIcon.setImageDrawable(PointService.loadIcon(this, false));
        floatingIcon.setAlpha(PointService.toAlpha(AppSettings.getInstance().getAlpha()));
        updateIconSize();
        startService(new Intent(this, PointService.class).setAction("POINT_ICON"));
    }

    /**
     * Recolours both menus in place and sends PIECOLOR so the service recolours its panel. It
     * assumes both menus already exist.
     */
    void refreshPieColor(View anchor) {
        pieMenu.applyColors();
        bottomPieMenu.applyColors();

        startService(new Intent(this, PointService.class).setAction("PIECOLOR"));
    }

    /**
     * The "normal" pair slides in from the right and out to the left. The "alt" pair goes the
     * other way.
     */
    private void loadAnimations() {
        inAnimNormal = AnimationUtils.loadAnimation(this, R.anim.sliding_in_right);
        outAnimNormal = AnimationUtils.loadAnimation(this, R.anim.sliding_out_left);
        inAnimAlt = AnimationUtils.loadAnimation(this, R.anim.sliding_in_left);
        outAnimAlt = AnimationUtils.loadAnimation(this, R.anim.sliding_out_right);
    }

    private void setFlipAnimation(boolean reverse) {
        if (viewFlipper != null) {
            if (reverse) {
                viewFlipper.setInAnimation(inAnimAlt);
                viewFlipper.setOutAnimation(outAnimAlt);

            } else {
                viewFlipper.setInAnimation(inAnimNormal);
                viewFlipper.setOutAnimation(outAnimNormal);
            }
        }
    }

    /**
     * Updates the title and back affordance, then flips to the page with the slide pair chosen by
     * !animated. Entering the item page creates the sub-pager on first use and refreshes its three
     * list adapters so they show current unlock state and items.
     */
    void setPage(int page, boolean animated) {
        currentPage = page;
        switch (currentPage) {
            case HEAD_PAGE_INDEX:
                if (AppSettings.getInstance().isNewNotifActions()) {
                    AppSettings.getInstance().setNewNotifActions(false);
                }
                titleText.setText(R.string.main_title);
                break;

            case ITEM_PAGE_INDEX:
                titleText.setText(R.string.text_shortcut_title);
                ensureSubPager();
                if (pageOneAdapter != null) {
                    pageOneAdapter.notifyDataSetChanged();
                }
                if (pageTwoAdapter != null) {
                    pageTwoAdapter.notifyDataSetChanged();
                }
                if (appAdapter != null) {
                    appAdapter.notifyDataSetChanged();
                }
                break;
        }

        // Off the head page the title acts as a back button. onClick returns to the head page when
        // titleText is tapped.
        if (page != HEAD_PAGE_INDEX) {
            titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_n, 0, 0, 0);
            titleText.setOnClickListener(this);
            titleText.setBackgroundResource(R.drawable.button_back);
        } else {
            titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_logo_small_n, 0, 0,
                    0);
            titleText.setOnClickListener(null);
            titleText.setBackgroundResource(0);
        }
        setFlipAnimation(!animated);


        viewFlipper.setDisplayedChild(currentPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Both pagers share this listener, and currentPage tells which one fired. This relies on only
     * the visible page's pager scrolling.
     */
    @Override
    public void onPageSelected(int page) {
        switch (currentPage) {
            case HEAD_PAGE_INDEX:
                int colorHi = getResources().getColor(R.color.tab_hi);
                int colorLo = getResources().getColor(R.color.tab_lo);
                switch (page) {
                    case 0:
                        AnalyticsHelper.trackAction(this, "left_panel");
                        // On the head-page tabs the selected tab gets the highlight background
                        // with the low colour text, and the others get the reverse.
                        leftTab.setBackgroundResource(R.drawable.tab_hi_n);
                        midTab.setBackgroundResource(0);
                        rightTab.setBackgroundResource(0);
                        leftTab.setTextColor(colorLo);
                        midTab.setTextColor(colorHi);
                        rightTab.setTextColor(colorHi);
                        break;

                    case 1:
                        leftTab.setBackgroundResource(0);
                        midTab.setBackgroundResource(R.drawable.tab_hi_n);
                        rightTab.setBackgroundResource(0);
                        leftTab.setTextColor(colorHi);
                        midTab.setTextColor(colorLo);
                        rightTab.setTextColor(colorHi);
                        break;

                    case 2:
                        AnalyticsHelper.trackAction(this, "right_point_page");
                        leftTab.setBackgroundResource(0);
                        midTab.setBackgroundResource(0);
                        rightTab.setBackgroundResource(R.drawable.tab_hi_n);
                        leftTab.setTextColor(colorHi);
                        midTab.setTextColor(colorHi);
                        rightTab.setTextColor(colorLo);
                        break;
                }
                break;

            case ITEM_PAGE_INDEX:
                if (page == 0) {
                    tab0.setBackgroundResource(R.drawable.tab_hi_n);
                    tab1.setBackgroundResource(R.drawable.tab_lo_n);
                    tab2.setBackgroundResource(R.drawable.tab_lo_n);

                } else if (page == 1) {
                    tab1.setBackgroundResource(R.drawable.tab_hi_n);
                    tab0.setBackgroundResource(R.drawable.tab_lo_n);
                    tab2.setBackgroundResource(R.drawable.tab_lo_n);

                } else {
                    tab1.setBackgroundResource(R.drawable.tab_lo_n);
                    tab0.setBackgroundResource(R.drawable.tab_lo_n);
                    tab2.setBackgroundResource(R.drawable.tab_hi_n);
                }

                break;
        }
    }

    /**
     * Built lazily the first time the item page is shown. It starts on the first list.
     */
    private void ensureSubPager() {
        if (subPager == null) {
            subPager = (ViewPager) findViewById(R.id.vp_sub);
            subPager.setAdapter(new PagePagerAdapter(this));
            subPager.setOnPageChangeListener(this);

            subPager.setCurrentItem(0);
        }
    }

    /**
     * Tells PointService to reload the panel after an item change. The "id" extra is 1.
     */
    final void refreshService() {
        startService(new Intent(this, PointService.class).putExtra("id", 1).setAction("REFRESH"));
    }

    private void resizeIcon(int p) {
        updateIconSize();

        startService(new Intent(this, PointService.class).setAction("RESIZE"));

    }

    /**
     * The preview is sized with the same PointService.getPointSize calculation the service applies
     * to the current icon.
     */
    private void updateIconSize() {
        ViewGroup.LayoutParams lp = floatingIcon.getLayoutParams();
        int size = PointService.getPointSize(PointService.loadIcon(this, false));
        lp.width = size;
        lp.height = size;
        floatingIcon.setLayoutParams(lp);
    }

    /**
     * percentage is the seek value 0–100. PointService.toAlpha converts it for setAlpha, and ALPHA
     * tells the service to reread the stored value.
     */
    private void updateIconAlpha(int percentage) {
        floatingIcon.setAlpha(PointService.toAlpha(percentage));

        startService(new Intent(this, PointService.class).setAction("ALPHA"));
    }

    /**
     * The action list for the item page. appAdapter is kept so setPage and refreshPanels can
     * refresh it.
     */
    final View createAppList() {
        ListView list = new ListView(this);
        list.setDivider(getResources().getDrawable(R.drawable.divider_light_n));
        appAdapter = new ActionListAdapter(this);
        list.setAdapter(appAdapter);
        list.setOnItemClickListener(new FolderItemClickListener(this));

        return list;
    }

    // Fills a new folder with empty child slots 1..8.
    private void populateFolder(FloatingItem folder) {
        // Each child is inserted at once so it gets its database id before being attached to the
        // folder.
        ArrayList<FloatingItem> items = new ArrayList<FloatingItem>();
        for (int slot = 1; slot < 9; slot++) {
            FloatingItem fi = FloatingItem.createChild(slot, folder.getId());
            items.add(fi);
            fi.setId(FloatingApp.database.insertItem(fi));
        }
        folder.setChildren(items);
    }

    private ActionListAdapter appAdapter;

    /**
     * Removes every entry whose application package matches and returns how many. Matches are
     * collected first, because removing inside the for-each would throw
     * ConcurrentModificationException. It is synchronized on the class together with
     * loadActivities.
     */
    public static synchronized int removeByPackage(ArrayList<ResolveInfo> apps, String packageName) {

        ArrayList<ResolveInfo> removeList = new ArrayList<ResolveInfo>();
        for (ResolveInfo info : apps) {
            if (info.activityInfo.applicationInfo.packageName.equals(packageName)) {
                removeList.add(info);
            }
        }

        int count = 0;
        for (ResolveInfo info : removeList) {
            apps.remove(info);
            count++;
        }
        return count;
    }

    /**
     * Appends every activity that answers intent, then sorts the whole list by display label.
     * Calling it twice duplicates entries. Any exception is printed and leaves the list as it
     * stood.
     */
    public static synchronized void loadActivities(Context context,
                                                   ArrayList<ResolveInfo> apps, Intent intent) {
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo info : list) {
                apps.add(info);
            }

            Collections
                    .sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in fresh ResolveInfo objects for entries whose activity class name matches, keeping
     * their positions. Only the first match in apps is replaced, and activities not already listed
     * are not added.
     */
    public static void replaceActivities(Context context, ArrayList<ResolveInfo> apps, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> all = packageManager.queryIntentActivities(intent, 0);
        if (all != null) {
            for (ResolveInfo newInfo : all) {
                int i = 0;
                for (ResolveInfo info : apps) {
                    if (newInfo.activityInfo.name
                            .equals(info.activityInfo.name)) {
                        apps.set(i, newInfo);
                        break;
                    }
                    i++;
                }
            }
        }
    }

    ResolveInfoAdapter pageOneAdapter;
    ResolveInfoAdapter pageTwoAdapter;

    /**
     * App list backed by FloatingApp.installedApps. pageOneAdapter is kept so it can be refreshed
     * later.
     */
    final View createPageOneView() {
        ListView list = new ListView(this);
        pageOneAdapter = new ResolveInfoAdapter(
                this, FloatingApp.installedApps);
        list.setAdapter(pageOneAdapter);
        list.setDivider(getResources().getDrawable(R.drawable.divider_light_n));
        list.setOnItemClickListener(new ResolveItemClickListener(this));

        return list;
    }

    /**
     * Shortcut list backed by FloatingApp.shortcutInfos, refreshed the same way as page one.
     */
    final View createPageTwoView() {
        ListView list = new ListView(this);
        pageTwoAdapter = new ResolveInfoAdapter(
                this, FloatingApp.shortcutInfos);
        list.setAdapter(pageTwoAdapter);
        list.setDivider(getResources().getDrawable(R.drawable.divider_light_n));
        list.setOnItemClickListener(new ShortcutItemClickListener(this));

        return list;
    }

    /**
     * The top menu refreshes the package at once. The bottom preview reloads its items after a
     * 2000 ms delay.
     */
    void showPieHint(Context context, String packageName) {
        if (pieMenu != null) {
            pieMenu.refreshPackage(packageName);
        }
        if (bottomPieMenu != null) {
            bottomPieMenu.postDelayed(new LoadItemsRunnable(this, context), 2000);
        }
    }

    /**
     * Locked: start the folder purchase and stop. Otherwise one PointActionDialog is created and
     * reused for every call.
     */
    void createFolder(FloatingItem item) {
        if (!FloatingApp.isFeatureUnlocked(this, "floating_create_folder")) {
            checkFeature(100002);
            AnalyticsHelper.trackAction(this, "shop_create_folder");
            return;
        }

        if (folderDialog == null) {
            folderDialog = new PointActionDialog(this);
        }

        folderDialog.show();
    }

    /**
     * Turns the pressed slot into a folder (type 1) with the given action. It clears its app and
     * launch fields and gives it eight new empty children. It then saves the item, rebuilds it
     * with sub-items in the top menu (and in the bottom preview for main-panel items), returns to
     * the head page and refreshes the service.
     */
    public void setPressedItemType(int type) {
        FloatingItem fi = pressedItem;

        fi.setActionId(-1);
        fi.setActionId(type);
        fi.setLabel(null);
        fi.setPackageName(null);
        fi.setLaunchData(null);
        fi.setResolveInfo(null);
        fi.setType(1);
        populateFolder(fi);

        FloatingApp.database.updateItem(fi);

        PieItem pie = FloatingActions.buildItemView(this, pieIconSize, fi, true, true);
        Logger.logTrace("fs", "press item is folder? " + fi.isFolder() + ":" + fi.hasChildren());
        if (fi.isFolder() && fi.hasChildren()) {
            for (int i = 0; i < fi.getChildren().size(); i++) {
                FloatingItem sub = (FloatingItem) fi.getChildren().get(i);
                PieItem subIcon = FloatingActions.buildItemView(this, pieIconSize, sub, true, true);
                pie.addSubItem(subIcon);
            }
        }

        pieMenu.replaceItem(pie, fi.getPosition());
        if (bottomPieMenu != null && fi.isMainPanelItem()) {
            PieItem subPie = FloatingActions.buildItemView(this, pieIconSize, fi, false, true);
            bottomPieMenu.replaceItem(subPie, fi.getPosition());
        }

        setPage(HEAD_PAGE_INDEX, true);
        refreshService();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
        // Only user drags are handled. The setProgress calls in the init methods also fire this
        // callback, and they must not write settings back or message the service.
        if (fromUser) {
            if (seekBar == iconSizeBar) {
                AppSettings.getInstance().setSize(p);
                iconSizeText.setText(String.valueOf(p) + "%");
                resizeIcon(p);
            } else if (seekBar == iconAlphaBar) {
                AppSettings.getInstance().setAlpha(p);
                iconAlphaText.setText(String.valueOf(p) + "%");
                updateIconAlpha(p);
            } else if (seekBar == sizeBar) {
                // Map the bar's 0..100 onto minValue..100.
                float realP = minValue + p / 100f * (100 - minValue);
                AppSettings.getInstance().setPanelAlpha((int) realP);
                sizeText.setText(toSizePercent((int) realP) + "%");
                refreshPieColor(null);
            }
        }
    }

    private int toSizePercent(int realP) {
        // Inverse of the mapping in onProgressChanged, computed from the stored panel alpha. For
        // example, 60 becomes (60-20)/80*100 = 50.
        return Math.round((float) (AppSettings.getInstance().getPanelAlpha() - minValue) / (100 - minValue) * 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the state that a pending camera, crop or shortcut result needs if the activity is
        // recreated while another app is in front.
        outState.putString("last_photo_path", lastPhotoPath);
        if (shortcutInfo != null) {
            outState.putParcelable("short_cut_info", shortcutInfo);
        }
        if (pressedItem != null) {
            outState.putParcelable("pressing_item", pressedItem);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // These keys must match those written in onSaveInstanceState. Missing keys leave the
        // fields null.
        lastPhotoPath = savedInstanceState.getString("last_photo_path");
        shortcutInfo = savedInstanceState.getParcelable("short_cut_info");
        pressedItem = savedInstanceState.getParcelable("pressing_item");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug("fs", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // FloatingApp gets the result first, for example a purchase flow. Results it consumes, and
        // any not RESULT_OK, stop here.
        if (FloatingApp.handleActivityResult(this, requestCode, resultCode, data)) {
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RC_CAMERA:
                // There is nothing to crop without the path set by launchCamera. Otherwise the
                // crop input is, in order: the returned URI, then the file at lastPhotoPath if it
                // exists, then whatever extras the camera returned.
                if (lastPhotoPath == null) {
                    break;
                }
                Uri photoUri = null;
                if (data != null) {
                    photoUri = data.getData();
                }
                Intent cameraIntent = new Intent(this, CropImageActivity.class);
                if (photoUri != null) {
                    cameraIntent.setData(photoUri);
                } else {
                    File photoFile = new File(lastPhotoPath);
                    if (photoFile != null && photoFile.exists()) {
                        cameraIntent.putExtra("path", lastPhotoPath);
                    } else {
                        Bundle extra = null;
                        if (data != null) {
                            extra = data.getExtras();
                        }
                        if (extra != null) {
                            cameraIntent.putExtras(extra);
                        }
                    }
                }
                startActivityForResult(cameraIntent, RC_CROP_IMAGE);
                break;

            case RC_PICK_IMAGE:
                if (data != null) {
                    Uri uri = data.getData();
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.setData(uri);
                    startActivityForResult(intent, RC_CROP_IMAGE);
                }
                break;

            case RC_CROP_IMAGE:
                // CropImageActivity returns the new icon's database id, with -1 when absent. The
                // icon is added, selected and shown. The one-time toast then explains how to
                // delete icons.
                long id = data == null ? -1 : data.getLongExtra("point_icon_id", -1);
                if (id != -1) {
                    if (pointIcons != null) {
                        BitmapPair bp = FloatingApp.database.getPointIcon(id);
                        if (bp != null) {
                            pointIcons.add(bp);
                            switchPointIcon(bp);
                            refreshPointIcons();

                            if (AppSettings.getInstance().isShowDelPointIconToast()) {
                                AppSettings.getInstance().setShowDelPointIconToast(false);
                                Toast.makeText(getApplicationContext(), R.string.text_delete_view_new, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;

            case RC_SHORT_CUT:
                if (data != null) {
                    handleShortcut(data);
                }
                break;
        }
    }

    /**
     * Builds a shortcut slot from the standard shortcut extras. The icon comes from
     * EXTRA_SHORTCUT_ICON as a bitmap, or is loaded from the owning app's resources. Without a
     * launch intent nothing changes.
     */
    private void handleShortcut(Intent data) {
        Intent intent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (intent == null) {
            Logger.logWarning("fs", "Can't construct ShorcutInfo with null intent");
            return;
        }

        String title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Bitmap bitmap = null;

        // Icon sources are either "bitmap" or "resource"
        Parcelable bmp = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (bmp != null && bmp instanceof Bitmap) {
            bitmap = (Bitmap) bmp;

        } else {
            Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (extra != null && extra instanceof Intent.ShortcutIconResource) {
                try {
                    Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) extra;
                    final PackageManager packageManager = getPackageManager();
                    Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
                    final int id = resources.getIdentifier(iconResource.resourceName, null, null);
                    // The resource is cast to BitmapDrawable. Failures to load it are caught, and
                    // the shortcut is then saved without its own icon.
                    BitmapDrawable draw = (BitmapDrawable) getDrawableOrNull(resources, id);
                    bitmap = draw == null ? null : draw.getBitmap();

                } catch (Exception e) {
                    Logger.logInfo("fs", "Could not load shortcut icon: " + extra);
                }
            }
        }

        // The pressed slot may have been a folder or torch action, so its children are deleted and
        // the torch restored before it becomes a type 3 shortcut.
        FloatingItem fi = pressedItem;
        FloatingApp.database.deleteFolderChildren(fi);
        FloatingActions.restoreTorchIfNeeded(this, -1, fi.getActionId());

        fi.setActionId(-1);
        Logger.logTrace("fs", "shortcut repacing old = " + fi.toString());

        fi.setType(3);
        fi.setLabel(title);
        fi.setPackageName(shortcutInfo.activityInfo.packageName);
        // The launch intent is stored as a URI string so it can be saved and rebuilt later.
        fi.setLaunchData(intent.toUri(0));
        fi.setResolveInfo(shortcutInfo);
        if (bitmap != null) {
            fi.setIcon(AppUtils.bitmapToPng(bitmap));
        }

        Logger.logTrace("fs", "shortcut repacing new = " + fi.toString());
        savePressedItem();
    }

    /**
     * Saves the changed pressedItem, shows it in both menus, goes back to the head page and has
     * the service reload the panel.
     */
    void savePressedItem() {
        // pressedItem must already hold the changed values and must not be null.
        FloatingItem fi = pressedItem;
        FloatingApp.database.updateItem(fi);

        PieItem pie = FloatingActions.buildItemView(this, pieIconSize, fi, true, true);
        // The menus exist only once their pager pages are built, so each is checked before its
        // slot is replaced.
        if (pieMenu != null) {
            pieMenu.replaceItem(pie, fi.getPosition());
        }
        if (bottomPieMenu != null && fi.isMainPanelItem()) {
            PieItem subPie = FloatingActions.buildItemView(this, pieIconSize, fi, false, true);
            bottomPieMenu.replaceItem(subPie, fi.getPosition());
        }

        setPage(HEAD_PAGE_INDEX, true);
        refreshService();
    }

    /**
     * Returns null instead of throwing when the id is missing from resources.
     */
    public static Drawable getDrawableOrNull(Resources resources, int id) {
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(id);

        } catch (Resources.NotFoundException e) {
        }

        return drawable;
    }

    /**
     * From Honeycomb on, the default icon is looked up in mipmap; before that in drawable.
     */
    public static Drawable getDefaultAppIcon() {
        if (AppUtils.isHoneycombOrLater()) {
            return getDrawableOrNull(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);

        } else {
            return getDrawableOrNull(Resources.getSystem(), android.R.drawable.sym_def_app_icon);
        }
    }

    /**
     * Starts the purchase for the given feature code, with a WhatDispatchRunnable carrying the
     * same code as its callback.
     */
    private void checkFeature(int feature) {
        FloatingApp.requestPurchase(this, feature, new WhatDispatchRunnable(this, feature));
    }

    /**
     * A locked feature always shows its icon. Once unlocked, the tip image shows only while its
     * "new" flag is still set, and onClick clears that flag.
     */
    private void refreshCustomButtons() {
        if (customIcon == null) {
            return;
        }

        if (FloatingApp.isFeatureUnlocked(this, "floating_custom_click")) {
            if (!AppSettings.getInstance().isNewNotifPointCus()) {
                customIcon.setVisibility(View.GONE);

            } else {
                customIcon.setVisibility(View.VISIBLE);
                customIcon.setImageResource(R.drawable.ic_func_tip_n);
            }

        } else {
            customIcon.setVisibility(View.VISIBLE);
        }

        if (FloatingApp.isFeatureUnlocked(this, "floating_black_list")) {
            if (!AppSettings.getInstance().isNewNotifAutoHide()) {
                hideIcon.setVisibility(View.GONE);

            } else {
                hideIcon.setVisibility(View.VISIBLE);
                hideIcon.setImageResource(R.drawable.ic_func_tip_n);
            }

        } else {
            hideIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called as a PanelRefreshable, for example after an unlock. It hides the upgrade button and
     * ad view once ads are removed, and refreshes the lists so they show what is unlocked.
     */
    @Override
    public void refreshPanels() {
        refreshCustomButtons();
        if (proButton != null) {
            proButton.setVisibility(FloatingApp.isFeatureUnlocked(this, "floating_remove_ads_v2") ? View.GONE : View.VISIBLE);
        }

        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
        }
        if (pageOneAdapter != null) {
            pageOneAdapter.notifyDataSetChanged();
        }
        if (pageTwoAdapter != null) {
            pageTwoAdapter.notifyDataSetChanged();
        }
        if (adView != null) {
            if (FloatingApp.isFeatureUnlocked(this, "floating_remove_ads_v2")) {
                adView.setVisibility(View.GONE);
            }else {
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ignored once destroyed. Otherwise the refresh runs through runOnUiThread, so the views are
     * touched on the UI thread.
     */
    @Override
    public void onSystemBroadcast(Context context, Intent intent, boolean sdcardAvaliable) {
        Logger.logTrace("fs", "FloatingCusPage PkgReceiver mIsDestroyed = " + destroyed);
        if(destroyed){
           return;
        }else {
            runOnUiThread(new PackageChangeRefreshRunnable(this, intent, context, sdcardAvaliable));
        }
    }

    /**
     * Shows the interstitial, if one was created, as the activity closes.
     */
    @Override
    public void finish() {
        if (interstitial != null) {
            interstitial.showInterstitial();
        }
        super.finish();
    }

    /**
     * Time of the last click that isFastClick let through. It starts at 0, so the first call is
     * always allowed.
     */
    private long lastClickTime = 0;

    // True when called again within a second of the last accepted click.
    public boolean isFastClick() {
        long now = System.currentTimeMillis();
        long delta = now - lastClickTime;
        Logger.logTrace("fs", "isFastClick mLastClickTime = " + lastClickTime);
        Logger.logTrace("fs", "isFastClick now = " + now);
        Logger.logTrace("fs", "isFastClick delta = " + delta);

        if (delta > 0 && delta < 1000) {
            return true;
        }else {
            lastClickTime = now;
        }
        return false;
    }

    /**
     * Only redraws both menus so they pick up the new battery state.
     */
    @Override
    public void onBatteryChanged(int batteryLevel, boolean charging) {
        if (pieMenu != null) {
            pieMenu.invalidate();
        }
        if (bottomPieMenu != null) {
            bottomPieMenu.invalidate();
        }
    }

    private void fetchConfig() {
        // The WebView is created only to read the device's browser user agent, which goes in the
        // config request as the channel.
        WebView view = new WebView(this);
        String userAgent = view.getSettings().getUserAgentString();

        interstitial = new InterstitialManager(this);
        // The interstitial is registered as a listener before scheduleLoad so it hears the loaded
        // config.
        BoatConfigFetcher.getInstance().addListener(interstitial);

        ConfigParams params = new ConfigParams();
        params.channel = userAgent;
        // "1" when ads are removed by purchase, otherwise "0".
        params.pro = FloatingApp.isFeatureUnlocked(this, "floating_remove_ads_v2") ? "1" : "0";
        params.version = String.valueOf(AppUtils.getVersionCode(this));
        params.locale = AppUtils.getLocaleString(this);
        params.apiLevel = String.valueOf(Build.VERSION.SDK_INT);

        Logger.logDebug("fs", "fetchConfigureFromAcmeServer mUserAgent=" + params.channel);
        Logger.logDebug("fs", "fetchConfigureFromAcmeServer mProString=" + params.pro);
        Logger.logDebug("fs", "fetchConfigureFromAcmeServer mVersionCode=" + params.version);
        Logger.logDebug("fs", "fetchConfigureFromAcmeServer mLocale=" + params.locale);
        Logger.logDebug("fs", "fetchConfigureFromAcmeServer mApiLevel=" + params.apiLevel);

        BoatConfigFetcher fetcher = BoatConfigFetcher.getInstance();
        fetcher.setAppInfo(params);
        fetcher.scheduleLoad();

        AnalyticsHelper.trackAction(this, "adv3_boatconfig_request");
    }
}
