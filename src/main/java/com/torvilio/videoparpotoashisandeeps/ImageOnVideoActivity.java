/*
 * Lets the user lay emoji, photo and text stickers over a video preview, then renders them into a
 * new video file. onCreate reads the video path from the intent, fits the preview container to the
 * video's aspect ratio and wires every control. The text panel edits a live preview in final_txt,
 * which sticker_save turns into a TextSticker. Export in saveVideo snapshots the sticker layout
 * into a PNG in a temporary folder, has EpEditor draw that PNG over every frame into a new mp4,
 * and then deletes the folder. The flags textPanelOpen, emojiPanelOpen and back are shared across
 * the click handlers, export callbacks and onBackPressed.
 */
package com.torvilio.videoparpotoashisandeeps;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.google.android.gms.ads.MobileAds;
import com.torvilio.videoparpotoashisandeeps.StickerView.BitmapStickerIcon;
import com.torvilio.videoparpotoashisandeeps.StickerView.DeleteIconEvent;
import com.torvilio.videoparpotoashisandeeps.StickerView.DrawableSticker;
import com.torvilio.videoparpotoashisandeeps.StickerView.FlipHorizontallyEvent;
import com.torvilio.videoparpotoashisandeeps.StickerView.Sticker;
import com.torvilio.videoparpotoashisandeeps.StickerView.StickerView;
import com.torvilio.videoparpotoashisandeeps.StickerView.TextSticker;
import com.torvilio.videoparpotoashisandeeps.StickerView.ZoomIconEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

/**
 * Receives emoji taps through onEmojisClickListner and font or color picks from the horizontal
 * picker row through onCenterImageChange.
 */
public class ImageOnVideoActivity extends AppCompatActivity implements EmojisOnClick, RecyclerViewClickListener {

    private VideoView mVideoEdit;

    private RelativeLayout mRelativeEmojis, mRelativeTexts, mRmain;
    private StickerView stickerView;

    private ImageView mPickEmoji, mSaveVideo, mPickPhoto, mPickText;

    /**
     * Holds asset paths such as "fonts/x.ttf" once loadFont has run. onCenterImageChange indexes
     * it with the tapped position, so a font pick needs a prior loadFont.
     */
    private String[] listfont;
    RecyclerView font_recycle;
    private String TAG;
    private Drawable drawable;
    private ImageView mAudioPick;
    String imgPath;
    SeekBar mSetAlpha;
    LinearLayout mHideSeekBar;
    /**
     * Filled in onPrepared from the player, and used by saveVideo as the size of the overlay drawn
     * on the video. They stay 0 until the video has been prepared.
     */
    private int video_w, video_h;
    private ConstraintLayout parentContsraint;
    private ToggleButton mToggleBtnLoopOnOff;
    private ImageView saveBtn, cancel;

    /**
     * Request code of the gallery pick started by mPickPhoto; onActivityResult acts only on
     * results that carry this code.
     */
    private int REQ_CODE_PICK_IMAGEFILE = 101;
    EditText edtxt_font;
    AutofitTextView final_txt;
    ImageView edTxt_forus, shadow_hid_show, text_align, final_color;
    private ImageView font_s;

    private boolean TextFont = false;
    /**
     * Becomes false while export progress arrives and true again on success or failure. While it
     * is false, onBackPressed shows a toast instead of leaving.
     */
    private boolean back = true;
    boolean exporting = false;
    /**
     * Filled in onCreate with 13 drawable resource ids, one per emoji cell in the grid.
     */
    int[] emojis = new int[13];
    boolean fillad = false;
    ImageView cVideoPlay, cVideoPause,setText;
    /**
     * Parsed by textAdapter, which is opened with id 2. The chosen color comes back through
     * onCenterImageChange.
     */
    private String[] listColor = {
            "#000000",
            "#515A5A",
            "#AAB7B8",
            "#FFFFFF",
            "#873600",
            "#DC7633",
            "#9C640C",
            "#9A7D0A",
            "#0E6655",
            "#1D8348",
            "#52BE80",
            "#48C9B0",
            "#1A5276",
            "#2980B9",
            "#5DADE2",
            "#5B2C6F",
            "#A569BD",
            "#C39BD3",
            "#7B241C",
            "#C0392B",
            "#E74C3C",
            "#FA8072",
            "#F08080"};
    private boolean loopOnOff = false;
    /**
     * Replaced in onCreate by the "path" intent extra before anything reads it.
     */
    private String mVideoPath = "/storage/emulated/0/aa.mp4";
    Handler mHandler;
    int duration;
    boolean textPanelOpen = false;
    private boolean shadow_show = false;
    boolean emojiPanelOpen = false;
    /**
     * Alignment cycle state: 0 is centered, 1 is right and 2 is left. sticker_save maps each value
     * to a Layout.Alignment, and textFontHide resets it to 0.
     */
    private int textAline = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_on_video_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The extra must name a readable video file, because the metadata read and the VideoView
        // below both use it directly.
        mVideoPath = getIntent().getStringExtra("path");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mRelativeEmojis = findViewById(R.id.mRelativeEmojis);
        mRmain = findViewById(R.id.mRmain);

        mVideoEdit = findViewById(R.id.videoEdit);
        mSetAlpha = findViewById(R.id.mSetAlpha);
        mHideSeekBar = findViewById(R.id.mHideSeekBar);
        MediaMetadataRetriever meta_ratio = new MediaMetadataRetriever();
        meta_ratio.setDataSource(mVideoPath);
        // extractMetadata returns null when a key is missing, and Integer.parseInt then throws
        // NumberFormatException, so a file without video dimensions stops onCreate here.
        int videoWidth = Integer.parseInt(meta_ratio.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int videoHeight = Integer.parseInt(meta_ratio.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try {
            meta_ratio.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        parentContsraint = findViewById(R.id.parentContsraint);
        // For a 1920x1080 video f is 1.7778 and the constraint becomes "H,1.7778:1", so the
        // child's height is derived from its width. For 1080x1920, f is 0.5625 and "W,0.5625:1"
        // derives the width from the height instead.
        float f = (float) videoWidth / (float) videoHeight;
        // The pattern keeps at most four fractional digits and drops trailing zeros, so a square
        // video gives "1" and the ratio "W,1:1".
        DecimalFormat decimalFormat = new DecimalFormat("##.####");
        String ratios = String.format(decimalFormat.format(f));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parentContsraint);
        if (videoWidth > videoHeight) {
            constraintSet.setDimensionRatio(R.id.child, "H," + ratios + ":" + 1);
        } else {
            constraintSet.setDimensionRatio(R.id.child, "W," + ratios + ":" + 1);
        }
        constraintSet.applyTo(parentContsraint);
        Log.e("ratios", "  =  " + ratios + "  =   " + f);
        // Starts at 1000 ms; onResume seeks to the same position again whenever the activity
        // returns to the foreground.
        mVideoEdit.setVideoURI(Uri.parse(mVideoPath));
        mVideoEdit.seekTo(1000);

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        MyAdClass myAdClass = new MyAdClass();
        myAdClass.nativeAdMobCalled(ImageOnVideoActivity.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", R.id.small_banner, R.layout.native_small_banner, false);

        // Applies the ratio again with the dimensions the player reports, and stores them in
        // video_w and video_h for export. The H/W choice still uses the metadata values captured
        // from onCreate.
        mVideoEdit.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                video_w = mp.getVideoWidth();
                video_h = mp.getVideoHeight();
                float f = (float) video_w / (float) video_h;
                DecimalFormat decimalFormat = new DecimalFormat("##.####");
                String ratios = String.format(decimalFormat.format(f));
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(parentContsraint);
                if (videoWidth > videoHeight) {
                    constraintSet.setDimensionRatio(R.id.child, "H," + ratios + ":" + 1);
                } else {
                    constraintSet.setDimensionRatio(R.id.child, "W," + ratios + ":" + 1);
                }
                constraintSet.applyTo(parentContsraint);

            }
        });

        cVideoPause = findViewById(R.id.cVideoPause);
        cVideoPlay = findViewById(R.id.cVideoPlay);
        // Toggles playback, and the selected state of the two buttons mirrors it, so exactly one
        // of them shows as selected.
        cVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoEdit.isPlaying()) {
                    mVideoEdit.pause();
                    cVideoPause.setSelected(true);
                    cVideoPlay.setSelected(false);


                } else {
                    mVideoEdit.start();
                    cVideoPlay.setSelected(true);
                    cVideoPause.setSelected(false);


                }

            }
        });
        // Always pauses, even when the video is already paused, and marks the pause button as
        // selected.
        cVideoPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoEdit.pause();
                cVideoPause.setSelected(true);
                cVideoPlay.setSelected(false);


            }
        });


        mPickPhoto = findViewById(R.id.mPickPhoto);
        mPickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for an image from external storage; the result comes back in
                // onActivityResult under REQ_CODE_PICK_IMAGEFILE.
                Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.select_image_file_title)), REQ_CODE_PICK_IMAGEFILE);
            }
        });
        mPickEmoji = findViewById(R.id.mPickEmoji);
        mPickEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lets onBackPressed close the emoji panel before it does anything else.
                emojiPanelOpen = true;
                mRelativeEmojis.setVisibility(View.VISIBLE);
            }
        });


        // Each id is looked up by name: i = 0 gives "drawable/s_347" and i = 12 gives
        // "drawable/s_359". getIdentifier returns 0 for a name that does not exist.
        for (int i = 0; i < emojis.length; i++) {
            emojis[i] = getResources().getIdentifier("drawable/s_" + (347 + i), null, getPackageName());

        }

        GridView gridView = findViewById(R.id.mEmojisGridView);
        // Passing this as the listener routes each grid tap to onEmojisClickListner with the
        // cell's resource id.
        gridView.setAdapter(new emojisAdapter(this, emojis, this));


        mRelativeTexts = findViewById(R.id.mRelativeTexts);
        mPickText = findViewById(R.id.mPickText);

        mPickText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text panel replaces the main controls (mRmain is hidden). textFontHide makes
                // mRmain visible again.
                textPanelOpen = true;
                mRelativeTexts.setVisibility(View.VISIBLE);
                mRmain.setVisibility(View.GONE);
            }
        });
        font_recycle = findViewById(R.id.font_recycle);
        setText = findViewById(R.id.setText);
        edtxt_font = findViewById(R.id.edtxt_font);
        final_txt = findViewById(R.id.final_txt);
        edtxt_font.setFocusable(true);
        edTxt_forus = findViewById(R.id.edTxt_forus);
        shadow_hid_show = findViewById(R.id.shadow_hid_show);
        text_align = findViewById(R.id.text_align);
        final_color = findViewById(R.id.final_color);
        font_s = findViewById(R.id.txt_fontStyle);
        cancel = findViewById(R.id.cancel);




        // Switches the panel back from a picker row to text entry and forces the soft keyboard
        // open for the edit field.
        edTxt_forus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtxt_font.setVisibility(View.VISIBLE);
                font_recycle.setVisibility(View.GONE);
                edtxt_font.setFocusable(true);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInputFromWindow(edtxt_font.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

            }
        });
        // Toggles the preview shadow. The on values (radius 1.6, offset 4,4, white) are the same
        // ones sticker_save passes to set3d, so the sticker looks like the preview.
        shadow_hid_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shadow_show) {
                    shadow_hid_show.setImageDrawable(getResources().getDrawable(R.drawable.shadow_unpress));
                    shadow_show = false;
                    final_txt.setShadowLayer(0, 0, 0, Color.WHITE);
                } else {
                    shadow_hid_show.setImageDrawable(getResources().getDrawable(R.drawable.shadow_press));
                    shadow_show = true;
                    final_txt.setShadowLayer(1.6f, 4, 4, Color.WHITE);

                }
            }
        });
        // Each tap moves to the next state: center, then right, then left, then center again. The
        // icon set shows the alignment the next tap will apply.
        text_align.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textAline == 0) {
                    text_align.setImageDrawable(getResources().getDrawable(R.drawable.right));
                    textAline = 1;
                    final_txt.setGravity(Gravity.RIGHT);
                } else if (textAline == 1) {
                    text_align.setImageDrawable(getResources().getDrawable(R.drawable.left));
                    textAline = 2;
                    final_txt.setGravity(Gravity.LEFT);
                } else if (textAline == 2) {
                    text_align.setImageDrawable(getResources().getDrawable(R.drawable.center));
                    textAline = 0;
                    final_txt.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        });
        // Reuses the font row for colors. Id 2 tells onCenterImageChange to treat the pick as a
        // color, and the second setLayoutManager replaces the first, so the row scrolls
        // horizontally.
        final_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtxt_font.setVisibility(View.GONE);
                font_recycle.setVisibility(View.VISIBLE);
                hideDefaultKeyboard();
                textAdapter textAdapter;
                font_recycle.setHasFixedSize(true);
                font_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                textAdapter = new textAdapter(getApplicationContext(), listColor, ImageOnVideoActivity.this, 2);
                font_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                font_recycle.setAdapter(textAdapter);
            }
        });
        // Hides the edit field and keyboard, then refills the same row with fonts (id 1).
        font_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtxt_font.setVisibility(View.GONE);
                font_recycle.setVisibility(View.VISIBLE);
                hideDefaultKeyboard();
                loadFont();
            }
        });
        // Copies every edit into the preview, because sticker_save reads its label from final_txt
        // and not from the edit field.
        edtxt_font.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                final_txt.setText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textFontHide();

            }
        });
        // Empty text only closes the panel. Otherwise sticker_save adds the sticker and closes the
        // panel itself through textFontHide.
        setText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtxt_font.getText().toString().equals("")) {
                    hideDefaultKeyboard();
                    textFontHide();
                } else {
                    hideDefaultKeyboard();
                    sticker_save();
                }
            }
        });
        mSaveVideo = findViewById(R.id.mSaveVideo);

        mSaveVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideo();
            }
        });
        stickerView = findViewById(R.id.sticker_view);

        // Three corner handles on the selected sticker: delete at top left, scale at bottom right
        // and horizontal flip at top right.
        final BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        final BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        final BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // The opacity slider follows the active sticker. It is shown for image stickers when they
        // are added or touched, and hidden for text stickers and once the last sticker is deleted.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
                if (sticker instanceof TextSticker) {
                    StickerOpacityHide();

                } else {
                    StickerOpacity(sticker);
                }

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerClicked");

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                if (stickerView.isNoneSticker()) {
                    StickerOpacityHide();
                }

                Log.d(TAG, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    StickerOpacityHide();

                } else {
                    StickerOpacity(sticker);
                }
                Log.d(TAG, "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
            }
        });

    }


    /**
     * Every second it hides cVideoPlay unless the button is pressed at that moment; if it is
     * pressed, it reschedules itself for another second.
     */
    private void HideLayout() {
        cVideoPlay.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!cVideoPlay.isPressed()) {
                    cVideoPlay.setVisibility(View.INVISIBLE);
                } else {
                    HideLayout();
                }
            }
        }, 1000);
    }

    private void StickerOpacityHide() {
        mHideSeekBar.setVisibility(View.GONE);
    }

    /**
     * Each call replaces the slider listener, so the slider only affects the sticker most recently
     * added or touched. Drawable.setAlpha takes 0 to 255, and the progress value is passed to it
     * unchanged.
     */
    private void StickerOpacity(final Sticker sticker) {
        mHideSeekBar.setVisibility(View.VISIBLE);
        final Drawable drawable = sticker.getDrawable();
        mSetAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawable.setAlpha(progress);
                // The drawable is set back on the sticker and the view invalidated so the new
                // alpha shows at once.
                sticker.setDrawable(drawable);
                stickerView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Needs at least one sticker. Playback is paused, the overlay is captured as a PNG, and the
     * export runs in the background while its callbacks drive the progress UI.
     */
    void saveVideo() {
        if (stickerView.isNoneSticker() == false) {
            if (mVideoEdit.isPlaying()) {
                mVideoEdit.pause();
            }
            // The snapshot must exist before export starts, because EpDraw reads it from this
            // path.
            imgPath = saveImage();
            String dir = Environment.getExternalStorageDirectory().getPath();
            String appname = getResources().getString(R.string.app_name);
            String folder_name = getResources().getString(R.string.temp_folder);
            // Same folder that getFilename writes the PNG into. Both export callbacks delete it,
            // so the snapshot is removed whatever the outcome.
            final File dir_1 = new File(dir, appname + "/" + folder_name);
            // Two random numbers from 0 to 9999 are joined as text: 42 and 7 give "...-427.mp4".
            // The file goes in the app folder, outside the temp folder that is deleted afterwards.
            String out_name = "video-" + getResources().getString(R.string.images_add) + "-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
            final String destinationFilePath =
                    Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + out_name;
            EpVideo epVideo = new EpVideo(mVideoPath);
            // Draws the snapshot from 0,0 at video_w by video_h, stretching it over the whole
            // frame. These sizes come from onPrepared.
            EpDraw epDraw = new EpDraw(imgPath, 0, 0, video_w, video_h, false);
            epVideo.addDraw(epDraw);
            // onSuccess and onProgress post their UI work to the main thread with runOnUiThread.
            EpEditor.exec(epVideo, new EpEditor.OutputOption(destinationFilePath), new OnEditorListener() {
                @Override
                public void onSuccess() {
                    ImageOnVideoActivity.this.runOnUiThread(new SuccessRunnable());
                }

                @Override
                public void onFailure() {
                    // Resets the export flags, deletes the temporary PNG folder and accepts
                    // touches again so the user can retry.
                    Containers.deleteFiles(dir_1);
                    exporting = false;
                    back = true;
                    Log.e("StickerActivity", "StickerActivity***************************  onFailure   " + 1);
                    Toast.makeText(getApplicationContext(), "please try again", Toast.LENGTH_SHORT).show();
                    ImageOnVideoActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                }

                class SuccessRunnable implements Runnable {
                    @Override
                    public void run() {
                        Log.e("StickerActivity", "StickerActivity***************************  onSuccess   " + 2);
                        // Touches are accepted again and the temp folder is removed before the
                        // activity finishes.
                        ImageOnVideoActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Containers.deleteFiles(dir_1);
                        exporting = false;
                        back = true;
                        ImageOnVideoActivity.this.finish();
                        mSetAlpha.setProgress(255);
                    }
                }


                @Override
                public void onProgress(final float progress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exporting = true;
                            Log.w("StickerActivity", "StickerActivity***************************  onProgress" + progress);
                            Log.e("Loading_Video", progress + "");
                            back = false;

                            ProgressBar sbLoading = (ProgressBar) findViewByIdAndCast(R.id.progressDownload);
                            TextView txtProgress = (TextView) findViewByIdAndCast(R.id.txtProgress);
                            RelativeLayout relativeLayout = (RelativeLayout) findViewByIdAndCast(R.id.loadingRelativeLayout);
                            ImageOnVideoActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            new Utilitis(getApplicationContext(), relativeLayout, sbLoading, txtProgress, progress, destinationFilePath);
                        }
                    });
                }
            });
        } else {
            // With no sticker there is nothing to overlay, so nothing is written to storage.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_sticker), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds a TextSticker from the preview's text, typeface, alignment and shadow, adds it, then
     * resets the panel. A stored color of 0 counts as unset and falls back to the default text
     * color, so fully transparent black cannot be chosen.
     */
    private void sticker_save() {
        TextSticker sticker = new TextSticker(this);
        String label = final_txt.getText().toString();
        Typeface typeface = final_txt.getTypeface();
        int text_color;
        if (Containers.getColors() == 0) {
            text_color = getResources().getColor(R.color.prog_sticker_text_color_defult);
        } else {
            text_color = Containers.getColors();
        }
        sticker.setText(label);
        sticker.setTextColor(text_color);
        sticker.setTypeface(typeface);
        if (textAline == 0) {
            // Mapping: 0 to center; 1 to ALIGN_OPPOSITE, which is right in left-to-right text; 2
            // to ALIGN_NORMAL, which is left.
            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);

        } else if (textAline == 1) {
            sticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);

        } else if (textAline == 2) {
            sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);

        }
        // Runs after the text and typeface are set, since both affect the size it computes.
        sticker.resizeText();

        if (shadow_show) {
            sticker.set3d(1.6f, 4, 4, Color.WHITE);
        }
        stickerView.addSticker(sticker);
        textFontHide();
    }

    /**
     * Returns the whole text panel to its defaults, including the shared color in Containers, so
     * the next text starts from the default color. It also clears both panel flags that
     * onBackPressed checks.
     */
    private void textFontHide() {
        hideDefaultKeyboard();
        mRmain.setVisibility(View.VISIBLE);
        mRelativeTexts.setVisibility(View.GONE);
        edtxt_font.setText("");
        shadow_show = false;
        final_txt.setShadowLayer(0, 0, 0, Color.WHITE);
        shadow_hid_show.setImageDrawable(getResources().getDrawable(R.drawable.shadow_unpress));
        text_align.setImageDrawable(getResources().getDrawable(R.drawable.center));
        textAline = 0;
        font_recycle.setVisibility(View.GONE);
        edtxt_font.setVisibility(View.VISIBLE);
        final_txt.setGravity(Gravity.CENTER_HORIZONTAL    );
        final_txt.setTextColor(getResources().getColor(R.color.prog_sticker_text_color_defult));
        Containers.setColors(getResources().getColor(R.color.prog_sticker_text_color_defult));
        TextFont = false;
        textPanelOpen = false;
    }

    /**
     * Lists assets/fonts again on each call, so the "fonts/" prefix is never added twice. If
     * listing throws, listfont keeps its previous value, and while that is null no adapter is set.
     */
    private void loadFont() {
        try {
            listfont = this.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listfont != null) {
            for (int listfonts = 0; listfonts < listfont.length; listfonts++) {
                listfont[listfonts] = "fonts" + "/" + listfont[listfonts];
            }
            FontAdapter fontAdapter;
            font_recycle.setHasFixedSize(true);
            font_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            fontAdapter = new FontAdapter(getApplicationContext(), listfont, ImageOnVideoActivity.this, 1);
            font_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            font_recycle.setAdapter(fontAdapter);
        }
    }

    /**
     * Closes the keyboard using the edit field's window token; callers use this before switching
     * to a picker row or closing the panel.
     */
    private void hideDefaultKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtxt_font.getWindowToken(), 0);
    }

    /**
     * Captures the mSaveImages layout through its drawing cache. The sticker view is locked for
     * the capture and unlocked afterwards, and the drawing cache is turned off once the bitmap is
     * built.
     */
    public String saveImage() {
        stickerView.setLocked(true);
        RelativeLayout relativeLayout = findViewById(R.id.mSaveImages);
        relativeLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
        relativeLayout.setDrawingCacheEnabled(false);
        stickerView.setLocked(false);
        return saveImageFile(bitmap);
    }

    /**
     * PNG is lossless, so the quality 100 has no effect. If writing fails the path is still
     * returned, and the file may be missing or incomplete.
     */
    public String saveImageFile(Bitmap bitmap) {

        String fileName = getFilename();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Creates the temp folder when it is missing and names the file after the current time in
     * milliseconds.
     */
    private String getFilename() {

        String dir = Environment.getExternalStorageDirectory().getPath();
        String appname = getResources().getString(R.string.app_name);
        String folder_name = getResources().getString(R.string.temp_folder);
        File file = new File(dir, appname + "/" + folder_name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent output) {

        super.onActivityResult(requestCode, resultCode, output);

        // The picked image's content URI is resolved to a file path through the DATA column, and
        // that file is decoded into a new sticker. Cancelled picks, results without data and
        // queries that give no cursor, no row or no DATA column add nothing.
        if (requestCode == REQ_CODE_PICK_IMAGEFILE) {

            if (resultCode == RESULT_OK) {
                if (output != null) {
                    if (output.getData() != null) {
                        Uri selectedImageUri = output.getData();

                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        // Get the cursor
                        Cursor cursor =
                                getContentResolver().query(selectedImageUri,
                                        filePathColumn, null, null, null);
                        if (cursor == null)
                            return;
                        // Move to first row
                        boolean found = cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // getColumnIndex returns -1 when DATA is absent, which this check turns
                        // into null.
                        String imgDecodableString = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        cursor.close();

                        if (imgDecodableString != null)
                            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(BitmapFactory.decodeFile(imgDecodableString))), 1);

                    }
                }
            }
        }
    }

    /**
     * The argument is one of the resource ids from the emojis array. It becomes a new image
     * sticker, and the panel and its flag are closed.
     */
    @Override
    public void onEmojisClickListner(int emojis) {
        mRelativeEmojis.setVisibility(View.GONE);
        stickerView.addSticker(new DrawableSticker(getResources().getDrawable(emojis)), 1);
        emojiPanelOpen = false;

    }

    /**
     * Id 2 comes from the color row: the first argument is used directly as a color int and stored
     * in Containers for sticker_save. Id 1 comes from the font row: the argument is an index into
     * listfont.
     */
    @Override
    public void onCenterImageChange(int position, int id) {
        if (id == 2) {
            final_txt.setTextColor(position);
            Containers.setColors(position);
        } else if (id == 1) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), listfont[position]);
            final_txt.setTypeface(typeface);
        }

    }

    /**
     * Seeks before the superclass call, the same start position onCreate uses.
     */
    @Override
    protected void onResume() {
        mVideoEdit.seekTo(1000);
        super.onResume();
    }

    /**
     * Takes a View so it can serve as a click handler. It goes through onBackPressed, so open
     * panels are closed first.
     */
    public void exit(View v) {
        onBackPressed();
    }

    /**
     * Checks in this order: an open text panel, then an open emoji panel, then whether leaving is
     * allowed. While an export is running, only a toast is shown.
     */
    @Override
    public void onBackPressed() {


        if (textPanelOpen) {
            textFontHide();
        } else if (emojiPanelOpen) {
            mRelativeEmojis.setVisibility(View.GONE);
            emojiPanelOpen = false;
        } else if (back) {
            super.onBackPressed();
            // CLEAR_TOP with SINGLE_TOP brings back an existing SelectVideo on the stack and
            // removes any activities above it.
            Intent intent = new Intent(this, SelectVideo.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.progress_end), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the plain findViewById result, and callers cast it themselves; T plays no part in
     * the result.
     */
    private <T> View findViewByIdAndCast(int resId) {
        return findViewById(resId);
    }

}
