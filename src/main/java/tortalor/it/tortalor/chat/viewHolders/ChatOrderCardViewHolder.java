/*
 * Shows an order summary card in the chat list, fetched from the server each time loadOrder is
 * called. loadOrder reads the item at the current adapter position, shows the loader, and starts
 * an asynchronous Retrofit request for its order id. The callback fills the order id, delivery
 * date and status, and sets the track button to open that order's shipments link. currentCall
 * records the latest request so that callbacks for older requests change nothing.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.util.Log;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.ApiService;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.chat.models.OrderStatus;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatOrderCardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.v_coc_order_id)
    MyTextView orderId;

    @BindView(R.id.v_coc_delivery_date)
    MyTextView expectedDate;

    @BindView(R.id.v_coc_status)
    MyTextView status;

    @BindView(R.id.v_coc_track_btn)
    MyTextView trackBtn;

    @BindView(R.id.v_coc_loader)
    RelativeLayout loader;

    @BindView(R.id.v_coc_content)
    RelativeLayout content;

    private Context context;
    private List<ChatListItem> chats;
    /**
     * The most recent request. It is replaced on each loadOrder, and callbacks whose call differs
     * from it return at once.
     */
    private Call<OrderStatus> currentCall;

    /**
     * Only stores references; nothing is loaded until loadOrder runs.
     */
    public ChatOrderCardViewHolder(final View itemView, List<ChatListItem> chats, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.chats = chats;
    }

    /**
     * Loads the order of the item at the adapter position; the adapter calls it on each bind.
     */
    public void loadOrder() {
        // Uses the position at load time; if it is still -1 here, nothing is loaded.
        final int position = getAdapterPosition();
        if(position == RecyclerView.NO_POSITION)
            return;
        final ChatListItem chatListItem = chats.get(position);
        // The loader is shown and the content hidden before the request. A reused holder then does
        // not display the previous order while the new one loads.
        loader.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);

        ApiService tortalorApi = TortalorApi.getInstance(ApiConfig.baseUrl, context);
        Call<OrderStatus> order = tortalorApi.getOrderSummary(chatListItem.chat.cardData.orderId);
        // Assigned before enqueue so the callback, which runs later, compares against this call.
        currentCall = order;

        // The response arrives asynchronously; if the holder has been bound to another row by
        // then, it is dropped.
        order.enqueue(new Callback<OrderStatus>() {
            @Override
            public void onResponse(Call<OrderStatus> call, Response<OrderStatus> response) {
                if(call != currentCall) return;
                // On an unsuccessful response or a failure the loader is hidden and the
                // content stays hidden.
                if(response.isSuccessful()) {
                    loader.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                    final OrderStatus order = response.body();

                    // An id of 42 produces "Order ID #42".
                    orderId.setText("Order ID #" + order.getId());
                    expectedDate.setText("Expected delivery on " + AppUtils.getInstance().formatWeekdayDate(order.getExpectedDeliveryDate()));
                    status.setText(order.getStatus());
                    // The listener is replaced on each successful response, so the button opens
                    // the order currently shown. The path is "order/" plus the id plus
                    // "/shipments".
                    trackBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DeepLinkRouter.openLink("order/" + order.getId() + "/shipments", context);
                        }
                    });

                }
                else {
                    loader.setVisibility(View.GONE);
                    // Only the HTTP status code is logged; the card keeps its content hidden.
                    Log.e("ChatOrderCardViewHolder", "Order summary request failed: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<OrderStatus> call, Throwable t) {
                // Failures of replaced requests are ignored in the same way as their responses.
                if(call != currentCall) return;
                loader.setVisibility(View.GONE);
                Log.e("ChatOrderCardViewHolder", "Order summary request failed", t);
            }
        });
    }
}
