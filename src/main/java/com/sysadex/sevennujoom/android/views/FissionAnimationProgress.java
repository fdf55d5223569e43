/*
 * A progress bar that lays an animated overlay on top of a ProgressBar inside a FrameLayout. init
 * inflates both children and loads a translate animation that repeats without end. setProgress
 * updates the bar and resizes the overlay so the sweep covers only the filled width. Below the
 * maximum, that width is applied half a second later by a posted Runnable. At or above the
 * maximum, the bar switches to a separate full-state drawable and the overlay spans the whole view
 * at once. setProgress compares against the bar's max, so setProgressMax sets the scale it works
 * on.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sysadex.haahi.R;

/*
 动画进度条
 */
public class FissionAnimationProgress extends FrameLayout {
    ProgressBar progressBar;
    int progress;
    View secondChild;
    View animView;
    Animation translate;
    /**
     * The progress drawable from the inflated layout, kept so setProgress can restore it after the
     * full-state drawable was swapped in.
     */
    Drawable normalDrawable;

    public FissionAnimationProgress(Context context) {
        super(context);
        init();
    }

    public FissionAnimationProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FissionAnimationProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr );
        init();
    }

    public FissionAnimationProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    void init(){
        progressBar = (ProgressBar)LayoutInflater.from(getContext()).inflate(R.layout.porgress_fission_anim,null);
        normalDrawable = progressBar.getProgressDrawable();
        addView(progressBar);

        secondChild = LayoutInflater.from(getContext()).inflate(R.layout.progress_fission_anim_second,null);
        animView = secondChild.findViewById(R.id.view_anim_progress);
        addView(secondChild, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        translate = AnimationUtils.loadAnimation(getContext(),R.anim.fission_anim_progress);
        // -1 is Animation.INFINITE, so the sweep loops until it is cancelled or restarted.
        translate.setRepeatCount(-1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The overlay width is the filled share of this view's width: progress 30 of max 100
            // on a 600px view gives 180px. It reads the unclamped progress field, so a progress of
            // 0 gives a zero-width overlay even though the bar shows 1.
            int w = progress * getWidth()/progressBar.getMax();
            secondChild.setLayoutParams(new LayoutParams(w,LayoutParams.MATCH_PARENT));
            if (translate!=null){
                // Cancelling first makes startAnimation begin the sweep again from its start.
                translate.cancel();
            }
            animView.startAnimation(translate);
        }
    };

    public void setProgress(int p){
        // The raw value is stored before clamping, and the delayed runnable reads this field.
        progress = p;
        // The bar is never drawn empty, because values below 1 are raised to 1.
        if (p<1){
            p=1;
        }

        if (p>=progressBar.getMax()) {
            p = progressBar.getMax();
            // Full state: a different layer drawable is set, and the overlay is stretched to the
            // whole view straight away rather than after a delay.
            Drawable drawable = getResources().getDrawable(R.drawable.layer_anim_progress_max);
            progressBar.setProgressDrawable(drawable);
            progressBar.setProgress(p);
            secondChild.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            if (translate!=null){
                translate.cancel();
            }
            animView.startAnimation(translate);
        }else {
            progressBar.setProgressDrawable(normalDrawable);
            progressBar.setProgress(p);
            // Each call posts another runnable. Every run reads the latest progress field, so
            // rapid calls all end at the newest width.
            postDelayed(runnable,500);
        }
    }

    public void setProgressMax(int max){
        progressBar.setMax(max);
    }

}
