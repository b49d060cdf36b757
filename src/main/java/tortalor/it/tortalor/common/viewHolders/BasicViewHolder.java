package tortalor.it.tortalor.common.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder with no bound views, for rows that need only their layout.
 */
public class BasicViewHolder extends RecyclerView.ViewHolder
{
    public BasicViewHolder(View view)
    {
        super(view);
    }
}
