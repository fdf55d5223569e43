/*
 * A click listener that holds one ranking entry and, on click, opens that entry's user profile
 * through DonateRankViewHolder.openProfile.
 */
package com.sysadex.sevennujoom.union.union.adapters;

import android.view.View;

import com.sysadex.sevennujoom.union.union.uibean.DonateRankBean;

final class DonateRankClickListener implements View.OnClickListener{

    private final DonateRankBean.DrBean donateRank;

    DonateRankClickListener(DonateRankBean.DrBean donateRank) {
        this.donateRank = donateRank;
    }

    @Override
    public void onClick(View v) {
        DonateRankAdapter.DonateRankViewHolder.openProfile(donateRank, v);
    }
}
