/*
 * Tests the editor's point-icon page against a live PointService. openEditor() builds the page,
 * switches to the icon tab, finds the pager page holding the controls and creates the service.
 * After each change, deliverToPoint() hands the service the start intents the page queued, so the
 * running point shows the result. Gallery and camera flows are followed through the
 * activity-for-result queue: each result is fed back by hand, including the CropImageActivity
 * result. Purchase state is static in InAppBillingService and the icon store is
 * FloatingApp.database, so tearDown resets the purchase flag after every test.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.sysatix.floating.touch.photo.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The editor's point-icon page: size and transparency sliders, the preset icons, the saved custom
 * icons and a new custom icon from the gallery through the crop, each applied to the running point.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointIconTest {

    /**
     * The activity under test, rebuilt by every openEditor() call.
     */
    private FloatingCusPage page;
    /**
     * The ViewPager child that holds the point-icon controls, so lookups stay within this tab.
     */
    private View panel;
    /**
     * Only created, never started by the framework, so it sees only the intents deliverToPoint
     * passes on.
     */
    private ServiceController<PointService> point;

    @Before
    public void setUp() {
        // NineOldAndroids keeps its running animations in static lists; those a former test left
        // behind would keep it from scheduling frames on this test's message queue.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
    }

    @After
    public void tearDown() {
        // Ownership is static and would otherwise carry into the next test, turning the
        // locked-path checks into unlocked ones.
        InAppBillingService.setOwned(ProductInfo.KEY_DIY_POINT, false);
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock; delayed work
        // stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the editor on its point-icon tab and starts the point the editor asked for. */
    private void openEditor() {
        // Marked mounted before the activity is built, so the page starts with external storage
        // available.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        page = Robolectric.buildActivity(FloatingCusPage.class).setup().get();
        idle();
        page.findViewById(R.id.tab_right).performClick();
        idle();
        // Walks up from the preview until the parent is the ViewPager; the view reached is that
        // tab's page, and the loop depends on the preview sitting inside the pager.
        View v = page.findViewById(R.id.ac2_floating_icon);
        while (!(v.getParent() instanceof ViewPager)) {
            v = (View) v.getParent();
        }
        panel = v;
        point = Robolectric.buildService(PointService.class).create();
        deliverToPoint();
    }

    /** Hands every intent the app sent to PointService to the running service. */
    private void deliverToPoint() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop drains the queue;
        // intents for other services are dropped, not kept.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (PointService.class.getName().equals(intent.getComponent().getClassName())) {
                // Flags 0 and start id 1 every time; the service receives the intents in the order
                // the app sent them.
                point.withIntent(intent).startCommand(0, 1);
            }
        }
        // Lets the service finish what it posted while handling the commands before the test reads
        // the point.
        idle();
    }

    /** The next activity the editor started for a result (other starts are skipped). */
    private ShadowActivity.IntentForResult nextForResult() {
        ShadowActivity.IntentForResult r;
        do {
            // Entries with a negative request code are plain startActivity calls and are skipped;
            // null means the queue is empty, which is how a test asserts that nothing was started
            // for a result.
            r = shadowOf(page).getNextStartedActivityForResult();
        } while (r != null && r.requestCode < 0);
        return r;
    }

    private ImageView pointView() {
        return point.get().pointIcon;
    }

    private View tip() {
        // The add bubble is the parent of ltv_switcher; its own parent is the slot it currently
        // sits on, which the tests compare against slot(n).getParent().
        return (View) panel.findViewById(R.id.ltv_switcher).getParent();
    }

    private ImageView slot(int n) {
        // Slots are 1-based; n outside 1 to 4 throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.ac2_point_icon1, R.id.ac2_point_icon2, R.id.ac2_point_icon3, R.id.ac2_point_icon4};
        return (ImageView) panel.findViewById(ids[n - 1]);
    }

    private static Bitmap bitmapOf(Drawable d) {
        // Throws ClassCastException if the drawable is not a BitmapDrawable, so it suits only
        // icons the app sets as bitmaps.
        return ((BitmapDrawable) d).getBitmap();
    }

    /** A tap (down and up) at a fraction of the bar's track, as a finger does. */
    private static void tapSeekBar(SeekBar bar, float fraction) {
        // The track excludes the padding. With width 200 and padding 10 on each side the track is
        // 180, so fraction 1 gives x = 190 and fraction 0 gives x = 10.
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + width * fraction;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up share a position 50 ms apart, so the bar sees a tap at that point, not a
        // drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void sizeAndTransparencySlidersApplyToRunningPoint() {
        openEditor();
        ImageView preview = (ImageView) panel.findViewById(R.id.ac2_floating_icon);
        // Read before any slider change, so it holds the point's starting window width.
        int before = point.get().getWindow(0).getLayoutParams().width;

        tapSeekBar((SeekBar) panel.findViewById(R.id.ac2_size_seek), 1f);
        assertEquals(100, AppSettings.getInstance().getSize());
        assertEquals("100%", ((TextView) panel.findViewById(R.id.ac2_size_text)).getText().toString());
        // A 48 px icon at size 100 is 72 px, on the preview and on the point's window.
        assertEquals(72, preview.getLayoutParams().width);
        // The preview has already changed; only after the queued intents are delivered does the
        // point's window take the new width.
        deliverToPoint();
        assertEquals(48, before);
        assertEquals(72, point.get().getWindow(0).getLayoutParams().width);

        tapSeekBar((SeekBar) panel.findViewById(R.id.aca_size_seek), 0f);
        assertEquals(0, AppSettings.getInstance().getAlpha());
        assertEquals("0%", ((TextView) panel.findViewById(R.id.aca_size_text)).getText().toString());
        assertEquals(PointService.toAlpha(0), preview.getImageAlpha());
        deliverToPoint();
        // The clock is moved on a second before the point's alpha is read, so the value is taken
        // after work the service schedules has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(PointService.toAlpha(0), pointView().getImageAlpha());
    }

    @Test
    public void presetIconIsChosenAndShownOnPoint() {
        openEditor();
        ImageView preview = (ImageView) panel.findViewById(R.id.ac2_floating_icon);
        // The fourth preset in the grid.
        panel.findViewById(R.id.ac2_point_3d).performClick();
        // Type 0 with index 3 is what the settings store for this preset; sameAs below compares
        // pixels, not drawable objects.
        assertEquals(0, AppSettings.getInstance().getPointIdType());
        assertEquals(3, AppSettings.getInstance().getPointId());
        Bitmap expected = bitmapOf(page.getResources().getDrawable(R.drawable.ic_floater1_nor));
        assertTrue(expected.sameAs(bitmapOf(preview.getDrawable())));
        deliverToPoint();
        assertTrue(expected.sameAs(bitmapOf(pointView().getDrawable())));
    }

    @Test
    public void savedIconsFillSlotsInOrderAndAreChosenAndRemoved() {
        // Inserted before the editor opens, so the page loads both icons at build time in
        // insertion order.
        long first = FloatingApp.database.insertPointIcon(square(Color.RED), square(Color.RED));
        long second = FloatingApp.database.insertPointIcon(square(Color.GREEN), square(Color.GREEN));
        openEditor();
        assertEquals(first, ((BitmapPair) slot(1).getTag()).id);
        assertEquals(second, ((BitmapPair) slot(2).getTag()).id);
        assertNull(slot(3).getTag());
        // The "add" bubble sits on the first free slot.
        assertSame(slot(3).getParent(), tip().getParent());

        slot(2).performClick();
        assertEquals(1, AppSettings.getInstance().getPointIdType());
        assertEquals(second, AppSettings.getInstance().getPointId());
        deliverToPoint();
        // Pixel (5, 5) lies inside the solid 48x48 square, so it shows the stored colour.
        assertEquals(Color.GREEN, bitmapOf(pointView().getDrawable()).getPixel(5, 5));

        // performLongClick returns true only when a listener consumed the long press, which here
        // opens the delete confirmation.
        assertTrue(slot(2).performLongClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // In this dialog negative_view is the button that confirms the delete.
        confirm.findViewById(R.id.negative_view).performClick();
        assertNull(FloatingApp.database.getPointIcon(second));
        // The chosen icon is gone, so the point falls back to the first preset.
        assertEquals(0, AppSettings.getInstance().getPointIdType());
        assertEquals(0, AppSettings.getInstance().getPointId());
        assertEquals(first, ((BitmapPair) slot(1).getTag()).id);
        assertNull(slot(2).getTag());
        // The bubble moves back to the slot just freed, the first free slot now that only one icon
        // remains.
        assertSame(slot(2).getParent(), tip().getParent());
        deliverToPoint();
        assertTrue(bitmapOf(page.getResources().getDrawable(R.drawable.ic_floater_nor))
                .sameAs(bitmapOf(pointView().getDrawable())));
    }

    @Test
    public void customIconIsLockedUntilBoughtThenPickedCroppedStoredAndShown() throws Exception {
        openEditor();
        // Not bought: the "add" bubble runs the purchase, which ends unpaid.
        tip().performClick();
        idle();
        assertFalse(FloatingApp.isFeatureUnlocked(page, ProductInfo.KEY_DIY_POINT));
        // A null here proves no picker or camera was started for a result while the feature was
        // locked.
        assertNull(nextForResult());

        InAppBillingService.setOwned(ProductInfo.KEY_DIY_POINT, true);
        // Registers a media store and a camera app before the bubble is pressed again, so the
        // camera path can resolve.
        addCameraApp();
        tip().performClick();
        idle();
        assertTrue(FloatingApp.isFeatureUnlocked(page, ProductInfo.KEY_DIY_POINT));
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.dcu_photo).performClick();
        assertFalse(choice.isShowing());
        ShadowActivity.IntentForResult pick = nextForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        File image = halfRedHalfBlue();
        // The picker's result carries the photo as a file Uri, and the page answers by starting
        // the crop activity.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ShadowActivity.IntentForResult crop = nextForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());

        // The default region is centred on the red half; dragged right it covers only blue.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        idle();
        View cropView = cropper.findViewById(R.id.crop_view);
        float cx = cropView.getWidth() / 2f, cy = cropView.getHeight() / 2f;
        // Drags from the crop view's centre to half a width to the right, moving the region off
        // the red half onto the blue one.
        drag(cropView, cx, cy, cx + cropView.getWidth() / 2f, cy);
        cropper.findViewById(R.id.btn_right).performClick();
        // btn_right is pressed twice before the cropper is expected to be finishing.
        cropper.findViewById(R.id.btn_right).performClick();
        assertTrue(cropper.isFinishing());
        // The cropper's result code and intent are handed to the page by hand, as the system would
        // on return.
        shadowOf(page).receiveResult(crop.intent, shadowOf(cropper).getResultCode(),
                shadowOf(cropper).getResultIntent());

        ArrayList icons = FloatingApp.database.getAllPointIcons();
        assertEquals(1, icons.size());
        BitmapPair stored = (BitmapPair) icons.get(0);
        int size = page.getResources().getDimensionPixelSize(R.dimen.region_icon_size);
        Bitmap icon = stored.normalBitmap;
        assertEquals(size, icon.getWidth());
        // With the region over the blue part, the stored icon's centre pixel is pure blue.
        assertEquals(Color.BLUE, icon.getPixel(size / 2, size / 2));
        // Circular: the corners stay clear.
        assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
        assertEquals(1, AppSettings.getInstance().getPointIdType());
        assertEquals(stored.id, AppSettings.getInstance().getPointId());
        assertEquals(stored.id, ((BitmapPair) slot(1).getTag()).id);
        // Besides storing the icon, the page selects it (type 1 with its row id), puts it in slot
        // 1 and shows a toast.
        assertEquals(page.getString(R.string.text_delete_view_new), ShadowToast.getTextOfLatestToast());
        deliverToPoint();
        assertTrue(icon.sameAs(bitmapOf(pointView().getDrawable())));
    }

    @Test
    public void cameraPhotoGoesToCropByPath() throws Exception {
        InAppBillingService.setOwned(ProductInfo.KEY_DIY_POINT, true);
        openEditor();
        addCameraApp();
        tip().performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dcu_camera).performClick();
        ShadowActivity.IntentForResult capture = nextForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes its photo to the file it was given and returns no data.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera returns no data Intent, so the test writes the photo to the path named in
        // EXTRA_OUTPUT itself, creating parent folders as needed.
        copy(halfRedHalfBlue(), new File(output.getPath()));
        shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent crop = nextForResult().intent;
        // The crop is started with the file path as a string extra rather than a Uri.
        assertEquals(output.getPath(), crop.getStringExtra("path"));
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Not finishing right after setup means the cropper accepted the file it was given.
        assertFalse(cropper.isFinishing());
    }

    // ---- fixtures

    /**
     * The device's media store, which Robolectric lacks: for an app of this target SDK the
     * platform hands a camera's file output to it before the camera starts.
     */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Ignores method and extras and turns arg, taken as a file path, into a file Uri under
            // EXTRA_STREAM.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The remaining operations are inert: onCreate succeeds, queries and type lookups return
         * null, and writes change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    private void addCameraApp() {
        // Installs the provider under the media store authority, so calls the platform makes there
        // during a capture reach call above.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // An implicit startActivity only matches filters that include CATEGORY_DEFAULT; without it
        // the capture intent would not resolve to this activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    private static Bitmap square(int color) {
        // 48x48 ARGB_8888 filled with one colour, used as both bitmaps of a stored icon.
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** A 600x300 photo, red left of x = 360 and blue from there. */
    static File halfRedHalfBlue() throws Exception {
        Bitmap b = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Canvas c = new Canvas(b);
        // The clip limits drawColor to columns 0 to 359, so red covers 360 of the 600 columns and
        // the last 240 stay blue.
        c.clipRect(0, 0, 360, 300);
        c.drawColor(Color.RED);
        // A temporary file the test does not delete; PNG is lossless, so the quality argument has
        // no effect.
        File f = File.createTempFile("photo", ".png");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    private static void copy(File from, File to) throws Exception {
        to.getParentFile().mkdirs();
        // REPLACE_EXISTING overwrites a file already at the destination instead of throwing.
        java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** A finger drag in steps, then the animations it starts are run. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves 20 ms apart, each a quarter further along. From (100, 50) to (200, 50)
            // they are at x 125, 150, 175 and 200.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        // One second of looper time lets animations started by the release settle before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
