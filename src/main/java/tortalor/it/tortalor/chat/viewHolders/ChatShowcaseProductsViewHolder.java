/*
 * Shows a chat card holding a nested vertical list of showcase products for one interest, loaded
 * from the API each time the card is bound. The constructor styles and aligns the card by its type
 * argument and installs an empty ProductAdapter. bindProducts waits until the holder has an
 * adapter position, shows the loader and reads the interest id from the chat item at that
 * position. loadProducts enqueues the request and records it in currentCall so only the latest
 * request can update the views. ProductAdapter keeps one list shared with its row holders, whose
 * taps go to ChatActionListener.onShowcaseAction.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.DividerItemDecoration;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.ApiService;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.callbacks.ChatActionListener;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.showcase.models.InterestListResponse;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chat card holding a nested list of showcase products for one interest. The product list is
 * fetched over the network each time the adapter binds this holder.
 */
public class ChatShowcaseProductsViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_csp_container)
    RelativeLayout mContainer;

    @BindView(R.id.i_csp_loader)
    CircularProgressBar mLoader;

    @BindView(R.id.i_csp_rv)
    RecyclerView mRecyclerView;

    private Context context;
    private ProductAdapter adapter;
    private ChatActionListener listener;
    /**
     * Holds the most recent request. Callbacks compare their call against it, so an earlier
     * request that finishes later is ignored rather than overwriting the list.
     */
    private Call<InterestListResponse> currentCall;

    public ChatShowcaseProductsViewHolder (View itemView, Context context, final List<ChatListItem> items, final ChatActionListener listener, int type) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        this.context = context;
        this.listener = listener;

        // The container must sit in a RelativeLayout, since its layout params are cast to
        // RelativeLayout.LayoutParams. For any type other than 17 or 18 the params are written
        // back unchanged.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        // Type 18 aligns the card to the right, with a 40 dp margin on the left and the card
        // margin dimension on the right. Type 17 mirrors this on the left.
        if (type == 18) {
            mContainer.setBackground(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.chat_showcase_product_right_background));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(AppUtils.getInstance().dpToPx(context, 40),0, (int) context.getResources().getDimension(R.dimen.d_chat_card_left_margin), 0);
        } else if (type == 17) {
            mContainer.setBackground(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.chat_text_left_background));
            params.setMargins((int) context.getResources().getDimension(R.dimen.d_chat_card_left_margin), 0, AppUtils.getInstance().dpToPx(context, 40), 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        mContainer.setLayoutParams(params);

        // The nested list and its divider are set up once per holder here, so rebinding only swaps
        // the adapter's data and never stacks extra decorations.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts with an empty list, which setProducts fills in place once a response arrives.
        adapter = new ProductAdapter(new ArrayList<InterestListResponse.InterestProductItem>(), context, listener);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.divider_1dp_white_two)));
    }

    public void bindProducts (final List<ChatListItem> items) {
        // Position not assigned yet; retry shortly.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
            // The Handler posts to the looper of the calling thread, and the retry repeats every
            // 200 ms with no limit until a position is assigned.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    bindProducts(items);
                }
            }, 200);
        } else {
            mLoader.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

            // The items list must be indexed the same way as the outer adapter's positions. The
            // interest id of the chat item at this position selects what is loaded.
            loadProducts(items.get(getAdapterPosition()).chat.cardData.interestId);
        }
    }

    private void loadProducts(final String interestId) {
        ApiService tortalorApi = TortalorApi.getInstance(ApiConfig.baseUrl, context);

        // Replacing currentCall before enqueueing leaves any earlier call running, but that call's
        // callbacks return early at the identity check.
        currentCall = tortalorApi.getInterest(interestId);
        // An answer for an item this holder was bound to before is dropped.
        currentCall.enqueue(new Callback<InterestListResponse>() {
            @Override
            public void onResponse(Call<InterestListResponse> call, Response<InterestListResponse> response) {
                if (call != currentCall) return;
                // The loader is hidden once a response arrives; the list is shown only if the
                // response is successful with a non-null body. onFailure hides the loader too.
                if (response.isSuccessful()) {
                    InterestListResponse interestListResponse = response.body();
                    if (interestListResponse != null) {
                        mLoader.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // An empty product list still switches the loader off and shows a list
                        // with no rows.
                        adapter.setProducts(interestListResponse.getInterestProducts());
                    }
                }
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<InterestListResponse> call, Throwable t) {
                if (call != currentCall) return;
                // A failed request leaves the nested list in the visibility that bindProducts set,
                // which is hidden.
                mLoader.setVisibility(View.GONE);
            }
        });
    }

    private class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * This list object is never replaced after construction, and every row holder keeps a
         * reference to it for its click handlers.
         */
        private List<InterestListResponse.InterestProductItem> products;
        private Context context;
        private ChatActionListener listener;

        public ProductAdapter (List<InterestListResponse.InterestProductItem> products, Context context, ChatActionListener listener) {
            this.products = products;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_showcase_product_entity, parent, false);
            // Passes the shared products list so the click handlers can look up the row's product
            // by adapter position at tap time.
            return new ChatShowcaseProductEntityViewHolder(view, listener, products);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ((ChatShowcaseProductEntityViewHolder) viewHolder).bind(products.get(position));
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * Copies the contents into the list the row holders were given, so a tap on any row reads
         * the products now shown.
         */
        public void setProducts(List<InterestListResponse.InterestProductItem> products) {
            this.products.clear();
            this.products.addAll(products);
            notifyDataSetChanged();
        }
    }

    /**
     * This is a non-static inner class, so bind uses the outer holder's context to format the
     * amount.
     */
    class ChatShowcaseProductEntityViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.i_cspe_img)
        SimpleDraweeView mImage;

        @BindView(R.id.i_cspe_title)
        MyTextView mTitle;

        @BindView(R.id.i_cspe_qty_val)
        MyTextView mQuantity;

        @BindView(R.id.i_cspe_amount_val)
        MyTextView mAmount;

        @BindView(R.id.i_cspe_reply)
        RelativeLayout mReplyContainer;

        public ChatShowcaseProductEntityViewHolder (View itemView, final ChatActionListener listener, final List<InterestListResponse.InterestProductItem> products) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that arrive while the row has no adapter position, such as during a
                    // layout change, are dropped.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onShowcaseAction(17, ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.CONTENT, products.get(getAdapterPosition()));
                    }
                }
            });

            mReplyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The reply area has its own listener, so a tap there reports target REPLY
                        // instead of the CONTENT target reported by the row itself.
                        listener.onShowcaseAction(17, ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.REPLY, products.get(getAdapterPosition()));
                    }
                }
            });
        }

        public void bind (InterestListResponse.InterestProductItem product) {
            // The image is loaded through ImageUrls with the "small" argument. Product details
            // must be non-null, or bind throws.
            ImageUrls.loadImage(product.getInterestProductDetails().getImage(), mImage, "small");

            mTitle.setText(product.getInterestProductDetails().getName());
            mQuantity.setText(String.valueOf(product.getQuantity()));

            // The amount is converted with Float.valueOf before formatRupee formats it with the
            // outer holder's context.
            mAmount.setText(AppUtils.getInstance().formatRupee(context, Float.valueOf(product.getAmount())));
        }
    }
}
