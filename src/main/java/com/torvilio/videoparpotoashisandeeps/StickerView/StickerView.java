package com.torvilio.videoparpotoashisandeeps.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of stickers drawn above the layout's children. One finger drags the touched sticker;
 * the handles around the current sticker delete, zoom/rotate or flip it. While locked, only the
 * stickers are drawn and touches are ignored.
 */
public class StickerView extends FrameLayout {

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    /**
     * The current sticker's matrix and mapped centre, and the finger position, at the last down.
     */
    private final Matrix downMatrix = new Matrix();
    private PointF downCenter = new PointF();
    private float downX, downY;

    private boolean locked;
    private boolean constrained;
    private Sticker currentSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener listener;

    private Sticker lastClickedSticker;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /**
     * When set, dragging keeps the sticker's centre inside the view.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, 1);
    }

    /**
     * Adds the sticker at half the size that would fit the view, centred for position 1 and at
     * the top-left otherwise, and makes it current. Before the view has a size, this waits until
     * after layout.
     */
    public void addSticker(final Sticker sticker, final int position) {
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    placeSticker(sticker, position);
                }
            });
        } else {
            placeSticker(sticker, position);
        }
    }

    private void placeSticker(Sticker sticker, int position) {
        float scale = Math.min((float) getWidth() / sticker.getWidth(),
                (float) getHeight() / sticker.getHeight()) / 2f;
        Matrix matrix = sticker.getMatrix();
        matrix.setScale(scale, scale);
        if (position == 1) {
            matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                    (getHeight() - sticker.getHeight() * scale) / 2f);
        }
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    void removeCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        Sticker removed = currentSticker;
        stickers.remove(removed);
        currentSticker = null;
        if (listener != null) {
            listener.onStickerDeleted(removed);
        }
        invalidate();
    }

    void flipCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        currentSticker.setFlippedHorizontally(!currentSticker.isFlippedHorizontally());
        if (listener != null) {
            listener.onStickerFlipped(currentSticker);
        }
        invalidate();
    }

    /**
     * Sets the current sticker's matrix to the one saved at down, scaled by how much farther the
     * finger is from the centre than it was at down, and rotated by the angle it has turned
     * around the centre.
     */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        float cx = downCenter.x;
        float cy = downCenter.y;
        double oldDistance = Math.hypot(downX - cx, downY - cy);
        double newDistance = Math.hypot(event.getX() - cx, event.getY() - cy);
        double angle = Math.atan2(event.getY() - cy, event.getX() - cx) - Math.atan2(downY - cy, downX - cx);
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        if (oldDistance > 0) {
            float scale = (float) (newDistance / oldDistance);
            matrix.postScale(scale, scale, cx, cy);
        }
        matrix.postRotate((float) Math.toDegrees(angle), cx, cy);
        invalidate();
    }

    void zoomFinished() {
        if (currentSticker != null && listener != null) {
            listener.onStickerZoomFinished(currentSticker);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || currentSticker == null) {
            return;
        }
        // Corners in the order left-top, right-top, left-bottom, right-bottom.
        float[] p = currentSticker.getMappedPoints();
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
        canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
        for (BitmapStickerIcon icon : icons) {
            int i = icon.getGravity() * 2;
            icon.draw(canvas, p[i], p[i + 1]);
        }
    }

    /**
     * The handle of the current sticker within reach of (x, y), or null.
     */
    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        float[] p = currentSticker.getMappedPoints();
        for (BitmapStickerIcon icon : icons) {
            int i = icon.getGravity() * 2;
            if (Math.hypot(x - p[i], y - p[i + 1]) <= BitmapStickerIcon.RADIUS) {
                return icon;
            }
        }
        return null;
    }

    /**
     * The topmost sticker under (x, y), or null.
     */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * Moves the sticker back just enough for its centre to lie inside the view.
     */
    private void constrain(Sticker sticker) {
        PointF center = sticker.getMappedCenterPoint();
        float x = Math.max(0, Math.min(getWidth(), center.x));
        float y = Math.max(0, Math.min(getHeight(), center.y));
        sticker.getMatrix().postTranslate(x - center.x, y - center.y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    Sticker touched = findSticker(x, y);
                    if (touched == null) {
                        return false;
                    }
                    currentSticker = touched;
                    if (listener != null) {
                        listener.onStickerTouchedDown(touched);
                    }
                }
                downX = x;
                downY = y;
                downMatrix.set(currentSticker.getMatrix());
                downCenter = currentSticker.getMappedCenterPoint();
                if (currentIcon != null) {
                    currentIcon.onActionDown(this, event);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.onActionMove(this, event);
                } else if (currentSticker != null) {
                    currentSticker.getMatrix().set(downMatrix);
                    currentSticker.getMatrix().postTranslate(x - downX, y - downY);
                    if (constrained) {
                        constrain(currentSticker);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.onActionUp(this, event);
                    currentIcon = null;
                } else if (currentSticker != null) {
                    onStickerReleased(x, y, event.getEventTime());
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Reports a drag if the finger moved past the touch slop, otherwise a click, plus a double
     * tap when the previous click on the same sticker was recent enough.
     */
    private void onStickerReleased(float x, float y, long time) {
        if (Math.hypot(x - downX, y - downY) > touchSlop) {
            if (listener != null) {
                listener.onStickerDragFinished(currentSticker);
            }
            return;
        }
        boolean doubleTap = currentSticker == lastClickedSticker
                && time - lastClickTime < ViewConfiguration.getDoubleTapTimeout();
        lastClickedSticker = currentSticker;
        lastClickTime = time;
        if (listener != null) {
            listener.onStickerClicked(currentSticker);
            if (doubleTap) {
                listener.onStickerDoubleTapped(currentSticker);
            }
        }
    }

    /**
     * Callbacks for what the user does with stickers.
     */
    public interface OnStickerOperationListener {

        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }
}
