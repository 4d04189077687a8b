package com.torvilio.videoparpotoashisandeeps;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Opens the system picker for a video and hands the picked file's path, as extra "path", to
 * ImageOnVideoActivity. It closes once the picker answers, whether or not a video was picked.
 */
public class SelectVideo extends Activity {

    private static final int REQ_CODE_PICK_VIDEOFILE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQ_CODE_PICK_VIDEOFILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent output) {
        super.onActivityResult(requestCode, resultCode, output);
        if (requestCode == REQ_CODE_PICK_VIDEOFILE && resultCode == RESULT_OK && output != null && output.getData() != null) {
            // The content URI is resolved to a file path through the DATA column, as
            // ImageOnVideoActivity does for images.
            String[] filePathColumn = {MediaStore.Video.Media.DATA};
            Cursor cursor = getContentResolver().query(output.getData(), filePathColumn, null, null, null);
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
            startActivity(new Intent(this, ImageOnVideoActivity.class).putExtra("path", path));
        }
        finish();
    }
}
