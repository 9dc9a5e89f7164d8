/*
 * Keeps the floating point's settings in the default SharedPreferences through one shared
 * instance. init builds that instance from the application context and records a first-start time,
 * and getInstance returns it, or null before init has run. Each setter writes one or more keys and
 * commits at once, and most getters read a single key with its own default. Custom panel colours
 * live in slots 5 to 8 as packed ARGB ints, with -1 meaning empty, and the colour-list helpers
 * read, compact and rewrite those slots. A few timed checks keep a timestamp and answer true when
 * it is unset or more than a day old.
 */
package com.sysatix.floating.touch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;

public class AppSettings {
	
	/**
	 * Resolved once, when the class is loaded, from the external storage directory; appDir and
	 * createPhotoPath build on it.
	 */
	public static final String storageRoot;
	static {
		storageRoot = Environment.getExternalStorageDirectory().getPath();
	}
	
	public static final String appDir = storageRoot + "/" + "Floating_Touch_Ex";
	
    /**
     * Set only by init, and each call to init replaces it with a fresh instance.
     */
    private static AppSettings instance;
    
    private Context appContext;
    
    private SharedPreferences prefs;
    
    /**
     * Must run before any getInstance caller, since getInstance returns the field as it is and the
     * panel colour methods call getInstance too.
     */
    public static void init(Context context) {
        instance = new AppSettings(context);
    }

    public static AppSettings getInstance() {
        return instance;
    }

    private AppSettings(Context context) {
        // Keeps the application context rather than the passed one, so the shared instance holds
        // no Activity or Service alive.
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        
        // Runs on every init, but first_start_time is only written while it is still 0.
        recordFirstStartTime();
    }
    
    /**
     * 获取portrait模式的点坐标
     */
    public Point getLastPortPosition(Point defaultPoint) {
    	Point p = new Point();
    	// Each axis falls back to the given default on its own, so a stored x can pair with a
    	// default y; landscape uses the separate _l keys below.
    	p.x = prefs.getInt("pos_x", defaultPoint.x);
        p.y = prefs.getInt("pos_y", defaultPoint.y);
        
        Logger.logTrace("fs", "getLastPointPositionPort (x, y) = (" + p.x + "," + p.y + ")");
        
        return p;
    }
    
    /**
     * 获取landscape模式的点坐标
     */
    public Point getLastLandPosition(Point defaultPoint) {
    	Point p = new Point();
    	p.x = prefs.getInt("pos_x_l", defaultPoint.x);
        p.y = prefs.getInt("pos_y_l", defaultPoint.y);
        
        Logger.logTrace("fs", "getLastPointPositionLand (x, y) = (" + p.x + "," + p.y + ")");
        
        return p;
    }
    
    public void setLastPointPosition(Point portPoint, Point landPoint) {
    	// Both orientations are written together, but each putInt is committed separately, so the
    	// four keys reach storage one after another.
    	Logger.logTrace("fs", "setLastPointPosition (px, py) = (" + portPoint.x + "," + portPoint.y +
    			") (lx, ly) = (" + landPoint.x + "," + landPoint.y + ")");
    	
    	// portait模式的点坐标
    	prefs.edit().putInt("pos_x", portPoint.x).commit();
    	prefs.edit().putInt("pos_y", portPoint.y).commit();
    	// landscape模式的点坐标
    	prefs.edit().putInt("pos_x_l", landPoint.x).commit();
    	prefs.edit().putInt("pos_y_l", landPoint.y).commit();
    }
    
    /**
     * 设置开机启动
     */
    public void setAutoStart(boolean autoStart) {
    	prefs.edit().putBoolean("auto_start", autoStart).commit();
    }
    
    /**
     * 是否开启了开机启动
     */
    public boolean isAutoStart() {
    	// Defaults to true, so a fresh install counts as auto-start until this is set to false.
    	return prefs.getBoolean("auto_start", true);
    }
    
    /**
     * 设置Enable状态
     */
    public void setEnabled(boolean enable) {
    	prefs.edit().putBoolean("enable", enable).commit();
    }
    
    /**
     * 是否激活了浮点图标
     */
    public boolean isEnabled() {
    	return prefs.getBoolean("enable", true);
    }
    
    /**
     * 键用户是否买了统一高级版
     */
    public boolean isPremium() {
    	return prefs.getBoolean("premium", false);
    }
    
    /**
     * Lists the product keys whose flags are set. When premium is set, the loop starts at 1, so
     * index 0 of ProductInfo.productKeys is never read and the license string is listed first in
     * its place.
     */
    public ArrayList getPurchasedFeatures() {
    	ArrayList list = new ArrayList();
    	boolean premium = isPremium();
    	if (premium) {
    		list.add("floating_touch_license");
    	}
    	for (int i = (premium ? 1 : 0); i < ProductInfo.productKeys.length; i++) {
    		if (prefs.getBoolean(ProductInfo.productKeys[i], false)) {
    			list.add(ProductInfo.productKeys[i]);
    		}
    	}
    	return list;
    }
    
    /**
     * Encodes the same flags as a string of '0' and '1', one character per product key in order,
     * with premium forcing the first character to '1'. Example: keys k0, k1 and k2 with only k1
     * set give "010" without premium and "110" with it.
     */
    public String getFeatureBits() {
    	StringBuffer b = new StringBuffer();
    	boolean premium = isPremium();
    	if (premium) {
    		b.append("1");
    	}
    	for (int i = (premium ? 1 : 0); i < ProductInfo.productKeys.length; i++) {
    		if (prefs.getBoolean(ProductInfo.productKeys[i], false)) {
    			b.append("1");
    		} else {
    			b.append("0");
    		}
    	}
    	return b.toString();
    }
    
    /**
     * Writes any boolean key, including the product-key flags that getPurchasedFeatures and
     * getFeatureBits read.
     */
    public void putFlag(String key, boolean value) {
    	prefs.edit().putBoolean(key, value).commit();
    }
    
    public void setShowDelPointIconToast(boolean show) {
    	prefs.edit().putBoolean("show_del_point_icon_toast", show).commit();
    }
    
    public boolean isShowDelPointIconToast() {
    	return prefs.getBoolean("show_del_point_icon_toast", true);
    }
    
    public void setShowDelPanelColorToast(boolean enable) {
    	prefs.edit().putBoolean("show_del_panel_color_toast", enable).commit();
    }
    
    public boolean isShowDelPanelColorToast() {
    	return prefs.getBoolean("show_del_panel_color_toast", true);
    }
    
    public void setSize(int size) {
    	prefs.edit().putInt("size", size).commit();
    }
    
    public int getSize() {
    	return prefs.getInt("size", 50);
    }
    
    public void setAlpha(int alpha) {
    	prefs.edit().putInt("alpha", alpha).commit();
    }
    
    public int getAlpha() {
    	return prefs.getInt("alpha", 50);
    }
    
    public void setPanelAlpha(int alphaPanel) {
    	prefs.edit().putInt("panel_alpha", alphaPanel).commit();
    }
    
    public int getPanelAlpha() {
    	// A percentage that getPanelBackgroundColor uses to scale the background alpha; the
    	// default of 100 leaves the alpha unchanged.
    	return prefs.getInt("panel_alpha", 100);
    }
    
    public void setPointIdOnly(int pointId) {
    	// Stores the int widened to the long key, with type 0.
    	setPointId(pointId, 0);
    }
    
    public void setPointId(long pointId, int type) {
    	prefs.edit().putLong("point_id", pointId).commit();
    	prefs.edit().putInt("point_id_type", type).commit();
    }
    
    public long getPointId() {
    	return prefs.getLong("point_id", 0);
    }
    
    public int getPointIdType() {
    	return prefs.getInt("point_id_type", 0);
    }
    
    public void setPanelColorId(int panelColorId) {
    	prefs.edit().putInt("panel_color_id", panelColorId).commit();
    }
    
    public int getPanelColorId() {
    	return prefs.getInt("panel_color_id", 0);
    }
    
    public void setPanelCusColorValue(int id, int value) {
    	// The slot id is appended to the key, so each slot has its own key.
    	prefs.edit().putInt("panel_cus_color_value_" + id, value).commit();
    }
    
    public int getPanelCusColorValue(int id) {
    	// -1 marks an empty slot. Opaque white, 0xFFFFFFFF, is also -1 as an int, so it reads as
    	// empty.
    	return prefs.getInt("panel_cus_color_value_" + id, -1);
    }
    
    public int getPanelCusColorHalfAlpha(int id) {
    	int color = getPanelCusColorValue(id);
    	if (color != -1) {
    		int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			// Keeps RGB and halves alpha with integer division: alpha 255 becomes 127, and 1
			// becomes 0.
			return Color.argb(Color.alpha(color) / 2, red, green, blue);
    	}
    	return -1;
    }
    
    public void removeCusColor(int panelIndex) {
    	// Adjusts the selected colour id first. Removing the selected slot resets it to 0, and a
    	// selected id above the removed one drops by one, so it still points at the same colour
    	// after the slots shift down.
    	if (panelIndex == getPanelColorId()) {
    		setPanelColorId(0);
    	} else if (panelIndex < getPanelColorId()) {
    		setPanelColorId(getPanelColorId() - 1);
    	}
    	
    	ArrayList colors = getCusColors();
    	// Slot 5 is list index 0, so panelIndex - 5 is the list position. The early return covers
    	// an empty list or a slot past the last stored colour, and it comes after the id change
    	// above has already been committed.
    	if (colors.size() == 0 || panelIndex - 5 > colors.size() - 1) {
    		return;
    	}
    	
    	colors.remove(panelIndex - 5);
    	
    	// Rewriting compacts the list from slot 5 upward. Example: colours in slots 5, 6 and 7
    	// with 7 selected; removing 5 keeps the other two in 5 and 6, clears 7 and 8, and the
    	// selected id becomes 6, the slot now holding the former colour 7.
    	saveCusColors(colors);
    }
    
    // 自定义颜色保存在5到8号位置
    private void saveCusColors(ArrayList colors) {
    	// Writes the list back in order from slot 5 and stores -1 in every slot from the list's
    	// size onward. Only four slots exist, so list entries past index 3 are not stored.
    	for (int i = 5; i <= 8; i++) {
    		int index = i - 5;
    		if (index < colors.size()) {
    			CustomPanelColor c = (CustomPanelColor) colors.get(index);
    			setPanelCusColorValue(i, c.color);
    			
    			continue;
    		}
    		
    		setPanelCusColorValue(i, -1);
    	}
    }
    
    public ArrayList getCusColors() {
    	ArrayList colors = new ArrayList();
    	
    	// Reads slots 5 to 8 in order and stops at the first -1, so a colour after an empty slot
    	// is not returned; saveCusColors keeps the slots packed from 5.
    	for (int i = 5; i <= 8; i++) {
    		int color = getPanelCusColorValue(i);
    		if (color == -1) {
    			break;
    		}
    		
    		CustomPanelColor c = new CustomPanelColor();
    		c.slot = i;
    		c.halfColor = getPanelCusColorHalfAlpha(i);
    		c.color = color;
    		colors.add(c);
    	}
    	
    	return colors;
    }
    
    /**
     * 获取当前颜色方案的背景色
     */
    public int getPanelBackgroundColor(Context context) {
		// Picks the base colour of the selected scheme, then scales its alpha by getPanelAlpha as
		// a percentage. Example: alpha 255 with panel alpha 60 gives 255 * 60 / 100 = 153.
		int color;
		// Ids 1 to 4 are built-in schemes and 5 to 8 are custom slots. Any other id falls back to
		// the default scheme.
		switch (getInstance().getPanelColorId()) {
		case 1:
			color = context.getResources().getColor(R.color.panel_color_dark_bg);
			break;
		case 2:
			color = context.getResources().getColor(R.color.panel_color_blue_bg);
			break;
		case 3:
			color = context.getResources().getColor(R.color.panel_color_white_bg);
			break;
		case 4:
			color = context.getResources().getColor(R.color.panel_color_amoled_bg);
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			// The stored value is used as is, so an empty slot yields -1, which comes out as white
			// with its alpha scaled by the panel alpha.
			color = getPanelCusColorValue(getInstance().getPanelColorId());
			break;
		default:
			color = context.getResources().getColor(R.color.panel_color_default_bg);
			break;
		}
		
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return Color.argb(Color.alpha(color) * getPanelAlpha() / 100, red, green, blue);
	}
    
    /**
     * Uses the same scheme ids as the background, but with no panel-alpha scaling. Custom slots
     * give their half-alpha colour, or -1 when the slot is empty.
     */
    public int getPanelForegroundColor(Context context) {
		int color;
		switch (getInstance().getPanelColorId()) {
		case 1:
			color = context.getResources().getColor(R.color.panel_color_dark_fg);
			break;
		case 2:
			color = context.getResources().getColor(R.color.panel_color_blue_fg);
			break;
		case 3:
			color = context.getResources().getColor(R.color.panel_color_white_fg);
			break;
		case 4:
			color = context.getResources().getColor(R.color.panel_color_amoled_fg);
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			color = getPanelCusColorHalfAlpha(getInstance().getPanelColorId());
			break;
		default:
			color = context.getResources().getColor(R.color.panel_color_default_fg);
			break;
		}
		
		return color;
	}
    
    public static String createPhotoPath() {
    	Timestamp t = new Timestamp(System.currentTimeMillis());
    	// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff. Stripping '-', ' ' and ':' and
    	// cutting at '.' leaves 14 digits down to the second, so two calls within the same second
    	// return the same path.
    	String s = t.toString().replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
    	String subS = s.substring(0, s.indexOf("."));
    	
    	String dir = AppSettings.appDir;
		
		// Creates appDir if it is missing before returning a path inside it; the photo file itself
		// is not created here.
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		dir = dir + "/photo" + subS + ".jpg";
		return dir;
    }
    
    public boolean isAppUpdated(Context context) {
    	// version_code defaults to 0, so before the first recordVersion any installed version code
    	// above 0 counts as an update.
    	return AppUtils.getVersionCode(context) > getVersionCode();
    }
    
    public void recordVersion(Context context) {
    	// The old value must be read before version_code is overwritten, because it is then saved
    	// as last_version_code.
    	int originalVersion = getVersionCode();
    	int newVersion = AppUtils.getVersionCode(context);
    	
    	prefs.edit().putInt("version_code", newVersion).commit();
    	
    	prefs.edit().putInt("last_version_code", originalVersion).commit();
    }
    
    public int getVersionCode() {
    	return prefs.getInt("version_code", 0);
    }
    
    public boolean isPointDock() {
    	return prefs.getBoolean("point_dock", true);
    }
    
    public void setPointDock(boolean enable) {
    	prefs.edit().putBoolean("point_dock", enable).commit();
    }
    
    public boolean isSlidePanelGuide() {
    	return prefs.getBoolean("slide_panel_guide", true);
    }
    
    public void setSlidePanelGuide(boolean enable) {
    	prefs.edit().putBoolean("slide_panel_guide", enable).commit();
    }
    
    public boolean isPanelAnimation() {
    	return prefs.getBoolean("panel_animation", true);
    }
    
    public void setPanelAnimation(boolean enable) {
    	prefs.edit().putBoolean("panel_animation", enable).commit();
    }
    
    public boolean isPanelMovable() {
    	return prefs.getBoolean("panel_movable", false);
    }
    
    public void setPanelMovable(boolean enable) {
    	prefs.edit().putBoolean("panel_movable", enable).commit();
    }
    
    public boolean isPanelRemember() {
    	return prefs.getBoolean("panel_remember", true);
    }
    
    public void setPanelRemember(boolean enable) {
    	prefs.edit().putBoolean("panel_remember", enable).commit();
    }
    
    public void saveCreateTime() {
    	long createTime = System.currentTimeMillis();
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putLong("create_time", createTime);
    	editor.commit();
    }
    
    public boolean shouldCheckUpdate() {
    	// Returns true at most once per day and restarts the window whenever it does. An unset
    	// time (0), or a delta above 86400000 ms (24 hours), saves the current time and returns
    	// true.
    	long createTime = prefs.getLong("create_time", 0);
    	
    	Logger.logTrace("fs", "shouldCheckUpdate create time = " + createTime);
    	
    	if (createTime == 0) {
    		saveCreateTime();
    		return true;
    	}
    	
    	long delta = System.currentTimeMillis() - createTime;
    	
    	Logger.logTrace("fs", "shouldCheckUpdate delta = " + delta);
    	
    	if (delta > 86400000L) {
    		saveCreateTime();
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public boolean shouldUpdateOnlineConfig() {
    	// Same throttle as shouldCheckUpdate but with its own key, so the two windows run
    	// independently.
    	long createTime = prefs.getLong("online_config_create_time", 0);
    	
    	Logger.logTrace("fs", "shouldUpdateOnlineConfig create time = " + createTime);
    	
    	if (createTime == 0) {
    		saveOnlineConfigTime();
    		return true;
    	}
    	
    	long delta = System.currentTimeMillis() - createTime;
    	
    	Logger.logTrace("fs", "shouldUpdateOnlineConfig delta = " + delta);
    	
    	if (delta > 86400000L) {
    		saveOnlineConfigTime();
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public void saveOnlineConfigTime() {
    	long createTime = System.currentTimeMillis();
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putLong("online_config_create_time", createTime);
    	editor.commit();
    }
    
    public int getPanelIndex() {
    	return prefs.getInt("panel_index", 1);
    }
    
    public void setPanelIndex(int panelIndex) {
    	prefs.edit().putInt("panel_index", panelIndex).commit();
    }
    
    public int getPointDoubleClickAction() {
    	return prefs.getInt(
    			"point_double_click_action",
    			17);
    }
    
    public void setPointDoubleClickAction(Context context, int action) {
    	// Given both the new action and the one still stored, so the old value must be read before
    	// the write below.
    	FloatingActions.restoreTorchIfNeeded(context, action, getPointDoubleClickAction());
    	
    	prefs.edit().putInt("point_double_click_action", action).commit();
    }
    
    public int getPointLongPressAction() {
    	return prefs.getInt(
    			"point_long_press_action",
    			-3);
    }
    
    public void setPointLongPressAction(Context context, int action) {
    	// Same order as for the double-click action: the old long-press action is read before it
    	// is replaced.
    	FloatingActions.restoreTorchIfNeeded(context, action, getPointLongPressAction());
    	
    	prefs.edit().putInt("point_long_press_action", action).commit();
    }
    
    public boolean isNewNotifSetting() {
    	return prefs.getBoolean("new_notif_setting", false);
    }
    
    public void setNewNotifSetting(boolean isNew) {
    	prefs.edit().putBoolean("new_notif_setting", isNew).commit();
    }
    
    public boolean isNewNotifCus() {
    	return prefs.getBoolean("new_notif_cus", false);
    }
    
    public void setNewNotifCus(boolean isNew) {
    	prefs.edit().putBoolean("new_notif_cus", isNew).commit();
    }
    
    public boolean shouldShowSoloAds() {
    	// Only reads, unlike the update checks. It is true on a fresh install (time 0) and once 24
    	// hours or more have passed; callers must call saveSoloAdsTime to restart the wait.
    	long lastTime = prefs.getLong("solo_ads_new", 0);
    	return System.currentTimeMillis() - lastTime >= 86400000;
    }
    
    public void saveSoloAdsTime() {
    	long time = System.currentTimeMillis();
    	prefs.edit().putLong("solo_ads_new", time).commit();
    }
    
    public boolean isNewNotifActions() {
    	return prefs.getBoolean("new_notif_actions", false);
    }
    
    public void setNewNotifActions(boolean isNew) {
    	prefs.edit().putBoolean("new_notif_actions", isNew).commit();
    }
    
    public boolean isNewNotifPointCus() {
    	return prefs.getBoolean("new_notif_point_cus", false);
    }
    
    public void setNewNotifPointCus(boolean isNew) {
    	prefs.edit().putBoolean("new_notif_point_cus", isNew).commit();
    }
    
    public boolean isNewNotifAutoHide() {
    	return prefs.getBoolean("new_notif_auto_hide", false);
    }
    
    public void setNewNotifAutoHide(boolean isNew) {
    	prefs.edit().putBoolean("new_notif_auto_hide", isNew).commit();
    }
    
    public boolean isNewNotifUpdate() {
    	return prefs.getBoolean("new_notif_update", false);
    }
    
    public void setNewNotifUpdate(boolean isNew) {
    	prefs.edit().putBoolean("new_notif_update", isNew).commit();
    }
    
    public void setAdsStartTime(long time) {
    	prefs.edit().putLong("ads_start_time", time).commit();
    }
    
    public void setRootTipsShowTime(int times) {
    	prefs.edit().putInt("root_tips_show_time", times).commit();
    }
    
    public int getRootTipsShowTime() {
    	return prefs.getInt("root_tips_show_time", 0);
    }
    
    public void recordFirstStartTime() {
    	// Written only while unset, so the stored value stays the time of the first init.
    	if (prefs.getLong("first_start_time", 0) == 0) {
    		prefs.edit().putLong("first_start_time", System.currentTimeMillis()).commit();
    	}
    }
    
}
