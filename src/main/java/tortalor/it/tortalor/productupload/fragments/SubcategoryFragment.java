/*
 * Shows the subcategories of one category as a vertical list. newInstance packs a category name
 * and key into the fragment arguments. onCreateView reads them back, builds the RecyclerView with
 * a SubcategoryAdapter and starts a one-time database read under that key. It then labels the
 * header and the adapter with the category name. When the read returns, each child record becomes
 * a map that is handed to the adapter.
 */
package tortalor.it.tortalor.productupload.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.productupload.adapters.SubcategoryAdapter;

public class SubcategoryFragment extends Fragment {

    /**
     * Instance fields, read from the fragment arguments so each instance keeps its own values,
     * also after the process is recreated.
     */
    private String categoryName, keyValue;

    private SubcategoryAdapter adapter;

    /**
     * The bundle keys must match the ones onCreateView reads, so onCreateView expects the fragment
     * to be built through this method rather than the plain constructor.
     */
    public static SubcategoryFragment newInstance(String name, String key) {
        SubcategoryFragment fragment = new SubcategoryFragment();
        Bundle args = new Bundle();
        args.putString("categoryName", name);
        args.putString("keyValue", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        categoryName = getArguments().getString("categoryName");
        keyValue = getArguments().getString("keyValue");
        View view = inflater.inflate(R.layout.fragment_subcategory, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.subcat_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is assigned before loadSubcategories runs because the listener below writes
        // into this field when the data arrives.
        adapter = new SubcategoryAdapter(getContext());
        recyclerView.setAdapter(adapter);
        loadSubcategories();
        ((MyTextView) view.findViewById(R.id.category)).setText(categoryName);
        adapter.setCategoryName(categoryName);
        return view;
    }

    private void loadSubcategories() {
        // Reads the node once and does not keep listening, so later database changes do not
        // refresh the list; the path is a fixed base followed by keyValue.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://catalog-db.example/keyValues/" + keyValue).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Map<String, Object>> list = new ArrayList<>();
                // For example, two children under the key give a list of two maps, each keyed
                // subcat_name, ref and custom_details. A child lacking "name" or "customDetails"
                // keeps its entry, with a null value under that key, rather than being skipped.
                for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("subcat_name", snapshot.child("name")
                            .getValue(String.class));
                    map.put("ref", snapshot.child("ref")
                            .getValue(String.class));
                    map.put("custom_details", snapshot.child("customDetails")
                            .getValue(Boolean.class));
                    list.add(map);
                }
                // The whole batch goes to the adapter in one call after the loop.
                adapter.addItems(list);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }
}
