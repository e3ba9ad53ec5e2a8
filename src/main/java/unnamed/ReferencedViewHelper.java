/*
 * Constraint helper that passes its own visibility and elevation on to the views it references,
 * but only for whichever of the two is set in its XML attributes. init records which attributes
 * are present, and onAttachedToWindow applies them once the helper sits in a ConstraintLayout.
 * Later setVisibility or setElevation calls rerun the library's applyLayoutFeatures.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.solver.widgets.VirtualLayout;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R;

public abstract class ReferencedViewHelper extends ConstraintHelper {
    /**
     * Set only by init when the matching attribute is present, and never reset to false.
     */
    public boolean applyVisibility;
    public boolean applyElevation;

    protected ReferencedViewHelper(Context context) {
        super(context);
    }

    @Override
    public void init(AttributeSet attributeSet) {
        super.init(attributeSet);
        // Without attributes, e.g. a helper created in code, both flags stay false and attaching
        // does nothing.
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.ConstraintLayout_Layout);
            int indexCount = typedArray.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = typedArray.getIndex(i);
                if (index == R.styleable.ConstraintLayout_Layout_android_visibility) {
                    this.applyVisibility = true;
                } else if (index == R.styleable.ConstraintLayout_Layout_android_elevation) {
                    this.applyElevation = true;
                }
            }
            // The TypedArray is recycled once the indices have been read.
            typedArray.recycle();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.applyVisibility || this.applyElevation) {
            ViewParent parent = getParent();
            // Only a ConstraintLayout parent can resolve the ids held in mIds.
            if (parent != null && (parent instanceof ConstraintLayout)) {
                ConstraintLayout constraintLayout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                float elevation = 0.0F;
                if (Build.VERSION.SDK_INT >= 21) {
                    elevation = getElevation();
                }
                // Pass this helper's visibility and elevation on to every referenced view.
                for (int i = 0; i < this.mCount; i++) {
                    View view = constraintLayout.getViewById(this.mIds[i]);
                    if (view != null) {
                        if (this.applyVisibility) {
                            view.setVisibility(visibility);
                        }
                        // Elevation is added to each view's existing translationZ, e.g. 4 on a
                        // view at 2 gives 6. An elevation of zero or less changes nothing, and
                        // before API 21 elevation stays 0.
                        if (this.applyElevation && elevation > 0.0f && Build.VERSION.SDK_INT >= 21) {
                            view.setTranslationZ(view.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setVisibility(int n) {
        super.setVisibility(n);
        applyLayoutFeatures();
    }

    @Override
    public void setElevation(float f) {
        super.setElevation(f);
        applyLayoutFeatures();
    }

    /**
     * Empty by default; subclasses that measure a VirtualLayout override it.
     */
    public void onMeasure(VirtualLayout layout, int widthMeasureSpec, int heightMeasureSpec) {
    }
}
