/*
 * Full-screen gallery for one product's images. The intent carries the product as JSON and a start
 * position; a ViewPager pages through product.images with ImagePagerAdapter and a depth-style
 * transformer. One dot per image sits under the pager, rebuilt by updateDots with the current page
 * highlighted, and page changes reach onPageSelected through the binding's listener. The close
 * button, tapping an image and back all finish with a fade-out.
 */
package tortalor.it.tortalor.product;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.product.models.Product;

public class ProductImagesActivity extends InAppActivity {
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.a_prd_img_close)
    MyTextView closeBtn;
    @BindView(R.id.api_layout_dots)
    LinearLayout bottomDots;

    private Product product;
    private PagerAdapter pagerAdapter;
    /**
     * Image count taken once in onCreate; used for the dots and to wrap the page index.
     */
    private int imageCount;
    /**
     * Replaced with a fresh array on every updateDots call that has more than one image.
     */
    private ImageView[] dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_images);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        int position = intent.getIntExtra("position", 0);
        Gson gson = new Gson();
        // product and its images list have to be non-null, because size() is read right away.
        product = gson.fromJson(intent.getStringExtra("product"), Product.class);
        imageCount = product.images.size();

        // true makes the pager draw pages in reverse order.
        mPager.setPageTransformer(true,new DepthPageTransformer());
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.setCurrentItem(position);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Called directly with the start position so the dots match the opening page.
        updateDots(imageCount, position);
    }

    @OnPageChange(R.id.pager)
    void onPageSelected(int position) {
        // The index is wrapped by the count; with 4 images, page 2 stays 2.
        updateDots(imageCount, position % imageCount);
    }

    /**
     * A single image hides the dot bar. Otherwise every old dot is removed and dotCount inactive
     * dots added, then the one at position is made active: 3 and 1 give three dots with the second
     * lit. Zero images give no dots and skip the highlight.
     */
    private void updateDots(int dotCount, int position) {
        if (dotCount == 1) {
            bottomDots.setVisibility(View.GONE);
            return;
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // One params object serves all dots: 10 px right and 5 px bottom margin.
            params.setMargins(0, 0, 10, 5);
            dots = new ImageView[dotCount];
            bottomDots.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(this);
                dots[i].setImageResource(R.drawable.indicator_inactive);
                dots[i].setLayoutParams(params);
                bottomDots.addView(dots[i]);
            }
            if (dots.length > 0)
                dots[position].setImageResource(R.drawable.indicator_active);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // No enter animation for the screen returned to, while this one fades out.
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * transformPage leaves a page transparent below -1 or above 1, shows it unchanged from -1 to 0, and from
     * 0 to 1 fades, shifts and shrinks it towards MIN_SCALE.
     */
    private class DepthPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            final float MIN_SCALE = 0.75f;
            int pageWidth = view.getWidth();

            if (position < -1) {
                view.setAlpha(0f);
            } else if (position <= 0) {
                view.setAlpha(1f);
                view.setTranslationX(0f);
                view.setScaleX(1f);
                view.setScaleY(1f);
            } else if (position <= 1) {
                view.setAlpha(1 - position);
                // Counters the page's horizontal scroll so it stays in place while the neighbour
                // slides over it.
                view.setTranslationX(pageWidth * -position);
                // Position 0.5 gives alpha 0.5, translationX of minus half the width and scale
                // 0.75 + 0.25 × 0.5 = 0.875.
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else {
                view.setAlpha(0f);
            }
        }
    }

    /**
     * Builds pages straight from product.images; each page's view is its own key, matched by
     * identity in isViewFromObject and removed in destroyItem.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        public ImagePagerAdapter(FragmentManager fm) {
        }

        @Override
        public int getCount() {
            return product.images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the view is added to the container by hand below.
            View imgLayout = inflater.inflate(R.layout.product_image, null, false);
            SimpleDraweeView imageView = (SimpleDraweeView) imgLayout.findViewById(R.id.image);
            // Tapping an image closes the gallery like back.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            imageView.setImageURI(Uri.parse(product.images.get(position).url));
            container.addView(imgLayout);
            return imgLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
