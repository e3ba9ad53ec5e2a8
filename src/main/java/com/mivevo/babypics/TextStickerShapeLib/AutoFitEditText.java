/*
 * Resizes the text whenever the box, the text or the typeface changes. fitText binary-searches
 * text sizes between the 12sp floor and the size read at construction, and fits lays the text out
 * at each trial size and compares its height with the box. Each override runs after its superclass
 * has applied the change.
 */
package com.mivevo.babypics.TextStickerShapeLib;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that fits its text to its size: the text size is the largest, between 12sp and the
 * size set in the layout, at which the whole text fits inside the view's padded box.
 */
public class AutoFitEditText extends AppCompatEditText {

    private final TextPaint measurePaint = new TextPaint();
    private final float maxTextSize;
    private final float minTextSize;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once, so the setTextSize calls that fitText makes never move this ceiling.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        fitText();
    }

    private void fitText() {
        // The TextView constructor sets text and typeface before this class's fields exist.
        if (maxTextSize == 0) {
            return;
        }
        // Compound padding also takes in compound drawables, so trial layouts wrap to the width
        // the text is drawn in.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        CharSequence text = getText() == null ? "" : getText();
        float low = minTextSize;
        float high = maxTextSize;
        // Stops within half a pixel: a 36 to 96 px range has a gap of 60 that shrinks to 30, 15,
        // 7.5, 3.75, 1.88, 0.94 and 0.47, which is seven passes.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            if (fits(text, mid, width, height)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // low is the last size known to fit, but high may fit too when it never moved, as when the
        // whole text fits at the maximum. Preferring high lets the full layout size be reached
        // exactly.
        float size = fits(text, high, width, height) ? high : low;
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        // Copies typeface and flags from the view's paint, so trial sizes never touch the size the
        // view draws with.
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, measurePaint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight() <= height;
    }
}
