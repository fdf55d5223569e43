/*
 * Reads images from the device's external media store and shapes them for a photo picker grid.
 * Every query uses the same projection (id, path, display name, date added, folder name), sorted
 * newest first, and each row becomes a PhotoInfo built from columns 0, 1, 2 and 4. The folder
 * listing runs one grouped query to find folders, then a query per folder; it skips the folder
 * named "fission", and the per-folder query drops names containing ".gif". Other helpers cut lists
 * into chunks and size square grid cells from the screen width, and the last four methods delegate
 * unchanged.
 */
package com.sysadex.sevennujoom.android.util;

import static android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
import static android.provider.MediaStore.Images.Media.DATA;
import static android.provider.MediaStore.Images.Media.DATE_ADDED;
import static android.provider.MediaStore.Images.Media.DISPLAY_NAME;
import static android.provider.MediaStore.Images.Media._ID;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.sysadex.sevennujoom.android.bean.PhotoInfo;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraPhotoHolder {
    
    /**
     * Keys of the map built by getScreenSizeMap; callers must read the map with these same
     * constants.
     */
    public static String KEY_WIDTH = "width";
    public static String KEY_HEIGHT = "hight";

    /**
     * Cuts a list into consecutive chunks of chunkSize, with a shorter final chunk for any
     * remainder; e.g. 7 items with size 3 give [0,1,2], [3,4,5], [6]. It returns null for a null
     * list or a size below 1. When the list fits in one chunk, the list itself rather than a copy
     * becomes the single chunk, so an empty list yields one empty chunk.
     */
    public static <T> List<List<T>> splitIntoChunks(List<T> bigList, int chunkSize) {
        if (bigList == null || chunkSize < 1) {
            return null;
        }
        List<List<T>> lists = new ArrayList<>();
        int bigSize = bigList.size();
        if (bigSize <= chunkSize) {
            lists.add(bigList);
            return lists;
        }
        int lists_count = bigSize / chunkSize;
        int remainder = bigSize % chunkSize;
        for (int i = 0; i < lists_count; i++) {
            List<T> subList = new ArrayList<>();
            for (int j = 0; j < chunkSize; j++) {
                subList.add(bigList.get(i * chunkSize + j));
            }
            lists.add(subList);
        }
        if (remainder > 0) {
            List<T> subList = new ArrayList<T>();
            for (int i = 0; i < remainder; i++) {
                subList.add(bigList.get(lists_count * chunkSize + i));
            }
            lists.add(subList);
        }
        return lists;
    }

    /**
     * 获得系统所有图片文件
     * 
     * @return
     */
    public static ArrayList<PhotoInfo> getAllPhotos() {
        String uriStr = Intent.ACTION_PICK;
        // The intent only carries the external images URI, and getData hands it back for the
        // query.
        Intent intent = new Intent(uriStr, Media.EXTERNAL_CONTENT_URI);
        Uri uri = intent.getData();
        ArrayList<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
        String[] projection = {_ID, DATA, DISPLAY_NAME, DATE_ADDED, BUCKET_DISPLAY_NAME};
        String sortOrder = DATE_ADDED + " DESC";
        Cursor cursor = MyApplication.getInstance().getContentResolver().query(uri, projection, null, null, sortOrder);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhotoInfo pi = new PhotoInfo();
                pi.setDbId(cursor.getString(0));
                pi.setPhotoPath(cursor.getString(1));
                pi.setName(cursor.getString(2));
                pi.setDirName(cursor.getString(4));
                photoInfoList.add(pi);
            }
            cursor.close();
        }
        return photoInfoList;
    }
    
    /**
     * 获得第一张不在排除文件夹中的图片
     * 
     * @return
     */
    public static PhotoInfo getFirstPhotoOutsideExcludedDir() {
        // Never returns null: if the query yields nothing or every row is in the excluded folder,
        // the PhotoInfo comes back with no fields set.
        PhotoInfo pi = new PhotoInfo();
        String uriStr = Intent.ACTION_PICK;
        Intent intent = new Intent(uriStr, Media.EXTERNAL_CONTENT_URI);
        Uri uri = intent.getData();
        String[] projection = {_ID, DATA, DISPLAY_NAME, DATE_ADDED, BUCKET_DISPLAY_NAME};
        String sortOrder = DATE_ADDED + " DESC";
        Cursor cursor = MyApplication.getInstance().getContentResolver().query(uri, projection, null, null, sortOrder);

        if (cursor != null) {
            // Rows arrive newest first, so the first row outside "fission" is the most recently
            // added photo.
            while (cursor.moveToNext()) {
                String dir = cursor.getString(4);
                if (TextUtils.equals(dir, "fission")) {
                    continue;
                } else {
                    pi.setDbId(cursor.getString(0));
                    pi.setPhotoPath(cursor.getString(1));
                    pi.setName(cursor.getString(2));
                    pi.setDirName(dir);
                    break;
                }
            }
            cursor.close();
        }
        return pi;
    }

    /**
     * 按文件夹组织系统图片文件
     * 
     * @return
     */
    public static List<PhotoInfo> getPhotoDirectories() {
        List<PhotoInfo> photoDirInfoList = new ArrayList<>();

        String uriStr = Intent.ACTION_PICK;
        Intent intent = new Intent(uriStr, Media.EXTERNAL_CONTENT_URI);
        Uri uri = intent.getData();

        String[] projection = {_ID, DATA, DISPLAY_NAME, DATE_ADDED, BUCKET_DISPLAY_NAME};
        // With the provider wrapping the selection in parentheses, this string closes that group
        // and appends a GROUP BY on the folder name. One row therefore comes back per folder,
        // limited to rows whose date added is not '0'.
        String selection = DATE_ADDED + " !='0' ) group by (" + BUCKET_DISPLAY_NAME;
        String sortOrder = DATE_ADDED + " DESC";
        Cursor cursor = MyApplication.getInstance().getContentResolver().query(uri, projection, selection, null, sortOrder);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhotoInfo pi = new PhotoInfo();
                pi.setDbId(cursor.getString(0));
                pi.setPhotoPath(cursor.getString(1));
                pi.setName(cursor.getString(2));
                String dirName = cursor.getString(4);
                pi.setDirName(dirName);

                // 不添加排除的文件夹
                if (TextUtils.equals(dirName, "fission"))
                    continue;

                // 只添加有图片的文件夹
                if (getPhotosInDir(dirName).size() > 0) {
                    pi.setPhotoInfos(getPhotosInDir(dirName));
                    pi.setNum(pi.getPhotoInfos().size());
                    photoDirInfoList.add(pi);
                }
            }
            cursor.close();
        }

        return photoDirInfoList;
    }

    /**
     * 通过系统图片文件夹获取图片文件
     * 
     * @param dir 从系统拿到的文件夹
     * @return 一个包含文件夹里全部图片文件的集合
     */
    public static ArrayList<PhotoInfo> getPhotosInDir(String dir) {
        String uriStr = Intent.ACTION_PICK;
        Intent intent = new Intent(uriStr, Media.EXTERNAL_CONTENT_URI);
        Uri uri = intent.getData();

        ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();

        String[] projection = {_ID, DATA, DISPLAY_NAME, DATE_ADDED, BUCKET_DISPLAY_NAME};
        // The folder name is bound as an argument, so folder names containing quotes need no
        // escaping.
        String selection = BUCKET_DISPLAY_NAME + " = ? ";
        String[] selectionArgs = {dir};
        String sortOrder = DATE_ADDED + " DESC";
        Cursor cursor = MyApplication.getInstance().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhotoInfo pi = new PhotoInfo();
                pi.setDbId(cursor.getString(0));
                pi.setPhotoPath(cursor.getString(1));
                String name = cursor.getString(2);
                pi.setName(name);
                pi.setDirName(cursor.getString(4));
                // The .gif test is case-sensitive and matches anywhere in the name, so "a.GIF" is
                // kept, while rows with a null name are dropped.
                if (name != null && !name.contains(".gif"))
                    photoInfos.add(pi);
            }
            cursor.close();
        }

        return photoInfos;
    }

    public static Map<String, Integer> getScreenSizeMap() {
        Map<String, Integer> screenSize = new HashMap<>();
        int screenWidth = MyApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = MyApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        screenSize.put(CameraPhotoHolder.KEY_HEIGHT, screenHeight);
        screenSize.put(CameraPhotoHolder.KEY_WIDTH, screenWidth);
        return screenSize;
    }

    public static LinearLayout.LayoutParams getPhotoItemLayoutParams() {
        Map screenSize = CameraPhotoHolder.getScreenSizeMap();
        // Width of a square grid cell, three to a row: two 3dp gaps are subtracted from the screen
        // width and the rest is divided by three with integer division. E.g. on a 1080 px screen
        // where 3dp is 9 px, (1080 - 18) / 3 = 354.
        int photoWidth = ((Integer) screenSize.get(CameraPhotoHolder.KEY_WIDTH) - ScreenUtils.dpToPxWithContext(MyApplication.getInstance(), 3f) * 2) / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(photoWidth, photoWidth);
        // Each cell also gets a 3dp start margin.
        params.setMarginStart(ScreenUtils.dpToPxWithContext(MyApplication.getInstance(), 3f));
        return params;
    }

    public static List<PhotoInfo> getPhotoDirs() {
        return getPhotoDirectories();
    }

    public static <T> List<List<T>> splitList(List<T> bigList, int chunkSize) {
        return splitIntoChunks(bigList, chunkSize);
    }

    public static PhotoInfo getLastPhoto() {
        // Returns the newest photo outside the excluded folder, since that method reads rows
        // newest first.
        return getFirstPhotoOutsideExcludedDir();
    }

    public static LinearLayout.LayoutParams getItemLayoutParams() {
        return getPhotoItemLayoutParams();
    }
}
