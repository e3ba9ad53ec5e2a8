/*
 * A single on-canvas sticker: a RelativeLayout stacking the image (imageView) under a border
 * overlay (borderView), dragged through TouchGestureListener callbacks, with rotate, move and
 * scale handles that live in two outside layouts (controlLayout and resizeLayout) kept aligned to
 * its position, rotation and size. The constructor runs init, which builds the children at 200dp
 * square, loads the animations and turns touch on. setupHandles must run before any touch or
 * layout method, because those read controlLayout and resizeLayout without a null check. On each
 * touch down the handle layouts' margins are copied into the stored* and resize* fields. On
 * release, updateLayoutParams re-centres the handles from that copy. setComponentInfo rebuilds a
 * sticker from a ComponentInfo and getComponentInfo captures one.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mivevo.babypics.R;

import java.io.File;
import java.util.UUID;

/**
 * Implements TouchGestureListener.TouchCallback, so a drag on the sticker body arrives as
 * onTouchDown, onTouchMove, onTouchUp and onTouchClick, while the handles get their own listeners
 * in setupHandles.
 */
public class StickerView extends RelativeLayout implements TouchGestureListener.TouchCallback {
    /**
     * Set by init; used for dp conversion, resource lookup and Glide.
     */
    public Context context;


    /**
     * Assigned by setupHandles. Its width is at least 60dp and its height is the sticker's height
     * plus 80dp, and it sits 40dp above the sticker's y.
     */
    public LinearLayout controlLayout;

    /**
     * Assigned by setupHandles. It is 26dp wider and taller than the sticker and is offset 13dp up
     * and left, so it overhangs each edge by half of that, 13dp.
     */
    public FrameLayout resizeLayout;

    /**
     * Touch area that drives onScaleTouch; it is shown and hidden together with rotateHandle.
     */
    public FrameLayout scaleLayout;

    public ImageView rotateHandle;

    public ImageView moveHandle;



    /**
     * Set by setMinSize and 0 until then. updateLayoutParams and adjustLayout move the handle
     * margins only when the handle width exceeds minWidth or the handle height exceeds minHeight.
     */
    public float minWidth;

    public float minHeight;
    public ImageView borderView;
    public ImageView imageView;
    public int width;
    public int height;
    public int leftMargin;
    public int topMargin;
    /**
     * 25dp in pixels, from init; onScaleTouch ignores any drag that would leave either side at or
     * below it.
     */
    public int minSize;
    /**
     * Rotation applied by setComponentInfo; init sets it from the view's rotation at creation.
     */
    public float initialRotation;
    public Animation pulseAnimation;
    public Animation zoomInAnimation;
    public Animation zoomOutAnimation;
    public boolean touchEnabled = true;
    public StickerListener listener = null;
    /**
     * "white" makes setComponentInfo restore the tint through setColor; any other value restores
     * it through setHueProg.
     */
    public String colorType = "white";
    /**
     * Multiply tint progress for setHueProg, which treats 0 and 100 as fixed ends.
     */
    public int hueProgress = 2;

    /**
     * In-memory image from ComponentInfo. When it is non-null, getComponentInfo writes it out to a
     * file.
     */
    public Bitmap bitmap;
    /**
     * Rotation of the inner imageView, not of the sticker. It is saved as the Y rotation.
     */
    public float rotationAngle = 0.0f;
    /**
     * 1 when the bitmap on screen is mirrored and 0 when it is not; loadImage and flipHorizontal
     * read and toggle it.
     */
    public float flipFactor = 0.0f;
    public int imgColor = 0;
    /**
     * Opacity in percent, 0 to 100. setOpacity turns it into a view alpha.
     */
    public int opacity = 100;
    public boolean borderVisible = false;
    public String drawableId;
    /**
     * 1 means touch is on; setComponentInfo maps 0 and 2 to touch off.
     */
    public int lockState = 1;
    /**
     * The six resize* fields are copies of resizeLayout's size and margins taken in onTouchDown;
     * updateLayoutParams measures growth against them.
     */
    public int resizeHeight;
    public int resizeWidth;
    public int resizeRightMargin;
    public int resizeLeftMargin;
    public int resizeTopMargin;
    public int resizeBottomMargin;
    /**
     * The six stored* fields are copies of controlLayout's size and margins, taken in onTouchDown
     * and storeControlParams.
     */
    public int storedHeight;
    public int storedWidth;
    public int storedTopMargin;
    public int storedLeftMargin;
    public int storedBottomMargin;
    public int storedRightMargin;
    /**
     * Screen-space centre of the sticker, captured when a rotate gesture starts.
     */
    public float centerX = 0.0f;
    public float centerY = 0.0f;
    /**
     * Rotation minus the finger's start angle. Adding it to the live finger angle gives the new
     * rotation.
     */
    public double rotationOffset = 0.0f;
    public double startAngle = 0.0f;
    public double baseRotation = 0.0f;
    public double currentAngle = 0.0f;
    /**
     * startWidth and startHeight are the sticker size when a scale drag starts; the aspect ratio
     * comes from them.
     */
    public int startWidth;
    public int startHeight;
    public float startDistance;
    /**
     * One shared PointF that midPoint overwrites on every call.
     */
    public PointF midPoint = new PointF();
    public int startLeftMargin;
    public int startBottomMargin;
    public int startRightMargin;
    public int startTopMargin;
    /**
     * Persisted mirror state, saved as the horizontal flip; only toggleFlip changes it, while
     * flipFactor tracks the bitmap on screen.
     */
    public int flipState = 0;
    /**
     * Raw screen point where the scale drag began.
     */
    public float startX;
    public float startY;
    /**
     * The ComponentInfo last passed to setComponentInfo.
     */
    public ComponentInfo stickerInfo;

    /**
     * init runs before appContext is set, so nothing reached from init may use appContext.
     */
    public StickerView(Context context) {
        super(context);
        init(context);
        this.appContext = context;

    }

    /**
     * Runs after the 100ms delay posted by setHandleVisibilityDelayed. It also forces the border
     * visible again, because setBorderVisibility(false) sets it to GONE.
     */
    private void setHandleVisibility(int rotateHandleVisibility, int moveHandleVisibility) {
        if (moveHandle != null && rotateHandle != null) {
            rotateHandle.setVisibility(rotateHandleVisibility);
            scaleLayout.setVisibility(rotateHandleVisibility);
            moveHandle.setVisibility(moveHandleVisibility);

        }
        if (borderView.getVisibility() == GONE) {
            borderView.setVisibility(VISIBLE);
        }
    }

    /**
     * Runs from the post at the end of updateLayoutParams, after layout, so getX, getY and
     * getRotation reflect the new size. When handle growth is allowed, it refreshes the stored
     * snapshot and runs adjustLayout, which ends in layoutHandlesSimple; that step stores nothing,
     * so the chain stops after two passes.
     */
    private void layoutHandles(boolean show, boolean moveIsSmall, int newWidth, int newHeight) {
        // Only y is set here; controlLayout's x was set in updateLayoutParams.
        controlLayout.setY(getY() - ImageUtils.dpToPx(context, 40));
        // 13dp is half of the 26dp extra size of resizeLayout, so the frame overhangs each side
        // equally.
        resizeLayout.setX(getX() - ImageUtils.dpToPx(context, 13));
        resizeLayout.setY(getY() - ImageUtils.dpToPx(context, 13));
        controlLayout.setRotation(getRotation());
        resizeLayout.setRotation(getRotation());

        // With show false the handles stay hidden; only their positions are refreshed.
        if (show) {
            if (moveIsSmall) {
                setHandleVisibilityDelayed(View.VISIBLE, View.VISIBLE);

            } else {
                setHandleVisibilityDelayed(View.VISIBLE, View.GONE);
            }
        }

        // Same test as in updateLayoutParams, so the second pass runs only when the first one
        // moved margins.
        if (newWidth > minWidth || newHeight > minHeight) {
            storeControlParams(show);
        }
    }

    /**
     * Same placement as layoutHandles, but it never stores or re-lays-out, which ends the chain
     * started by updateLayoutParams.
     */
    private void layoutHandlesSimple(boolean show, boolean moveIsSmall) {
        controlLayout.setY(getY() - ImageUtils.dpToPx(context, 40));
        resizeLayout.setX(getX() - ImageUtils.dpToPx(context, 13));
        resizeLayout.setY(getY() - ImageUtils.dpToPx(context, 13));
        controlLayout.setRotation(getRotation());
        resizeLayout.setRotation(getRotation());
        if (show) {
            if (moveIsSmall) {
                setHandleVisibilityDelayed(View.VISIBLE, View.VISIBLE);
            } else {
                setHandleVisibilityDelayed(View.VISIBLE, View.GONE);
            }
        }
    }

    /**
     * Rotates the sticker around its on-screen centre by following the finger's angle.
     */
    private boolean onRotateTouch(LinearLayout controlLayout, FrameLayout resizeLayout, View v, MotionEvent event) {
        // A rotation gesture runs DOWN, MOVE, UP; MOVE depends on centerX, centerY and
        // rotationOffset from DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                hideHandles();
                // The global rect gives the centre in screen coordinates, matching getRawX and
                // getRawY.
                final Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                centerX = rect.exactCenterX();
                centerY = rect.exactCenterY();
                baseRotation = getRotation();
                // Angle in degrees of the vector from finger to centre. A finger straight right of
                // the centre gives atan2(0, negative) = 180; a finger straight below gives
                // atan2(negative, 0) = -90.
                startAngle = Math.atan2(centerY - event.getRawY(), centerX - event.getRawX()) * 180.0d / Math.PI;
                // Keeps the sticker from jumping on touch down. With a base of 30 and a start
                // angle of 180 the offset is -150. Moving the finger from the right to below the
                // centre gives -150 + -90 = -240, which is the same as 120, so the sticker turns
                // 90 degrees clockwise.
                rotationOffset = baseRotation - startAngle;
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                // Rebuilds the handle layouts around the rotated sticker and shows the handles.
                updateLayoutParams(true);
                break;
            case MotionEvent.ACTION_MOVE:
                currentAngle = (Math.atan2(centerY - event.getRawY(), centerX - event.getRawX()) * 180.0d) / Math.PI;
                setRotation((float) (rotationOffset + currentAngle));
                // The handle layouts get the same angle so they stay aligned with the sticker
                // during the drag.
                controlLayout.setRotation((float) (rotationOffset + currentAngle));
                resizeLayout.setRotation((float) (rotationOffset + currentAngle));
                invalidate();
                requestLayout();
                break;
        }
        return true;
    }


    /**
     * Drag on scaleLayout. It resizes the sticker with a fixed aspect ratio about its centre,
     * measured from where the drag began.
     */
    private boolean onScaleTouch(final View view, MotionEvent motionEvent) {
        final RelativeLayout.LayoutParams layoutParamsRL = (RelativeLayout.LayoutParams) getLayoutParams();
        final float x = motionEvent.getRawX();
        final float y2 = motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                hideHandles();

                // With one finger this sets midPoint to (0,0); it and startDistance are recorded
                // but MOVE does not read them.
                PointF point = midPoint(motionEvent);
                midPoint = point;
                // Measured size and layout margins at drag start; every MOVE works from these, not
                // from the previous MOVE.
                startWidth = getWidth();
                startHeight = getHeight();
                startLeftMargin = layoutParamsRL.leftMargin;
                startTopMargin = layoutParamsRL.topMargin;
                startBottomMargin = layoutParamsRL.bottomMargin;
                startRightMargin = layoutParamsRL.rightMargin;
                startDistance = distance(midPoint.x, midPoint.y, x, y2);
                startX = x;
                startY = y2;


                // Snapshots the controlLayout and resizeLayout params that updateLayoutParams
                // needs on ACTION_UP.
                onTouchDown(this);



                break;
            case MotionEvent.ACTION_MOVE:
                // Calculate the current angle using arctangent
                float currentAngle = (float) Math.toDegrees(Math.atan2(y2 - startY, x - startX));

                // Maps atan2's range of -180 to 180 onto 0 to 360, so a drag up-right gives 315,
                // not -45.
                if (currentAngle < 0) {
                    currentAngle += 360;
                }


                // Calculate the difference in x and y coordinates
                float deltaX = x - startX;
                float deltaY = y2 - startY;

                // Calculate the distance diagonal from the initial angle
                int diffDiagonalLengthChange = (int) (Math.sqrt((deltaX * deltaX) + (deltaY * deltaY)) * Math.cos(Math.toRadians(currentAngle - getRotation())));

                // The drag length is projected onto the sticker's rotated axis, and the projection
                // is scaled by 1.5. At rotation 0, a drag 40px right gives 40 and adds 60 to the
                // width; 40px left subtracts 60; a drag straight down gives cos 90, about 0, so
                // nothing changes.
                int newWidth = (int) (diffDiagonalLengthChange * 1.5F) + startWidth;
                // The height keeps the starting ratio. From 200x100, a new width of 260 gives
                // round(260 * 0.5) = 130.
                int newHeight = Math.round(newWidth * ((float) startHeight / startWidth));




                // Ensure minimum size constraints are met
                if (newWidth > minSize && newHeight > minSize) {


                    // Apply new dimensions
                    layoutParamsRL.width = newWidth;
                    layoutParamsRL.height = newHeight;
                    // Each margin moves by half the growth so the centre stays put; growing from
                    // 200 to 260 wide takes 30 off the left and right margins.
                    layoutParamsRL.leftMargin = startLeftMargin - (newWidth - startWidth) / 2;
                    layoutParamsRL.topMargin = startTopMargin - (newHeight - startHeight) / 2;
                    layoutParamsRL.rightMargin = startRightMargin - (newWidth - startWidth) / 2;
                    layoutParamsRL.bottomMargin = startBottomMargin - (newHeight - startHeight) / 2;

                    // Update layout parameters
                    setLayoutParams(layoutParamsRL);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                // Lays the handles out around the final size and shows them.
                updateLayoutParams(true);
                break;
        }
        return true;
    }


    /**
     * Refreshes the controlLayout snapshot from its current params, then lays out again against
     * it; layoutHandles calls it after the first layout pass.
     */
    public void storeControlParams(boolean isBorderVisible) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
        storedLeftMargin = layoutParams.leftMargin;
        storedTopMargin = layoutParams.topMargin;
        storedBottomMargin = layoutParams.bottomMargin;
        storedRightMargin = layoutParams.rightMargin;
        storedWidth = layoutParams.width;
        storedHeight = layoutParams.height;
        adjustLayout(isBorderVisible);
    }

    /**
     * Animates the sticker and both handle layouts to the same target, for example from 30 to 120.
     * The handle margins are not rebuilt.
     */
    public void rotateBy90() {

        float newRotation = getRotation() + 90;

        animate().rotation(newRotation).setInterpolator(new AccelerateDecelerateInterpolator());
        resizeLayout.animate().rotation(newRotation).setInterpolator(new AccelerateDecelerateInterpolator());
        controlLayout.animate().rotation(newRotation).setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * lockState is stored in both branches. Enabling installs a new touch listener each time,
     * replacing any previous listener. The method returns enabled so init can assign it straight
     * to touchEnabled.
     */
    public boolean setTouchEnabled(boolean enabled, int lockState) {
        if (enabled) {
            this.lockState = lockState;
            // A fresh listener per call, pointed back at this view's TouchCallback methods.
            TouchGestureListener touchHandler = new TouchGestureListener();
            touchHandler.setEnabled(true);
            touchHandler.setCallback(this);
            setOnTouchListener(touchHandler);
        } else {
            this.lockState = lockState;
            setOnTouchListener(null);
        }
        return enabled;
    }

    /**
     * Limits checked by updateLayoutParams and adjustLayout, not by onScaleTouch, which uses
     * minSize.
     */
    public void setMinSize(float width, float height) {
        this.minWidth = width;
        this.minHeight = height;
    }

    public StickerView setStickerListener(StickerListener stickerListener) {
        this.listener = stickerListener;
        return this;
    }

    /**
     * Looks for the image in this order: a drawable resource named by imagePath, then the given
     * bitmap, then a file at imagePath, then the asset (ImageUtils.getBitmapFromAsset). getIdentifier
     * returns 0 when no resource of that name exists. Without flip or rotation a resource is handed to
     * Glide and a file is shown as decoded, at once, so a flip that follows finds it. Otherwise the
     * bitmap is mirrored here, and rotation is set on the inner ImageView, not on the sticker.
     */
    public void loadImage(String imagePath, Bitmap bitmap) {
        Bitmap b = null;
        try {
            // A name with no drawable of that name falls through to the bitmap, file and asset
            // branches in turn.
            int resId = getResources().getIdentifier(imagePath, "drawable", context.getPackageName());
            Bitmap flipped;
            if (resId != 0) {
                b = BitmapFactory.decodeResource(getResources(), resId);
                float flipFact = this.flipFactor;
                // Glide is used only when the image needs neither mirroring nor rotation.
                if (flipFact == 0.0f && this.rotationAngle == 0.0f) {
                    Glide.with(this.context).load(resId).into(this.imageView);
                } else {
                    if (flipFact != 0.0f) {
                        // preScale(-1, 1) mirrors left to right; createBitmap returns a new
                        // mirrored copy, so b itself is unchanged.
                        Matrix matrix = new Matrix();
                        matrix.preScale(-1.0f, 1.0f);
                        flipped = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                        this.imageView.setImageBitmap(flipped);
                    }
                    if (this.rotationAngle != 0.0f) {
                        // With no flip nothing has been set yet, so the plain image is loaded
                        // before the rotation is applied.
                        if (this.imageView.getDrawable() == null) {
                            Glide.with(this.context).load(resId).into(this.imageView);
                        }
                        this.imageView.setRotation(this.rotationAngle);
                    }
                }
            } else if (bitmap != null) {
                float flipFact = this.flipFactor;
                if (flipFact == 0.0f && this.rotationAngle == 0.0f) {
                    this.imageView.setImageBitmap(bitmap);
                } else {
                    if (flipFact != 0.0f) {
                        Matrix matrix = new Matrix();
                        matrix.preScale(-1.0f, 1.0f);
                        flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        this.imageView.setImageBitmap(flipped);
                    }
                    if (this.rotationAngle != 0.0f) {
                        if (this.imageView.getDrawable() == null) {
                            this.imageView.setImageBitmap(bitmap);
                        }
                        this.imageView.setRotation(this.rotationAngle);
                    }
                }
            } else {
                // A path that is neither a drawable name nor a bitmap is first tried as a file on
                // disk.
                File file = new File(imagePath);
                if (file.exists()) {
                    b = BitmapFactory.decodeFile(imagePath);
                    float f = this.flipFactor;
                    if (f == 0.0f && this.rotationAngle == 0.0f) {
                        this.imageView.setImageBitmap(b);
                    } else {
                        if (f != 0.0f) {
                            Matrix matrix = new Matrix();
                            matrix.preScale(-1.0f, 1.0f);
                            flipped = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                            this.imageView.setImageBitmap(flipped);
                        }
                        if (this.rotationAngle != 0.0f) {
                            if (this.imageView.getDrawable() == null) {
                                Glide.with(this.context).load(Uri.fromFile(new File(imagePath)).toString()).into(this.imageView);
                            }
                            this.imageView.setRotation(this.rotationAngle);
                        }
                    }
                } else {
                    // The last fallback is an asset; this branch ignores flipFactor and
                    // rotationAngle.
                    b = ImageUtils.getBitmapFromAsset(appContext, imagePath);
                    imageView.setImageBitmap(b);
                }
            }
            // Reached only when no exception was thrown, so a failed load leaves drawableId as it
            // was.
            this.drawableId = imagePath;
            this.imageView.startAnimation(this.zoomOutAnimation);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the handles 100ms later. new Handler() binds to the calling thread's Looper, so this
     * must be called on a thread that has one, such as the main thread.
     */
    public void setHandleVisibilityDelayed(int rotateHandleVisibility, int moveHandleVisibility) {
        Log.d("StickerView", "setHandleVisibilityDelayed");
        new Handler().postDelayed(() -> setHandleVisibility(rotateHandleVisibility, moveHandleVisibility), 100);
    }


    /**
     * Called by TouchGestureListener when a drag starts on the sticker itself.
     */
    @Override
    public void onTouchDown(View v) {
        if (listener != null) {
            listener.onTouchDown(v);
        }
        // Raises both handle layouts above their parent's other children so later siblings cannot
        // cover them.
        resizeLayout.bringToFront();
        controlLayout.bringToFront();
        // These copies are what updateLayoutParams re-centres from when the touch ends.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
        storedLeftMargin = layoutParams.leftMargin;
        storedTopMargin = layoutParams.topMargin;
        storedBottomMargin = layoutParams.bottomMargin;
        storedRightMargin = layoutParams.rightMargin;
        storedWidth = layoutParams.width;
        storedHeight = layoutParams.height;
        RelativeLayout.LayoutParams layoutParamsR = (RelativeLayout.LayoutParams) resizeLayout.getLayoutParams();
        resizeLeftMargin = layoutParamsR.leftMargin;
        resizeTopMargin = layoutParamsR.topMargin;
        resizeBottomMargin = layoutParamsR.bottomMargin;
        resizeRightMargin = layoutParamsR.rightMargin;
        resizeWidth = layoutParamsR.width;
        resizeHeight = layoutParamsR.height;
        // Handles are hidden for the drag and shown again on release.
        if (borderView.getVisibility() == VISIBLE) {
            hideHandles();

        }
    }

    @Override
    public void onTouchClick(View v) {
        // A click refreshes the handle layout only when a listener is set.
        if (this.listener != null) {
            this.listener.onTouchClick(v);
            this.updateLayoutParams(true);

        }
    }

    @Override
    public void onTouchUp(View v) {
        if (listener != null) {
            listener.onTouchUp(v);
        }
        // Handles come back only when the border is still shown.
        updateLayoutParams(borderView.getVisibility() != GONE);

    }

    @Override
    public void onTouchMove(View v) {
        // Forwards only; moving the sticker is left to TouchGestureListener.
        if (listener != null) {
            listener.onTouchMove(v);
        }
    }

    /**
     * Nudges the sticker one pixel; moveUp, moveRight and moveDown do the same along their axes,
     * and the handles are not moved with it.
     */
    public void moveLeft() {
        setX(getX() - 1);
    }

    public void moveUp() {
        setY(getY() - 1);
    }

    public void moveRight() {
        setX(getX() + 1);
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public String getColorType() {
        return colorType;
    }



    /**
     * Captures the sticker's state for saving. When a bitmap is present, each call writes it to a
     * new file with a random png name and points drawableId at the saved result. appContext must
     * be an Activity for the cast.
     */
    public ComponentInfo getComponentInfo() {
        String id;
        if (bitmap != null) {
            id = "raw_" + UUID.randomUUID().toString()+".png";

            drawableId = BitmapSaver.saveRawImage((Activity)appContext, id, bitmap);
        }
        // This local hides the stickerInfo field, so the field keeps the last restored value.
        ComponentInfo stickerInfo = new ComponentInfo();
        // Position, size and rotation are read from the laid-out view, while colour, opacity,
        // flips and lock come from the fields.
        stickerInfo.setPosX(getX());
        stickerInfo.setPosY(getY());
        stickerInfo.setWidth(getWidth());
        stickerInfo.setHeight(getHeight());
        stickerInfo.setImagePath(drawableId);
        stickerInfo.setStcColor(imgColor);
        stickerInfo.setStcOpacity(opacity);
        stickerInfo.setRotation(getRotation());
        stickerInfo.setYRotation(rotationAngle);
        stickerInfo.setFlipFactor(flipFactor);
        stickerInfo.setUnlocked(lockState);
        // Margins are saved beside posX and posY; setComponentInfo subtracts them from those again
        // when restoring.
        stickerInfo.setLeftMargin(((RelativeLayout.LayoutParams) this.getLayoutParams()).leftMargin);
        stickerInfo.setTopMargin(((RelativeLayout.LayoutParams) this.getLayoutParams()).topMargin);
        stickerInfo.setColorType(colorType);
        stickerInfo.setStcHue(hueProgress);
        stickerInfo.setBitmap(bitmap);
        stickerInfo.setHorizontalFlip(flipState);
        return stickerInfo;
    }

    public String getDrawableId() {
        return drawableId;
    }

    public int getHueProg() {
        return this.hueProgress;
    }

    public int getImgColor() {
        return imgColor;
    }

    public int getLockState() {
        return lockState;
    }

    public int getOpacity() {
        return opacity;
    }

    public void moveDown() {
        setY(getY() + 1);

    }

    /**
     * Hides every handle but keeps the border visible, because a drag or rotation is under way.
     */
    public void hideHandles() {

        if (moveHandle != null && rotateHandle != null) {
            rotateHandle.setVisibility(GONE);
            scaleLayout.setVisibility(GONE);
            moveHandle.setVisibility(GONE);
        }
        if (borderView.getVisibility() == GONE) {
            borderView.setVisibility(VISIBLE);
        }
    }

    /**
     * Sizes and places controlLayout and resizeLayout around the sticker's current layout params,
     * re-centring them against the snapshot from the last touch down. It then posts layoutHandles,
     * which shows the handles when isBorderVisible is true.
     */
    public  void updateLayoutParams(boolean isBorderVisible) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsR = (RelativeLayout.LayoutParams) resizeLayout.getLayoutParams();
        int newWidth;
        boolean isSmall;
        // The handle bar is never narrower than 60dp, so it is wider than the sticker when the
        // sticker is under 60dp wide.
        if (this.getLayoutParams().width < ImageUtils.dpToPx(this.context, 60)) {
            newWidth = ImageUtils.dpToPx(this.context, 60);
        } else {
            newWidth = this.getLayoutParams().width;
        }

        // The frame is 26dp larger than the sticker in each dimension.
        layoutParamsR.width = (this.getLayoutParams().width + ImageUtils.dpToPx(this.context, 26));
        layoutParamsR.height = (this.getLayoutParams().height + ImageUtils.dpToPx(this.context, 26));
        // isSmall later centres the wider bar over the sticker and shows the move handle.
        if (this.getLayoutParams().width < ImageUtils.dpToPx(this.context, 60) || this.getLayoutParams().height < ImageUtils.dpToPx(this.context, 60)) {
            isSmall = true;
        } else {
            isSmall = false;
        }
        // The height comes from the measured height, not the layout params, plus 80dp.
        int newHeight = this.getHeight() + ImageUtils.dpToPx(this.context, 80);
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;

        // Margins shrink by half the growth since the snapshot. For a stored width of 200 and a
        // new width of 260, leftMargin and rightMargin each drop by 30.
        if (newWidth > this.minWidth || newHeight > this.minHeight) {

            layoutParams.leftMargin = (this.storedLeftMargin - ((newWidth - this.storedWidth) / 2));
            layoutParams.topMargin = (this.storedTopMargin - ((newHeight - this.storedHeight) / 2));
            layoutParams.rightMargin = (this.storedRightMargin - ((newWidth - this.storedWidth) / 2));
            layoutParams.bottomMargin = (this.storedBottomMargin - ((newHeight - this.storedHeight) / 2));
            layoutParamsR.leftMargin = (this.resizeLeftMargin - (((this.getLayoutParams().width + ImageUtils.dpToPx(this.context, 26)) - this.resizeWidth) / 2));
            layoutParamsR.topMargin = (this.resizeTopMargin - (((this.getLayoutParams().height + ImageUtils.dpToPx(this.context, 26)) - this.resizeHeight) / 2));
            layoutParamsR.rightMargin = (this.resizeRightMargin - (((this.getLayoutParams().width + ImageUtils.dpToPx(this.context, 26)) - this.resizeWidth) / 2));
            layoutParamsR.bottomMargin = (this.resizeBottomMargin - (((this.getLayoutParams().height + ImageUtils.dpToPx(this.context, 26)) - this.resizeHeight) / 2));
        }
        controlLayout.setLayoutParams(layoutParams);
        controlLayout.requestLayout();
        controlLayout.invalidate();

        resizeLayout.setLayoutParams(layoutParamsR);
        resizeLayout.requestLayout();
        resizeLayout.invalidate();

        // Centres the bar over a narrow sticker. At a density where 1dp is 1px, a sticker 40 wide
        // gives a bar 60 wide at x = getX() - 10.
        if (isSmall) {
            float requiredXTranslation = (float) newWidth - ((float) getWidth());
            controlLayout.setX(getX() - requiredXTranslation / 2.0f);
        } else {
            controlLayout.setX(getX());
        }
        boolean finalIsSmall = isSmall;
        // Posted so that it runs after the layout pass the new params trigger.
        resizeLayout.post(() -> layoutHandles(isBorderVisible, finalIsSmall, newWidth, newHeight));
    }

    /**
     * Repeats updateLayoutParams' sizing and margin step, then posts layoutHandlesSimple instead
     * of layoutHandles, so no further pass follows.
     */
    public void adjustLayout(boolean isBorderVisible) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsR = (RelativeLayout.LayoutParams) resizeLayout.getLayoutParams();
        int newWidth;
        if (this.getLayoutParams().width < ImageUtils.dpToPx(this.context, 60)) {
            newWidth = ImageUtils.dpToPx(this.context, 60);
        } else {
            newWidth = this.getLayoutParams().width;
        }

        layoutParamsR.width = (this.getLayoutParams().width + ImageUtils.dpToPx(this.context, 26));
        layoutParamsR.height = (this.getLayoutParams().height + ImageUtils.dpToPx(this.context, 26));
        int newHeight = this.getHeight() + ImageUtils.dpToPx(this.context, 80);
        boolean isSmall;
        if (this.getLayoutParams().width < ImageUtils.dpToPx(this.context, 60) || this.getLayoutParams().height < ImageUtils.dpToPx(this.context, 60)) {
            isSmall = true;
        } else {
            isSmall = false;
        }
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        if (newWidth > this.minWidth || newHeight > this.minHeight) {
            layoutParams.leftMargin = (this.storedLeftMargin - ((newWidth - this.storedWidth) / 2));
            layoutParams.topMargin = (this.storedTopMargin - ((newHeight - this.storedHeight) / 2));
            layoutParams.rightMargin = (this.storedRightMargin - ((newWidth - this.storedWidth) / 2));
            layoutParams.bottomMargin = (this.storedBottomMargin - ((newHeight - this.storedHeight) / 2));
            layoutParamsR.leftMargin = (this.resizeLeftMargin - (((this.getLayoutParams().width + ImageUtils.dpToPx(this.context, 26)) - this.resizeWidth) / 2));
            layoutParamsR.topMargin = (this.resizeTopMargin - (((this.getLayoutParams().height + ImageUtils.dpToPx(this.context, 26)) - this.resizeHeight) / 2));
            layoutParamsR.rightMargin = (this.resizeRightMargin - (((this.getLayoutParams().width + ImageUtils.dpToPx(this.context, 26)) - this.resizeWidth) / 2));
            layoutParamsR.bottomMargin = (this.resizeBottomMargin - (((this.getLayoutParams().height + ImageUtils.dpToPx(this.context, 26)) - this.resizeHeight) / 2));
        }
        controlLayout.setLayoutParams(layoutParams);
        controlLayout.requestLayout();
        controlLayout.invalidate();

        resizeLayout.setLayoutParams(layoutParamsR);
        resizeLayout.requestLayout();
        resizeLayout.invalidate();

        if (isSmall) {
            float requiredXTranslation = (float) newWidth - ((float) getWidth());
            controlLayout.setX(getX() - requiredXTranslation / 2.0f);
        } else {
            controlLayout.setX(getX());
        }
        boolean finalIsSmall = isSmall;
        resizeLayout.post(() -> layoutHandlesSimple(isBorderVisible, finalIsSmall));
    }

    /**
     * Takes in the handle views, which must be laid out in the same parent as the sticker, and
     * installs their touch listeners. This must run before touch or layout methods that read
     * controlLayout or resizeLayout.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    public void setupHandles(LinearLayout controlMainLayout, FrameLayout resizeMainLayout, FrameLayout scaleLayout, ImageView rotateHandle, ImageView moveHandle, boolean isBorderVisible) {
        this.controlLayout = controlMainLayout;
        this.resizeLayout = resizeMainLayout;
        this.scaleLayout = scaleLayout;
        this.rotateHandle = rotateHandle;
        this.moveHandle = moveHandle;
        // The move handle stays visible only for a sticker under 60dp in either dimension, the
        // same test layoutHandles uses.
        boolean isSmall = false;
        if (this.getLayoutParams().width < ImageUtils.dpToPx(this.context, 60) || this.getLayoutParams().height < ImageUtils.dpToPx(this.context, 60)) {
            isSmall = true;
        }
        if (!isSmall) {
            moveHandle.setVisibility(GONE);
        }

        // Match the sticker's angle at once so a rotated, selected sticker gets aligned handles.
        if (isBorderVisible) {
            controlMainLayout.setRotation(getRotation());
            resizeMainLayout.setRotation(getRotation());
        }
        // The rotate handle drives onRotateTouch.
        rotateHandle.setOnTouchListener((view, motionEvent) -> onRotateTouch(controlMainLayout, resizeMainLayout, view, motionEvent));

        // Moves the sticker and both handle layouts together, keeping the gaps between them that
        // existed at touch down.
        moveHandle.setOnTouchListener(new OnTouchListener() {
            float controlOffsetX;
            float controlOffsetY;
            float dragOffsetX;
            float dragOffsetY;
            float resizeOffsetX;
            float resizeOffsetY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onTouchDown(StickerView.this);
                    }
                    hideHandles();
                    // Each offset is the view's x or y minus the finger's raw position. With getX
                    // 100 and the finger at 250 the offset is -150, so moving the finger to 300
                    // sets x to 150.
                    dragOffsetX = getX() - event.getRawX();
                    dragOffsetY = getY() - event.getRawY();
                    controlOffsetX = controlMainLayout.getX() - event.getRawX();
                    controlOffsetY = controlMainLayout.getY() - event.getRawY();
                    resizeOffsetX = resizeMainLayout.getX() - event.getRawX();
                    resizeOffsetY = resizeMainLayout.getY() - event.getRawY();
                } else if (action == MotionEvent.ACTION_MOVE) {
                    float newX = event.getRawX() + dragOffsetX;
                    float newY = event.getRawY() + dragOffsetY;
                    setX(newX);
                    setY(newY);
                    controlMainLayout.setX(event.getRawX() + controlOffsetX);
                    controlMainLayout.setY(event.getRawY() + controlOffsetY);
                    resizeMainLayout.setX(event.getRawX() + resizeOffsetX);
                    resizeMainLayout.setY(event.getRawY() + resizeOffsetY);
                } else if (action == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onTouchUp(StickerView.this);
                    }
                    // Rebuilds the handle layouts at the new position and shows the handles.
                    updateLayoutParams(true);
                }
                return true;
            }
        });

        // The scale area drives onScaleTouch.
        scaleLayout.setOnTouchListener((view, motionEvent) -> onScaleTouch(view, motionEvent));
    }


    /**
     * Euclidean distance, worked in double and returned as float; for (0,0) and (3,4) it is 5.
     */
    public float distance(float x1, float y1, float x2, float y2) {
        double d = (x1 - x2);
        double d3 = (y1 - y2);
        return (float) Math.sqrt(d * d + d3 * d3);
    }

    /**
     * Average of the first two pointers in view-local coordinates. With fewer than two pointers or
     * a null event it gives (0,0). It returns the shared midPoint, so callers get the same object
     * each time.
     */
    public PointF midPoint(MotionEvent motionEvent) {
        if (motionEvent == null || motionEvent.getPointerCount() < 2) {
            midPoint.set(0.0f, 0.0f);
            return midPoint;
        }
        float x = (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f;
        float y = (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f;
        midPoint.set(x, y);
        return midPoint;
    }

    /**
     * The sticker is removed and onDelete is called when the zoom-in animation starts, not when it
     * ends. The parent is read first, while the view is still attached.
     */
    public void removeWithAnimation() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
                viewGroup.removeView(StickerView.this);
                if (StickerView.this.listener != null) {
                    StickerView.this.listener.onDelete();
                }
            }
        });
        imageView.startAnimation(zoomInAnimation);
        setBorderVisibility(false);
    }

    /**
     * Toggles flipFactor and mirrors whatever the imageView shows now. The drawable must be a
     * BitmapDrawable, as setImageBitmap makes, or the cast throws. flipState is left alone, so
     * setComponentInfo can call this after loading.
     */
    public void flipHorizontal() {

        // Only 0 and 1 toggle; any other value is kept, but the image is still mirrored.
        if (flipFactor == 0.0) {
            flipFactor = 1.0f;
        } else if (flipFactor == 1.0) {
            flipFactor = 0.0f;
        }
        imageView.invalidate();
        Bitmap b = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        Matrix matrix = new Matrix();    // Creating Matrix object
        matrix.preScale(-1.0f, 1.0f);

        Bitmap flippedBitmap;
        flippedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

        imageView.setImageBitmap(flippedBitmap);
    }

    /**
     * The user-facing flip: it toggles flipState, which is saved, as well as the displayed mirror.
     */
    public void toggleFlip() {
        if (flipState == 0) {
            flipState = 1;
        } else {
            flipState = 0;
        }


        if (flipFactor == 0.0) {
            flipFactor = 1.0f;
        } else if (flipFactor == 1.0) {
            flipFactor = 0.0f;
        }
        imageView.invalidate();
        Bitmap b = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        Matrix matrix = new Matrix();    // Creating Matrix object
        matrix.preScale(-1.0f, 1.0f);

        Bitmap flippedBitmap;
        flippedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

        imageView.setImageBitmap(flippedBitmap);
    }


    @SuppressLint({"ClickableViewAccessibility"})
    public void init(Context context) {
        this.context = context;
        imageView = new ImageView(this.context);
        borderView = new ImageView(this.context);
        // The size floor used by onScaleTouch, and the default 200dp square size.
        minSize = ImageUtils.dpToPx(this.context, 25);
        width = ImageUtils.dpToPx(this.context, 200);
        height = ImageUtils.dpToPx(this.context, 200);
        borderView.setImageResource(R.drawable.border);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // -1 is MATCH_PARENT, so both children fill the sticker.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -1);
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(-1, -1);
        setLayoutParams(layoutParams);
        addView(imageView);
        imageView.setLayoutParams(layoutParams2);
        // Added after imageView so the border is drawn on top.
        addView(borderView);
        borderView.setLayoutParams(layoutParams6);
        borderView.setScaleType(ImageView.ScaleType.FIT_XY);
        borderView.setTag("border_iv");
        initialRotation = getRotation();
        pulseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_anim);
        zoomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_zoom_out);
        zoomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_zoom_in);
        // Installs the drag listener with lockState 1, which is unlocked.
        touchEnabled = setTouchEnabled(true, 1);
    }

    /**
     * Changes only what is shown; the bitmap field that getComponentInfo saves is not updated.
     */
    public void setBitmap(Bitmap newBitmap) {
        try {
            imageView.setImageBitmap(newBitmap);
        } catch (Exception unused) {
        }
    }

    /**
     * The pulse plays only when the border goes from hidden to shown. Hiding also hides the
     * handles once setupHandles has set them.
     */
    public void setBorderVisibility(boolean visible) {


        borderVisible = visible;
        if (visible) {
            if (borderView.getVisibility() != VISIBLE) {
                borderView.setVisibility(VISIBLE);
                imageView.startAnimation(pulseAnimation);
            }
            return;
        }
        borderView.setVisibility(GONE);
        if (moveHandle != null && rotateHandle != null) {
            rotateHandle.setVisibility(GONE);
            moveHandle.setVisibility(GONE);
            scaleLayout.setVisibility(GONE);
        }
    }

    /**
     * ImageView.setColorFilter(int) uses SRC_ATOP, so the image takes the colour. imgColor is
     * stored only if the call did not throw.
     */
    public void setColor(int i) {
        try {
            imageView.setColorFilter(i);
            imgColor = i;
        } catch (Exception unused) {
        }
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }
    /**
     * Set in the constructor after init; used for asset loading and, as an Activity, for saving
     * raw bitmaps.
     */
    public Context appContext;

    /**
     * Restores a saved sticker in order: fields, image, opacity, rotation, tint, lock, layout,
     * then flip. The order matters: the image must be loaded before flipHorizontal can mirror it.
     * Any exception stops the steps that follow and is only printed.
     */
    public void setComponentInfo(ComponentInfo componentInfo) {

        try {
            stickerInfo = componentInfo;

            width = Math.round(componentInfo.getWidth());
            height = Math.round(componentInfo.getHeight());
            drawableId = componentInfo.getImagePath();
            Log.d("StickerView", "setComponentInfo: "+drawableId);
            initialRotation = componentInfo.getRotation();
            rotationAngle = componentInfo.getYRotation();
            // Loaded unmirrored: flipHorizontal below mirrors it once when flipState is 1.
            flipFactor = 0.0f;
            imgColor = componentInfo.getStcColor();
            opacity = componentInfo.getStcOpacity();
            lockState = componentInfo.getUnlocked();
            leftMargin = componentInfo.getLeftMargin();
            topMargin = componentInfo.getTopMargin();
            colorType = componentInfo.getColorType();
            hueProgress = componentInfo.getStcHue();
            bitmap = componentInfo.getBitmap();
            flipState = componentInfo.getHorizontalFlip();
            loadImage(drawableId, bitmap);
            setOpacity(opacity);
            setRotation(initialRotation);
            setColorType(colorType);

            // A null colour type throws here, which skips the lock, layout and flip steps.
            if (colorType.equals("white")) {
                setColor(imgColor);
            } else {
                setHueProg(hueProgress);
            }
            // Lock values other than 0, 1 and 2 leave the current touch listener as it is.
            if (lockState == 1) {
                setTouchEnabled(true, 1);

            } else if (lockState == 2) {
                setTouchEnabled(false, 2);

            } else if (lockState == 0) {
                setTouchEnabled(false, 0);

            }
            ((RelativeLayout.LayoutParams) this.getLayoutParams()).leftMargin = leftMargin;
            ((RelativeLayout.LayoutParams) this.getLayoutParams()).topMargin = topMargin;
            this.getLayoutParams().width = width;
            this.getLayoutParams().height = height;
            // The saved margin is taken back out of the saved x. posX 150 with leftMargin 50 gives
            // setX(100).
            setX(componentInfo.getPosX() + (((float) leftMargin) * -1.0f));
            setY(componentInfo.getPosY() + (((float) topMargin) * -1.0f));
            if(flipState==1){
                flipHorizontal();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress 0 and 100 are fixed ends: -1 is opaque white and -16777216 opaque black as ARGB
     * ints. Values in between come from ColorFilterUtils. The colour multiplies the image, so
     * white at 0 leaves a coloured sticker as drawn.
     */
    public void setHueProg(int i) {
        hueProgress = i;
        if (i == 0) {
            imageView.setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
        } else if (i == 100) {
            imageView.setColorFilter(-16777216, PorterDuff.Mode.MULTIPLY);
        } else {
            imageView.setColorFilter(ColorFilterUtils.colorFromProgress(i), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Maps percent to alpha: 100 gives 1.0, 50 gives 0.5. opacity is stored only if setAlpha did
     * not throw.
     */
    public void setOpacity(int i) {
        try {
            imageView.setAlpha(((float) i) / 100.0f);
            opacity = i;
        } catch (Exception unused) {
        }
    }

    /**
     * Only records the state; unlike setTouchEnabled, it leaves the touch listener as it is.
     */
    public void setUnlocked(int i) {
        lockState = i;
    }

    /**
     * Callbacks for the host. The three touch callbacks get this view from the handles and the
     * view from TouchGestureListener from body drags; onDelete comes from removeWithAnimation.
     */
    public interface StickerListener {
        void onDelete();

        void onTouchClick(View view);

        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);
    }
}
