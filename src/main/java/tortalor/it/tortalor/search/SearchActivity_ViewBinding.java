/*
 * Looks up each view that SearchActivity uses by its id inside the given root view, casts it to
 * the expected widget type and stores it in the activity's package-visible field; unbind later
 * sets those fields back to null. The constructor must run before the activity reads any of these
 * fields. Butter Knife's Utils throws if an id is absent or its view has the wrong type, and the
 * quoted "field '…'" text only feeds that error message. Bindings can be cleared once: a second
 * unbind throws.
 */
package tortalor.it.tortalor.search;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.FooterBarLayout;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

/**
 * Each instance binds exactly one activity, held in target from construction until unbind.
 */
public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are live; unbind sets it to null, and a later unbind call
     * detects a repeat by that null.
     */
    private SearchActivity target;

    /**
     * The lookups are independent of each other, so their order does not matter, but every id must
     * exist in the layout or binding fails here rather than at first use.
     */
    public SearchActivity_ViewBinding(SearchActivity searchActivity, View view) {
        this.target = searchActivity;
        searchActivity.footer = Utils.findRequiredViewAsType(view, R.id.footerBar, "field 'footer'", FooterBarLayout.class);
        searchActivity.cards = Utils.findRequiredViewAsType(view, R.id.rl_cards, "field 'cards'", LinearLayout.class);
        searchActivity.whoseProductListRL = Utils.findRequiredViewAsType(view, R.id.tags_container2, "field 'whoseProductListRL'", RelativeLayout.class);
        // Field names do not follow the layout ids (tvFilter3 is myProductList, tvFilter4 is
        // tortalorProductList), so renaming an id means editing this line, not searching by the
        // field name.
        searchActivity.myProductList = Utils.findRequiredViewAsType(view, R.id.tvFilter3, "field 'myProductList'", MyTextView.class);
        searchActivity.tortalorProductList = Utils.findRequiredViewAsType(view, R.id.tvFilter4, "field 'tortalorProductList'", MyTextView.class);
        // Two separate RecyclerViews are bound: recyclerview becomes filterCards and
        // list_recycler_view becomes mRecyclerview.
        searchActivity.filterCards = Utils.findRequiredViewAsType(view, R.id.recyclerview, "field 'filterCards'", RecyclerView.class);
        searchActivity.mRecyclerview = Utils.findRequiredViewAsType(view, R.id.list_recycler_view, "field 'mRecyclerview'", RecyclerView.class);
        searchActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.app_bar, "field 'toolbar'", Toolbar.class);
        searchActivity.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.a_search_toolbar_title, "field 'toolbarTitle'", MyTextView.class);
        searchActivity.search = Utils.findRequiredViewAsType(view, R.id.item_search, "field 'search'", ImageView.class);
        searchActivity.cart = Utils.findRequiredViewAsType(view, R.id.item_cart, "field 'cart'", FrameLayout.class);
        searchActivity.wishListBtn = Utils.findRequiredViewAsType(view, R.id.menu_wishlist_btn, "field 'wishListBtn'", RelativeLayout.class);
        searchActivity.wishListCount = Utils.findRequiredViewAsType(view, R.id.menu_wishlist_count, "field 'wishListCount'", MyTextView.class);
        searchActivity.filter = Utils.findRequiredViewAsType(view, R.id.item_filter, "field 'filter'", ImageView.class);
        searchActivity.numCartItems = Utils.findRequiredViewAsType(view, R.id.tvTotalProducts, "field 'numCartItems'", MyTextView.class);
        searchActivity.menuItems = Utils.findRequiredViewAsType(view, R.id.menu_items, "field 'menuItems'", LinearLayout.class);
        searchActivity.tagsRv = Utils.findRequiredViewAsType(view, R.id.tagsRecyclerView, "field 'tagsRv'", RecyclerView.class);
        // tags_container is tagsContainer, while tags_container2 above is whoseProductListRL; the
        // two ids are easy to swap by mistake.
        searchActivity.tagsContainer = Utils.findRequiredViewAsType(view, R.id.tags_container, "field 'tagsContainer'", RelativeLayout.class);
        searchActivity.progressViewFooter = Utils.findRequiredViewAsType(view, R.id.a_search_loader_footer, "field 'progressViewFooter'", CircularProgressBar.class);
        searchActivity.emptyMessage = Utils.findRequiredViewAsType(view, R.id.tvEmptyMessage, "field 'emptyMessage'", LinearLayout.class);
        searchActivity.appBarLayout = Utils.findRequiredViewAsType(view, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        searchActivity.numItems = Utils.findRequiredViewAsType(view, R.id.tvNumItems, "field 'numItems'", MyTextView.class);
        searchActivity.noConnection = Utils.findRequiredViewAsType(view, R.id.search_no_internet, "field 'noConnection'", LinearLayout.class);
        searchActivity.errorView = Utils.findRequiredViewAsType(view, R.id.search_error, "field 'errorView'", LinearLayout.class);
    }

    /**
     * Releases the view references so the activity no longer holds views after its layout is gone.
     */
    public void unbind() {
        SearchActivity searchActivity = this.target;
        if (searchActivity != null) {
            // target is cleared before the fields, so any second call takes the throwing path
            // below.
            this.target = null;
            // Every field assigned in the constructor is set to null here; a field added to one
            // list must be added to the other.
            searchActivity.footer = null;
            searchActivity.cards = null;
            searchActivity.whoseProductListRL = null;
            searchActivity.myProductList = null;
            searchActivity.tortalorProductList = null;
            searchActivity.filterCards = null;
            searchActivity.mRecyclerview = null;
            searchActivity.toolbar = null;
            searchActivity.toolbarTitle = null;
            searchActivity.search = null;
            searchActivity.cart = null;
            searchActivity.wishListBtn = null;
            searchActivity.wishListCount = null;
            searchActivity.filter = null;
            searchActivity.numCartItems = null;
            searchActivity.menuItems = null;
            searchActivity.tagsRv = null;
            searchActivity.tagsContainer = null;
            searchActivity.progressViewFooter = null;
            searchActivity.emptyMessage = null;
            searchActivity.appBarLayout = null;
            searchActivity.numItems = null;
            searchActivity.noConnection = null;
            searchActivity.errorView = null;
            return;
        }
        // Reached only when target is already null, that is, when unbind runs a second time.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
