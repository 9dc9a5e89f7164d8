/*
 * Lets the user pick a square part of a picture and turns it into a pair of round, framed icons
 * that are stored through the app database. onCreate decodes the picture from a content URI, a
 * file path extra or a bitmap extra, scaled to about the screen size and turned upright. It hands
 * the picture to CropImageView and posts CropSetupTask, whose finisher adds a centered square
 * CropRegion. The activity switches between NORMAL mode, where the region is edited, and PREVIEW
 * mode, where cropAndPreview has rendered normal and highlighted frames into resultView. Saving
 * inserts both frames and returns the new row id; cancelling the preview drops the region and runs
 * the setup task again.
 */
package com.sysatix.floating.touch.photo;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysatix.floating.touch.FloatingApp;
import com.sysatix.floating.touch.AppUtils;
import com.sysatix.floating.touch.BaseActivity;
import com.sysatix.floating.touch.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The activity can crop specific region of interest from an image.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created during construction on the UI thread, so the CropSetupFinisher that CropSetupTask
     * posts through it also runs on that thread.
     */
    final Handler uiHandler = new Handler();
    CropImageView cropView;
    /**
     * Null until CropSetupFinisher creates it and set back to null by cancelPreview;
     * cropAndPreview does nothing while it is null.
     */
    CropRegion cropRegion;
    Bitmap sourceBitmap;
    /**
     * Set by cropAndPreview and cleared by cancelPreview; while true, CropImageView ignores
     * touches, so the region cannot change under a shown preview.
     */
    boolean cropInProgress;
    private ImageView resultView;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * One of the Mode constants; it decides both the button labels and what each button and the
     * Back key do.
     */
    private int mode = Mode.NORMAL;
    /**
     * Both frames are outputSize squares built by cropAndPreview, passed to the database on save
     * and recycled in onDestroy.
     */
    private Bitmap normalFrame;
    private Bitmap highlightFrame;
    private Drawable normalFrameDrawable;
    private Drawable highlightFrameDrawable;
    private Uri sourceUri;
    /**
     * Side of the finished icon in pixels; the cropped circle is borderWidth smaller, so the frame
     * drawable shows around it.
     */
    private int outputSize;
    private int borderWidth;

    /**
     * Run once after the view is set up and again after every cancelled preview.
     */
    Runnable setupTask = new CropSetupTask(this);

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        if (AppUtils.isFroyoOrLater())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Window features must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        outputSize = getResources().getDimensionPixelSize(R.dimen.region_icon_size);
        borderWidth = getResources().getDimensionPixelSize(R.dimen.region_icon_border_width);
        // Kept even so borderWidth / 2 is an exact inset on both sides, e.g. outputSize 96 and
        // border 5 becomes 6, a 90-pixel circle drawn at offset 3 fills 3 + 90 + 3 = 96.
        if (borderWidth % 2 != 0) borderWidth++;

        setContentView(R.layout.cropactivity_dual);
        cropView = (CropImageView) findViewById(R.id.crop_view);
        resultView = (ImageView) findViewById(R.id.result_view);
        // CropImageView casts this reference to read cropInProgress, so it has to be set before
        // any touch arrives.
        cropView.activity = this;

        loadBitmap(getIntent());
        // loadBitmap leaves sourceBitmap null on any failure, and the activity then closes without
        // showing anything.
        if (sourceBitmap == null) {
            finish();
        } else {
            leftButton = (TextView) findViewById(R.id.btn_left);
            rightButton = (TextView) findViewById(R.id.btn_right);
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);

            showSourceImage();
            updateButtons();
            // Deferred through the view's message queue instead of run inline, so the image matrix
            // it reads is taken after this method returns.
            cropView.post(setupTask);

            // Bounds are the intrinsic size from the origin, so each frame is drawn at its own
            // size in the top-left of the outputSize canvas.
            normalFrameDrawable = getResources().getDrawable(R.drawable.icon_frame_normal);
            normalFrameDrawable.setBounds(0, 0, normalFrameDrawable.getIntrinsicWidth(), normalFrameDrawable.getIntrinsicHeight());

            highlightFrameDrawable = getResources().getDrawable(R.drawable.icon_frame_highlight);
            highlightFrameDrawable.setBounds(0, 0, highlightFrameDrawable.getIntrinsicWidth(), highlightFrameDrawable.getIntrinsicHeight());
        }
    }

    /**
     * Load the content of the incoming Intent.
     */
    private void loadBitmap(Intent intent) {
        // Two streams are needed because the bounds-only decode consumes the first one.
        InputStream boundsStream = null;
        InputStream is = null;
        // The display size is the target for downsampling, keeping the decoded bitmap near screen
        // size.
        int w = getWindowManager().getDefaultDisplay().getWidth();
        int h = getWindowManager().getDefaultDisplay().getHeight();
        {
            sourceUri = intent.getData();
            // A data URI is tried first; once it is present the other sources are never tried,
            // even if decoding from it fails.
            if (sourceUri != null) {
                ContentResolver resolver = getContentResolver();
                try {
                    boundsStream = resolver.openInputStream(sourceUri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(boundsStream, null, options);
                    // See calculateInSampleSize for how the factor is chosen from the bounds just
                    // read.
                    options.inSampleSize = calculateInSampleSize(options, w, h);
                    options.inJustDecodeBounds = false;
                    is = resolver.openInputStream(sourceUri);
                    sourceBitmap = BitmapFactory.decodeStream(is, null, options);
                    // The media store orientation column is preferred; a positive value rotates
                    // the decoded bitmap by that many degrees.
                    Cursor cursor = getContentResolver().query(sourceUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int degrees = cursor.getInt(0);
                        if (degrees > 0) {
                            rotateBitmap(degrees);
                        }
                    } else {
                        // When the query gives no row, the URI path is used as a file path for
                        // reading EXIF orientation instead.
                        String path = sourceUri.getPath();
                        applyExifOrientation(path);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.toast_couldnt_load, Toast.LENGTH_LONG).show();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    if (boundsStream != null) {
                        try {
                            boundsStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
                return;
            }
        }
        {
            // Second source: a file path extra, decoded with the same two-pass downsampling and
            // EXIF rotation.
            String path = intent.getStringExtra("path");
            if (path != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = calculateInSampleSize(options, w, h);
                options.inJustDecodeBounds = false;
                sourceBitmap = BitmapFactory.decodeFile(path, options);
                applyExifOrientation(path);
                return;
            }
        }
        {
            // Last resort is a Bitmap in the "data" extra; with no extras it becomes null and
            // onCreate finishes.
            Bundle extras = intent.getExtras();
            sourceBitmap = extras != null ? (Bitmap) extras.get("data") : null;
            return;
        }
    }

    /**
     * Only the three pure rotation values change the image; any other EXIF orientation, mirrored
     * ones included, leaves it as decoded, and a read error is only printed.
     */
    private void applyExifOrientation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotate = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            if (rotate > 0) {
                rotateBitmap(rotate);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when the image fits on both axes; otherwise the smaller of the two rounded ratios,
     * so the result stays at least about the requested size on one axis. Example: 4000x3000
     * against 1080x1920 gives widthRatio 4 and heightRatio 2, so 2, decoding 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int requestedWidth,
                                            int requestedHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > requestedHeight || width > requestedWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) requestedHeight);
            final int widthRatio = Math.round((float) width / (float) requestedWidth);

            // Choose the smallest ratio as inSampleSize value.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Handles the Back button: leaves the preview or closes the activity.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back cancels a preview or closes the editor; other keys, and Back in any other mode, go
        // to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (mode == Mode.PREVIEW) {
                    cancelPreview();
                    return true;
                } else if (mode == Mode.NORMAL) {
                    finish();
                    return true;
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Show the source image in the crop view.
     */
    private void showSourceImage() {
        if (!isFinishing()) {
            cropView.showBitmap(sourceBitmap, true);
        }
    }

    private void updateButtons() {
        switch (mode) {
            case Mode.NORMAL: {
                // Before Froyo the OK and cancel buttons swap sides; onClick mirrors this swap so
                // the button showing OK always starts the preview.
                rightButton.setBackgroundResource(!AppUtils.isFroyoOrLater() ? R.drawable.btn_cancel : R.drawable.btn_ok);
                rightButton.setText(!AppUtils.isFroyoOrLater() ? R.string.btn_cancel : R.string.btn_ok);
                leftButton.setBackgroundResource(!AppUtils.isFroyoOrLater() ? R.drawable.btn_ok : R.drawable.btn_cancel);
                leftButton.setText(!AppUtils.isFroyoOrLater() ? R.string.btn_ok : R.string.btn_cancel);
                break;
            }
            case Mode.PREVIEW: {
                rightButton.setBackgroundResource(R.drawable.btn_ok_blue);
                rightButton.setText(R.string.btn_save);
                leftButton.setBackgroundResource(R.drawable.btn_cancel);
                leftButton.setText(R.string.btn_cancel_red);
                break;
            }
        }
    }

    private void cropAndPreview() {
        // Needs a region, and ignores repeat calls until cancelPreview clears cropInProgress.
        if (cropRegion != null && !cropInProgress) {
            cropInProgress = true;
            Rect cropRect = cropRegion.getCropRect();

            // The circle is inset by half the border on each side of the icon.
            int size = outputSize - borderWidth;

            Bitmap pointBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pointBitmap);
            Rect dstRect = new Rect(0, 0, size, size);
            // Scales the chosen source rectangle, in bitmap pixels, to fill the size by size
            // square.
            canvas.drawBitmap(sourceBitmap, cropRect, dstRect, null);

            Bitmap circleBitmap = AppUtils.toCircle(pointBitmap);
            // Only the circle made from it is used from here on, so the square copy is recycled at
            // once.
            if (pointBitmap != null && !pointBitmap.isRecycled()) {
                pointBitmap.recycle();
            }

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            normalFrame = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);
            Canvas normalCanvas = new Canvas(normalFrame);
            normalFrameDrawable.draw(normalCanvas);
            // Both frames reuse the same circle, drawn over the frame drawable at the half-border
            // inset.
            normalCanvas.drawBitmap(circleBitmap, borderWidth / 2, borderWidth / 2, paint);

            highlightFrame = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);
            Canvas highlightCanvas = new Canvas(highlightFrame);
            highlightFrameDrawable.draw(highlightCanvas);
            highlightCanvas.drawBitmap(circleBitmap, borderWidth / 2, borderWidth / 2, paint);
            // Freed only after both frames have been drawn from it.
            if (circleBitmap != null && !circleBitmap.isRecycled()) {
                circleBitmap.recycle();
            }

            // The crop view is hidden while the preview shows the normal frame.
            resultView.setImageBitmap(normalFrame);
            cropView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();

        // The activity owns all three bitmaps; recycling frees their pixel memory once the screen
        // is destroyed.
        if (normalFrame != null && !normalFrame.isRecycled()) {
            normalFrame.recycle();
        }

        if (highlightFrame != null && !highlightFrame.isRecycled()) {
            highlightFrame.recycle();
        }

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
    }

    private void rotateBitmap(int degrees) {
        Matrix matrix = new Matrix();
        // Rotates about the bitmap's center; createBitmap with the matrix sizes the result to the
        // rotated bounds, so 90 or 270 degrees swaps width and height.
        matrix.postRotate(degrees, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        // The old bitmap is recycled only after sourceBitmap refers to the rotated one.
        Bitmap source = sourceBitmap;
        sourceBitmap = rotatedBitmap;
        if (source != null && !source.isRecycled()) {
            source.recycle();
        }
    }

    public void onClick(View v) {
        switch (mode) {
            case Mode.NORMAL: {
                if (v == rightButton) {
                    // From Froyo on the right button shows OK and starts the preview; before Froyo
                    // it shows cancel and closes.
                    if (AppUtils.isFroyoOrLater()) {
                        mode = Mode.PREVIEW;
                        updateButtons();
                        cropAndPreview();
                    } else {
                        finish();
                    }
                } else if (v == leftButton) {
                    if (AppUtils.isFroyoOrLater()) {
                        finish();
                    } else {
                        mode = Mode.PREVIEW;
                        updateButtons();
                        cropAndPreview();
                    }
                }
                break;
            }
            case Mode.PREVIEW: {
                if (v == leftButton) {
                    cancelPreview();
                } else if (v == rightButton) {
                    // Saves both rendered frames; reachable only in PREVIEW, after cropAndPreview
                    // has built them.
                    finishWithIcon(normalFrame, highlightFrame);
                }
                break;
            }
        }
    }

    private void cancelPreview() {
        mode = Mode.NORMAL;
        updateButtons();
        cropView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        cropView.zoomTo(1.0f);
        cropView.requestFocus();
        // Removing and nulling the region makes createCropRegion build a fresh centered square
        // instead of re-adding the old one.
        if (cropRegion != null) cropView.removeRegion(cropRegion);
        cropRegion = null;
        cropInProgress = false;

        if (normalFrame != null && !normalFrame.isRecycled()) {
            normalFrame.recycle();
            normalFrame = null;
        }
        // Run directly, because it only posts its finisher through uiHandler.
        setupTask.run();
    }

    private void finishWithIcon(Bitmap normalIcon, Bitmap highlightIcon) {
        long pointIconId = FloatingApp.database.insertPointIcon(normalIcon, highlightIcon);
        // -1 means the insert failed; then no result is set and the caller gets the default
        // canceled result.
        if (pointIconId != -1) {
            Intent data = new Intent();
            data.putExtra("point_icon_id", pointIconId);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * Plain int constants for the two screen modes; the private constructor prevents instances.
     */
    private static class Mode {

        static final int NORMAL = 0;
        static final int PREVIEW = 1;

        private Mode() {
        }
    }
}
