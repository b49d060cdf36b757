// Stand-in for Cloudinary's ErrorInfo (com.cloudinary:cloudinary-android-core; see MediaManager):
// why an upload failed.
package com.cloudinary.android.callback;

public class ErrorInfo {
    public static final int FILE_DOES_NOT_EXIST = 1;

    private final int code;
    private final String description;

    public ErrorInfo(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return code + ": " + description;
    }
}
