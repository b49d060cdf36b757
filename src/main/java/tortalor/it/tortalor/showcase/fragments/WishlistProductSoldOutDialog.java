/*
 * Shows a blocking dialog that lists wishlist products which are out of stock, with a single
 * remove action that hands control back through a NoArgCallback. The caller passes the list, a
 * Context and the callback to newInstance. onCreateView makes the dialog non-cancelable, and
 * initViews picks singular or plural wording, wires the remove button and fills a RecyclerView
 * through the inner adapter. onResume swallows the back key. The inner adapter and its view holder
 * inflate rows with the dialog's stored context and show each product's image and name.
 */
package tortalor.it.tortalor.showcase.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.showcase.models.WishListResponse;
import tortalor.it.tortalor.utils.AppUtils;

public class WishlistProductSoldOutDialog extends DialogFragment{

    /**
     * Defaults to an empty list, so a dialog created without newInstance shows the single-item
     * wording and no rows.
     */
    private List<WishListResponse.WishListProduct> soldOutItems = new ArrayList<>();

    /**
     * Used for strings, drawables and row inflation, so initViews and the adapter need it set
     * before they run.
     */
    private Context context;
    private NoArgCallback listener;

    public WishlistProductSoldOutDialog() { }

    public static WishlistProductSoldOutDialog newInstance(List<WishListResponse.WishListProduct> soldOutItems, Context context, NoArgCallback listener) {
        WishlistProductSoldOutDialog wishlistProductSoldOutDialog = new WishlistProductSoldOutDialog();
        wishlistProductSoldOutDialog.soldOutItems = soldOutItems;
        wishlistProductSoldOutDialog.context = context;
        wishlistProductSoldOutDialog.listener = listener;
        return wishlistProductSoldOutDialog;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            // Restored without its list and listener: it closes, and the list screen shows a new
            // one when it is rebuilt.
            dismissAllowingStateLoss();
            // Taking the inflater's context lets the view setup below finish without a null
            // context while the dismissal is pending.
            context = inflater.getContext();
        }
        View rootView = inflater.inflate(R.layout.dialog_fragment_wishlist_product_sold_out, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the back-key listener in onResume, this leaves the remove button as the
        // only way to close the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Uses the same 95% sizing as the checkout dialog: a 720 px screen gives a 684 px wide
        // window.
        int width = (int)(0.95 * AppUtils.getInstance().getScreenWidth());
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on every resume. Returning true for the back key consumes both
        // its down and up events, while any other key returns false and is handled normally.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // block back key here
                    return true;
                } else {
                    return false;
                }
            }
        });
    }



    private void initViews(View rootView) {
        MyTextView descText = (MyTextView) rootView.findViewById(R.id.df_wpso_desc);
        // Only more than one item selects the plural text, so zero or one item shows the singular
        // text.
        if (soldOutItems.size() > 1) {
            descText.setText(context.getString(R.string.these_items_are_out_of_stock));
        } else {
            descText.setText(context.getString(R.string.this_item_is_out_of_stock));
        }

        MyTextView removeBtn = (MyTextView) rootView.findViewById(R.id.df_wpso_remove_btn);
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the click does nothing and the dialog stays open. Otherwise it
                // dismisses before notifying, so the caller's action runs with the dialog already
                // closing.
                if (listener != null) {
                    getDialog().dismiss();
                    listener.onAction();
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.df_wpso_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The divider follows the layout manager's orientation, which is vertical by default for
        // LinearLayoutManager, and draws the drawable set below between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_half_dp_black_o_10));
        recyclerView.addItemDecoration(dividerItemDecoration);
        SoldOutItemsAdapter itemsAdapter = new SoldOutItemsAdapter(soldOutItems);
        recyclerView.setAdapter(itemsAdapter);
    }




    /**
     * This is an inner, non-static class, so it reads the enclosing dialog's context when
     * inflating rows.
     */
    class SoldOutItemsAdapter extends RecyclerView.Adapter<SoldOutItemsAdapter.SoldOutItemViewHolder> {

        /**
         * Holds the same list object the dialog was given, not a copy, so getItemCount reflects
         * that list's current size.
         */
        private List<WishListResponse.WishListProduct> items = new ArrayList<>();

        public SoldOutItemsAdapter(List<WishListResponse.WishListProduct> items) { this.items = items; }

        @Override
        public SoldOutItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wishlist_product_sold_out, parent, false);
            return new SoldOutItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SoldOutItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }



        @Override
        public int getItemCount() {
            return this.items.size();
        }



        /**
         * Its fields are filled by ButterKnife.bind in the constructor and read in bind.
         */
        class SoldOutItemViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.i_wpso_img)
            SimpleDraweeView mImage;

            @BindView(R.id.i_wpso_title)
            MyTextView mTitle;

            public SoldOutItemViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }



            public void bind(WishListResponse.WishListProduct product) {
                // Loads the product image with the "small" argument and then sets the name; both
                // getProduct() and its image must be non-null here.
                ImageUrls.loadImage(product.getProduct().getProductImage().url, mImage, "small");
                mTitle.setText(product.getProduct().name);
            }
        }

    }



}
