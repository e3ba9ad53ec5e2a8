/*
 * Shows a finished picture whose location arrives in the "path" extra, with a native ad and
 * buttons to share it, go back, or jump to HomeActivity. onCreate first runs initViews, which
 * reads the extras and decodes the bitmap, then bindListeners, and only then puts the bitmap into
 * the view. When "fromEdit" is true, a dialog reports where the picture was saved, built from the
 * save directory and the "fileName" extra.
 */
package com.mivevo.babypics.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.mivevo.babypics.R;
import com.mivevo.babypics.googlead.GoogleNativeAdView;

import java.io.File;
import java.io.IOException;

import unnamed.AdConfig;
import unnamed.BaseActivity;
import unnamed.DialogManager;
import unnamed.ImageUtils;

public class SaveImageActivity extends BaseActivity {

    public Bitmap bitmap;
    public ImageView saveImageView;
    public Button shareButton;
    public RelativeLayout homeButton, backButton;
    public String imagePath;
    public boolean fromEdit;

    /**
     * imagePath may be a file path or a URI string. An existing file is exposed through
     * FileProvider under the app's provider authority. Anything else, such as a content URI
     * string, is parsed and sent as it is.
     */
    private void shareImage(View view) {
        File shareFile = new File(this.imagePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        if (shareFile.exists()) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.mivevo.babypics.provider", shareFile));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(this.imagePath));
        }
        // Lets the chosen app read the shared content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Choose an app"));
    }

    private void goBack(View view) {
        onBackPressed();
    }

    private void openHome(View view) {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // An existing HomeActivity is brought forward and the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Reads the launch extras and fills bitmap, so it must run before onCreate hands bitmap to
     * saveImageView. A missing "fromEdit" extra defaults to false, which means no dialog is shown.
     */
    public final void initViews() {
        this.saveImageView = findViewById(R.id.save_img_view);
        this.shareButton = findViewById(R.id.share);
        this.homeButton = findViewById(R.id.home_rel);
        this.backButton = findViewById(R.id.button_back);
        GoogleNativeAdView googleNativeAdView = this.findViewById(R.id.adView);
        googleNativeAdView.initialize(AdConfig.getInstance().getNativeAdId(), false);
        googleNativeAdView.loadAd();
        this.imagePath = this.getIntent().getStringExtra("path");
        this.fromEdit = this.getIntent().getBooleanExtra("fromEdit", false);
        if (this.fromEdit) {
            String frameName = this.getIntent().getStringExtra("fileName");
            DialogManager.getInstance().showMessage(this, "Picture saved", "Picture saved to: " + ImageUtils.getSaveDirectory(this).getAbsolutePath() + "/" + frameName);
        }
        // The string is first tried as a URI through the content resolver. If that throws
        // IOException, the same string is decoded as a file path, and decodeFile yields null when
        // it cannot decode it.
        try {
            this.bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(this.imagePath));
        } catch (IOException e) {
            this.bitmap = BitmapFactory.decodeFile(this.imagePath);
            e.printStackTrace();
        }
    }

    public final void bindListeners() {
        this.shareButton.setOnClickListener(v -> SaveImageActivity.this.shareImage(v));
        this.backButton.setOnClickListener(v -> SaveImageActivity.this.goBack(v));
        this.homeButton.setOnClickListener(v -> SaveImageActivity.this.openHome(v));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_save_image);
        this.initViews();
        this.bindListeners();
        this.saveImageView.setImageBitmap(this.bitmap);
    }
}
