/*
 * Lists the entries of a video folder on external storage as rows of a one-column RecyclerView,
 * where each row can be played, shared or deleted. onCreate creates the folder if needed, reads
 * its entries into listFile and their absolute paths into FilePathStrings, then hands the paths to
 * the inner adapter. onRestart reads the folder again and sets a new adapter, so the rows match
 * the folder after a return to this screen. Tapping a row or opening its menu stores that row's
 * path in the static sendPath, and share(), delete() and the player screen all act on that path.
 * The adapter counts rows from FilePathStrings but looks rows up in listFile by position, so both
 * arrays must hold the same entries in the same order.
 */
package com.torvilio.videoparpotoashisandeeps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VC_ConvertedVideos extends Activity implements RecyclerViewItemClickListener {

    RecyclerViewAdapter rcAdapter;
    RecyclerView recyclerView;

    /**
     * Holds the intent built by the last row tap for the player screen.
     */
    Intent intent;
    /**
     * Scratch value shared by every bind: the byte length of the row being bound at that moment.
     */
    long mOriginSizeFile;
    /**
     * The video folder. It stays null when external storage is not mounted, and both the read in
     * onCreate and the read in onRestart are then skipped.
     */
    File file;
    /**
     * This holds the path of the last tapped row or opened row menu, and share() and delete() act on it. It is
     * static, so every instance of this activity sees the same value.
     */
    public static String sendPath;

    private GridLayoutManager gridLayoutManager;

    /**
     * Absolute paths in listFile order. It is static, so it is shared across instances, and the
     * adapter counts its rows from it.
     */
    public static String[] FilePathStrings;

    /**
     * Folder entries in the order listFiles returned them; the adapter indexes this by row
     * position for sizes, the menu and playback.
     */
    public File[] listFile;

    /**
     * Set to this activity in onCreate; the menu's Share and Delete run only while it is non-null.
     */
    private RecyclerViewItemClickListener listener = null;

    AlphaAnimation buttonClickeffect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video1);

        // Fades from full opacity down to 0.2.
        buttonClickeffect = new AlphaAnimation(1F, 0.2F);
        listener = this;

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        MyAdClass myAdClass = new MyAdClass();

        myAdClass.nativeAdMobCalled(VC_ConvertedVideos.this, "YOUR_SMALL_NATIVE_AD_UNIT_ID", R.id.big_banner, R.layout.native_small_banner, false);

        // Without mounted storage only a toast is shown, file stays null, and the folder is not
        // read.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(VC_ConvertedVideos.this, "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
        } else {
            File root = Environment.getExternalStorageDirectory();
            file = new File(root.getAbsolutePath() + "/Video Pe Photo");
            // mkdir creates the folder when it is missing; its result is ignored, and the
            // isDirectory check below decides whether the folder is read.
            file.mkdir();
        }

        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();
            // listFiles gives null when the folder cannot be read; the list then shows no rows.
            if (listFile == null)
                listFile = new File[0];
            FilePathStrings = new String[listFile.length];
            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
            }
        }

        // A span count of 1 lays the rows out as a single column.
        gridLayoutManager = new GridLayoutManager(VC_ConvertedVideos.this, 1);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        rcAdapter = new RecyclerViewAdapter(VC_ConvertedVideos.this, FilePathStrings);
        recyclerView.setAdapter(rcAdapter);

    }
    /**
     * Stores the row's path in sendPath before the menu is shown, so Share and Delete act on that
     * row; the share_w_app item does nothing. Returning false leaves any further handling of the
     * item to the menu.
     */
    private void openPopup(View view, final int pos) {
        // Share and Delete act on the row whose menu this is.
        sendPath = String.valueOf(listFile[pos]);
        PopupMenu popupMenu = new PopupMenu(this, view);
        // Inflate the menu from xml
        popupMenu.inflate(R.menu.options_menu);
        // Setup menu item selection
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_share_w_app:
                        break;
                    case R.id.menu_share:
                        if (listener != null)
                            share();
                        break;
                    case R.id.menu_delete:
                        if (listener != null)
                            delete();
                        break;
                }
                return false;
            }
        });
        // Show the menu
        popupMenu.show();
    }

    public void share(){
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("video/3gp");
        share.putExtra(Intent.EXTRA_SUBJECT, "Video");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sendPath));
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
     * Removes the file at sendPath; the boolean result is not checked, and the rows are read again
     * only in onRestart.
     */
    public void delete(){
        File mFile = new File(sendPath);
        mFile.delete();
    }

    /**
     * Gives each path a row showing an icon, a generated title and the file size. The path array
     * only sets the row count; sizes, the menu and playback read the outer listFile at the same
     * position.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

        private Context context;

        private String[] filepath;

        public RecyclerViewAdapter(Context context, String[] filepath) {
            this.context = context;
            this.filepath = filepath;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {


            // With no parent passed, the layout_ attributes of the row's root are not applied.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_select_video, null);

            return new RecyclerViewHolders(layoutView);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, final int position) {

            // Any exception while filling the row shows a toast, and the row tap handler below is
            // set either way.
            try {

                BitmapFactory.decodeFile(filepath[position]);

                holder.adapter_imageview.setImageResource(R.drawable.video_file);

                // The title comes from the row position and today's date, not from the file name:
                // row 2 reads Video-2_ followed by today's yyyyMMdd date and .mp4.
                String messageFormat = "yyyyMMdd";
                DateFormat f = new SimpleDateFormat(messageFormat, Locale.US);
                String formattedDate = f.format(new Date());
                holder.txtTitle.setText("Video-" + position + "_" + formattedDate + ".mp4");
                File mFile = new File(listFile[position].getPath());
                // Get the file's size, then convert it to more readable format
                mOriginSizeFile = mFile.length();
                // Integer division truncates at each step. 5,000,000 bytes gives 4882 KB, which is
                // at least 1024, so the row shows 4 MB. 1,030,000 bytes gives 1005 KB, which shows
                // as 1005 KB.
                long sizeInKb = mOriginSizeFile / 1024;
                if (sizeInKb >= 1024) {
                    long size = sizeInKb / 1024;
                    holder.txtSize.setText(String.format("Size- %s %s", size, getApplicationContext().getString(R.string.megabyte)));
                } else {
                    holder.txtSize.setText(String.format("Size- %s %s", sizeInKb, getApplicationContext().getString(R.string.kilobyte)));
                }

                // The position is captured when the row is bound, so the menu acts on the entry at
                // that index.
                holder.iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPopup(view, position);
                    }
                });
            } catch (Exception e) {
                Toast.makeText(context.getApplicationContext(), "SomeThing Went Wrong Please Go back", Toast.LENGTH_LONG).show();
            }

            // Passes the path under the extra key savedfilename, which VC_WatchSaved reads to play
            // the file.
            holder.v_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendPath = String.valueOf(listFile[position]);
                    Log.d("SavedVideos", "" + sendPath);
                    intent = new Intent(VC_ConvertedVideos.this, VC_WatchSaved.class);
                    intent.putExtra("savedfilename", sendPath);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null path array gives zero rows, which is what happens when the folder was never
            // read.
            return this.filepath == null ? 0 : this.filepath.length;
        }

    }

    /**
     * Looks up the row's views once for each inflated row.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout v_main;
        public TextView txtTitle, txtSize;
        public ImageView adapter_imageview, iv_more;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            // The row view is its own click listener, so taps that reach the row itself go to
            // onClick below.
            itemView.setOnClickListener(this);

            adapter_imageview = itemView.findViewById(R.id.imgIcon);
            iv_more = itemView.findViewById(R.id.iv_more);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSize = itemView.findViewById(R.id.tv_time);
            v_main = itemView.findViewById(R.id.clickla);
        }

        @Override
        public void onClick(View view) {

            startActivity(intent);
        }
    }

    /**
     * Runs on return to this screen, for example after the player has deleted a file, and replaces
     * the adapter so the paths, sizes and row count match the new listing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();
            // listFiles gives null when the folder cannot be read; the list then shows no rows.
            if (listFile == null)
                listFile = new File[0];
            FilePathStrings = new String[listFile.length];
            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
            }
        }
        rcAdapter = new RecyclerViewAdapter(VC_ConvertedVideos.this, FilePathStrings);
        recyclerView.setAdapter(rcAdapter);
    }

    /**
     * Starts Menu with CLEAR_TOP and SINGLE_TOP, so an existing Menu instance is brought forward
     * and the activities above it are cleared, then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent back = new Intent(getApplicationContext(), Menu.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(back);
        finish();
    }
}
