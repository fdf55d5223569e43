/*
 * Loads photo directories on a new background thread and regroups each directory's photos into row
 * entries for the list adapter. It then hands the whole list to the callback on that same
 * background thread, so UI updates in onLoaded must be posted to the main thread.
 */
package com.sysadex.sevennujoom.android.ugc;

import com.sysadex.sevennujoom.android.bean.PhotoInfo;
import com.sysadex.sevennujoom.android.util.CameraPhotoHolder;

import java.util.ArrayList;
import java.util.List;

public class PhotoLoader {
    public void loadPhotos(final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PhotoInfo> photos = CameraPhotoHolder.getPhotoDirs();
                for (PhotoInfo photoDir : photos) {
                    // After this, each directory's photo list holds rows, not individual photos.
                    photoDir.setPhotoInfos(buildPhotoGroups(photoDir));
                }
                callback.onLoaded(photos);
            }
        }).start();
    }

    // Splits the photos of a directory into rows of three
    public static List<PhotoInfo> buildPhotoGroups(PhotoInfo photoDir) {
        List<PhotoInfo> photoGroups = new ArrayList<>();
        List groupList = CameraPhotoHolder.splitList(photoDir.getPhotoInfos(), 3);
        for (int i = 0; i < groupList.size(); i++) {
            PhotoInfo row = new PhotoInfo();
            row.setPhotoInfos((List) groupList.get(i));
            photoGroups.add(row);
        }
        return photoGroups;
    }

    public interface LoadCallback {
        void onLoaded(List<PhotoInfo> photos);
    }
}
