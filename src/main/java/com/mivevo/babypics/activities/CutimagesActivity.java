/*
 * Shows the bitmap held in BitmapHolder, scaled to fit the screen, inside a CropView where the
 * user draws a selection. Done and Reset appear only while a selection exists, and the CropView
 * listener drives this. Done runs SaveCropTask, which renders the crop off the main thread and
 * then finishes the screen. Any exception during setup shows a message and closes the screen.
 */
package com.mivevo.babypics.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivevo.babypics.R;

import unnamed.BaseActivity;
import unnamed.BitmapHolder;
import unnamed.CropToolTipDialog;
import unnamed.CropView;
import unnamed.DialogManager;
import unnamed.ImageUtils;
import unnamed.PrefsManager;
import unnamed.ScaleHelper;

public class CutimagesActivity extends BaseActivity {

    public RelativeLayout cropLayout;
    public RelativeLayout btnLayout;
    public CropView cropView = null;
    public Bitmap sourceBitmap;
    public ImageView doneButton, cancelButton, resetButton;
    public PrefsManager prefs;
    public int cropWidth, cropHeight;

    /**
     * Draws src into a new ARGB_8888 bitmap of exactly dstWidth by dstHeight, stretching each axis
     * on its own from the top-left corner. The filter flag smooths the scaled pixels. The aspect
     * ratio holds only when the caller passes sizes in proportion, as computeCropSize roughly
     * does.
     */
    public static Bitmap scaleBitmap (Bitmap src, int dstWidth, int dstHeight) {
        Bitmap result =  Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        float ratioX = dstWidth / (float) src.getWidth();
        float ratioY = dstHeight / (float) src.getHeight();

        Matrix transformation = new Matrix();
        transformation.setScale(ratioX, ratioY, 0, 0);

        Canvas canvas = new Canvas(result);
        canvas.setMatrix(transformation);
        canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return result;
    }

    /**
     * Sets cropWidth and cropHeight to the source size scaled to fit a box: the screen height
     * minus 150dp and the screen width minus 20dp. Scales are whole percentages, so results
     * truncate. Example with a 700x1000 box and a 2000x1000 source: the height ratio of 100 gives
     * 2000x1000, which is too wide, so the width ratio 700*100/2000=35 gives 700x350.
     */
    public void computeCropSize(int srcWidth, int srcHeight) {
        float scale = getResources().getDisplayMetrics().density;
        int maxHeight = (int) (ScaleHelper.getScreenHeight(this) - 150 * scale);
        int maxWidth = (int) (ScaleHelper.getScreenWidth(this) - 20 * scale);
        // fit to the available height first
        int ratio = (maxHeight * 100) / srcHeight;
        int newHeight = ratio * srcHeight / 100;
        cropHeight = newHeight;
        int newWidth = ratio * srcWidth / 100;
        cropWidth = newWidth;

        if (newHeight > maxHeight) {
            cropHeight = newHeight;
            cropWidth = newWidth;
        } else if (newWidth > maxWidth) {
            // too wide: fit to the available width instead
            int widthRatio = (maxWidth * 100) / srcWidth;
            cropHeight = srcHeight * widthRatio / 100;
            cropWidth = widthRatio * srcWidth / 100;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cutimages);
        try {

            cropLayout = findViewById(R.id.croplayout);
            btnLayout = findViewById(R.id.btnlayout);

            prefs = new PrefsManager(this);
            // The tooltip shows while the "CropToolTip" preference is unset or true.
            if (prefs.getBoolean("CropToolTip", true)) {
                new CropToolTipDialog(this).show();
            }
            // A null bitmap makes the rest of setup throw, and the catch below then tells the user
            // and closes the screen.
            sourceBitmap = BitmapHolder.getInstance().getBitmap();
            // computeCropSize divides by the height and the width, so a zero-sized bitmap also
            // ends in the catch below.
            computeCropSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            Bitmap bitmap = scaleBitmap(sourceBitmap, cropWidth, cropHeight);
            // The listener uses doneButton and resetButton, which are only assigned further down
            // in this method.
            cropView = new CropView(this, bitmap, new CropView.CropListener() {
                @Override
                public void onSelectionComplete() {
                    doneButton.setVisibility(View.VISIBLE);
                    resetButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSelectionStarted() {

                }

                @Override
                public void onSelectionCleared() {
                    doneButton.setVisibility(View.INVISIBLE);
                    resetButton.setVisibility(View.INVISIBLE);
                }
            });
            // The crop layout is sized to exactly the scaled bitmap, placed below the header and
            // centered.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            params.addRule(RelativeLayout.BELOW, R.id.header);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            cropLayout.setLayoutParams(params);
            cropLayout.addView(cropView);
            cropLayout.invalidate();
            cancelButton = findViewById(R.id.cropcancle);
            doneButton = findViewById(R.id.cropdone);
            resetButton = findViewById(R.id.croprecet);
            // Done and Reset stay hidden until the CropView reports a finished selection.
            doneButton.setVisibility(View.INVISIBLE);
            resetButton.setVisibility(View.INVISIBLE);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SaveCropTask().execute();
                }
            });

            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset clears the selection in the view and hides both buttons again,
                    // matching the state before any selection was made.
                    cropView.reset();
                    resetButton.invalidate();
                    doneButton.setVisibility(View.INVISIBLE);
                    resetButton.setVisibility(View.INVISIBLE);
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.curr_image), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The progress dialog opens on the main thread before the work starts and is dismissed on the
     * main thread afterwards.
     */
    public class SaveCropTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            DialogManager.getInstance().showProgress(CutimagesActivity.this);
        }

        /**
         * Exceptions here are swallowed, so the screen still finishes with RESULT_OK, and
         * ImageUtils.croppedBitmap then keeps whatever it held before.
         */
        public Void doInBackground(Void... params) {
            try {
                cropView.getCroppedBitmap();
                ImageUtils.croppedBitmap = cropView.getCroppedBitmap();
            } catch (Exception e) {
            }
            return null;
        }

        public void onProgressUpdate(Void... values) {
        }

        public void onPostExecute(Void result) {
            try {
                DialogManager.getInstance().dismissProgress();
                // No intent goes with the result, so the caller gets the cropped image from the
                // static ImageUtils.croppedBitmap field.
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
