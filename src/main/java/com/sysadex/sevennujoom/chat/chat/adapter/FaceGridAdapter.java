/*
 * Binds one page of faces to grid cells, choosing a normal or custom cell layout by the tag's
 * server type. Lock icons follow the tag's server tag: tag 1 compares the current user's level
 * with each face's value, and tag 3 uses the unlocked flag. That flag is computed once in the
 * constructor from whether the current user's faceList contains the tag's faceid. Cell clicks go
 * through FaceItemClickListener to onItemClick, which hands the unlocked flag, the tag and the
 * face to the listener set by setOnFaceSelectListener.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.List;

public class FaceGridAdapter extends BaseAdapter {

	Context context;
	/**
	 * A page sublist supplied by the caller; this adapter only reads it.
	 */
	List<FaceModel> faces;
	public OnFaceSelectListener listener;

	// 当前用户是否已解锁该表情组
    private boolean unlocked = false;
    private FaceModelTag tag;

	public FaceGridAdapter(Context context, List<FaceModel> faces, FaceModelTag tag) {
		this.context = context;
		this.faces = faces;
		this.tag = tag;
        // unlocked stays false with no current user or an empty faceList. Later changes to
        // faceList are not seen until a new adapter is built.
        if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().faceList != null && MyApplication.getCurrentUser().faceList.size() > 0) {
            for (int faceId : MyApplication.getCurrentUser().faceList) {
                if (faceId == tag.getFaceid()) {
                    unlocked = true;
                    break;
                }
            }
        }
	}

	@Override
	public int getCount() {
		return faces == null ? 0 : faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        FaceModel face = faces.get(position);
        View view;
        if (tag.getServerType() == 0){
            view = getNormalView(position, convertView, parent);
        }else {
            view = getCustomView(position, convertView, parent);
        }
        // A new listener on each bind, so a recycled cell reports its current position rather than
        // the one it was created for.
        view.setOnClickListener(new FaceItemClickListener(this, position));
		return view;
	}

    /**
     * Delete cells reach the listener the same way as faces. Nothing happens while no listener is
     * set.
     */
    final void onItemClick(int position, View v) {
        if (listener != null) {
            listener.onFaceSelected(unlocked, tag, faces.get(position));
        }
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {

        FaceModel face = faces.get(position);
        FaceViewHolder holder;
        // Holder pattern: child views are looked up once per inflated cell and then reused through
        // the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.room_face_custom_grid_item, null);
            holder = new FaceViewHolder();
            holder.image = convertView.findViewById(R.id.emote_item_iv_image);
            holder.lock = convertView.findViewById(R.id.emote_item_iv_lock);
            convertView.setTag(holder);
        } else {
            holder = (FaceViewHolder) convertView.getTag();
        }
        ImageUtils.loadUrlOrGif(holder.image, ApiConstants.resolveUrl(face.getIconUrl()), false);
        switch (tag.getServerTag()) {
            // Example: a user at level 5 viewing a face with value 10 sees the lock unless the
            // room role is ROLE_OWNER. With no current user, the lock shows for every non-owner.
            case 1:
                if (RoomStore.getAdminType() != RoomStore.ROLE_OWNER && (MyApplication.getCurrentUser() == null ||
                        MyApplication.getCurrentUser().getUserLevel() < face.getVal())){
                    holder.lock.setVisibility(View.VISIBLE);
                }else {
                    holder.lock.setVisibility(View.GONE);
                }
                break;
            case 3:
                holder.lock.setVisibility(unlocked ? View.GONE : View.VISIBLE);
                break;
            default:
                // Every branch sets the lock's visibility, because recycled cells keep the state
                // of the face they showed before.
                holder.lock.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    private View getNormalView(int position, View convertView, ViewGroup parent) {
        FaceModel face = faces.get(position);
        // There is no holder here, so the three child views are looked up on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.room_face_grid_item, null);
        }
        if (face.getCode() != null) {
            // Set back to visible because a recycled cell may have been hidden for a face with a
            // null code.
            convertView.setVisibility(View.VISIBLE);
            SimpleDraweeView image = convertView.findViewById(R.id.emote_item_iv_image);
            ImageView delView = convertView.findViewById(R.id.img_del_expression);
            ImageView lock = convertView.findViewById(R.id.emote_item_iv_lock);
            // Delete cells show only the delete image; image and lock are hidden so that a
            // recycled face cell leaves nothing behind.
            if (FaceModel.isDelete(face.getCode())) {
                image.setVisibility(View.GONE);
                delView.setVisibility(View.VISIBLE);
                lock.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                delView.setVisibility(View.GONE);
                // Normal cells load getCanUseIcon, while custom cells load getIconUrl.
                ImageUtils.loadUrlOrGif(image, ApiConstants.resolveUrl(face.getCanUseIcon()), false);
                switch (tag.getServerTag()) {
                    case 1:
                        if (RoomStore.getAdminType() != RoomStore.ROLE_OWNER && (MyApplication.getCurrentUser() == null ||
                                MyApplication.getCurrentUser().getUserLevel() < face.getVal())){
                            lock.setVisibility(View.VISIBLE);
                        }else {
                            lock.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        lock.setVisibility(unlocked ? View.GONE : View.VISIBLE);
                        break;
                    default:
                        lock.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setOnFaceSelectListener(OnFaceSelectListener listener) {
        this.listener = listener;
    }

    public interface OnFaceSelectListener {
		void onFaceSelected(boolean isUnlocked, FaceModelTag tag, FaceModel faceModel);
	}

    static class FaceViewHolder {
        SimpleDraweeView image;
        ImageView lock;
    }
    
}
