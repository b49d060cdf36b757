package tortalor.it.tortalor.common.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for an empty placeholder row.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder
{
    public EmptyViewHolder(View view)
    {
        super(view);
    }
}
