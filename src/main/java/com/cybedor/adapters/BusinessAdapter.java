/*
 * Shows a RecyclerView list of businesses, where each item is one business kept as a JSON string.
 * Rows are parsed with Gson only when bound, and each field's view is shown or hidden by whether
 * that field is empty. A tap on the call icon parses the row again and hands its phone number to
 * the host, but only when the host is an added NeedsListFragment. A tap anywhere else starts
 * BusinessDeatailsActivity with the row's raw JSON, using the activity taken from the host once in
 * the constructor.
 */
package com.cybedor.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.findnearby.placesandneeds.R;
import com.google.gson.Gson;
import com.cybedor.activities.BusinessDeatailsActivity;
import com.cybedor.data.JsonMapper;
import com.cybedor.model.Business;
import com.cybedor.fragments.BaseFragment;
import com.cybedor.fragments.NeedsListFragment;

import java.util.ArrayList;

public class BusinessAdapter extends RecyclerView.Adapter {

    /**
     * Each entry is one business as JSON; the list is kept by reference and read directly on every
     * count, bind and click.
     */
    ArrayList<String> items;
    /**
     * Taken once from host.getActivity() in the constructor; used for Glide loads and to start the
     * details screen.
     */
    Activity activity;
    /**
     * Fetched once from JsonMapper and reused for every parse in bind and click.
     */
    Gson gson;
    BaseFragment host;

    public BusinessAdapter(BaseFragment host, ArrayList<String> items) {
        this.host = host;
        this.activity = host.getActivity();
        this.items = items;
        this.gson = JsonMapper.getInstance().getGson();
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report 0 rows, so RecyclerView binds nothing when
        // items is null.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    /**
     * Called from onCreateViewHolder; attachToRoot is false because RecyclerView adds the row to
     * its parent itself.
     */
    public BusinessViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_needs, parent, false);

        return new BusinessViewHolder(v);
    }

    /**
     * List item view holder class
     */
    public class BusinessViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView descView;
        public ImageView businessImage;
        public TextView phoneView;
        public TextView addressView;
        public ImageView callButton;
        public LinearLayout numberLayout;

        public BusinessViewHolder(View v) {
            super(v);
            this.businessImage = (ImageView) v.findViewById(R.id.business_image);
            this.callButton = (ImageView) v.findViewById(R.id.call_business);
            this.titleView = (TextView) v.findViewById(R.id.business_title);
            this.phoneView = (TextView) v.findViewById(R.id.business_phone);
            this.descView = (TextView) v.findViewById(R.id.business_desc);
            this.addressView = (TextView) v.findViewById(R.id.business_address);
            this.numberLayout = (LinearLayout) v.findViewById(R.id.number_layout);

            // The same holder listens on the call icon and on the whole row; onClick tells them
            // apart by view id.
            callButton.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        /**
         * Every field view is set in both branches because holders are recycled: without the else
         * branches a row would keep the visibility or text of the business it showed before. If
         * parsing yields null, no view is touched at all.
         */
        public void bindBusiness(String json) {
            Business business = gson.fromJson(json, Business.class);
            if(business!=null){

                if(!TextUtils.isEmpty(business.getName())){
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(business.getName());
                } else {
                    titleView.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(business.getDescription())){
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(business.getDescription());
                }  else {
                    descView.setVisibility(View.GONE);
                }

                // Visibility goes on the whole numberLayout; phoneView itself only gets its text.
                if(!TextUtils.isEmpty(business.getPhoneNumber())){
                    numberLayout.setVisibility(View.VISIBLE);
                    phoneView.setText(business.getPhoneNumber());
                }  else {
                    numberLayout.setVisibility(View.GONE);
                }
                // The address view is hidden for every row, whatever the data holds.
                addressView.setVisibility(View.GONE);
                // Images are requested only for a non-empty URL; without one the placeholder shows.
                if(!TextUtils.isEmpty(business.getImageUrl())) {
                    // thumbnail(0.3f) makes Glide show a copy at 30% of the full size first, then
                    // the full image.
                    Glide.with(activity).load(business.getImageUrl()).thumbnail(0.3f).into(this.businessImage);
                } else {
                    // Setting the placeholder explicitly also replaces the image a recycled row
                    // showed before.
                    businessImage.setImageResource(R.drawable.image_placeholder);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // No adapter position while the list is being updated: the tap is dropped.
            if (getAdapterPosition() < 0)
                return;
            switch (view.getId()) {

                case R.id.call_business:
                    // Calling is only handled when the host is a NeedsListFragment and host.isAdded()
                    // holds; the row's JSON is parsed again at click time.
                    if(host!=null && host instanceof NeedsListFragment && host.isAdded()) {
                        Business business = gson.fromJson(items.get(getAdapterPosition()),Business.class);
                        ((NeedsListFragment) host).callNumber(business.getPhoneNumber());
                    }
                    break;
                default:
                    // A click anywhere else on the row opens the details screen for position getAdapterPosition().
                    openDetails(getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * Passes the unparsed JSON string, not a Business, under the key extra_business_jsonobject,
     * which the details screen must read back by that key.
     */
    private void openDetails(int pos) {
        Intent mIntent = new Intent(activity,BusinessDeatailsActivity.class);
        mIntent.putExtra("extra_business_jsonobject",items.get(pos));
        activity.startActivity(mIntent);
    }

    public void bind(BusinessViewHolder viewHolder, int pos) {
        viewHolder.bindBusiness(items.get(pos));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // The cast holds because onCreateViewHolder only ever returns a BusinessViewHolder.
        bind((BusinessViewHolder)viewHolder, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createViewHolder(viewGroup,viewType);
    }
}
