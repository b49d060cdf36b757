/*
 * Fetches one shop layout page over the network and renders it in a RecyclerView, switching
 * between the loader, the list, the no-internet view and the error view. The page name comes in as
 * a fragment argument and is read when the view is built. Each load cancels the call in flight and
 * keeps the new one in call, which onDestroyView also cancels. Item taps come back through a
 * listener tied to the page object of that load, so follow actions change that page's seller
 * details and redraw the item through the adapter.
 */
package tortalor.it.tortalor.explore.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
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

/**
 * Shows one shop layout page (android/v1/layout/shop/{page}) with ExploreAdapter: the home and
 * explore tabs of ExploreActivity, and the "more" page of MoreActivity. It reloads when an
 * ExplorePlaceholder is posted (shop category or a follow changed).
 */
public class ExploreFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the page name and onCreateView reads it back.
     */
    private static final String ARG_PAGE = "page";

    /**
     * Page name sent as the path segment of getShopLayout, e.g. "home", "explore" or "more".
     */
    private String page;
    private Context context;
    private RecyclerView recyclerView;
    private CircularProgressBar loader;
    private LinearLayout noInternetView, errorView;
    /**
     * Null until the first successful response, which is how loadExplorePage knows to show the
     * loader instead of keeping a list on screen; each later successful load replaces it.
     */
    private ExploreAdapter adapter;
    /**
     * The request in flight, kept so that a newer load or the view's destruction can cancel it.
     */
    private Call<ExplorePage> call;

    /**
     * The "more" page, as MoreActivity shows it.
     */
    public static ExploreFragment newInstance() {
        return newInstance("more");
    }

    /**
     * The page goes into the arguments Bundle rather than a field, so it is restored if the system
     * recreates the fragment.
     */
    public static ExploreFragment newInstance(String page) {
        ExploreFragment fragment = new ExploreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        context = getActivity();
        // Relies on the arguments set by newInstance; a fragment built without them fails here.
        page = getArguments().getString(ARG_PAGE);

        loader = (CircularProgressBar) view.findViewById(R.id.f_ex_loader);
        noInternetView = (LinearLayout) view.findViewById(R.id.f_ex_no_internet);
        errorView = (LinearLayout) view.findViewById(R.id.f_ex_error);
        // Tapping either state view retries the whole load.
        noInternetView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                loadExplorePage();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                loadExplorePage();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.f_ex_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        loadExplorePage();
        // Registered while the view exists, stopped or not, so a change made on a screen opened
        // from this page (category chosen, seller followed) reloads it. A follow change is posted
        // sticky; one left from before this page was loaded is dropped.
        EventBus.getDefault().removeStickyEvent(ExplorePlaceholder.class);
        // Registering after the removal matters: a sticky subscriber receives the current sticky
        // event when it registers, which would start a second load straight after the one above.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Cancelling stops a late response from reaching views that are being torn down; the
        // callbacks also return early when the fragment is no longer added.
        if (call != null) call.cancel();
        super.onDestroyView();
    }

    /**
     * Shop category or a seller's follow state changed: the page is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onExploreChanged(ExplorePlaceholder event) {
        // Removing the delivered sticky event stops it from firing again when the view is
        // recreated and registers anew.
        EventBus.getDefault().removeStickyEvent(event);
        loadExplorePage();
    }

    /**
     * Loads the page and shows it, or the no-internet / error view.
     */
    public void loadExplorePage() {
        // Only the latest request may update the screen; a cancelled one reaches onFailure, which
        // returns without touching the views.
        if (call != null) call.cancel();
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            loader.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
            return;
        }
        noInternetView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // A reload keeps the list on screen; the loader shows only while it is empty.
        if (adapter == null) {
            recyclerView.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);
        }
        call = TortalorApi.getInstance(ApiConfig.baseUrl, context).getShopLayout(page);
        call.enqueue(new Callback<ExplorePage>() {
            @Override public void onResponse(Call<ExplorePage> call, Response<ExplorePage> response) {
                // The response can arrive after the fragment has been removed, when its views and
                // context are no longer in use.
                if (!isAdded()) {
                    return;
                }
                loader.setVisibility(View.GONE);
                // A success status with a missing body or no components is treated like a failed
                // status and shows the error view.
                if (response.isSuccessful() && response.body() != null && response.body().components != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    final ExplorePage explorePage = response.body();
                    // The listener captures this load's page, so positions from the adapter index
                    // into the same components list it is drawing.
                    ExploreItemListener listener = new ExploreItemListener() {
                        @Override public void onExploreItemSelected(int type, ExploreItem item, int position) {
                            onComponentAction(type, position, explorePage);
                        }
                    };
                    adapter = new ExploreAdapter(explorePage, context, listener);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override public void onFailure(Call<ExplorePage> call, Throwable t) {
                // A cancel from a newer load or from onDestroyView lands here; returning keeps the
                // error view from covering the newer result.
                if (!isAdded() || call.isCanceled()) {
                    return;
                }
                loader.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 10 plays the component's video; 14, 19 and 28 follow or unfollow the seller of the card.
     */
    private void onComponentAction(int type, final int position, final ExplorePage explorePage) {
        // The video id comes from the first image of the tapped component; the vnd.youtube intent
        // opens an app that handles that scheme, and the web URL is the fallback when no activity
        // handles it.
        if (type == 10) {
            String videoId = explorePage.components.get(position).baseProps.images.get(0).getVideoId();
            Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
            try {
                startActivity(videoIntent);
            } catch (ActivityNotFoundException ex) {
                startActivity(webIntent);
            }
        } else if (type == 14 || type == 19 || type == 28) {
            if (!AppUtils.getInstance().isNetworkConnected(context)) {
                AppUtils.getInstance().showMessage(context, "No Internet. Please check your network connection and try again.");
                return;
            }
            // The in-progress flag is set and the card redrawn before the request goes out, so the
            // card can show the pending state while it runs.
            explorePage.components.get(position).baseProps.getSellerDetails().setFollowInProgress(true);
            adapter.notifyItemChanged(position);
            // The endpoint comes from the current follow state, so one tap flips it.
            final String url = explorePage.components.get(position).baseProps.getSellerDetails().isFollowing()
                    ? "android/seller/unfollow" : "android/seller/follow";
            HashMap<String, Object> map = new HashMap<>();
            map.put("sellerId", explorePage.components.get(position).baseProps.getSellerDetails().getId());
            TortalorApi.getInstance(ApiConfig.baseUrl, context).postToUrl(url, map).enqueue(new Callback<Object>() {
                @Override public void onResponse(Call<Object> call, Response<Object> response) {
                    if (!isAdded()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // The new state follows from the endpoint that was called: if isFollowing
                        // was true the url is unfollow, so this sets following to false, and the
                        // other way round.
                        explorePage.components.get(position).baseProps.getSellerDetails().setFollowing(url.equals("android/seller/follow"));
                    } else {
                        AppUtils.getInstance().showMessage(context, null);
                    }
                    // The in-progress flag is cleared on success and on an error status alike; on
                    // an error the following state stays as it was.
                    explorePage.components.get(position).baseProps.getSellerDetails().setFollowInProgress(false);
                    adapter.notifyItemChanged(position);
                }

                @Override public void onFailure(Call<Object> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    AppUtils.getInstance().showMessage(context, null);
                    // On a network failure the following state is left unchanged and only the
                    // pending flag is cleared before the card is redrawn.
                    explorePage.components.get(position).baseProps.getSellerDetails().setFollowInProgress(false);
                    adapter.notifyItemChanged(position);
                }
            });
        }
    }
}
