package com.torvilio.videoparpotoashisandeeps.StickerView;

import android.view.MotionEvent;

/**
 * What a handle does while the finger that went down on it moves and lifts.
 */
public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
