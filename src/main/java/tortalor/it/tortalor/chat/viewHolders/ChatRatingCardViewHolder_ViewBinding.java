/*
 * Connects the rating card's fields to views looked up by id in the item view, and forwards edits
 * in the response box to the holder's onTextChanged. The constructor finds every view and attaches
 * a TextWatcher. unbind detaches that watcher and nulls the fields, and it may run only once.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatRatingCardViewHolder_ViewBinding implements Unbinder
{
	private ChatRatingCardViewHolder target;

	/**
	 * Kept so unbind can detach the watcher from the same view it was added to.
	 */
	private View responseTextView;
	private TextWatcher textWatcher;

	public ChatRatingCardViewHolder_ViewBinding( final ChatRatingCardViewHolder target, View source )
    {
		this.target = target;
		target.title = Utils.findRequiredViewAsType( source, R.id.v_crc_title, "field 'title'", MyTextView.class );
		target.submitBtn = Utils.findRequiredViewAsType( source, R.id.v_crc_response_submit, "field 'submitBtn'", MyTextView.class );
		target.starsContainer = Utils.findRequiredViewAsType( source, R.id.v_crc_stars_container, "field 'starsContainer'", LinearLayout.class );
		target.responseContainer = Utils.findRequiredViewAsType( source, R.id.v_crc_response_container, "field 'responseContainer'", LinearLayout.class );
		target.reasonsContainer = Utils.findRequiredViewAsType( source, R.id.v_crc_reasons_container, "field 'reasonsContainer'", LinearLayout.class );

		View view;
		// Looked up as a plain View first because this one view supplies both the responseText
		// field and the text listener.
		view = Utils.findRequiredView( source, R.id.v_crc_response_text, "field 'responseText' and method 'onTextChanged'" );
		target.responseText = Utils.castView( view, R.id.v_crc_response_text, "field 'responseText'", EditText.class );
		responseTextView = view;

		// Only onTextChanged forwards, passing the current text; the before and after callbacks do
		// nothing.
		textWatcher = new TextWatcher()
		{
			@Override
			public void onTextChanged( CharSequence p1, int p2, int p3, int p4 )
			{
				target.onTextChanged( p1 );
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}

			@Override
			public void afterTextChanged( Editable s ) {}
		};
		((TextView)view).addTextChangedListener( textWatcher );
	}

	@Override
	public void unbind()
    {
		ChatRatingCardViewHolder target = this.target;
		// A second unbind throws, because the first one already cleared target.
		if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
		this.target = null;

		target.title = null;
		target.submitBtn = null;
		target.starsContainer = null;
		target.responseContainer = null;
		target.reasonsContainer = null;
		target.responseText = null;

		((TextView)responseTextView).removeTextChangedListener( textWatcher );
		textWatcher = null;
		responseTextView = null;
	}
}
