package tortalor.it.tortalor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of chat documents. The chat stores a document's hash with its message, and a downloaded copy
 * is reused only while its hash still matches the stored one.
 */
public class FileHashUtils {

    /**
     * Lower-case hex MD5 of the file's bytes, or null when the file can't be read.
     */
    public static String computeHash(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * True when the file's MD5 equals the given hash (case ignored). A missing hash matches nothing.
     */
    public static boolean matchesHash(String md5, File file) {
        if (md5 == null || md5.isEmpty()) {
            return false;
        }
        String calculated = computeHash(file);
        return calculated != null && calculated.equalsIgnoreCase(md5);
    }
}
