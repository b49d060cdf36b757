/*
 * One row of the bank-account list, showing an account's holder name, bank, account number and
 * IFSC code and turning taps into int callbacks. Click handlers are attached once in the
 * constructor, while bind() is called for each row shown to refresh its text and checkbox. A
 * recycled holder therefore keeps its handlers and only gets new data. The int passed to each
 * callback comes from e() evaluated on every click, not a value captured when the holder is built.
 */
package tortalor.it.tortalor.seller.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.order.models.SellerBankDetails;
import tortalor.it.tortalor.utils.AppUtils;

public class BankDetailsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.p_bd_checkbox)
    CheckBox mCheckBox;
    @BindView(R.id.p_bd_edit_del_btn)
    MyTextView mEditDelBtn;
    @BindView(R.id.p_bd_name)
    MyTextView mName;
    @BindView(R.id.p_bd_bank_name)
    MyTextView mBankName;
    @BindView(R.id.p_bd_acc_num)
    MyTextView mAccNum;
    @BindView(R.id.p_bd_ifsc)
    MyTextView mIfsc;

    /**
     * Needed by bind() to build the labelled strings for bank, account number and IFSC.
     */
    private Context context;

    public BankDetailsViewHolder(View itemView, Context context, int viewType, List<SellerBankDetails> bankDetails,
                                 final IntCallback selectListener, final IntCallback deleteListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.context = context;

        // The edit/delete control always shows the delete icon text at 30sp and always reports to
        // the delete listener.
        mEditDelBtn.setText(this.context.getString(R.string.icon_tortalor_delete));
        mEditDelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

        // Only view type 1 makes the checkbox visible, pads the row and makes a tap anywhere on
        // the row report a selection.
        if (viewType == 1) { // show select button
            mCheckBox.setVisibility(View.VISIBLE);

            itemView.setPadding(
                    AppUtils.getInstance().dpToPx(context, 12),
                    AppUtils.getInstance().dpToPx(context, 16),
                    AppUtils.getInstance().dpToPx(context, 12),
                    AppUtils.getInstance().dpToPx(context, 16));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (selectListener != null) {
                        selectListener.onInt(getAdapterPosition());
                    }
                }
            });
        }

        // Only a click that leaves the box checked reports a selection. Unchecking ticks the box
        // again, so a choice can be moved to another row but not cleared from here.
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (mCheckBox.isChecked() && selectListener != null) {
                    selectListener.onInt(getAdapterPosition());
                } else if (!mCheckBox.isChecked()) {
                    mCheckBox.setChecked(true);
                }
            }
        });

        mEditDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (deleteListener != null) {
                    deleteListener.onInt(getAdapterPosition());
                }
            }
        });
    }

    /**
     * The tick comes from the model's selected flag, which the adapter keeps current, so a
     * recycled row shows the state of its new account.
     */
    public void bind(SellerBankDetails bankDetails) {
        mName.setText(bankDetails.getAccountHolderName());
        mBankName.setText(context.getString(R.string.bank_name_with_label, bankDetails.getBankName()));
        mAccNum.setText(context.getString(R.string.account_num_with_label, bankDetails.getAccountNumber()));
        mIfsc.setText(context.getString(R.string.ifsc_with_label, bankDetails.getIfscCode()));

        mCheckBox.setChecked(bankDetails.isSelected());
    }
}
