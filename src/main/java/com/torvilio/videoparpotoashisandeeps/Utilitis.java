package com.torvilio.videoparpotoashisandeeps;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows the export progress: the loading layout, its bar and its text, for a progress of 0 to 1.
 */
public class Utilitis {

    public Utilitis(Context context, RelativeLayout loadingLayout, ProgressBar progressBar, TextView txtProgress, float progress, String destinationFilePath) {
        int percent = (int) (progress * 100);
        loadingLayout.setVisibility(RelativeLayout.VISIBLE);
        progressBar.setProgress(percent);
        txtProgress.setText(percent + " %");
    }
}
