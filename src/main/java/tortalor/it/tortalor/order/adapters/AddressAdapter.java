/*
 * Shows a list of addresses as selectable cards and handles the select, remove and edit actions
 * that each card's view holder reports back as a position. Selection is tracked both in
 * selectedPosition and in each Address's selected flag, and each new selection is posted on the
 * default EventBus. Removal passes a local guard, then a confirmation dialog, then a delete API
 * call, and its success is reported only through EventBus posts. Editing opens an address fragment
 * in a container picked from containerType.
 */
package tortalor.it.tortalor.order.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.order.params.AddressInfo;
import tortalor.it.tortalor.order.params.Marker;
import tortalor.it.tortalor.order.params.TextHolder;
import tortalor.it.tortalor.order.fragments.AddressFragment;
import tortalor.it.tortalor.order.models.Address;
import tortalor.it.tortalor.order.viewHolders.SelectableAddressCardViewHolder;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The listeners reach this field through AddressAdapter.this, so a list swapped in by
     * setAddresses is also the one the callbacks read.
     */
    private List<Address> addresses;
    private Context context;
    /**
     * -1 means nothing is selected; otherwise it is the index whose Address had its selected flag
     * set by the select listener.
     */
    private int selectedPosition = -1;
    /**
     * Picks the editor's fragment container and decides whether removal also posts TextHolder;
     * values 1, 2 and 3 are checked by name, and any other value maps to the default container.
     */
    private int containerType;
    /**
     * Created once in the constructor and handed to every view holder, so all cards share the same
     * three callbacks.
     */
    private IntCallback selectListener, removeListener, editListener;

    public AddressAdapter(List<Address> addresses, final Context context, int containerType) {
        this.addresses = addresses;
        this.context = context;
        this.containerType = containerType;
        selectListener = new IntCallback() {
            @Override
            public void onInt(int position) {
                // The old card is cleared first so at most one Address carries the selected flag,
                // and both cards are redrawn; tapping the current card clears it and then sets it
                // again.
                if (selectedPosition != -1) {
                    AddressAdapter.this.addresses.get(selectedPosition).setSelected(false);
                    notifyItemChanged(selectedPosition);
                }
                AddressAdapter.this.addresses.get(position).setSelected(true);
                notifyItemChanged(position);
                selectedPosition = position;
                // Every selection, a repeat included, posts an AddressInfo built from the chosen
                // address and its id, name, address text and phone.
                EventBus.getDefault().post(new AddressInfo(AddressAdapter.this.addresses.get(position),
                        AddressAdapter.this.addresses.get(position).getId(), AddressAdapter.this.addresses.get(position).getName(),
                        AddressAdapter.this.addresses.get(position).getAddressString(), AddressAdapter.this.addresses.get(position).getPhone()));
            }
        };

        removeListener = new IntCallback() {
            @Override
            public void onInt(int position) {
                confirmRemove(position);
            }
        };
        editListener = new IntCallback() {
            @Override
            public void onInt(int position) {
                openAddressEditor(AddressAdapter.this.addresses.get(position));
            }
        };
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
        // Selection goes back to none because the old index means nothing in the new list;
        // selected flags already on the new Address objects are left as they arrive.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_selectable_address_card, parent, false);
        return new SelectableAddressCardViewHolder(view, context, selectListener, removeListener, editListener, containerType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectableAddressCardViewHolder vh = (SelectableAddressCardViewHolder) holder;
        vh.bindAddress(addresses.get(position));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    private void confirmRemove(final int position) {
        // Two guards run before any dialog: the last remaining address can't be removed, and
        // neither can a warehouse address; both only show a toast.
        if (addresses.size() == 1) {
            AppUtils.getInstance().showShortToast(context, context.getString(R.string.all_addresses_cant_be_removed));
            return;
        }
        if (addresses.get(position).isWarehouse()) {
            AppUtils.getInstance().showShortToast(context, context.getString(R.string.cant_remove_warehouse_address));
            return;
        }
        // Only the positive button goes on to the server call; cancel just dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.are_you_sure_you_want_to_remove_this_address))
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(context.getString(R.string.remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeAddress(position);
            }
        }).show();
    }

    private void removeAddress(final int position) {
        // Precondition: context must be an AppCompatActivity, or this cast throws; it supplies the
        // fragment manager for the loading dialog and the API instance.
        final AppCompatActivity activity = (AppCompatActivity) context;
        final LoadingDialog loadingDialog = LoadingDialog.newInstance(
                context.getString(R.string.removing_address), context);
        loadingDialog.show(activity.getSupportFragmentManager(), null);
        // The id is read before the request, so both the request and the success post use the id
        // of the row as it was when the dialog was confirmed.
        final String addressId = addresses.get(position).getId();
        // The request sends the address id with the agent buyer user id from app prefs and runs
        // asynchronously; each callback path dismisses the loading dialog.
        TortalorApi.getInstance(ApiConfig.baseUrl, activity)
                .deleteAddress(addressId, AppPrefs.getAgentBuyerUserId(context))
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (activity == null) return;
                        loadingDialog.dismiss();
                        // The adapter's own list is not edited here; success is signalled by
                        // posting Marker, plus a TextHolder carrying the address id when
                        // containerType is 1.
                        if (response.isSuccessful()) {
                            if (position == selectedPosition) {
                                selectedPosition = -1;
                            }
                            EventBus.getDefault().post(new Marker());
                            if (containerType == 1)
                                EventBus.getDefault().post(new TextHolder(addressId));
                        } else {
                            // An unsuccessful response and a network failure both end in the same
                            // generic error.
                            AppUtils.getInstance().showGenericError(context);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        if (activity == null) return;
                        loadingDialog.dismiss();
                        AppUtils.getInstance().showGenericError(context);
                    }
                });
    }

    private void openAddressEditor(Address address) {
        // The second argument is always true; the third is true only when containerType is 1.
        AddressFragment fragment = AddressFragment.newInstance(
                address, true, containerType == 1 ? true : false);
        // Example: containerType 2 uses abs_fragment_container, 1 uses a_int_list_container, 3
        // uses a_address_container, and 0 or any other value falls to a_oc_container; the fragment
        // is added over the current content with a back-stack entry, so Back removes it.
        int registryId = containerType == 2 ? R.id.abs_fragment_container :
                containerType == 1 ? R.id.a_int_list_container :
                        containerType == 3 ? R.id.a_address_container :
                                R.id.a_oc_container;
        ((AppCompatActivity) context).getSupportFragmentManager()
                .beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
                .add(registryId, fragment)
                .addToBackStack(AddressFragment.class.getSimpleName())
                .commit();
    }
}
