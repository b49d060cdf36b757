/*
 * Shows a cart row with an interest-list count and a horizontal strip of products; tapping the
 * banner opens the interest list through DeepLinkRouter. The constructor binds the views, attaches
 * a nested adapter once with an empty list, and sets the click handler. bind then only updates the
 * count and hands the products to that same adapter.
 */
package tortalor.it.tortalor.cart.viewHolders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.cart.CartInterestListAdapter;
import tortalor.it.tortalor.cart.models.CartInterestList;

public class CartInterestListViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_csi_interest_count)
    MyTextView mInterestItemCount;

    @BindView(R.id.v_csi_rv)
    RecyclerView mRecyclerView;

    @BindView(R.id.v_csi_interest_list_container)
    RelativeLayout mInterestProductsBanner;

    private CartInterestListAdapter interestAdapter;

    public CartInterestListViewHolder(View v, Context context) {
        super(v);

        // This must run before any bound field is used below, or those fields would still be null.
        ButterKnife.bind(this, v);

        // The product strip scrolls sideways and is not reversed.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is created once per holder and reused on every bind, so rebinding does not
        // rebuild the nested RecyclerView.
        interestAdapter = new CartInterestListAdapter(new ArrayList<>(), context);
        mRecyclerView.setAdapter(interestAdapter);

        mInterestProductsBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner always opens the same fixed route, whatever item is bound.
                DeepLinkRouter.openLink("interest-list", context);
            }
        });

    }

    public void bind(CartInterestList cartInterestList) {
        // Passing a bare int to setText would be read as a resource id, hence String.valueOf.
        mInterestItemCount.setText(String.valueOf(cartInterestList.getCount()));
        interestAdapter.setItems(cartInterestList.getProducts());
    }

}
