package tortalor.it.tortalor.order;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.order.activities.OrderActivity;
import tortalor.it.tortalor.testing.App;

@RunWith(RobolectricTestRunner.class)
public class OrdersProbeTest {
    @Test
    public void probe() {
        App.backend("orders/main");
        App.signIn("JWT orders-user");
        App.launch();
        ExploreActivity home = App.follow(ExploreActivity.class);
        DeepLinkRouter.openLink("order", home);
        OrderActivity orders = App.follow(OrderActivity.class);
        App.settle();
        System.out.println("REQS " + backend.BackendStandIn.requests());
        RecyclerView rv = (RecyclerView) orders.findViewById(R.id.f_ol_order_rv);
        System.out.println("RV count " + rv.getAdapter().getItemCount());
    }
}
