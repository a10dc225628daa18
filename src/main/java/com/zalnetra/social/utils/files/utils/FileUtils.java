/*
 * Static helpers built on the content resolver and OkHttp. A file becomes a multipart part that
 * reads the file when sent, while a content URI is read whole into memory first. The part's type
 * comes from the resolver, then the file name, then a caller's default. getFileName, guessType and
 * copyStream serve the public methods.
 */
package com.zalnetra.social.utils.files.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Multipart parts for uploads, file paths behind content URIs, and bitmaps written to files.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The file path behind a file or media-store URI. A content URI without a path column (a
     * document provider's) is copied into the cache folder, and the copy's path is returned.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        // Null in, null out.
        if (uri == null) return null;
        // A URI with no scheme, such as a bare path parsed as a Uri, is taken as a path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A missing column (index -1) or a null value falls through to copying.
                if (index >= 0 && !cursor.isNull(index)) return cursor.getString(index);
            }
        } catch (IllegalArgumentException | SecurityException ignored) {
            // the provider has no path column
        }
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null) return null;
            // getName drops any folders in the display name, so "a/b.pdf" becomes b.pdf in the
            // cache folder. A later file of the same name overwrites it.
            File copy = new File(context.getCacheDir(), new File(getFileName(context, uri)).getName());
            try (OutputStream output = new FileOutputStream(copy)) {
                copyStream(input, output);
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            // A read or write failure gives null rather than a path.
            return null;
        }
    }

    /**
     * Null for an empty path (no image picked): Retrofit leaves a null part out of the request.
     */
    public static MultipartBody.Part getMultipartFromImage(String filePath, String partName) {
        // filePath must not be null; only the empty string maps to no part.
        if (filePath.isEmpty()) return null;
        return getMultipartFromFile(new File(filePath), partName, "image/*");
    }

    public static MultipartBody.Part getMultipartFromImageFile(File file, String partName) {
        return getMultipartFromFile(file, partName, "image/*");
    }

    public static MultipartBody.Part getMultipartFromVideo(String filePath, String partName) {
        return getMultipartFromFile(new File(filePath), partName, "video/*");
    }

    public static MultipartBody.Part getMultipartFromImage(Context context, Uri uri, String partName) throws IOException {
        return getMultipartFromUri(context, uri, partName, "image/*");
    }

    /**
     * octet-stream is the last fallback, after the resolver's type and the name-based guess.
     */
    public static MultipartBody.Part getMultipart(Context context, Uri uri, String partName) throws IOException {
        return getMultipartFromUri(context, uri, partName, "application/octet-stream");
    }

    /**
     * Writes the bitmap as a JPEG file named name + ".jpg" into the cache folder.
     */
    public static File getFileFromBitmap(Context context, String name, Bitmap bitmap) throws IOException {
        // Quality is 100, and the same name reuses and overwrites the file in the cache folder.
        File file = new File(context.getCacheDir(), name + ".jpg");
        try (OutputStream output = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        }
        return file;
    }

    /**
     * The app's folder on external storage when it is mounted, else its internal files folder.
     */
    public static String getRootDirPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = context.getExternalFilesDir(null);
            // getExternalFilesDir can give null even when storage is mounted, and that also falls
            // back to the internal folder.
            if (dir != null) return dir.getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    private static MultipartBody.Part getMultipartFromFile(File file, String partName, String defaultType) {
        // The type comes from the name first: "photo.png" gives image/png, and a name with no
        // known extension gets defaultType. OkHttp reads the file when the request is written, so
        // it must still exist then.
        RequestBody body = RequestBody.create(file, MediaType.parse(guessType(file.getName(), defaultType)));
        return MultipartBody.Part.createFormData(partName, file.getName(), body);
    }

    private static MultipartBody.Part getMultipartFromUri(Context context, Uri uri, String partName, String defaultType) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String fileName = getFileName(context, uri);
        // The provider's own type wins; only when it has none do the name or the default decide.
        String type = resolver.getType(uri);
        if (type == null) type = guessType(fileName, defaultType);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream input = resolver.openInputStream(uri)) {
            // openInputStream may return null, which is reported as a missing file.
            if (input == null) throw new FileNotFoundException(uri.toString());
            copyStream(input, bytes);
        }
        // The whole content is held as bytes, so the stream is closed before the part is used and
        // large files cost memory accordingly.
        RequestBody body = RequestBody.create(bytes.toByteArray(), MediaType.parse(type));
        return MultipartBody.Part.createFormData(partName, fileName, body);
    }

    private static String getFileName(Context context, Uri uri) {
        // Content URIs ask for the display name. Other schemes, or a query that gives none, use
        // the last path segment, such as y.pdf, and "file" if there is none.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
            } catch (IllegalArgumentException | SecurityException ignored) {
                // no display name column
            }
        }
        String last = uri.getLastPathSegment();
        return last != null ? last : "file";
    }

    private static String guessType(String fileName, String defaultType) {
        // The guess uses only the name's extension; the content is never read.
        String type = URLConnection.guessContentTypeFromName(fileName);
        return type != null ? type : defaultType;
    }

    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 8 KB steps until read returns -1. Neither stream is closed here; the callers'
        // try-with-resources blocks do that.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) output.write(buffer, 0, count);
    }
}
