/*
 * Parses an SVGA animation from a path and, once parsing completes, sets it on the image view and
 * starts it.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

public class SvgaLoader {
	public static void loadSvga(Context context,final SVGAImageView imageView,String path){
		// A null context skips loading. Parse errors are ignored and leave the view as it was.
		if(context==null){
			return;
		}
		SVGAParser parser = new SVGAParser(context);
		parser.parse(path, new SVGAParser.ParseCompletion() {
			@Override
			public void onComplete(@NotNull SVGAVideoEntity videoItem) {
				SVGADrawable drawable = new SVGADrawable(videoItem);
				imageView.setImageDrawable(drawable);
				imageView.startAnimation();
			}

			@Override
			public void onError() {

			}
		});
	}
}
