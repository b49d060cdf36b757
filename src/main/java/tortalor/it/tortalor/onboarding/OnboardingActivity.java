/*
 * Shows a three-page onboarding pager of titles and descriptions, with Skip and Next controls that
 * both end by recording onboarding as done and opening WelcomeActivity. ButterKnife binds the
 * pager and buttons in onCreate before setupViews wires them, so the bound fields must
 * be set by that point. The inner adapter takes its page count from the titles list and builds
 * each page on demand, loading its image through a Fresco controller with animations auto-played.
 */
package tortalor.it.tortalor.onboarding;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.BaseActivity;
import tortalor.it.tortalor.phone.WelcomeActivity;
import tortalor.it.tortalor.utils.AppPrefs;

public class OnboardingActivity extends BaseActivity {
    @BindView(R.id.a_onb_vp) ViewPager mViewPager;
    @BindView(R.id.a_onb_skip) MyTextView mSkipBtn;
    @BindView(R.id.a_onb_next) MyTextView mNextBtn;

    /**
     * Captured so the inner adapter and listeners can use the activity as their context.
     */
    private Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // Binding must come before setupViews, which reads the bound fields at once.
        ButterKnife.bind(this);
        activityContext = OnboardingActivity.this;
        setupViews();
    }

    private void setupViews() {
        // setup viewpager
        OnboardingPagerAdapter pagerAdapter = new OnboardingPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page instantiated from any position, so pages
        // are never destroyed and rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishOnboarding();
                finish();
            }
        });
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 2 is the third and last page: Next moves 0 to 1 to 2, and on page 2 it
                // finishes instead of advancing.
                if(mViewPager.getCurrentItem() == 2) {
                    finishOnboarding();
                    finish();
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            }
        });
    }

    private void finishOnboarding() {
        // Completion is recorded in AppPrefs before WelcomeActivity opens, and finish() removes
        // this screen so Back does not return to it.
        AppPrefs.setOnboardingDone(activityContext);
        Intent intent = new Intent(activityContext, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    private class OnboardingPagerAdapter extends PagerAdapter {
        /**
         * Parallel lists indexed by page position; getCount uses titles, so descriptions must hold
         * at least as many entries.
         */
        private List<String> titles = new ArrayList<>();
        private List<String> descriptions = new ArrayList<>();
        private List<Uri> imageUris = new ArrayList<>();
        private List<SimpleDraweeView> imageViews = new ArrayList<>();
        private LayoutInflater inflater;

        public OnboardingPagerAdapter() {
            super();
            inflater = LayoutInflater.from(activityContext);
            titles.add(getString(R.string.shop_with_tortalor));
            titles.add(getString(R.string.sell_with_tortalor));
            titles.add(getString(R.string.chat_on_tortalor));

            descriptions.add(getString(R.string.shop_with_tortalor_desc));
            descriptions.add(getString(R.string.sell_with_tortalor_desc));
            descriptions.add(getString(R.string.chat_on_tortalor_desc));

            // One picture a page, read by instantiateItem at the page's position.
            imageUris.add(UriUtil.getUriForResourceId(R.drawable.onboarding_shop));
            imageUris.add(UriUtil.getUriForResourceId(R.drawable.onboarding_sell));
            imageUris.add(UriUtil.getUriForResourceId(R.drawable.onboarding_chat));
        }

        @Override
        public int getCount() {
            // The page count comes from titles alone, which is three here.
            return titles.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false, then added to the container explicitly below, as
            // PagerAdapter expects.
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.view_onboarding_page, container, false);
            final SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.v_onb_page_img);

            ControllerListener controllerListener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet (String id, Object imageInfo, Animatable animatable) {
                    playAnimation(id, (ImageInfo) imageInfo, animatable);
                }
                public void playAnimation(String id, ImageInfo imageInfo, Animatable animatable) {
                    if (animatable != null) {
                        animatable.start();
                    }
                }
            };

            // Auto-play starts an animated image as soon as it has loaded.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(imageUris.get(position))
                    .setAutoPlayAnimations(true)
                    .build();
            imageView.setController(controller);
            imageViews.add(imageView);

            MyTextView title = (MyTextView) view.findViewById(R.id.v_onb_page_title);
            title.setText(titles.get(position));

            MyTextView desc = (MyTextView) view.findViewById(R.id.v_onb_page_desc);
            desc.setText(descriptions.get(position));

            container.addView(view);
            // The page view itself is returned as the key object that isViewFromObject and
            // destroyItem receive.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the view itself as the key.
            return view == object;
        }
    }
}
