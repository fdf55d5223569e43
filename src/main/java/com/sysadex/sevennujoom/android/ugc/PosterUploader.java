/*
 * Sends a local image file to the server as a Base64 string through ApiRequests.posterUpload and
 * reports the resulting poster URL, or a failure, through a small callback interface. The file is
 * read and encoded on the calling thread before the request is executed.
 */
package com.sysadex.sevennujoom.android.ugc;

import android.util.Base64;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.bean.FissionDataStrBean;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PosterUploader {
    /**
     * Reads the whole file into memory, Base64-encodes it and uploads it under the name poster.jpg
     * whatever its format. Only code 0 yields the URL. Other codes and request failures call
     * onError. An IOException while reading is printed and also calls onError.
     */
    public void uploadPoster(String path, final UploadCallback callback) {
        File file = new File(path);
        if (file != null) {
            try {
                FileInputStream inputFile = new FileInputStream(file);
                // The buffer size comes from available(), and a single read call fills it before
                // the bytes are encoded.
                byte[] buffer = new byte[inputFile.available()];
                inputFile.read(buffer);
                inputFile.close();
                String base64Info = Base64.encodeToString(buffer, Base64.DEFAULT);
                ApiRequests.posterUpload(MyApplication.getLoginInfo(1),
                        "poster.jpg", base64Info).execute(new BeanCallback<FissionDataStrBean>(FissionDataStrBean.class) {
                    @Override
                    protected void onSuccess(FissionDataStrBean bean) {
                        int code = bean.code;
                        // dataInfo carries the URL; it is read even when code is non-zero but only
                        // passed on for code 0.
                        String posterUrl = bean.dataInfo;
                        if (code == 0) {
                            callback.onSuccess(posterUrl);
                        } else {
                            callback.onError();
                        }
                    }

                    @Override
                    protected void onError() {
                        callback.onError();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                callback.onError();
            }
        }
    }

    public interface UploadCallback {
        void onSuccess(String posterUrl);

        void onError();
    }
}
