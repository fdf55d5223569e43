/*
 * Shows device photos in a three-column grid and lets the user select up to five of them.
 * queryPhotos reads image paths from the media store, newest first. The caller hands that list to
 * setPhotos, which replaces the data and redraws. Each checkbox tap updates both the photo's
 * selected flag and the selectedPhotos list that getSelectedPhotos exposes, then recolours the
 * count view. Tapping the picture itself opens it full size.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.ShowBigImageActivity;
import com.sysadex.sevennujoom.android.bean.PhotoInfo;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends RecyclerView.Adapter<PhotoPickerAdapter.PhotoViewHolder> {

    private List<PhotoInfo> photos = new ArrayList<>();
    /**
     * Kept in step with each PhotoInfo's selected flag by the checkbox listener, and never grows
     * past five photos.
     */
    private List<PhotoInfo> selectedPhotos = new ArrayList<>();

    private Context context;
    private FrameLayout.LayoutParams itemLayoutParams;
    private TextView countView;

    public PhotoPickerAdapter(Context context, TextView countView) {
        this.countView = countView;
        this.context = context;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Each cell is a square one third of the screen width; a 1080 px wide screen gives 360 x
        // 360 px cells.
        itemLayoutParams = new FrameLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
    }

    /**
     * Returns the live list, not a copy, so any change the caller makes also changes the adapter's
     * selection.
     */
    public List<PhotoInfo> getSelectedPhotos() {
        return selectedPhotos;
    }

    public void setPhotos(List<PhotoInfo> photos) {
        // The list is kept as given and read by getItemCount and bindPhoto, so it must not be
        // null.
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createPhotoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        bindPhoto(holder, position);
    }

    public PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
        PhotoViewHolder viewHolder = new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photos, parent, false));
        // Applies the one-third-width square size worked out in the constructor to every new cell.
        viewHolder.photoView.setLayoutParams(itemLayoutParams);
        return viewHolder;
    }

    public void bindPhoto(final PhotoViewHolder holder, int position) {
        final PhotoInfo photo = photos.get(position);
        ImageUtils.loadUrl(holder.photoView, photo.getPhotoPath());
        ImageUtils.loadUrlNoListener(holder.photoView, photo.getPhotoPath());

        // The checkbox state comes from the photo rather than the view, so a recycled holder shows
        // the right state.
        if (photo.isSelected()) {
            holder.selectBox.setChecked(true);
        } else {
            holder.selectBox.setChecked(false);
        }
        // A new listener is set on each bind so that a recycled checkbox acts on the photo now in
        // its cell.
        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (photo.isSelected()) {
                    photo.setSelected(false);
                    selectedPhotos.remove(photo);
                } else {
                    // at most five photos can be selected
                    if (selectedPhotos.size() == 5) {
                        // A CheckBox flips itself before this listener runs, so redrawing the list
                        // puts the sixth box back to unchecked. The photo stays out of
                        // selectedPhotos and updateSelectionText is skipped.
                        notifyDataSetChanged();
                        showLimitDialog();
                        photo.setSelected(false);
                        return;
                    } else {
                        selectedPhotos.add(photo);
                        photo.setSelected(true);
                    }
                }
                updateSelectionText();
            }
        });
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(context, ShowBigImageActivity.class);
                // If the file no longer exists, the screen is still opened, just without the "uri"
                // extra.
                File f = new File(photo.getPhotoPath());
                if (f.exists()) {
                    intent.putExtra("uri", Uri.fromFile(f));
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Uses the selection colour when at least one photo is chosen and the plain profile colour
     * when none are.
     */
    void updateSelectionText() {
        if (selectedPhotos.size() > 0) {
            countView.setTextColor(
                    context.getResources().getColor(R.color.nav_select_text));
        } else {
            countView.setTextColor(
                    context.getResources().getColor(R.color.profile_txt));
        }
    }

    /**
     * Shows the limit message with an empty title, and a Handler on the calling thread closes it
     * by itself after 3000 ms.
     */
    public void showLimitDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("")
                .setMessage(R.string.select_chose_phote).create();
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 3000L);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView photoView;
        public CheckBox selectBox;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            selectBox = (CheckBox) itemView.findViewById(R.id.cb_select);
        }
    }

    public ArrayList<PhotoInfo> queryPhotos(Context context) {

        // The pick intent is built only to carry the external images content URI, which is then
        // queried directly.
        Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri uri = it.getData();

        ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();

        // Column order matters: index 0 is _ID and index 1 is DATA, and both are read by position
        // below.
        String[] projection = new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cur = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");

        // A null cursor gives an empty list. Otherwise the cursor is closed in finally, even if a
        // read throws.
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    PhotoInfo photo = new PhotoInfo();
                    photo.setDbId(cur.getString(0));
                    String path = cur.getString(1);
                    photo.setPhotoPath(path);
                    photo.setSelected(false);
                    // Rows with no path, or whose path contains "fission", are left out of the
                    // result.
                    if (path != null && !path.contains("fission")) {
                        photoList.add(photo);
                    }

                }
            } finally {
                cur.close();
            }
        }
        return photoList;
    }
}
