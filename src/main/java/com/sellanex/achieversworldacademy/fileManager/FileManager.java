package com.sellanex.achieversworldacademy.fileManager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Local paths of picked and cropped files.
 */
public class FileManager {

    /** The file path of a file:// Uri, or the MediaStore data column of a content:// Uri. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
