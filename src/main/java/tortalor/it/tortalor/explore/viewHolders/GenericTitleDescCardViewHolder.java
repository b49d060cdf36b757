/*
 * Fills a card with a component's title and text, and hides the title view when the title is
 * empty. The constructor binds the views once, and bind refreshes both texts on each reuse.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.explore.model.ExploreComponent;

public class GenericTitleDescCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_grv_title_desc_title)
    MyTextView title;

    @BindView(R.id.i_grv_title_desc_desc)
    MyTextView desc;

    public GenericTitleDescCardViewHolder(View itemView) {
        super(itemView);

        // The fields stay null until this binding runs, so bind must not be called before the
        // constructor finishes.
        ButterKnife.bind(this, itemView);
    }

    public void bind(ExploreComponent component) {

        if(!TextUtils.isEmpty(component.baseProps.title)){
            title.setVisibility(View.VISIBLE);
            title.setText(component.baseProps.title);
        }else{
            title.setVisibility(View.GONE);
        }

        // The text is set with no empty check, so an empty or null value leaves the description
        // blank but still visible.
        desc.setText(component.baseProps.text);
    }
}
