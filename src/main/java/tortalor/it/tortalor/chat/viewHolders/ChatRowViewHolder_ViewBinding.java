/*
 * Assigns the seven views of ChatRowViewHolder from the item view by id; findRequiredViewAsType
 * fails when a view is missing or has another type. unbind nulls them and throws if it is called a
 * second time.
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

public class ChatRowViewHolder_ViewBinding implements Unbinder
{
	/**
	 * Holder whose fields this binding sets; it is null after unbind, which marks the binding as
	 * cleared.
	 */
	private ChatRowViewHolder target;

	public ChatRowViewHolder_ViewBinding( ChatRowViewHolder target, View source )
    {
		this.target = target;
		target.rootView = Utils.findRequiredViewAsType( source, R.id.v_chat_row_root, "field 'rootView'", RelativeLayout.class );
		target.name = Utils.findRequiredViewAsType( source, R.id.v_chat_row_name, "field 'name'", MyTextView.class );
		target.lastMessage = Utils.findRequiredViewAsType( source, R.id.v_chat_row_last_message, "field 'lastMessage'", MyTextView.class );
		target.lastTime = Utils.findRequiredViewAsType( source, R.id.v_chat_row_last_time, "field 'lastTime'", MyTextView.class );
		target.adminIcon = Utils.findRequiredViewAsType( source, R.id.v_chat_row_admin_icon, "field 'adminIcon'", ImageView.class );
		target.image = Utils.findRequiredViewAsType( source, R.id.v_chat_row_img, "field 'image'", SimpleDraweeView.class );
		target.redDot = Utils.findRequiredViewAsType( source, R.id.v_chat_row_red_dot, "field 'redDot'", ImageView.class );
	}

	@Override
	public void unbind()
    {
		ChatRowViewHolder target = this.target;
		// A second unbind throws, because the first one already cleared target.
		if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
		this.target = null;

		// Nulling the fields drops the holder's references to the row's views.
		target.rootView = null;
		target.name = null;
		target.lastMessage = null;
		target.lastTime = null;
		target.adminIcon = null;
		target.image = null;
		target.redDot = null;
	}
}
