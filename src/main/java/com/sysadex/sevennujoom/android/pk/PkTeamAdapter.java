/*
 * Shows two PK teams' rank lists side by side, with row i holding entry i of the left list and
 * entry i of the right list. setData stores both lists, the viewer's room id and a display mode,
 * sizes the list to the longer team and redraws. Binding fills each side, hides a side whose list
 * is shorter or whose entry is null, and marks the viewer's own host avatar. Each bound entry is
 * stored as its layout's tag, and onClick reads it back to report the chosen entry after closing a
 * dialog.
 */
package com.sysadex.sevennujoom.android.pk;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.PkDataRankBean;
import com.sysadex.sevennujoom.android.bean.PkDataTrankBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 主播战队列表
 */
public class PkTeamAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * leftRoomId, rightRoomId, leftItem and rightItem are overwritten on every bind, so they
     * describe only the most recently bound row.
     */
    int leftRoomId;
    int rightRoomId;
    int roomId;
    /**
     * Stays 0 until setData runs, so no row is bound while leftList and rightList are still null.
     */
    int itemCount = 0;
    /**
     * 1 shows the left win icon, 2 the right one, and any other value hides both; setData replaces
     * it with its type argument.
     */
    int mode = 2;//显示模式
    Context context;
    List<PkDataRankBean> leftList;
    List<PkDataRankBean> rightList;
    PkDataRankBean leftItem;//左边单个item
    PkDataRankBean rightItem;//右边单个item
    PkDataRankBean clickedItem;//点击的选项
    ValueCallback2<PkDataRankBean> listener;//item点击后回调
    Dialog dialog;

    public PkTeamAdapter(int roomId, Context context) {
        this.roomId = roomId;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pkcard_teamers, null);
        return new PkTeamViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PkTeamViewHolder teamHolder = (PkTeamViewHolder) holder;
        // Handles an index past the shorter list: with 3 left and 5 right entries, rows 3 and 4
        // show only the right side, and the left side is made INVISIBLE so the row keeps its
        // layout.
        if (position < leftList.size()) {
            leftItem = leftList.get(position);
            if (leftItem != null) {
                leftRoomId = leftItem.getRoomId();
                // A host whose room matches roomId is treated as the viewer's own and gets the
                // highlighted avatar.
                loadHostImage(teamHolder.leftAvatar, leftList.get(position).getHostPic(), leftRoomId == roomId);

                teamHolder.leftSupportText.setText(String.valueOf(leftItem.getNum()));
                teamHolder.leftItemLayout.setVisibility(View.VISIBLE);
                // onClick later casts this tag back to PkDataRankBean.
                teamHolder.leftItemLayout.setTag(leftItem);
                teamHolder.leftNameText.setText(leftItem.getName());
            } else {
                teamHolder.leftItemLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            teamHolder.leftItemLayout.setVisibility(View.INVISIBLE);
        }
        if (position < rightList.size()) {
            rightItem = rightList.get(position);
            if (rightItem != null) {
                rightRoomId = rightItem.getRoomId();
                loadHostImage(teamHolder.rightAvatar, rightList.get(position).getHostPic(), rightRoomId == roomId);

                teamHolder.rightSupportText.setText(String.valueOf(rightItem.getNum()));
                teamHolder.rightItemLayout.setVisibility(View.VISIBLE);
                teamHolder.rightItemLayout.setTag(rightItem);
                teamHolder.rightNameText.setText(rightItem.getName());

            } else {
                teamHolder.rightItemLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            teamHolder.rightItemLayout.setVisibility(View.INVISIBLE);
        }

        if (mode == 1) {
            teamHolder.leftWinIcon.setVisibility(View.VISIBLE);
            teamHolder.rightWinIcon.setVisibility(View.GONE);
        } else if (mode == 2) {
            teamHolder.rightWinIcon.setVisibility(View.VISIBLE);
            teamHolder.leftWinIcon.setVisibility(View.GONE);
        } else {
            teamHolder.rightWinIcon.setVisibility(View.GONE);
            teamHolder.leftWinIcon.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Both teams and their rank lists must be non-null, since updateItemCount reads the list sizes
     * right away.
     */
    public void setData(PkDataTrankBean leftTeam, PkDataTrankBean rightTeam, int type, int myRoomId) {
        this.roomId = myRoomId;
        this.mode = type;
        leftList = leftTeam.getRanklist();
        rightList = rightTeam.getRanklist();
        updateItemCount();
        notifyDataSetChanged();
    }

    void updateItemCount() {
        // Takes the larger of the two sizes; for example, left 4 and right 2 gives 4 rows.
        int leftSize = leftList.size();
        int rightSize = rightList.size();
        if (rightSize == leftSize) {//相等
            itemCount = leftSize;
        } else if (rightSize > leftSize) {
            itemCount = rightSize;
        } else {
            itemCount = leftSize;
        }
    }


    /**
     * 加载头像，如果传过来的是自己的id;那么就要去显示一个框框
     *
     * @param isMy 是自己的头像
     */
    private void loadHostImage(SimpleDraweeView draweeView, String hostPic, boolean isMy) {
        // Both branches resolve the picture path through ApiConstants.resolveUrl, but only the
        // own-room avatar is drawn with the nav_select_text colour.
        if (isMy == true) {
            String pic = ApiConstants.resolveUrl(hostPic);
            ImageUtils.loadAvatar(draweeView, pic, 0,
                    2,
                    context.getResources().getColor(R.color.nav_select_text));
        } else {
            ImageUtils.loadDefaultAvatar(draweeView, ApiConstants.resolveUrl(hostPic));
        }
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Without a listener the click is ignored and the dialog stays open.
        if (listener != null) {
            if (dialog != null) {
                // The dialog passed to setClickListener is dismissed before the listener runs.
                dialog.dismiss();
            }
            clickedItem = (PkDataRankBean) view.getTag();
            listener.onResult(clickedItem);
        }
    }


    public void setClickListener(ValueCallback2<PkDataRankBean> listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }
}
