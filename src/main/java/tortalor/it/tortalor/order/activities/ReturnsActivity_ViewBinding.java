/*
 * Connects ReturnsActivity's annotated fields and handlers to the views in its layout. The
 * constructor finds each view by id in the given root and assigns it to the activity's field. It
 * also attaches listeners that forward page selection, text changes and clear-icon clicks to the
 * activity's methods. The views that carry listeners are kept in fields so that unbind can detach
 * those listeners and then drop every reference, after which the activity's view fields are null.
 */
package tortalor.it.tortalor.order.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ReturnsActivity_ViewBinding implements Unbinder {
  private ReturnsActivity target;

  private View viewPagerView;

  private ViewPager.OnPageChangeListener pageChangeListener;

  private View searchInputView;

  private TextWatcher searchInputWatcher;

  private View clearIconView;

  public ReturnsActivity_ViewBinding(final ReturnsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view is not of the expected type. A layout change that drops one of these ids therefore
    // breaks the screen at bind time.
    target.nextDateContainer = Utils.findRequiredViewAsType(source, R.id.a_ret_next_date_container, "field 'nextDateContainer'", RelativeLayout.class);
    target.nextDate = Utils.findRequiredViewAsType(source, R.id.a_ret_next_date, "field 'nextDate'", MyTextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.a_ret_toolbar_title, "field 'toolbarTitle'", MyTextView.class);
    target.searchContainer = Utils.findRequiredViewAsType(source, R.id.a_ret_search_container, "field 'searchContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.a_ret_vp, "field 'returnsViewPager' and method 'onPageChange'");
    target.returnsViewPager = Utils.castView(view, R.id.a_ret_vp, "field 'returnsViewPager'", ViewPager.class);
    viewPagerView = view;
    // Only onPageSelected is forwarded; scroll progress and scroll state changes are ignored, so
    // onPageChange runs once per page selection.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageChange(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.a_ret_vp_tab_layout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.a_ret_search_input, "field 'searchInput' and method 'onSearchInputTextChanged'");
    target.searchInput = Utils.castView(view, R.id.a_ret_search_input, "field 'searchInput'", MyEditText.class);
    searchInputView = view;
    // Only onTextChanged is forwarded, with the new text; the before and after callbacks do
    // nothing.
    searchInputWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onSearchInputTextChanged(s);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchInputWatcher);
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.a_ret_search_icon, "field 'searchIcon'", MyTextView.class);
    view = Utils.findRequiredView(source, R.id.a_ret_search_clear, "field 'clearIcon' and method 'onClickClearIcon'");
    target.clearIcon = Utils.castView(view, R.id.a_ret_search_clear, "field 'clearIcon'", MyTextView.class);
    clearIconView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so onClickClearIcon
    // runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearIcon();
      }
    });
  }

  @Override
  public void unbind() {
    ReturnsActivity target = this.target;
    // Calling unbind twice throws. Clearing target first marks the binding as spent even if a
    // later step throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextDateContainer = null;
    target.nextDate = null;
    target.toolbarTitle = null;
    target.searchContainer = null;
    target.returnsViewPager = null;
    target.tabLayout = null;
    target.searchInput = null;
    target.searchIcon = null;
    target.clearIcon = null;

    ((ViewPager) viewPagerView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    viewPagerView = null;

    ((TextView) searchInputView).removeTextChangedListener(searchInputWatcher);
    searchInputWatcher = null;
    searchInputView = null;

    clearIconView.setOnClickListener(null);
    clearIconView = null;
  }
}
