/*
 * Shows a toggle row that expands or collapses a wishlist section. bind shows the item's text and
 * a caret pointing down while the section is collapsed and up while all entries show. A tap
 * reports the row's adapter position through an IntCallback.
 */
package tortalor.it.tortalor.showcase.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.showcase.models.ViewMoreItem;

public class WishListViewMoreViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_wl_more_text)
    MyTextView mText;

    @BindView(R.id.i_wl_more_icon)
    MyTextView mIcon;

    private Context context;

    public WishListViewMoreViewHolder(View itemView, final Context context, final IntCallback listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.context = context;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips taps while the row has no adapter position, for example during removal.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (listener != null) {
                    listener.onInt(getAdapterPosition());
                }
            }
        });
    }


    public void bind(ViewMoreItem viewMoreItem) {
        mText.setText(viewMoreItem.getText());
        // The icon is a string resource rendered as text, and isShowingAll decides which caret is
        // used.
        if (!viewMoreItem.isShowingAll()) {
            mIcon.setText(context.getString(R.string.icon_caret_down_thick));
        } else {
            mIcon.setText(context.getString(R.string.icon_caret_up_thick));
        }
    }
}
