/*
 * Builds a Dialog that lists strings above a cancel row, placed at the bottom of the window. The
 * constructor builds the dialog, attaches an adapter over the items array and then wires the
 * clicks, so show or display is called on a finished dialog. Tapping an item reports its string
 * and index to the listener and closes the dialog; the cancel row closes it and then reports
 * cancel.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ListDialog {

    private Dialog dialog;
    private ListView listView;
    private TextView cancelText;
    private Context context;
    private ListDialogAdapter adapter;
    /**
     * The adapter and the click handler both index this array directly, so it must not be null,
     * and its order is the order shown and reported.
     */
    private String[] items;
    private ItemSelectListener listener;

    public ListDialog(Context context, String title, String[] items, ItemSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        initDialog(context, title);
        setupAdapter();
        bindListeners();
    }

    private void bindListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog closes first, so it closes even with no listener.
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Taps are reported only with a listener and an index inside the array. With no
                // listener a tap does nothing and the dialog stays open.
                if (listener != null && position >= 0 && position < items.length) {
                    listener.onItemSelected(items[position], position);
                    dialog.dismiss();
                }
            }
        });
    }

    private void setupAdapter() {
        adapter = new ListDialogAdapter();
        listView.setAdapter(adapter);
    }

    private void initDialog(Context context, String title) {
        // The dialog is built on the stored context with the list style, then pinned to the bottom
        // and given the bottom-to-top window animation.
        dialog = new Dialog(this.context, R.style.ListDialog);
        dialog.setContentView(R.layout.dialog_list_layout);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomToTopAnim);
        listView = (ListView) dialog.findViewById(R.id.lv_content_dialog);
        cancelText = (TextView) dialog.findViewById(R.id.tv_cancel_dialog);
        // The title argument becomes the text of the cancel row.
        cancelText.setText(title);
    }

    public void show() {
        if (dialog != null) {
            VdsAgent.showDialog(dialog);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Count, item and id come straight from the items array, with each row's id equal to its
     * position.
     */
    public class ListDialogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ItemViewHolder holder;
            // A row layout is inflated only when no recycled view is given. The holder kept in the
            // view's tag lets reused rows skip the lookup.
            if (v == null) {
                holder = new ItemViewHolder();
                v = View.inflate(context, R.layout.dialog_list_item, null);
                holder.titleText = (TextView) v.findViewById(R.id.tv_title);
                v.setTag(holder);
            } else {
                holder = (ItemViewHolder) v.getTag();
            }
            holder.titleText.setText(items[position]);
            return v;
        }
    }

    static class ItemViewHolder {
        TextView titleText;
    }

    public interface ItemSelectListener {
        void onItemSelected(String title, int position);

        void onCancel();
    }

    /**
     * Does the same as show.
     */
    public void display() {
        show();
    }
}
