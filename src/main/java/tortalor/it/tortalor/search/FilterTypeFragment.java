/*
 * Shows the options of one filter group, the one currently selected in the hosting SearchActivity
 * or CatalogueActivity, as a vertical list with a back button and a clear-all button. The group
 * and both button actions come from host-specific calls, chosen by checking the activity type. The
 * group's name then heads the list, and a FilterTypeAdapter renders its options using the Theme
 * given to newInstance.
 */
package tortalor.it.tortalor.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.search.adapters.FilterTypeAdapter;
import tortalor.it.tortalor.search.listeners.FilterOptionProvider;
import tortalor.it.tortalor.search.models.FilterGroup;
import tortalor.it.tortalor.seller.catalogue.activities.CatalogueActivity;

public class FilterTypeFragment extends Fragment {
  @BindView(R.id.ft_rv)
  RecyclerView               recyclerView;
  private FilterTypeAdapter  adapter;
  private FilterGroup        filter;
  /**
   * Set only by newInstance and not stored in the arguments; it is passed to the adapter
   * unchanged.
   */
  FilterTypeFragment.Theme type;

  public static FilterTypeFragment newInstance(FilterTypeFragment.Theme type) {
    FilterTypeFragment fragment = new FilterTypeFragment();
    fragment.type = type;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_filter_type, container, false);
    ButterKnife.bind(this, rootView);

    FilterOptionProvider provider = null;
    if (getActivity() instanceof  SearchActivity) {
      filter = ((SearchActivity) getActivity()).getSelectedFilter();
      provider = new FilterOptionProvider() {

      };
      rootView.findViewById(R.id.ft_back).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ((SearchActivity) getActivity()).closeFilterTypeFragment();
        }
      });

      // Clear all first removes the group in the host and then resets the adapter's selection;
      // adapter is read at click time, after it has been assigned below.
      rootView.findViewById(R.id.f_clear_all).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ((SearchActivity) getActivity()).removeFilterGroup();
          adapter.resetSelection();
        }
      });
    } else if (getActivity() instanceof  CatalogueActivity) {
      filter = ((CatalogueActivity) getActivity()).getSelectedFilter();
      provider = new FilterOptionProvider() {

      };

      // In the catalogue, back pops this fragment through the host instead of calling
      // closeFilterTypeFragment.
      rootView.findViewById(R.id.ft_back).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ((CatalogueActivity) getActivity()).popFilterFragment();
        }
      });

      rootView.findViewById(R.id.f_clear_all).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ((CatalogueActivity) getActivity()).removeFilterGroup();
          adapter.resetSelection();
        }
      });
    }

    ((MyTextView) rootView.findViewById(R.id.ft_name)).setSingleLine();
    ((MyTextView) rootView.findViewById(R.id.ft_name)).setText(filter.name);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    // The adapter is built last because it needs the group, the provider and the theme gathered
    // above.
    adapter = new FilterTypeAdapter(getActivity(), filter, provider, type);
    recyclerView.setAdapter(adapter);
    return rootView;
  }

  /**
   * Variant chosen by the caller of newInstance and handed to FilterTypeAdapter.
   */
  public enum Theme {
    PURPLE,
    GREEN
  }

}
