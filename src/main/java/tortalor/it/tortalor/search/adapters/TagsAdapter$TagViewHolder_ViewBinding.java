/*
 * Binds a tag row's name text and remove icon into TagsAdapter.TagViewHolder by ID when
 * ButterKnife.bind runs. unbind nulls both fields and throws if it is called a second time.
 */
package tortalor.it.tortalor.search.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class TagsAdapter$TagViewHolder_ViewBinding implements Unbinder {
  private TagsAdapter.TagViewHolder target;

  public TagsAdapter$TagViewHolder_ViewBinding(TagsAdapter.TagViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has another class.
    target.tagName = Utils.findRequiredViewAsType(source, R.id.tvTagName, "field 'tagName'", MyTextView.class);
    target.removeTag = Utils.findRequiredViewAsType(source, R.id.remove_tag, "field 'removeTag'", ImageView.class);
  }

  @Override
  public void unbind() {
    TagsAdapter.TagViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagName = null;
    target.removeTag = null;
  }
}
