/*
 * Static helpers: platform version checks, PNG conversion and circular cropping of bitmaps,
 * feedback mail and store links, device and locale strings, asset and stream reading, and
 * recursive directory size and delete. sendFeedback and the market checks resolve intents with the
 * PackageManager first. openUrl starts its intent directly and shows the download_market toast
 * when no activity takes it. The methods hold no state of their own; getDeviceInfo reads
 * AppSettings' feature bits.
 */
package com.sysatix.floating.touch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.Locale;

public class AppUtils {
	/**
	 * True only when every bit of flag is set in value. For example, value 6 (0110) with flag 4
	 * gives true, but with flag 12 (1100) gives false; flag 0 always gives true.
	 */
	public static boolean hasFlag(int value, int flag) {
		if ((value & flag) == flag) {
			return true;
		}
		return false;
	}
	
	public static boolean isFroyoOrLater() {
		// Strictly greater than FROYO, so it is false on FROYO itself and true from the next
		// release up.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			return true;
		}
		return false;
	}
	
	public static boolean isHoneycombOrLater() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return true;
		}
		return false;
	}
	
	public static boolean isJellyBeanOrLater() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		}
		return false;
	}
	
	public static boolean isJellyBeanMr1OrLater() {
		// Greater than JELLY_BEAN means JELLY_BEAN_MR1 and above.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		}
		return false;
	}
	
	public static byte[] bitmapToPng(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not change the bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
	
	public static Bitmap pngToBitmap(byte[] pngData) {
		// An empty array yields null without decoding. BitmapFactory also returns null for bytes
		// it cannot decode.
		if (pngData.length != 0) {
			return BitmapFactory.decodeByteArray(pngData, 0, pngData.length);
		}
		return null;
	}

	/**
	 * Crops the bitmap to a square whose side is the shorter edge, then masks it to a circle. A
	 * 200x100 input gives left 50, right 150, a 100x100 result and radius 50. A portrait input
	 * keeps its top square, not its centre.
	 */
	public static Bitmap toCircle(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float radius;
		float left = 0f;
		float top = 0f;
		float right;
		float bottom;

		Rect srcRect;
		Rect destRect;
		Bitmap destBitmap;

		if (width <= height) {
			// Integer division, so an odd width such as 101 gives radius 50.
			radius = width / 2;

			top = 0f;
			bottom = width;
			left = 0f;
			right = width;

			height = width;

			srcRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
			destRect = new Rect(0, 0, width, height);
		} else {
			radius = height / 2;

			top = 0f;
			bottom = height;
			left = (width - height) / 2;
			right = width - left;

			width = height;

			srcRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
			destRect = new Rect(0, 0, width, height);
		}

		destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(destBitmap);
		Paint paint = new Paint();
		RectF rectF = new RectF(destRect);

		paint.setAntiAlias(true);
		// Clears to transparent, then draws an opaque rounded rect with corner radius half the
		// side, which is a circle. SRC_IN then keeps source pixels only inside that circle, so the
		// red paint colour never shows.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.RED);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, srcRect, destRect, paint);
		return destBitmap;
	}


	/**
	 * Opens a chooser for a mailto view intent, only after hasEmailClient finds a handler;
	 * otherwise it only logs. The subject is the feedback_subject string followed by the version
	 * name and getDeviceInfo's comma list.
	 */
	public static void sendFeedback(Context context) {
		if (AppUtils.hasEmailClient(context)) {
			StringBuilder sb = new StringBuilder();
			sb.append("mailto:");
			sb.append("support@mail.example");
			sb.append("?subject=");
			sb.append(context.getString(R.string.feedback_subject));
			sb.append(AppUtils.getVersionName(context));
			sb.append(getDeviceInfo(context));
			Intent feedback = new Intent(Intent.ACTION_VIEW, 
					Uri.parse(sb.toString()));
			try {
				// A failing start is printed and ignored, with no toast.
				context.startActivity(Intent.createChooser(feedback, 
						context.getString(R.string.feedback_title)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.logError("feedback", "No email client is installed");
		}
	}

	/**
	 * Resolves a plain mailto view intent with MATCH_DEFAULT_ONLY and checks it through
	 * isResolvable, so the framework fallback activity does not count as a mail client.
	 */
	public static boolean hasEmailClient(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("mailto:");
		sb.append("support@mail.example");
		Intent sendEmail = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(sendEmail, PackageManager.MATCH_DEFAULT_ONLY);
		return isResolvable(resolveInfo);
	}

	public static int getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// -1 is returned when the package info lookup throws.
		int version = -1;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (Exception e) {
		}
		return version;
	}
	
	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// An empty string is returned when the package info lookup throws.
		String version = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception e) {
		}

		return version;
	}

	public static String getDeviceInfo(Context context) {
		// Every field is preceded by a comma, so the result can be appended straight after other
		// text, e.g. ",brand,device,17,en-US,display,bits".
		StringBuffer sb = new StringBuffer();
		sb.append(",");
		sb.append(Build.BRAND);
		sb.append(",");
		sb.append(Build.DEVICE);
		sb.append(",");
		sb.append(Build.VERSION.SDK_INT);
		sb.append(",");
		sb.append(AppUtils.getLocaleString(context));
		sb.append(",");
		sb.append(Build.DISPLAY);
		sb.append(",");
		sb.append(AppSettings.getInstance().getFeatureBits());
		return sb.toString();
	}

	/**
	 * Null is unresolvable. A result counts unless it has negative priority and its activity is
	 * the com.android.fallback.Fallback class; a null activityInfo or name also counts as
	 * resolvable.
	 */
	private static boolean isResolvable(ResolveInfo resolveInfo) {
		return resolveInfo != null && (
				resolveInfo.priority >= 0 || 
				resolveInfo.activityInfo == null ||
				resolveInfo.activityInfo.name == null ||
				!resolveInfo.activityInfo.name.equals("com.android.fallback.Fallback"));
	}
	
	/**
	 * Language plus '-' and the country when the locale has one: en with US gives en-US, and a
	 * locale without a country gives just en.
	 */
	public static String getLocaleString(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		StringBuilder builder = new StringBuilder(locale.getLanguage());
		final String country = locale.getCountry();
		if (!TextUtils.isEmpty(country)) {
			builder.append('-');
			builder.append(country);
		}
		return builder.toString();
	}

	/**
	 * Resolves a market details link restricted to the store package. A non-null result means the
	 * store app can open it.
	 */
	public static boolean isMarketInstalled(Context context) {
		Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(marketUri);
		marketIntent.setPackage("com.android.vending");
		PackageManager pm = context.getPackageManager();
		return pm.resolveActivity(marketIntent, PackageManager.MATCH_DEFAULT_ONLY) != null;
	}

	/**
	 * The online update check only makes sense where the store can open the update.
	 */
	public static boolean isUpdateEnabled(Context context) {
		return isMarketInstalled(context);
	}

	/**
	 * False: the open panel takes the volume keys and adjusts the volume itself.
	 */
	public static boolean skipVolumeKeys() {
		return false;
	}

	/**
	 * True: a hidden point may show itself again from its notification.
	 */
	public static boolean isAutoShowSupported() {
		return true;
	}

	/**
	 * Defaults: pin the link to the store app and add no NEW_TASK flag.
	 */
	public static boolean openUrl(Context context, String url) {
		return openUrl(context, url, true);
	}
	
	public static boolean openUrl(Context context, String url, boolean openInMarket) {
		return openUrl(context, url, openInMarket, false);
	}

	/**
	 * newTask adds FLAG_ACTIVITY_NEW_TASK, which starting from a non-Activity context requires.
	 * openInMarket pins the intent to the store package, so without that app it lands in the catch
	 * even if another app could open the link. Only ActivityNotFoundException is caught; it shows
	 * the long download_market toast and returns false.
	 */
	public static boolean openUrl(Context context, String url, boolean openInMarket, boolean newTask) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (openInMarket) {
			intent.setPackage("com.android.vending");
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(
					context.getApplicationContext(), 
					R.string.download_market, 
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean isStorageAvailable(Context context) {
		return AppUtils.isStorageAvailable(context, true);
	}

	/**
	 * Only MEDIA_MOUNTED counts, so read-only or removed storage returns false. A short toast also
	 * shows when shouldNotify is true.
	 */
	public static boolean isStorageAvailable(Context context, boolean shouldNotify) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (shouldNotify) {
				Toast.makeText(context, R.string.toast_storage_unavailable,
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		return true;
	}

	public static String readAsset(Context context, String fileName) {
		// Stays null when the asset cannot be opened or read.
		String asset = null;
		try {
			InputStream stream = context.getAssets().open(fileName);
			asset = readStream(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return asset;
	}

	/**
	 * Decodes with the platform default charset and rebuilds the text line by line. Every line,
	 * the last included, ends in \n, and \r\n endings become \n.
	 */
	public static String readStream(InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(stream));
		StringBuffer sb = new StringBuffer();

		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
			sb.append("\n");
		}
		// The caller's stream is closed here once the last line has been read.
		stream.close();
		return sb.toString();
	}

	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return androidId;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}

	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * A null task is not running. A PENDING or RUNNING task counts as running; only FINISHED does
	 * not.
	 */
	public static boolean isTaskRunning(AsyncTask<?, ?, ?> task) {
		if (task != null && AsyncTask.Status.FINISHED != task.getStatus()) {
			return true;
		}
		return false;
	}

	/**
	 * Parses url as an intent URI, marks it BROWSABLE and restricts it to installerPackageName.
	 * Returns true only when an activity in that package resolves it; a malformed URI is logged
	 * and returns false.
	 */
	public static boolean canHandleUrl(Activity activity, String url, String installerPackageName) {
		// Parse the URL into an intent without a particular package set.
		Intent browserIntent;
		try {
			browserIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
			Logger.logInfo("Browser", "Bad URI " + url + ": " + e.getMessage());
			return false;
		}
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

		// Restrict the intent to the given package. If nothing is resolved, we can't
		// handle this intent.
		browserIntent.setPackage(installerPackageName);

		boolean canHandle = true;
		try {
			if (activity.getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
				canHandle = false;
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			canHandle = false;
		}

		return canHandle;
	}
	
	/**
	 * Sums file lengths recursively, and for each subdirectory also adds the directory entry's own
	 * length, but not for dir itself. Null or a non-directory gives 0, and an unlistable directory
	 * adds nothing.
	 */
	public static long getDirectorySize(File dir) {
		long size = 0;
		if (dir == null || !dir.isDirectory()) {
			return size;
		}

		File[] fList = dir.listFiles();
		if (fList != null) {
			for (File file : fList) {
				if (file.isFile()) {
					size += file.length();
				} else if (file.isDirectory()) {
					size += file.length() + getDirectorySize(file);
				}
			}
		}
		return size;
	}
	
	/**
	 * Deletes children before their directory, since File.delete removes only an empty directory.
	 * The results of delete are ignored.
	 */
	public static void deleteRecursively(File path) {
		if (path == null || !path.exists()) {
			return;
		}

		if (path.isFile()) {
			path.delete();
		} else if (path.isDirectory()) {
			File[] fList = path.listFiles();
			if (fList != null) {
				for (int i = 0; i < fList.length; i++) {
					deleteRecursively(fList[i]);
				}
			}
			path.delete();
		}
	}
}
