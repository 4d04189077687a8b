/*
 * Plays one saved video, whose path arrives in the savedfilename extra, in a VideoView with media
 * controls, and offers Share and Delete for that same file. After a delete or a Back press it
 * starts the list screen with CLEAR_TOP and SINGLE_TOP, so an existing list instance is reused and
 * reads the folder again in its onRestart.
 */
package com.torvilio.videoparpotoashisandeeps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class VC_WatchSaved extends Activity {
    /**
     * Path of the file being played; share() and delete() both act on it.
     */
    private String filename;
    VideoView vv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch__videos);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        MyAdClass myAdClass = new MyAdClass();
        myAdClass.nativeAdMobCalled(VC_WatchSaved.this, "YOUR_MEDIUM_NATIVE_AD_UNIT_ID", R.id.big_banner, R.layout.native_medium_banner, true);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        System.gc();
        Bundle extras = getIntent().getExtras();
        // getExtras is null when the intent has no extras, so this screen expects to be started
        // from the list with the path set.
        filename = extras.getString("savedfilename");
        vv = findViewById(R.id.videoView);
        vv.setVideoPath(filename);
        vv.setMediaController( new MediaController(this));
        vv.requestFocus();
        vv.start();
        // delete() already starts the list screen; this handler starts it once more and then
        // finishes this screen so it leaves the back stack.
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
                Intent back = new Intent(getApplicationContext(), VC_ConvertedVideos.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(back);
                finish();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }

    /**
     * Builds the same share intent as the list screen, but for this screen's filename.
     */
    public void share(){
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("video/3gp");
        share.putExtra(Intent.EXTRA_SUBJECT, "Video");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filename));
        String text = "This video is trimmed using .." + "\n " +
                "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(Intent.createChooser(share, "Share via"));
        }catch (ActivityNotFoundException anfe){
            Toast.makeText(getApplicationContext(), "Please Connect To Internet", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Starts the list screen but does not finish this one; the button handler above does that.
     */
    public void delete(){
        File fdelete = new File(filename);
        fdelete.delete();
        Intent back = new Intent(getApplicationContext(), VC_ConvertedVideos.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(back);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent back = new Intent(getApplicationContext(), VC_ConvertedVideos.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(back);
        finish();
    }
}
