package tortalor.it.tortalor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tortalor.it.tortalor.Tortalor;

/**
 * File helpers for images, downloads and recordings. Methods that make files return null instead
 * of throwing when the storage can't be used. Images go to the app's own pictures folder, temp
 * files to its cache; downloads and recordings go to the public Downloads folder, where the chat
 * screen looks for them by name.
 */
public class FileUtils {
    /**
     * Must match the provider authority declared in the manifest.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "tortalor.it.tortalor.provider";

    public static File createImageFile() {
        return createImageFile(".jpg");
    }

    /**
     * A new, not yet created file with a unique name in the app's pictures folder.
     */
    public static File createImageFile(String extension) {
        Context context = Tortalor.getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return inDirectory(dir, generateFileName() + extension);
    }

    /**
     * A new, not yet created file with a unique name in the app's cache folder.
     */
    public static File createTempImageFile(String extension) {
        return createFile(generateFileName() + extension);
    }

    public static File createTempMediaFile(String extension) {
        return createTempImageFile(extension);
    }

    /**
     * A file with the given name in the app's cache folder.
     */
    public static File createFile(String name) {
        return inDirectory(Tortalor.getInstance().getCacheDir(), name);
    }

    /**
     * A file named baseName + extension in the Downloads folder.
     */
    public static File createNamedFile(String baseName, String extension) {
        return inDirectory(new File(getDownloadDirectory()), baseName + extension);
    }

    /**
     * Creates the file (and its folders) on disk and returns it, or null if that fails.
     */
    public static File ensureFile(File file) {
        if (file == null) {
            return null;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A unique name from the current time, for example "20190312_153045_123".
     */
    public static String generateFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * A content Uri for the file through the app's FileProvider, for camera output and viewers.
     */
    public static Uri getUriForFile(File file, Context context) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }

    public static Uri getFileUri(File file, Context context) {
        return getUriForFile(file, context);
    }

    /**
     * Reads the stream to its end. The caller closes it.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = inputStream.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toByteArray();
    }

    /**
     * The Downloads folder, ending with a separator.
     */
    public static String getDownloadDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator;
    }

    /**
     * Where audio messages are recorded, ending with a separator. It is the download folder, so a
     * recording is found there by name like a downloaded one.
     */
    public static String getRecordingDirectory() {
        return getDownloadDirectory();
    }

    /**
     * Makes sure the folder the recording fileName will be written to exists.
     */
    public static void ensureDirectory(String fileName) {
        File parent = new File(getRecordingDirectory() + fileName).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Where a media file with this name is downloaded to.
     */
    public static File getLocalPath(String mediaName) {
        return inDirectory(new File(getDownloadDirectory()), mediaName);
    }

    /**
     * A file path for a picked document. A file Uri gives its path; a content Uri gives the path
     * the media store holds for it, or else the document is copied into the cache under its
     * display name. Returns null if the document can't be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        File copy = createFile(name != null ? new File(name).getName() : generateFileName());
        if (copy == null) {
            return null;
        }
        return copy(context, uri, copy) ? copy.getPath() : null;
    }

    /**
     * Copies what a file or content Uri holds into the file; false if it can't be read or written.
     */
    public static boolean copy(Context context, Uri src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (ContentResolver.SCHEME_FILE.equals(src.getScheme())) {
                in = new FileInputStream(new File(src.getPath()));
            } else {
                in = context.getContentResolver().openInputStream(src);
            }
            out = new FileOutputStream(dst);
            out.write(readBytes(in));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // Providers that don't know the column throw; the caller falls back.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The named file in dir, after making sure dir exists; null if it can't be made.
     */
    private static File inDirectory(File dir, String name) {
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, name);
    }
}
