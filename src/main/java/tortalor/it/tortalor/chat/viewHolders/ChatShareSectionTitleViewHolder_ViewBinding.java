/*
 * Finds the title view by id for ChatShareSectionTitleViewHolder, failing if it is missing or not
 * a MyTextView; unbind clears it and throws if called twice.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatShareSectionTitleViewHolder_ViewBinding implements Unbinder
{
	private ChatShareSectionTitleViewHolder target;

	public ChatShareSectionTitleViewHolder_ViewBinding( ChatShareSectionTitleViewHolder target, View source )
    {
		this.target = target;
		target.title = Utils.findRequiredViewAsType( source, R.id.v_csst_title, "field 'title'", MyTextView.class );
	}

	@Override
	public void unbind()
    {
		ChatShareSectionTitleViewHolder target = this.target;
		// The check relies on target having been set to null by the first unbind.
		if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
		this.target = null;

		target.title = null;
	}
}
