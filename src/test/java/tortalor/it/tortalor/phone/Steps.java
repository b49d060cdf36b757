package tortalor.it.tortalor.phone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the user and the device do in the sign-in and account tests. */
public final class Steps {

    private Steps() {
    }

    /**
     * Serves backend/signin/FOLDER, in a fresh app process (tests that open a screen without a
     * launch), and gives the device the id a phone has (sent as android_id).
     */
    public static void backend(String folder) {
        App.freshProcess();
        App.backend("signin/" + folder);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a7d3vice");
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Taps the view and runs what the tap posted. A ButterKnife click listener ignores taps until
     * its own post has run, across tests too, so every tap is followed by running the main looper.
     */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and lets the app run until it opens a screen (returned) or waits (null). */
    public static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return App.settle();
    }

    /** Opens a link the way the system hands it over: a VIEW intent resolved against the manifest. */
    public static Activity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Application app = RuntimeEnvironment.getApplication();
        view.setComponent(view.resolveActivity(app.getPackageManager()));
        assertNotNull("no activity takes " + link, view.getComponent());
        return App.open(view);
    }

    public static void assertOpens(Class<? extends Activity> expected, Intent started) {
        assertNotNull("nothing was opened", started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    /** The fragment of the given type that the activity shows. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Lets the app run in short steps until the condition holds (true) or a while has passed (false). */
    public static boolean await(java.util.function.BooleanSupplier condition) {
        for (int step = 0; step < 200; step++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the app's due main-thread tasks one at a time until the backend has got the request, so
     * its answer is not handled yet (the user can leave the screen before it comes).
     */
    public static void runUntilSent(String methodAndPath) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int step = 0; step < 400 && App.requests(methodAndPath).isEmpty(); step++) {
            if (!main.isIdle()) {
                main.runOneTask();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        body(methodAndPath);
    }

    /** Taps the view, then lets the app run until the activity shows a snackbar; its text. */
    public static String clickForSnackbar(final Activity activity, int id) {
        activity.findViewById(id).performClick();
        final View decor = activity.getWindow().getDecorView();
        await(() -> find(decor, android.support.design.R.id.snackbar_text) != null);
        TextView found = find(decor, android.support.design.R.id.snackbar_text);
        assertNotNull("no snackbar", found);
        return found.getText().toString();
    }

    private static TextView find(View view, int id) {
        TextView found = null;
        if (view.getId() == id && view instanceof TextView) {
            found = (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView inChild = find(group.getChildAt(i), id);
                if (inChild != null) {
                    found = inChild;
                }
            }
        }
        return found;
    }

    /** The body the backend got with the last request whose "METHOD path" ends so. */
    public static String body(String methodAndPath) {
        java.util.List<java.util.Map<String, String>> requests = App.requests(methodAndPath);
        assertNotNull(requests);
        if (requests.isEmpty()) {
            throw new AssertionError("no request " + methodAndPath);
        }
        return requests.get(requests.size() - 1).get("body");
    }
}
