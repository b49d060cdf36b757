package tortalor.it.tortalor.order;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.time.Duration;
import java.util.List;
import java.util.Map;

import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.testing.App;

import static org.robolectric.Shadows.shadowOf;

/** What the order, return and transaction tests do on screen: open a route from home, read and click views. */
final class Screens {

    private Screens() {
    }

    /** Signs in, starts the app, waits for home and opens the route from there. */
    static <T extends Activity> T openFromHome(String folder, String route, Class<T> type) {
        App.backend(folder);
        App.signIn("JWT orders-user");
        App.launch();
        ExploreActivity home = App.follow(ExploreActivity.class);
        DeepLinkRouter.openLink(route, home);
        T opened = App.follow(type);
        App.settle();
        return opened;
    }

    /** The shown text of a view tree, each text followed by "|". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof RecyclerView) layOut((RecyclerView) view);
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Lays a list out tall enough that every row is created and bound. */
    static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    static RecyclerView list(View root, int id) {
        return layOut((RecyclerView) root.findViewById(id));
    }

    /** The last fragment of the type the activity holds. */
    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        F found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) found = type.cast(f);
        }
        return found;
    }

    /** Lets the app run until the backend got n requests ending so, and returns them. */
    static List<Map<String, String>> await(String methodAndPathEnd, int n) {
        for (int step = 0; step < 40 && App.requests(methodAndPathEnd).size() < n; step++) {
            run(250);
        }
        run(250);
        return App.requests(methodAndPathEnd);
    }

    /** Runs the main looper for the given time, giving backend answers a moment to arrive. */
    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view and lets the main looper run what the click posted. */
    static View click(View root, int id) {
        View view = root.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    static RecyclerView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
