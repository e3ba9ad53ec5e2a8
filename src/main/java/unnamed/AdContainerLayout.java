package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.util.zzau;

import java.util.ArrayList;
import java.util.List;

/**
 * The AdContainerLayout is a {@link FrameLayout} that wraps the main ad view and its
 * {@link zzau}.  In addition to containing the main ad view, its primary
 * responsibility is to call {@link zzau#zza(MotionEvent)} on all touchEvents dispatched
 * under it.
 */
public final class AdContainerLayout extends FrameLayout {
    public final zzau touchHandler;

    public AdContainerLayout(Context context, View adWebView, zzau handler) {
        super(context);

        // The container fills its parent in both directions.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(adWebView);

        this.touchHandler = handler;
    }

    /**
     * Every touch goes to the handler before the children see it. Returning false never
     * intercepts, so the ad view still gets every event.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        touchHandler.zza(ev);
        return false;
    }

    @Override
    public final void removeAllViews() {
        // Destroyable children are collected before removal, because getChildAt cannot reach them
        // afterwards. destroy runs only once they are detached.
        List<DestroyableView> destroyableViews = new ArrayList<DestroyableView>();

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);

            if (childView instanceof DestroyableView) {
                destroyableViews.add((DestroyableView) childView);
            }
        }

        super.removeAllViews();

        for (DestroyableView child : destroyableViews) {
            child.destroy();
        }
    }
}
