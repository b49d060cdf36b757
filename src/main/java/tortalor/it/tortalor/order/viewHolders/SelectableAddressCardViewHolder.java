/*
 * Shows one saved address with a checkbox and edit and remove buttons, and reports taps to the
 * caller through IntCallback with the index from e(). The caller owns the selection state.
 * bindAddress mirrors Address.isSelected into the checkbox and shows the edit and remove buttons
 * only for the selected address, so a selection appears only after the caller updates its
 * addresses and rebinds.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.order.models.Address;

public class SelectableAddressCardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.v_sac_checkbox)
    CheckBox mCheckBox;
    @BindView(R.id.v_sac_name)
    MyTextView mName;
    @BindView(R.id.v_sac_address)
    MyTextView mAddress;
    @BindView(R.id.v_sac_phone)
    MyTextView mPhone;
    @BindView(R.id.v_sac_remove_btn)
    LinearLayout mRemoveBtn;
    @BindView(R.id.v_sac_edit_btn)
    LinearLayout mEditBtn;
    @BindView(R.id.v_sac_content)
    RelativeLayout mRootView;
    @BindView(R.id.v_sac_btns_container)
    LinearLayout mBtnsContainer;

    public SelectableAddressCardViewHolder(View itemView, Context context, final IntCallback onSelect, final IntCallback onRemove,
                                           final IntCallback onEdit, int checkboxTheme) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // Theme 1 picks the teal-green selector, and every other value falls back to the default
        // checkbox_selector.
        if (checkboxTheme == 1) {
            mCheckBox.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.checkbox_selector_green_tealish));
        } else {
            mCheckBox.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.checkbox_selector));
        }

        mRemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Any of the three callbacks may be null, and in that case its tap is ignored.
                if (onRemove != null) {
                    onRemove.onInt(getAdapterPosition());
                }
            }
        });

        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (onEdit != null) {
                    onEdit.onInt(getAdapterPosition());
                }
            }
        });

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (onSelect != null) {
                    onSelect.onInt(getAdapterPosition());
                }
            }
        });

        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The checkbox toggles itself before this runs, so only a tap that leaves it
                // checked reports a selection. Unchecking the selected address reports nothing,
                // and the box is ticked again, as the address stays selected.
                if (mCheckBox.isChecked()) {
                    if (onSelect != null) {
                        onSelect.onInt(getAdapterPosition());
                    }
                } else {
                    mCheckBox.setChecked(true);
                }
            }
        });
    }

    public void bindAddress(Address address) {
        mName.setText(address.getName());
        mAddress.setText(address.getAddressString());
        mPhone.setText(address.getPhone());

        // Set on every bind because the holder is reused for other addresses.
        mCheckBox.setChecked(address.isSelected());

        if (address.isSelected()) {
            mBtnsContainer.setVisibility(View.VISIBLE);
        } else {
            mBtnsContainer.setVisibility(View.GONE);
        }
    }
}
