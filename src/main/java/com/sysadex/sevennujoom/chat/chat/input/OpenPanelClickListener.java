/*
 * Click listener that opens the gift panel: each click is first reported to the GrowingIO agent,
 * then passed to GiftPanel.onOpenPanelClick.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class OpenPanelClickListener implements View.OnClickListener   
{
   private final GiftPanel panel;
   
   OpenPanelClickListener(GiftPanel panel)
   {
      this.panel = panel;
   }
 
   @Override
   @Instrumented
   public void onClick(View view)
   {
	 VdsAgent.onClick(this, view);
	 panel.onOpenPanelClick(view);
   }
}
