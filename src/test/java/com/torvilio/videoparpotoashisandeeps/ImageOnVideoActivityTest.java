/*
 * Drives the video editor activity under Robolectric on a clip path whose width and height are
 * registered with the metadata shadow. Each test checks views, sticker state, log lines, toasts or
 * started intents, and runs the main looper until idle after each click. open sets the activity
 * and stickerView fields that every other helper reads, so it must run first in each test. The
 * export tests also call the ffmpeg found on the path, to make a real source clip and to read one
 * pixel back from the saved result.
 */
package com.torvilio.videoparpotoashisandeeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvilio.videoparpotoashisandeeps.StickerView.Sticker;
import com.torvilio.videoparpotoashisandeeps.StickerView.StickerView;
import com.torvilio.videoparpotoashisandeeps.StickerView.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor on a video file, as a device runs it: metadata and the prepared size come from the
 * media shadows (J3 to J11).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageOnVideoActivityTest {

    private ImageOnVideoActivity activity;
    private StickerView stickerView;

    /**
     * Registers the width and height before building, because the activity reads them through
     * MediaMetadataRetriever while it is set up. The values go in as strings because metadata is
     * textual. Calling it again replaces both fields with a fresh activity.
     */
    private void open(String path, int width, int height) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        // setup() takes the activity through create, start and resume, with the clip handed over
        // as the "path" extra.
        activity = Robolectric.buildActivity(ImageOnVideoActivity.class, new Intent().putExtra("path", path)).setup().get();
        stickerView = activity.findViewById(R.id.sticker_view);
        idle();
    }

    /**
     * Calls the VideoView's registered prepared listener by hand with a MediaPlayer that only
     * reports the given size. This tests the activity's prepared-time sizing without decoding any
     * file.
     */
    private void prepared(final int width, final int height) {
        shadowOf((VideoView) activity.findViewById(R.id.videoEdit)).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return width;
            }

            @Override
            public int getVideoHeight() {
                return height;
            }
        });
        idle();
    }

    /**
     * The leading letter of ConstraintLayout's dimension ratio names the side it derives from the
     * ratio: W derives the width, H derives the height.
     */
    private String ratio() {
        return ((ConstraintLayout.LayoutParams) activity.findViewById(R.id.child).getLayoutParams()).dimensionRatio;
    }

    /**
     * Runs the tasks already queued on the main looper, including posts from background threads
     * that arrived before the call. Anything posted later needs another call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Clicks the first cell at once, unlike the emoji test, which first waits for that cell's
     * image to appear.
     */
    private void addEmoji() {
        click(R.id.mPickEmoji);
        GridView grid = activity.findViewById(R.id.mEmojisGridView);
        grid.getChildAt(0).findViewById(R.id.emoji).performClick();
        idle();
    }

    /**
     * Every event gets down time 0 and is dispatched straight to the sticker view. It is recycled
     * afterwards because obtain takes it from a shared pool.
     */
    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        stickerView.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A single MOVE makes the view see one jump from start to end, and equal start and end points
     * make a tap.
     */
    private void gesture(float x, float y, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Logs build up over the whole test, so a match may come from any earlier gesture, not only
     * the last one.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void frameRatioFollowsMetadataThenThePreparedPlayer() {
        open("/sdcard/portrait.mp4", 1080, 1920);
        // 1080 / 1920 = 0.5625 gives a width-derived ratio for portrait, and 1920 / 1080 = 1.7778
        // (four places) gives a height-derived one for landscape.
        assertEquals("W,0.5625:1", ratio());
        open("/sdcard/landscape.mp4", 1920, 1080);
        assertEquals("H,1.7778:1", ratio());
        assertEquals("/sdcard/landscape.mp4", shadowOf((VideoView) activity.findViewById(R.id.videoEdit)).getVideoURIString());
        // 640 / 480 = 1.3333, so the prepared player's size replaces the metadata size.
        prepared(640, 480);
        assertEquals("H,1.3333:1", ratio());
    }

    @Test
    public void playTogglesAndPausePauses() {
        open("/sdcard/clip.mp4", 320, 240);
        VideoView video = activity.findViewById(R.id.videoEdit);
        // The first play click starts playback and selects play, and the second pauses and selects
        // pause. After play then pause, neither play nor playback stays on.
        click(R.id.cVideoPlay);
        assertTrue(video.isPlaying());
        assertTrue(activity.findViewById(R.id.cVideoPlay).isSelected());
        click(R.id.cVideoPlay);
        assertFalse(video.isPlaying());
        assertTrue(activity.findViewById(R.id.cVideoPause).isSelected());
        click(R.id.cVideoPlay);
        click(R.id.cVideoPause);
        assertFalse(video.isPlaying());
        assertFalse(activity.findViewById(R.id.cVideoPlay).isSelected());
    }

    @Test
    public void pickedPhotoBecomesOneStickerAndCancelAddsNone() throws Exception {
        // A real 40x30 PNG is written so that the sticker's width can be checked against it.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.path = photo.getPath();
        open("/sdcard/clip.mp4", 320, 240);
        click(R.id.mPickPhoto);
        // The pick intent arrives wrapped in a chooser, and its data URI is the base the test
        // appends ids to.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // A cancel, and an OK whose intent has no data, must both add nothing.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(stickerView.isNoneSticker());
        // With path null the query returns no row, and "nowhere" has no registered provider, so
        // neither result may add a sticker.
        MediaStoreStandIn.path = null;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Uri.parse(pick.getDataString()), "4")));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/4")));
        idle();
        assertTrue(stickerView.isNoneSticker());
        MediaStoreStandIn.path = photo.getPath();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Uri.parse(pick.getDataString()), "5")));
        idle();
        assertEquals(1, stickerView.getStickerCount());
        // The sticker's width matches the PNG's 40 pixels.
        assertEquals(40, stickerView.getCurrentSticker().getWidth());
    }

    @Test
    public void emojiTapAddsItClosesThePanelAndDrivesTheOpacityBar() throws InterruptedException {
        open("/sdcard/clip.mp4", 320, 240);
        click(R.id.mPickEmoji);
        GridView grid = activity.findViewById(R.id.mEmojisGridView);
        // The emoji grid offers 13 entries.
        assertEquals(13, grid.getAdapter().getCount());
        ImageView first = grid.getChildAt(0).findViewById(R.id.emoji);
        // The first cell's image arrives asynchronously, so this waits up to 250 × 20 ms, about 5
        // seconds.
        for (int i = 0; i < 250 && first.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(first.getDrawable());
        first.performClick();
        idle();
        assertEquals(1, stickerView.getStickerCount());
        assertEquals(View.GONE, activity.findViewById(R.id.mRelativeEmojis).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mHideSeekBar).getVisibility());
        ((SeekBar) activity.findViewById(R.id.mSetAlpha)).setProgress(100);
        assertEquals(100, stickerView.getCurrentSticker().getDrawable().getAlpha());
    }

    @Test
    public void textPanelAddsATextStickerWithItsStyleAndEmptyTextAddsNone() {
        open("/sdcard/clip.mp4", 320, 240);
        // An emoji goes in first, so the counts below tell the new text sticker apart from an
        // existing one.
        addEmoji();
        click(R.id.mPickText);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mRelativeTexts).getVisibility());
        ((EditText) activity.findViewById(R.id.edtxt_font)).setText("Hello");
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.final_txt)).getText().toString());
        // The same RecyclerView shows 23 color swatches here and, after txt_fontStyle, 2 font
        // styles. The second entry is clicked in each.
        click(R.id.final_color);
        RecyclerView swatches = activity.findViewById(R.id.font_recycle);
        assertEquals(23, swatches.getAdapter().getItemCount());
        swatches.getChildAt(1).performClick();
        click(R.id.txt_fontStyle);
        assertEquals(2, swatches.getAdapter().getItemCount());
        swatches.getChildAt(1).performClick();
        click(R.id.text_align);
        click(R.id.shadow_hid_show);
        click(R.id.setText);

        assertEquals(2, stickerView.getStickerCount());
        TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
        assertEquals("Hello", sticker.getText());
        // The second swatch yields #515A5A. One text_align click yields ALIGN_OPPOSITE, and one
        // shadow click yields radius 1.6.
        assertEquals(Color.parseColor("#515A5A"), sticker.getTextPaint().getColor());
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, sticker.getTextAlign());
        assertEquals(1.6f, sticker.getTextPaint().getShadowLayerRadius(), 0f);
        assertEquals(((TextView) activity.findViewById(R.id.final_txt)).getTypeface(), sticker.getTextPaint().getTypeface());
        assertNotEquals(0, sticker.getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.mHideSeekBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mRelativeTexts).getVisibility());

        // A second confirm with nothing new typed must keep the count at 2 and bring back the main
        // panel.
        click(R.id.mPickText);
        click(R.id.setText);
        assertEquals(2, stickerView.getStickerCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mRmain).getVisibility());
    }

    @Test
    public void stickerDragsFlipsZoomsAndDeletesThroughItsHandles() {
        open("/sdcard/clip.mp4", 320, 240);
        addEmoji();
        Sticker sticker = stickerView.getCurrentSticker();
        PointF center = sticker.getMappedCenterPoint();
        // A drag by (30, 20) moves the mapped center by exactly that amount.
        gesture(center.x, center.y, center.x + 30, center.y + 20);
        assertEquals(center.x + 30, sticker.getMappedCenterPoint().x, 0.01f);
        assertEquals(center.y + 20, sticker.getMappedCenterPoint().y, 0.01f);
        assertTrue(logged("onStickerTouchedDown") && logged("onStickerDragFinished"));
        // A drag far off to the left is clamped so that the center stops at x = 0.
        gesture(center.x, center.y, -5000, -5000);
        assertEquals(0, sticker.getMappedCenterPoint().x, 0.01f);

        center = sticker.getMappedCenterPoint();
        // Two taps in place: the first is reported as a click and the second as a double tap.
        gesture(center.x + 1, center.y + 1, center.x + 1, center.y + 1);
        gesture(center.x + 1, center.y + 1, center.x + 1, center.y + 1);
        assertTrue(logged("onStickerClicked") && logged("onDoubleTapped"));

        // The mapped points are x,y pairs. Tapping at corners[2..3] flips the sticker, dragging
        // corners[6..7] right by one width enlarges it, and tapping corners[0..1] deletes it.
        float[] corners = sticker.getMappedPoints();
        gesture(corners[2], corners[3], corners[2], corners[3]);
        assertTrue(sticker.isFlippedHorizontally());
        assertTrue(logged("onStickerFlipped"));
        // corners[2] - corners[0] serves as the width before zooming.
        float width = corners[2] - corners[0];
        gesture(corners[6], corners[7], corners[6] + width, corners[7]);
        assertTrue(sticker.getMappedPoints()[2] - sticker.getMappedPoints()[0] > width);
        assertTrue(logged("onStickerZoomFinished"));

        // While locked, the view refuses the down event, so dispatchTouchEvent returns false.
        stickerView.setLocked(true);
        assertFalse(stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, center.x, center.y, 0)));
        stickerView.setLocked(false);
        // The corners are read again because the zoom moved them.
        corners = sticker.getMappedPoints();
        gesture(corners[0], corners[1], corners[0], corners[1]);
        assertTrue(stickerView.isNoneSticker());
        // Deleting the only sticker hides the opacity bar.
        assertEquals(View.GONE, activity.findViewById(R.id.mHideSeekBar).getVisibility());
    }

    @Test
    public void backClosesThePanelsFirstThenLeavesForThePicker() {
        open("/sdcard/clip.mp4", 320, 240);
        click(R.id.mPickText);
        // Back closes whichever panel is open and starts nothing. Only exit, given a null view,
        // finishes and opens the picker.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.mRelativeTexts).getVisibility());
        click(R.id.mPickEmoji);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.mRelativeEmojis).getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.exit(null);
        assertTrue(activity.isFinishing());
        assertEquals(SelectVideo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs ffmpeg and waits for it; returns what it printed to standard output. */
    private static byte[] ffmpeg(String... args) throws Exception {
        // -v error keeps ffmpeg's own messages to errors, and -y overwrites outputs so that a
        // rerun never waits at a prompt.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        command.addAll(List.of(args));
        // Stderr goes to the test's own stderr, so only stdout is piped. It is read in full before
        // waitFor so that a full pipe cannot stall ffmpeg.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] out;
        try (InputStream in = process.getInputStream()) {
            out = in.readAllBytes();
        }
        // A nonzero exit code fails the test.
        assertEquals(0, process.waitFor());
        return out;
    }

    private static byte[] middlePixel(File video) throws Exception {
        byte[] frame = ffmpeg("-i", video.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // rgb24 packs 3 bytes per pixel, so the centre of a 320x240 frame (row 120, column 160)
        // starts at (120 × 320 + 160) × 3 = 115680. This holds only for 320-wide clips.
        int at = (120 * 320 + 160) * 3;
        return new byte[]{frame[at], frame[at + 1], frame[at + 2]};
    }

    private void waitForExport() throws InterruptedException {
        // Polls up to 600 × 100 ms, about 60 seconds, idling so that posts from the export thread
        // run. It stops once the activity finishes or any toast appears.
        for (int i = 0; i < 600 && !activity.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void exportBurnsTheStickersIntoANewVideo() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Pe Photo");
        folder.mkdirs();
        File source = new File(Environment.getExternalStorageDirectory(), "blue.mp4");
        // The lavfi color source makes a 2-second solid blue 320x240 clip.
        ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=320x240:d=2", "-pix_fmt", "yuv420p", source.getPath());
        open(source.getPath(), 320, 240);
        prepared(320, 240);
        // Saving with no sticker only toasts and writes no file.
        click(R.id.mSaveVideo);
        assertEquals(activity.getString(R.string.select_sticker), ShadowToast.getTextOfLatestToast());
        assertEquals(0, folder.list().length);

        // Clears the earlier toast, which would otherwise end waitForExport at once.
        ShadowToast.reset();
        addEmoji();
        click(R.id.mSaveVideo);
        waitForExport();
        assertTrue(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingRelativeLayout).getVisibility());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("video-photo-\\d+\\.mp4"));
        // The red byte of the centre pixel must differ from the source's, showing that the sticker
        // was drawn over the middle of the frame.
        assertNotEquals(middlePixel(source)[0], middlePixel(saved[0])[0]);
    }

    @Test
    public void exportOfAFileThatIsNoVideoFailsAndRestoresTouch() throws Exception {
        File notVideo = new File(Environment.getExternalStorageDirectory(), "notes.mp4");
        // An empty file that ffmpeg cannot read, so the export fails.
        new FileOutputStream(notVideo).close();
        open(notVideo.getPath(), 320, 240);
        addEmoji();
        click(R.id.mSaveVideo);
        waitForExport();
        assertEquals("please try again", ShadowToast.getTextOfLatestToast());
        // After the failure, FLAG_NOT_TOUCHABLE is cleared again, no temp folder is left behind,
        // and the editor stays open.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Video Pe Photo/temp").exists());
        assertFalse(activity.isFinishing());
    }
}
