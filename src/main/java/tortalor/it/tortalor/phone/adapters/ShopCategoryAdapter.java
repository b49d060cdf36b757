/*
 * Shows a list of category cards, each with a title and an image, and keeps at most one card
 * marked as selected. Every view holder passes card taps, with a position, to one shared callback
 * built in the constructor. That callback records the new selection, passes the old and new
 * positions to notifyItemChanged, and gives a PhoneNumberEvent holding the chosen category's id to the default
 * EventBus. onBindViewHolder draws the active or inactive background by comparing each position
 * with selectedPosition, so that field is the only selection state.
 */
package tortalor.it.tortalor.phone.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.model.ExploreItem;
import tortalor.it.tortalor.phone.events.PhoneNumberEvent;

public class ShopCategoryAdapter extends RecyclerView.Adapter<ShopCategoryAdapter.ShopCategoryViewHolder> {

    static {
        // Runs once when the class loads, before any card is inflated, so the card layout can use
        // vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public ShopCategoryAdapter(Context context, List<ExploreItem> categories) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.categories = categories;
        // -1 matches no position, so every card starts with the inactive background.
        selectedPosition = -1;

        // marks the clicked card as selected and posts its category
        listener = new IntCallback() {
            @Override
            public void onInt(int position) {
                // The old position is saved before it is overwritten so that both the old and the
                // new position reach notifyItemChanged; on the first tap the old value is -1.
                int prev = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(prev);
                notifyItemChanged(selectedPosition);
                // Example: tapping the third card gives position 2, so the event carries the
                // category id of categories.get(2).
                EventBus.getDefault().post(new PhoneNumberEvent(categories.get(position).getCategoryId()));
            }
        };
    }

    private Context context;
    private List<ExploreItem> categories;
    private LayoutInflater inflater;
    private IntCallback listener;
    private int selectedPosition;

    @Override
    public ShopCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_shop_category_card, parent, false);
        // Every holder shares this one listener, so the selection state lives in the adapter and
        // not in any holder.
        ShopCategoryViewHolder vh = new ShopCategoryViewHolder(view, listener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ShopCategoryViewHolder holder, int position) {
        // Example: with selectedPosition 2, only the card bound at position 2 gets true and the
        // active background.
        holder.bind(categories.get(position), position==selectedPosition);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    class ShopCategoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.v_scc_img)
        SimpleDraweeView img;

        @BindView(R.id.v_scc_category_name)
        MyTextView categoryName;

        @BindView(R.id.v_scc_option)
        RelativeLayout option;

        public ShopCategoryViewHolder(View view, final IntCallback listener) {
            super(view);
            ButterKnife.bind(this, view);

            // forwards card clicks with this holder's position
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The adapter always passes its own non-null listener, so this check only
                    // matters if some other caller builds a holder.
                    if( listener != null )
                        listener.onInt(getAdapterPosition());
                }
            });
        }

        public void bind(ExploreItem item, boolean isSelected) {
            categoryName.setText(item.title);
            ImageUrls.loadImage(item.getSrc(), img, "card_image_size");

            // Both branches set a background because holders are reused; without the else branch,
            // a reused card could keep an active background left over from another position.
            if( isSelected )
                option.setBackground(ContextCompat.getDrawable(context, R.drawable.small_active_bg));
            else option.setBackground(ContextCompat.getDrawable(context, R.drawable.small_inactive_bg));
        }
    }
}
