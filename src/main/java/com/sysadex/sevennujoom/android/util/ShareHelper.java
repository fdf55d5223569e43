package com.sysadex.sevennujoom.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Shares through the system share sheet.
 */
public class ShareHelper {

    private static void send(Context context, String title, Intent intent) {
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Logger.error(Logger.TAG_SHARE, "no app to share with");
        }
    }

    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        send(context, title, intent);
    }

    public static void shareLink(Context context, String title, String text, String link) {
        shareText(context, title, TextUtils.isEmpty(text) ? link : text + " " + link);
    }

    /** Shares a picture given by its address, as text with the address. */
    public static void shareImage(Context context, String title, String text, String picUrl) {
        shareLink(context, title, text, picUrl);
    }

    /** Shares the picture saved at path with text; type tells which kind of card it is. */
    public static void shareImage(Context context, String text, int type, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        send(context, text, intent);
    }
}
