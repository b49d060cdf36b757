/*
 * Shows a seller page with a collapsing header: it builds a relative path from the launching
 * intent, fetches an ExplorePage for it and renders the page's components in a RecyclerView
 * through ExploreAdapter. loadPage moves the screen among four exclusive states (loader,
 * no-internet view, error view, list), and both retry views call it again. On success, the first
 * component's seller details fill the cover and profile images, and setupAppBar shrinks or
 * restores the profile image as the bar collapses. Row taps come back through onComponentAction,
 * which toggles follow state or opens a video; it edits the same ExplorePage object the adapter
 * holds and then redraws the changed row.
 */
package tortalor.it.tortalor.seller.profile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.InAppActivity;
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

public class GenericHeaderViewActivity extends InAppActivity {

    @BindView(R.id.a_ghv_loader)
    CircularProgressBar mLoader;

    @BindView(R.id.a_ghv_error)
    LinearLayout mErrorView;

    @BindView(R.id.a_ghv_no_internet)
    LinearLayout mNoInternetView;

    @BindView(R.id.a_ghv_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.a_ghv_image)
    SimpleDraweeView mProfileImage;

    @BindView(R.id.a_ghv_image_text)
    MyTextView mProfileImageText;

    @BindView(R.id.a_ghv_image_wrapper)
    CardView mProfileImageWrapper;

    /**
     * Created anew on each successful load; onComponentAction uses it to redraw the row whose
     * follow state changed.
     */
    ExploreAdapter adapter;

    /**
     * Full collapse distance of the app bar in pixels, cached in setupAppBar and read again by the
     * offset listener while it is still 0.
     */
    private int totalScrollRange;

    /**
     * Records which scale animation last ran, so each crossing of the 60% mark starts one
     * animation rather than one per offset event.
     */
    private boolean profileImageVisible = true;

    private Context context;

    /**
     * Kept in a field so every retry requests the same path.
     */
    private String apiPath;

    /**
     * Held only so onDestroy can cancel a page request still in flight.
     */
    private Call<ExplorePage> sellerCall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_header_view);

        ButterKnife.bind(this);

        // Stored so the anonymous callbacks can pass the activity as a Context.
        context = this;
        // The intent's "url" extra gets "android/" in front; if the extra is missing, string
        // concatenation yields "android/null".
        apiPath = "android/" + getIntent().getStringExtra("url");

        // Views must be set up before loading, because loadPage toggles their visibility and its
        // callback attaches the adapter.
        setupViews();
        loadPage();
    }

    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.a_ghv_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);

        // The layout manager must be in place before the callback sets the adapter, or the
        // RecyclerView lays out no rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Tapping either the error view or the no-internet view retries the whole load.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });

        mNoInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
    }

    private void loadPage() {

        // Offline: show only the no-internet view and send no request.
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            mLoader.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
            return;
        }

        // Hide every other state before showing the loader, so only one view is visible at a time.
        mRecyclerView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mNoInternetView.setVisibility(View.GONE);
        mLoader.setVisibility(View.VISIBLE);
        // Replaces any earlier call reference, so onDestroy can cancel only the latest request.
        sellerCall = TortalorApi.getInstance(ApiConfig.baseUrl,context).fetchExploreByUrl(apiPath);
        sellerCall.enqueue(new Callback<ExplorePage>() {
            @Override
            public void onResponse(Call<ExplorePage> call, Response<ExplorePage> response) {
                mLoader.setVisibility(View.GONE);

                if (response.isSuccessful() ) {

                    // Drop the result if the activity is finishing, so a closing screen's views
                    // are not updated.
                    if (context == null || isFinishing()) {
                        return;
                    }

                    ExplorePage body = response.body();
                    // A missing or empty component list counts as an error, which also guarantees
                    // that component 0 exists for the reads below.
                    if (body == null || body.components == null || body.components.isEmpty()) {
                        mErrorView.setVisibility(View.VISIBLE);
                        return;
                    }

                    // Expands the bar and starts tracking its collapse before the list becomes
                    // visible.
                    setupAppBar();
                    mRecyclerView.setVisibility(View.VISIBLE);

                    // Same object as body; it is final so the item listener and the follow
                    // callbacks can capture it and edit its seller details in place.
                    final ExplorePage page = response.body();

                    // The seller details are always read from the first component; a page with
                    // no components shows the error view above instead.
                    String coverImage = page.components.get(0).baseProps.getSellerDetails().getCoverImage();
                    if (coverImage != null && !coverImage.isEmpty()) {
                        SimpleDraweeView toolbarImage = (SimpleDraweeView) findViewById(R.id.a_ghv_toolbar_image);
                        toolbarImage.setImageURI(Uri.parse(coverImage));
                    }

                    String profileImage = page.components.get(0).baseProps.getSellerDetails().getProfileImage();

                    // Without a profile image URL, a colored circle with the seller's initial is
                    // shown instead.
                    if (profileImage != null && !profileImage.isEmpty()) {
                        mProfileImage.setImageURI(Uri.parse(profileImage));
                    } else {
                        showProfilePlaceholder(page.components.get(0).baseProps.getSellerDetails().getTitle());
                    }

                    // Only the item type and row position are passed on; the tapped ExploreItem
                    // itself is not used.
                    ExploreItemListener exploreItemListener = new ExploreItemListener() {
                        @Override
                        public void onExploreItemSelected(int exploreItemType, ExploreItem exploreItem, int parentPosition) {
                            onComponentAction(exploreItemType, parentPosition, page);
                        }
                    };

                    // A new adapter replaces any previous one, so a retry renders the fresh page.
                    adapter = new ExploreAdapter(page, context, exploreItemListener);
                    mRecyclerView.setAdapter(adapter);

                } else {

                    mLoader.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);

                }
            }
            @Override
            public void onFailure(Call<ExplorePage> call, Throwable t) {

                // As in onResponse, results that arrive after the activity began finishing are
                // ignored.
                if (context == null || isFinishing()) {
                    return;
                }

                mLoader.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setupAppBar() {
        // Forces the bar fully open so the header starts visible, and caches the range used for
        // the percentage check.
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.a_ghv_app_bar_layout);
        appBarLayout.setExpanded(true);
        totalScrollRange = appBarLayout.getTotalScrollRange();
        // Hides the profile image once the app bar is collapsed by 60% or more
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (totalScrollRange == 0) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                int absoluteVerticalOffset = Math.abs(verticalOffset);
                // verticalOffset runs from 0 when expanded down to minus the range when collapsed,
                // and integer division truncates: with range 300, offset -178 gives 17800/300 = 59
                // and offset -180 gives exactly 60.
                int scrollableAreaPercent = absoluteVerticalOffset * 100 / totalScrollRange;

                // The visibility flag makes the hide run once per crossing, not on every scroll
                // event.
                if (scrollableAreaPercent >= 60 && profileImageVisible) {
                    profileImageVisible = false;
                    mProfileImageWrapper.animate()
                            .scaleY(0)
                            .scaleX(0)
                            .setDuration(200)
                            .start();
                }

                // At exactly 60% only the hide check applies, so the image stays hidden there.
                if (scrollableAreaPercent < 60 && !profileImageVisible) {
                    profileImageVisible = true;
                    // Restore uses the default animation duration, unlike the 200 ms hide.
                    mProfileImageWrapper.animate()
                            .scaleY(1)
                            .scaleX(1)
                            .start();
                }

            }
        });
    }

    /**
     * Fills the profile circle with a random color and the seller's uppercased first letter.
     */
    private void showProfilePlaceholder(String sellerTitle) {
        int[] placeholderColors = getResources().getIntArray(R.array.profile_placeholder_colors);
        // nextInt(5) yields an index from 0 to 4, so only the first five colors can be chosen and
        // the array needs at least five entries.
        int index = new Random().nextInt(5);
        int randomColor = placeholderColors[index];
        mProfileImageWrapper.setCardBackgroundColor(randomColor);
        // A null or empty title leaves the text unchanged; for example, "shop" shows "S".
        if (sellerTitle != null && !sellerTitle.isEmpty())
            mProfileImageText.setText(String.valueOf(sellerTitle.charAt(0)).toUpperCase());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like Back; the super call still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending page request when the screen is destroyed.
        if (sellerCall != null) {
            sellerCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Dispatches row actions by type: 14 and 19 toggle follow for the seller in the tapped row, 10
     * opens the video of that row's first image, and any other type does nothing.
     */
    private void onComponentAction(int actionType, final int position, final ExplorePage page) {

        if (actionType == 14 || actionType == 19) {
            // Checked before marking the row busy, so an offline tap leaves the row unchanged.
            if (!AppUtils.getInstance().isNetworkConnected(context)) {
                AppUtils.getInstance().showMessage(context,"No Internet. Please check your network connection and try again.");
                return;
            }

            // Marks the row busy and redraws it before the request starts.
            page.components.get(position).baseProps.getSellerDetails().setFollowInProgress(true);
            adapter.notifyItemChanged(position);

            // Call to follow or unfollow
            final String requestPath =
                    page.components.get(position).baseProps.getSellerDetails().isFollowing() ?
                            "android/seller/unfollow"
                            : "android/seller/follow";

            final HashMap<String, Object> params = new HashMap<>();
            // The body carries only the tapped seller's id.
            params.put("sellerId", page.components.get(position).baseProps.getSellerDetails().getId());

            TortalorApi.getInstance(ApiConfig.baseUrl,context).postToUrl(requestPath, params)
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {

                            if (GenericHeaderViewActivity.this == null || isFinishing()) {
                                return;
                            }

                            if (response.isSuccessful()) {

                                // Success sets state from the path that was sent, not from
                                // isFollowing again: a seller not followed was sent the follow
                                // path and becomes followed, and the reverse.
                                if (requestPath.equalsIgnoreCase("android/seller/follow")) {
                                    page.components.get(position).baseProps.getSellerDetails().setFollowing(true);
                                } else {
                                    page.components.get(position).baseProps.getSellerDetails().setFollowing(false);
                                }

                                ExplorePlaceholder explorePlaceholder = new ExplorePlaceholder();
                                // Posted as sticky, so the event stays on the default EventBus for
                                // subscribers that register later.
                                EventBus.getDefault().postSticky(explorePlaceholder);

                            } else {
                                // On a server error, follow state is left unchanged.
                                AppUtils.getInstance().showMessage(context, null);
                            }

                            // The busy flag is cleared after both success and error, then the row
                            // is redrawn.
                            page.components.get(position).baseProps.getSellerDetails().setFollowInProgress(false);
                            adapter.notifyItemChanged(position);
                        }
                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {

                            if (GenericHeaderViewActivity.this == null || isFinishing()) {
                                return;
                            }

                            // On a network failure, follow state is left unchanged and only the
                            // busy flag is cleared.
                            AppUtils.getInstance().showMessage(context, null);
                            page.components.get(position).baseProps.getSellerDetails().setFollowInProgress(false);
                            adapter.notifyItemChanged(position);
                        }
                    });
        } else if (actionType == 10) {
            // Open the video in the YouTube app, or in the browser if the app is missing
            String videoId = page.components.get(position).baseProps.images.get(0).getVideoId();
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

}
