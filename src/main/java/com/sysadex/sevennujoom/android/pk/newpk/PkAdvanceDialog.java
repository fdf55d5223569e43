/*
 * Full-screen countdown dialog shown when a PK round begins. The constructor creates the dialog
 * over the LiveShow activity, stretches its window to the display size, then binds the layout,
 * starts the SVGA countdown and schedules a five-second timer. When that timer fires on a live
 * activity, it notifies the PkAdvanceListener, stops the animation and dismisses. The details
 * button forwards the click to the caller's listener and then dismisses; the start button only
 * dismisses. After dismissal the dialog reference is null, so show() does nothing and a new
 * instance is needed.
 */
package com.sysadex.sevennujoom.android.pk.newpk;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.util.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

public class PkAdvanceDialog {

    private LiveShow liveShow;
    private PkAdvanceListener listener;
    /**
     * dismiss() sets this to null, after which show() and dismiss() do nothing.
     */
    private Dialog dialog = null;
    private RelativeLayout rootLayout;
    private ImageView countImage;
    private SVGAImageView countAnimView;
    private TextView titleText;
    private Button detailsButton;
    private Button startButton;
    private View.OnClickListener clickListener;

    public PkAdvanceDialog(LiveShow liveShow, PkAdvanceListener listener, View.OnClickListener clickListener) {
        this.liveShow = liveShow;
        this.listener = listener;
        this.clickListener = clickListener;
        dialog = new Dialog(liveShow, R.style.fullScreendialog);

        // This must come after the dialog is created, because it reads and writes that dialog's
        // window attributes.
        adjustWindowSize();
        initViews();
    }

    private void initViews() {
        dialog.setContentView(R.layout.layout_pk_mic_advance_dialog);

        rootLayout = (RelativeLayout) dialog.findViewById(R.id.rl_pk_mic_advance_dialog);
        countImage = (ImageView) dialog.findViewById(R.id.iv_pk_advance_count);
        countAnimView = (SVGAImageView) dialog.findViewById(R.id.svg_pk_advance_count);
        titleText = (TextView) dialog.findViewById(R.id.tv_ac_pk_advace_title);
        detailsButton = (Button) dialog.findViewById(R.id.btn_show_details);
        detailsButton.setOnClickListener(new DetailsClickListener(this));

        startButton = (Button) dialog.findViewById(R.id.btn_start_pk);
        startButton.setOnClickListener(new StartClickListener(this));

        // The animation and the 5000 ms timer below start at construction, not in show(), so the
        // countdown runs from when the dialog is built. new Handler() binds to the constructing
        // thread's looper, so the dialog must be built on a looper thread such as the main thread.
        countAnimView.startAnimation();


        countAnimView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onRepeat() {

            }
        });
        // the dialog closes itself once the countdown animation has run
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A closed room's stale views are left alone; a button close still shows the PK bar.
                if (liveShow.isFinishing()) {
                    return;
                }
                Logger.log("VIDEO_LINK", "-----动画结束开始回调------onFinished--------");
                listener.onAdvanceFinished();
                countAnimView.stopAnimation(true);
                countAnimView.clearAnimation();
                // dismiss() checks for null, so this line does nothing if a button already closed
                // the dialog.
                dismiss();
            }
        }, 5000);
    }

    /**
     * The caller's listener runs while the dialog is still showing, and the dismissal happens
     * afterwards.
     */
    final void onDetailsClick(View v) {
        clickListener.onClick(v);
        dismiss();
    }

    final void onStartClick(View v) {
        dismiss();
    }


    /**
     * Puts the mic name into the title through a format string, keeping the layout's title when
     * the name is empty, sets both button labels, and shows the dialog. It returns early once
     * dismissed or when the activity is finishing.
     */
    public void show(String micNameString) {
        if (dialog == null) {
            return;
        }
        if (liveShow == null || liveShow.isFinishing()) {
            return;
        }
        if (titleText != null && !TextUtils.isEmpty(micNameString)) {
            titleText.setText(String.format(liveShow.getString(R.string.pk_mic_pk_started), micNameString));
        }

        if (detailsButton != null) {
            detailsButton.setText(liveShow.getString(R.string.pk_mic_view_details));
        }

        if (startButton != null) {
            startButton.setText(liveShow.getString(R.string.pk_mic_start_pk));
        }
        // dialog is declared as Dialog and was checked for null above, so the instanceof test
        // holds and the dialog is shown through VdsAgent.showDialog.
        if(!(dialog instanceof Dialog)){
            dialog.show();
        }else{
            VdsAgent.showDialog(dialog);
        }

    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Sizes the window to the default display's pixel size as reported by Display.getSize, for
     * example 1080 by 1920, so the dialog fills the screen.
     */
    private void adjustWindowSize() {
        Display display = liveShow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lps = dialog.getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        lps.width = point.x;
        lps.height = point.y;
        dialog.getWindow().setAttributes(lps);
    }


    /**
     * This is called when the five-second timer fires while the activity is not finishing.
     */
    public interface PkAdvanceListener {
        void onAdvanceFinished();
    }
}
