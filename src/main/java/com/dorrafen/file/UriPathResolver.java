/*
 * Turns a Uri returned by a file picker into a filesystem path, chosen by the Uri's kind. File
 * Uris give their path directly, document Uris (API 19+) are split by provider authority, and
 * other content Uris are looked up as they are. The document and content cases end in
 * queryDataColumn, which reads the MediaStore _data column of the first row. Every case it cannot
 * resolve yields null.
 */
package com.dorrafen.file;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把文件选择器返回的Uri解析为本地文件路径.
 */
public final class UriPathResolver {

    private UriPathResolver() {
    }

    /**
     * @return 文件路径，无法解析时返回null
     */
    public static String getPath(Context context, Uri uri) {
        if (null == context || null == uri) {
            return null;
        }

        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        // Document ids have the form type:rest, e.g. image:42 splits into image and 42;
        // isDocumentUri exists only from KitKat on, hence the version check first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            final String[] split = docId.split(":");

            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // 外部存储文档："primary:相对路径"
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    // Only the primary volume is mapped, e.g. primary:Download/a.pdf gives the
                    // external storage root plus /Download/a.pdf; other volumes give null.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }

            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // The download document id is parsed as a number and appended to the public
                    // downloads Uri; a non-numeric id makes parseLong throw, which is caught below
                    // as null.
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }

            // split.length > 1 guards split[1]; image, video and audio each pick their external
            // MediaStore table, and any other type gives null.
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                final Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // Selects the row whose _id equals the part after the colon, e.g. 42 for image:42.
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            // Document Uris from any other authority are not resolved.
            return null;
        }

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Queries only the _data column and reads it from the first row; a null cursor, an empty
     * result or a missing column all fall through to null, and finally closes the cursor on every
     * path, early returns included.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection,
                                          String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection,
                    selectionArgs, null);
            if (null != cursor && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // 提供者不支持_data列或无权限
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }
}
