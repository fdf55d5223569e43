/*
 * Click handler that first reports the click to GrowingIO's VdsAgent, then forwards the captured
 * UserCenterBehavior and the clicked view to the owning UserCenterPresenter's openFamily.
 */
package com.sysadex.sevennujoom.android.usercenter.presenter;

import android.view.View;

import com.sysadex.sevennujoom.android.jsonbean.UserCenterBehavior;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class FamilyClickListener implements View.OnClickListener {
    private final UserCenterPresenter owner;
    private final UserCenterBehavior behavior;

    FamilyClickListener(UserCenterPresenter owner, UserCenterBehavior behavior) {
        this.owner = owner;
        this.behavior = behavior;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        owner.openFamily(behavior, v);
    }
}
