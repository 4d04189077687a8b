package com.torvilio.videoparpotoashisandeeps;

/**
 * Callback of emojisAdapter: receives the drawable resource ID of the tapped emoji.
 */
public interface EmojisOnClick {

    void onEmojisClickListner(int emojis);
}
