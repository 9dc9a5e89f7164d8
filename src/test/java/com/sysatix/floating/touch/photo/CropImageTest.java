/*
 * Robolectric tests that open CropImageActivity on a generated or missing image, drive it with
 * touch, click and Back key events, and assert on its fields, views, result code and the app
 * database. A 600x300 solid green PNG is written to a temp file and passed as the intent data.
 * After every step the main looper is idled so that work the activity posted has run before
 * anything is checked. The helpers must be used in that order: open first, then drags, clicks and
 * Back, each followed by idling.
 */
package com.sysatix.floating.touch.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysatix.floating.touch.FloatingApp;
import com.sysatix.floating.touch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Cropping a circular icon: the square region grows under the finger and the view zooms to it, the
 * preview shows the framed icon, Back returns to cropping and Cancel leaves without an icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    private static void idle() {
        // Runs every main-looper task due within one second of fake time, so callbacks posted by
        // setup, a touch or a key have run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static CropImageActivity open(Uri image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class).setData(image);
        // setup() drives create, start, post-create, resume and visible, so the layout exists and
        // its views can be found and touched; idle() then flushes what those steps posted.
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Uri photo() throws Exception {
        // 600x300 makes the shorter side 300, so the default square is 4/5 of it, 240 px, centred
        // at (300,150): left 300-120=180, right 420, top 150-120=30, bottom 270, the Rect the test
        // expects.
        Bitmap b = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(Color.GREEN);
        File f = File.createTempFile("photo", ".png");
        FileOutputStream out = new FileOutputStream(f);
        // PNG is lossless and ignores the quality value, so every decoded pixel stays exactly
        // Color.GREEN, which the preview check relies on.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f);
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t and the move jumps straight to the end point, so the
        // view sees the whole distance as one step; the coordinates are in the view's own frame.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    private static void pressBack(Activity activity) {
        // Both events are sent because Activity handles Back on the key-up, and only after a
        // tracked key-down for the same key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void regionGrowsAndZoomsPreviewIsFramedBackReturnsCancelLeaves() throws Exception {
        CropImageActivity activity = open(photo());
        // A centred square of 4/5 of the shorter side.
        assertEquals(new Rect(180, 30, 420, 270), activity.cropRegion.getCropRect());

        // Pulling the right edge outwards grows the square on every side.
        Rect onScreen = activity.cropRegion.drawRect;
        // Starts on the right edge at mid-height of drawRect, the region's on-screen rectangle,
        // and moves 10 px outwards; getCropRect is in image pixels, which is why the checks below
        // compare with 240 and 300, not screen values.
        drag(activity.cropView, onScreen.right, onScreen.centerY(), onScreen.right + 10, onScreen.centerY());
        Rect grown = activity.cropRegion.getCropRect();
        assertTrue(grown.width() > 240);
        // Square within 1 px and still centred at x=300, so the left edge moved out as far as the
        // right one: the whole square grew, not only the dragged side.
        assertEquals(grown.width(), grown.height(), 1);
        assertEquals(300, grown.centerX(), 1);
        // On release the view zooms towards the region.
        assertTrue(activity.cropView.getScale() > 1f);

        // The right button first opens the preview and is then relabelled Save; the left button
        // cancels.
        TextView left = (TextView) activity.findViewById(R.id.btn_left);
        TextView right = (TextView) activity.findViewById(R.id.btn_right);
        right.performClick();
        ImageView result = (ImageView) activity.findViewById(R.id.result_view);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(View.GONE, activity.cropView.getVisibility());
        assertEquals(activity.getString(R.string.btn_save), right.getText().toString());
        // The preview must be a BitmapDrawable for this cast to work.
        Bitmap preview = ((BitmapDrawable) result.getDrawable()).getBitmap();
        // The icon is region_icon_size px wide. Its centre carries the image's green, while the
        // corner pixel has alpha 0, so the icon is not the full square crop.
        int size = activity.getResources().getDimensionPixelSize(R.dimen.region_icon_size);
        assertEquals(size, preview.getWidth());
        assertEquals(Color.GREEN, preview.getPixel(size / 2, size / 2));
        assertEquals(0, Color.alpha(preview.getPixel(0, 0)));

        // Back leaves the preview for a fresh default region.
        pressBack(activity);
        // The views swap back at once. idle() runs before the region check so that a reset posted
        // by the Back handling has run before the default Rect is expected again.
        assertEquals(View.VISIBLE, activity.cropView.getVisibility());
        assertEquals(View.GONE, result.getVisibility());
        idle();
        assertEquals(new Rect(180, 30, 420, 270), activity.cropRegion.getCropRect());

        // In crop mode the left button leaves: finishing with RESULT_CANCELED, and no point icon
        // in the database shows that the earlier preview stored nothing.
        left.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(0, FloatingApp.database.getAllPointIcons().size());
    }

    @Test
    public void unreadableImageTellsAndCloses() {
        // The path cannot exist, so the load fails during open(): the activity shows the
        // couldn't-load toast and finishes instead of offering an empty crop view.
        CropImageActivity activity = open(Uri.fromFile(new File("/nonexistent/photo.png")));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.toast_couldnt_load), ShadowToast.getTextOfLatestToast());
    }
}
