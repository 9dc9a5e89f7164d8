package com.sysatix.floating.touch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.sysatix.floating.touch.photo.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreensScratch {
    static void save(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        FileOutputStream out = new FileOutputStream("/tmp/photo_" + name + ".png");
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void screens() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        FloatingApp.database.insertPointIcon(PointIconTestBitmaps.sq(0xffff0000), PointIconTestBitmaps.sq(0xffff0000));
        FloatingCusPage page = Robolectric.buildActivity(FloatingCusPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.tab_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        save(page.getWindow().getDecorView(), "page");
        com.android.vending.billing.InAppBillingService.setOwned(ProductInfo.KEY_DIY_POINT, true);
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(camera);
        android.content.IntentFilter filter = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(camera, filter);
        ((View) page.pointTipSwitcher.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        save(d.getWindow().getDecorView(), "dialog");
        File f = PointIconTest.halfRedHalfBlue();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class).setData(Uri.fromFile(f));
        Activity a = Robolectric.buildActivity(CropImageActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(a.getWindow().getDecorView(), "crop");
        a.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save(a.getWindow().getDecorView(), "preview");
    }
}
class PointIconTestBitmaps {
    static Bitmap sq(int c) { Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888); b.eraseColor(c); return b; }
}
