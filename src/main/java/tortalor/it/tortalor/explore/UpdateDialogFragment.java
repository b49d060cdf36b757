/*
 * Shows a non-cancellable update prompt with three buttons: one opens the app's store listing, one
 * dismisses the prompt, and one dismisses it and finishes the host activity. newInstance stores a
 * forceUpdate flag in the arguments bundle. onCreateView reads the flag back to hide the no-thanks
 * button and show the exit button. The fragment must be created through newInstance, because
 * onCreateView reads getArguments() and fails if no arguments were set.
 */
package tortalor.it.tortalor.explore;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;

import tortalor.it.tortalor.R;

/**
 * Dialog asking the user to update the app from the store.
 */
public class UpdateDialogFragment extends DialogFragment {

    /**
     * setCancelable(false) blocks the back button. Keeping the flag in the arguments bundle rather
     * than a field lets it survive when the fragment is recreated.
     */
    public static UpdateDialogFragment newInstance(boolean forceUp){
        UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
        updateDialogFragment.setCancelable(false);
        Bundle args = new Bundle();
        args.putBoolean("forceUpdate", forceUp);
        updateDialogFragment.setArguments(args);
        return updateDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside the dialog must not close it either, which matches the non-cancellable
        // setting from newInstance.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog and its window exist by then. With a transparent
        // window background, only the inflated layout's own drawing shows.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        boolean forceUp = getArguments().getBoolean("forceUpdate");
        View view = inflater.inflate(R.layout.dialog_update_app, container, false);
        Button btn_no_thanks = view.findViewById(R.id.update_dialog_btn_no_thanks);
        Button btn_exit = view.findViewById(R.id.update_dialog_btn_exit);
        // When forceUp is false, both buttons keep the visibility the layout gives them.
        if (forceUp) {
            btn_no_thanks.setVisibility(View.GONE);
            btn_exit.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.update_dialog_btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    Crashlytics.logException(anfe);
                }
            }
        });
        btn_no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismisses the dialog first, then finishes the activity that hosts it.
                getActivity().finish();
            }
        });
        return view;
    }

}
