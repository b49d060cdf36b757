/*
 * Binds the five views of the share-list holder by id, using the same v_chat_row ids as the chat
 * list row. findRequiredViewAsType fails when a view is missing or has another type, and unbind
 * nulls the fields once.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatShareRetailerViewHolder_ViewBinding implements Unbinder
{
	private ChatShareRetailerViewHolder target;

	public ChatShareRetailerViewHolder_ViewBinding( ChatShareRetailerViewHolder target, View source )
    {
		this.target = target;
		target.rootView = Utils.findRequiredViewAsType( source, R.id.v_chat_row_root, "field 'rootView'", RelativeLayout.class );
		target.name = Utils.findRequiredViewAsType( source, R.id.v_chat_row_name, "field 'name'", MyTextView.class );
		// The subText field is looked up by the last-message id, so the share row reuses that
		// view.
		target.subText = Utils.findRequiredViewAsType( source, R.id.v_chat_row_last_message, "field 'subText'", MyTextView.class );
		target.adminIcon = Utils.findRequiredViewAsType( source, R.id.v_chat_row_admin_icon, "field 'adminIcon'", ImageView.class );
		target.image = Utils.findRequiredViewAsType( source, R.id.v_chat_row_img, "field 'image'", SimpleDraweeView.class );
	}

	@Override
	public void unbind()
    {
		ChatShareRetailerViewHolder target = this.target;
		// A second unbind throws, because the first one already cleared target.
		if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
		this.target = null;

		target.rootView = null;
		target.name = null;
		target.subText = null;
		target.adminIcon = null;
		target.image = null;
	}
}
