/*
 * Binds an explore component to a card with an optional title and a button that passes the
 * component's href to DeepLinkRouter.openLink.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.model.ExploreComponent;

public class GstCardViewHolder extends RecyclerView.ViewHolder {
    private MyTextView titleView;
    private MyTextView button;

    private Context context;

    public GstCardViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        titleView = (MyTextView) itemView.findViewById(R.id.v_ex_gst_card_title);
        button = (MyTextView) itemView.findViewById(R.id.v_ex_gst_card_btn);
    }

    public void bind(final ExploreComponent data) {
        // A null or empty title is hidden with GONE, so it takes no space.
        if (!TextUtils.isEmpty(data.baseProps.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.baseProps.title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and captures that bind's data, so a recycled card
        // opens the href of the component it bound last. The button stays visible whatever href
        // holds.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.openLink(data.baseProps.href, context);
            }
        });
    }
}
