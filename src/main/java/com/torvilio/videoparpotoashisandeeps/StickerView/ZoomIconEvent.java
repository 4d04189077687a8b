package com.torvilio.videoparpotoashisandeeps.StickerView;

import android.view.MotionEvent;

/**
 * Scales and rotates the current sticker about its centre as the handle is dragged. The view
 * saves the sticker's matrix and centre on the down event.
 */
public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.zoomFinished();
    }
}
