/*
 * Shows a two-choice dialog for the bank account type, with index 0 meaning savings and 1 meaning
 * current. The index passed to newInstance picks which option is drawn in the primary text colour.
 * A tap on either option posts an AccountTypeSelectedEvent with that index on the default EventBus
 * and then closes the dialog, so subscribers get the choice without holding a reference to the
 * fragment.
 */
package tortalor.it.tortalor.explore.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.explore.event.AccountTypeSelectedEvent;

public class BankAccountTypeDialog extends DialogFragment {

    /**
     * The index travels in the arguments Bundle, so the fragment keeps it when Android recreates
     * the fragment.
     */
    public static BankAccountTypeDialog newInstance(int selectedIndex) {

        BankAccountTypeDialog fragment = new BankAccountTypeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("selectedIndex", selectedIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bank_acc_type, container, false);
        ButterKnife.bind(this, view);

        if(getArguments() != null) {
            // Any index other than 0 or 1 highlights neither option.
            if(getArguments().getInt("selectedIndex") == 0) {

                MyTextView savings = (MyTextView) view.findViewById(R.id.d_bat_savings);
                savings.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary_text_color));
            }
            else if(getArguments().getInt("selectedIndex") == 1) {
                MyTextView current = (MyTextView) view.findViewById(R.id.d_bat_current);
                current.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary_text_color));
            }
        }

        view.findViewById(R.id.d_bat_savings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is posted before dismiss, so subscribers receive the choice even
                // though the dialog then closes.
                EventBus.getDefault().post(new AccountTypeSelectedEvent(0));
                dismiss();
            }
        });

        view.findViewById(R.id.d_bat_current).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBus.getDefault().post(new AccountTypeSelectedEvent(1));
                dismiss();
            }
        });
        return view;
    }
}
