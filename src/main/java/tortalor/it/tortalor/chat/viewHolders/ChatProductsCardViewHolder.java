/*
 * Shows a chat message that carries a set of products as a horizontally scrolling card. bind shows
 * a loader, requests the products named by the item's card data, and sets the selection and author
 * name. When the response arrives, the nested ProductsAdapter and ProductViewHolder render one
 * entry per product. Taps on a product go through ProductActionListener, which the outer holder
 * turns into a ChatActionListener call with code 13 and its own position. currentCall ensures only
 * the latest request's response updates the card.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.ApiService;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.callbacks.ChatActionListener;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatProductsCardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.v_cpc_username)
    MyTextView userName;

    @BindView(R.id.v_cpc_container)
    RelativeLayout container;

    @BindView(R.id.v_cpc_rv)
    RecyclerView productsRecyclerView;

    @BindView(R.id.v_cpc_loader)
    CardView loader;

    @BindView(R.id.v_cpc_selection)
    View selectionView;

    /**
     * Shared with the adapter. The product tap listener indexes it by this holder's adapter
     * position at tap time.
     */
    List<ChatListItem> chats;
    Context context;

    private ChatActionListener listener;
    /**
     * 0 aligns the card right and scrolls the products to the last one. 1 aligns it left, scrolls
     * to the first, and allows the author name. Any other value adds no alignment rule and no
     * scroll.
     */
    private int side;
    /**
     * Latest product request. Callbacks from any earlier call on this holder do nothing.
     */
    private Call<List<Product>> currentCall;

    public ChatProductsCardViewHolder(final View itemView, Context context, List<ChatListItem> chats, ChatActionListener listener, int side) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.chats = chats;
        this.context = context;
        this.side = side;
        this.listener = listener;

        // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed. setHasFixedSize tells the
        // list its own size does not depend on the adapter's contents.
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));
        productsRecyclerView.setHasFixedSize(true);

        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)container.getLayoutParams();
        if(side == 0) {
            container.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_text_right_background));
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Both sides use the same dimension resource for the left and right margins. The cast
            // truncates its float pixel value.
            containerParams.setMargins((int)context.getResources().getDimension(R.dimen.d_chat_card_left_margin), 0, (int)context.getResources().getDimension(R.dimen.d_chat_card_left_margin), 0);
        } else if (side == 1) {
            container.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_text_left_background));
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            containerParams.setMargins((int)context.getResources().getDimension(R.dimen.d_chat_card_left_margin), 0, (int)context.getResources().getDimension(R.dimen.d_chat_card_left_margin), 0);
        }

        // Needed so the added alignment rule and margins take effect.
        container.setLayoutParams(containerParams);
    }

    /**
     * Refreshes selection and author name, and loads the products of the given item.
     */
    public void bind(ChatListItem chatListItem) {
        // The loader is shown first so a recycled holder does not show the previous item's
        // products while the new request runs.
        loader.setVisibility(View.VISIBLE);
        productsRecyclerView.setVisibility(View.GONE);
        // The request body maps "ids" to the card data's product ids and "showcase" to its
        // showcase value, passed to getProducts as given.
        HashMap<String, Object> x = new HashMap<>();
        x.put("ids", chatListItem.chat.cardData.productIds);
        x.put("showcase", chatListItem.chat.cardData.showcase);
        fetchProducts(x);
        if(chatListItem.isSelected) {
            selectionView.setVisibility(View.VISIBLE);
        } else {
            selectionView.setVisibility(View.GONE);
        }

        // The author name appears only for group chats on side 1; side 0 and any other side hide
        // it.
        if(chatListItem.group == true && side == 1) {
            userName.setVisibility(View.VISIBLE);
            userName.setText(chatListItem.authorName);

            // Stable per-author text colour derived from the author key
            Integer colorInt = Math.abs(chatListItem.chat.authorKey.hashCode() % 16777215);
            // The remainder stays below 16777215 in magnitude, so abs and the six-digit format
            // always fit. For example, a hashCode of 255 gives "0000ff", which is #0000ff.
            String colorStr = String.format("%06x", colorInt);

            userName.setTextColor(Color.parseColor("#" + colorStr));
        } else {
            userName.setVisibility(View.GONE);
        }
    }

    /**
     * Starts an asynchronous product request and records it as currentCall. If bind runs several
     * times on one holder, only the last response is applied.
     */
    private void fetchProducts(HashMap<String, Object> data) {
        ApiService tortalorApi = TortalorApi.getInstance(ApiConfig.baseUrl, context);
        Call<List<Product>> products = tortalorApi.getProducts(data);
        currentCall = products;

        products.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if(call != currentCall) return;
                // On an unsuccessful HTTP response nothing changes: the loader stays visible and
                // the list stays hidden.
                if(response.isSuccessful()) {
                    List<Product> products = response.body();
                    loader.setVisibility(View.GONE);
                    productsRecyclerView.setVisibility(View.VISIBLE);

                    // Wraps product taps so the outer listener receives the chat item and its
                    // position. additionalInfo carries the string supplied by the product row.
                    ProductActionListener colListener = new ProductActionListener() {
                        @Override
                        public void onItemAction(ChatActivity.PressLength pressLength, ChatActivity.ItemTarget target, String additionalInfo) {
                            // The position is read when the tap happens, not when the response
                            // arrived, since rows may have moved in between.
                            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                                listener.onChatAction(
                                        13,
                                        getAdapterPosition(), //position
                                        chats.get(getAdapterPosition()), //ChatListItem
                                        pressLength, //press type
                                        target, //action target view
                                        additionalInfo //additional context
                                );
                            }
                        }
                    };

                    // A new adapter is made for each response, over the response body as received.
                    ProductsAdapter productsAdapter = new ProductsAdapter(products, context, colListener);
                    productsRecyclerView.setAdapter(productsAdapter);

                    if(side == 0) {
                        // For 5 products, side 0 scrolls to position 4 so the last product is in
                        // view. Side 1 scrolls back to the start.
                        productsRecyclerView.scrollToPosition(productsAdapter.getItemCount() - 1);
                    } else if (side == 1) {
                        productsRecyclerView.scrollToPosition(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                if(call != currentCall) return;
                // On failure the loader is hidden, the list stays hidden, and the error is
                // reported to Crashlytics.
                loader.setVisibility(View.GONE);
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Adapter over one product list with a single view type. Each row is inflated from
     * view_chat_product_item.
     */
    private class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Product> products;
        private Context context;
        private ProductActionListener listener;

        public ProductsAdapter(List<Product> products, Context context, ProductActionListener listener) {
            this.products = products;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_product_item, parent, false);

            return new ProductViewHolder(view, context, products, listener);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ((ProductViewHolder)holder).bind(products.get(position));
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }

    /**
     * Row for one product. Its views are found by id directly rather than through annotated
     * fields.
     */
    private class ProductViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;
        private MyTextView nameView, quantity, strikethroughPrice, price;

        public ProductViewHolder(View itemView, final Context context, final List<Product> products, final ProductActionListener listener) {
            super(itemView);
            image = (SimpleDraweeView)itemView.findViewById(R.id.v_cpi_img);
            nameView = (MyTextView)itemView.findViewById(R.id.v_cpi_name);
            quantity = (MyTextView)itemView.findViewById(R.id.v_cpi_quantity);
            strikethroughPrice = (MyTextView)itemView.findViewById(R.id.v_cpi_price_strikethrough);
            // This adds the strike-through flag to the existing paint flags.
            strikethroughPrice.setPaintFlags(strikethroughPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            price = (MyTextView)itemView.findViewById(R.id.v_cpi_price);

            // A long press sends the product's href; a short press sends "product/" plus its id,
            // for example "product/17" for id 17. Both report CONTENT as the target.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onItemAction(
                                ChatActivity.PressLength.LONG,
                                ChatActivity.ItemTarget.CONTENT,
                                products.get(getAdapterPosition()).getHref()
                        );
                    }
                    // Consuming the long press keeps the short-click handler from also firing.
                    return true;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onItemAction(
                                ChatActivity.PressLength.SHORT,
                                ChatActivity.ItemTarget.CONTENT,
                                "product/" + products.get(getAdapterPosition()).id
                        );
                    }
                }
            });
        }

        /**
         * Fills the image, name, quantity and price. Each branch sets the strikethrough price's
         * visibility itself, so a reused row does not keep a previous product's old price.
         */
        public void bind(final Product product) {
            try {
                ImageUrls.loadImage(product.getProductImage().url, image, "card_image_size");
                nameView.setText(product.name);

                // A product with no sellers, or a null list, shows "Out of Stock" and no quantity.
                // Otherwise the MOQ is the minimum quantity of the first price entry of
                // getSeller().
                if (product.getSellers() != null && !product.getSellers().isEmpty()) {
                    quantity.setVisibility(View.VISIBLE);
                    quantity.setText("MOQ : " + AppUtils.getInstance().formatCount(product.getSeller().sellerPriceDataList.get(0).quantity.min, "Item"));
                    if (product.getDisplayPrice() != null) {
                        strikethroughPrice.setVisibility(View.GONE);
                        // The display price type is matched ignoring case. "discount" shows the
                        // old price struck through plus the new price; "range" shows min and max;
                        // "original" shows one price. Any other type keeps the strikethrough
                        // hidden and leaves the price text unchanged.
                        if (product.getDisplayPrice().getType().equalsIgnoreCase("discount")) {
                            strikethroughPrice.setVisibility(View.VISIBLE);
                            strikethroughPrice.setText(AppUtils.getInstance().formatRupeeString(context, product.getDisplayPrice().getInfo().getOldPrice()));
                            price.setText(AppUtils.getInstance().buildStyledPrice(context, product.getDisplayPrice().getInfo().getNewPrice(), "font_med"));
                        } else if (product.getDisplayPrice().getType().equalsIgnoreCase("range")) {
                            strikethroughPrice.setVisibility(View.GONE);
                            // With a min of 100 and a max of 250, the text passed is "100 - 250".
                            price.setText(AppUtils.getInstance().buildStyledPrice(context, product.getDisplayPrice().getInfo().getMin() + " - " + product.getDisplayPrice().getInfo().getMax(), "font_med"));
                        } else if (product.getDisplayPrice().getType().equalsIgnoreCase("original")) {
                            strikethroughPrice.setVisibility(View.GONE);
                            price.setText(AppUtils.getInstance().buildStyledPrice(context, product.getDisplayPrice().getInfo().getPrice(), "font_med"));
                        }
                    } else {
                        strikethroughPrice.setVisibility(View.GONE);
                        // Without a display price, the text comes from the variable price's range,
                        // with no strikethrough.
                        price.setText(AppUtils.getInstance().buildStyledPrice(context, product.getVariablePrice().priceRange(), "font_med"));
                    }
                } else {
                    quantity.setVisibility(View.GONE);
                    strikethroughPrice.setVisibility(View.GONE);
                    // Only this branch sets the price visible. The other branches never hide it,
                    // so it stays visible there.
                    price.setVisibility(View.VISIBLE);
                    price.setText("Out of Stock");
                }
            } catch (Exception e) {
                // Any failure, such as a missing image or seller data, is logged and reported. The
                // row keeps whatever was set before the failure.
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Private link from the product rows to the outer holder. It carries the press length, the
     * target, and a string such as the product path or href.
     */
    private interface ProductActionListener {
        void onItemAction(ChatActivity.PressLength pressLength, ChatActivity.ItemTarget target, String additionalInfo);
    }
}
