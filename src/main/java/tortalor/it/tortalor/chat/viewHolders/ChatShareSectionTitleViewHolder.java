/*
 * Shows a section heading in the share list: the constructor binds the single title view, and
 * setTitle replaces its text.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatShareSectionTitleViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.v_csst_title)
    MyTextView title;

    public ChatShareSectionTitleViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }
}
