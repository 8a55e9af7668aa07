/*
 * Lists the businesses passed in as a string-list argument and places phone calls on request.
 * onViewCreated builds a BusinessAdapter from the "extra_business_string_list" argument, or shows
 * a message when the list is absent or empty. callNumber stores the number, builds a tel: call
 * intent and starts it when CALL_PHONE is granted. Otherwise it asks through EasyPermissions. When
 * the grant arrives, onPermissionsGranted calls callNumber again with the stored number, and a
 * denial shows a message instead.
 */
package com.cybedor.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.findnearby.placesandneeds.R;
import com.cybedor.activities.HomeActivity;
import com.cybedor.adapters.BusinessAdapter;
import com.cybedor.customviewes.ProgresswithTextBar;
import com.cybedor.customviewes.RecyclerViewEmptySupport;
import com.cybedor.manager.MessageManager;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class NeedsListFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    BusinessAdapter needsAdapter;
    RecyclerViewEmptySupport needsList;
    ProgresswithTextBar progressBar;
    View rootView;
    /**
     * Kept across the asynchronous permission request so the call can be retried with the same
     * number after the grant.
     */
    String phoneNumber;
    /**
     * The permission callbacks compare their request code with this one, so only the call request
     * triggers a retry or the denial message.
     */
    final int callRequestCode = 1001;
    final int secondRequestCode = 1002;


    private void checkCallermission(Intent callIntent, String phoneNumber) {
        // With permission already granted, the call starts immediately after a "Calling" message.
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.CALL_PHONE)) {
            MessageManager.getInstance().showMessage(getActivity(), "Calling " + phoneNumber);
            startActivity(callIntent);
        } else {
            // The request is answered later, through onRequestPermissionsResult below, and not
            // here.
            EasyPermissions.requestPermissions(this, "Please provide Call permission",
                    callRequestCode, Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.needs_list_fragment,container,false );
        return rootView;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Calls callNumber again with the stored number; this time the permission check passes, so
        // the call goes through.
        if(requestCode == callRequestCode)
            callNumber(phoneNumber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<String> stringsList = new ArrayList<>();
        // The result can be null when the key is absent; the check below treats null like an empty
        // list.
        if(getArguments() != null)
            stringsList = getArguments().getStringArrayList("extra_business_string_list");

        if(stringsList != null && stringsList.size()>0) {
            // Views are only looked up and the adapter only built when there is something to show.
            needsList = (RecyclerViewEmptySupport) rootView.findViewById(R.id.needsRecyclerview);
            needsList.setEmptyView(rootView.findViewById(R.id.list_empty));
            progressBar = (ProgresswithTextBar) rootView.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            // The adapter receives this fragment together with the string list.
            needsAdapter = new BusinessAdapter(NeedsListFragment.this, stringsList);
            needsList.setItemAnimator(new DefaultItemAnimator());
            needsList.setLayoutManager(new LinearLayoutManager(appContext));
            needsList.setAdapter(needsAdapter);

            // Hidden straight away because the adapter is built in the same step; the bar is
            // visible only in between.
            progressBar.setVisibility(View.GONE);
        }else{
            // An absent or empty list shows only this message, and no adapter is attached.
            MessageManager.getInstance().showMessage(getActivity(),"No nearby businesses to show.");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if(requestCode == callRequestCode)
            MessageManager.getInstance().showMessage(getActivity(),"Cannot perform operation.");
    }

    @Override
    public void onKeywordSelected(String keyword){
    }

    @Override
    public void filterItems(String query){

    }

    public void callNumber(String phoneNumber){
        this.phoneNumber = phoneNumber;
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // The number is appended to a tel: URI, so "5550100" becomes tel:5550100 for the
        // ACTION_CALL intent.
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        checkCallermission(callIntent, phoneNumber);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions decide which of onPermissionsGranted and
        // onPermissionsDenied to call.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //================================================================================
    // Lifecycle methods
    //================================================================================

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).setCurrentFragment(this);
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }
}
