/*
 * A draggable text sticker that sits on an editing canvas: a frame stacking a background image, an
 * outlined text view and a border image, plus a separate tool layout and handle layout that the
 * host supplies through setupHandles and that must be siblings in the same RelativeLayout parent.
 * Touches on the body go through a TouchGestureListener whose callbacks snapshot the tool and
 * handle layout params and re-run layoutTools on release. The rotate, move, resize and text-scale
 * handles each have their own touch path that writes the sticker's RelativeLayout params and keeps
 * the two overlay layouts centred on it. applyTextInfo and getTextInfo move the whole visual state
 * into and out of a TextInfo.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.mivevo.babypics.R;
import com.mivevo.babypics.model.TextInfo;

public class StickerTextView extends FrameLayout implements TouchGestureListener.TouchCallback {
    public Context hostContext;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public ImageView bgImageView;
    public float downX;
    public float downY;
    /**
     * Canvas bounds set through setMaxSize. layoutTools and layoutToolsMinSize recompute overlay
     * margins only when the tool layout is larger than these, and fitToTextView centres the
     * sticker within them. Both stay 0 until setMaxSize is called, so before that any positive
     * tool size counts as exceeding them.
     */
    public float maxHeight;
    public float maxWidth;
    public GestureDetector gestureDetector;
    public String fontName;
    public String textString;
    public String bgDrawable;
    public int viewWidth;
    public int viewHeight;
    /**
     * Lower limit for the width the resize and text-scale handles will apply, set to 12dp in init.
     * A drag that would make the width this value or smaller is ignored, so the view keeps its
     * last size.
     */
    public int minSize;
    public Animation scaleAnim;
    public float pivotX;
    public float pivotY;
    public float textRotation;
    /**
     * Rotation state for the rotate handle. startAngle and currentAngle are the angles in degrees
     * from the touch point to the sticker's centre. angleOffset is the rotation at touch-down
     * minus startAngle, so adding it to each new angle makes rotation change by the same amount
     * the finger turns around the centre.
     */
    public double angleOffset;
    public double startAngle;
    public double rotationAtDown;
    public double currentAngle;
    public OutlineTextView textView;
    public ImageView borderView;
    public boolean borderVisible;
    /**
     * Width and height of the sticker at the start of a resize, text-scale or text change. Each
     * new size is computed from these, not from the previous move event, so rounding errors do not
     * build up during a drag.
     */
    public int startWidth;
    public int startHeight;
    /**
     * 1 when touch handling is installed and 0 when setTouchEnabled(false) removed it. The value
     * round-trips through TextInfo, and applyTextInfo re-enables touch only when it is exactly 1.
     */
    public int unlocked;
    public TextInfo textInfo;
    public int textColor;
    public int shadowColor;
    public int shadowProgress;
    public int bgColor;
    /**
     * Both alphas are kept on a 0 to 100 scale and divided by 100 when applied to the view, so 50
     * gives an alpha of 0.5.
     */
    public int bgAlpha;
    public int textAlpha;
    public PointF tempPoint;
    /**
     * Snapshot of the tool layout's margins and size, taken on touch-down and before text changes.
     * layoutTools and the drag handlers shift the margins by half of the size change relative to
     * this snapshot, which keeps the overlay centred while it grows or shrinks.
     */
    public int toolLeftMargin;
    public int toolTopMargin;
    public int toolBottomMargin;
    public int toolRightMargin;
    public int toolWidth;
    public int toolHeight;
    /**
     * Margins of the sticker itself at the start of a resize, text-scale or text change, used the
     * same way as the tool snapshot: each side moves by half the size change.
     */
    public int startLeftMargin;
    public int startTopMargin;
    public int startBottomMargin;
    public int startRightMargin;
    /**
     * Asset name of the bitmap tiled over the text. An empty string means plain colour, and
     * setTextColor and clearTexture both reset it to empty.
     */
    public String textureShader;
    public int handleLeftMargin;
    public int handleTopMargin;
    public int handleBottomMargin;
    public int handleRightMargin;
    public int handleWidth;
    public int handleHeight;
    public boolean touchEnabled;
    public Animation zoomOutAnim;
    public Animation zoomInAnim;

    public LinearLayout toolLayout;
    public FrameLayout handleLayout;
    public FrameLayout resizeHandle;
    public FrameLayout textScaleHandle;
    public StickerListener listener;

    /**
     * The defaults are assigned before init because init reads textString and the rest of the
     * state it sets up. unlocked starts at 1 to match the touch listener that init installs.
     */
    public StickerTextView(Context context) {
        super(context);
        this.pivotX = 0.0f;
        this.pivotY = 0.0f;
        this.angleOffset = 0.0d;
        this.startAngle = 0.0d;
        this.rotationAtDown = 0.0d;
        this.currentAngle = 0.0d;
        this.borderVisible = false;
        this.unlocked = 1;
        this.tempPoint = new PointF();
        this.fontName = "Air Planet.ttf";
        this.textString = "";
        this.textColor = -16777216;
        this.textAlpha = 100;
        this.shadowProgress = 0;
        this.shadowColor = -1;
        this.bgColor = 0;
        this.bgAlpha = 255;
        this.bgDrawable = "0";
        this.maxWidth = 0.0f;
        this.maxHeight = 0.0f;
        this.touchEnabled = true;
        this.listener = null;
        this.gestureDetector = null;
        init(context);
    }

    /**
     * Runs after the size set by fitToTextView has been posted to the message queue, so
     * layoutTools reads the new layout params and shows the handles again.
     */
    private void relayoutAfterPost() {
        layoutTools(true);
    }

    /**
     * Sizes the sticker to the hidden measuring TextView from setNewText plus 30dp of horizontal
     * padding, then centres it within maxWidth by maxHeight. For example, with maxWidth 1000 and a
     * measured width of 300 plus 90 padding pixels, x becomes 500 minus 195, which is 305. The
     * measuring view is removed once its size has been read, and the tool overlays are relaid one
     * frame later.
     */
    private void fitToTextView(RelativeLayout.LayoutParams layoutParams, TextView textView) {
        layoutParams.width = textView.getWidth() + ImageUtils.dpToPx(this.hostContext, 30);
        layoutParams.height = textView.getHeight();
        setX((this.maxWidth / 2.0f) - ((textView.getWidth() + ImageUtils.dpToPx(this.hostContext, 30)) / 2.0f));
        setY((this.maxHeight / 2.0f) - (textView.getHeight() / 2.0f));
        removeView(textView);
        setLayoutParams(layoutParams);
        post(this::relayoutAfterPost);
    }

    /**
     * Host callbacks. Touch events from the body and from every handle are reported with the
     * sticker as the view, onDoubleTap comes from the gesture detector, and onDelete comes from
     * removeSelf after the sticker has left its parent.
     */
    public interface StickerListener {
        void onDoubleTap();

        void onDelete();

        void onTouchClick(View v);

        void onTouchDown(View v);

        void onTouchMove(View v);

        void onTouchUp(View v);
    }

    /**
     * Target of the 100ms delay in setText, giving the text layout time to settle before the tool
     * and handle layouts are recomputed with the handles shown.
     */
    private void relayoutDelayed() {
        layoutTools(true);
    }

    /**
     * The first value goes to the rotate and both size handles, and the second goes to rightIcon. The
     * border is forced visible in either case.
     */
    private void setHandlesVisibility(int visibility, int rightIconVisibility) {
        // The handle views exist only after setupHandles. Before then only the border is changed.
        if (rightIcon != null && leftIcon != null) {
            leftIcon.setVisibility(visibility);
            textScaleHandle.setVisibility(visibility);
            resizeHandle.setVisibility(visibility);
            rightIcon.setVisibility(rightIconVisibility);
        }
        if (borderView.getVisibility() == View.GONE) {
            borderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted from layoutTools to run after the new tool and handle params have been laid out. It
     * places the handle layout 13dp up and left of the sticker, which is half of its extra 26dp,
     * and the tool layout 40dp above it, which is half of its extra 80dp. It matches their
     * rotation and shows the handles after the 100ms delay.
     */
    private void syncToolsAndClamp(boolean showHandles, boolean isSmall, int newWidth, int newHeight) {
        this.toolLayout.setY(this.getY() - ImageUtils.dpToPx(this.hostContext, 40));
        this.handleLayout.setX(this.getX() - ImageUtils.dpToPx(this.hostContext, 13));
        this.handleLayout.setY(this.getY() - ImageUtils.dpToPx(this.hostContext, 13));
        this.toolLayout.setRotation(this.getRotation());
        this.handleLayout.setRotation(this.getRotation());
        if (showHandles) {
            // isSmall keeps rightIcon, the move handle, visible with the other handles. Otherwise
            // rightIcon is passed 8, which is View.GONE.
            if (isSmall) {
                this.setHandlesVisibleDelayed(0, 0);
            } else {
                this.setHandlesVisibleDelayed(0, 8);
            }
        }
        // When the overlay still exceeds the canvas bounds, the current tool params are
        // snapshotted and the layout pass is repeated through layoutToolsMinSize. That method
        // posts syncTools, which has no such check, so the chain stops after one extra pass.
        if (newWidth > maxWidth || newHeight > maxHeight) {
            this.captureToolLayout(showHandles);
        }

    }

    /**
     * Same placement and handle display as syncToolsAndClamp but without the bounds check. It is
     * the posted follow-up of layoutToolsMinSize.
     */
    private void syncTools(boolean showHandles, boolean isSmall) {
        this.toolLayout.setY(this.getY() - ImageUtils.dpToPx(this.hostContext, 40));
        this.handleLayout.setX(this.getX() - ImageUtils.dpToPx(this.hostContext, 13));
        this.handleLayout.setY(this.getY() - ImageUtils.dpToPx(this.hostContext, 13));
        this.toolLayout.setRotation(this.getRotation());
        this.handleLayout.setRotation(this.getRotation());
        if (showHandles) {
            if (isSmall) {
                this.setHandlesVisibleDelayed(0, 0);
            } else {
                this.setHandlesVisibleDelayed(0, 8);
            }
        }
    }

    /**
     * Rotates the sticker and both overlays around the sticker's on-screen centre while the rotate
     * handle is dragged. The handles are hidden during the drag and restored by layoutTools on
     * release.
     */
    private boolean onRotateTouch(LinearLayout toolLayout, FrameLayout handleLayout, View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (StickerTextView.this.listener != null) {
                    listener.onTouchDown(StickerTextView.this);
                }
                StickerTextView.this.hideHandles();
                // The pivot is taken from the global visible rect so it is in the same raw screen
                // coordinates as getRawX and getRawY.
                Rect frame = new Rect();
                StickerTextView.this.getGlobalVisibleRect(frame);
                StickerTextView.this.pivotX = frame.exactCenterX();
                StickerTextView.this.pivotY = frame.exactCenterY();
                StickerTextView.this.rotationAtDown = StickerTextView.this.getRotation();
                // atan2 of centre minus touch, converted to degrees, gives an angle in the range
                // minus 180 to 180. Only differences from this value matter, so the direction
                // convention cancels out.
                StickerTextView.this.startAngle = (double) 180 * Math.atan2(StickerTextView.this.pivotY - event.getRawY(), StickerTextView.this.pivotX - event.getRawX()) / Math.PI;
                // Example: rotation 10 at touch-down and a start angle of 90 give an offset of
                // minus 80. If the finger then reaches an angle of 120, the rotation becomes 40, a
                // turn of 30 degrees matching the finger's turn.
                StickerTextView.this.angleOffset = StickerTextView.this.rotationAtDown - StickerTextView.this.startAngle;
                return true;
            case MotionEvent.ACTION_MOVE:
                // currentAngle is assigned inside the expression, so the overlay rotations on the
                // next two lines use the same angle as the sticker.
                StickerTextView.this.setRotation((float) (StickerTextView.this.angleOffset + ((StickerTextView.this.currentAngle = (double) 180 * Math.atan2(StickerTextView.this.pivotY - event.getRawY(), StickerTextView.this.pivotX - event.getRawX()) / Math.PI))));
                toolLayout.setRotation((float) (StickerTextView.this.currentAngle + StickerTextView.this.angleOffset));
                handleLayout.setRotation((float) (StickerTextView.this.currentAngle + StickerTextView.this.angleOffset));
                StickerTextView.this.invalidate();
                StickerTextView.this.requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
                if (StickerTextView.this.listener != null) {
                    listener.onTouchUp(StickerTextView.this);
                }
                // Re-centres the overlays on the final rotated sticker and shows the handles
                // again.
                StickerTextView.this.layoutTools(true);
                return true;
            default:
                return true;
        }
    }

    /**
     * Scales the whole sticker proportionally while the resize handle is dragged. Only the part of
     * the drag along the sticker's rotated x axis counts, and the sticker, tool layout and handle
     * layout all grow around their own centres.
     */
    private boolean onResizeTouch(LinearLayout toolLayout, FrameLayout handleLayout, View view, MotionEvent event) {

        RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) StickerTextView.this.getLayoutParams();
        RelativeLayout.LayoutParams toolParams = (RelativeLayout.LayoutParams) toolLayout.getLayoutParams();
        RelativeLayout.LayoutParams handleParams = (RelativeLayout.LayoutParams) handleLayout.getLayoutParams();
        float rX = event.getRawX();
        float rY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (StickerTextView.this.listener != null) {
                    listener.onTouchDown(StickerTextView.this);
                }
                StickerTextView.this.hideHandles();
                // Raising both overlays keeps them above the sticker and any other stickers while
                // the size changes.
                handleLayout.bringToFront();
                toolLayout.bringToFront();
                StickerTextView.this.toolLeftMargin = toolParams.leftMargin;
                StickerTextView.this.toolTopMargin = toolParams.topMargin;
                StickerTextView.this.toolBottomMargin = toolParams.bottomMargin;
                StickerTextView.this.toolRightMargin = toolParams.rightMargin;
                StickerTextView.this.toolWidth = toolParams.width;
                StickerTextView.this.toolHeight = toolParams.height;
                StickerTextView.this.handleLeftMargin = handleParams.leftMargin;
                StickerTextView.this.handleTopMargin = handleParams.topMargin;
                StickerTextView.this.handleBottomMargin = handleParams.bottomMargin;
                StickerTextView.this.handleRightMargin = handleParams.rightMargin;
                StickerTextView.this.handleWidth = handleParams.width;
                StickerTextView.this.handleHeight = handleParams.height;
                // 1 is uniform auto-size in TextViewCompat, so the text is rescaled to fill the
                // new box as it grows. The text-scale handle turns this off instead.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(StickerTextView.this.textView, 1);
                StickerTextView.this.invalidate();
                StickerTextView.this.startWidth = StickerTextView.this.getWidth();
                StickerTextView.this.startHeight = StickerTextView.this.getHeight();
                StickerTextView.this.startLeftMargin = viewParams.leftMargin;
                StickerTextView.this.startTopMargin = viewParams.topMargin;
                StickerTextView.this.startBottomMargin = viewParams.bottomMargin;
                StickerTextView.this.startRightMargin = viewParams.rightMargin;
                StickerTextView.this.downX = rX;
                StickerTextView.this.downY = rY;

                return true;

            case MotionEvent.ACTION_MOVE:
                // Drag direction in degrees, moved into 0 to 360 so it can be compared directly
                // with getRotation.
                float dragAngle = (float) Math.toDegrees(Math.atan2(rY - StickerTextView.this.downY, rX - StickerTextView.this.downX));
                if (dragAngle < 0.0f) {
                    dragAngle += 360.0f;
                }
                float deltaX = rX - StickerTextView.this.downX;
                float deltaY = rY - StickerTextView.this.downY;
                // The drag length times the cosine of the angle between the drag direction and the
                // sticker's rotation. Example: at rotation 0, a drag of 30 right and 40 down has
                // length 50 and a cosine of 0.6, giving 30. Dragging against the rotated x axis
                // gives a negative value and shrinks the sticker.
                int projectedCateX = (int) (Math.sqrt((deltaX * deltaX) + (deltaY * deltaY)) * Math.cos(Math.toRadians(dragAngle - StickerTextView.this.getRotation())));
                // The new width is startWidth plus 1.5 × the projected drag. Example:
                // startWidth 300 and a projection of 40 give 360.
                int newWidth = StickerTextView.this.startWidth + ((int) (((float) projectedCateX) * 1.5f));
                // The height keeps the starting aspect ratio. For example, 300 by 150 resized to a
                // width of 360 gives a height of 180.
                int newHeight = Math.round(((float) newWidth) * (((float) StickerTextView.this.startHeight) / ((float) StickerTextView.this.startWidth)));
                if (newWidth > StickerTextView.this.minSize) {
                    viewParams.width = newWidth;
                    viewParams.height = newHeight;
                    StickerTextView.this.viewWidth = StickerTextView.this.getLayoutParams().width;
                    StickerTextView.this.viewHeight = StickerTextView.this.getLayoutParams().height;
                    // Each margin shifts by half of the growth so the centre stays fixed. A width
                    // increase of 60 moves the left and right margins in by 30.
                    viewParams.leftMargin = StickerTextView.this.startLeftMargin - (newWidth - StickerTextView.this.startWidth) / 2;
                    viewParams.topMargin = StickerTextView.this.startTopMargin - (newHeight - StickerTextView.this.startHeight) / 2;
                    viewParams.rightMargin = StickerTextView.this.startRightMargin - (newWidth - StickerTextView.this.startWidth) / 2;
                    viewParams.bottomMargin = StickerTextView.this.startBottomMargin - (newHeight - StickerTextView.this.startHeight) / 2;
                    // The tool layout is at least 60dp wide and 80dp taller than the sticker. The
                    // handle layout is 26dp larger in both directions, which gives a 13dp border
                    // where the corner handles sit.
                    int toolWidth = Math.max(newWidth, ImageUtils.dpToPx(StickerTextView.this.hostContext, 60));
                    int toolHeight = viewParams.height + ImageUtils.dpToPx(StickerTextView.this.hostContext, 80);
                    toolParams.width = toolWidth;
                    toolParams.height = toolHeight;
                    toolParams.leftMargin = StickerTextView.this.toolLeftMargin - (toolWidth - StickerTextView.this.toolWidth) / 2;
                    toolParams.topMargin = StickerTextView.this.toolTopMargin - (toolHeight - StickerTextView.this.toolHeight) / 2;
                    toolParams.rightMargin = StickerTextView.this.toolRightMargin - (toolWidth - StickerTextView.this.toolWidth) / 2;
                    toolParams.bottomMargin = StickerTextView.this.toolBottomMargin - (toolHeight - StickerTextView.this.toolHeight) / 2;
                    handleParams.width = viewParams.width + ImageUtils.dpToPx(StickerTextView.this.hostContext, 26);
                    handleParams.height = viewParams.height + ImageUtils.dpToPx(StickerTextView.this.hostContext, 26);
                    handleParams.leftMargin = StickerTextView.this.handleLeftMargin - ((viewParams.width + ImageUtils.dpToPx(StickerTextView.this.hostContext, 26)) - StickerTextView.this.handleWidth) / 2;
                    handleParams.topMargin = StickerTextView.this.handleTopMargin - ((viewParams.height + ImageUtils.dpToPx(StickerTextView.this.hostContext, 26)) - StickerTextView.this.handleHeight) / 2;
                    handleParams.rightMargin = StickerTextView.this.handleRightMargin - ((viewParams.width + ImageUtils.dpToPx(StickerTextView.this.hostContext, 26)) - StickerTextView.this.handleWidth) / 2;
                    handleParams.bottomMargin = StickerTextView.this.handleBottomMargin - ((viewParams.height + ImageUtils.dpToPx(StickerTextView.this.hostContext, 26)) - StickerTextView.this.handleHeight) / 2;
                    setLayoutParams(viewParams);
                    toolLayout.setLayoutParams(toolParams);
                    handleLayout.setLayoutParams(handleParams);
                }
                // A background image is rescaled to the new viewWidth and viewHeight on every
                // move. "0" is the value that means no image.
                if (!StickerTextView.this.bgDrawable.equals("0")) {
                    StickerTextView.this.viewWidth = StickerTextView.this.getLayoutParams().width;
                    StickerTextView.this.viewHeight = StickerTextView.this.getLayoutParams().height;
                    StickerTextView.this.setBgDrawable(StickerTextView.this.bgDrawable);
                }
                return true;

            case MotionEvent.ACTION_UP:
                if (StickerTextView.this.listener != null) {
                    listener.onTouchUp(StickerTextView.this);
                }

                // Below 60dp in either direction the move handle, rightIcon, stays visible.
                // Otherwise it is hidden after the delayed show.
                boolean belowMin = (StickerTextView.this.getLayoutParams().width < ImageUtils.dpToPx(hostContext, 60)) ||
                        (StickerTextView.this.getLayoutParams().height < ImageUtils.dpToPx(hostContext, 60));
                if (belowMin) {
                    setHandlesVisibleDelayed(0, 0);
                } else {
                    setHandlesVisibleDelayed(0, 8);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Changes the sticker's width while the text-scale handle is dragged, keeping the current font
     * size. The text rewraps, and the height follows the text layout's height instead of the
     * aspect ratio.
     */
    private boolean onTextScaleTouch(LinearLayout toolLayout, FrameLayout handleLayout, View view, MotionEvent event) {
        int x2 = (int) event.getRawX();
        int y2 = (int) event.getRawY();
        int newWidth;
        RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) StickerTextView.this.getLayoutParams();
        RelativeLayout.LayoutParams toolParams = (RelativeLayout.LayoutParams) toolLayout.getLayoutParams();
        RelativeLayout.LayoutParams handleParams = (RelativeLayout.LayoutParams) handleLayout.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (StickerTextView.this.listener != null) {
                    listener.onTouchDown(StickerTextView.this);
                }
                StickerTextView.this.hideHandles();
                handleLayout.bringToFront();
                toolLayout.bringToFront();

                StickerTextView.this.toolLeftMargin = toolParams.leftMargin;
                StickerTextView.this.toolTopMargin = toolParams.topMargin;
                StickerTextView.this.toolBottomMargin = toolParams.bottomMargin;
                StickerTextView.this.toolRightMargin = toolParams.rightMargin;
                StickerTextView.this.toolWidth = toolParams.width;
                StickerTextView.this.toolHeight = toolParams.height;
                StickerTextView.this.handleLeftMargin = handleParams.leftMargin;
                StickerTextView.this.handleTopMargin = handleParams.topMargin;
                StickerTextView.this.handleBottomMargin = handleParams.bottomMargin;
                StickerTextView.this.handleRightMargin = handleParams.rightMargin;
                StickerTextView.this.handleWidth = handleParams.width;
                StickerTextView.this.handleHeight = handleParams.height;
                // The current pixel size is read before auto-size is turned off (0 is none) and
                // then set back in pixels (unit 0), so the text keeps its size instead of
                // returning to a default.
                float textSize = StickerTextView.this.textView.getTextSize();
                TextViewCompat.setAutoSizeTextTypeWithDefaults(StickerTextView.this.textView, 0);
                StickerTextView.this.textView.setTextSize(0, textSize);
                StickerTextView.this.downX = (float) x2;
                StickerTextView.this.downY = (float) y2;
                StickerTextView.this.startWidth = StickerTextView.this.getWidth();
                StickerTextView.this.startHeight = StickerTextView.this.getHeight();
                StickerTextView.this.startLeftMargin = viewParams.leftMargin;
                StickerTextView.this.startTopMargin = viewParams.topMargin;
                StickerTextView.this.startBottomMargin = viewParams.bottomMargin;
                StickerTextView.this.startRightMargin = viewParams.rightMargin;
                return true;
            case MotionEvent.ACTION_MOVE:
                double atan2 = Math.atan2(y2 - StickerTextView.this.downY, x2 - StickerTextView.this.downX);
                float dragAngle = (float) Math.toDegrees(atan2);
                if (dragAngle < 0.0f) {
                    dragAngle += 360.0f;
                }
                // deltaX is cast to int, but the projection works the same way as in the resize
                // handle.
                int deltaX = (int) (x2 - StickerTextView.this.downX);
                float deltaY = y2 - StickerTextView.this.downY;
                int projectedLength = (int) (Math.sqrt((deltaX * deltaX) + (deltaY * deltaY)) * Math.cos(Math.toRadians(dragAngle - StickerTextView.this.getRotation())));
                // This works out to startWidth plus the projection, with no 1.5 factor. For
                // example, a start width of 300 and a projection of 40 give 340.
                newWidth = Math.round((float) (projectedLength * 2 + StickerTextView.this.startWidth) - projectedLength);
                if (newWidth > StickerTextView.this.minSize) {
                    // The height comes from the text layout as it is during this move, so it can
                    // lag one event behind the width set here.
                    Layout text = StickerTextView.this.textView.getLayout();

                    viewParams.width = newWidth;
                    viewParams.height = text.getHeight();
                    viewParams.topMargin = StickerTextView.this.startTopMargin - (text.getHeight() - StickerTextView.this.startHeight) / 2;
                    viewParams.bottomMargin = StickerTextView.this.startBottomMargin - (text.getHeight() - StickerTextView.this.startHeight) / 2;
                    viewParams.leftMargin = StickerTextView.this.startLeftMargin - (newWidth - StickerTextView.this.startWidth) / 2;
                    viewParams.rightMargin = StickerTextView.this.startRightMargin - (newWidth - StickerTextView.this.startWidth) / 2;
                    // From this line newWidth is the tool layout's width: at least 60dp, while the
                    // sticker keeps the unclamped width already stored in viewParams.
                    newWidth = Math.max(newWidth, ImageUtils.dpToPx(hostContext, 60));
                    int viewHeight = viewParams.height + ImageUtils.dpToPx(hostContext, 80);
                    toolParams.width = newWidth;
                    toolParams.height = viewHeight;
                    toolParams.leftMargin = StickerTextView.this.toolLeftMargin - (newWidth - StickerTextView.this.toolWidth) / 2;
                    toolParams.topMargin = StickerTextView.this.toolTopMargin - (viewHeight - StickerTextView.this.toolHeight) / 2;
                    toolParams.rightMargin = StickerTextView.this.toolRightMargin - (newWidth - StickerTextView.this.toolWidth) / 2;
                    toolParams.bottomMargin = StickerTextView.this.toolBottomMargin - (viewHeight - StickerTextView.this.toolHeight) / 2;
                    handleParams.width = viewParams.width + ImageUtils.dpToPx(hostContext, 26);
                    handleParams.height = viewParams.height + ImageUtils.dpToPx(hostContext, 26);
                    handleParams.leftMargin = StickerTextView.this.handleLeftMargin - ((viewParams.width + ImageUtils.dpToPx(hostContext, 26)) - StickerTextView.this.handleWidth) / 2;
                    handleParams.topMargin = StickerTextView.this.handleTopMargin - ((viewParams.height + ImageUtils.dpToPx(hostContext, 26)) - StickerTextView.this.handleHeight) / 2;
                    handleParams.rightMargin = StickerTextView.this.handleRightMargin - ((viewParams.width + ImageUtils.dpToPx(hostContext, 26)) - StickerTextView.this.handleWidth) / 2;
                    handleParams.bottomMargin = StickerTextView.this.handleBottomMargin - ((viewParams.height + ImageUtils.dpToPx(hostContext, 26)) - StickerTextView.this.handleHeight) / 2;
                    setLayoutParams(viewParams);
                    toolLayout.setLayoutParams(toolParams);
                    handleLayout.setLayoutParams(handleParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (StickerTextView.this.listener != null) {
                    listener.onTouchUp(StickerTextView.this);
                }
                boolean belowMin = (StickerTextView.this.getLayoutParams().width < ImageUtils.dpToPx(hostContext, 60)) ||
                        (StickerTextView.this.getLayoutParams().height < ImageUtils.dpToPx(hostContext, 60));
                if (belowMin) {
                    setHandlesVisibleDelayed(0, 0);
                } else {
                    setHandlesVisibleDelayed(0, 8);
                }
                return true;
        }
        return true;
    }

    /**
     * Takes a fresh snapshot of the tool layout's margins and size and then relays the overlays
     * against it. It is called from syncToolsAndClamp when the overlay is larger than the canvas
     * bounds.
     */
    public void captureToolLayout(boolean showHandles) {
        RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) toolLayout.getLayoutParams();
        this.toolLeftMargin = viewParams.leftMargin;
        this.toolTopMargin = viewParams.topMargin;
        this.toolBottomMargin = viewParams.bottomMargin;
        this.toolRightMargin = viewParams.rightMargin;
        this.toolWidth = viewParams.width;
        this.toolHeight = viewParams.height;

        this.layoutToolsMinSize(showHandles);
    }

    /**
     * "0" marks no background image and colour 0 is transparent, so both the drawable and the
     * colour background are cleared.
     */
    public void resetBackground() {
        bgDrawable = "0";
        bgColor = 0;
        bgImageView.setImageBitmap(null);
        bgImageView.setBackgroundColor(0);
    }

    /**
     * When enabled, a new TouchGestureListener is built around the existing gestureDetector, so
     * initGestureDetector must run first. The return value is the flag itself and is stored in
     * touchEnabled by init.
     */
    public boolean setTouchEnabled(boolean isEnable) {
        if (isEnable) {
            unlocked = 1;
            TouchGestureListener touchListener = new TouchGestureListener();
            touchListener.setEnabled(true);
            touchListener.setCallback(this);
            touchListener.setGestureDetector(gestureDetector);
            setOnTouchListener(touchListener);
            return true;
        } else {
            unlocked = 0;
            setOnTouchListener(null);
            return false;
        }
    }

    /**
     * Stores the canvas bounds. Nothing is relaid here, so the next layoutTools or setNewText call
     * applies them.
     */
    public void setMaxSize(float maxWidth, float maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public StickerTextView withListener(StickerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Also empties textureShader, so getTextInfo and applyTextInfo treat the sticker as plain
     * colour afterwards.
     */
    public void clearTexture() {
        this.textureShader = "";
        this.textView.getPaint().setShader(null);
        this.textView.invalidate();
    }

    /**
     * Updates both the shown text and textString, which getTextInfo saves. isAnim plays the
     * zoom-out animation on the text view.
     */
    public void setTextAnimated(String text, boolean isAnim) {
        this.textView.setText(text);
        this.textString = text;

        if (isAnim) {
            this.textView.startAnimation(this.zoomOutAnim);
        }
    }

    /**
     * Restores a sticker from a TextInfo: position, font, alpha, shadow, background, rotation,
     * colour or texture, text, auto-size, size and touch state. Later steps depend on earlier
     * ones, for example the background bitmap is scaled to the viewWidth and viewHeight taken from
     * the TextInfo first.
     */
    public void applyTextInfo(TextInfo textInfo, boolean isAnim) {
        this.textInfo = textInfo;
        this.viewWidth = textInfo.getWidth();
        this.viewHeight = textInfo.getHeight();
        this.textString = textInfo.getText();
        this.fontName = textInfo.getFontName();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // stops the restore at this point.
        this.textColor = Color.parseColor(textInfo.getTextColor());
        this.textAlpha = textInfo.getTextAlpha();
        this.shadowColor = Color.parseColor(textInfo.getShadowColor());
        this.shadowProgress = textInfo.getShadowProgress();
        this.bgColor = textInfo.getBackgroundColor();
        this.bgDrawable = textInfo.getBackgroundImage();
        this.bgAlpha = textInfo.getBackgroundAlpha();
        this.textRotation = textInfo.getRotation();
        this.unlocked = textInfo.getIsUnlocked();
        this.textureShader = textInfo.getTextureText();
        // When isAnim is false the text is set here with the zoom-out animation. In both cases the
        // text is set again without animation further down.
        if (!isAnim) {
            setTextAnimated(this.textString, true);
        }
        setX(textInfo.getPosX());
        setY(textInfo.getPosY());
        setTextFont(this.fontName);
        setTextAlpha(this.textAlpha);
        setTextShadowColor(this.shadowColor);
        setTextShadowProg(this.shadowProgress);
        // A non-zero colour and a drawable other than "0" are applied in turn. setBgDrawable
        // resets bgColor to 0, so when both are present the drawable takes over.
        if (this.bgColor != 0) {
            setBgColor(this.bgColor);
        } else {
            bgImageView.setBackgroundColor(0);
        }
        if (!this.bgDrawable.equals("0")) {
            setBgDrawable(this.bgDrawable);
        } else {
            bgImageView.setImageBitmap(null);
        }
        setBgAlpha(this.bgAlpha);
        setRotation(this.textRotation);
        // setTextColor would clear textureShader, so the colour is set directly on the text view
        // here before the texture is applied over it.
        if (this.textureShader != null && !this.textureShader.equals("")) {
            this.textView.getPaint().setShader(null);
            this.textView.invalidate();
            this.textView.setTextColor(this.textColor);
            setTextureShader(this.textureShader);
        } else {
            setTextColor(this.textColor);
        }
        this.textView.setText(this.textString);
        this.textView.setGravity(Gravity.CENTER);
        // Uniform auto-size from 1 pixel up to 1000dp in steps of 2 pixels. The final 0 is the
        // pixel unit, so the text scales to fit the restored size.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.textView, 1, ImageUtils.dpToPx(this.hostContext, 1000), 2, 0);
        this.textView.setIncludeFontPadding(false);
        // The restored size is written straight into the existing layout params, and
        // postInvalidate schedules the redraw.
        getLayoutParams().width = this.viewWidth;
        getLayoutParams().height = this.viewHeight;
        this.postInvalidate();
        boolean isChecked = true;
        if (this.unlocked != 1) {
            isChecked = false;
        }
        setTouchEnabled(isChecked);

    }

    /**
     * Delays the handle display by 100ms on a Handler created on the calling thread, which
     * therefore needs a Looper. This lets the layout changes made just before it settle.
     */
    public void setHandlesVisibleDelayed(final int visibility, final int rightIconVisibility) {
        new Handler().postDelayed(() -> setHandlesVisibility(visibility, rightIconVisibility), 100);
    }

    /**
     * The drag on the body is about to move the sticker, so the current tool and handle params are
     * snapshotted as the base for layoutTools on release. Handles are hidden only if the sticker
     * is currently selected, meaning the border is visible.
     */
    @Override
    public void onTouchDown(View view) {
        if (this.listener != null) {
            this.listener.onTouchDown(view);
        }
        this.handleLayout.bringToFront();
        this.toolLayout.bringToFront();
        RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) toolLayout.getLayoutParams();
        this.toolLeftMargin = viewParams.leftMargin;
        this.toolTopMargin = viewParams.topMargin;
        this.toolBottomMargin = viewParams.bottomMargin;
        this.toolRightMargin = viewParams.rightMargin;
        this.toolWidth = viewParams.width;
        this.toolHeight = viewParams.height;
        RelativeLayout.LayoutParams handleParams = (RelativeLayout.LayoutParams) handleLayout.getLayoutParams();
        this.handleLeftMargin = handleParams.leftMargin;
        this.handleTopMargin = handleParams.topMargin;
        this.handleBottomMargin = handleParams.bottomMargin;
        this.handleRightMargin = handleParams.rightMargin;
        this.handleWidth = handleParams.width;
        this.handleHeight = handleParams.height;
        if (borderView.getVisibility() == View.VISIBLE) {
            hideHandles();
        }
    }

    /**
     * Relays the overlays with handles shown only when a host listener is set.
     */
    @Override
    public void onTouchClick(View view) {
        if (this.listener != null) {
            this.listener.onTouchClick(view);
            layoutTools(true);
        }
    }

    /**
     * Handles are shown again only if the border is not GONE, so an unselected sticker stays
     * without handles after being dragged.
     */
    @Override
    public void onTouchUp(View view) {
        if (this.listener != null) {
            this.listener.onTouchUp(view);
        }
        layoutTools(borderView.getVisibility() != View.GONE);
    }

    @Override
    public void onTouchMove(View view) {
        if (this.listener != null) {
            this.listener.onTouchMove(view);
        }
    }

    /**
     * Hides the four handle views but leaves the border visible, so the sticker still looks
     * selected while a handle or the body is being dragged.
     */
    public void hideHandles() {
        if ((rightIcon != null) && (leftIcon != null)) {
            leftIcon.setVisibility(View.GONE);
            textScaleHandle.setVisibility(View.GONE);
            resizeHandle.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
        }
        if (borderView.getVisibility() == View.GONE) {
            borderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resizes the tool and handle overlays from the sticker's current layout params and then posts
     * syncToolsAndClamp to place them. The tool layout is the sticker width clamped to at least
     * 60dp and its measured height plus 80dp. The handle layout is the sticker size plus 26dp.
     */
    public void layoutTools(boolean showHandles) {
        RelativeLayout.LayoutParams toolParam = (RelativeLayout.LayoutParams) this.toolLayout.getLayoutParams();
        RelativeLayout.LayoutParams handleParam = (RelativeLayout.LayoutParams) this.handleLayout.getLayoutParams();
        int newWidth = this.getLayoutParams().width;
        if (this.getLayoutParams().width < ImageUtils.dpToPx(this.hostContext, 60)) {
            newWidth = ImageUtils.dpToPx(this.hostContext, 60);
        }
        handleParam.width = (this.getLayoutParams().width + ImageUtils.dpToPx(this.hostContext, 26));
        handleParam.height = (this.getLayoutParams().height + ImageUtils.dpToPx(this.hostContext, 26));
        // After the negation on the next lines, isSmall is true when the view is under 60dp in
        // either dimension. That is the case where rightIcon is shown and the wider tool layout is
        // centered over the view.
        boolean isSmall = (this.getLayoutParams().width >= ImageUtils.dpToPx(this.hostContext, 60)) && (this.getLayoutParams().height >= ImageUtils.dpToPx(this.hostContext, 60));
        int newHeight = this.getHeight() + ImageUtils.dpToPx(this.hostContext, 80);
        isSmall = !isSmall;
        toolParam.width = (newWidth);
        toolParam.height = (newHeight);
        // Margins are recentred against the last snapshot only when the tool layout exceeds the
        // canvas bounds. Otherwise the margins stay as they are and only the width, height and x
        // position change.
        if ((newWidth > this.maxWidth) || (newHeight > this.maxHeight)) {
            toolParam.leftMargin = (this.toolLeftMargin - (newWidth - this.toolWidth) / 2);
            toolParam.topMargin = (this.toolTopMargin - (newHeight - this.toolHeight) / 2);
            toolParam.rightMargin = (this.toolRightMargin - (newWidth - this.toolWidth) / 2);
            toolParam.bottomMargin = (this.toolBottomMargin - (newHeight - this.toolHeight) / 2);
            handleParam.leftMargin = (this.handleLeftMargin - (this.getLayoutParams().width + ImageUtils.dpToPx(this.hostContext, 26) - this.handleWidth) / 2);
            handleParam.topMargin = (this.handleTopMargin - (this.getLayoutParams().height + ImageUtils.dpToPx(this.hostContext, 26) - this.handleHeight) / 2);
            handleParam.rightMargin = (this.handleRightMargin - (this.getLayoutParams().width + ImageUtils.dpToPx(this.hostContext, 26) - this.handleWidth) / 2);
            handleParam.bottomMargin = (this.handleBottomMargin - (this.getLayoutParams().height + ImageUtils.dpToPx(this.hostContext, 26) - this.handleHeight) / 2);
        }
        this.toolLayout.setLayoutParams(toolParam);
        this.toolLayout.requestLayout();
        this.toolLayout.invalidate();
        this.handleLayout.setLayoutParams(handleParam);
        this.handleLayout.requestLayout();
        this.handleLayout.invalidate();
        // A small sticker gets a 60dp tool layout wider than itself, so the layout is shifted left
        // by half the difference. For example, a 100px sticker at x 500 with a 160px tool layout
        // puts the tool layout at x 470.
        if (isSmall) {
            this.toolLayout.setX(this.getX() - (newWidth - this.getWidth()) / 2.0f);
        } else {
            this.toolLayout.setX(this.getX());
        }
        int finalWidth = newWidth;
        boolean finalBoolean = isSmall;
        // Captured copies are used because the lambda needs effectively final values. The post
        // runs after the params set above have been laid out, so getX and getY read the updated
        // position.
        handleLayout.post(() -> {
            this.syncToolsAndClamp(showHandles, finalBoolean, finalWidth, newHeight);
        });
    }

    /**
     * The same sizing as layoutTools, run after captureToolLayout has refreshed the snapshot. It
     * follows up with syncTools, which never calls captureToolLayout again.
     */
    public void layoutToolsMinSize(boolean showHandles) {
        RelativeLayout.LayoutParams toolParams = (RelativeLayout.LayoutParams) toolLayout.getLayoutParams();
        RelativeLayout.LayoutParams handleParams = (RelativeLayout.LayoutParams) handleLayout.getLayoutParams();

        int newWidth = getLayoutParams().width < ImageUtils.dpToPx(hostContext, 60)
                ? ImageUtils.dpToPx(hostContext, 60)
                : getLayoutParams().width;

        int newHeight = getHeight() + ImageUtils.dpToPx(hostContext, 80);

        handleParams.width = getLayoutParams().width + ImageUtils.dpToPx(hostContext, 26);
        handleParams.height = getLayoutParams().height + ImageUtils.dpToPx(hostContext, 26);

        boolean isSmall = (this.getLayoutParams().width >= ImageUtils.dpToPx(this.hostContext, 60)) && (this.getLayoutParams().height >= ImageUtils.dpToPx(this.hostContext, 60));
        isSmall = !isSmall;

        toolParams.width = newWidth;
        toolParams.height = newHeight;

        if (newWidth > maxWidth || newHeight > maxHeight) {
            toolParams.leftMargin = toolLeftMargin - (newWidth - toolWidth) / 2;
            toolParams.topMargin = toolTopMargin - (newHeight - toolHeight) / 2;
            toolParams.rightMargin = toolRightMargin - (newWidth - toolWidth) / 2;
            toolParams.bottomMargin = toolBottomMargin - (newHeight - toolHeight) / 2;

            handleParams.leftMargin = handleLeftMargin - (getLayoutParams().width + ImageUtils.dpToPx(hostContext, 26) - handleWidth) / 2;
            handleParams.topMargin = handleTopMargin - (getLayoutParams().height + ImageUtils.dpToPx(hostContext, 26) - handleHeight) / 2;
            handleParams.rightMargin = handleRightMargin - (getLayoutParams().width + ImageUtils.dpToPx(hostContext, 26) - handleWidth) / 2;
            handleParams.bottomMargin = handleBottomMargin - (getLayoutParams().height + ImageUtils.dpToPx(hostContext, 26) - handleHeight) / 2;
        }

        toolLayout.setLayoutParams(toolParams);
        toolLayout.requestLayout();
        toolLayout.invalidate();

        handleLayout.setLayoutParams(handleParams);
        handleLayout.requestLayout();
        handleLayout.invalidate();

        if (isSmall) {
            toolLayout.setX(getX() - (newWidth - getWidth()) / 2f);
        } else {
            toolLayout.setX(getX());
        }

        boolean finalBoolean = isSmall;
        handleLayout.post(() -> syncTools(showHandles, finalBoolean));
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public String getFontName() {
        return fontName;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowProgress() {
        return shadowProgress;
    }

    public String getText() {
        return textView.getText().toString();
    }

    /**
     * Drops the alpha byte and formats the RGB part as six uppercase hex digits. For example,
     * 0xFF12AB34 becomes "#12AB34". Text alpha is stored separately in textAlpha.
     */
    public String getTextColor() {
        int color = textColor & 0xFFFFFF;
        return String.format("#%06X", color);
    }

    /**
     * The reverse of applyTextInfo. Size is taken from the measured width and height rather than
     * the layout params, colours are saved as "#RRGGBB" strings that Color.parseColor reads back,
     * and rotation comes from the view itself.
     */
    public TextInfo getTextInfo() {
        TextInfo viewInfo = new TextInfo();
        viewInfo.setPosX(getX());
        viewInfo.setPosY(getY());
        viewInfo.setWidth(getWidth());
        viewInfo.setHeight(getHeight());
        viewInfo.setText(textString);
        viewInfo.setFontName(fontName);
        int color = textColor & 0xFFFFFF;
        viewInfo.setTextColor(String.format("#%06X", color));
        viewInfo.setTextAlpha(textAlpha);
        int color2 = shadowColor & 0xFFFFFF;
        viewInfo.setShadowColor(String.format("#%06X", color2));
        viewInfo.setShadowProgress(shadowProgress);
        viewInfo.setBackgroundColor(bgColor);
        viewInfo.setBackgroundImage(bgDrawable);
        viewInfo.setBackgroundAlpha(bgAlpha);
        viewInfo.setRotation(getRotation());
        viewInfo.setIsUnlocked(unlocked);
        viewInfo.setTextureText(textureShader);
        return viewInfo;
    }

    public int getTextAlpha() {
        return this.textAlpha;
    }

    public int getBgAlpha() {
        return this.bgAlpha;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public String getTextureShader() {
        return this.textureShader;
    }

    /**
     * Connects the host's overlay views to this sticker and installs the touch handling for the
     * rotate (leftHandle), move (rightHandle), resize and text-scale handles. Each handle listener
     * closes over the passed layouts, and the sticker's own methods use the fields set here.
     * Anything that touches toolLayout or handleLayout, such as setText, setNewText or
     * layoutTools, therefore requires this call first.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupHandles(LinearLayout toolLayout, FrameLayout handleLayout, FrameLayout resizeHandle, FrameLayout textScaleHandle, ImageView leftHandle, ImageView rightHandle, boolean rotationEnabled) {
        this.toolLayout = toolLayout;
        this.handleLayout = handleLayout;
        this.resizeHandle = resizeHandle;
        this.textScaleHandle = textScaleHandle;
        this.leftIcon = leftHandle;
        this.rightIcon = rightHandle;

        boolean sizeAllowed = (getLayoutParams().width >= ImageUtils.dpToPx(hostContext, 60)) &&
                (getLayoutParams().height >= ImageUtils.dpToPx(hostContext, 60));
        // the move handle is only shown while the view is smaller than the minimum size
        if (sizeAllowed) {
            rightHandle.setVisibility(View.GONE);
        }

        // When rotationEnabled is set, the overlays start at the sticker's current rotation so a
        // restored rotated sticker lines up with its handles.
        if (rotationEnabled) {
            toolLayout.setRotation(getRotation());
            handleLayout.setRotation(getRotation());
        }

        leftHandle.setOnTouchListener((v, ev) -> onRotateTouch(toolLayout, handleLayout, v, ev));

        // Drags the sticker and both overlays together. Each keeps the offset between its position
        // and the touch point measured on touch-down, so all three move by the same amount as the
        // finger.
        rightHandle.setOnTouchListener(new OnTouchListener() {
            private float dX, dY, lX, lY, hX, hY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (listener != null) {
                            listener.onTouchDown(StickerTextView.this);
                        }
                        hideHandles();

                        // Example: a sticker at x 100 touched at raw x 400 stores -300. Moving the
                        // finger to 450 places the sticker at 150.
                        dX = getX() - event.getRawX();
                        dY = getY() - event.getRawY();
                        lX = toolLayout.getX() - event.getRawX();
                        lY = toolLayout.getY() - event.getRawY();
                        hX = handleLayout.getX() - event.getRawX();
                        hY = handleLayout.getY() - event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        float newX = event.getRawX() + dX;
                        float newY = event.getRawY() + dY;
                        setX(newX);
                        setY(newY);

                        toolLayout.setX(event.getRawX() + lX);
                        toolLayout.setY(event.getRawY() + lY);

                        handleLayout.setX(event.getRawX() + hX);
                        handleLayout.setY(event.getRawY() + hY);
                        return true;

                    case MotionEvent.ACTION_UP:
                        if (listener != null) {
                            listener.onTouchUp(StickerTextView.this);
                        }
                        layoutTools(true);
                        return true;

                    default:
                        return true;
                }
            }
        });

        // The resize and text-scale handles share the same snapshot fields. Each handler refreshes
        // them on its own ACTION_DOWN.
        resizeHandle.setOnTouchListener((v, e) -> onResizeTouch(toolLayout, handleLayout, v, e));
        textScaleHandle.setOnTouchListener((v, e) -> onTextScaleTouch(toolLayout, handleLayout, v, e));
    }

    /**
     * The nudge methods move the sticker by one pixel and leave the tool and handle overlays where
     * they are.
     */
    public void nudgeLeft() {
        setX(getX() - 1f);
    }

    public void nudgeUp() {
        setY(getY() - 1f);
    }

    /**
     * Removes the sticker from its parent, tells the host, then hides the border and handles. The
     * overlays remain in the parent.
     */
    public void removeSelf() {
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) {
            listener.onDelete();
        }
        setBorderVisibility(false);

    }

    public void nudgeRight() {
        setX(getX() + 1f);
    }

    public void nudgeDown() {
        setY(getY() + 1f);
    }

    /**
     * Creates and stacks the three children, sets the default 200dp size and 12dp minimum, loads
     * the three animations, and turns on touch handling. It runs from the constructor before any
     * host has attached handles.
     */
    @SuppressLint({"RestrictedApi","ClickableViewAccessibility"})
    public void init(Context context) {
        this.hostContext = context;
        this.textView = new OutlineTextView(this.hostContext);
        this.borderView = new ImageView(this.hostContext);
        this.bgImageView = new ImageView(this.hostContext);
        this.minSize = ImageUtils.dpToPx(this.hostContext, 12);
        this.viewWidth = ImageUtils.dpToPx(this.hostContext, 200);
        this.viewHeight = ImageUtils.dpToPx(this.hostContext, 200);
        this.borderView.setImageResource(R.drawable.border);
        this.bgImageView.setImageResource(0);
        // These are FrameLayout params. The handle code later casts the sticker's params to
        // RelativeLayout.LayoutParams, which holds only once a RelativeLayout parent has supplied
        // its own params.
        setLayoutParams(new LayoutParams(this.viewWidth, this.viewHeight));
        LayoutParams bgParams = new LayoutParams(-1, -1);
        this.bgImageView.setLayoutParams(bgParams);
        this.bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Children are added in drawing order: background image at the bottom, then text, then the
        // border on top. All three fill the frame (-1 is MATCH_PARENT).
        addView(this.bgImageView);
        LayoutParams params = new LayoutParams(-1, -1);
        params.setMargins(0, 0, 0, 0);
        this.textView.setLayoutParams(params);
        addView(this.textView);
        LayoutParams meparams = new LayoutParams(-1, -1);
        this.borderView.setLayoutParams(meparams);
        addView(this.borderView);
        this.borderView.setTag("border_iv");
        this.textView.setText(this.textString);
        this.textView.setGravity(Gravity.CENTER);
        this.textView.setIncludeFontPadding(false);
        this.textRotation = getRotation();
        this.scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_anim);
        this.zoomOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_zoom_out);
        this.zoomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_zoom_in);
        // The gesture detector must exist before setTouchEnabled builds the touch listener around
        // it.
        initGestureDetector();
        touchEnabled = setTouchEnabled(true);
    }

    /**
     * onDown returns true so the detector keeps receiving the gesture and can recognise a double
     * tap, which is passed on to the host.
     */
    public final void initGestureDetector() {
        gestureDetector = new GestureDetector(hostContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }
        });
    }

    public int getUnlocked() {
        return unlocked;
    }

    /**
     * Stores the percentage and applies it only to the background image view, so the text alpha is
     * not affected.
     */
    public void setBgAlpha(int alpha) {
        bgImageView.setAlpha(alpha / 100f);
        this.bgAlpha = alpha;
    }

    /**
     * A colour background replaces any image: the drawable name is reset to "0" and the bitmap is
     * cleared.
     */
    public void setBgColor(int color) {
        bgDrawable = "0";
        this.bgColor = color;
        bgImageView.setImageBitmap(null);
        bgImageView.setBackgroundColor(color);
    }

    /**
     * An image background replaces any colour: bgColor is set to 0, the asset is scaled to the
     * current viewWidth by viewHeight, and the view's colour is set to transparent.
     */
    public void setBgDrawable(String assetName) {
        this.bgDrawable = assetName;
        this.bgColor = 0;

        Bitmap loadedBitmap = ImageUtils.getBitmapFromAsset(getContext(), assetName);
        Bitmap sized = ImageUtils.resizeBitmap(hostContext, loadedBitmap, viewWidth, viewHeight);

        bgImageView.setImageBitmap(sized);
        bgImageView.setBackgroundColor(bgColor);
    }


    /**
     * Showing the border plays the scale animation only when the border was not already visible,
     * so repeated calls do not restart it. Hiding the border also hides all four handles.
     */
    public void setBorderVisibility(boolean borderVisible) {
        this.borderVisible = borderVisible;
        if (borderVisible) {
            if (borderView.getVisibility() != VISIBLE) {
                borderView.setVisibility(VISIBLE);
                this.textView.startAnimation(scaleAnim);
            }
            return;
        }
        borderView.setVisibility(GONE);

        if ((rightIcon != null) && (leftIcon != null)) {
            leftIcon.setVisibility(GONE);
            rightIcon.setVisibility(GONE);
            textScaleHandle.setVisibility(GONE);
            resizeHandle.setVisibility(GONE);
        }
    }

    /**
     * Sets the text and then resizes the sticker to fit it. A hidden TextView at 90px in the
     * sticker's font is added to measure the text, and after it has been laid out, fitToTextView
     * takes its size and removes it.
     */
    public void setNewText(String text) {
        this.textView.setText(text);
        this.textString = text;

        TextView textView = new TextView(hostContext);
        textView.setText(text);
        textView.setTextSize(0, 90.0f);

        // An empty font name or an asset that fails to load leaves the default typeface, so only
        // the measured size differs from the shown text.
        if (!fontName.equals("")) {
            try {
                Typeface typeface = Typeface.createFromAsset(hostContext.getAssets(), fontName);
                textView.setTypeface(typeface);
            } catch (Exception e) {
            }
        }
        textView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        // 4 is View.INVISIBLE. Unlike GONE, it still takes part in layout, so the view gets a real
        // width and height to measure.
        textView.setVisibility(4);
        addView(textView);

        // margins
        RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) (this.toolLayout.getLayoutParams());
        this.toolLeftMargin = viewParams.leftMargin;
        this.toolTopMargin = viewParams.topMargin;
        this.toolBottomMargin = viewParams.bottomMargin;
        this.toolRightMargin = viewParams.rightMargin;
        this.toolWidth = viewParams.width;
        this.toolHeight = viewParams.height;

        RelativeLayout.LayoutParams handleParams = (RelativeLayout.LayoutParams) (this.handleLayout.getLayoutParams());
        this.handleLeftMargin = handleParams.leftMargin;
        this.handleTopMargin = handleParams.topMargin;
        this.handleBottomMargin = handleParams.bottomMargin;
        this.handleRightMargin = handleParams.rightMargin;
        this.handleWidth = handleParams.width;
        this.handleHeight = handleParams.height;

        // This snapshot of the sticker's own size and margins is taken before the post, so it
        // reflects the size before fitToTextView changes it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        this.startWidth = getWidth();
        this.startHeight = getHeight();
        this.startLeftMargin = params.leftMargin;
        this.startTopMargin = params.topMargin;
        this.startBottomMargin = params.bottomMargin;
        this.startRightMargin = params.rightMargin;
        // The post runs after the measuring view has been laid out. fitToTextView reuses these
        // same params, which are also the sticker's live layout params.
        textView.post(() -> {
            fitToTextView(params, textView);
        });
    }

    /**
     * Sets the text without changing the font size, matches the height to the new text layout and
     * recentres vertically. The width is unchanged, so the horizontal margin shift is 0 unless the
     * measured width and the params width differ.
     */
    public void setText(String text) {
        textView.setText(text);
        textString = text;

        RelativeLayout.LayoutParams toolParams = (RelativeLayout.LayoutParams) toolLayout.getLayoutParams();
        toolLeftMargin = toolParams.leftMargin;
        toolTopMargin = toolParams.topMargin;
        toolBottomMargin = toolParams.bottomMargin;
        toolRightMargin = toolParams.rightMargin;
        toolWidth = toolParams.width;
        toolHeight = toolParams.height;

        RelativeLayout.LayoutParams handleParams = (RelativeLayout.LayoutParams) handleLayout.getLayoutParams();
        handleLeftMargin = handleParams.leftMargin;
        handleTopMargin = handleParams.topMargin;
        handleBottomMargin = handleParams.bottomMargin;
        handleRightMargin = handleParams.rightMargin;
        handleWidth = handleParams.width;
        handleHeight = handleParams.height;

        RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) getLayoutParams();
        startWidth = getWidth();
        startHeight = getHeight();
        startLeftMargin = mainParams.leftMargin;
        startTopMargin = mainParams.topMargin;
        startBottomMargin = mainParams.bottomMargin;
        startRightMargin = mainParams.rightMargin;

        // getLayout can be null before the text view has been laid out. In that case the size and
        // margins are reapplied unchanged.
        Layout layout = textView.getLayout();
        if (layout != null) {
            mainParams.height = layout.getHeight();
            mainParams.topMargin = startTopMargin - (layout.getHeight() - startHeight) / 2;
            mainParams.bottomMargin = startBottomMargin - (layout.getHeight() - startHeight) / 2;
            mainParams.leftMargin = startLeftMargin - (mainParams.width - startWidth) / 2;
            mainParams.rightMargin = startRightMargin - (mainParams.width - startWidth) / 2;
        }

        setLayoutParams(mainParams);
        // The overlays are relaid 100ms later with handles shown, after the new params have taken
        // effect.
        new Handler().postDelayed(() -> {
            relayoutDelayed();
        }, 100);
    }

    public void setTextAlpha(int alpha) {
        textView.setAlpha(alpha / 100f);
        this.textAlpha = alpha;
    }

    /**
     * A plain colour replaces any texture: the shader is removed and textureShader is emptied
     * before the colour is applied.
     */
    public void setTextColor(int color) {
        textureShader = "";
        textView.getPaint().setShader(null);
        textView.invalidate();

        this.textColor = color;
        this.textView.setTextColor(this.textColor);
    }

    /**
     * On an empty name or a failed load, both the typeface and fontName stay as they were, so a
     * saved TextInfo keeps the last font that loaded.
     */
    public void setTextFont(String assetName) {
        if (!assetName.equals("")) {
            try {
                Typeface typeface = Typeface.createFromAsset(hostContext.getAssets(), assetName);
                textView.setTypeface(typeface);
                this.fontName = assetName;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Both shadow setters pass the stored progress as the blur radius, with no offset, together
     * with the stored colour. Either can therefore be called first and the result is the same.
     */
    public void setTextShadowColor(int color) {
        this.shadowColor = color;
        this.textView.setShadowLayer(this.shadowProgress, 0, 0, this.shadowColor);
    }

    public void setTextShadowProg(int prog) {
        this.shadowProgress = prog;
        this.textView.setShadowLayer(this.shadowProgress, 0, 0, this.shadowColor);
    }

    /**
     * A null or empty name only updates the field and leaves any current shader on the paint.
     */
    public void setTextureShader(String name) {
        this.textureShader = name;
        if (name != null && !name.isEmpty()) {
            Bitmap bm = ImageUtils.getBitmapFromAsset(getContext(), this.textureShader);
            // REPEAT on both axes tiles the bitmap across the whole text, and anti-aliasing keeps
            // the edges of the filled glyphs smooth.
            BitmapShader imageShader = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            textView.getPaint().setAntiAlias(true);
            textView.getPaint().setShader(imageShader);
            textView.invalidate();
        }
    }

    /**
     * Only stores the flag. Touch handling changes only through setTouchEnabled, or through
     * applyTextInfo, which calls it.
     */
    public void setUnlocked(int unlock) {
        this.unlocked = unlock;
    }
}
