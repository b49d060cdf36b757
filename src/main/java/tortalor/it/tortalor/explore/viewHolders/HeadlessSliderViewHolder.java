/*
 * Shows an explore component's images as an untitled pager with page dots and optional timed
 * auto-scroll. With more than one image, the adapter reports 1000 times the image count and maps
 * each page back with position % size, so swiping wraps around the images. Page selections feed
 * updateDots, which redraws the indicator. bind sizes the pager from the first image, installs a
 * new adapter and restarts a Handler-driven Runnable that moves forward one page every 3000 ms. A
 * touch stops that loop, and detaching and attaching the item pause and resume it; all of these
 * share the handler and autoScrollRunnable fields.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Field;

import tortalor.it.tortalor.FixedDurationScroller;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.utils.AppUtils;

public class HeadlessSliderViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private LinearLayout dotsContainer;
    private ViewPager viewPager;

    private ImageView[] dots;
    private int pageCount;

    private Handler handler;
    private Runnable autoScrollRunnable;
    private int currentPage = 0;


    public HeadlessSliderViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        viewPager = (ViewPager) itemView.findViewById(R.id.v_ex_hs_root);
        dotsContainer = (LinearLayout) itemView.findViewById(R.id.layoutDots);

        // Replaces ViewPager's private mScroller field by reflection with a FixedDurationScroller.
        // If looking up or setting the field fails, the exception is printed and logged to
        // Crashlytics, and the pager keeps its own scroller.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, new FixedDurationScroller(context));
        } catch (Exception exception) {
            exception.printStackTrace();
            Crashlytics.logException(exception);
        }

        // Auto-scroll pauses while the item is off the window and resumes when it is attached again.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // autoScrollRunnable is non-null only after a bind that created the handler, so
                // this check also keeps handler from being null. Removing before posting leaves a
                // single pending tick even when bind has already posted one.
                if (autoScrollRunnable != null) {
                    handler.removeCallbacks(autoScrollRunnable);
                    handler.postDelayed(autoScrollRunnable, 3000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (autoScrollRunnable != null) {
                    handler.removeCallbacks(autoScrollRunnable);
                }
            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch cancels the pending tick. Returning false lets the pager still handle
                // the swipe. Auto-scroll comes back only on the next attach or bind.
                if (autoScrollRunnable != null) {
                    handler.removeCallbacks(autoScrollRunnable);
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Turns the page index into a dot index; for example, with 3 images page 7 lights
                // dot 1. pageCount is set in bind before the adapter is installed, so it holds the
                // bound component's image count.
                updateDots(pageCount, (i % pageCount));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Rebuilds the whole indicator on every call: it clears the container, adds pageCount inactive
     * dots, then marks selectedPage active. One image hides the row. Zero images leaves the row
     * visible and empty, because the length check skips the marking. selectedPage must be below
     * pageCount.
     */
    private void updateDots(int pageCount, int selectedPage) {
        if (pageCount == 1) {
            dotsContainer.setVisibility(View.GONE);
        } else {
            dotsContainer.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels: 10 on the right and 5 at the bottom. All dots share this
            // one params object.
            params.setMargins(0, 0, 10, 5);

            dots = new ImageView[pageCount];
            dotsContainer.removeAllViews();

            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(context);
                dots[i].setImageResource(R.drawable.indicator_inactive);
                dots[i].setLayoutParams(params);
                dotsContainer.addView(dots[i]);
            }

            if (dots.length > 0) {
                dots[selectedPage].setImageResource(R.drawable.indicator_active);
            }
        }
    }

    public void bind(ExploreComponent data) {
        // Stored in the field so the page listener can compute wrap-around dot indexes later.
        pageCount = data.baseProps.images.size();
        updateDots(pageCount, 0);

        // The pager height follows the first image's ratio at screen width minus 16dp. For
        // example, 1080 px minus 48 px (16dp at 3x) is 1032, and a ratio of 2.0 gives 516. All
        // pages share this height. A missing ratio (0) keeps the layout's 200dp height.
        int screenWidth = AppUtils.getInstance().getScreenWidth() - AppUtils.getInstance().dpToPx(context, 16);
        float ratio = data.baseProps.images.get(0).ratio;
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ratio > 0 ? (int) (screenWidth / ratio) : AppUtils.getInstance().dpToPx(context, 200)));
        // Replaces the adapter with one built on this component, so pages from the previous
        // component are not reused.
        viewPager.setAdapter(new BannerSlideAdapter(data, context));

        // The handler is set up only on the first bind of this holder. Each bind resets the
        // auto-scroll state to match the bound component.
        if(handler == null) {
            handler = new Handler();
        }
        if (autoScrollRunnable != null) {
            handler.removeCallbacks(autoScrollRunnable);
        }
        // Starts counting from 0 again, so the first tick moves to item 1.
        currentPage = 0;
        autoScrollRunnable = null;
        if (data.baseProps.isAutoScroll) {
            autoScrollRunnable = new Runnable() {
                @Override
                public void run() {
                    // currentPage only advances here; swipes do not change it.
                    currentPage++;
                    viewPager.setCurrentItem(currentPage, true);
                    // The runnable reposts itself, which keeps a 3000 ms loop going until touch,
                    // detach or the next bind calls removeCallbacks.
                    handler.postDelayed(autoScrollRunnable, 3000);
                }
            };
            handler.postDelayed(autoScrollRunnable, 3000);
        }
    }

    // adapter
    private class BannerSlideAdapter extends PagerAdapter {
        Context context;
        ExploreComponent data;

        public BannerSlideAdapter(ExploreComponent data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the view that instantiateItem inflated and returned.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View imageLayout = LayoutInflater.from(context).inflate(R.layout.view_explore_banner_slide, container, false);

            SimpleDraweeView imgView = (SimpleDraweeView) imageLayout.findViewById(R.id.v_ex_bs_img);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The modulo maps the page back to its image. A null or empty href makes the
                    // tap do nothing.
                    String href = data.baseProps.images.get(position % data.baseProps.images.size()).getHref();
                    if (href != null && !href.isEmpty()) {
                        DeepLinkRouter.openLink(href, context);
                    }
                }
            });

            imgView.setImageURI(Uri.parse(data.baseProps.images.get(position % data.baseProps.images.size()).getSrc()));

            // PagerAdapter expects instantiateItem to add the page to the container itself.
            // destroyItem removes that same view.
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // For example, 4 images give 4000 pages. A single image gives 1 page and no wrap, and
            // zero images give none.
            return data.baseProps.images.size() > 1 ? data.baseProps.images.size() * 1000 : data.baseProps.images.size();
        }
    }
}
