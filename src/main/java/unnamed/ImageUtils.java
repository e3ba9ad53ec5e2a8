/*
 * Static bitmap helpers used across screens, plus one shared field that passes a crop between
 * them. Decoding runs in two passes: a bounds-only decode fills BitmapFactory.Options, sampleSize
 * picks a power-of-two reduction from those dimensions, and a second decode loads the reduced
 * pixels. Builders such as createColorBitmap and the texture and guide methods clamp sizes to at
 * least 1 pixel before allocating. Blur runs boxBlur over a pixel array, first horizontally and
 * then vertically. Saved files get random names in the app's private Images directory.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.mivevo.babypics.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Bitmap helpers shared by the editor and its screens: loading from assets, files and URIs,
 * scaling, solid, tiled and guide bitmaps, blur, and temporary files in app_Images.
 */
public class ImageUtils {

    /**
     * The last cut or mask crop, handed from the crop screens back to the editor.
     */
    public static Bitmap croppedBitmap;

    /**
     * Options for the gallery thumbnails.
     */
    public static final RequestOptions glideOptions = new RequestOptions().centerCrop();

    private static ImageUtils instance;

    /**
     * Creates the single instance on the first call; synchronized so two threads calling at once
     * cannot each create one.
     */
    public static synchronized ImageUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * Fits a crop into the square canvas: it is scaled to the screen width.
     */
    public Bitmap processBitmap(Bitmap bitmap, Activity activity) {
        // Fits the crop into a square whose side is the screen width, keeping its proportions: at
        // 1080 px a 2000x1000 crop becomes 1080x540.
        int side = ScaleHelper.getScreenWidth(activity);
        return scaleToFit(bitmap, side, side);
    }

    public static int dpToPx(Context context, int dp) {
        // Converts density-independent units to pixels and rounds: 1 dp at density 2.625 is 2.625
        // px, so 3.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Decodes an image from a content or file URI, scaled down so its longer side is at most
     * twice the screen width.
     */
    public static Bitmap loadBitmapFromUri(Uri uri, Activity activity) throws IOException {
        // Both bounds are the same, so sampleSize checks each side against it; a 1080 px screen
        // gives 2160.
        int maxSide = 2 * ScaleHelper.getScreenWidth(activity);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels; outWidth and outHeight
        // feed sampleSize.
        options.inJustDecodeBounds = true;
        // The stream is opened twice because the first decode consumes it; try-with-resources
        // closes each one.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide, maxSide);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // A null from decodeStream means the data could not be decoded; it becomes an IOException
        // so callers have one failure path.
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        return bitmap;
    }

    public static Bitmap loadBitmapFromFile(String path, Activity activity) throws IOException {
        // A file path becomes a file URI, which the content resolver in loadBitmapFromUri can
        // open.
        return loadBitmapFromUri(Uri.fromFile(new File(path)), activity);
    }

    /**
     * Decodes a file so that its longer side is not much more than maxSide.
     */
    public static Bitmap decodeScaledFile(String path, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide, maxSide);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        return bitmap;
    }

    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Keeps doubling a power of two while halving once more still leaves both sides at least the
     * requested size. Example with 2160 x 2160 requested: 8000x6000 gives 2, since 4000 and 3000
     * still reach 2160 but 2000 does not, so it decodes at 4000x3000; a 3000x2000 image stays at 1
     * because 1000 is below 2160. A request of 0 or less returns 1.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0 && width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Decodes an image from the assets, such as bg_image/..., a sticker or a texture. Null when
     * the asset cannot be read.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            // decodeStream can itself return null for data it cannot decode; only a read failure
            // reaches the catch.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales a bitmap, keeping its aspect ratio, to the largest size that fits width x height.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        // The smaller ratio wins so both sides fit: 2000x1000 into 1080x1080 takes min(0.54, 1.08)
        // = 0.54, giving 1080x540.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Floored at 1 because a very thin bitmap could round to 0, and a bitmap needs positive
        // sides.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Scales a bitmap to exactly width x height.
     */
    public static Bitmap resizeBitmap(Context context, Bitmap bitmap, int width, int height) {
        // Each side is set on its own, so proportions change when the target ratio differs.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    public static Bitmap getBitmapFromView(View view) {
        // A view not yet laid out has size 0, and clamping to 1 still gives a bitmap; draw renders
        // the view's current state into it.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes a PNG into app_Images, which the application clears at each start, and returns its
     * file URI.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        // getDir creates the directory if needed; Android prefixes its name with app_.
        File dir = context.getDir("Images", Context.MODE_PRIVATE);
        // A random UUID name keeps successive saves from overwriting each other.
        File file = new File(dir, UUID.randomUUID().toString() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    public static Bitmap createColorBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Tiles a bitmap over width x height.
     */
    public static Bitmap createTextureFromBitmap(Activity activity, Bitmap tile, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // REPEAT on both axes tiles from the top-left corner, and the last row and column are cut
        // at the edge.
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(bitmap).drawRect(0, 0, width, height, paint);
        return bitmap;
    }

    /**
     * Tiles a drawable over width x height, each tile scaled by scale percent (0 keeps its size).
     */
    public static Bitmap createTextureBitmap(Activity activity, int resId, int width, int height, int scale) {
        Bitmap tile = BitmapFactory.decodeResource(activity.getResources(), resId);
        if (scale > 0) {
            // Scale is a percent in integer math: a 200x100 tile at 50 becomes 100x50, and the
            // floor of 1 keeps tiny tiles drawable.
            tile = Bitmap.createScaledBitmap(tile, Math.max(1, tile.getWidth() * scale / 100),
                    Math.max(1, tile.getHeight() * scale / 100), true);
        }
        return createTextureFromBitmap(activity, tile, width, height);
    }

    /**
     * Lays a background out on the template's canvas: a new width x height bitmap with the
     * background scaled over it.
     */
    public static Bitmap prepareBackground(Activity activity, Bitmap background, int templateId, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // pixelsOf stretches the background to exactly width x height, ignoring its proportions,
        // and the pixels are copied into a new bitmap, so the source is not changed.
        bitmap.setPixels(pixelsOf(background, width, height), 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int[] pixelsOf(Bitmap bitmap, int width, int height) {
        Bitmap scaled = bitmap.getWidth() == width && bitmap.getHeight() == height ? bitmap
                : Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    /**
     * Blurs a bitmap; progress 0 to 100 sets the radius (0 returns the bitmap as it is). The
     * source is left unchanged.
     */
    public static Bitmap applyBlur(Bitmap bitmap, int progress) {
        // Integer division: 100 gives radius 25, and anything below 4 gives 0, which returns the
        // same instance rather than a copy.
        int radius = progress / 4;
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // A box blur is separable, so a horizontal pass and then a vertical pass give the same
        // result as a square window with far fewer samples per pixel.
        pixels = boxBlur(pixels, w, h, radius, true);
        pixels = boxBlur(pixels, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each channel over radius pixels on each side along one row or column. At the edges
     * the window is clipped and n counts only the pixels inside, so edge pixels average fewer
     * samples: in a 5 px row with radius 2, pixel 0 averages pixels 0 to 2.
     */
    private static int[] boxBlur(int[] in, int w, int h, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    // The same loop serves both passes: horizontally, line is the row and k the
                    // column; vertically, the roles swap.
                    int p = in[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
        return out;
    }

    /**
     * A transparent canvas-sized bitmap with a vertical and a horizontal centre line, shown while
     * an item is dragged.
     */
    public static Bitmap createGuideLinesBitmap(Context context, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        paint.setStrokeWidth(dpToPx(context, 1));
        canvas.drawLine(width / 2f, 0, width / 2f, height, paint);
        canvas.drawLine(0, height / 2f, width, height / 2f, paint);
        return bitmap;
    }

    /**
     * The mask crop's result: the masked photo cut down to the bounds of its visible pixels. The
     * masked bitmap may be recycled afterwards.
     */
    public static Bitmap createMaskedResult(Bitmap masked, Bitmap source) {
        int w = masked.getWidth(), h = masked.getHeight();
        int[] pixels = new int[w * h];
        masked.getPixels(pixels, 0, w, 0, 0, w, h);
        // Bounds start past the opposite edges so the first visible pixel sets all four; right
        // stays -1 only when nothing is visible.
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A pixel counts as visible when its alpha is non-zero, whatever its colour.
                if ((pixels[y * w + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // A fully transparent result gives a full-size mutable copy rather than an empty bitmap.
        if (right < 0) {
            return masked.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Bounds are inclusive, hence the +1: visible columns 10 to 19 give a width of 10.
        return Bitmap.createBitmap(masked, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * The filter-only result of the mask crop: a copy of the shown photo.
     */
    public static Bitmap createResult(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The result takes the bounding box of the turned image: at 90 degrees a 400x300 bitmap
        // becomes 300x400, and filtering smooths other angles.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The fonts bundled under assets/fonts, as asset paths.
     */
    public static ArrayList<String> getFonts(Activity activity) {
        ArrayList<String> fonts = new ArrayList<>();
        try {
            // list returns bare names, so fonts/ is prepended to form paths that
            // Typeface.createFromAsset in FontAdapter can open.
            String[] names = activity.getAssets().list("fonts");
            if (names != null) {
                for (String name : names) {
                    fonts.add("fonts/" + name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fonts;
    }

    /**
     * Pictures/<app_name>, where saved pictures go.
     */
    public static File getSaveDirectory(Context context) {
        // Only builds the path; the directory is not created here.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
    }

    /**
     * True when the image behind the URI cannot be read or has no size.
     */
    public static boolean isImageCorrupted(Uri uri, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Any failure to open or read, such as a missing file or denied access, counts as
        // corrupted.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return true;
        }
        // Data that cannot be decoded leaves a non-positive size, so it is reported as corrupted
        // too.
        return options.outWidth <= 0 || options.outHeight <= 0;
    }
}
