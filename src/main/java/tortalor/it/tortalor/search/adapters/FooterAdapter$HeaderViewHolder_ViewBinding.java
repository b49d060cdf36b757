/*
 * Connects the header's title view, found by id and required to be a TextView, to a
 * FooterAdapter.HeaderViewHolder. unbind nulls that field and the stored target; a second call
 * throws IllegalStateException.
 */
package tortalor.it.tortalor.search.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

public class FooterAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private FooterAdapter.HeaderViewHolder target;

  public FooterAdapter$HeaderViewHolder_ViewBinding(FooterAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    FooterAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
