/*
 * Shows the seller's saved bank accounts and lets the user pick one, delete entries, or open a
 * form to add a new one. The list arrives as a JSON string argument and is parsed once. The
 * adapter shares that same list object, so every select, delete or add changes it in place. A new
 * account comes back through a BankDetailsAddedEvent. Pressing select posts a
 * BankDetailsSelectedEvent carrying the whole list, where each entry's selected flag marks the
 * choice, and then closes the host activity.
 */
package tortalor.it.tortalor.seller.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.base.TransitionFragment;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.explore.fragments.BankDetailsFragment;
import tortalor.it.tortalor.order.models.SellerBankDetails;
import tortalor.it.tortalor.utils.AppUtils;

public class BankListFragment extends TransitionFragment {

    @BindView(R.id.f_bl_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.f_bl_select_btn)
    MyTextView mSelectBtn;
    @BindView(R.id.f_bl_add_bank)
    RelativeLayout mAddBankBtn;

    private Context context;

    /**
     * Kept so the dialog built in confirmRemove() stays reachable after it is shown.
     */
    private ConfirmDialog dialog;
    private BankDetailsAdapter adapter;
    /**
     * The one list shared with the adapter; the adapter keeps this same reference, so its edits
     * land here too.
     */
    List<SellerBankDetails> bankDetails;

    /**
     * The list travels as a string in the arguments bundle; the host activity passes its
     * "bankDetailsData" extra through unchanged.
     */
    public static BankListFragment newInstance(String bankDetails) {
        BankListFragment fragment = new BankListFragment();

        Bundle args = new Bundle();
        args.putString("bankDetailsData", bankDetails);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_list, container, false);
        ButterKnife.bind(this, view);
        context = getContext();

        // Parse the bank details list from string form
        Gson gson = new Gson();
        String bankDetailsData = getArguments().getString("bankDetailsData");
        // A TypeToken keeps the element type; with plain List.class Gson would build generic maps
        // instead of SellerBankDetails objects.
        Type type = new TypeToken<List<SellerBankDetails>>(){}.getType();
        bankDetails = (List<SellerBankDetails>) gson.fromJson(bankDetailsData, type);

        // setupViews() attaches the layout manager and button handlers, then setupAdapter()
        // attaches the adapter built from the parsed list.
        setupViews();
        setupAdapter();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread, as the annotation asks, so it can change the adapter directly;
     * the new account is appended as the last row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBankDetailsAdded(BankDetailsAddedEvent event) {
        adapter.addBank(event.getBankDetails());
    }

    private void setupViews() {
        DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.divider_20dp_white_two_bg);
        itemDecor.setDrawable(dividerDrawable);
        mRecyclerView.addItemDecoration(itemDecor);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Change animations are turned off so a row re-bound when the tick moves is redrawn
        // without a change animation.
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // Pushes the form onto the back stack under its class simple name, which the host activity
        // matches to show the "bank details" title. Popping it plays the slide-out-to-bottom
        // animation.
        mAddBankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
                        .add(R.id.a_bd_container, BankDetailsFragment.newInstance(2, true))
                        .addToBackStack(BankDetailsFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }
        });

        // Acts only when a row is selected; with position -1 it shows a "please select a bank"
        // toast and stays on screen.
        mSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    int selectedPosition = adapter.getSelectedPosition();
                    if (selectedPosition != -1) {
                        // The event carries the whole list, not only the chosen entry; receivers
                        // find the choice by the selected flag that selectPosition() set.
                        EventBus.getDefault().postSticky(new BankDetailsSelectedEvent(adapter.getBankDetails()));
                        getActivity().finish();
                    } else {
                        AppUtils.getInstance().showShortToast(context, getString(R.string.please_select_a_bank));
                    }
                }
            }
        });
    }

    private void setupAdapter() {
        // The null check keeps a repeat call from replacing the adapter and losing the current
        // selection.
        if (adapter == null) {
            // A delete tap only opens the confirmation dialog; the row is removed after the user
            // agrees.
            final IntCallback deleteListener = new IntCallback() {
                @Override
                public void onInt(int position) {
                    confirmRemove(position);
                }
            };
            // Besides moving the tick, a selection switches the select button to the purple
            // background.
            final IntCallback selectListener = new IntCallback() {
                @Override
                public void onInt(int position) {
                    adapter.selectPosition(position);
                    mSelectBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.purple_gradient_2dp_corner));
                }
            };
            adapter = new BankDetailsAdapter(bankDetails, context, 1, selectListener, deleteListener);
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * The position is captured when the dialog opens and is used as-is when the user confirms.
     */
    private void confirmRemove(final int position) {
        dialog = ConfirmDialog.newInstance(
                getString(R.string.are_you_sure_you_want_to_remove_this), getString(R.string.yes), getString(R.string.no));
        dialog.show(getActivity().getSupportFragmentManager(), null);
        dialog.setListener(new NoArgCallback() {
            @Override
            public void onAction() {
                adapter.removeAt(position);
                // If the removed row was the selected one, the adapter has reset its selection to
                // -1 and the button gets the disabled background; removing any other row keeps the
                // current look.
                if (adapter.getSelectedPosition() == -1) {
                    mSelectBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.disabled_bg_2dp_corner));
                }
            }
        });
    }
}
