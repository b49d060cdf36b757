/*
 * Sets OrderActivity's view fields from a root view and turns each pager page selection into a
 * call to onPageChange. The constructor passes each id to Utils.a or Utils.b and assigns the
 * results to the activity's package-private fields. It keeps the pager view and its listener in
 * fields of this binding.
 */
package tortalor.it.tortalor.order.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class OrderActivity_ViewBinding implements Unbinder {
    private OrderActivity target;

    private View pageChangeView;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public OrderActivity_ViewBinding(final OrderActivity target, View view) {
        this.target = target;

        View pageChangeSource;
        pageChangeSource = Utils.findRequiredView(view, R.id.a_o_vp, "field 'orderViewPager' and method 'onPageChange'");
        target.orderViewPager = Utils.castView(pageChangeSource, R.id.a_o_vp, "field 'orderViewPager'", ViewPager.class);
        pageChangeView = pageChangeSource;
        // Only onPageSelected does anything; the scroll and scroll-state callbacks are empty, so
        // onPageChange runs once per newly selected page rather than on every scroll step.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                target.onPageChange();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        ((ViewPager) pageChangeSource).addOnPageChangeListener(pageChangeListener);
        target.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.a_o_toolbar_title, "field 'toolbarTitle'", MyTextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(view, R.id.a_o_vp_tab_layout, "field 'tabLayout'", TabLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.a_o_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        OrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orderViewPager = null;
        target.toolbarTitle = null;
        target.tabLayout = null;
        target.toolbar = null;

        ((ViewPager) pageChangeView).removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = null;
        pageChangeView = null;
    }
}
