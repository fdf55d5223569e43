/*
 * Click listener for guild messages: each click is first reported to the GrowingIO agent, then the
 * clicked view is passed to ChatInputPanel2.onGuildMsgClick.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class GuildMsgClickListener implements View.OnClickListener   
{
   private final ChatInputPanel2 panel;
   
   GuildMsgClickListener(ChatInputPanel2 panel)
   {
      this.panel = panel;
   }
 
   @Override
   @Instrumented
   public void onClick(View view)
   {
	 VdsAgent.onClick(this, view);
	 panel.onGuildMsgClick(view);
   }
}
