/*
 * Measures twice: first normally to learn the space, then with exact specs for the box of the
 * chosen ratio and mode, so children lay out inside the final size.
 */
package com.mivevo.babypics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The editor's canvas: a RelativeLayout held at an aspect ratio (width / height). Resize mode 0
 * fits the largest box of that ratio into the space measured, 1 keeps the width and 2 the height.
 */
public class AspectRatioRelativeLayout extends RelativeLayout {

    private float aspectRatio;
    private int resizeMode;

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        requestLayout();
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The default ratio of 0 leaves plain RelativeLayout measuring in place.
        if (aspectRatio <= 0) {
            return;
        }
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        // With ratio 1.5 and 1000 by 600 measured, mode 0 sees 1000 > 900 and narrows the box to
        // 900 by 600; with 600 by 1000 it keeps the width of 600 and sets the height to 400. Modes
        // 1 and 2 ignore the other side, so the result can be larger than what was measured.
        if (resizeMode == 2 || (resizeMode == 0 && width > height * aspectRatio)) {
            width = Math.round(height * aspectRatio);
        } else {
            height = Math.round(width / aspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
