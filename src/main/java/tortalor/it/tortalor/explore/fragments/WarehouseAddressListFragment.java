/*
 * Lists addresses fetched from the API and lets the user pick one. On Next it posts the chosen id
 * as a ValueEvent and opens TaxInfoFragment. The fetched list is kept as JSON in savedResponse.
 * When the view is destroyed or state is saved, that JSON and the adapter's selected position go
 * into a bundle, so the next onCreateView can redraw without a request. It refetches instead when
 * the app flags that an address was added. Selection and refresh arrive as AddressInfo and Marker
 * events, received only between onStart and onStop.
 */
package tortalor.it.tortalor.explore.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.explore.event.ValueEvent;
import tortalor.it.tortalor.order.adapters.AddressAdapter;
import tortalor.it.tortalor.order.fragments.AddressFragment;
import tortalor.it.tortalor.order.models.Address;
import tortalor.it.tortalor.order.params.AddressInfo;
import tortalor.it.tortalor.order.params.Marker;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WarehouseAddressListFragment extends Fragment {

  @BindView(R.id.f_wal_address_rv) RecyclerView addressRv;
  @BindView(R.id.f_wal_loader) CircularProgressBar loader;
  @BindView(R.id.f_wal_no_internet) LinearLayout noConnection;
  @BindView(R.id.f_wal_error) LinearLayout errorView;
  @BindView(R.id.f_wal_next) LinearLayout next;
  @BindView(R.id.f_wal_add_address_btn) RelativeLayout addAddressBtn;
  @BindView(R.id.f_wal_bottom_view) FrameLayout bottomView;

  AddressAdapter addressAdapter;

  private int selectedIndex = -1;
  /**
   * Carries state from onDestroyView to the next onCreateView while this instance lives on, for
   * example on the back stack. onCreateView resets it to null.
   */
  private Bundle savedBundle = null;
  /**
   * JSON of the last successful address list. It is reused to rebuild the list without a network
   * call, and stays null until a load succeeds.
   */
  private String savedResponse;
  /**
   * Set by onAddressSelected and cleared by onRefresh and setupRecyclerView. While
   * selectedAddressId is null, Next only shows a toast.
   */
  String selectedAddressId, selectedAddressName, selectedAddressString, selectedPhone;
  View rootView;

  public static WarehouseAddressListFragment newInstance() {
    return new WarehouseAddressListFragment();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_warehouse_address_list,container,false);

    ButterKnife.bind(this,rootView);
    setupRecyclerView();

    // After recreation the field is empty, so the bundle written by onSaveInstanceState is used.
    // An in-memory bundle from onDestroyView takes precedence.
    if (savedInstanceState != null && savedBundle == null) {
      savedBundle = savedInstanceState.getBundle("saved_bundle");
    }

    if (savedBundle != null && savedBundle.getString("saved_response") != null) {
      // Reuse the cached list unless an address was added in the meantime
      if (!AppUtils.getInstance().isAddressAdded(getActivity())) {
        savedResponse = savedBundle.getString("saved_response");
        selectedIndex = savedBundle.getInt("selected_index");

        Gson gson = new Gson();
        Type type = new TypeToken<List<Address>>() {}.getType();
        List<Address> addresses = gson.fromJson(savedResponse, type);
        // Dropping the old adapter makes showAddresses build a new one for this new RecyclerView.
        addressAdapter = null;
        showAddresses(addresses);

        loader.setVisibility(View.GONE);
        bottomView.setVisibility(View.VISIBLE);
      } else {
        // The added-address flag is consumed here, so a later restore can use the cache again, and
        // a fresh list is fetched.
        AppUtils.getInstance().setAddressAdded(getActivity(),false);
        loadAddresses();
      }
    } else {
      loadAddresses();
    }
    // Cleared so that onSaveInstanceState builds state from the current adapter instead of
    // re-saving this old bundle.
    savedBundle = null;
    return rootView;
  }

  /**
   * Stores the adapter's selection, or -1 before any adapter exists. It also stores the cached
   * JSON, which may be null if no load has succeeded.
   */
  private Bundle buildSavedState() {
    Bundle state = new Bundle();
    if (addressAdapter != null) {
      state.putInt("selected_index",addressAdapter.getSelectedPosition());
    } else {
      state.putInt("selected_index",-1);
    }
    state.putString("saved_response",savedResponse);
    return state;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // While the view is gone, the bundle captured in onDestroyView is saved. Otherwise the state
    // is built from the live adapter.
    outState.putBundle("saved_bundle", savedBundle != null ? savedBundle : buildSavedState());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Captures the state while the adapter still reflects the destroyed view's selection, so
    // returning from the back stack can redraw the list.
    savedBundle = buildSavedState();
  }

  private void setupRecyclerView() {
    // Each new view starts with no selected address, so Next needs a fresh pick after the view is
    // recreated.
    selectedAddressId = null;
    LinearLayoutManager llm = new LinearLayoutManager(getContext());
    addressRv.setLayoutManager(llm);
    DividerItemDecoration itemDecorator = new DividerItemDecoration(addressRv.getContext(), llm.getOrientation());
    itemDecorator.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_20dp_white_two_bg));
    addressRv.addItemDecoration(itemDecorator);
  }

  @OnClick({R.id.f_wal_no_internet, R.id.f_wal_error, R.id.f_wal_next, R.id.f_wal_add_address_btn}) void onClick(View view) {
    switch (view.getId()) {
      case R.id.f_wal_no_internet:
      case R.id.f_wal_error:
        // Both error panels act as retry buttons.
        loadAddresses();
        break;
      case R.id.f_wal_add_address_btn:
        openAddAddress();
        break;
      case R.id.f_wal_next:
        // For example, if the list loads but nothing is tapped, selectedAddressId is still null,
        // so only the toast appears and no event is posted.
        if (selectedAddressId == null) {
          Toast.makeText(getActivity(),"Please select an address", Toast.LENGTH_SHORT).show();
        } else {
          postSelectedAddress();
          openTaxInfo();
        }
        break;
    }
  }

  private void postSelectedAddress() {
    EventBus.getDefault().post(new ValueEvent(selectedAddressId));
  }

  private void openTaxInfo() {
    TaxInfoFragment fragment = TaxInfoFragment.newInstance();
    // replace plus addToBackStack lets Back return to this list. This fragment's view is destroyed
    // meanwhile, which is when onDestroyView saves the state.
    getActivity().getSupportFragmentManager()
        .beginTransaction()
        .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
        .replace(R.id.abs_fragment_container, fragment)
        .addToBackStack(TaxInfoFragment.class.getSimpleName())
        .commit();
  }

  /**
   * On return, onCreateView checks the app's added-address flag and refetches instead of using the
   * cached list if the flag is set.
   */
  private void openAddAddress() {
    AddressFragment fragment = new AddressFragment();
    getActivity().getSupportFragmentManager()
        .beginTransaction()
        .setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
        .replace(R.id.abs_fragment_container, fragment)
        .addToBackStack(AddressFragment.class.getSimpleName())
        .commit();
  }

  private void loadAddresses() {
    // When offline, only the no-connection panel is shown and no request is made.
    if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
      loader.setVisibility(View.GONE);
      addressRv.setVisibility(View.GONE);
      addAddressBtn.setVisibility(View.GONE);
      errorView.setVisibility(View.GONE);
      noConnection.setVisibility(View.VISIBLE);
      return;
    }

    // Hides everything except the loader while the request runs.
    addressRv.setVisibility(View.GONE);
    addAddressBtn.setVisibility(View.GONE);
    noConnection.setVisibility(View.GONE);
    errorView.setVisibility(View.GONE);
    loader.setVisibility(View.VISIBLE);

    Call<List<Address>> call = TortalorApi.getInstance(ApiConfig.baseUrl,getActivity())
        .getAddresses(null);
    call.enqueue(new Callback<List<Address>>() {
      @Override
      public void onResponse(Call<List<Address>> call, Response<List<Address>> response) {
        // The callback can arrive after the activity has finished, and in that case the UI is left
        // untouched.
        if (getActivity() != null && !getActivity().isFinishing()) {
          loader.setVisibility(View.GONE);
          bottomView.setVisibility(View.VISIBLE);
          if (response.isSuccessful()) {
            Gson gson = new Gson();
            // The body is turned back into JSON so it can be kept in a Bundle as a string and
            // parsed again in onCreateView.
            savedResponse = gson.toJson(response.body());

            List<Address> addresses = response.body();

            showAddresses(addresses);
          } else {
            errorView.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override
      public void onFailure(Call<List<Address>> call, Throwable t) {
        // Failures are reported to Crashlytics even when the screen is already gone.
        Crashlytics.logException(t);
        if (getActivity() != null && !getActivity().isFinishing()) {
          loader.setVisibility(View.GONE);
          errorView.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  private void showAddresses(List<Address> addresses) {
    addressRv.setVisibility(View.VISIBLE);
    addAddressBtn.setVisibility(View.VISIBLE);
    // An empty list still shows the add-address button, along with a prompt message.
    if (addresses.size() == 0) {
      AppUtils.getInstance().showMessage(getContext(),"Please add an address");
    }
    // The adapter is reused when refetching into the same view. setAdapter runs in both cases, so
    // a RecyclerView that has no adapter yet gets one.
    if (addressAdapter == null) {
      addressAdapter = new AddressAdapter(addresses,getContext(),2);
    } else {
      addressAdapter.setAddresses(addresses);
    }
    addressRv.setAdapter(addressAdapter);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefresh(Marker marker) {
    selectedIndex = -1;
    selectedAddressId = null;
    selectedAddressName = null;
    selectedAddressString = null;
    selectedPhone = null;
    loadAddresses();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAddressSelected(AddressInfo addressInfo) {
    selectedAddressId = addressInfo.addressId;
    selectedAddressName = addressInfo.name;
    selectedAddressString = addressInfo.addressString;
    selectedPhone = addressInfo.phone;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registered only while started, so events posted while this fragment is stopped, for example
    // behind TaxInfoFragment, are not received.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }
}
