/*
 * Builds the filter panel shared by SearchActivity and CatalogueActivity: a collapsible sort
 * section with four radio options above a list of filter groups. Each hook (group tap, clear all,
 * cancel and the initial group list) checks which of the two activities hosts the fragment and
 * calls its matching method; the click hooks do nothing on any other host. A sort choice updates
 * the label, collapses the section and posts a SearchRequest named sort on the default EventBus.
 * The adapter is created in onCreateView, so updateFilters may be called only after the view
 * exists.
 */
package tortalor.it.tortalor.search;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.PositionCallback;
import tortalor.it.tortalor.search.adapters.FilterAdapter;
import tortalor.it.tortalor.search.models.FilterGroup;
import tortalor.it.tortalor.search.query.SearchRequest;
import tortalor.it.tortalor.seller.catalogue.activities.CatalogueActivity;

public class FilterFragment extends Fragment {
  /**
   * These three fields are filled by ButterKnife.bind in onCreateView and stay null before it
   * runs.
   */
  @BindView(R.id.f_expandable_sort_options)
  ExpandableLinearLayout expandableLayout;
  @BindView(R.id.f_filters_rv)
  RecyclerView          recyclerView;
  RadioGroup            sortRadioGroup;
  @BindView(R.id.f_selected_sort)
  MyTextView            sortPreference;

  private FilterAdapter adapter;
  /**
   * Sort key read from the fragment arguments. Only price_asc, price_desc and popularity are
   * recognised, ignoring case; anything else, or no value, preselects relevance.
   */
  private String                 sortOrder;
  /**
   * Starts at 100, which matches none of RecyclerView's scroll-state constants, so scrolling
   * cannot collapse the sort section until the first real state change arrives.
   */
  private int                    scrollState = 100;
  /**
   * Holds the sort keys posted with each SearchRequest; it is cleared before every choice, so
   * after a selection it holds one key.
   */
  private LinkedHashSet<String>  selectedSorts;

  public static FilterFragment newInstance() {
    return new FilterFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

    // Arguments are optional; without them sortOrder stays null and the relevance option is
    // checked below.
    if(getArguments() != null){
      sortOrder = (String)getArguments().get("sortOrder");
    }

    Typeface montserrat = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
    selectedSorts = new LinkedHashSet<>();
    // Tapping a filter group passes its adapter position to the host's selectFilter or
    // setFilterIndex.
    PositionCallback callback = new PositionCallback() {
      @Override
      public void onPosition(int position) {
        if (getActivity() instanceof SearchActivity) {
          ((SearchActivity) getActivity()).selectFilter(position);
        } else if (getActivity() instanceof CatalogueActivity) {
          ((CatalogueActivity) getActivity()).setFilterIndex(position);
        }
      }
    };

    final View rootView = inflater.inflate(R.layout.fragment_filter, container, false);
    ButterKnife.bind(this, rootView);

    rootView.findViewById(R.id.f_sort_toggle).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        expandableLayout.toggle();
      }
    });

    rootView.findViewById(R.id.f_clear_all).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getActivity() instanceof SearchActivity) {
          ((SearchActivity) getActivity()).resetFilters();
        } else if (getActivity() instanceof CatalogueActivity) {
          ((CatalogueActivity) getActivity()).resetFilters();
        }
      }
    });

    ((AppCompatRadioButton) rootView.findViewById(R.id.f_radio_price_l_h)).setTypeface(montserrat);
    ((AppCompatRadioButton) rootView.findViewById(R.id.f_radio_price_h_l)).setTypeface(montserrat);
    ((AppCompatRadioButton) rootView.findViewById(R.id.f_radio_new_popular)).setTypeface(montserrat);
    ((AppCompatRadioButton) rootView.findViewById(R.id.f_radio_relevance)).setTypeface(montserrat);

    // The initial radio is checked before the group listener is attached further down, so
    // restoring the saved order posts no SearchRequest.
    if ("price_asc".equalsIgnoreCase(sortOrder)) {
      sortPreference.setText(getActivity().getResources().getString(R.string.price_low_high));
      ((AppCompatRadioButton)rootView.findViewById(R.id.f_radio_price_l_h)).setChecked(true);
    } else if ("price_desc".equalsIgnoreCase(sortOrder)) {
      sortPreference.setText(getActivity().getResources().getString(R.string.price_high_low));
      ((AppCompatRadioButton)rootView.findViewById(R.id.f_radio_price_h_l)).setChecked(true);
    } else if ("popularity".equalsIgnoreCase(sortOrder)) {
      sortPreference.setText(getActivity().getResources().getString(R.string.new_popular));
      ((AppCompatRadioButton)rootView.findViewById(R.id.f_radio_new_popular)).setChecked(true);
    } else {
      sortPreference.setText(getActivity().getResources().getString(R.string.relevance));
      ((AppCompatRadioButton)rootView.findViewById(R.id.f_radio_relevance)).setChecked(true);
    }

    rootView.findViewById(R.id.f_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getActivity() instanceof SearchActivity) {
          ((SearchActivity) getActivity()).closeFilters();
        } else if (getActivity() instanceof CatalogueActivity) {
          ((CatalogueActivity) getActivity()).closeFilters();
        }
      }
    });

    sortRadioGroup = (RadioGroup) rootView.findViewById(R.id.f_radio_group);
    ((RadioGroup) rootView.findViewById(R.id.f_radio_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
        expandableLayout.collapse();
        // The section is collapsed on every change, but only a button that is now checked goes on
        // to update the sort.
        AppCompatRadioButton radioButton = (AppCompatRadioButton) radioGroup.findViewById(radioId);
        boolean isChecked = radioButton.isChecked();

        if (!isChecked) {
          return;
        }

        // Clearing first keeps a single sort in the set; without it, successive choices would
        // accumulate, so price_asc followed by popularity would post both.
        clearSelectedSorts();
        switch (radioId) {
          case R.id.f_radio_price_l_h:
            sortPreference.setText(getActivity().getResources().getString(R.string.price_low_high));
            selectedSorts.add("price_asc");
            break;
          case R.id.f_radio_new_popular:
            sortPreference.setText(getActivity().getResources().getString(R.string.new_popular));
            selectedSorts.add("popularity");
            break;
          case R.id.f_radio_price_h_l:
            sortPreference.setText(getActivity().getResources().getString(R.string.price_high_low));
            selectedSorts.add("price_desc");
            break;
          case R.id.f_radio_relevance:
            sortPreference.setText(getActivity().getResources().getString(R.string.relevance));
            // Relevance still adds an entry, so each of the four options posts exactly one key.
            selectedSorts.add("");
            break;
          default:
            break;
        }

        // Subscribers on the default EventBus receive the sort; the host activity is not called
        // for sorting.
        EventBus.getDefault().post(new SearchRequest("sort", selectedSorts));
      }
    });

    // The starting group list comes from whichever activity hosts the fragment; on any other host
    // the adapter receives null.
    List<FilterGroup> initData = null;
    if (getActivity() instanceof SearchActivity) {
      initData = ((SearchActivity) getActivity()).getAvailableFilters();
    } else if (getActivity() instanceof CatalogueActivity) {
      initData = ((CatalogueActivity) getActivity()).getAvailableFilters();
    }
    adapter = new FilterAdapter(initData, getActivity(), callback);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Recorded so that onScrolled collapses the sort section only while the list is being
        // dragged or is settling after a fling.
        scrollState = newState;
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A positive dy means the content moved up, that is, the list was scrolled further down;
        // scrolling back up leaves the section as it is.
        if ((scrollState == RecyclerView.SCROLL_STATE_DRAGGING || scrollState == RecyclerView.SCROLL_STATE_SETTLING) && dy > 0) {
          expandableLayout.collapse();
        }
      }
    });

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    return rootView;
  }

  private void clearSelectedSorts() {
    // Guards against a call made before onCreateView has created the set.
    if (selectedSorts == null || selectedSorts.isEmpty()) return;
    selectedSorts.clear();
  }

  public void updateFilters(List<FilterGroup> filters) {
    // adapter is null until onCreateView has run, so this call must come after view creation.
    adapter.setFilters(filters);
  }

}
