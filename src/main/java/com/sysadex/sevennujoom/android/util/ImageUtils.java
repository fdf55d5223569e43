/*
 * Runs the app's image flow: choose from the gallery or take a photo, crop it, and save the
 * result. A camera shot goes into a fixed photo.jpg at the root of external storage.
 * handleActivityResult picks the next step from the request code. For a camera shot it decodes the
 * file at reduced size, turns it upright from its EXIF data, saves it again and starts cropping.
 * startCrop copies the source image into the MediaStore and asks a crop activity to write into a
 * fixed crop.jpg, which getCropFilePath points to and deleteTempImages removes.
 */
package com.sysadex.sevennujoom.android.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

    /**
     * Request codes for startActivityForResult; handleActivityResult acts on the pick and capture
     * codes, while the crop result comes back to the caller's own onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = 324;
    public final static int REQUEST_CAPTURE_IMAGE = 315;
    public final static int REQUEST_CROP_IMAGE = 333;

    /**
     * The leading slash is needed because these names are appended directly to the external
     * storage directory's absolute path.
     */
    private final static String photoFileName = "/photo.jpg";
    private final static String cropFileName = "/crop.jpg";

    public static void pickImageFromGallery(Activity activity) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
    }

    @SuppressWarnings({"ResultOfMethodCallIgnored", "IOResourceOpenedButNotSafelyClosed"})
    public static void captureImage(Activity activity) {

        // Only with mounted storage is a fixed output file handed to the camera; otherwise the
        // camera app decides where the picture goes.
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File output = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + photoFileName);
                // Both branches leave a fresh empty file, so an earlier capture never survives
                // into the new one.
                if (!output.exists()) {
                    output.createNewFile();
                } else {
                    output.delete();
                    output.createNewFile();
                }
                // Above Marshmallow the file is shared through a FileProvider whose authority is
                // the package name plus ".provider", which must match a provider the app declares;
                // older versions get a plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(activity,
                                    activity.getApplicationContext().getPackageName() + ".provider",
                                    output));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
                }
                intent.putExtra("return-data", true);
                activity.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            activity.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        }
    }

    /**
     * Returns null when the intent is null, when it carries an "img_uri" extra, or when it has no
     * "data" bitmap; otherwise writes jdkphoto.jpg and returns that path without checking whether
     * the write worked.
     */
    public static String saveBitmapFromIntentExtras(Context context, Intent intent) {

        String filepath = null;

        if (intent != null) {

            Uri imageUri = intent.getParcelableExtra("img_uri");

            if (imageUri == null) {
                Bundle extras = intent.getExtras();

                Bitmap profileImg = null;
                if (extras != null) {
                    profileImg = extras.getParcelable("data");
                }

                if (profileImg != null) {
                    filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jdkphoto.jpg";
                    saveBitmapToFile(profileImg, filepath, context);
                }
            }

        }

        return filepath;
    }


    /**
     * Returns "" when there is no "data" bitmap; otherwise it writes crop.jpg and returns its path
     * even if the write failed.
     */
    public static String saveCroppedBitmap(Intent data) {
        String filepath = "";

        if (data != null && data.getParcelableExtra("data") != null) {
            Bitmap bmp = data.getParcelableExtra("data");
            if (bmp == null) {
                return "";
            }

            String save_path = Environment.getExternalStorageDirectory().getAbsolutePath() + cropFileName;

            File save_dir = new File(save_path);

            if (save_dir != null && save_dir.exists()) {
                save_dir.delete();
            }


            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(save_dir);
                if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The bitmap is recycled in every case, so a caller cannot use the extra's bitmap
                // after this call.
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            filepath = save_path;
        }

        return filepath;
    }

    /**
     * Same path that createCropFile prepares and hands to the crop activity as its output.
     */
    public static String getCropFilePath() {

        return Environment.getExternalStorageDirectory().getAbsolutePath() + cropFileName;
    }

    /**
     * Removes both fixed files; a file that does not exist is skipped.
     */
    public static void deleteTempImages() {
        String save_path = Environment.getExternalStorageDirectory().getAbsolutePath() + cropFileName;

        File save_dir = new File(save_path);

        if (save_dir != null && save_dir.exists()) {
            save_dir.delete();

        }
        String save_crop_path = Environment.getExternalStorageDirectory().getAbsolutePath() + photoFileName;

        File save_crop_dir = new File(save_crop_path);

        if (save_crop_dir != null && save_crop_dir.exists()) {
            save_crop_dir.delete();

        }
    }

    /**
     * For a pick, the chosen URI goes straight to cropping and a null intent is ignored; for a
     * capture, photo.jpg is first shrunk and rotated.
     */
    public static void handleActivityResult(Activity activity, Intent data, int requestCode) {
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data != null) {
                startCrop(activity, data.getData());
            }
        } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
            boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (hasSDCard) {
                try {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + photoFileName;
                    File f = new File(path);
                    // The file is looked up in, or added to, the MediaStore so that it can be read
                    // through the content resolver.
                    Uri uri = getMediaStoreUri(activity, f);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;// 为true时decodeStream()获得图片宽高后，返回的Bitman一直为null
                    InputStream boundsIn = activity.getContentResolver().openInputStream(uri);
                    BitmapFactory.decodeStream(boundsIn, null, options);
                    boundsIn.close();
                    // The sample size is fixed at 4 whatever the bounds pass measured, so a
                    // 4000x3000 photo decodes to about 1000x750.
                    options.inSampleSize = 4;
                    options.inJustDecodeBounds = false;
                    // A second stream is opened because the bounds pass has already consumed the
                    // first one.
                    InputStream bitmapIn = activity.getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(bitmapIn, null, options);
                    bitmapIn.close();
                    if (bitmap == null) {
                        return;
                    }
                    // EXIF is read from the file path, because the decoded bitmap carries no
                    // orientation.
                    int degree = readImageRotation(path);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // If saving the rotated bitmap yields a path, cropping uses that file;
                    // otherwise it falls back to the MediaStore URI of the unrotated photo.
                    String uriStr = ResourceLoader.saveBitmap(rotaBitmap);
                    if (!(bitmap == null)) {
                        bitmap.recycle();
                    }
                    if (!(rotaBitmap == null)) {
                        rotaBitmap.recycle();
                    }
                    if (!TextUtils.isEmpty(uriStr)) {
                        uri = Uri.fromFile(new File(uriStr));
                    }
                    // Grants read and write on the URI to the app's own package before it goes to
                    // the crop step.
                    activity.grantUriPermission(activity.getApplicationContext().getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startCrop(activity, uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                startCrop(activity, data.getData());
            }
        }
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree 旋转的角度
     */
    public static int readImageRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.e("jxf", "orientation" + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Does nothing if the image cannot be copied into the MediaStore, because then
     * insertBitmapIntoMediaStore returns null.
     */
    private static void startCrop(Activity activity, Uri source_uri) {
        if (source_uri == null) {
            System.out.println("\u88c1\u526a\u56fe\u7247\u65f6uri\u4e3anull...");
            return;
        }
        Uri file_undo_uri = insertBitmapIntoMediaStore(activity, source_uri);
        if (file_undo_uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(file_undo_uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            // A 1:1 aspect is requested with outputY 667 and no outputX; "scale" lets the crop
            // activity enlarge small images to that size.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputY", 667);
            intent.putExtra("scale", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // With return-data false the result is not in the extras; it is written to the
            // EXTRA_OUTPUT file, which createCropFile has just emptied.
            intent.putExtra("return-data", false);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createCropFile()));
            activity.startActivityForResult(intent, REQUEST_CROP_IMAGE);
        }
    }

    public static Uri getMediaStoreUri(Context context, File f) {
        Uri uri = null;
        Uri uri_media_store = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String file_path = f.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(uri_media_store, new String[]{MediaStore.Images.Media._ID,},
                MediaStore.Images.Media.DATA + "=? ", new String[]{file_path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (f.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file_path);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return uri;

    }

    /**
     * Deletes any old crop.jpg and creates an empty one; if creation fails, the error is only
     * logged and the File is still returned.
     */
    public static File createCropFile() {
        String save_path = Environment.getExternalStorageDirectory().getAbsolutePath() + cropFileName;

        File save_dir = new File(save_path);

        if (save_dir != null && save_dir.exists()) {
            save_dir.delete();

        }

        try {
            save_dir.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return save_dir;
    }

    /**
     * Writes the bitmap as a quality 100 JPEG; returns null when compress reports failure or the
     * stream throws, and the stream is always closed in the finally block.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String filepath, Context context) {

        File bmpFile = new File(filepath);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(bmpFile);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
            } else {
                return null;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bmpFile;
    }

    /**
     * 储存图片到SD卡/fission/；文件夹不存在时创建
     *
     * @param bitmap   需要存储的图片
     * @param fileName 图片文件名
     * @return 图片全路径，bitmap为空时返回空字符串
     */
    public static String saveBitmapToAppDir(Bitmap bitmap, String fileName) {
        // Only one directory level is created with mkdir; the returned path is the file's path
        // whether or not compressAndWrite managed to write it.
        String path = "";
        if (bitmap != null) {
            String getExternalStoragePath = getExternalStoragePath();
            String visitPath = getExternalStoragePath + "/fission/";
            File dir = new File(visitPath);
            if (!dir.exists()) {//文件夹不存在
                dir.mkdir();
            }
            File file = new File(visitPath + fileName);
            compressAndWrite(bitmap, file);
            path = file.getAbsolutePath();
        }
        return path;
    }

    /**
     * Compresses the bitmap again at quality steps of 10 until the output is at most 100 KB by
     * integer division, or quality reaches 0. For example, 300 KB at 100, 180 KB at 90 and 95 KB
     * at 80 writes the quality 80 bytes; write errors are only logged.
     */
    public static void compressAndWrite(Bitmap bitmap, File file) {
        int quality = 100;
        //压缩图片
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);

        while (bos.toByteArray().length / 1024 > 100 && quality > 0) {// 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            bos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the external storage root path when the medium is mounted.
     */
    public static String getExternalStoragePath() {
        File saveDir = null;
        try {
            // ★判断sd卡是否存在
            boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                saveDir = Environment.getExternalStorageDirectory(); // 获取根目录
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveDir.getAbsolutePath();
    }

    /**
     * Decodes the whole image at full size and stores it as a new gallery entry with an empty
     * title, returning that entry's content URI. A URI with no authority, or any exception during
     * decode or insert, gives null.
     */
    static Uri insertBitmapIntoMediaStore(Context context, Uri uri) {
        Bitmap bitmap;
        Uri thumbnailUri = null;
        if (uri.getAuthority() != null) {
            ByteArrayOutputStream bos = null;
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in);
                bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                thumbnailUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", null));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return thumbnailUri;
    }


}
