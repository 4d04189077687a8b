package com.torvilio.videoparpotoashisandeeps.StickerView;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A round handle shown at one corner of the current sticker. Touches on it are passed to the
 * icon event set with setIconEvent.
 */
public class BitmapStickerIcon extends DrawableSticker implements StickerIconEvent {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    /**
     * Radius of the handle in pixels, used both for drawing and for hit testing.
     */
    static final float RADIUS = 30f;

    private final int gravity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
        paint.setColor(0x99000000);
    }

    int getGravity() {
        return gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /**
     * Draws the handle centred on the view point (x, y): a filled circle with the drawable
     * inside it.
     */
    void draw(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, RADIUS, paint);
        int half = (int) (RADIUS * 0.7f);
        getDrawable().setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
        getDrawable().draw(canvas);
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionDown(stickerView, event);
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionUp(stickerView, event);
        }
    }
}
