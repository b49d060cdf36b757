/*
 * Shows a "view more" row whose text is the component's title or the layout's own text. The
 * container click opens the component's href, found again through the page's component list at the
 * adapter position. The click does nothing when the holder has no position, when style is 32, or
 * when the href is empty.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExplorePage;

public class GenericViewMoreViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_grv_view_more_text)
    MyTextView mMoreText;

    @BindView(R.id.i_grv_view_more_container)
    LinearLayout mContainer;

    /**
     * Holds the text the layout defined before any bind. A reused holder whose text was replaced
     * by a title can then get it back.
     */
    private final CharSequence mDefaultText;

    public GenericViewMoreViewHolder(View itemView, final Context context, final ExplorePage page, final int style) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        // This must run after the views are bound and before any setText, or the layout text would
        // be lost.
        mDefaultText = mMoreText.getText();

        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A holder that is no longer tied to a row has no component to look up.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Style 32 does not open a link
                if (style == 32)return;
                // An empty or null href is ignored rather than passed to the router.
                if(TextUtils.isEmpty(page.components.get(getAdapterPosition()).baseProps.href)) return;
                DeepLinkRouter.openLink(page.components.get(getAdapterPosition()).baseProps.href, context);
            }
        });
    }

    public void bind(ExploreComponent component) {

        // With an empty title the text falls back to the text the layout defines.
        if (!TextUtils.isEmpty(component.baseProps.title)) {
            mMoreText.setText(component.baseProps.title);
        } else {
            mMoreText.setText(mDefaultText);
        }
    }
}
