package com.sysadex.sevennujoom.android.fragments;

/**
 * A page of the home live tab strip (LiveTabManager). refresh reloads the page when its tab is
 * left; pages that reload through refreshData get it from here.
 */
public class HomeFragment extends BaseEventFragment {

    public void refresh() {
        refreshData();
    }

    public void refreshData() {
    }
}
