/*
 * Renders an explore component as a titled product list whose orientation, padding, adapter mode
 * and colours depend on baseProps.subType. "horizontal", matched without regard to case, gives a
 * padded horizontal strip using GenericProductsAdapter mode 0 and white text; it shows a gradient
 * background unless the component is a showcase. "vertical", and any other value including null,
 * gives an unpadded vertical list in mode 1 with the muted title colour and the stored primary
 * colour on the link. The holder keeps one adapter and its mode across binds and builds a new one
 * only when the mode changes. The link row finds its target at click time from explorePage by
 * adapter position.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.adapters.GenericProductsAdapter;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.utils.AppUtils;

public class ProductListViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View gradientBackground;
    private MyTextView titleView;
    private RecyclerView recyclerView;
    private LinearLayout linkWrapper;
    private MyTextView linkText, linkIcon;
    private String primaryColor;
    private GenericProductsAdapter adapter;
    private int adapterType;

    public ProductListViewHolder(View itemView, final Context context, final ExplorePage explorePage, RecyclerView.RecycledViewPool viewPool) {
        super(itemView);
        this.context = context;
        // Read once per holder from the "application" preferences, with "#000000" as the default
        // when no value is stored. Holders that already exist keep the value they read.
        SharedPreferences preferences = context.getSharedPreferences("application", Context.MODE_PRIVATE);
        primaryColor = preferences.getString("colorPrimary", "#000000");

        titleView = (MyTextView) itemView.findViewById(R.id.v_ex_prd_list_title);
        gradientBackground = itemView.findViewById(R.id.v_ex_prd_list_gradient_bg);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.v_ex_prd_list_rv);
        // The list's size does not depend on its contents, so item changes need not trigger a new
        // layout of it.
        recyclerView.setHasFixedSize(true);

        linkWrapper = (LinearLayout) itemView.findViewById(R.id.v_ex_prd_list_link_wrapper);
        linkText = (MyTextView) linkWrapper.findViewById(R.id.v_ex_prd_list_link_text);
        linkIcon = (MyTextView) linkWrapper.findViewById(R.id.v_ex_prd_list_link_icon);
        linkWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION (-1) appears while the holder is removed or its position is pending
                // a layout. Without this guard get(-1) would throw.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The href is read at click time, so it matches the component now at this
                // position.
                DeepLinkRouter.openLink(explorePage.components.get(getAdapterPosition()).baseProps.href, context);
            }
        });
    }

    public void bind(ExploreComponent data) {
        if (!TextUtils.isEmpty(data.baseProps.title)) {
            titleView.setText(data.baseProps.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // The link row shows only for a non-null, non-empty href.
        if (data.baseProps.href != null && !data.baseProps.href.isEmpty()) {
            linkWrapper.setVisibility(View.VISIBLE);
        } else {
            linkWrapper.setVisibility(View.GONE);
        }

        if (data.baseProps.subType != null && data.baseProps.subType.equalsIgnoreCase("horizontal")) {
            // A layout manager is set on every bind because a recycled holder can switch between
            // the horizontal and vertical forms.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Adds 10dp on every side. The other branches set the padding back to 0, so a recycled
            // holder does not keep this padding.
            recyclerView.setPadding(AppUtils.getInstance().dpToPx(context, 10), AppUtils.getInstance().dpToPx(context, 10),
                    AppUtils.getInstance().dpToPx(context, 10), AppUtils.getInstance().dpToPx(context, 10));

            // The adapter is reused and only given new products while the int passed to its
            // constructor (0 or 1) matches this row; otherwise a new adapter is created.
            if (adapter != null && adapterType == 0) {
                adapter.setProducts(data.baseProps.products);
            } else {
                adapter = new GenericProductsAdapter(data.baseProps.products, context, 0);
                adapterType = 0;
                recyclerView.setAdapter(adapter);
            }

            // The gradient shows only for non-showcase horizontal rows. Both vertical branches
            // hide it.
            if (data.baseProps.isShowcase()) {
                gradientBackground.setVisibility(View.GONE);
            } else {
                gradientBackground.setVisibility(View.VISIBLE);
            }

            // White is used for the title and link text in the horizontal form.
            titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
            linkText.setTextColor(ContextCompat.getColor(context, R.color.white));
            linkIcon.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (data.baseProps.subType != null && data.baseProps.subType.equalsIgnoreCase("vertical")) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setPadding(0, 0, 0, 0);

            if (adapter != null && adapterType == 1) {
                adapter.setProducts(data.baseProps.products);
            } else {
                adapter = new GenericProductsAdapter(data.baseProps.products, context, 1);
                adapterType = 1;
                recyclerView.setAdapter(adapter);
            }

            gradientBackground.setVisibility(View.GONE);

            titleView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
            // Color.parseColor throws IllegalArgumentException for a string it cannot read as a
            // colour.
            linkText.setTextColor(Color.parseColor(primaryColor));
            linkIcon.setTextColor(Color.parseColor(primaryColor));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setPadding(0, 0, 0, 0);

            if (adapter != null && adapterType == 1) {
                adapter.setProducts(data.baseProps.products);
            } else {
                adapter = new GenericProductsAdapter(data.baseProps.products, context, 1);
                adapterType = 1;
                recyclerView.setAdapter(adapter);
            }

            gradientBackground.setVisibility(View.GONE);

            titleView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
            linkText.setTextColor(Color.parseColor(primaryColor));
            linkIcon.setTextColor(Color.parseColor(primaryColor));
        }
    }
}
