/*
 * Reads video rows from the device MediaStore and turns usable ones into SvFileItem objects with
 * an "mm:ss" duration. A row counts as usable when its display name contains .mp4 or .mov in any
 * case and its duration is at least 5000 ms, probing the file with MediaPlayer when the store
 * reports 0. loadVideos returns every usable row newest first, while loadLatestVideo walks back
 * from the newest row through readVideoAt and returns the first usable one or null. formatDuration
 * is shared by both paths.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.sysadex.sevennujoom.shortvideo.bean.SvFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoFileLoader {

    public VideoFileLoader() {
    }

    public static List<SvFileItem> loadVideos(Context context) {
        List<SvFileItem> videoList = new ArrayList<>();
        // Sorted by DATE_ADDED in the default ascending order, so the list is reversed at the end
        // to put the newest video first.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Video.Media.DATE_ADDED);
        try {
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media._ID));
            String name = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            String path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.DATA));
            // Rows without a file path are dropped before any probing.
            if (path == null) {
                continue;
            }
            // Read as an int and widened to long; rows that report 0 are probed below.
            long duration = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            int height = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
            int width = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));

            MediaPlayer mp = null;
            // Probing opens the file to read its real length; a failure leaves 0, which the 5000
            // ms rule then rejects, and the player is released either way.
            if (duration == 0) {
                try {
                    mp = new MediaPlayer();
                    mp.setDataSource(path);
                    mp.prepare();
                    duration = mp.getDuration();
                } catch (Exception e) {
                    // duration stays 0 when the file cannot be probed
                } finally {
                    if (mp != null) {
                        mp.release();
                    }
                }
            }
            SvFileItem item = new SvFileItem(id, path, name, formatDuration(duration));
            File videoFile = new File(path);

            item.height = height;
            item.width = width;

            // Duplicates are judged by SvFileItem's equals; the file must also exist on disk and
            // the row must pass the name and length rules.
            if (!videoList.contains(item) && videoFile.exists()) {
                if (name != null && (name.toLowerCase().contains(".mp4") || name.toLowerCase().contains(".mov"))) {
                    if (duration >= 5000) {
                        videoList.add(item);
                    }
                }
            }
        }
        } finally {
            cursor.close();
        }
        Collections.reverse(videoList);

        return videoList;
    }

    public static SvFileItem loadLatestVideo(Context context) {
        SvFileItem item = null;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Video.Media.DATE_ADDED);

        // When there are rows, readVideoAt takes over the cursor and closes it; otherwise it is
        // closed here.
        if (cursor.getCount() > 0) {

            item = readVideoAt(cursor, cursor.getCount() - 1);

        } else {
            cursor.close();
        }

        return item;
    }

    private static SvFileItem readVideoAt(Cursor cursor, int position) {
        try {
            // Walks from the given row toward row 0 and returns the first usable one; if none
            // qualifies the loop ends, the cursor is closed and null is returned.
            for (; position >= 0; position--) {
            // Any exception in one row, such as a null display name reaching toLowerCase, moves on
            // to the previous row instead of ending the search.
            try {
            cursor.moveToPosition(position);
            String id = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media._ID));
            String name = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            String path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.DATA));
            long duration = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            int height = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
            int width = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));

            MediaPlayer mp = null;
            if (duration == 0) {
                try {
                    mp = new MediaPlayer();
                    mp.setDataSource(path);
                    mp.prepare();
                    duration = mp.getDuration();
                } catch (Exception e) {
                    // duration stays 0 when the file cannot be probed
                } finally {
                    if (mp != null) {
                        mp.release();
                    }
                }
            }

            SvFileItem item = null;
            // && binds before ||, so a row is rejected when its name has neither extension, or
            // when it is shorter than 5000 ms.
            if (!name.toLowerCase().contains(".mp4") && !name.toLowerCase().contains(".mov") || duration < 5000) {
                // not a usable video, try the previous entry
                continue;
            } else {
                item = new SvFileItem(id, path, name, formatDuration(duration));

                item.height = height;
                item.width = width;
            }

            return item;
            } catch (Exception e) {
                // unreadable entry: try the previous entry
            }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    public static String formatDuration(long duration) {
        // Minutes are not wrapped at 60: 125000 ms gives "02:05", while 3725000 ms gives "62:05".
        long minutes = (duration / 1000 / 60);
        long seconds = (duration / 1000) % 60;
        String min = padTwoDigits(minutes);
        String sec = padTwoDigits(seconds);
        return min + ":" + sec;
    }

    private static String padTwoDigits(long value) {
        // Pads single digits only, so 7 becomes "07" and 12 stays "12".
        if (value < 10) {
            return "0" + value;
        }
        return "" + value;
    }

}
