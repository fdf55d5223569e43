package com.sysadex.sevennujoom.shop.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.image.ImageUtils;

/**
 * The moving picture of a face, shown above the pressed face while the finger stays down. It
 * takes no touches, so lifting the finger still reaches the face, which closes it.
 */
public class GifDetailDialog extends PopupWindow {

    private static final int SIZE_DP = 100;

    private final SimpleDraweeView gifView;
    /** The screen the faces are on; the preview shows over its window. */
    private final View anchor;
    private final int size;
    private int x;
    private int y;

    public GifDetailDialog(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.dialog_gif_detail, null));
        size = ScreenUtils.dpToPx(SIZE_DP);
        setWidth(size);
        setHeight(size);
        setFocusable(false);
        setTouchable(false);
        gifView = (SimpleDraweeView) getContentView().findViewById(R.id.iv_gif_detail);
        anchor = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null;
    }

    /**
     * Places the preview centred above the face at (left, top) of the given size, or below it when
     * there is no room above.
     */
    public void setPosition(int left, int top, int width, int height) {
        x = Math.max(0, Math.min(left + width / 2 - size / 2, ScreenUtils.getScreenWidth() - size));
        y = top - size >= 0 ? top - size : top + height;
    }

    public void showGifUrl(String url) {
        ImageUtils.loadUrlOrGif(gifView, ApiConstants.resolveUrl(url), true);
        if (isShowing()) {
            update(x, y, size, size);
        } else if (anchor != null) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }
}
