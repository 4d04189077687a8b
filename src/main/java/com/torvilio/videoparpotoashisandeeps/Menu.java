/*
 * Launcher activity with two buttons: one opens SelectVideo to pick a video, the other opens
 * VC_ConvertedVideos. On a fresh start it asks for storage read and write permissions when write
 * access is not yet granted.
 */
package com.torvilio.videoparpotoashisandeeps;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Launcher screen: Start picks a video to edit, My Videos lists the saved ones.
 */
public class Menu extends Activity {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Only the write permission, index 1, is checked, but both are requested together. The
        // null bundle check keeps the prompt from repeating when a configuration change recreates
        // the activity.
        if (savedInstanceState == null && ContextCompat.checkSelfPermission(this, PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Menu.this, SelectVideo.class));
            }
        });
        findViewById(R.id.my_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Menu.this, VC_ConvertedVideos.class));
            }
        });
    }
}
