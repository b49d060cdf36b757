/*
 * RecyclerView footer holder showing one of three states: a progress spinner, a no-internet panel
 * or an error panel. showState makes exactly one of them visible for the codes 99, 100 and 101. It
 * also wires taps on the two panels to the caller's NoArgCallback, so a tap on either runs it.
 */
package tortalor.it.tortalor.common.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.NoArgCallback;

public class LoaderCardViewHolder extends RecyclerView.ViewHolder
{
    @BindView(R.id.v_rvl_loader) CircularProgressBar loader;
    @BindView(R.id.v_rvl_no_internet) LinearLayout noInternetView;
    @BindView(R.id.v_rvl_error) LinearLayout errorView;

    public LoaderCardViewHolder(View view)
    {
        super(view);

        ButterKnife.bind(this, view);
    }

    /**
     * Any status other than 99, 100 or 101 leaves visibility and listeners as the previous call
     * set them.
     */
    public void showState(int status, final NoArgCallback callback)
    {
        if (status == 99)
        {
            // The loading state sets no listeners; panel listeners from earlier calls stay
            // attached, but their views are hidden.
            loader.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            noInternetView.setVisibility(View.GONE);
        }
        else if (status == 100)
        {
            loader.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);

            // A fresh listener replaces the old one on each call, so the latest callback wins; a
            // null callback makes taps do nothing.
            noInternetView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (callback != null) callback.onAction();
                }
            });
        }
        else if (status == 101)
        {
            loader.setVisibility(View.GONE);
            noInternetView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);

            // Handled like the no-internet panel: the listener is replaced on each call and a null
            // callback is ignored.
            errorView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (callback != null) callback.onAction();
                }
            });
        }
    }
}
