/*
 * Draws the text twice per frame when a shadow radius is set: first as a stroke in the shadow
 * colour, then as the normal fill on top. The paint and colours are changed for the stroke pass
 * and restored before the fill pass. A flag suppresses the redraw requests that these changes
 * cause.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that draws a thin outline around its glyphs in its shadow colour, under the fill,
 * so the text stays readable on any background. The outline shows while the shadow has a size.
 */
public class OutlineTextView extends AppCompatTextView {

    private boolean drawingOutline;

    public OutlineTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getShadowRadius() > 0) {
            TextPaint paint = getPaint();
            ColorStateList fill = getTextColors();
            Shader shader = paint.getShader();
            drawingOutline = true;
            // The shader is cleared so that a gradient on the fill does not paint the outline.
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // The stroke width is 1 dp.
            paint.setStrokeWidth(getResources().getDisplayMetrics().density);
            setTextColor(getShadowColor());
            super.onDraw(canvas);
            setTextColor(fill);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(shader);
            drawingOutline = false;
        }
        super.onDraw(canvas);
    }

    /**
     * The colour swaps of the outline pass ask for a redraw; those requests are dropped.
     */
    @Override
    public void invalidate() {
        if (!drawingOutline) {
            super.invalidate();
        }
    }
}
