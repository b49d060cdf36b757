/*
 * Shows a dialog of actions on one group chat member, built from the values that newInstance packs
 * into the arguments Bundle. The message action builds a one-to-one chat key from the current user
 * and the member, dismisses the dialog and routes to the chat-message deep link. The remove action
 * is shown only when isAdmin is true. It dismisses the dialog and asks for confirmation in a
 * separate ConfirmDialog, and on confirm hands the member as a Retailer to the listener set
 * through setRetailerSelectListener.
 */
package tortalor.it.tortalor.chat.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.models.Retailer;
import tortalor.it.tortalor.chat.callbacks.RetailerSelectListener;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.utils.AppUtils;

public class GroupMemberActionsFragment extends DialogFragment {

    private RetailerSelectListener listener;

    /**
     * Stores the four values under the keys that onCreateView reads back (memberName, memberId,
     * groupChatKey, isAdmin), so the key strings in both places must match. The listener is not
     * part of the Bundle and must be set separately on the returned instance.
     */
    public static GroupMemberActionsFragment newInstance(String memberName, String memberUserId, String groupChatKey, boolean isAdmin) {
        GroupMemberActionsFragment fragement = new GroupMemberActionsFragment();
        Bundle args = new Bundle();
        args.putString("memberName", memberName);
        args.putString("memberId", memberUserId);
        args.putString("groupChatKey", groupChatKey);
        args.putBoolean("isAdmin", isAdmin);
        fragement.setArguments(args);
        return fragement;
    }

    /**
     * Sizes the dialog window, when one is present, to 90% of the screen width truncated to an
     * int, with height wrapping the content; a 1000 px wide screen gives 900.
     */
    @Override
    public void onStart() {
        super.onStart();
        AppUtils appUtils = AppUtils.getInstance();
        double screenWidth = appUtils.getScreenWidth();
        int width = (int) (screenWidth * (0.90));
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_member_actions, container, false);
        // Removes the title bar; the request is made here, before the inflated view becomes the
        // dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final String memberName = getArguments().getString("memberName");
        final String memberId = getArguments().getString("memberId");
        final String groupChatKey = getArguments().getString("groupChatKey");
        boolean isAdmin = getArguments().getBoolean("isAdmin");
        String userId = AppUtils.getInstance().getUserId(getContext());
        final String chatKey;
        // Orders the two IDs so that both participants build the same key. With user "b" and
        // member "a" the compare is positive and gives "1on1ab"; from the other side, user "a" and
        // member "b" compare negative and also give "1on1ab". Equal IDs take the else branch, and
        // both IDs must be non-null here.
        if (userId.compareTo(memberId) > 0) {
            chatKey = "1on1"+memberId+userId;
        } else {
            chatKey = "1on1"+userId+memberId;
        }
        MyTextView messageBtn = (MyTextView) v.findViewById(R.id.f_gma_message);
        messageBtn.setText("Message " + memberName);
        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then opens the chat through the router with CLEAR_TOP as the
                // only flag, passing the derived chatKey, the member name as chatName and the
                // member ID as retailerId.
                getDialog().dismiss();
                HashMap<String, String> urlData = new HashMap<>();
                urlData.put("chatKey", chatKey);
                urlData.put("chatName", memberName);
                urlData.put("retailerId", memberId);
                List<Integer> flags = new ArrayList<>();
                flags.add(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                DeepLinkRouter.openLinkWithFlags("chat-message", getContext(), urlData, flags);
            }
        });
        MyTextView removeBtn = (MyTextView) v.findViewById(R.id.f_gma_remove);
        removeBtn.setText("Remove " + memberName);
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before confirmation, so the ConfirmDialog opened by
                // removeMember is shown on its own rather than on top of this one.
                getDialog().dismiss();
                GroupMemberActionsFragment.this.removeMember(memberName, memberId, groupChatKey);
            }
        });
        // For non-admins the remove row is GONE, so it takes no layout space and its click handler
        // cannot fire.
        if (isAdmin) {
            removeBtn.setVisibility(View.VISIBLE);
        } else {
            removeBtn.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Shows the confirmation through the activity's fragment manager, with no tag. Nothing happens
     * on cancel. On confirm, the member is wrapped in a new Retailer built from name and ID and
     * passed to the listener, or dropped if no listener was set.
     */
    private void removeMember(final String memberName, final String memberId, final String groupChatKey) {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Are you sure you want to remove " + memberName + "?");
        confirmDialog.setOnConfirmListener(new NoArgCallback() {
            @Override
            public void onAction() {
                if (listener != null) {
                    Retailer retailer = new Retailer(memberName, memberId);
                    listener.onRetailerSelected(retailer);
                }
            }
        });
        confirmDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Must be called by the host after newInstance, because the listener is held only in this
     * field and not in the arguments.
     */
    public void setRetailerSelectListener(RetailerSelectListener listener) {
        this.listener = listener;
    }
}
