/*
 * Lets the user pick a color by touching an image loaded from a file path, and each press or drag
 * samples the pixel under the finger into a preview swatch. The starting color, a mode string and
 * a position come in through the intent. Done returns them with RESULT_OK, with only the color
 * changed. Back leaves without setting a result.
 */
package com.mivevo.babypics.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivevo.babypics.R;

import unnamed.BaseActivity;

public class ColorPickActivity extends BaseActivity {
    /**
     * pickMode and visiblePosition are read from the intent and echoed back unchanged in the
     * result.
     */
    public int selectedColor, visiblePosition = 0;
    public ImageView baseImage, colorPreview;
    public RelativeLayout btnDone,btnBack;
    public Bitmap bitmap;
    public String pickMode, imagePath;
    public float touchX, touchY;
    public float screenWidth, screenHeight;
    public int topOffset;

    /**
     * Returns true for every event so the image view keeps receiving the move events of the same
     * gesture. Other actions such as ACTION_UP change nothing.
     */
    private boolean sampleColor(View view, MotionEvent motionEvent) {
        int eventaction = motionEvent.getAction();

        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
                // The touch position is in view pixels and is cast straight to bitmap pixel
                // indices for getPixel.
                touchX = motionEvent.getX();
                touchY = motionEvent.getY();
                try {

                    // A touch outside the bitmap makes getPixel throw IllegalArgumentException.
                    // The color and the preview then keep the last color.
                    selectedColor = bitmap.getPixel((int) touchX,(int) touchY);
                    colorPreview.setBackgroundColor(selectedColor);
                }catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = motionEvent.getX();
                touchY = motionEvent.getY();

                try {

                    // This is the same sampling as on press, repeated on each move so the swatch
                    // follows the finger.
                    selectedColor = bitmap.getPixel((int) touchX,
                            (int) touchY);
                    colorPreview.setBackgroundColor(selectedColor);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
        }

        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_pick);

        // The "uricolor" extra holds a file path, which is decoded straight into the bitmap that
        // is sampled.
        imagePath = getIntent().getStringExtra("uricolor");
        bitmap = BitmapFactory.decodeFile(imagePath);

        pickMode = getIntent().getStringExtra("way");
        visiblePosition = getIntent().getIntExtra("visiPosition", 0);
        // The default of 0 is fully transparent black, and the swatch shows it until the first
        // touch.
        selectedColor = getIntent().getIntExtra("color", 0);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // The 55 taken off the display height is in raw pixels and is not scaled by screen
        // density.
        topOffset = 55;
        screenHeight = displayMetrics.heightPixels - topOffset;

        baseImage = findViewById(R.id.img_base);
        baseImage.setImageBitmap(bitmap);
        btnDone = findViewById(R.id.btn_done);
        btnBack = findViewById(R.id.btn_back);

        colorPreview = findViewById(R.id.img_putcolor);
        colorPreview.setBackgroundColor(selectedColor);
        baseImage.setOnTouchListener((v, event) -> sampleColor(v, event));
        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The result uses the key "position" where the incoming intent used
                // "visiPosition".
                intent.putExtra("color", selectedColor);
                intent.putExtra("way", pickMode);
                intent.putExtra("position", visiblePosition);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only this screen finishes: removing the task would close the editor under it.
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.finish();
    }
}
