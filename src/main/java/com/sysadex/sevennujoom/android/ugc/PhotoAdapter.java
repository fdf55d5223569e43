/*
 * Feeds a RecyclerView in one of two modes fixed at construction. In directory mode each item is a
 * folder PhotoInfo shown with a cover, name and count, and a tap calls PhotoDirsActivity.openDir.
 * Otherwise each item is a row PhotoInfo whose nested list holds up to three photos, as built by
 * PhotoLoader.buildPhotoGroups, and a tap on an image calls PhotoListActivity.openUpload with that
 * photo. The mode picks the layout in onCreateViewHolder and which holder fields are looked up, so
 * only the matching fields are non-null.
 */
package com.sysadex.sevennujoom.android.ugc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.bean.PhotoInfo;
import com.sysadex.sevennujoom.android.util.CameraPhotoHolder;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private BaseActivity activity;
    /**
     * Replaced wholesale by the constructor and setPhotos; the adapter keeps the caller's list
     * reference rather than a copy.
     */
    private List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
    private Context context;
    /**
     * Only set when not in directory mode; applied to the second and third image of each row.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    private boolean dirMode;

    public PhotoAdapter(Context context, BaseActivity activity, List<PhotoInfo> photoList, boolean dirMode) {
        this.context = context;
        this.activity = activity;
        this.photoList = photoList;
        this.dirMode = dirMode;
        if (!dirMode) {
            itemLayoutParams = CameraPhotoHolder.getItemLayoutParams();
        }
    }

    /**
     * Swaps the list reference and redraws every item, with no diffing.
     */
    public void setPhotos(List<PhotoInfo> photos) {
        this.photoList = photos;
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (dirMode) {
            return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dir_photo, viewGroup, false));
        } else {
            return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_browe_photos, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder photoViewHolder, int i) {
        // In directory mode the cover is loaded from getPhotoPath of the folder entry itself.
        final PhotoInfo photoInfo = photoList.get(i);
        if (dirMode) {
            ImageUtils.loadUrlNoListener(photoViewHolder.dirImage, photoInfo.getPhotoPath());
            photoViewHolder.dirNameText.setText(photoInfo.getDirName());
            photoViewHolder.dirNumText.setText(photoInfo.getNum()+"");
            photoViewHolder.dirLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored unless the activity is a PhotoDirsActivity.
                    if (activity instanceof PhotoDirsActivity) {
                        ((PhotoDirsActivity) activity).openDir(photoInfo);
                    }
                }
            });
        } else {
            // Slots beyond the row's size are cleared with resource 0 and a null listener, because
            // a recycled holder may still show the images and clicks of an earlier, fuller row.
            // For a last row of one photo, slots two and three become blank and untappable. A size
            // outside 1 to 3 leaves the holder untouched.
            List<PhotoInfo> rowPhotos = photoInfo.getPhotoInfos();
            switch (rowPhotos.size()) {
                case 1:
                    ImageUtils.loadUrlNoListener(photoViewHolder.photoImage1, rowPhotos.get(0).getPhotoPath());
                    photoViewHolder.photoImage2.setImageResource(0);
                    photoViewHolder.photoImage2.setOnClickListener(null);
                    photoViewHolder.photoImage3.setOnClickListener(null);
                    photoViewHolder.photoImage3.setImageResource(0);
                    photoViewHolder.photoImage1.setOnClickListener(new PhotoClickListener(rowPhotos.get(0)));
                    break;
                case 2:
                    ImageUtils.loadUrlNoListener(photoViewHolder.photoImage1, rowPhotos.get(0).getPhotoPath());
                    ImageUtils.loadUrlNoListener(photoViewHolder.photoImage2, rowPhotos.get(1).getPhotoPath());
                    photoViewHolder.photoImage1.setOnClickListener(new PhotoClickListener(rowPhotos.get(0)));
                    photoViewHolder.photoImage2.setOnClickListener(new PhotoClickListener(rowPhotos.get(1)));
                    photoViewHolder.photoImage3.setImageResource(0);
                    photoViewHolder.photoImage3.setOnClickListener(null);
                    break;
                case 3:
                    ImageUtils.loadUrlNoListener(photoViewHolder.photoImage1, rowPhotos.get(0).getPhotoPath());
                    ImageUtils.loadUrlNoListener(photoViewHolder.photoImage2, rowPhotos.get(1).getPhotoPath());
                    ImageUtils.loadUrlNoListener(photoViewHolder.photoImage3, rowPhotos.get(2).getPhotoPath());
                    photoViewHolder.photoImage1.setOnClickListener(new PhotoClickListener(rowPhotos.get(0)));
                    photoViewHolder.photoImage2.setOnClickListener(new PhotoClickListener(rowPhotos.get(1)));
                    photoViewHolder.photoImage3.setOnClickListener(new PhotoClickListener(rowPhotos.get(2)));
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        //目录模式时
        public LinearLayout dirLayout;
        public SimpleDraweeView dirImage;
        public TextView dirNameText;
        public TextView dirNumText;

        //相片列表模式时
        public SimpleDraweeView photoImage1;
        public SimpleDraweeView photoImage2;
        public SimpleDraweeView photoImage3;

        /**
         * Reads the outer adapter's dirMode and itemLayoutParams, which is why the holder is an
         * inner class; in directory mode the photo fields stay null and the other way round.
         */
        public PhotoViewHolder(View itemView) {
            super(itemView);
            if (dirMode) {
                dirLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_browe_photo);
                dirImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_dir);
                dirNameText = (TextView) itemView.findViewById(R.id.tv_dir_name);
                dirNumText = (TextView) itemView.findViewById(R.id.tv_dir_num);
            } else {
                photoImage1 = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo_item1);
                photoImage2 = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo_item2);
                photoImage3 = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo_item3);
                photoImage2.setLayoutParams(itemLayoutParams);
                photoImage3.setLayoutParams(itemLayoutParams);
            }
        }
    }

    private class PhotoClickListener implements View.OnClickListener {
        private PhotoInfo photoInfo;

        public PhotoClickListener(PhotoInfo photoInfo) {
            this.photoInfo = photoInfo;
        }

        /**
         * Does nothing when the adapter was built with an activity other than PhotoListActivity.
         */
        @Override
        public void onClick(View view) {
            //打开底部上传
            if(activity instanceof PhotoListActivity){
                ((PhotoListActivity)activity).openUpload(photoInfo);
            }
        }
    }
}
