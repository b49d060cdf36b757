package tortalor.it.tortalor;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks on what the user typed into login and sign-up fields.
 */
public class InputValidator {

    /**
     * True when the text is non-empty and every character is a digit. The length check for a
     * phone number is the caller's job.
     */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isValidEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
