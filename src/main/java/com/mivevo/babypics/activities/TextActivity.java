/*
 * Edits the words of a text sticker in an AutoFitEditText, optionally prefilled and styled from a
 * TextInfo passed in the "textInfo" extra. onCreate looks up the views and binds the buttons, then
 * posts applyTextInfo so the styling runs after onCreate returns and can size the background image
 * to the edit field. Done returns the typed text in the "text" extra with RESULT_OK, but only when
 * it has visible characters. Back and Done both hide the keyboard first.
 */
package com.mivevo.babypics.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivevo.babypics.R;
import com.mivevo.babypics.TextStickerShapeLib.AutoFitEditText;
import com.mivevo.babypics.model.TextInfo;

import unnamed.BaseActivity;
import unnamed.ImageUtils;

public class TextActivity extends BaseActivity {

    public RelativeLayout backLayout, doneLayout;
    public ImageView backImage;
    public AutoFitEditText editText;
    public TextInfo textInfo;
    public InputMethodManager inputMethodManager;

    private void showKeyboard() {
        this.editText.requestFocus();
        this.editText.setFocusableInTouchMode(true);
        // Focus is requested first so the keyboard attaches to this field.
        this.inputMethodManager.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Without a TextInfo, nothing is styled and the keyboard is not opened here. Text and shadow
     * colors are strings for Color.parseColor, such as "#FF0000", which throws on a string it
     * cannot parse. The background color is already an int.
     */
    private void applyTextInfo() {
        if (this.textInfo != null) {
            this.editText.setText(this.textInfo.getText());
            // Puts the cursor after the last character of the prefilled text.
            this.editText.setSelection(this.textInfo.getText().length());
            // A null or empty font name keeps the default typeface. Otherwise the name is a font
            // file in assets.
            if (this.textInfo.getFontName() != null && !this.textInfo.getFontName().equals("")) {
                this.editText.setTypeface(Typeface.createFromAsset(this.getAssets(), this.textInfo.getFontName()));
            }

            this.editText.setTextColor(Color.parseColor(this.textInfo.getTextColor()));
            this.editText.setShadowLayer(this.textInfo.getShadowProgress(), 0.0F, 0.0F, Color.parseColor(this.textInfo.getShadowColor()));
            // Any earlier image is cleared, so the plain background color shows unless a
            // background image is applied below.
            this.backImage.setImageBitmap(null);
            this.backImage.setBackgroundColor(this.textInfo.getBackgroundColor());
            Bitmap backBitmap;
            if (this.textInfo.getTextureText() != null && !this.textInfo.getTextureText().equals("")) {
                backBitmap = ImageUtils.getBitmapFromAsset(this, this.textInfo.getTextureText());
                BitmapShader fillBitmapShaderPaint = new BitmapShader(backBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                // The texture tiles with REPEAT on both axes, so it fills text of any size.
                this.editText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                this.editText.getPaint().setShader(fillBitmapShaderPaint);
            }

            // "0" is treated like an empty name and means no background image. The image is
            // resized to the edit field's current width and height.
            if (this.textInfo.getBackgroundImage() != null && !this.textInfo.getBackgroundImage().equals("0") && !this.textInfo.getBackgroundImage().equals("")) {
                backBitmap = ImageUtils.getBitmapFromAsset(this, this.textInfo.getBackgroundImage());
                Bitmap newBitmap = ImageUtils.resizeBitmap(this, backBitmap, this.editText.getWidth(), this.editText.getHeight());
                this.backImage.setImageBitmap(newBitmap);
            }

            // Posted so the keyboard is requested after the text and styling are in place.
            this.editText.post(() -> showKeyboard());
        }
    }

    private void onBackClick(View view) {
        this.inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        this.onBackPressed();
    }

    /**
     * Trim strips spaces and newlines at both ends, and replace removes any left inside. For
     * example, "\n \n" trims to nothing and gets the toast, while "a\n\nb" becomes "ab" and
     * passes. The text returned is the untrimmed original.
     */
    private void onDoneClick(View view) {
        Editable text = this.editText.getText();
        if (text != null && !text.toString().equals("") && text.toString().trim().replace("\n", "").length() > 0) {
            this.inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("text", this.editText.getText().toString());
            this.setResult(RESULT_OK, resultIntent);
            this.finish();
        } else {
            Toast.makeText(this, "Please Type Something!!", Toast.LENGTH_SHORT).show();
        }

    }

    public final void initViews() {
        this.backLayout = findViewById(R.id.loutBack);
        this.doneLayout = findViewById(R.id.loutDone);
        this.backImage = findViewById(R.id.lay_back_txt);
        this.editText = findViewById(R.id.auto_fit_edit_text);
        this.textInfo = (TextInfo) this.getIntent().getSerializableExtra("textInfo");
        this.inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
    }

    public final void bindListeners() {
        this.backLayout.setOnClickListener((v) -> this.onBackClick(v));
        this.doneLayout.setOnClickListener((v) -> this.onDoneClick(v));
    }

    @Override
    public void onBackPressed() {
        this.inputMethodManager.hideSoftInputFromWindow(this.editText.getApplicationWindowToken(), 0);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_text);
        this.initViews();
        this.bindListeners();
        this.backImage.post(() -> applyTextInfo());
    }
}
