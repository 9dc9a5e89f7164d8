package com.sysatix.floating.touch;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpSettingsShotTest {
    static void shot(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/shot_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test public void shots() throws Exception {
        AppSettings.getInstance().setNewNotifUpdate(true);
        Robolectric.buildActivity(EmptyActivity.class).setup();
        AppSettings.getInstance().putFlag(ProductInfo.KEY_MULTIPLE_PANEL, true);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shot(a.getWindow().getDecorView(), "settings");
        AppSettings.getInstance().putFlag(ProductInfo.KEY_TASK_CLOSE, true);
        a.customClickRow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shot(a.getWindow().getDecorView(), "settings1");
        a.findViewById(R.id.click_action_left_value).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog d = ShadowDialog.getLatestDialog();
        shot(d.getWindow().getDecorView(), "choice");
        d.dismiss();
        MessageDialog m = new MessageDialog(a); m.show(); m.setTitle(R.string.settings_uninstall); m.setMessage("Remove it?"); m.setButtons("OK", null, "Cancel", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shot(m.getWindow().getDecorView(), "message");
        m.dismiss();
        android.content.Intent i = new android.content.Intent(a, GuideActivity.class);
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shot(g.getWindow().getDecorView(), "guide");
        i = new android.content.Intent(a, WebViewActivity.class).putExtra("file", "about");
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        shot(w.getWindow().getDecorView(), "about");
    }
}
