/*
 * A lazily created singleton that keeps one bitmap reference. set replaces it and nothing here
 * clears it, so the bitmap stays reachable until it is replaced.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Hands a bitmap from one screen to the next (the mask crop's photo to the cut screen).
 */
public class BitmapHolder {
    private static BitmapHolder instance;
    private Bitmap bitmap;

    public static synchronized BitmapHolder getInstance() {
        if (instance == null) {
            instance = new BitmapHolder();
        }
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
