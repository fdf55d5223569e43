package com.sysadex.sevennujoom.android.usercenter;

/**
 * The user centre's grid of the short videos a user liked, with their like counts.
 */
public class LikeFragment extends ProductionFragment {

    public LikeFragment() {
    }

    public LikeFragment(boolean isSelf, String userId) {
        super(isSelf, userId);
    }

    @Override
    protected VideoAdapter createAdapter() {
        return new VideoAdapter(getContext(), false, false);
    }

    /**
     * Asks the presenter for the next page of the user's liked videos.
     */
    @Override
    protected void loadPage() {
        presenter.onRefresh();
    }
}
