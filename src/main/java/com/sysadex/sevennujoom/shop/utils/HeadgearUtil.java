/*
 * Shows a headgear item in a view, using a local file when one exists and otherwise loading from
 * the server URL while starting a resource download. Each public method first looks up the
 * Headgear by ID and does nothing when no record is found. The GIF and static loaders pass the
 * file or URL to ImageUtils. The SVGA loader parses the file or URL with SVGAParser, and when
 * parsing reports an error it falls back to loadHeadgearPic on the same view, which works because
 * SVGAImageView is an ImageView.
 */
package com.sysadex.sevennujoom.shop.utils;

import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ResourceLoader;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.shop.bean.Headgear;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public final class HeadgearUtil {

    /**
     * Single shared instance; the private constructor leaves INSTANCE as the only way in.
     */
    public static final HeadgearUtil INSTANCE = new HeadgearUtil();

    private static final String TAG = HeadgearUtil.class.getSimpleName();

    private HeadgearUtil() {
    }

    /**
     * 加载头饰动图(gif)
     *
     * @param headgearId    头饰ID
     * @param sdvHeadgear   显示头饰的SimpleDraweeView
     */
    public final void loadHeadgearGifPic(@NotNull String headgearId, @NotNull SimpleDraweeView sdvHeadgear) {
        // When the lookup finds no record, the method returns without touching the view.
        Headgear headgear = new Headgear().queryByHeadgearId(MyApplication.getInstance(), headgearId);
        if (headgear != null) {
            //--本地文件存在时加载本地文件,否则加载网络图片并下载资源--
            File headgearFile = ResourceLoader.getHeadgearGifFile(headgear);
            // A null file and a file that does not exist yet both take the network branch.
            if (headgearFile != null && headgearFile.exists()) {
                Logger.debug(TAG, "-------loadHeadgearGifPic-------file:" + headgearFile.getAbsolutePath());
                ImageUtils.loadFileAsBitmapOrGif(sdvHeadgear, headgearFile, true);

            } else {
                // The stored GIF path is turned into a full URL by ApiConstants.resolveUrl before
                // it is loaded.
                String urlGifPic = ApiConstants.resolveUrl(headgear.getGifPic());
                Logger.debug(TAG, "-------loadHeadgearGifPic-------url:" + urlGifPic);
                // 显示头像框
                ImageUtils.loadUrlOrGif(sdvHeadgear, urlGifPic, true);
                // The download is started only after the view has been given the URL to display.
                ResourceLoader.downloadHeadgearRes(headgear);
            }
        }
    }


    /**
     * 加载头饰动画(svga),解析失败时改为加载静态图片
     *
     * @param headgearId    头饰ID
     * @param svgaHeadgear  显示头饰的SVGAImageView
     */
    public final void loadHeadgearSvgaPic(@NotNull final String headgearId, @NotNull final SVGAImageView svgaHeadgear) {
        Headgear headgear = new Headgear().queryByHeadgearId(MyApplication.getInstance(), headgearId);
        if (headgear != null) {
            //--本地文件存在时解析本地文件,否则解析网络地址并下载资源--
            File headgearFile = ResourceLoader.getHeadgearGifFile(headgear);
            if (headgearFile != null && headgearFile.exists()) {
                Logger.debug(TAG, "-------loadHeadgearSVGAPic-------file:" + headgearFile.getAbsolutePath());

                try {
                    FileInputStream inputStream = new FileInputStream(headgearFile);
                    // headgearId is passed as the parser's cache key for this stream.
                    new SVGAParser(svgaHeadgear.getContext()).parse(inputStream, headgearId, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                            // On success the parsed animation is wrapped in a drawable, set on the
                            // view and started at once.
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            svgaHeadgear.setImageDrawable(drawable);
                            svgaHeadgear.startAnimation();
                        }

                        @Override
                        public void onError() {
                            // A parse error drops back to the static picture, which does its own
                            // lookup and may start its own download.
                            loadHeadgearPic(headgearId, svgaHeadgear);
                        }
                    });

                } catch (Exception e) {
                    // Exceptions from opening the file or starting the parse are only logged;
                    // unlike a parse error, they do not fall back to the static picture, so the
                    // view keeps what it had.
                    Logger.info(TAG, "-------loadHeadgearSVGAPic-------file error:" + e.getMessage());
                }
            } else {
                try {
                    String urlGifPic = ApiConstants.resolveUrl(headgear.getGifPic());
                    Logger.debug(TAG, "-------loadHeadgearSVGAPic-------url:" + urlGifPic);

                    // new URL throws for a malformed address, and that lands in the catch below.
                    new SVGAParser(svgaHeadgear.getContext()).parse(new URL(urlGifPic), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            svgaHeadgear.setImageDrawable(drawable);
                            svgaHeadgear.startAnimation();
                        }

                        @Override
                        public void onError() {
                            loadHeadgearPic(headgearId, svgaHeadgear);
                        }
                    });

                } catch (Exception e) {
                    Logger.info(TAG, "-------loadHeadgearSVGAPic-------url error:" + e.getMessage());
                }

                // This sits outside the try, so the download starts whether or not the URL could
                // be parsed.
                ResourceLoader.downloadHeadgearRes(headgear);
            }
        }

    }


    /**
     * 加载头饰静态图片
     *
     * @param headgearId    头饰ID
     * @param imageView     显示头饰的ImageView
     */
    public final void loadHeadgearPic(@NotNull String headgearId, @NotNull ImageView imageView) {
        Headgear headgear = new Headgear().queryByHeadgearId(MyApplication.getInstance(), headgearId);
        if (headgear != null) {
            //--本地文件存在时加载本地文件,否则加载网络图片并下载资源--
            File headgearFile = ResourceLoader.getHeadgearPicFile(headgear);
            if (headgearFile != null && headgearFile.exists()) {
                Logger.debug(TAG, "-------loadHeadgearPic-------file:" + headgearFile.getAbsolutePath());
                ImageUtils.loadFileToImageView(imageView, headgearFile);
            } else {
                String urlPic = ApiConstants.resolveUrl(headgear.getPic());
                Logger.debug(TAG, "-------loadHeadgearPic-------url:" + urlPic);
                ImageUtils.loadUrlToImageView(imageView, urlPic);
                // As in the other loaders, a missing local file also triggers a download of the
                // headgear resources.
                ResourceLoader.downloadHeadgearRes(headgear);
            }
        }
    }

}
