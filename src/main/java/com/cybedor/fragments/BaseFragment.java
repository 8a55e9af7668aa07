package com.cybedor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybedor.main.NeedaApplication;

/**
 * Base fragment with no-op hooks that subclasses override.
 */
public class BaseFragment extends Fragment{
    /**
     * Subclasses set this from their own lifecycle callbacks; this class never changes it.
     */
    protected boolean isResumed = false;
    protected Context appContext;
    protected NeedaApplication app;
    protected Bundle savedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // save away the original context
        appContext = context;
    }

    /**
     * Every hook below defaults to a no-op or false, so subclasses override only what they need.
     */
    public boolean shouldReloadOnResume() {
        return false;
    }

    public void onNetworkLost() {
    }

    public void refreshData() {
    }

    public void onKeywordSelected(String keyword){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = NeedaApplication.getInstance();
    }

    public void filterItems(String query) {
    }

    public void resetView() {
    }

    /**
     * @return True if the fragment has a search bar
     */
    public boolean hasSearchBar() {
        return false;
    }
}
