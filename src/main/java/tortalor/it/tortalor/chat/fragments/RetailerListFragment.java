/*
 * Lists the user's retailer chats fetched from the API and filters them by search text.
 * onCreateView binds views and starts loadRetailers, which shows one of loader, no-connection
 * view, error view or list. On success it stores the full list and hands it to a new
 * ChatRowAdapter. SearchQueryEvents received while the fragment is started filter that stored list
 * by name, and tapping the no-connection or error view retries the load.
 */
package tortalor.it.tortalor.chat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.ApiService;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.chat.adapters.ChatRowAdapter;
import tortalor.it.tortalor.chat.events.SearchQueryEvent;
import tortalor.it.tortalor.chat.models.Retailer;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetailerListFragment extends Fragment {

    private final String tag = "retailer-list";
    /**
     * The full, unfiltered result of the last successful load; search filters from this, not from
     * what the adapter currently shows.
     */
    List<Retailer> retailers;
    ChatRowAdapter adapter;
    String currentUserId;
    @BindView(R.id.f_retailer_list_loader) CircularProgressBar loader;
    @BindView(R.id.f_retailer_list_no_internet) LinearLayout noConnection;
    @BindView(R.id.f_retailer_list_error) LinearLayout errorView;
    @BindView(R.id.f_retailer_list_no_results) MyTextView noResultsView;
    @BindView(R.id.f_retailer_list_retailers_rv) RecyclerView retailersRv;

    public static RetailerListFragment newInstance() {
        RetailerListFragment fragment = new RetailerListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_retailer_list, container, false);
        ButterKnife.bind(this, v);
        currentUserId = AppUtils.getInstance().getUserId(getContext());
        setupViews(v);
        return v;
    }

    /**
     * Registered only between onStart and onStop, so searches posted while the fragment is stopped
     * are missed.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void setupViews(View v) {
        retailersRv.setLayoutManager(new LinearLayoutManager(getContext()));
        noConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRetailers();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRetailers();
            }
        });
        loadRetailers();
    }

    /**
     * When offline, shows the no-connection view and makes no request. Otherwise it shows only the
     * loader and fetches asynchronously, and the callback swaps the loader for the list or the
     * error view.
     */
    private void loadRetailers() {
        AppUtils appUtils = AppUtils.getInstance();
        if (!appUtils.isNetworkConnected(getContext())) {
            loader.setVisibility(View.GONE);
            retailersRv.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
        } else {
            retailersRv.setVisibility(View.GONE);
            noConnection.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);
            ApiService api = TortalorApi.getInstance(ApiConfig.baseUrl, getContext());
            api.getRetailerChats().enqueue(new Callback<List<Retailer>>() {
                @Override
                public void onResponse(Call<List<Retailer>> call, Response<List<Retailer>> response) {
                    // Drops the response if the fragment has no activity or the activity is
                    // finishing.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    if (response.isSuccessful()) {
                        loader.setVisibility(View.GONE);
                        retailersRv.setVisibility(View.VISIBLE);
                        // Kept for search; each successful load builds a new adapter over it.
                        retailers = response.body();
                        showRetailers(retailers);
                    } else {
                        loader.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<List<Retailer>> call, Throwable t) {
                    loader.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Replaces any previous adapter with one over the given list and the constant 1.
     */
    private void showRetailers(List<Retailer> retailers) {
        adapter = new ChatRowAdapter(retailers, 1, getContext());
        retailersRv.setAdapter(adapter);
    }

    /**
     * Ignored until a load has succeeded, and empty text restores the full list. Otherwise the
     * match is a case-insensitive substring of the name: text "ma" keeps "Mario Shop" and "Emma"
     * but not "Bob". Names must be non-null here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatSearchTriggerred(SearchQueryEvent event) {
        if (retailers == null || adapter == null) return;
        if (event.text.isEmpty()) {
            noResultsView.setVisibility(View.GONE);
            retailersRv.setVisibility(View.VISIBLE);
            adapter.setRetailers(retailers);
        } else {
            List<Retailer> filteredRetailers = new ArrayList<>();
            for (Retailer retailer : retailers) {
                if (retailer.getName().toLowerCase().contains(event.text.toLowerCase())) {
                    filteredRetailers.add(retailer);
                }
            }
            if (filteredRetailers.size() != 0) {
                noResultsView.setVisibility(View.GONE);
                retailersRv.setVisibility(View.VISIBLE);
                adapter.setRetailers(filteredRetailers);
            } else {
                // With no matches only the no-results view shows, and the adapter keeps its
                // previous list.
                retailersRv.setVisibility(View.GONE);
                noResultsView.setVisibility(View.VISIBLE);
            }
        }
    }
}
