/*
 * Plays a guild animation in one of two modes chosen at construction. With showDialogAnim set, it
 * loops the greeting SVGA animation with no end. Otherwise it chains steps through completion
 * callbacks: the background fades in, the text SVGA plays once, the badge container pops in with a
 * scale overshoot, and then it flies off while shrinking and fading. After that, the listener's
 * onLoaded is called and the background is hidden half a second later. namedContainer and
 * unionBadge are looked up only in the second mode, so the chained methods depend on that branch
 * having run.
 */
package com.sysadex.sevennujoom.union;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.affinity.PlugView;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

public class UnionAnimDialog extends PlugView
{
    private SVGAImageView svgaUnion; // 公会打招呼动画
    private SVGAImageView svgaNamed; // 字动画
    private FrameLayout namedContainer; // 徽章容器
    private SimpleDraweeView unionBadge; // 公会徽章
    /**
     * True selects the looping greeting mode, and false selects the one-shot badge sequence.
     */
    private boolean showDialogAnim;
    private String badgeUrl;
    private View animBg;

    private LiveUnionHelper.UnionLoadListener animListener; // 动画播放完成回调

    public UnionAnimDialog(boolean showDialogAnim, String badgeUrl, LiveUnionHelper.UnionLoadListener animListener)
    {
        this.showDialogAnim = showDialogAnim;
        // The badge URL is resolved here, and resolveUrl is applied again when the image is
        // loaded.
        this.badgeUrl = ApiConstants.resolveUrl(badgeUrl);
        this.animListener = animListener;
    }

    @Override
    protected int getLayoutId2()
    {
        return R.layout.layout_live_union_anim;
    }

    @Override
    protected void initViews(View rootView)
    {
        svgaUnion = findView(R.id.svg_union_dialog);
        svgaNamed = findView(R.id.svg_union_named);
        animBg = findView(R.id.v_anim_bg);
        // The background starts hidden. Only the badge sequence shows it, when its fade-in starts.
        animBg.setVisibility(View.GONE);
        if (showDialogAnim)
        {
            svgaUnion.setVisibility(View.VISIBLE);
            svgaNamed.setVisibility(View.GONE);
            // Integer.MAX_VALUE loops keep the greeting playing for as long as the view lives.
            // Nothing in this mode calls animListener.
            svgaUnion.setLoops(Integer.MAX_VALUE);
            svgaUnion.startAnimation();
        }
        else
        {
            namedContainer = findView(R.id.fl_union_named);
            // The container stays hidden until the text animation finishes and playScaleAnimation
            // reveals it.
            namedContainer.setVisibility(View.GONE);
            unionBadge = findView(R.id.iv_live_anim_union);
            ImageLoader.load(ApiConstants.resolveUrl(badgeUrl), unionBadge, R.drawable.ic_guild_badge_bg, R.drawable.ic_guild_badge_bg);

            svgaUnion.setVisibility(View.GONE);
            svgaNamed.setVisibility(View.VISIBLE);
            svgaNamed.setLoops(1); // 循环播放次数
            playNamedAnimation();
        }
    }

    private void playNamedAnimation()
    {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        // The 280 ms fade runs on animBg, and its end is what starts the text SVGA.
        set.setDuration(280);
        set.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                animBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Only onFinished does anything here. With one loop set in initViews, it fires
                // once, after the single play.
                svgaNamed.startAnimation();
                svgaNamed.setCallback(new SVGACallback()
                {
                    @Override
                    public void onPause()
                    {

                    }

                    @Override
                    public void onFinished()
                    {
                        // 字动画播放完后，播放先放大再缩小的动画
                        playScaleAnimation();
                    }

                    @Override
                    public void onRepeat()
                    {

                    }

                    @Override
                    public void onStep(int i, double v)
                    {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        animBg.startAnimation(set);
    }

    // 放大到1.5倍再恢复原大小，同时淡入
    private void playScaleAnimation()
    {
        namedContainer.setVisibility(View.VISIBLE);
        // Keyframes 0, 1.5 and 1 are spread over 1000 ms, so the badge grows to 1.5 times its size
        // in about the first half and settles back to normal size in the second.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.5f, 1.0f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.5f, 1.0f);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1.0f);
        ObjectAnimator alp = ObjectAnimator.ofPropertyValuesHolder(namedContainer, scaleXHolder, scaleYHolder, alphaHolder);
        alp.setDuration(1000); // 动画持续时间
        alp.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // 动画播放完毕后，播放退场动画
                playExitAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });
        alp.start();
    }

    // 退场动画，缩小淡出的同时向右（RTL时向左）平移，并向上平移
    private void playExitAnimation()
    {
        // 固定的偏移值，RTL布局时方向相反
        int position = MyApplication.isRtlLayout ? -DensityUtil.dpToPx(150) : DensityUtil.dpToPx(150);
        ObjectAnimator trX = ObjectAnimator.ofFloat(namedContainer, "translationX", 0, position);
        trX.setDuration(400);
        trX.setInterpolator(new AccelerateInterpolator());

        // Rises 180 dp in 260 ms, faster than the 400 ms sideways move, so the exit path curves.
        ObjectAnimator trY = ObjectAnimator.ofFloat(namedContainer, "translationY", 0, -DensityUtil.dpToPx(180));
        trY.setDuration(260);
        trY.setInterpolator(new DecelerateInterpolator());

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
        ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(namedContainer, scaleXHolder, scaleYHolder);
        scale.setDuration(360);

        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofPropertyValuesHolder(namedContainer, alphaHolder);
        alpha.setDuration(360);
        AnimatorSet set = new AnimatorSet();
        // All four animations run together, and the set ends when the longest one, the 400 ms
        // horizontal move, finishes.
        set.play(scale).with(alpha).with(trX).with(trY);
        set.start();
        set.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // 通知动画结束，并延时隐藏背景
                if (animListener != null)
                {
                    // Reached only in the badge sequence, and this is the only completion signal
                    // the class sends.
                    animListener.onLoaded();
                }

                // The 500 ms delay keeps the background visible for a moment after the badge
                // leaves. The Handler binds to the looper of the thread delivering the animator
                // callback.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (animBg != null)
                        {
                            animBg.setVisibility(View.GONE);
                        }
                    }
                }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });
    }
}
