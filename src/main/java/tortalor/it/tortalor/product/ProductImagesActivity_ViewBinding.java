/*
 * Binds ProductImagesActivity's pager, dot bar and close button, and forwards the pager's page
 * selections to the activity's onPageSelected. The listener and pager view are kept in fields so
 * unbind can detach the listener. Without this forwarding the dots would not follow swipes.
 */
package tortalor.it.tortalor.product;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ProductImagesActivity_ViewBinding implements Unbinder {
  private ProductImagesActivity target;

  private View pagerView;
  private ViewPager.OnPageChangeListener pageListener;

  public ProductImagesActivity_ViewBinding(ProductImagesActivity target, View source) {
    this.target = target;

    View view;
    // The pager view from c.a is kept in pagerView and also passed through c.b to fill the typed
    // mPager field.
    view = Utils.findRequiredView(source, R.id.pager, "field 'mPager' and method 'onPageSelected'");
    target.mPager = Utils.castView(view, R.id.pager, "field 'mPager'", ViewPager.class);
    pagerView = view;
    // Only onPageSelected is forwarded; the scroll callbacks do nothing.
    pageListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }

      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }
    };
    ((ViewPager) pagerView).addOnPageChangeListener(pageListener);
    target.bottomDots = Utils.findRequiredViewAsType(source, R.id.api_layout_dots, "field 'bottomDots'", LinearLayout.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.a_prd_img_close, "field 'closeBtn'", MyTextView.class);
  }

  @Override
  public void unbind() {
    ProductImagesActivity target = this.target;
    // Unbinding works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.bottomDots = null;
    target.closeBtn = null;

    ((ViewPager) pagerView).removeOnPageChangeListener(pageListener);
    pageListener = null;
    pagerView = null;
  }
}
