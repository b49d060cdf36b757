package tortalor.it.tortalor.testing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.greenrobot.eventbus.EventBus;

import butterknife.internal.DebouncingOnClickListener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;
import tortalor.it.tortalor.utils.AppUtils;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as its host would, for the tests and the start: backend, sign-in, launch, follow. */
public final class App {

    private App() {
    }

    /** Serves src/test/resources/backend/FOLDER (or any folder path) from the backend stand-in, with an empty request log. */
    public static void backend(String folder) {
        File data = new File(folder);
        if (!data.isAbsolute() && !data.exists()) {
            data = new File("src/test/resources/backend", folder);
        }
        try {
            BackendStandIn.start(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        BackendStandIn.requests().clear();
    }

    /** The requests the backend got, oldest first, whose "METHOD path" ends with the given text. */
    public static List<Map<String, String>> requests(String methodAndPathEnd) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (BackendStandIn.requests()) {
            for (Map<String, String> request : BackendStandIn.requests()) {
                if ((request.get("method") + " " + request.get("path")).endsWith(methodAndPathEnd)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Stores a login the way the app stores it after sign-in, so Splash fetches the user and routes. */
    public static void signIn(String token) {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.getInstance().setLoginToken(app, token);
        AppUtils.getInstance().markBuyerTokenSaved(app);
        AppUtils.getInstance().markAuthTokenUpdated(app);
    }

    /** Starts the activity an intent names, as the system does, and brings it to the resumed state. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the statics Robolectric keeps between tests as a new process has them: the EventBus
     * default instance empty, ButterKnife's one-click-per-frame guard open, FileProvider without the
     * storage roots of an earlier test's files folder.
     */
    public static void freshProcess() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the app as the launcher does: Splash with the launcher intent, in a new process (freshProcess). */
    public static Activity launch() {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * The value the Firebase database holds at a path, as one read gets it. The stand-in keeps one
     * tree, whatever database host a URL names.
     */
    public static Object valueAt(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://database.example/" + path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    /**
     * Lets the app run (timers, backend answers, database listeners) until it starts an activity,
     * whose intent is returned, or until it waits (null).
     */
    public static Intent settle() {
        Application app = RuntimeEnvironment.getApplication();
        for (int step = 0; step < 40; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /** Follows the activities the app starts, from the current one, until one of the given type opens. */
    public static <T extends Activity> T follow(Class<T> target) {
        for (int hop = 0; hop < 10; hop++) {
            Intent next = settle();
            if (next == null) {
                throw new AssertionError("the app stopped before opening " + target.getSimpleName());
            }
            Activity opened = open(next);
            if (target.isInstance(opened)) {
                return target.cast(opened);
            }
        }
        throw new AssertionError(target.getSimpleName() + " never opened");
    }
}
