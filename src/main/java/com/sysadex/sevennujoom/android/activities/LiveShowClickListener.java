/*
 * Click listener that first reports the click to the VdsAgent hook and then passes the clicked
 * view to LiveShow.toggleLianmaiChoice.
 */
package com.sysadex.sevennujoom.android.activities;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LiveShowClickListener implements View.OnClickListener {

  private final LiveShow liveShow;

  LiveShowClickListener(LiveShow liveShow) {
    this.liveShow = liveShow;
  }

  @Override
  @Instrumented
  public void onClick(View view) {
    VdsAgent.onClick(this, view);
    liveShow.toggleLianmaiChoice(view);
  }
}
