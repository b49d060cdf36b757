/*
 * Lists the still-cancellable products of one order, passed in as JSON, and cancels a single
 * product. Tapping a card stores its id in selectedIds and opens a reason dialog; the chosen
 * reason triggers submitCancellation. That method sends the id list and the reason to the API
 * while a loader dialog is shown. On success the loader switches to a cancelled state, and its
 * listener later posts a Marker event and pops the back stack. On any error the loader is
 * dismissed and a message is shown, and while started the fragment also takes CountHolder events
 * that replace the selected id.
 */
package tortalor.it.tortalor.order.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.adapters.ProductCardAdapter;
import tortalor.it.tortalor.common.base.TransitionFragment;
import tortalor.it.tortalor.common.listeners.JsonCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.common.models.ResponseStatus;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.order.dialogs.CancellationLoaderDialog;
import tortalor.it.tortalor.order.dialogs.CancellationReasonDialog;
import tortalor.it.tortalor.order.models.Order;
import tortalor.it.tortalor.order.models.OrderProduct;
import tortalor.it.tortalor.order.params.CountHolder;
import tortalor.it.tortalor.order.params.Marker;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelProductsFragment extends TransitionFragment {
  View rootView;
  @BindView(R.id.f_cp_content) NestedScrollView content;
  @BindView(R.id.f_cp_products_rv) RecyclerView productsRv;
  /**
   * Holds at most one id: both the card callback and the CountHolder handler clear the list before
   * adding.
   */
  ArrayList<Integer> selectedIds = new ArrayList<>();
  CancellationReasonDialog reasonDialog;
  CancellationLoaderDialog loaderDialog;

  /**
   * The order travels as a JSON string in the arguments, and loadProducts parses it back into an
   * Order with Gson.
   */
  public static CancelProductsFragment newInstance(String orderData){
    Bundle bundle = new Bundle();
    bundle.putString("orderData", orderData);
    CancelProductsFragment fragment = new CancelProductsFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_cancel_products, container, false);
    ButterKnife.bind(this, rootView);
    setupRecyclerView();
    return rootView;
  }

  /**
   * Builds a vertical list with grey dividers and fills it at once, so the product list is rebuilt
   * on every onCreateView.
   */
  private void setupRecyclerView() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    productsRv.setLayoutManager(linearLayoutManager);
    DividerItemDecoration dividerItemDecoration =
        new DividerItemDecoration(productsRv.getContext(), linearLayoutManager.getOrientation());
    dividerItemDecoration.setDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.divider_bg_grey));
    productsRv.addItemDecoration(dividerItemDecoration);
    loadProducts();
  }

  private void loadProducts(){
    Bundle bundle = getArguments();
    String orderData = bundle.getString("orderData");
    Order order = new Gson().fromJson(orderData, Order.class);
    // Only products that can still be cancelled are listed
    Iterator<OrderProduct> orderProductIterator = order.getProducts().iterator();
    // Removal goes through the iterator because removing from the list during a for-each would
    // throw ConcurrentModificationException. The match ignores case, so "Shipped" is dropped as
    // well.
    while (orderProductIterator.hasNext()){
      OrderProduct orderProduct = orderProductIterator.next();
      if(orderProduct.getStatus().equalsIgnoreCase("rejected") ||
          orderProduct.getStatus().equalsIgnoreCase("cancelled") ||
          orderProduct.getStatus().equalsIgnoreCase("delivered") ||
          orderProduct.getStatus().equalsIgnoreCase("shipped"))
        orderProductIterator.remove();
    }
    bindProductsAdapter(order);
  }

  private void bindProductsAdapter(Order order) {
    // Final because the card callback below captures it and hands it to each reason dialog it
    // creates.
    final StringCallback reasonListener = new StringCallback() {
      @Override public void onString(String reason) {
        submitCancellation(reason);
      }
    };
    JsonCallback jsonCallback = new JsonCallback() {
      @Override public void onJson(JSONObject jsonObject) {
        // The card payload is read with optInt and optString, so a missing key yields 0 or an
        // empty string instead of an exception.
        selectedIds.clear();
        selectedIds.add(jsonObject.optInt("id"));
        FragmentTransaction transaction =
            getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        JSONObject dataObject = new JSONObject();
        try {
          dataObject.put("title", getContext().getResources().getString(R.string.cancel_order));
          JSONArray jsonArray = new JSONArray();
          jsonArray.put("Item Price Too High");
          jsonArray.put("Shipping Cost Too High");
          jsonArray.put("Found Cheaper Product Somewhere Else");
          jsonArray.put("Order Created by Mistake");
          jsonArray.put("Item(s) will not arrive on time");
          jsonArray.put("Need to Change Shipping Address");
          jsonArray.put("Need to Change Billing Address");
          jsonArray.put("Need to Change Payment Method");
          jsonArray.put("Other");
          dataObject.put("reasons", jsonArray);
        } catch (JSONException e) {
          Crashlytics.logException(e);
          e.printStackTrace();
        }
        // The dialog receives the product's display fields plus a title and the fixed list of nine
        // reasons.
        reasonDialog =
            CancellationReasonDialog.newInstance(getActivity(), jsonObject.optString("name"),
                jsonObject.optString("image"), jsonObject.optString("quantity"),
                jsonObject.optString("amount"), dataObject);
        reasonDialog.setReasonListener(reasonListener);
        reasonDialog.show(transaction, null);
      }
    };
    productsRv.setAdapter(new ProductCardAdapter(order.getProducts(), 2, getContext(), jsonCallback));
  }

  private void submitCancellation(String reason) {
    HashMap<String,Object> body = new HashMap<>();
    body.put("buyerFulfilmentIds", selectedIds);
    body.put("reason", reason);
    // The reason dialog is closed before the loader opens, so only one dialog is on screen while
    // the request runs.
    reasonDialog.dismiss();
    loaderDialog = CancellationLoaderDialog.newInstance();
    // The loader dialog decides when to call this. It then closes the loader, posts a Marker event
    // for other subscribers and leaves this screen.
    NoArgCallback callback = new NoArgCallback() {
      @Override public void onAction() {
        if(loaderDialog != null)
          loaderDialog.dismiss();
        EventBus.getDefault().post(new Marker());
        // The pop is immediate, so this fragment has already been removed when stopBusy runs.
        AppUtils.getInstance().startBusy();
        getActivity().getSupportFragmentManager().popBackStackImmediate();
        AppUtils.getInstance().stopBusy();
      }
    };
    loaderDialog.setListener(callback);
    loaderDialog.show(getActivity().getSupportFragmentManager(), null);
    // Retrofit on Android delivers these callbacks on the main thread, so the dialogs can be
    // touched directly from them.
    TortalorApi.getInstance(ApiConfig.BASE_URL, getActivity()).cancelProduct(
            body).enqueue(new Callback<ResponseStatus>() {
      @Override public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
        // The body can be null even on a 2xx response; that case is handled like an error response.
        ResponseStatus status = response.body();
        // A 2xx response with an unsuccessful status is also handled like an error response.
        if (response.isSuccessful() && status != null && status.isSuccessful()) {
          loaderDialog.showCancelledState();
        } else {
          // The isShowing check skips dismissing a loader that is no longer on screen.
          if(loaderDialog != null && loaderDialog.getDialog().isShowing()) {
            loaderDialog.dismiss();
          }
          AppUtils.getInstance().showMessage(getContext(), null);
        }
      }

      // Network errors, timeouts and bodies that fail to convert arrive here instead of in
      // onResponse, and they get the same message as an error response.
      @Override public void onFailure(Call<ResponseStatus> call, Throwable t) {
        if(loaderDialog != null && loaderDialog.getDialog().isShowing()) {
          loaderDialog.dismiss();
        }
        AppUtils.getInstance().showMessage(getContext(), null);
      }
    });
  }

  /**
   * Delivered on the main thread. An incoming count replaces the selected id, so a later
   * submission cancels that id instead of the tapped card's id.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onbasicIntEvent(CountHolder count) {
    selectedIds.clear();
    selectedIds.add(count.count);
  }

  /**
   * The fragment is registered only between onStart and onStop, so events posted while it is
   * stopped are not received here.
   */
  @Override public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }
}
