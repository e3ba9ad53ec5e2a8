/*
 * Lets the user crop the picture named by the "picture" extra to a square, rotate it in 90-degree
 * steps and return the result. Saving shows a progress dialog, and then a worker thread crops,
 * processes and writes the bitmap. The UI thread then dismisses the dialog and finishes with
 * RESULT_OK, with the saved path in "croppedImagePath". Backing out finishes without setting that
 * result.
 */
package com.mivevo.babypics.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivevo.babypics.R;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.IOException;

import unnamed.BaseActivity;
import unnamed.DialogManager;
import unnamed.ImageUtils;

public class StartCropActivity extends BaseActivity {

    public CropImageView cropView;
    public RelativeLayout saveButton, rotateButton, exitButton;
    public String croppedPath;
    public Bitmap bitmap;

    private void exitCrop(View view) {
        onBackPressed();
    }

    private void rotateImage(View view) {
        cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
    }

    /**
     * Runs on the UI thread after cropImage. croppedPath is already set by then, because cropImage
     * assigns it before posting this call.
     */
    private void finishWithResult() {
        DialogManager.getInstance().dismissProgress();
        Intent intent = new Intent();
        intent.putExtra("croppedImagePath", croppedPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Worker-thread body. It crops the current selection, including any rotations, passes it
     * through ImageUtils.processBitmap, saves it and keeps the saved file's path. Views are
     * touched only from the posted finishWithResult.
     */
    private void cropImage() {
        Bitmap cropped = cropView.getCroppedBitmap();
        Bitmap decorated = ImageUtils.getInstance(getApplicationContext()).processBitmap(cropped, this);
        this.croppedPath = ImageUtils.saveBitmap(getApplicationContext(), decorated).getPath();
        runOnUiThread(() -> finishWithResult());
    }

    private void onSaveClick(View view) {
        DialogManager.getInstance().showProgress(this);
        // Cropping and saving run off the UI thread
        new Thread(() -> cropImage()).start();
    }

    public final void initViews() {
        this.saveButton = findViewById(R.id.rel_save);
        this.rotateButton = findViewById(R.id.rel_rotate);
        this.exitButton = findViewById(R.id.exit);
        this.cropView = this.findViewById(R.id.cropImageView);
        // Without extras, bitmap stays null. If the URI cannot be loaded the activity is finished,
        // though onCreate still goes on to bind the views.
        Bundle imageBundle = this.getIntent().getExtras();
        if (imageBundle != null) {
            Uri imageUri = Uri.parse(imageBundle.getString("picture"));
            try {
                this.bitmap = ImageUtils.loadBitmapFromUri(imageUri, this);
            } catch (IOException e) {
                this.finish();
            }
        }
    }

    public final void bindListeners() {
        this.exitButton.setOnClickListener(v -> StartCropActivity.this.exitCrop(v));
        this.rotateButton.setOnClickListener(v -> StartCropActivity.this.rotateImage(v));
        this.saveButton.setOnClickListener(v -> StartCropActivity.this.onSaveClick(v));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_start_crop);
        this.initViews();
        this.bindListeners();
        this.cropView.setImageBitmap(this.bitmap);
        this.cropView.setCropMode(CropImageView.CropMode.SQUARE);
    }
}
