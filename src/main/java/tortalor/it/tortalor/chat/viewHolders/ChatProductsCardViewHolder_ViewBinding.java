/*
 * Connects ChatProductsCardViewHolder's five annotated fields to the views with matching ids under
 * the source view. It fails with an error naming the field if a view is missing or has the wrong
 * type. unbind clears those fields and the holder reference, and calling it twice throws.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatProductsCardViewHolder_ViewBinding implements Unbinder {
  private ChatProductsCardViewHolder target;

  public ChatProductsCardViewHolder_ViewBinding(ChatProductsCardViewHolder target, View source) {
    this.target = target;

    target.userName = Utils.findRequiredViewAsType(source, R.id.v_cpc_username, "field 'userName'", MyTextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.v_cpc_container, "field 'container'", RelativeLayout.class);
    target.productsRecyclerView = Utils.findRequiredViewAsType(source, R.id.v_cpc_rv, "field 'productsRecyclerView'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.v_cpc_loader, "field 'loader'", CardView.class);
    // selectionView is a plain View, so no type check is applied.
    target.selectionView = Utils.findRequiredView(source, R.id.v_cpc_selection, "field 'selectionView'");
  }

  @Override
  public void unbind() {
    ChatProductsCardViewHolder target = this.target;
    // A repeated unbind throws instead of passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.container = null;
    target.productsRecyclerView = null;
    target.loader = null;
    target.selectionView = null;
  }
}
