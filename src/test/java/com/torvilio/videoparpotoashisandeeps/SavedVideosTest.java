/*
 * Covers the menu, video picker, saved-videos list and player activities under Robolectric, using
 * real files in a "Video Pe Photo" folder on emulated external storage. setUp marks the storage
 * mounted and creates that folder before each test. Started activities are taken one at a time
 * from the shadow's queue, so each nextStarted call consumes the intent it returns, and a later
 * null means nothing else was started.
 */
package com.torvilio.videoparpotoashisandeeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

/**
 * Menu, the video picker, the saved-videos list and the player (J1, J2, J12 to J16).
 */
@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {

    private File folder;

    @Before
    public void setUp() {
        // The list activity checks this state, so it must be set before any activity is built. One
        // test switches it to removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "Video Pe Photo");
        folder.mkdirs();
    }

    /**
     * Only sets the length and writes no content, since these tests look only at names, sizes and
     * existence.
     */
    private File video(String name, long size) throws Exception {
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuStartsThePickerAndTheSavedList() {
        Menu menu = Robolectric.setupActivity(Menu.class);
        menu.findViewById(R.id.start).performClick();
        assertEquals(SelectVideo.class.getName(), nextStarted(menu).getComponent().getClassName());
        menu.findViewById(R.id.my_videos).performClick();
        assertEquals(VC_ConvertedVideos.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void pickedVideoOpensTheEditorAndCancelStartsNothing() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.path = "/sdcard/DCIM/clip.mp4";
        SelectVideo select = Robolectric.setupActivity(SelectVideo.class);
        Intent pick = nextStarted(select);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned content URI is resolved through the provider to a path, which the editor
        // receives as its "path" extra.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        Intent editor = nextStarted(select);
        assertEquals(ImageOnVideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/clip.mp4", editor.getStringExtra("path"));

        SelectVideo cancelled = Robolectric.setupActivity(SelectVideo.class);
        pick = nextStarted(cancelled);
        // Cancelling the pick finishes the picker without starting anything.
        shadowOf(cancelled).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted(cancelled));
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void listShowsOneRowPerFileWithItsSize() throws Exception {
        // 2048 bytes show as "Size- 2 KB" and 3 × 1024 × 1024 = 3145728 bytes as "Size- 3 MB", one
        // step of 1024 per unit.
        video("a.mp4", 2048);
        video("b.mp4", 3 * 1024 * 1024);
        VC_ConvertedVideos list = Robolectric.setupActivity(VC_ConvertedVideos.class);
        idle();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Set<String> sizes = new HashSet<>();
        // Row order is not pinned, so sizes are compared as a set. Titles must carry the row index
        // and eight digits.
        for (int i = 0; i < rows.getChildCount(); i++) {
            sizes.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_time)).getText().toString());
            assertTrue(((TextView) rows.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString().matches("Video-" + i + "_\\d{8}\\.mp4"));
        }
        assertEquals(Set.of("Size- 2 KB", "Size- 3 MB"), sizes);
        // The banner container stays empty because the ad loader answers every load with no fill.
        // The idle call above delivers that answer.
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.big_banner)).getChildCount());
    }

    @Test
    public void unmountedStorageToastsAndShowsNoRows() {
        // With storage removed, the list toasts and shows no rows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        VC_ConvertedVideos list = Robolectric.setupActivity(VC_ConvertedVideos.class);
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void rowMenuSharesAndDeletesItsOwnFile() throws Exception {
        File file = video("a.mp4", 100);
        VC_ConvertedVideos list = Robolectric.setupActivity(VC_ConvertedVideos.class);
        idle();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The row's more button opens a PopupMenu, and the test calls its item listener directly
        // for each item.
        rows.getChildAt(0).findViewById(R.id.iv_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_share_w_app));
        // The share_w_app item starts nothing, while menu_share opens a chooser for the file and
        // menu_delete removes it.
        assertNull(nextStarted(list));
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_share));
        assertSharesFile(nextStarted(list), file);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_delete));
        assertFalse(file.exists());

        // Back from the list opens Menu.
        list.onBackPressed();
        assertEquals(Menu.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void rowTapPlaysTheFileWhoseDeleteEmptiesTheList() throws Exception {
        File file = video("a.mp4", 100);
        // The controller is kept so that the list can later be cycled from pause to resume.
        ActivityController<VC_ConvertedVideos> controller = Robolectric.buildActivity(VC_ConvertedVideos.class).setup();
        idle();
        RecyclerView rows = controller.get().findViewById(R.id.recycler_view);
        rows.getChildAt(0).findViewById(R.id.clickla).performClick();
        Intent play = nextStarted(controller.get());
        assertEquals(VC_WatchSaved.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), play.getStringExtra("savedfilename"));

        VC_WatchSaved watch = Robolectric.buildActivity(VC_WatchSaved.class, play).setup().get();
        assertEquals(file.getPath(), shadowOf((android.widget.VideoView) watch.findViewById(R.id.videoView)).getVideoPath());
        watch.findViewById(R.id.share).performClick();
        assertSharesFile(nextStarted(watch), file);
        watch.findViewById(R.id.delete).performClick();
        assertFalse(file.exists());
        assertEquals(VC_ConvertedVideos.class.getName(), nextStarted(watch).getComponent().getClassName());
        assertTrue(watch.isFinishing());

        // After the player deleted the only file, this pause-to-resume cycle must leave the
        // adapter with no rows.
        controller.pause().stop().restart().start().resume();
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    private static void assertSharesFile(Intent chooser, File file) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file://" + file.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
