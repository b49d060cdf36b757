/*
 * Renders an explore component as an optional title over a pager of image pages. Each page is 80%
 * of the pager width, with a 16dp gap, so part of the next page shows at the edge. bind installs a
 * new BannerPagerAdapter over the component's images. Each page loads its image through
 * ImageUrls.loadImage and passes the image's href to DeepLinkRouter when tapped. There is one page
 * per image and no wrap-around.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.utils.AppUtils;

public class SliderViewHolder extends RecyclerView.ViewHolder {
    private MyTextView titleView;
    private ViewPager pager;
    private Context context;

    public SliderViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        titleView = (MyTextView) itemView.findViewById(R.id.v_ex_sl_title);
        pager = (ViewPager) itemView.findViewById(R.id.v_ex_sl_pager);
        // The gap between pages is given in pixels; for example, 16dp on a 3x screen is 48 px.
        pager.setPageMargin(AppUtils.getInstance().dpToPx(context, 16));
    }

    public void bind(ExploreComponent data) {
        if (!TextUtils.isEmpty(data.baseProps.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.baseProps.title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // A new adapter per bind keeps a recycled holder from showing the previous component's
        // pages.
        pager.setAdapter(new BannerPagerAdapter(data, context));
    }

    private class BannerPagerAdapter extends PagerAdapter {
        private Context context;
        private ExploreComponent data;

        public BannerPagerAdapter(ExploreComponent data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View imageLayout = LayoutInflater.from(context).inflate(R.layout.view_explore_banner_slide, container, false);
            SimpleDraweeView imageView = (SimpleDraweeView) imageLayout.findViewById(R.id.v_ex_bs_img);
            ImageUrls.loadImage(data.baseProps.images.get(position).getSrc(), imageView, "extra_width");
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pages map one-to-one to images, so the captured position is the image's
                    // index.
                    DeepLinkRouter.openLink(data.baseProps.images.get(position).getHref(), context);
                }
            });

            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, which isViewFromObject matches by
            // identity.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return data.baseProps.images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public float getPageWidth(int position) {
            // Every page takes 0.8 of the pager width. For example, in a 1000 px pager a page is
            // 800 px wide, followed by the margin and part of the next page.
            return 0.8f;
        }
    }
}
