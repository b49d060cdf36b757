package tortalor.it.tortalor.config;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.order.activities.OrderActivity;
import tortalor.it.tortalor.order.activities.ReturnsActivity;
import tortalor.it.tortalor.product.ProductActivity;
import tortalor.it.tortalor.product.ProductShowcaseActivity;
import tortalor.it.tortalor.search.SearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routing: a route string opens the screen its callers expect, with the extras the screen reads. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent opened(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void productRoutesOpenTheBuyerOrShowcasePageWithTheirUrl() {
        DeepLinkRouter.openLink("product/42", app);
        assertEquals("android/product/42", opened(ProductActivity.class).getStringExtra("url"));
        DeepLinkRouter.openLink("product/42?showcase=true", app);
        opened(ProductShowcaseActivity.class);
    }

    @Test
    public void searchRouteStartsASearchForItsQuery() {
        DeepLinkRouter.openLink("search/rice", app);
        Intent search = opened(SearchActivity.class);
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("rice", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void orderRouteCarriesTheOrderAndPage() {
        DeepLinkRouter.openLink("order/o7/shipments", app);
        Intent order = opened(OrderActivity.class);
        assertEquals("o7", order.getStringExtra("orderId"));
        assertEquals("shipments", order.getStringExtra("page"));
    }

    @Test
    public void callerExtrasAndFlagsReachTheScreen() {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("chatKey", "room-1");
        extras.put("chatName", "Asha Traders");
        DeepLinkRouter.openLinkWithExtras("chat-message", app, extras);
        Intent chat = opened(ChatActivity.class);
        assertEquals("room-1", chat.getStringExtra("chatKey"));
        assertEquals("Asha Traders", chat.getStringExtra("chatName"));

        DeepLinkRouter.openLink("returns/active/clearTop", app);
        Intent returns = opened(ReturnsActivity.class);
        assertEquals("active", returns.getStringExtra("tab"));
        assertTrue((returns.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void unknownRouteFallsBackToHome() {
        DeepLinkRouter.openLink("no-such-screen/1", app);
        opened(ExploreActivity.class);
        DeepLinkRouter.openLink("shop/home", app);
        opened(ExploreActivity.class);
    }
}
