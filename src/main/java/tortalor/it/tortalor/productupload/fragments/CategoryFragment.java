/*
 * Shows catalog categories in a three-column grid, with each item built from the name, ref and
 * image children of a Firebase entry. onCreateView creates a new adapter, attaches it, and then
 * calls loadCategories, whose one-time read appends every category into that adapter.
 */
package tortalor.it.tortalor.productupload.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.productupload.adapters.CategoryAdapter;
import tortalor.it.tortalor.productupload.models.ReferencedItem;

public class CategoryFragment extends Fragment {


    /**
     * Replaced on every onCreateView; the read callback uses whichever adapter this field holds
     * when the data arrives.
     */
    private CategoryAdapter categoryAdapter;

    /**
     * No arguments are set, so the fragment needs no state to be rebuilt.
     */
    public static CategoryFragment newInstance() {
        CategoryFragment fragment = new CategoryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        RecyclerView gridView = (RecyclerView) view.findViewById(R.id.cat_grid);
        // Three columns per row.
        gridView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        categoryAdapter = new CategoryAdapter(getContext());
        gridView.setAdapter(categoryAdapter);
        loadCategories();
        return view;
    }

    private void loadCategories() {
        // The listener reads the category node once and appends the full list to the adapter
        // created for this view.
        FirebaseDatabase.getInstance()
                .getReferenceFromUrl("https://catalog-db.example/keyValues/category")
                .orderByChild("priority")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (com.google.firebase.database.DataSnapshot id : dataSnapshot.getChildren()
                                ) {
                            // A child that is missing yields null for that field of the item.
                            categoryAdapter.addCategory(new ReferencedItem(
                                    id.child("name").getValue(String.class),
                                    id.child("ref").getValue(String.class),
                                    id.child("image").getValue(String.class)
                            ));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

}
