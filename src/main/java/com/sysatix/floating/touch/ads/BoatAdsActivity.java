/*
 * Shows a full-screen image ad whose portrait and landscape images come from files named in the
 * launching intent, along with its click URL. Everything is validated and decoded in onCreate,
 * which finishes at once on any failure. Afterwards the image follows orientation, and a tap opens
 * the URL and finishes, as does back.
 */
package com.sysatix.floating.touch.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.sysatix.floating.touch.AnalyticsHelper;
import com.sysatix.floating.touch.AppUtils;
import com.sysatix.floating.touch.Logger;
import com.sysatix.floating.touch.R;

import java.io.File;
import java.io.FileInputStream;

public class BoatAdsActivity extends Activity implements OnClickListener {
    private static final String tag = "boatinterstitialadactivity";
	
    private ImageView imageView;
    private String adUrl;
    private Bitmap portraitBitmap;
    private Bitmap landscapeBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before setContentView, so a missing or unreadable image ends the activity with no
		// layout shown and no show tracked.
		if (!hasAdExtras(getIntent())) {
			exitApp();
			return;
		}
		
		AnalyticsHelper.trackAction(this, "adv3_boat_show_success");
		
		setContentView(R.layout.layout_boat_interstitial_ad);
		
		View broot = findViewById(R.id.broot);
		broot.setOnClickListener(this);
		
		imageView = (ImageView)broot.findViewById(R.id.ivbanner);
		
		updateImage();
	}
	
	/**
	 * True only when key_bitmap and key_bitmap_land name existing files that both decode and
	 * key_ad_url is non-empty; the checks stop at the first failure.
	 */
	private boolean hasAdExtras(Intent intent) {
		boolean yes = false;
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String path = bundle.getString("key_bitmap");
				if (!TextUtils.isEmpty(path)) {
					File file = new File(path);
					if (file.exists() && file.isFile()) {
						portraitBitmap = decodeBitmap(file);
						if (portraitBitmap != null) {
							path = bundle.getString("key_bitmap_land");
							if (!TextUtils.isEmpty(path)) {
								file = new File(path);
								if (file.exists() && file.isFile()) {
									landscapeBitmap = decodeBitmap(file);
									if (landscapeBitmap != null) {
										adUrl = bundle.getString("key_ad_url");
										if (!TextUtils.isEmpty(adUrl)) {
											yes = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return yes;
	}
	
    private Bitmap decodeBitmap(File file) {
        Bitmap bm = null;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at full resolution with default options.
            bm = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return bm;
    }
    
    private boolean isLandscape() {
        Resources r = this.getResources();
        Configuration config = r.getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    
    
    private void updateImage() {
        if (isLandscape()) {
            imageView.setImageBitmap(landscapeBitmap);
        } else {
            imageView.setImageBitmap(portraitBitmap);
        }
    }
    
    /**
     * Only finishes this activity.
     */
    private void exitApp() {
    	Logger.logError(tag, "boat interstitial ad activity, quit app");
		finish();
    }
    
    @Override
    public void onClick(View v) {
    	AnalyticsHelper.trackAction(this, "adv3_boat_click");
    	
        if (AppUtils.canHandleUrl(this, adUrl, "com.android.vending")) {
            AppUtils.openUrl(this, adUrl);
		} else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(adUrl);
            Logger.logError(tag, "boat interstitial ad activity, onclick uri=" + uri);
            // A type set with the URI narrows which activities match; if none does, the exception
            // is printed and the activity still finishes below.
            intent.setDataAndType(uri, "text/html");
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        exitApp();
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateImage();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first press is tracked, so held-key repeats are consumed and ignored.
			if (event.getRepeatCount() == 0) {
				event.startTracking();
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishes only for a tracked, uncanceled press; every back event is consumed either
			// way.
			if (event.isTracking() && !event.isCanceled()) {
				exitApp();
			}
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
}
