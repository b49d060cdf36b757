/*
 * Connects ChatListFragment's four view fields to the views in its inflated layout, and unbind
 * sets them back to null. The constructor looks each view up by id and type, and unbind may be
 * called once per binding.
 */
package tortalor.it.tortalor.chat.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatListFragment_ViewBinding implements Unbinder {
    private ChatListFragment target;

    public ChatListFragment_ViewBinding(ChatListFragment target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing or the view has
        // another type.
        target.loader = Utils.findRequiredViewAsType(source, R.id.f_chat_list_loader, "field 'loader'", CircularProgressBar.class);
        target.noConnection = Utils.findRequiredViewAsType(source, R.id.f_chat_list_no_internet, "field 'noConnection'", LinearLayout.class);
        target.noResultsView = Utils.findRequiredViewAsType(source, R.id.f_chat_list_no_results, "field 'noResultsView'", MyTextView.class);
        target.chatsRv = Utils.findRequiredViewAsType(source, R.id.f_chat_list_rv, "field 'chatsRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChatListFragment target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to the layout's views.
        target.loader = null;
        target.noConnection = null;
        target.noResultsView = null;
        target.chatsRv = null;
    }
}
