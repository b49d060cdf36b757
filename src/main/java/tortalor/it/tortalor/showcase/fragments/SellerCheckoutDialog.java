/*
 * Shows a confirmation dialog naming the chat room the user is about to open, and on confirm
 * passes a stored position back through an IntCallback. newInstance stores the listener, position
 * and room name on the instance. onCreateView inflates the layout and wires the buttons through
 * initViews, and onStart sizes the window. Close and cancel only dismiss, while confirm dismisses
 * and then reports the position.
 */
package tortalor.it.tortalor.showcase.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.utils.AppUtils;

public class SellerCheckoutDialog extends DialogFragment{


    private String chatRoomName = "";
    /**
     * -1 means no position was given, and the confirm handler skips the callback in that case.
     */
    private int position = -1;

    private IntCallback listener;

    public SellerCheckoutDialog() { }

    public static SellerCheckoutDialog newInstance(final IntCallback listener, int position, String chatRoomName) {
        SellerCheckoutDialog sellerCheckoutDialog = new SellerCheckoutDialog();
        sellerCheckoutDialog.listener = listener;
        sellerCheckoutDialog.position = position;
        sellerCheckoutDialog.chatRoomName = chatRoomName;
        return sellerCheckoutDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_interest_confirmation, container, false);
        // Requested before the view is returned, because window features must be requested before
        // the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The width is 95% of the screen width, truncated: a 1080 px wide screen gives (int)(0.95
        // * 1080) = 1026 px, and the height follows the content.
        int width = (int)(0.95 * AppUtils.getInstance().getScreenWidth());
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }



    private void initViews(View rootView) {
        MyTextView desc = (MyTextView) rootView.findViewById(R.id.df_int_con_desc);
        // The room name is appended after a space, so with the default empty name only the prefix
        // and a trailing space show.
        desc.setText(getString(R.string.headed_to_chat_room) + " " + chatRoomName);

        View closeIcon = rootView.findViewById(R.id.df_int_con_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });


        View cancelbtn = rootView.findViewById(R.id.df_int_con_cancel_btn);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        View confirmBtn = rootView.findViewById(R.id.df_int_con_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first and then calls back, so the callback runs with the dialog
                // already closing; nothing is sent when the listener is null or the position is
                // still -1.
                getDialog().dismiss();
                if (listener != null && position != -1) {
                    listener.onInt(position);
                }
            }
        });
    }
}
