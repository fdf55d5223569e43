/*
 * Builds UnionCommonDialog instances through its Builder, shows them and returns them to the
 * caller. Both dialogs share a cancel action that only dismisses. The confirm action reports
 * through ConfirmListener: the appoint dialog sends a post code, and the plain confirm dialog
 * sends null. The appoint dialog writes each post's checked flag into the caller's own beans, and
 * its confirm action scans those same beans when pressed.
 */
package com.sysadex.sevennujoom.union.union;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.union.UnionCommonDialog;
import com.sysadex.sevennujoom.union.union.adapters.DialogAppointListAdapter;
import com.sysadex.sevennujoom.union.union.uibean.MenberPostBean;

import java.util.List;

/**
 * The member list's dialogs: choosing a post for a member, and confirming a removal or a leave.
 */
public class UnionDialog {

    /** The cancel button only closes the dialog. */
    private static final DialogInterface.OnClickListener CLOSE = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Uses only the dialog it is given, so one shared instance serves both dialogs.
            dialog.dismiss();
        }
    };

    public interface ConfirmListener {
        /**
         * @param code the post chosen in the appoint dialog; null for a plain confirmation
         */
        void onConfirm(Integer code);
    }

    /**
     * Lists the posts with the member's current one checked; confirming hands the checked post's
     * code to the listener.
     */
    public static UnionCommonDialog showAppointDialog(Context context, final List<MenberPostBean> posts, Integer currentPost,
                                                      final ConfirmListener listener) {
        // Sets each flag afresh: true only where the code matches currentPost, and none at all
        // when currentPost is null.
        for (MenberPostBean post : posts) {
            post.checked = currentPost != null && post.code == currentPost;
        }
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        DialogAppointListAdapter adapter = new DialogAppointListAdapter(context);
        list.setAdapter(adapter);
        adapter.replaceItems(posts);
        UnionCommonDialog dialog = new UnionCommonDialog.Builder(context)
                .setTitle(R.string.union_appoint_title)
                .setContentView(list)
                .setPositiveButton(R.string.sv_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports only the first checked post; when none is checked, the listener
                        // is not called.
                        for (MenberPostBean post : posts) {
                            if (post.checked) {
                                listener.onConfirm(post.code);
                                return;
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.sv_cancel, CLOSE)
                .create(true);
        // The check allows create to return no dialog; the caller then receives null as well.
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    public static UnionCommonDialog showConfirmDialog(Context context, String message, final ConfirmListener listener) {
        UnionCommonDialog dialog = new UnionCommonDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.sv_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called without a null check, so callers must pass one.
                        listener.onConfirm(null);
                    }
                })
                .setNegativeButton(R.string.sv_cancel, CLOSE)
                .create(true);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }
}
