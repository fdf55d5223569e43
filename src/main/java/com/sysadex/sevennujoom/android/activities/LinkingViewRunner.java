/*
 * Wraps a LinkingView in a Runnable whose run calls loadGif, so the GIF load can be handed to
 * anything that executes Runnables.
 */
package com.sysadex.sevennujoom.android.activities;

import com.sysadex.sevennujoom.link.view.LinkingView;

final class LinkingViewRunner implements Runnable {

  private final LinkingView linkingView;

  private LinkingViewRunner(LinkingView linkingView) {
    this.linkingView = linkingView;
  }
  
  static Runnable create(LinkingView linkingView){
    return new LinkingViewRunner(linkingView);
  }
  
  @Override
  public void run() {
    linkingView.loadGif();
  }
}
