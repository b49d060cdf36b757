/*
 * A dialog fragment that shows a service-down notice with no title bar and an optional message and
 * sub-message. Both the close control and the OK button end the hosting activity. newInstance
 * packs the two texts into the arguments bundle, and onCreateView reads them back by the same
 * keys. getArguments is null if the fragment is built without newInstance, so the dialog must be
 * created through it.
 */
package tortalor.it.tortalor.splash;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

/**
 * Dialog shown when the service is unavailable; closing it finishes the activity.
 */

public class ServiceUnavailableDialog extends DialogFragment {

    /**
     * The keys "message" and "subMessage" must match the ones read in onCreateView; null texts are
     * accepted and simply leave the layout's own text in place.
     */
    public static ServiceUnavailableDialog newInstance(String message, String subMessage) {
        ServiceUnavailableDialog dialog = new ServiceUnavailableDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("subMessage", subMessage);
        dialog.setArguments(args);
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_unavailable_dialog, container, false);

        // Drops the dialog window's title bar so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        String message = getArguments().getString("message");

        // A null or empty message keeps the default text the layout already defines; the
        // sub-message below follows the same rule.
        if(!TextUtils.isEmpty(message))
            ((MyTextView)view.findViewById(R.id.df_su_desc)).setText(message);

        String subMessage = getArguments().getString("subMessage");

        if(!TextUtils.isEmpty(subMessage))
            ((MyTextView)view.findViewById(R.id.df_su_desc_sub)).setText(subMessage);

        view.findViewById(R.id.df_su_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity is null once the fragment is detached, so a late click then does
                // nothing instead of throwing.
                if(getActivity() != null)
                    getActivity().finish();
            }
        });

        view.findViewById(R.id.df_su_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity() != null)
                    getActivity().finish();
            }
        });

        return view;
    }

}
