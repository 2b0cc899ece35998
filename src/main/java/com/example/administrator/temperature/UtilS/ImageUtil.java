/*
 * Turns an image Uri into a file path by its kind. A file Uri gives its own path. Document Uris
 * are mapped by document ID for the external-storage and media providers. Any other content Uri is
 * looked up in the provider's data column. Null input, unknown kinds and lookups that find no row
 * all return null.
 */
package com.example.administrator.temperature.UtilS;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由图片的Uri（file: 或 content:）得到文件的绝对路径。
 */
public class ImageUtil {

    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, imageUri)) {
            // Document IDs have the form type:value, so split[0] holds the type and split[1] the
            // value.
            String[] split = DocumentsContract.getDocumentId(imageUri).split(":");
            if ("com.android.externalstorage.documents".equals(imageUri.getAuthority())) {
                //形如 primary:DCIM/xx.jpg
                if ("primary".equalsIgnoreCase(split[0])) {
                    // For primary:DCIM/a.jpg this gives the external storage root followed by
                    // /DCIM/a.jpg. Non-primary volumes fall through to the null below.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                //形如 image:123
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        // Checked after the document case, because document Uris also use the content scheme.
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(imageUri.getScheme())) {
            return getDataColumn(context, imageUri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and an empty cursor gives null. The finally closes the
            // cursor on every return, including the early one.
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
