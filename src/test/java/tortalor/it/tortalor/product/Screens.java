package tortalor.it.tortalor.product;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the shop tests share: open a route from home, wait for backend answers, read views. */
public final class Screens {

    private Screens() {
    }

    /** Signed in, home open, then the route as the app's links open it. */
    public static <T extends Activity> T openRoute(String folder, String route, Class<T> screen) {
        App.backend(folder);
        App.signIn("JWT shop-user");
        App.launch();
        ExploreActivity home = App.follow(ExploreActivity.class);
        DeepLinkRouter.openLink(route, home);
        return App.follow(screen);
    }

    /** Runs the main looper until the condition holds (backend answers arrive on it). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int step = 0; step < 100 && !condition.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id) != null && root.findViewById(id).isShown();
    }

    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }
}
