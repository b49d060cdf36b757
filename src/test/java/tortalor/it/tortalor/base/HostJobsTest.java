/*
 * Robolectric tests of work the app host starts by itself: scheduling the call service again once
 * it is destroyed, and taking a theme from the remote application config. Each test picks a canned
 * backend with App.backend. It then idles the main looper or calls App.settle so posted work has
 * finished before it reads JobScheduler, shared preferences or the theme of a launched screen.
 */
package tortalor.it.tortalor.base;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tortalor.it.tortalor.receiver.RestartCallServiceReceiver;
import tortalor.it.tortalor.testing.App;
import tortalor.it.tortalor.twilio.TwilioCallService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs the host starts: the call service's restart and the remote theme every screen applies. */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aKilledCallServiceIsScheduledAgainAsJobZero() {
        App.backend("api");
        Robolectric.buildService(TwilioCallService.class).create().destroy();
        // Runs the work pending on the main looper before the pending jobs are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(0, jobs.get(0).getId());
        assertEquals(TwilioCallService.class.getName(), jobs.get(0).getService().getClassName());

        // A second restart replaces the pending job instead of adding one.
        app.sendBroadcast(new Intent(app, RestartCallServiceReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }

    @Test
    public void theRemoteThemeIsAppliedFromTheNextScreenOn() {
        App.backend("splash/verified");
        Map<String, Object> config = new HashMap<>();
        config.put("theme", "RED");
        config.put("colorPrimary", "#F44336");
        config.put("colorPrimaryDark", "#D32F2F");
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/application/example-app-demo").setValue(config);

        // The first screen still has the manifest's primary colour; only after App.settle has the
        // remote theme name been saved under baseTheme, and the screen launched next uses it.
        Activity first = App.launch();
        assertEquals(Color.parseColor("#a407ff"), colorPrimary(first));
        App.settle();
        assertEquals("RED", app.getSharedPreferences("application", 0).getString("baseTheme", null));
        assertEquals(Color.parseColor("#F44336"), colorPrimary(App.launch()));

        // An unknown name keeps the manifest theme.
        app.getSharedPreferences("application", 0).edit().putString("baseTheme", "sepia").commit();
        // The stored name is changed directly and the remote value set to match, so the launch
        // right after sees sepia without waiting for App.settle.
        config.put("theme", "sepia");
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/application/example-app-demo").setValue(config);
        assertEquals(Color.parseColor("#a407ff"), colorPrimary(App.launch()));
    }

    private static int colorPrimary(Activity activity) {
        // Resolves colorPrimary through the activity's current theme, so the value follows
        // whichever theme the screen applied; the TypedArray is recycled even if reading fails.
        TypedArray values = activity.getTheme().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimary});
        try {
            return values.getColor(0, 0);
        } finally {
            values.recycle();
        }
    }
}
