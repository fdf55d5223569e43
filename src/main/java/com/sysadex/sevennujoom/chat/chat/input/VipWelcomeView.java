/*
 * Plays a banner that greets a user by name, one name at a time, with later names waiting in a
 * first-in, first-out list. Each play slides the container in over 300 ms, holds it for 1000 ms,
 * fades it out over 300 ms and waits 500 ms more. It then resets the container and starts the next
 * waiting name, so one banner takes about 2.1 seconds. Both animators are built on the first play
 * and reused, and the isPlaying flag keeps a second banner from starting while one runs.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class VipWelcomeView {
    private View container;
    private TextView vipText;
    List<String> pendingNames = new ArrayList<String>();
    private final int queueLimit = 100;
    boolean isPlaying = false;
    private ObjectAnimator fadeAnim, translateAnim;

    public VipWelcomeView(View rootView) {
        container = rootView.findViewById(R.id.ll_welcome_vip);
        vipText = (TextView) rootView.findViewById(R.id.tv_welcome_vip);
    }

    public void play(String username) {
        Logger.log("WelcomeView", "play--username,isPlaying:" + username + "," + isPlaying);
        if (isPlaying) {
            pendingNames.add(username);
        } else {
            container.setVisibility(View.VISIBLE);
            isPlaying = true;
            vipText.setText(MyApplication.getInstance().getResources().getString(R.string.pri_chat_dear));
            vipText.append(" ");
            vipText.append(username);
            // The slide's start offset is read when the animator is first built and is kept for
            // every later banner. It is the screen width in right-to-left layouts, and otherwise
            // minus the container's width at that moment.
            if (translateAnim == null) {
                if (MyApplication.isRtlLayout){
                    translateAnim = ObjectAnimator.ofFloat(container, View.TRANSLATION_X,
                            ScreenUtils.getScreenWidth(),  100f, 0);
                }else {
                    // In the left-to-right path, the banner moves from minus its width to 100 px
                    // past its resting place, then back to 0.
                    translateAnim = ObjectAnimator.ofFloat(container, View.TRANSLATION_X,
                            -container.getWidth(),  100f, 0);
                }

                translateAnim.setDuration(300);
                translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                translateAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fadeAnim.start();
                            }
                        }, 1000);
                    }
                });
            }
            if (fadeAnim == null) {
                fadeAnim = ObjectAnimator.ofFloat(container, View.ALPHA, 1, 0);
                fadeAnim.setDuration(300);
                fadeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                fadeAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The banner is reset before the next name. Alpha goes back to 1
                                // so the next slide is visible, and INVISIBLE hides the banner
                                // while keeping its space. isPlaying is cleared first so the
                                // recursive play call starts at once instead of queueing.
                                isPlaying = false;
                                container.setAlpha(1);
                                container.setVisibility(View.INVISIBLE);
                                if (pendingNames.size() > 0) {
                                    String name = pendingNames.remove(0);
                                    Logger.log("WelcomeView", "play--remove--username,isPlaying:" + name + "," + isPlaying);
                                    play(name);
                                }
                            }
                        }, 500);
                    }
                });
            }
            translateAnim.start();
        }
    }
}
