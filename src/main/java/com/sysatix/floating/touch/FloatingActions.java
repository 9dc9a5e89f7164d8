/*
 * Builds the views for items in the floating pie menu and carries out what a tap or long press on
 * them does. The actions include launching apps and shortcuts, toggling Wi-Fi, Bluetooth, GPS,
 * brightness, ringer and other system settings, locking the screen and opening settings pages.
 * handleItemClick and handleItemLongClick branch first on the FloatingItem kind (built-in, app,
 * shortcut, empty slot) and then on its integer action id. buildItemView and refreshItemIcon use
 * the same ids, so an item's icon matches the current system state. The static arrays are parallel
 * tables that relate label, icon and hint resources to those ids, and rootState caches the
 * su-binary check.
 */
package com.sysatix.floating.touch;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solo.adsdk.AdsManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import wei.mark.standout.StandOutWindow;

public class FloatingActions {
	static Process rootProcess;

	/**
	 * Entry i here, in actionIndexMap, itemHintIds and iconResIds describes the same item;
	 * all four arrays hold 25 entries and must stay aligned when one is edited.
	 */
	public static final int[] itemLabelIds = { R.string.action_screen_timeout,
			R.string.action_battery, R.string.action_all_apps, R.string.action_auto_sync,
			R.string.action_notifications, R.string.action_hotspot, R.string.action_volume_up,
			R.string.action_volume_down, R.string.action_lock_screen, R.string.action_home,
			R.string.action_clean_memory, R.string.action_menu, R.string.action_back,
			R.string.action_recent_apps, R.string.action_torch, R.string.action_brightness,
			R.string.action_auto_rotate, R.string.action_bluetooth,
			R.string.action_mobile_data, R.string.action_wifi, R.string.action_gps,
			R.string.action_ringer, R.string.action_airplane, R.string.action_customize,
			R.string.action_settings };

	/**
	 * actionIndexMap[i] is the action id for label i, which is the id the switch statements here
	 * branch on. For example, entry 0 (screen timeout) maps to 25, which buildItemView renders as
	 * the timeout widget, and entry 24 (settings) maps to 26, which opens SettingsActivity.
	 */
	public static final int[] actionIndexMap = { 25, 24, 23, 22, 20, 21, 18,
			19, 0, 1, 2, 3, 4, 17, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 26 };

	/**
	 * Pairs by position with menuLabelIds, so both hold 10 entries. The non-negative values are
	 * action ids from the switches below, such as 17 for recent apps and 0 for lock screen; the
	 * negative values match no case in this class.
	 */
	public static final int[] statusCodes = { -3, 17, 0, 1, 5, 23, 4, 2, 20,
			-1 };

	public static final int[] menuLabelIds = { R.string.action_hide_point,
			R.string.action_recent_apps, R.string.action_lock_screen, R.string.action_home,
			R.string.action_torch, R.string.action_all_apps, R.string.action_back,
			R.string.action_clean_memory, R.string.action_notifications,
			R.string.action_none };

	public static final int[] settingsCodes = { 14, 26, 1, 1001, 2, 5, 0, 23 };

	public static final int[] onStateIndexes = { -1, 19, -1, 3, -1, 18, -1, 4 };

	public static final int[] offStateIndexes = { -1, 20, -1, 25, -1, 22, -1,
			24 };

	public static final int[] ringerIndexes = { 6, 7, 8, 9, 10, 11, 12, 13 };

	/**
	 * Entries of -1 stand where no hint resource is given for that item.
	 */
	public static final int[] itemHintIds = { -1, -1, R.string.hint_all_apps, -1, -1, -1,
			-1, -1, R.string.hint_lock_screen, R.string.hint_home, R.string.hint_clean_memory,
			R.string.hint_root, R.string.hint_root, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1 };

	/**
	 * These icons are fixed, and several toggle entries use their "on" drawable. buildItemView
	 * instead chooses on or off from the live state when it builds the pie itself.
	 */
	public static final int[] iconResIds = { R.drawable.ic_screen_timeout,
			R.drawable.ic_sysbar_battery_57, R.drawable.ic_allapp_nor, R.drawable.ic_sync_on,
			R.drawable.ic_expand_statusbar_nor, R.drawable.ic_wifi_hotspot_on,
			R.drawable.ic_volume_up_nor, R.drawable.ic_volume_down_nor,
			R.drawable.ic_power_down_nor, R.drawable.ic_home_nor,
			R.drawable.ic_clean_memory_nor, R.drawable.ic_menu_nor, R.drawable.ic_back_nor,
			R.drawable.ic_recentapp_nor, R.drawable.ic_flashlight_on,
			R.drawable.ic_screen_brightness_default, R.drawable.ic_auto_orientation_on,
			R.drawable.ic_bluetooth_on, R.drawable.ic_mobile_network_on, R.drawable.ic_wifi_on,
			R.drawable.ic_gps_on, R.drawable.ic_ringer_normal_nor,
			R.drawable.ic_airplane_mode_on, R.drawable.ic_customize_nor,
			R.drawable.ic_ft_settings_nor };

	/**
	 * Cached result of isDeviceRooted: -1 means not yet checked, 1 means an su binary was found
	 * and 0 means none was found.
	 */
	private static int rootState = -1;

	/**
	 * Calls buildItemView with both flags false. An empty slot therefore gets a PieItem with no
	 * view, and toggle icons follow the live system state.
	 */
	public static PieItem createItemView(Context ctx, int iconSize, FloatingItem item) {
		return buildItemView(ctx, iconSize, item, false, false);
	}

	/**
	 * Creates the PieItem for one FloatingItem and picks its image by kind: the app icon, the
	 * shortcut bitmap, a built-in resource, or, for actions, an icon chosen by action id.
	 * forceSelected creates an ImageView even for an empty slot. compareSdkLevel skips the state
	 * queries and the "new" badges. Action ids 24 and 25 replace the ImageView with an inflated
	 * widget layout through setView.
	 */
	public static PieItem buildItemView(Context ctx, int iconSize, FloatingItem item,
			boolean forceSelected, boolean compareSdkLevel) {
		PieItem pieItem = null;

		ImageView icon = null;
		// An empty slot gets no view unless forceSelected is set. The early return below then
		// hands back a PieItem whose view is null, and callers must cope with that.
		if (!item.isEmptySlot() || forceSelected) {
			icon = new ImageView(ctx);
		}

		if (item.isApp() || item.isShortcut()) {
			// The compound assignment truncates back to int: a size of 100 becomes 90, and 55
			// becomes 49 (49.5 truncated). Apps and shortcuts are therefore drawn slightly smaller
			// than action icons.
			iconSize *= 0.9f;
		}
		if (icon != null) {
			icon.setAdjustViewBounds(true);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(iconSize, iconSize);
			icon.setLayoutParams(params);
		}

		pieItem = new PieItem(icon, item);
		if (icon == null)
			return pieItem;

		if (item.isApp()) {
			// Fallback order for apps: the loaded app icon when ApplicationInfo is present, then
			// the boat drawable for the preset entry, then a generic launcher icon.
			if (item.getAppInfo() != null) {
				Drawable appIcon = item.getAppInfo().loadIcon(ctx.getPackageManager());
				icon.setImageDrawable(appIcon);
			} else if (item.isBoatPreset()) {
				icon.setImageResource(R.drawable.boat);
			} else {
				icon.setImageResource(R.drawable.ic_launcher_application);
			}
		} else if (item.isShortcut()) {
			if (item.getIconBitmap() != null) {
				icon.setImageBitmap(item.getIconBitmap());
			} else {
				// A shortcut saved without a bitmap borrows the default app icon from
				// FloatingCusPage.
				icon.setImageDrawable(FloatingCusPage.getDefaultAppIcon());
			}
		} else if (item.isBuiltIn()) {
			icon.setImageResource(item.getIconResId());
			// Built-in items, and toggles that change state in place, are marked not closable.
			// Launch-style actions such as home or all apps are left at the PieItem default.
			pieItem.setClosable(false);
		} else {
			int iconResId;
			// compareSdkLevel forces the "on" icon of toggle items
			switch (item.getActionId()) {
			case 0:
				iconResId = R.drawable.ic_power_down_nor;
				break;
			case 1:
				iconResId = R.drawable.ic_home_nor;
				break;
			case 2:
				iconResId = R.drawable.ic_clean_memory_nor;
				break;
			case 3:
				iconResId = R.drawable.ic_menu_nor;
				break;
			case 4:
				iconResId = R.drawable.ic_back_nor;
				pieItem.setClosable(false);
				break;
			case 5:
				iconResId = R.drawable.ic_flashlight_off;
				// When compareSdkLevel is true the OR short-circuits, so isTorchOn is never
				// called. The toggles below use the same pattern, so building a preview item does
				// no system queries.
				boolean torchOn = compareSdkLevel || isTorchOn(ctx);
				if (torchOn)
					iconResId = R.drawable.ic_flashlight_on;
				break;
			case 6:
				if (compareSdkLevel) {
					iconResId = R.drawable.ic_screen_brightness_default;
				} else {
					iconResId = getBrightnessIconRes(ctx);
				}
				pieItem.setClosable(false);
				break;
			case 7:
				iconResId = R.drawable.ic_auto_orientation_on;
				boolean autoRotateOn = compareSdkLevel || isAutoRotateOn(ctx);
				// Unlike the other toggles, this one starts from the on icon and negates the test;
				// the resulting mapping is the same.
				if (!autoRotateOn)
					iconResId = R.drawable.ic_auto_orientation_off;
				pieItem.setClosable(false);
				break;
			case 8:
				boolean bluetoothOn = compareSdkLevel || isBluetoothOn();
				if (bluetoothOn)
					iconResId = R.drawable.ic_bluetooth_on;
				else
					iconResId = R.drawable.ic_bluetooth_off;
				pieItem.setClosable(false);
				break;
			case 9:
				iconResId = R.drawable.ic_mobile_network_off;
				boolean mobileOn = compareSdkLevel || isMobileDataOn(ctx);
				if (mobileOn)
					iconResId = R.drawable.ic_mobile_network_on;
				pieItem.setClosable(false);
				break;
			case 10:
				iconResId = R.drawable.ic_wifi_off;
				boolean wifiOn = compareSdkLevel || isWifiOn(ctx);
				if (wifiOn)
					iconResId = R.drawable.ic_wifi_on;
				pieItem.setClosable(false);
				break;
			case 11:
				iconResId = R.drawable.ic_gps_off;
				boolean gpsOn = compareSdkLevel || isGpsOn(ctx);
				if (gpsOn)
					iconResId = R.drawable.ic_gps_on;
				pieItem.setClosable(false);
				break;
			case 12:
				if (compareSdkLevel) {
					iconResId = R.drawable.ic_ringer_normal_nor;
				} else {
					iconResId = getRingerIconRes(ctx);
				}
				pieItem.setClosable(false);
				break;
			case 13:
				iconResId = R.drawable.ic_airplane_mode_off;
				boolean airplaneOn = compareSdkLevel || isAirplaneModeOn(ctx);
				if (airplaneOn)
					iconResId = R.drawable.ic_airplane_mode_on;
				pieItem.setClosable(false);
				break;
			case 14:
				// Action 14 depends on the remove-ads unlock. When it is unlocked the item shows
				// the customize icon, with a "new" variant while that notification flag is set.
				// Otherwise it shows the gift icon, with a "new" variant while shouldShowSoloAds
				// is true. compareSdkLevel suppresses both "new" variants.
				if (FloatingApp.isFeatureUnlocked(ctx, "floating_remove_ads_v2")) {
					if (!compareSdkLevel && AppSettings.getInstance().isNewNotifCus()) {
						iconResId = R.drawable.ic_customize_new_nor;
					} else {
						iconResId = R.drawable.ic_customize_nor;
					}
				} else {
					if (!compareSdkLevel && AppSettings.getInstance().shouldShowSoloAds()) {
						iconResId = R.drawable.ic_gift_new_nor;
					} else {
						iconResId = R.drawable.ic_gift_nor;
					}
				}
				break;
			case 15:
				// 0 is not a resource id, so setImageResource(0) after the switch leaves this
				// ImageView with no image.
				iconResId = 0;
				break;
			case 16:
				iconResId = R.drawable.ic_goback_nor;
				pieItem.setClosable(false);
				break;
			case 17:
				iconResId = R.drawable.ic_recentapp_nor;
				break;
			case 18:
				iconResId = R.drawable.ic_volume_up_nor;
				pieItem.setClosable(false);
				break;
			case 19:
				iconResId = R.drawable.ic_volume_down_nor;
				pieItem.setClosable(false);
				break;
			case 20:
				iconResId = R.drawable.ic_expand_statusbar_nor;
				break;
			case 21:
				iconResId = R.drawable.ic_wifi_hotspot_off;
				boolean hotspotOn = compareSdkLevel || isHotspotOn(ctx);
				if (hotspotOn)
					iconResId = R.drawable.ic_wifi_hotspot_on;
				pieItem.setClosable(false);
				break;
			case 22:
				iconResId = R.drawable.ic_sync_off;
				boolean syncOn = compareSdkLevel
						|| ContentResolver.getMasterSyncAutomatically();
				if (syncOn)
					iconResId = R.drawable.ic_sync_on;
				pieItem.setClosable(false);
				break;
			case 23:
				iconResId = R.drawable.ic_allapp_nor;
				break;
			case 24: {
				LayoutInflater inflater = LayoutInflater.from(ctx);
				View v = inflater.inflate(R.layout.battery_widget, null);
				v.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));
				ImageView iv = (ImageView) v.findViewById(R.id.battery_level_image);
				iv.setAdjustViewBounds(true);
				TextView tv = (TextView) v.findViewById(R.id.battery_level_text);
				// Registers the widget's image and text with the shared battery monitor.
				// refreshItemIcon has no case for 24, so this item is not redrawn from there.
				FloatingApp.batteryMonitor.addImageView(iv);
				FloatingApp.batteryMonitor.addTextView(tv);
				// After setView the item's view is the inflated layout. The ImageView created
				// earlier still receives resource 0 after the switch, but it is no longer what
				// getView returns.
				pieItem.setView(v);
				iconResId = 0;
			}
				break;
			case 25: {
				LayoutInflater inflater = LayoutInflater.from(ctx);
				View v = inflater.inflate(R.layout.screen_timeout_widget, null);
				v.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));
				ImageView iv = (ImageView) v.findViewById(R.id.timeout_image);
				TextView tv = (TextView) v.findViewById(R.id.timeout_text);
				String label = getScreenTimeoutLabel(ctx);
				// "∞" is the marker getScreenTimeoutLabel returns for no timeout or a timeout over
				// 30 minutes; it shows the infinite icon with empty text.
				// refreshScreenTimeoutLabels repeats this logic, so the two must change together.
				if (label.equals("∞")) {
					iv.setImageResource(R.drawable.ic_screen_timeout_infinite);
					tv.setText("");
				} else {
					iv.setImageResource(R.drawable.bg_screen_timeout);
					tv.setText(label);
				}

				// refreshScreenTimeoutLabels relies on getView returning this layout, because it
				// looks up timeout_text and timeout_image inside it.
				pieItem.setView(v);
				pieItem.setClosable(false);
				iconResId = 0;
			}
				break;
			case 26:
				iconResId = R.drawable.ic_ft_settings_nor;
				break;
			// Any id without a case gets the add icon. A new action id therefore needs a case
			// here, in refreshItemIcon if it is a toggle, and in handleItemClick.
			default:
				iconResId = R.drawable.ic_add_nor;
				break;
			}
			icon.setImageResource(iconResId);
		}

		return pieItem;
	}

	/**
	 * Returns the timeout that a tap on the screen-timeout item switches to, stepping through the
	 * values listed beside the first test and wrapping back to 15000. A value between two steps
	 * moves past the next one: 45000 fails the <=30000 test, passes <=60000 and yields 120000. A
	 * value of 15000 or less keeps the initial 30000.
	 */
	private static int getNextScreenTimeout(Context ctx) {
		int timeout = 30000;
		try {
			int value = Settings.System.getInt(ctx.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
			// Both -1 and the largest step wrap around to the shortest step.
			if (value == -1 || value == 259200000) { // 15000, 30000, 60000, 120000,
														// 300000, 600000, 1800000,
														// 259200000
				timeout = 15000;
			} else if (value <= 15000) {
				// next step stays at 30000
			} else if (value <= 30000) {
				timeout = 60000;
			} else if (value <= 60000) {
				timeout = 120000;
			} else if (value <= 120000) {
				timeout = 300000;
			} else if (value <= 300000) {
				timeout = 600000;
			} else if (value <= 600000) {
				timeout = 1800000;
			} else {
				// Anything above 600000 that is not the top step, such as 900000, jumps to
				// 259200000.
				timeout = 259200000;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			// This -1 goes back to handleItemClick, which writes it to SCREEN_OFF_TIMEOUT
			// unchanged.
			timeout = -1;
		}
		return timeout;
	}

	// used by power widget view
	private static String getScreenTimeoutLabel(Context ctx) {
		// Converts SCREEN_OFF_TIMEOUT into widget text. -1, or more than 1800000 ms, gives "∞".
		// Under a minute gives seconds, such as "45s". Otherwise it gives whole minutes,
		// truncated, so 90000 gives "1m" and 600000 gives "10m". A missing setting leaves "N/A".
		String label = "N/A";
		try {
			int timeout = Settings.System.getInt(ctx.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
			int seconds = timeout / 1000;
			int minutes = seconds / 60;
			if (timeout == -1 || timeout > 1800000) {
				label = "∞";
			} else if (minutes == 0) {
				label = seconds + "s";
			} else {
				label = minutes + "m";
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return label;
	}

	/**
	 * Re-reads system state and resets the icon of one toggle item. Apps, shortcuts, built-ins and
	 * empty slots return immediately. Ids without a case keep iconResId at 0 and are left alone.
	 * That also keeps the ImageView cast below away from ids 24 and 25, whose views were replaced
	 * through setView.
	 */
	public static void refreshItemIcon(Context ctx, PieItem item) {
		FloatingItem actionItem = item.getItem();
		if (actionItem.isApp() || actionItem.isEmptySlot() || actionItem.isBuiltIn()
				|| actionItem.isShortcut())
			return;
		int iconResId = 0;
		switch (actionItem.getActionId()) {
		case 5:
			iconResId = R.drawable.ic_flashlight_off;
			boolean torchOn = isTorchOn(ctx);
			if (torchOn)
				iconResId = R.drawable.ic_flashlight_on;
			break;
		case 6:
			iconResId = getBrightnessIconRes(ctx);
			break;
		case 7:
			iconResId = R.drawable.ic_auto_orientation_on;
			boolean autoRotateOn = isAutoRotateOn(ctx);
			if (!autoRotateOn)
				iconResId = R.drawable.ic_auto_orientation_off;
			break;
		case 8:
			iconResId = R.drawable.ic_bluetooth_off;
			boolean bluetoothOn = isBluetoothOn();
			if (bluetoothOn)
				iconResId = R.drawable.ic_bluetooth_on;
			break;
		case 9:
			iconResId = R.drawable.ic_mobile_network_off;
			boolean mobileOn = isMobileDataOn(ctx);
			if (mobileOn)
				iconResId = R.drawable.ic_mobile_network_on;
			break;
		case 10:
			iconResId = R.drawable.ic_wifi_off;
			boolean wifiOn = isWifiOn(ctx);
			if (wifiOn)
				iconResId = R.drawable.ic_wifi_on;
			break;
		case 11:
			iconResId = R.drawable.ic_gps_off;
			boolean gpsOn = isGpsOn(ctx);
			if (gpsOn)
				iconResId = R.drawable.ic_gps_on;
			break;
		case 12:
			iconResId = getRingerIconRes(ctx);
			break;
		case 13:
			iconResId = R.drawable.ic_airplane_mode_off;
			boolean airplaneOn = isAirplaneModeOn(ctx);
			if (airplaneOn)
				iconResId = R.drawable.ic_airplane_mode_on;
			break;
		case 14: {
			if (FloatingApp.isFeatureUnlocked(ctx, "floating_remove_ads_v2")) {
				if (AppSettings.getInstance().isNewNotifCus()) {
					iconResId = R.drawable.ic_customize_new_nor;
				} else {
					iconResId = R.drawable.ic_customize_nor;
				}
			} else {
				if (AppSettings.getInstance().shouldShowSoloAds()) {
					iconResId = R.drawable.ic_gift_new_nor;
				} else {
					iconResId = R.drawable.ic_gift_nor;
				}
			}
		}
			break;
		case 21:
			iconResId = R.drawable.ic_wifi_hotspot_off;
			boolean hotspotOn = isHotspotOn(ctx);
			if (hotspotOn)
				iconResId = R.drawable.ic_wifi_hotspot_on;
			break;
		case 22:
			iconResId = R.drawable.ic_sync_off;
			boolean syncOn = ContentResolver.getMasterSyncAutomatically();
			if (syncOn)
				iconResId = R.drawable.ic_sync_on;
			break;
		default:
			break;
		}
		// iconResId stays 0 only when no case matched; only a matched item's view is cast to
		// ImageView and redrawn.
		if (iconResId != 0) {
			ImageView icon = (ImageView) item.getView();
			if (icon != null) {
				icon.setImageResource(iconResId);
				icon.invalidate();
			}
		}
	}

	/**
	 * Runs the action for a tapped item. Returns false only for built-in items and true for all
	 * others, including failed launches. Apps start through FloatingDatabase.createLaunchIntent,
	 * shortcuts through their stored intent URI, and actions through the action id. Toggles update
	 * their own icon, while ids that bring up another screen mark the item closable.
	 */
	public static boolean handleItemClick(PointService service, PieItem item) {
		boolean result = true;
		if (item.getItem().isBuiltIn()) {
			result = false;
		} else if (item.getItem().isApp()) {
			Intent launchIntent = FloatingDatabase.createLaunchIntent(
					item.getItem().getPackageName(), item.getItem().getLaunchData());
			// Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK. Every
			// intent this class starts as an activity carries the flag.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				service.startActivity(launchIntent);
			} catch (Exception e) {
				e.printStackTrace();

				// When launching the boat preset fails, the user is sent to the market listing for
				// its package instead. The analytics event is recorded before either path is
				// taken.
				if (item.getItem().isBoatPreset()) {
					AnalyticsHelper.trackAction(service, "preset_boat_click");
					// preset app is not installed: open its market page
					if (isMarketAvailable(service)) {
						// If the market app resolves, the listing opens in it. Otherwise openUrl
						// retries the same market URI without pinning a package, and the toast
						// appears only if that also fails.
						openMarketPage(service,
								"market://details?id=" + item.getItem().getPackageName());
					} else {
						if (!openUrl(service,
								"market://details?id=" + item.getItem().getPackageName(), false)) {
							Toast.makeText(service.getApplicationContext(),
									R.string.cannot_launch_app, Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					Toast.makeText(service.getApplicationContext(),
							R.string.cannot_launch_app, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (item.getItem().isShortcut()) {
			try {
				// getLaunchData holds the shortcut as an intent URI. A malformed URI is only
				// logged, and the tap does nothing.
				Intent custIntent = Intent.parseUri(item.getItem().getLaunchData(), 0);
				// CALL_PRIVILEGED cannot be started by a normal app, use CALL
				if (custIntent.getAction() != null
						&& custIntent.getAction()
								.equals("android.intent.action.CALL_PRIVILEGED")) {
					custIntent.setAction("android.intent.action.CALL");
				}
				custIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					service.startActivity(custIntent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(service.getApplicationContext(),
							R.string.cannot_launch_app, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

		} else {
			switch (item.getItem().getActionId()) {
			case 0:
				lockScreen(service);
				break;
			case 1:
				goHome(service);
				break;
			case 2:
				service.showStorageInfo();
				break;
			case 3:
				// The menu key can only be injected with root; runRootAction handles the
				// non-rooted case with a toast.
				runRootAction(service, KeyEvent.KEYCODE_MENU);
				AnalyticsHelper.trackAction(service, "action_menu");
				break;
			case 4:
				service.goBack();
				break;
			case 5:
				service.toggleTorch();
				break;
			case 6:
				toggleBrightness(service, item);
				break;
			case 7:
				toggleAutoRotate((Context) service, item);
				break;
			case 8:
				toggleBluetooth(item);
				break;
			case 9:
				// On API 20 and later this item opens the APN settings screen instead of toggling
				// data. It then marks the item closable because another screen comes up.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
					Intent intent = new Intent("android.settings.APN_SETTINGS");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						service.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					item.setClosable(true);

				} else {
					toggleMobileData(service, item);
				}
				break;
			case 10:
				toggleWifi(service, item);
				break;
			case 11:
				// toggleGps returns false when the settings widget receiver is missing or sending
				// throws. In that case the location settings screen opens instead.
				if (!toggleGps((Context) service, item)) {
					Intent intent = new Intent(
							"android.settings.LOCATION_SOURCE_SETTINGS");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						service.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					item.setClosable(true);
				}
				break;
			case 12:
				toggleRingerMode((Context) service, item);
				break;
			case 13:
				// toggleAirplaneMode returns false on API 17 and later. The airplane settings page
				// then opens, and if starting it throws, the wireless settings page opens.
				if (!toggleAirplaneMode(service, item)) {
					Intent intent = new Intent(
							"android.settings.AIRPLANE_MODE_SETTINGS");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						service.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						startSettingsIntent(service, new Intent(),
								"android.settings.WIRELESS_SETTINGS");
					}
					item.setClosable(true);
				}
				break;
			case 14: {
				// When unlocked, the item opens the customize page and clears its "new" flag, so
				// later icon refreshes drop the badge. Otherwise the tap counts as an ads click:
				// ads are shuffled for PointService.adIds[0] and the time is saved.
				if (FloatingApp.isFeatureUnlocked(service, "floating_remove_ads_v2")) {
					Logger.logTrace("fs", "start cus activity ");
					Intent cusIntent = new Intent(service.getApplicationContext(),
							FloatingCusPage.class);
					cusIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					service.startActivity(cusIntent);
					AnalyticsHelper.trackAction(service, "action_custom");
					if (AppSettings.getInstance().isNewNotifCus()) {
						AppSettings.getInstance().setNewNotifCus(false);
					}
				} else {
					AnalyticsHelper.trackAction(service, "solo_click");
					AdsManager.getInstance().shuffleAds(PointService.adIds[0]);
					AppSettings.getInstance().saveSoloAdsTime();
				}
			}
				break;
			case 17:
				service.toggleRecentApps();
				break;
			case 18:
				AudioManager audioManager = (AudioManager) service
						.getSystemService(Context.AUDIO_SERVICE);
				// adjustVolume changes whichever stream is currently active. The flags show the
				// volume UI, allow the step to cross into vibrate or silent, and give sound and
				// vibration feedback.
				audioManager.adjustVolume(AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES
								| AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
				break;
			case 19:
				AudioManager audioManager2 = (AudioManager) service
						.getSystemService(Context.AUDIO_SERVICE);
				audioManager2.adjustVolume(AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES
								| AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
				break;
			case 20:
				service.expandStatusbar();
				break;
			case 21: {
				// The icon is set to the inverse of the current hotspot state, which is the state
				// the tap is about to produce. toggleWifiAp runs afterwards.
				ImageView hotspotIcon = (ImageView) item.getView();
				if (hotspotIcon != null) {
					hotspotIcon.setImageResource(!service.isWifiApEnabled()
							? R.drawable.ic_wifi_hotspot_on : R.drawable.ic_wifi_hotspot_off);
				}
				service.toggleWifiAp();
			}
				break;
			case 22: {
				ImageView sync = (ImageView) item.getView();
				if (sync != null) {
					// Sync follows the same pattern: the icon shows the inverse of the current
					// master sync flag, then the flag itself is flipped.
					sync.setImageResource(!ContentResolver.getMasterSyncAutomatically()
							? R.drawable.ic_sync_on : R.drawable.ic_sync_off);
				}
				ContentResolver.setMasterSyncAutomatically(!ContentResolver
						.getMasterSyncAutomatically());
			}
				break;
			case 23:
				service.openAllApps();
				break;
			case 24: {
				Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
				// resolveActivity checks first whether the device has a battery usage screen. This
				// case has no try block, so a failing startActivity would otherwise escape.
				if (service.getPackageManager().resolveActivity(intent, 0) != null) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					service.startActivity(intent);
				}
			}
				break;
			case 25: {
				// Writes the next step from getNextScreenTimeout, then refreshes every type-25
				// item, not just the tapped one, because getPieItemsOfType can return several.
				Settings.System.putInt(service.getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT,
						getNextScreenTimeout(service));
				refreshScreenTimeoutLabels(service);
			}
				break;
			case 26: {
				Intent pageIntent = new Intent(service.getApplicationContext(),
						SettingsActivity.class);
				pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(pageIntent);
				AnalyticsHelper.trackAction(service, "floating_setting");
			}
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * Sets every Wi-Fi (10) and hotspot (21) item icon to match the current state. A null Wi-Fi
	 * list returns before any hotspot item is touched, and each view is cast to ImageView.
	 */
	public static void refreshToggleIcons(PointService service) {
		ArrayList<PieItem> wifiIntems = service.getPieItemsOfType(10);
		if (wifiIntems == null) {
			return;
		}
		boolean wifi = isWifiOn(service);
		int wifiIcon = wifi ? R.drawable.ic_wifi_on : R.drawable.ic_wifi_off;
		for (PieItem item : wifiIntems) {
			ImageView v = (ImageView) item.getView();
			v.setImageResource(wifiIcon);
		}

		ArrayList<PieItem> hotspotItems = service.getPieItemsOfType(21);
		boolean hotspot = isHotspotOn(service);
		int hotspotIcon = hotspot ? R.drawable.ic_wifi_hotspot_on : R.drawable.ic_wifi_hotspot_off;
		for (PieItem item : hotspotItems) {
			ImageView v = (ImageView) item.getView();
			v.setImageResource(hotspotIcon);
		}
	}

	/**
	 * Computes the timeout label once and applies it to each type-25 item. Each item's view must
	 * be the widget layout set in buildItemView, because timeout_text and timeout_image are looked
	 * up inside it.
	 */
	public static void refreshScreenTimeoutLabels(PointService service) {
		ArrayList<PieItem> items = service.getPieItemsOfType(25);
		if (items == null || items.size() == 0)
			return;

		String label = getScreenTimeoutLabel(service);
		for (PieItem item : items) {
			View rootView = item.getView();
			TextView tv = (TextView) rootView.findViewById(R.id.timeout_text);
			ImageView iv = (ImageView) rootView.findViewById(R.id.timeout_image);
			if (label.equals("∞")) {
				iv.setImageResource(R.drawable.ic_screen_timeout_infinite);
				tv.setText("");
			} else {
				iv.setImageResource(R.drawable.bg_screen_timeout);
				tv.setText(label);
			}
		}
	}

	private static boolean isHotspotOn(Context ctx) {
		WifiManager wifiManager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		boolean ret = wifiManager.isWifiApEnabled();
		return ret;
	}

	/**
	 * Handles a long press. Apps and shortcuts open the system app details page for their package,
	 * built-in id 2 opens the main settings, and most toggles open their matching settings page.
	 * Returns true when a page was requested. Other built-ins, id 24 and ids without a case fall
	 * through to false.
	 */
	public static boolean handleItemLongClick(PointService service, PieItem item) {
		boolean result = true;
		if (item.getItem().isApp() || item.getItem().isShortcut()) {
			openAppDetails(service, item.getItem().getPackageName());
		} else {
			if (item.getItem().isBuiltIn()) {
				if (item.getItem().getActionId() == 2) {
					Intent intent = new Intent();
					startSettingsIntent(service, intent, Settings.ACTION_SETTINGS);
					return result;
				}
			} else {
				switch (item.getItem().getActionId()) {
				// A long press on home shows recent apps instead.
				case 1:
					service.toggleRecentApps();
					return result;
				case 6:
				case 7:
					startSettingsIntent(service, new Intent(),
							Settings.ACTION_DISPLAY_SETTINGS);
					return result;
				case 8:
					startSettingsIntent(service, new Intent(),
							Settings.ACTION_BLUETOOTH_SETTINGS);
					return result;
				case 9:
					startSettingsIntent(service, new Intent(),
							Settings.ACTION_WIRELESS_SETTINGS);
					return result;
				case 10:
					startSettingsIntent(service, new Intent(),
							Settings.ACTION_WIFI_SETTINGS);
					return result;
				case 11:
					startSettingsIntent(service, new Intent(),
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					return result;
				case 12:
					startSettingsIntent(service, new Intent(), Settings.ACTION_SOUND_SETTINGS);
					return result;
				case 13:
					// The airplane settings page may be absent; if starting it fails, the broader
					// wireless settings page opens.
					if (!startSettingsIntent(service, new Intent(),
							Settings.ACTION_AIRPLANE_MODE_SETTINGS)) {
						startSettingsIntent(service, new Intent(),
								Settings.ACTION_WIRELESS_SETTINGS);
					}
					return result;
				case 21: {
					Intent hotspotIntent = new Intent();
					hotspotIntent.setAction(Intent.ACTION_MAIN);
					// Tether settings are addressed by explicit component. Passing null as the
					// action keeps the ACTION_MAIN and class set here, and the wireless settings
					// page is the fallback.
					hotspotIntent.setClassName("com.android.settings",
							"com.android.settings.TetherSettings");
					if (!startSettingsIntent(service, hotspotIntent, null)) {
						startSettingsIntent(service, new Intent(),
								Settings.ACTION_WIRELESS_SETTINGS);
					}
				}
					return result;
				case 24:
					return false;
				default:
					break;
				}
			}
			result = false;
		}

		return result;
	}

	/**
	 * Starts a settings screen from any context and reports whether startActivity succeeded. A
	 * non-null action overwrites the intent's action; null keeps what the caller set. setFlags
	 * replaces any existing flags with NEW_TASK alone. Any exception returns false, which callers
	 * use to try a fallback page.
	 */
	private static boolean startSettingsIntent(Context ctx, Intent intent,
			String action) {
		if (action != null) {
			intent.setAction(action);
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		boolean result = false;
		try {
			ctx.startActivity(intent);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Opens the system details page for packageName. API 9 and later use the public details action
	 * with a package URI. Older releases address InstalledAppDetails directly and pass the package
	 * under the extra key that release reads ("pkg" on API 8). startActivity is not wrapped, so
	 * failures reach the caller.
	 */
	public static void openAppDetails(Context ctx, String packageName) {
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		if (apiLevel >= 9) { // above 2.3
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", packageName, null);
			intent.setData(uri);
		} else { // below 2.3
			final String appPkgName = (apiLevel == 8 ? "pkg"
					: "com.android.settings.ApplicationPkgName");
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra(appPkgName, packageName);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * Torch state is inferred rather than read from hardware. With a camera flash, the torch
	 * counts as on while GalaxyTorchService is running. Without one, it counts as on while
	 * TorchActivity is the top activity of the front task.
	 */
	public static boolean isTorchOn(Context ctx) {
		boolean result = false;
		if (ctx.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			result = isServiceRunning(ctx, GalaxyTorchService.class.getName());
		} else {
			String topActivityClsName = getTopClassName(ctx);
			String torchActivityClsName = TorchActivity.class.getName();
			Logger.logTrace("fs", "isTorchOn topAct = " + topActivityClsName);
			Logger.logTrace("fs", "isTorchOn act = " + torchActivityClsName);
			if (!TextUtils.isEmpty(topActivityClsName)
					&& topActivityClsName.equals(torchActivityClsName)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Scans all running services and compares only the fully qualified class name of each,
	 * returning at the first match.
	 */
	public static boolean isServiceRunning(Context ctx, String className) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = am
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo service : runningServices) {
			if (className.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the package of the top activity in the most recent task, or null when the task list
	 * is null or empty.
	 */
	public static String getTopPackageName(Context ctx) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		String topActivityPkgName = null;
		if (runningTasks != null && runningTasks.size() != 0) {
			ComponentName topActivity = runningTasks.get(0).topActivity;
			topActivityPkgName = topActivity.getPackageName();
		}

		return topActivityPkgName;
	}

	/**
	 * Same lookup as getTopPackageName but returns the activity class name, which isTorchOn
	 * compares with TorchActivity.
	 */
	public static String getTopClassName(Context ctx) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		String topActivityClsName = null;
		if (runningTasks != null && runningTasks.size() != 0) {
			ComponentName topActivity = runningTasks.get(0).topActivity;
			topActivityClsName = topActivity.getClassName();
		}

		return topActivityClsName;
	}

	/**
	 * Acts only when an item changes to the torch action (5) from a different id. If isTorchOn
	 * reports true, GalaxyTorchService is started. On a device with a flash that service is
	 * already running, so it receives another start request.
	 */
	public static void restoreTorchIfNeeded(Context ctx, int oldAction, int newAction) {
		if (oldAction != 5 && newAction == 5) {
			boolean torchOn = isTorchOn(ctx);
			if (torchOn) {
				Intent torchIntent = new Intent(ctx, GalaxyTorchService.class);
				ctx.startService(torchIntent);
			}
		}
	}

	/**
	 * Cycles the ringer mode, setting the icon for the new mode just before writing it. With a
	 * vibrator the order is normal, vibrate, silent, then normal again. Without one, normal and
	 * silent alternate, and a device in vibrate mode is left unchanged because that case falls to
	 * default.
	 */
	private static void toggleRingerMode(Context ctx, PieItem item) {
		ImageView v = (ImageView) item.getView();
		AudioManager audioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		if (hasVibrator(ctx)) {
			switch (audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				v.setImageResource(R.drawable.ic_ringer_normal_nor);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				v.setImageResource(R.drawable.ic_ringer_silent_nor);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				v.setImageResource(R.drawable.ic_ringer_vibration_nor);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				break;
			default:
				break;
			}
		} else {
			switch (audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				v.setImageResource(R.drawable.ic_ringer_normal_nor);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				v.setImageResource(R.drawable.ic_ringer_silent_nor);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Vibrator.hasVibrator exists only from Honeycomb, so on older releases any device that
	 * returns the service is assumed to vibrate.
	 */
	private static boolean hasVibrator(Context ctx) {
		Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null) {
			return false;
		}

		if (AppUtils.isHoneycombOrLater()) {
			return vibrator.hasVibrator();
		} else {
			return true;
		}
	}

	/**
	 * Unknown ringer modes fall back to the normal icon.
	 */
	private static int getRingerIconRes(Context ctx) {
		int iconResId = 0;
		AudioManager audioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			iconResId = R.drawable.ic_ringer_silent_nor;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			iconResId = R.drawable.ic_ringer_vibration_nor;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			iconResId = R.drawable.ic_ringer_normal_nor;
			break;
		default:
			iconResId = R.drawable.ic_ringer_normal_nor;
			break;
		}

		return iconResId;
	}

	/**
	 * Flips ACCELEROMETER_ROTATION: 1 becomes 0 and any other value becomes 1. The icon shows the
	 * new state, chosen from the old value. If the setting is missing, nothing is written and the
	 * icon stays as it was.
	 */
	private static void toggleAutoRotate(Context ctx, PieItem item) {
		int auto = 0;
		try {
			auto = Settings.System.getInt(ctx.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
			Settings.System.putInt(ctx.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, auto == 1 ? 0 : 1);

			ImageView icon = (ImageView) item.getView();
			icon.setImageResource(auto == 1 ? R.drawable.ic_auto_orientation_off
					: R.drawable.ic_auto_orientation_on);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing setting reads as off.
	 */
	private static boolean isAutoRotateOn(Context ctx) {
		boolean autoRotateOn = false;
		try {
			autoRotateOn = Settings.System.getInt(ctx.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION) == 1;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		return autoRotateOn;
	}

	private static void toggleMobileData(PointService service, PieItem item) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) service
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Reads the current flag, then calls setMobileDataEnabled through reflection with its
			// inverse. Any exception is caught. The icon is set only after the call, so a failure
			// leaves the old icon.
			boolean isMobileDataEnable = connectivityManager.getMobileDataEnabled();
			// The setter is hidden from the SDK that this is built against.
			ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class)
					.invoke(connectivityManager, !isMobileDataEnable);

			ImageView icon = (ImageView) item.getView();
			icon.setImageResource(isMobileDataEnable ? R.drawable.ic_mobile_network_off
					: R.drawable.ic_mobile_network_on);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isMobileDataOn(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isMobileDataEnable = connectivityManager.getMobileDataEnabled();
		return isMobileDataEnable;
	}

	/**
	 * Only the GPS provider counts; network location on its own reads as off.
	 */
	private static boolean isGpsOn(Context ctx) {
		LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Returns false when the settings widget receiver is unavailable or sending throws, which
	 * tells handleItemClick to open location settings. Otherwise it sends the enable or disable
	 * broadcast and sets the icon to the expected new state without waiting for the provider to
	 * change.
	 */
	private static boolean toggleGps(Context ctx, PieItem item) {
		if (!hasGpsSettingsReceiver(ctx)) {
			return false;
		}

		boolean gpsEnabled = isGpsOn(ctx);
		ImageView icon = (ImageView) item.getView();
		boolean result = true;
		try {
			if (!gpsEnabled) {
				enableGpsProvider(ctx);
			} else {
				disableGpsProvider(ctx);
			}
			icon.setImageResource(gpsEnabled ? R.drawable.ic_gps_off : R.drawable.ic_gps_on);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Returns true only if the settings package declares an exported receiver with exactly this
	 * widget provider class name. A missing package or receiver gives false.
	 */
	private static boolean hasGpsSettingsReceiver(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo("com.android.settings",
					PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		if (packageInfo == null) {
			return false;
		}

		// The exact class name also targets the broadcasts in enableGpsProvider and
		// disableGpsProvider, so all three must stay in step.
		final String settingsReceiverClsName = "com.android.settings.widget.SettingsAppWidgetProvider";
		for (ActivityInfo ai : packageInfo.receivers) {
			if (ai.name.equals(settingsReceiverClsName) && ai.exported) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method and disableGpsProvider send the identical broadcast to the settings widget
	 * provider. Only the guard on LOCATION_PROVIDERS_ALLOWED differs, so this one sends it only
	 * when "gps" is absent from that comma-separated list.
	 */
	private static void enableGpsProvider(Context ctx) {
		String providersEnabled = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (!providersEnabled.contains(LocationManager.GPS_PROVIDER)) {
			Intent gpsIntent = new Intent();
			gpsIntent.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			gpsIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
			gpsIntent.setData(Uri.parse("3"));
			ctx.sendBroadcast(gpsIntent);
		}
	}

	/**
	 * The mirror of enableGpsProvider: the same broadcast, sent only when "gps" is present in the
	 * allowed providers.
	 */
	private static void disableGpsProvider(Context ctx) {
		String providersEnabled = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (providersEnabled.contains(LocationManager.GPS_PROVIDER)) {
			Intent gpsIntent = new Intent();
			gpsIntent.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			gpsIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
			gpsIntent.setData(Uri.parse("3"));
			ctx.sendBroadcast(gpsIntent);
		}
	}

	private static boolean isWifiOn(Context ctx) {
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * An enabled hotspot is switched off first, then Wi-Fi is flipped from its current state. The
	 * icon is updated only if the hotspot reads as off afterwards. scheduleWifiCheck runs on every
	 * path that does not throw.
	 */
	private static void toggleWifi(PointService service, PieItem item) {
		try {
			WifiManager wifiManager = (WifiManager) service
					.getSystemService(Context.WIFI_SERVICE);
			if (service.isWifiApEnabled()) {
				service.toggleWifiAp();
			}
			boolean wifiEnabled = isWifiOn(service);
			wifiManager.setWifiEnabled(!wifiEnabled);

			if (!service.isWifiApEnabled()) {
				ImageView icon = (ImageView) item.getView();
				if (icon != null) {
					icon.setImageResource(wifiEnabled ? R.drawable.ic_wifi_off
							: R.drawable.ic_wifi_on);
				}
			}
			service.scheduleWifiCheck();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false on API 17 and later without doing anything, so the caller opens settings. On
	 * older releases it flips AIRPLANE_MODE_ON in Settings.System, broadcasts
	 * ACTION_AIRPLANE_MODE_CHANGED and sets the icon. For example, an old value of 0 writes 1 and
	 * sends state true.
	 */
	private static boolean toggleAirplaneMode(PointService service, PieItem item) {
		if (AppUtils.isJellyBeanMr1OrLater()) {
			return false;
		}
		try {
			int airplaneMode = Settings.System.getInt(service.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON);
			int newAirplaneMode = airplaneMode == 1 ? 0 : 1;
			Settings.System.putInt(service.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, newAirplaneMode);

			Intent airplaneIntent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			// The state extra carries the new mode: true when the old value was 0.
			airplaneIntent.putExtra("state", airplaneMode == 0);
			service.sendBroadcast(airplaneIntent);

			ImageView icon = (ImageView) item.getView();
			icon.setImageResource(airplaneMode == 1 ? R.drawable.ic_airplane_mode_off
					: R.drawable.ic_airplane_mode_on);

			service.scheduleWifiCheck();
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private static boolean isAirplaneModeOn(Context ctx) {
		boolean airplaneModeOn = false;
		try {
			airplaneModeOn = Settings.System.getInt(ctx.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON) == 1;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return airplaneModeOn;
	}

	// auto -> low (30) -> medium (102) -> high (255) -> auto
	private static void toggleBrightness(PointService service, PieItem item) {

		// Trace of the cycle: in auto mode it switches to manual while brightness keeps its
		// initial 30; manual 80 becomes 102; manual 150 becomes 255; manual 255 switches to auto.
		// brightness changes only in the two middle branches, so leaving auto always lands on 30.
		int brightnessMode;
		int brightness = 30;
		boolean autoBrightnessSuc;

		ContentResolver resolver = service.getContentResolver();
		try {
			brightnessMode = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			autoBrightnessSuc = true;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			// If the mode cannot be read, it is never written and is forced to manual further
			// down. From 255 the cycle then wraps to 30 instead of switching to auto.
			autoBrightnessSuc = false;
			brightnessMode = 0;
		}
		try {
			int current = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
			if (brightnessMode == 1) { // auto-brightness
				brightnessMode = 0;
			} else if (current < 102) { // low
				brightness = 102;
			} else if (current < 255) { // medium
				brightness = 255;
			} else { // high
				brightnessMode = 1;
			}

			if (autoBrightnessSuc) {
				Settings.System.putInt(service.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
			} else {
				brightnessMode = 0;
			}

			float screenBrightness;
			if (brightnessMode == 0) {
				Settings.System.putInt(resolver,
						Settings.System.SCREEN_BRIGHTNESS, brightness);
				// Window brightness is a 0 to 1 fraction of the 0 to 255 setting: 102 gives 0.4,
				// and 30 gives about 0.118.
				screenBrightness = brightness / 255.0f;
			} else {
				screenBrightness = -1.0f;
			}

			// apply the brightness through the floating window attributes
			StandOutWindow.StandOutLayoutParams lp = service
					.getWindow(1).getLayoutParams();
			// A negative screenBrightness lets the window follow the system value, which auto mode
			// needs. Setting it on the service's window 1 applies the new level to the display
			// while that window is shown, without waiting for the system setting to take effect.
			lp.screenBrightness = screenBrightness;
			service.updateViewLayout(1, lp);
			Logger.logTrace("fs",
					"toggleBrightness screenBrightness = " + lp.screenBrightness);

		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// The icon is read back from settings rather than from the local values, so it shows what
		// was actually stored.
		int iconResId = getBrightnessIconRes(service);

		ImageView icon = (ImageView) item.getView();
		icon.setImageResource(iconResId);
		icon.invalidate();
	}

	/**
	 * Picks the brightness icon. Auto mode gives the auto icon. In manual mode, values of 30 or
	 * lower give dark, values of 230 or higher give light (the int is compared with 229.5, which
	 * is 0.9 of 255), and the rest give default. A missing mode counts as manual, and a missing
	 * brightness keeps the default icon.
	 */
	private static int getBrightnessIconRes(Context ctx) {
		int brightnessMode = 0;
		try {
			brightnessMode = Settings.System.getInt(ctx.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		int iconResId;
		if (brightnessMode == 1) {
			iconResId = R.drawable.ic_screen_brightness_auto;
		} else {
			iconResId = R.drawable.ic_screen_brightness_default;
			try {
				int brightness = Settings.System.getInt(ctx.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS);
				if (brightness <= 30) {
					iconResId = R.drawable.ic_screen_brightness_dark;
				} else if (brightness >= (229.5)) {
					iconResId = R.drawable.ic_screen_brightness_light;
				}
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		}

		return iconResId;
	}

	/**
	 * Does nothing when the device has no adapter. enable and disable return before the radio has
	 * changed, so the icon shows the requested state rather than a confirmed one.
	 */
	private static void toggleBluetooth(PieItem item) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			boolean enabled = bluetoothAdapter.isEnabled();
			ImageView icon = (ImageView) item.getView();
			if (enabled) {
				bluetoothAdapter.disable();
				icon.setImageResource(R.drawable.ic_bluetooth_off);
			} else {
				bluetoothAdapter.enable();
				icon.setImageResource(R.drawable.ic_bluetooth_on);
			}
			icon.invalidate();
		}
	}

	private static boolean isBluetoothOn() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

	/**
	 * Locks the screen through device admin when LockScreenAdmin is active. Otherwise it opens
	 * DeviceAdminAddActivity so the user can grant that, without locking on this tap. The
	 * analytics event is recorded in every case.
	 */
	public static void lockScreen(Context ctx) {
		DevicePolicyManager dpm = (DevicePolicyManager) ctx
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		boolean active = dpm
				.isAdminActive(new ComponentName(ctx.getPackageName(),
						LockScreenAdmin.class.getName()));
		if (active) {
			try {
				// On API 15 and one named device model, the keyguard is disabled around lockNow
				// and re-enabled afterwards. All other devices call lockNow directly.
				if (Build.VERSION.SDK_INT == 15
						|| (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL
								.equals("MI 2"))) {
					KeyguardManager km = (KeyguardManager) ctx
							.getSystemService(Context.KEYGUARD_SERVICE);
					KeyguardManager.KeyguardLock keyguardLock = km.newKeyguardLock(ctx
							.getPackageName());
					if (keyguardLock != null) {
						keyguardLock.disableKeyguard();
					}
					dpm.lockNow();
					if (keyguardLock != null) {
						keyguardLock.reenableKeyguard();
					}
				} else {
					dpm.lockNow();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If locking throws, PowerManager.goToSleep is tried next; a failure there is only
				// logged.
				try {
					PowerManager pm = (PowerManager) ctx
							.getSystemService(Context.POWER_SERVICE);
					pm.goToSleep(SystemClock.uptimeMillis());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} else {
			try {
				Intent intent = new Intent(ctx.getApplicationContext(),
						DeviceAdminAddActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		AnalyticsHelper.trackAction(ctx, "action_lock_screen");
	}

	/**
	 * Brings up the home screen with a CATEGORY_HOME intent. Both catch blocks only log, and the
	 * analytics event is sent whether or not the start succeeded.
	 */
	public static void goHome(Context ctx) {
		try {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(startMain);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		AnalyticsHelper.trackAction(ctx, "action_home");
	}

	/**
	 * Kills the background processes of installed non-system apps other than this one, waits 500
	 * ms, and returns how much available memory grew. The result can be zero or negative if other
	 * work used memory meanwhile.
	 */
	public static long freeMemory(Context ctx) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = ctx.getPackageManager();

		long beforeMem = getAvailableMemory(ctx);
		for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
			// Process names are looked up as package names. A process such as "pkg:remote" is
			// therefore not found, is logged, and is skipped.
			String pkgName = procInfo.processName;
			ApplicationInfo appInfo = null;
			try {
				appInfo = pm.getApplicationInfo(pkgName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// do not kill system app
			if (appInfo == null || isSystemApp(appInfo)) {
				continue;
			}

			// do not kill myself
			if (appInfo.packageName.equals(ctx.getPackageName())) {
				continue;
			}

			// killBackgroundProcesses takes a package name and requires the
			// KILL_BACKGROUND_PROCESSES permission.
			am.killBackgroundProcesses(appInfo.packageName);
		}

		// delay 500 ms to count free memory size
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		long availMem = getAvailableMemory(ctx);

		long appsMem = availMem - beforeMem;
		return appsMem;
	}

	public static boolean isSystemApp(ApplicationInfo info) {
		return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	public static long getAvailableMemory(Context ctx) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memInfo);

		return memInfo.availMem;
	}

	/**
	 * Without su, the root toast is shown and no key is sent. With su, the toast is shown only
	 * while the stored count is below 3 (counts 0, 1 and 2), the count is increased, and a
	 * KeyInjectThread sends keyCode in the background.
	 */
	public static void runRootAction(Context ctx, int keyCode) {
		if (!isDeviceRooted()) {
			Toast.makeText(ctx, R.string.toast_root_required, Toast.LENGTH_LONG).show();
		} else {
			int failedCount = AppSettings.getInstance().getRootTipsShowTime();
			if (failedCount < 3) {
				Toast.makeText(ctx, R.string.toast_root_required, Toast.LENGTH_LONG).show();
				AppSettings.getInstance().setRootTipsShowTime(failedCount + 1);
			}
			new KeyInjectThread(ctx, keyCode).start();
		}
	}

	/**
	 * Probes the fixed su paths once and caches the answer in rootState, so the file checks run
	 * only on the first call in a process.
	 */
	public static boolean isDeviceRooted() {
		if (rootState == -1) {
			String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
					"/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su" };
			for (int i = 0; i < paths.length; i++) {
				if (new File(paths[i]).exists()) {
					rootState = 1;
					return true;
				}
			}

			rootState = 0;
			return false;
		} else {
			return rootState == 1 ? true : false;
		}
	}

	/**
	 * Writes cmd as ASCII bytes to the process's standard input and flushes without closing, so
	 * the same shell can take more commands. No newline is added, so cmd must end with one for the
	 * shell to run it.
	 */
	public static void writeToProcess(Process proc, String cmd) throws IOException {
		DataOutputStream os = new DataOutputStream(proc.getOutputStream());

		os.write(cmd.getBytes("ASCII"));
		os.flush();
	}

	public static boolean openMarketPage(Context ctx, String uri) {
		return openUrl(ctx, uri, true);
	}

	/**
	 * Opens uri with ACTION_VIEW. isMarket pins the intent to the market app package, so only that
	 * app may handle it. Returns false only on ActivityNotFoundException; other exceptions reach
	 * the caller.
	 */
	public static boolean openUrl(Context ctx, String uri, boolean isMarket) {
		Uri mUri = Uri.parse(uri);
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.setData(mUri);
		if (isMarket) {
			mIntent.setPackage("com.android.vending");
		}
		try {
			ctx.startActivity(mIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Probes by resolving a details link for this app against the market package.
	 * MATCH_DEFAULT_ONLY keeps only handlers that accept default-category intents, as
	 * startActivity requires.
	 */
	public static boolean isMarketAvailable(Context ctx) {
		Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.setPackage("com.android.vending");
		return ctx.getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY) != null;
	}
}
