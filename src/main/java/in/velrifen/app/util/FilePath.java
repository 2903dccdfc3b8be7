/*
 * Maps a picker Uri to a filesystem path string or null. A file: Uri gives its own path. A
 * document Uri from one of three system providers has its id split into a type and a rest, and
 * each provider resolves it in its own way. Any other content: Uri goes straight to dataColumn.
 * The resolving branches end in null rather than throwing.
 */
package in.velrifen.app.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri a file picker returns into the file's absolute path, for reading and uploading.
 */
public class FilePath {

    /**
     * Resolves file: Uris, the documents of the external-storage, downloads and media providers,
     * and other content: Uris that offer a "_data" column. Returns null when there is no path.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // With a limit of 2, "primary:DCIM/a.jpg" becomes ["primary", "DCIM/a.jpg"], and any
            // later colons stay in the second part. An id without a colon gives one element, so
            // each case checks docId.length.
            String[] docId = DocumentsContract.getDocumentId(uri).split(":", 2);
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume resolves: "primary:Download/x.pdf" becomes the
                    // external storage directory plus "/Download/x.pdf". Any other volume gives
                    // null.
                    return "primary".equalsIgnoreCase(docId[0]) && docId.length > 1
                            ? Environment.getExternalStorageDirectory() + "/" + docId[1] : null;
                case "com.android.providers.downloads.documents":
                    if ("raw".equals(docId[0]) && docId.length > 1) {
                        return docId[1];
                    }
                    try {
                        // The last part of the id must be a numeric row id. For "1234", docId
                        // holds just "1234", and that number is appended to the public downloads
                        // Uri. A non-numeric id throws NumberFormatException, which gives null.
                        return dataColumn(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId[docId.length - 1])), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    // Every type other than "image" and "video", including "audio", falls to the
                    // audio table.
                    Uri contentUri = "image".equals(docId[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "video".equals(docId[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    return docId.length > 1 ? dataColumn(context, contentUri, "_id=?", new String[]{docId[1]}) : null;
                default:
                    return null;
            }
        }
        // Pre-KitKat document Uris also reach this line. Schemes other than content give null.
        return "content".equalsIgnoreCase(uri.getScheme()) ? dataColumn(context, uri, null, null) : null;
    }

    /**
     * Queries only the _data column and returns it from the first row. It gives null when there is
     * no cursor, no row, or any exception, such as getColumnIndexOrThrow failing on a provider
     * without the column. The finally block closes the cursor on every path, including the early
     * return.
     */
    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
