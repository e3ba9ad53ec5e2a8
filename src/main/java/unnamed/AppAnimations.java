/*
 * Each method loads a new Animation from its XML resource on every call, so a caller can start,
 * cancel or reconfigure one without affecting the others. The context supplies the resources.
 */
package unnamed;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mivevo.babypics.R;

/**
 * The panel and canvas animations.
 */
public class AppAnimations {

    /**
     * A panel sliding up into view.
     */
    public static Animation showAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_up);
    }

    /**
     * A panel sliding down out of view.
     */
    public static Animation hideAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_down);
    }

    /**
     * The canvas growing in when a template opens.
     */
    public static Animation getEntryAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.scale_anim);
    }
}
