/*
 * A PointF that can scale itself to unit length and can give the signed angle in degrees from one
 * vector to another.
 */
package com.mivevo.babypics.TextStickerShapeLib;

import android.graphics.PointF;

public class Vector2D extends PointF {
    public void normalize() {
        float x = this.x;
        float y = this.y;
        float magnitude = (float) Math.sqrt(x*x + y*y);
        this.x /= magnitude;
        this.y /= magnitude;
    }

    public static float angleBetween(Vector2D v1, Vector2D v2) {
        // Both arguments are normalized in place, so the caller's vectors change.
        v1.normalize();
        v2.normalize();
        // For example, from (1,0) to (0,1) gives 90 - 0 = 90 degrees.
        return (float) ((Math.atan2(v2.y, v2.x) - Math.atan2(v1.y, v1.x)) * (180 / Math.PI));
    }
}
