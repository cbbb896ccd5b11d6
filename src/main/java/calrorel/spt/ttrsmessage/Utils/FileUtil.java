/*
 * Produces timestamped image and video files in a storage folder, turns the result of a gallery
 * pick into a file-system path, and works out the type of a media path. Picked images and videos
 * are resolved by reading the MediaStore DATA column of the returned URI. From Android M the URI
 * is queried directly. Below M the document id is split and looked up in the external content
 * table through getDataColumn. getTypeFile handles web addresses itself and hands raw resource
 * URIs, built by getRawFilePath, to getTypeFileFromRaw.
 */
package calrorel.spt.ttrsmessage.Utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Objects;

import calrorel.spt.ttrsmessage.Contextor;

import timber.log.Timber;

public class FileUtil {

    private static String TAG = FileUtil.class.getSimpleName();

    /**
     * The name comes from the current time in milliseconds, e.g. 12345 gives "ttrs_12345.png"
     * inside getPath(), so two calls within the same millisecond name the same file.
     */
    public static File getTimestampImageFile() {
        Calendar cal = Calendar.getInstance();
        return new File(getPath(), "ttrs_" + cal.getTimeInMillis() + ".png");
    }

    public static File getTimestampVideoFile() {
        Calendar cal = Calendar.getInstance();
        return new File(getPath(), "ttrs_" + cal.getTimeInMillis() + ".mp4");
    }

    /**
     * mkdir creates only the last level and its result is not checked. The returned absolute path
     * has no trailing slash, so callers join names with new File(parent, child).
     */
    public static String getPath() {
        String path = Environment.getExternalStorageDirectory() +
                "/TTRS/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Returns the DATA value of the first matching row, or null when the query yields no cursor or
     * no rows. getColumnIndexOrThrow throws IllegalArgumentException if the column is absent, and
     * the finally block closes the cursor even then.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {

        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns "" when the intent carries no URI on M and above.
     */
    public static String getImagePathFromResult(Context context, Intent data) {
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Uri pathUri = data.getData();
            if (pathUri != null) {
                String pathKey = pathUri.getPath();
                // A URI without a path throws NullPointerException here rather than at contains().
                Objects.requireNonNull(pathKey);
                // A "mediakey" URI is first decoded to a bitmap and stored again in MediaStore, so
                // the DATA query below runs on the new content URI. If reading fails, the
                // exception is logged and the original URI is queried.
                if(pathKey.contains("mediakey")){
                    try (InputStream inputStream = context.getContentResolver().openInputStream(pathUri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        pathUri = writeToTempImageAndGetPathUri(context, bitmap);
                    }catch (IOException ex){
                        Timber.e(ex);
                    }
                }
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver()
                        .query(pathUri, filePath, null, null, null);
                if (cursor == null) {
                    // With no cursor at all, the URI's own path is used as the file path.
                    path = pathUri.getPath();
                } else {
                    // An empty cursor or one with no DATA column leaves the path "".
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        path = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            }
        } else {
            // Will return "image:x*"
            String wholeID = DocumentsContract.getDocumentId(data.getData());
            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];
            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";

            // For example, "image:42" splits into ["image", "42"], and the row with _ID 42 is
            // read. An id without a colon throws ArrayIndexOutOfBoundsException.
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    sel, new String[]{id});
        }
        return path;
    }

    /**
     * insertImage saves the bitmap under the title "Title" and returns the new entry's URI as a
     * string, which is parsed back into a Uri for the caller's query.
     */
    private static Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage,
                "Title", null);
        return Uri.parse(path);
    }

    /**
     * Follows the same two routes as getImagePathFromResult, without the "mediakey" step, using
     * the Video table and its DATA column.
     */
    public static String getVideoPathFromResult(Context context, Intent data) {
        String[] filePath;
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Uri pathUri = data.getData();
            filePath = new String[]{MediaStore.Video.Media.DATA};
            Cursor cursor = context.getContentResolver()
                    .query(pathUri, filePath, null, null, null);
            if (cursor == null) {
                path = pathUri.getPath();
            } else {
                // An empty cursor or one with no DATA column leaves the path "".
                int columnIndex = cursor.getColumnIndex(filePath[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        }else {
            // Document id has the form "video:<id>"
            String wholeID = DocumentsContract.getDocumentId(data.getData());
            // Use the id after the colon to look up the path in EXTERNAL_CONTENT_URI
            String id = wholeID.split(":")[1];
            String sel = MediaStore.Video.Media._ID + "=?";

            return getDataColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    sel, new String[]{id});
        }

        return path;
    }

    /**
     * The type of a news media path in lower case: for a web address the text after the last dot
     * of its path, so a query string is left out; for a raw resource that of its file name.
     */
    public static String getTypeFile(String path) {
        String webPath = Uri.parse(path).getPath();
        return (path.startsWith("http") ?
                webPath.substring(webPath.lastIndexOf('.') + 1) : getTypeFileFromRaw(path)).toLowerCase();
    }

    /**
     * The last segment must be a numeric resource id, e.g. "/123" gives 123; anything else throws
     * NumberFormatException. getValue with resolveRefs true fills value.string with the resource's
     * file name, and the text after its last dot is returned, e.g. "res/raw/intro.mp4" gives
     * "mp4".
     */
    public static String getTypeFileFromRaw(String rawUri) {
        String path;
        Uri r = Uri.parse(rawUri);
        int path_id = Integer.parseInt(r.getLastPathSegment());
        TypedValue value = new TypedValue();
        Contextor.getInstance().getContext().getResources().getValue(path_id, value, true);
        path = value.string.toString();
        return path.substring(path.lastIndexOf('.') + 1);
    }

    public static String getRawFilePath(int id) {
        return "android.resource://" + Contextor.getInstance().getContext().getPackageName() + "/" + id;
    }
}
