/*
 * Stacks an avatar image, a headgear frame and a VIP badge in a FrameLayout, with an optional card
 * background behind them, and sizes them against each other. Each public dynamic or still entry
 * first adjusts the layout through setHeadgearUi or setNoHeadgearUi. It then loads the headgear as
 * an animated SVGA (dynamic) or a static picture (still). Finally it loads the avatar through one
 * of the ImageUtils paths. A headgear id of 0 hides the headgear. The first sizing pass records
 * the avatar size from this view's layout params and grows the view to 1.3 times that size. A
 * positive headgearWidth marks that this has already happened. setNeedCardBg(true) must come
 * before any sizing that uses the card, because it creates cardBgView.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.util.ImageLoader;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.shop.utils.HeadgearUtil;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 头像+头饰+vip标识+卡片背景
 */
public class HeadgearAvatarView extends FrameLayout {

    /**
     * Null until setNeedCardBg(true) is called; every use behind needCardBg relies on that call.
     */
    private ImageView cardBgView;
    private SVGAImageView headgearView;
    private SimpleDraweeView avatarView;
    private ImageView vipTypeView;
    /**
     * Size of the enlarged headgear box in pixels; a value above 0 tells the sizing methods that
     * the enlarged layout is already in place.
     */
    private int headgearHeight;
    private int headgearWidth;
    /**
     * Avatar size captured once from the view's layout params, so later sizing passes scale from
     * this stored size and not from the already enlarged one.
     */
    private int avatarHeight;
    private int avatarWidth;
    /**
     * Badge size in dp, 0 until setVip runs; the sizing methods use it to reposition the badge
     * after a resize.
     */
    private int vipSize;
    private boolean needCardBg = false;

    public HeadgearAvatarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HeadgearAvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeadgearAvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Child order decides drawing order: the avatar is under the headgear, and the badge is on
     * top.
     */
    private void initView(Context context) {
        avatarView = new SimpleDraweeView(context);
        headgearView = new SVGAImageView(context);
        vipTypeView = new ImageView(context);
        addView(avatarView);
        addView(headgearView);
        addView(vipTypeView);
    }

    public void setNeedCardBg(boolean needCardBg) {
        this.needCardBg = needCardBg;
        if (needCardBg) {
            if (cardBgView == null) {
                cardBgView = new ImageView(getContext());
                cardBgView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Index 0 puts the card behind the avatar, headgear and badge.
                addView(cardBgView, 0);
            }
            cardBgView.setVisibility(VISIBLE);
        } else {
            if (cardBgView != null) {
                // Clears the card image on hide; INVISIBLE still keeps the card in the
                // FrameLayout's measuring.
                cardBgView.setImageResource(0);
                cardBgView.setVisibility(INVISIBLE);
            }
        }
    }

    public void dynamic(String avatarUrl, int headgearId) {
        setHeadgearUi();
        setHeadgearGif(headgearId);
        setAvatar(avatarUrl);
    }

    public void dynamic(int avatarId, int headgearId) {
        setHeadgearUi();
        setHeadgearGif(headgearId);
        setAvatar(avatarId);
    }

    public void dynamicAd(String viewUrl, int headgearId, int viewDefaultId) {
        setHeadgearUi();
        setHeadgearGif(headgearId);
        setAvatar(viewUrl, viewDefaultId);
    }

    /**
     * The background resource is shown behind the avatar only when there is no headgear. Otherwise
     * it is cleared to 0, so a reused view does not keep an earlier background.
     */
    public void dynamicBg(String avatarUrl, int headgearId, int bgId) {
        setHeadgearUi();
        if (headgearId == 0) {
            avatarView.setBackgroundResource(bgId);
        } else {
            avatarView.setBackgroundResource(0);
        }
        setHeadgearGif(headgearId);
        setAvatar(avatarUrl);
    }

    public void dynamicBgAd(String viewUrl, int headgearId, int bgId, int viewDefaultId) {
        setHeadgearUi();
        if (headgearId == 0) {
            avatarView.setBackgroundResource(bgId);
        } else {
            avatarView.setBackgroundResource(0);
        }
        setHeadgearGif(headgearId);
        setAvatar(viewUrl, viewDefaultId);
    }

    public void dynamicUI(String avatarUrl, int headgearId, int userId) {
        setHeadgearUi();
        setHeadgearGif(headgearId);
        setAvatarUserId(avatarUrl, userId);
    }

    /**
     * Unlike dynamicUI, a headgear id of 0 shrinks the view back to avatar size instead of keeping
     * the enlarged box with an invisible headgear.
     */
    public void dynamicUISize(String avatarUrl, int headgearId, int userId) {
        if (headgearId == 0) {
            setNoHeadgearUi();
        } else {
            setHeadgearUi();
            setHeadgearGif(headgearId);
        }
        setAvatarUserId(avatarUrl, userId);
    }

    public void dynamicBo(String avatarUrl, int headgearId, Object userId, int width, int color) {
        setHeadgearUi();
        setHeadgearGif(headgearId);
        setAvatarBorder(avatarUrl, userId, width, color);
    }

    public void still(String avatarUrl, int headgearId) {
        setHeadgearUi();
        setHeadgearStatic(headgearId);
        setAvatar(avatarUrl);
    }

    public void still(int avatarId, int headgearId) {
        setHeadgearUi();
        setHeadgearStatic(headgearId);
        setAvatar(avatarId);
    }

    public void stillAd(String viewUrl, int headgearId, int viewDefaultId) {
        setHeadgearUi();
        setHeadgearStatic(headgearId);
        setAvatar(viewUrl, viewDefaultId);
    }

    public void stillBg(String avatarUrl, int headgearId, int bgId) {
        setHeadgearUi();
        if (headgearId == 0) {
            avatarView.setBackgroundResource(bgId);
        } else {
            avatarView.setBackgroundResource(0);
        }
        setHeadgearStatic(headgearId);
        setAvatar(avatarUrl);
    }

    public void stillBgAd(String viewUrl, int headgearId, int bgId, int viewDefaultId) {
        setHeadgearUi();
        if (headgearId == 0) {
            avatarView.setBackgroundResource(bgId);
        } else {
            avatarView.setBackgroundResource(0);
        }
        setHeadgearStatic(headgearId);
        setAvatar(viewUrl, viewDefaultId);
    }

    public void stillBgUI(String avatarUrl, int headgearId, int bgId, int userId) {
        setHeadgearUi();
        if (headgearId == 0) {
            avatarView.setBackgroundResource(bgId);
        } else {
            avatarView.setBackgroundResource(0);
        }
        setHeadgearStatic(headgearId);
        setAvatarUserId(avatarUrl, userId);
    }

    public void stillUI(String avatarUrl, int headgearId, int userId) {
        setHeadgearUi();
        setHeadgearStatic(headgearId);
        setAvatarUserId(avatarUrl, userId);
    }

    public void stillBo(String avatarUrl, int headgearId, Object userId, int width, int color) {
        setHeadgearUi();
        setHeadgearStatic(headgearId);
        setAvatarBorder(avatarUrl, userId, width, color);
    }

    /**
     * Skips setGifAvatar and always uses loadUrlOrGif; this call differs from stillGift only in
     * the boolean it passes.
     */
    public void dynamicGift(String viewUrl, int headgearId) {
        setHeadgearUi();
        setHeadgearGif(headgearId);
        ImageUtils.loadUrlOrGif(avatarView, ApiConstants.resolveUrl(viewUrl), true);
    }



    public void stillGift(String viewUrl, int headgearId) {
        setHeadgearUi();
        setHeadgearStatic(headgearId);
        ImageUtils.loadUrlOrGif(avatarView, ApiConstants.resolveUrl(viewUrl), false);
    }

    public void stillNormalAd(String viewUrl, int headgearId, int viewDefaultId) {
        setHeadgearUi();
        setHeadgearStatic(headgearId);
        ImageUtils.loadUrlWithPlaceholder(avatarView, ApiConstants.resolveUrl(viewUrl), viewDefaultId);
    }

    /**
     * Static counterpart of dynamicUISize: an id of 0 shrinks to avatar size, and any other id
     * enlarges and loads the static picture.
     */
    public void stillLive(String avatarUrl, int headgearId, int userId) {
        if (headgearId == 0) {
            setNoHeadgearUi();
        } else {
            setHeadgearUi();
            setHeadgearStatic(headgearId);
        }
        setAvatarUserId(avatarUrl, userId);
    }

    /**
     * Uses a default badge size of 16dp.
     */
    public void setVip(int vipType) {
        VipBadgeHelper.showVipBadge(vipType, vipTypeView);
        setVipSize(16);
    }

    public void setVip(int vipType, int size) {
        VipBadgeHelper.showVipBadge(vipType, vipTypeView);
        setVipSize(size);
    }

    public void hideVip() {
        vipTypeView.setVisibility(INVISIBLE);
    }

    /**
     * Loads into cardBgView, which exists only after setNeedCardBg(true).
     */
    public void setCardBg(String url) {
        ImageLoader.load(getContext(), url, cardBgView , R.drawable.ic_card_bg_avatar_default);
    }

    /**
     * Once headgearWidth is set, this only recomputes the card and the outer size and returns. The
     * avatar, headgear and badge params set on the first pass stay as they are.
     */
    private void setHeadgearUi() {
        if (headgearWidth > 0) {
            if (needCardBg) {
                ViewGroup.LayoutParams selfParams = getLayoutParams();
                FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                    headgearWidth + ScreenUtils.dpToPx(4.0F),
                    headgearHeight + ScreenUtils.dpToPx(4.0F));
                // With a card, the view and the card both add 4dp on each axis around the headgear
                // box.
                selfParams.width = headgearWidth + ScreenUtils.dpToPx(4.0F);
                selfParams.height = headgearHeight + ScreenUtils.dpToPx(4.0F);
                cardBgView.setLayoutParams(cardParams);
                setLayoutParams(selfParams);
            }
            return;
        }

        // First pass. With no layout params yet, WRAP_CONTENT is used, and that value is then
        // copied into the avatar size.
        ViewGroup.LayoutParams selfParams = getLayoutParams();
        if (selfParams == null) {
            selfParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Captured only once, so calling this again after setNoHeadgearUi does not compound the
        // 1.3 scaling.
        if (avatarWidth <= 0) {
            avatarWidth = selfParams.width;
            avatarHeight = selfParams.height;
        }
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(avatarWidth, avatarHeight);
        avatarParams.gravity = Gravity.CENTER;

        FrameLayout.LayoutParams headgearParams;
        // Both the headgear box and the view grow to 1.3 times the avatar. For example, a 60x60px
        // avatar gives a 78x78px box, and with a card the view becomes 78px plus 4dp.
        headgearWidth = selfParams.width = (int) (avatarWidth * 1.3f);
        headgearHeight = selfParams.height = (int) (avatarHeight * 1.3f);
        headgearParams = new FrameLayout.LayoutParams(headgearWidth, headgearHeight);
        headgearParams.gravity = Gravity.CENTER;

        // Requires cardBgView, which means setNeedCardBg(true) must already have been called.
        if (needCardBg) {
            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                headgearWidth + ScreenUtils.dpToPx(4.0F),
                headgearHeight + ScreenUtils.dpToPx(4.0F));
            selfParams.width = headgearWidth + ScreenUtils.dpToPx(4.0F);
            selfParams.height = headgearHeight + ScreenUtils.dpToPx(4.0F);
            cardBgView.setLayoutParams(cardParams);
        }
        // 布局
        setLayoutParams(selfParams);

        // 用户头像
        avatarView.setLayoutParams(avatarParams);

        // 头饰部分
        headgearView.setLayoutParams(headgearParams);

        // VIP部分
        if (vipSize > 0) {
            // Moves the badge so that it uses the new headgear margins.
            setVipSize(vipSize);
        }
    }

    /**
     * There are two cases. After an enlarged layout, it hides the headgear with GONE, shrinks the
     * view back to the stored avatar size (plus 4dp with a card) and resets headgearWidth.
     * Otherwise it only centres the avatar at the captured size, and it resizes the view only when
     * a card is needed.
     */
    private void setNoHeadgearUi() {
        if (headgearWidth > 0) {
            headgearView.setVisibility(GONE);
            ViewGroup.LayoutParams selfParams = getLayoutParams();
            if (avatarWidth <= 0) {
                avatarWidth = selfParams.width;
                avatarHeight = selfParams.height;
            }
            if (needCardBg) {
                selfParams.width = avatarWidth + ScreenUtils.dpToPx(4.0F);
                selfParams.height = avatarHeight + ScreenUtils.dpToPx(4.0F);
                FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                    selfParams.width, selfParams.height);
                cardBgView.setLayoutParams(cardParams);
            } else {
                selfParams.width = avatarWidth;
                selfParams.height = avatarHeight;
            }
            setLayoutParams(selfParams);
            // The reset makes the next setHeadgearUi take its full path again. GONE is undone only
            // when setHeadgearGif or setHeadgearStatic gets a non-zero id.
            headgearWidth = headgearHeight = 0;
            if (vipSize > 0) {
                setVipSize(vipSize);
            }
        } else {
            ViewGroup.LayoutParams selfParams = getLayoutParams();
            if (avatarWidth <= 0) {
                avatarWidth = selfParams.width;
                avatarHeight = selfParams.height;
            }
            FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(avatarWidth, avatarHeight);
            avatarParams.gravity = Gravity.CENTER;
            if (needCardBg) {
                selfParams.width = avatarWidth + ScreenUtils.dpToPx(4.0F);
                selfParams.height = avatarHeight + ScreenUtils.dpToPx(4.0F);
                setLayoutParams(selfParams);
                FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(selfParams.width, selfParams.height);
                cardBgView.setLayoutParams(cardParams);
            }
            avatarView.setLayoutParams(avatarParams);
        }
    }

    /**
     * Puts the badge at the bottom right. Inside an enlarged box, the margins are half the size
     * difference, so the badge lands on the avatar's corner: a 78px box around a 60px avatar gives
     * 9px margins.
     */
    private void setVipSize(int dp) {
        vipSize = dp;
        int sizePx = ScreenUtils.dpToPx(dp);
        FrameLayout.LayoutParams vipParams = new FrameLayout.LayoutParams(sizePx, sizePx);
        vipParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        if (headgearWidth > 0) {
            vipParams.bottomMargin = (headgearHeight - avatarHeight) / 2;
            vipParams.rightMargin = (headgearWidth - avatarWidth) / 2;
        }

        vipTypeView.setLayoutParams(vipParams);
    }

    /**
     * Detects a GIF only by a ".gif" or ".GIF" ending, so a mixed-case ending like ".Gif" falls
     * through. It returns true when it did the load, so the caller skips its own loader.
     */
    private boolean setGifAvatar(String url) {
        boolean usedGifLoader = false;
        if (!TextUtils.isEmpty(url) && (url.endsWith(".gif") || url.endsWith(".GIF"))) {
            ImageUtils.loadUrlWithGifSupport(avatarView, ApiConstants.resolveUrl(url));
            usedGifLoader = true;
        }
        return usedGifLoader;
    }

    private void setAvatar(String url) {
        if (!setGifAvatar(url)) {
            ImageUtils.loadDefaultAvatar(avatarView, ApiConstants.resolveUrl(url));
        }
    }

    private void setAvatar(int avatarId) {
        ImageUtils.loadResourceLegacy(avatarView, avatarId);
    }

    private void setAvatarUserId(String url, int userId) {
        if (!setGifAvatar(url)) {
            ImageUtils.loadAvatarWithIndex(avatarView, ApiConstants.resolveUrl(url), userId);
        }
    }

    private void setAvatarBorder(String url, Object userId, int width, int color) {
        if (!setGifAvatar(url)) {
            ImageUtils.loadAvatar(avatarView, ApiConstants.resolveUrl(url), userId, width, color);
        }
    }

    private void setAvatar(String url, int viewDefaultId) {
        if (!setGifAvatar(url)) {
            ImageUtils.loadUrlOrResource(avatarView, ApiConstants.resolveUrl(url), viewDefaultId);
        }
    }

    /**
     * Animated variant: loads the headgear as SVGA, keyed by the id as a string.
     */
    private void setHeadgearGif(int headgearId) {
        if (headgearId == 0) {
            headgearView.setVisibility(INVISIBLE);
        } else {
            headgearView.setVisibility(VISIBLE);
            HeadgearUtil.INSTANCE.loadHeadgearSvgaPic(String.valueOf(headgearId), headgearView);
        }
    }

    /**
     * Static variant of setHeadgearGif, with the same 0-means-hidden rule.
     */
    private void setHeadgearStatic(int headgearId) {
        if (headgearId == 0) {
            headgearView.setVisibility(INVISIBLE);
        } else {
            headgearView.setVisibility(VISIBLE);
            HeadgearUtil.INSTANCE.loadHeadgearPic(String.valueOf(headgearId), headgearView);
        }
    }

}
