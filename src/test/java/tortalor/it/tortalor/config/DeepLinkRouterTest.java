/*
 * Robolectric tests that call DeepLinkRouter's static entry points with the application context,
 * then check the screen that was launched and the extras it carries. Each launch is read from the
 * shadow application's queue of started activities.
 */
package tortalor.it.tortalor.config;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.explore.ExploreActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Routing: a route string opens the screen its callers expect, with the extras the screen reads. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This takes the next started intent off the queue and fails if it targets another activity
     * class. Call it once per expected launch.
     */
    private Intent opened(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void callerExtrasReachTheScreen() {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("chatKey", "room-1");
        extras.put("chatName", "Asha Traders");
        // The chat-message route must reach ChatActivity with both map entries readable as string
        // extras under the same keys.
        DeepLinkRouter.openLinkWithExtras("chat-message", app, extras);
        Intent chat = opened(ChatActivity.class);
        assertEquals("room-1", chat.getStringExtra("chatKey"));
        assertEquals("Asha Traders", chat.getStringExtra("chatName"));
    }

    @Test
    public void unknownRouteFallsBackToHome() {
        DeepLinkRouter.openLink("no-such-screen/1", app);
        opened(ExploreActivity.class);
    }
}
