/*
 * Shows a title and a wrapping row of text tags for one component of an ExplorePage, with no bind
 * method taking data: the holder fills itself from page using its own adapter position.
 * bindComponent is triggered in two ways, by a one-off delayed run scheduled from the constructor
 * and by an attach listener, and it returns early while the position is unknown. Each run rebuilds
 * the tag views from the component's images, using only their titles.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.RowLayout;
import tortalor.it.tortalor.explore.model.ExplorePage;

public class GenericTagListViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_grv_tl_title)
    MyTextView mTitle;
    @BindView(R.id.i_grv_tl_wrapper)
    RowLayout mContentWrapper;
    private Context context;

    public GenericTagListViewHolder(View itemView, final ExplorePage page, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;

        // When no position is known yet, a single retry is posted 200 ms later on a Handler bound
        // to the current thread's looper.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindComponent(page);
                }
            }, 200);
        }

        // Content is bound again whenever the item view is attached, so a recycled holder
        // shows the row it now represents.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                bindComponent(page);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void bindComponent(ExplorePage page) {

        // If the holder is still unattached, nothing is shown until the item view is attached.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        // Read once so every lookup below uses the same index, which must be valid for
        // page.components; this relies on the outer adapter's positions matching the page's
        // component order.
        int position = getAdapterPosition();

        if (!TextUtils.isEmpty(page.components.get(position).baseProps.title)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(page.components.get(position).baseProps.title);
        } else {
            mTitle.setVisibility(View.GONE);
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        // Tag views from a previous binding are removed before the current row's tags are added.
        mContentWrapper.removeAllViews();
        for (int i = 0; i < page.components.get(position).baseProps.images.size(); i++) {
            // Inflating with a null parent drops the layout attributes on the tag view's root, so
            // the view gets default layout params when RowLayout adds it.
            View view = inflater.inflate(R.layout.partial_tag_item, null, false);
            ((MyTextView) view.findViewById(R.id.p_tag_item_text))
                    .setText(page.components.get(position).baseProps.images.get(i).title);
            mContentWrapper.addView(view);
        }
    }
}
