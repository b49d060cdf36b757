/*
 * Shows an explore page fetched from a path given in the "url" extra. The page sits in a
 * RecyclerView under a toolbar whose background fades in as the list scrolls. loadContent switches
 * between the loader, list, error and no-internet views and fills the list with an ExploreAdapter.
 * Item taps come back through onComponentAction, which opens a video or toggles following a seller
 * and redraws that row. The "isShowcase" extra picks a second loader and tints the toolbar and
 * status bar.
 */
package tortalor.it.tortalor.common.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.BaseActivity;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.explore.ExploreAdapter;
import tortalor.it.tortalor.explore.ExplorePlaceholder;
import tortalor.it.tortalor.explore.listeners.ExploreItemListener;
import tortalor.it.tortalor.explore.model.ExploreItem;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenericFadingToolbarActivity extends BaseActivity {

    /**
     * Current page request, cancelled in onStop.
     */
    private Call<ExplorePage> feedCall;
    @BindView(R.id.a_generic_explore_error_lyt) LinearLayout mErrorView;
    @BindView(R.id.a_generic_explore_no_internet_lyt) LinearLayout mNoInternetView;
    @BindView(R.id.a_generic_explore_toolbar) Toolbar mToolbar;
    @BindView(R.id.a_generic_explore_recycler) RecyclerView mRecyclerView;
    private String url;
    private Context context;
    /**
     * Running sum of vertical scroll deltas in pixels, used as the scroll position for the fade.
     */
    private int scrollY = 0;
    /**
     * Scroll distance over which the toolbar goes from transparent to opaque; setupViews sets it
     * to 220 dp in pixels.
     */
    private int fadeDistance;
    private float toolbarAlpha = 0;
    private boolean showcaseMode = false;
    CircularProgressBar loader;
    private ExploreAdapter adapter;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_fading_toolbar);
        ButterKnife.bind(this);
        context= this;
        // Every fetch path gets the "android/" prefix, so an extra of "deals" becomes
        // "android/deals"; a missing extra becomes "android/null" through string concatenation.
        url = "android/"+getIntent().getStringExtra("url");
        showcaseMode = getIntent().getBooleanExtra("isShowcase", false);
        setupViews();
        loadContent();
    }

    @Override
    protected void onStop() {
        if(feedCall != null)
            feedCall.cancel();
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);

        if (showcaseMode) {

            // loader refers to whichever of the two loader views matches the mode, and loadContent
            // toggles only that one.
            loader = (CircularProgressBar) findViewById(R.id.a_gft_loader_green);
            AppUtils.getInstance().setStatusBarColor(context,R.color.green_tealish_dark);
            mToolbar.setBackground(ContextCompat.getDrawable(context, R.drawable.green_tealish_bg));
        } else {

            loader = (CircularProgressBar) findViewById(R.id.a_gft_loader);

        }

        // The error and no-internet views both retry the load on tap.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });

        mNoInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });

        fadeDistance = AppUtils.getInstance().dpToPx(context, 220);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Alpha scales with scroll: with fadeDistance 660 px and scrollY 330, alpha is 255
                // * 330 / 660 = 127.5, applied as 127.
                scrollY += dy;
                // Past the fade distance the toolbar is set fully opaque once; later scrolls skip
                // the update because toolbarAlpha already equals 255.
                if (scrollY > fadeDistance) {
                    if (toolbarAlpha < 255.0f) {
                        toolbarAlpha = 255.0f;
                        mToolbar.getBackground().setAlpha((int) toolbarAlpha);
                    }
                    return;
                }
                toolbarAlpha = Math.min(255.0f * scrollY / fadeDistance, 255.0f);
                mToolbar.getBackground().setAlpha((int) toolbarAlpha);

                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    private void loadContent() {

        // When offline, only the no-internet view is shown and no request is made.
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            loader.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
            return;
        }

        // Everything but the loader is hidden while the request runs, which also clears an earlier
        // error on retry.
        mRecyclerView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mNoInternetView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        feedCall = TortalorApi.getInstance(ApiConfig.baseUrl, context).fetchExploreByUrl(url);
        feedCall.enqueue(new Callback<ExplorePage>() {
            @Override
            public void onResponse(Call<ExplorePage> call, Response<ExplorePage> response) {

                loader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (context == null || GenericFadingToolbarActivity.this.isFinishing())
                        return;

                    // A loaded page starts with a transparent toolbar, while an unsuccessful reply
                    // below sets it fully opaque.
                    mToolbar.getBackground().setAlpha(0);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    final ExplorePage page = response.body();
                    // The listener captures this page, so positions from taps index into the same
                    // component list the adapter shows.
                    ExploreItemListener listener = new ExploreItemListener() {
                        @Override
                        public void onExploreItemSelected(int element, ExploreItem item, int position) {
                            onComponentAction(element,position,page);
                        }
                    };

                    adapter = new ExploreAdapter(page, context, listener);
                    mRecyclerView.setAdapter(adapter);

                } else {
                    loader.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    mToolbar.getBackground().setAlpha(255);
                }


            }

            @Override
            public void onFailure(Call<ExplorePage> call, Throwable t) {
                if (context == null || GenericFadingToolbarActivity.this.isFinishing())
                    return;

                loader.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onComponentAction(int component, int position, final ExplorePage explorePage){

        // Codes 14, 19 and 28 toggle a follow. Among the rest, only code 10 does anything, and
        // other codes are ignored.
        if(component != 14 && component != 19 && component != 28){
            if(component == 10){
                //Youtube video
                String videoId = explorePage.components.get(position).baseProps.images.get(0).getVideoId();
                // The YouTube app URI is tried first; if no activity handles it, the web intent is
                // started instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    startActivity(webIntent);
                }
            }
        }

        else {
            // Follow or unfollow the seller of this component
            if(!AppUtils.getInstance().isNetworkConnected(context)){
                AppUtils.getInstance().showMessage(context, "No Internet. Please check your network connection and try again.");
                return;
            }
            // The row is marked in progress and redrawn before the request, and both callbacks
            // clear the flag and redraw again.
            explorePage.components.get(position).baseProps.getSellerDetails().setFollowInProgress(true);
            adapter.notifyItemChanged(position);
            final String url;
            // The endpoint depends on the current follow state, and on success the same string
            // sets the new state: following after a follow call, not following after an unfollow.
            if(explorePage.components.get(position).baseProps.getSellerDetails().isFollowing())
                url = "android/seller/unfollow";
            else
                url = "android/seller/follow";
            HashMap<String, Object> map = new HashMap<>();
            map.put("sellerId", explorePage.components.get(position).baseProps.getSellerDetails().getId());
            Call<Object> sellerRequest = TortalorApi.getInstance(ApiConfig.baseUrl, context).postToUrl(url, map);
            sellerRequest.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if(context == null || GenericFadingToolbarActivity.this.isFinishing())
                        return;

                    if(response.isSuccessful()){
                        if(url.equalsIgnoreCase("android/seller/follow"))
                            explorePage.components.get(position).baseProps.getSellerDetails().setFollowing(true);
                        else
                            explorePage.components.get(position).baseProps.getSellerDetails().setFollowing(false);
                        // A sticky event stays on the default EventBus, so subscribers that
                        // register later still receive this ExplorePlaceholder.
                        EventBus.getDefault().postSticky(new ExplorePlaceholder());
                    }else{
                        AppUtils.getInstance().showMessage(context, null);
                    }
                    explorePage.components.get(position).baseProps.getSellerDetails().setFollowInProgress(false);
                    adapter.notifyItemChanged(position);


                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    if(context == null || GenericFadingToolbarActivity.this.isFinishing())
                        return;

                    AppUtils.getInstance().showMessage(context, null);
                    explorePage.components.get(position).baseProps.getSellerDetails().setFollowInProgress(false);
                    adapter.notifyItemChanged(position);

                }
            });
        }

    }

}
