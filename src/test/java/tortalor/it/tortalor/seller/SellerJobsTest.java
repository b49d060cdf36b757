package tortalor.it.tortalor.seller;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.explore.GenericExploreActivity;
import tortalor.it.tortalor.seller.catalogue.activities.CatalogueActivity;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SellerJobsTest {

    static RecyclerView layOutAll(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200000);
        return list;
    }

    GenericExploreActivity dashboard() {
        App.backend("seller");
        App.signIn("JWT seller-user");
        App.launch();
        ExploreActivity home = App.follow(ExploreActivity.class);
        App.settle();
        home.findViewById(R.id.ae_bottom_nav_btn_seller_dashboard).performClick();
        GenericExploreActivity dashboard = App.follow(GenericExploreActivity.class);
        App.settle();
        return dashboard;
    }

    @Test
    public void j55_explore() {
        GenericExploreActivity dashboard = dashboard();
        RecyclerView list = layOutAll((RecyclerView) dashboard.findViewById(R.id.a_ge_rv));
        System.out.println("ROWS " + list.getChildCount());
        list.getChildAt(0).findViewById(R.id.i_grv_view_more_container).performClick();
        CatalogueActivity catalogue = App.follow(CatalogueActivity.class);
        App.settle();
        RecyclerView rv = layOutAll((RecyclerView) catalogue.findViewById(R.id.f_catalogue_rv));
        System.out.println("CAT " + rv.getAdapter().getItemCount() + " " + rv.getChildCount());
    }
}
