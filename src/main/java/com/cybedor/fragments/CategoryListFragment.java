/*
 * Shows the place categories as a three-column grid and opens a nearby-places map for the one the
 * user picks. The category list is read from preferences, where it is stored as JSON strings. When
 * that cache is missing or empty, it is fetched once from Firebase ordered by categ_text, and the
 * result is written to the cache. filterItems narrows the adapter to categories whose text
 * contains the query, ignoring case, and refreshData restores the full list. A tap on a cell and
 * onKeywordSelected both hand the keyword to HomeActivity as a new NearbyMapFragment.
 */
package com.cybedor.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.findnearby.placesandneeds.R;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.cybedor.activities.HomeActivity;
import com.cybedor.customviewes.ProgresswithTextBar;
import com.cybedor.customviewes.RecyclerViewEmptySupport;
import com.cybedor.data.JsonMapper;
import com.cybedor.model.CategoryModel;
import com.cybedor.util.AppUtils;

import java.util.ArrayList;

public class CategoryListFragment extends BaseFragment{

    RecyclerViewEmptySupport categoryList;
    ProgresswithTextBar progressBar;
    View rootView;
    CategoryAdapter categoryAdapter;
     /**
      * The full, unfiltered list; refreshData and filterItems both read from it, and it is never
      * shown directly because the adapter keeps its own copy.
      */
     ArrayList<CategoryModel> categories = new ArrayList<>();
     /**
      * Reused for each query and rebuilt from scratch, so the matches of an earlier query never
      * carry over.
      */
     ArrayList<CategoryModel> filteredCategories = new ArrayList<>();

    private void openPlacesFor(String keyword){
        NearbyMapFragment mapFragment = new NearbyMapFragment();
        Bundle args = new Bundle();
        // The map fragment receives the keyword as an argument under this key.
        args.putString("extra_places_keyword",keyword);
        mapFragment.setArguments(args);
        ((HomeActivity) getActivity()).showFragment(mapFragment);
        ((HomeActivity) getActivity()).closeSearchIfOpen();
    }

    //================================================================================
    // Lifecycle methods
    //================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // inflate the view
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        // Cleared each time the view is created, so rebuilding the view does not add a second copy
        // of the cached or fetched categories.
        categories.clear();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgresswithTextBar) rootView.findViewById(R.id.progress_bar);
        categoryList = (RecyclerViewEmptySupport) rootView.findViewById(R.id.listCategory);
        categoryList.setEmptyView(rootView.findViewById(R.id.list_empty));
        // 3 is the number of grid columns.
        GridLayoutManager recyleViewLayoutManager = new GridLayoutManager(appContext,3);
        categoryList.setLayoutManager(recyleViewLayoutManager);
        progressBar.setVisibility(View.VISIBLE);

        ArrayList<String> prefList = AppUtils.getPreferences(appContext).getStringList("pref_list_categs");

        // A null or empty cache falls through to the Firebase query.
        if (prefList != null && prefList.size()>0) {
            for (String json: prefList){
                // Each cached string is parsed back with the same Gson instance that wrote it
                // below.
                categories.add(JsonMapper.getInstance().getGson().fromJson(json, CategoryModel.class));
            }

            progressBar.setVisibility(View.GONE);
            categoryAdapter = new CategoryAdapter(categories);
            categoryList.setAdapter(categoryAdapter);
        }else{
            Firebase categories_db = new Firebase("https://places-db.example/com_findnearby_placesandneeds/categ_list/");
            // A single-value listener delivers the data once and then detaches, so later changes
            // in the database are not shown until the next fetch.
            categories_db.orderByChild("categ_text").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // When the node does not exist nothing is cached, so the next view creation
                    // queries Firebase again.
                    if (dataSnapshot.exists()) {

                        ArrayList<String> prefList = new ArrayList<>();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            CategoryModel newCategoryObject = postSnapshot.getValue(CategoryModel.class);
                            categories.add(newCategoryObject);

                            // Serialized with the same Gson and type used when reading the cache.
                            String json = JsonMapper.getInstance().getGson().toJson(newCategoryObject, CategoryModel.class);
                            prefList.add(json);
                        }

                        // The next view creation reads these strings and skips the network.
                        AppUtils.getPreferences(appContext).putStringList("pref_list_categs", prefList);
                    }

                    // With no categories the empty view shows.
                    categoryAdapter = new CategoryAdapter(categories);
                    progressBar.setVisibility(View.GONE);
                    categoryList.setAdapter(categoryAdapter);
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    // On failure the adapter gets whatever categories holds, which is empty after
                    // the clear in onCreateView, so the empty view shows.
                    progressBar.setVisibility(View.GONE);
                    categoryAdapter = new CategoryAdapter(categories);
                    categoryList.setAdapter(categoryAdapter);
                }
            });
        }
    }

    //================================================================================
    // BaseFragment overrides
    //================================================================================

    @Override
    public void refreshData() {
        // Puts back the full list, which undoes an earlier filter. Before the first adapter exists
        // this does nothing.
        if (categoryAdapter != null) {
            categoryAdapter.replaceItems(categories);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onKeywordSelected(String keyword) {
        openPlacesFor(keyword);
    }

    @Override
    public void filterItems(String query) {
        // An empty query changes nothing: the adapter keeps the last filtered list until
        // refreshData restores the full one.
        if (!TextUtils.isEmpty(query)) {
            filteredCategories.clear();
            for(CategoryModel categ_model: categories){
                // Both sides are lower-cased, so the query "caf" matches "Cafe" and "CAFE" but not
                // "Coffee".
                if(categ_model.getText().toLowerCase().contains(query.toLowerCase()))
                    filteredCategories.add(categ_model);
            }

            if (categoryAdapter != null) {
                categoryAdapter.replaceItems(filteredCategories);
                categoryAdapter.notifyDataSetChanged();
            }

            // With no match, the empty view text becomes the string resource followed by the
            // query. Html.fromHtml renders the <b> tags, so the query shows in bold.
            if (filteredCategories.size() == 0) {
                String emptyText = getString(R.string.string_search_on_google_map_msg) + " <b>" + query + "</b>";
                TextView emptyView = (TextView)rootView.findViewById(R.id.list_empty);
                emptyView.setText(Html.fromHtml(emptyText));
            }
        }
    }

    //================================================================================
    // Lifecycle methods
    //================================================================================

    @Override
    public void onResume() {
        // Registers this fragment as the host's current fragment and marks it resumed; onPause() clears
        // the flag.
        super.onResume();
        ((HomeActivity) getActivity()).setCurrentFragment(this);
        // isResumed is the flag declared in BaseFragment.
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    //================================================================================
    // RecyclerView Adapter
    //================================================================================

    class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter copies its items, so changes to categories or filteredCategories show only
         * after replaceItems and a notify call.
         */
        ArrayList<CategoryModel> items = new ArrayList<>();

        public CategoryAdapter(ArrayList<CategoryModel> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createCategoryViewHolder is the only place that creates
            // holders for this adapter.
            this.bindCategory((CategoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryViewHolder(parent, viewType);
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            ImageView categoryImage;
            TextView categoryText;
            RelativeLayout categoryLayout;

            public CategoryViewHolder(View view){
                super(view);

                categoryImage = (ImageView) view.findViewById(R.id.categ_image);
                categoryText = (TextView) view.findViewById(R.id.categ_text);
                categoryLayout = (RelativeLayout) view.findViewById(R.id.categ_layout);
            }

            public void bind(CategoryModel model, CategoryViewHolder holder) {
                Glide
                        .with(appContext).load(model.getImageUrl()).into(categoryImage);

                categoryText.setText(model.getText());

                // The category text is carried as the tag, so onClick reads the keyword from the
                // view without looking up a position.
                holder.categoryLayout.setTag(model.getText());
                holder.categoryLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Only categ_layout has this listener attached, so its case is the only one
                // reached.
                switch (view.getId()){
                    case R.id.categ_layout:
                        String selectedKeyword = (String) view.getTag();
                        openPlacesFor(selectedKeyword);
                        break;
                }
            }
        }

        public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_category, parent, false);
            CategoryViewHolder categoryHolder = new CategoryViewHolder(v);

            return categoryHolder;
        }

        public void bindCategory(CategoryViewHolder holder, int position) {
            CategoryModel model = items.get(position);
            holder.bind(model, holder);
        }

        /**
         * Copies rather than keeps the list. Callers must still call notifyDataSetChanged, as
         * refreshData and filterItems do.
         */
        public void replaceItems(ArrayList<CategoryModel> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }
}
