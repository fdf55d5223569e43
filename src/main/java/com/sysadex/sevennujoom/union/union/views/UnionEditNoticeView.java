/*
 * Runs the notice editor. The constructor fills the field with the activity's current notice and
 * keeps a character count and the save button's state in step with the text. On save it shows a
 * progress dialog and sends the trimmed notice for the activity's family through the EventSender.
 * The reply comes back through showSuccess, which returns the trimmed text to the caller and
 * finishes, or through showFailed, which lets the user try again.
 */
package com.sysadex.sevennujoom.union.union.views;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.union.union.activities.UnionEditNoticeActivity;
import com.sysadex.sevennujoom.union.union.event.UnionEditNoticeEvent;

/**
 * Editing the family's notice: starts from the current one, saves on the button, and closes with
 * RESULT_OK and the new notice once the server took it.
 */
public class UnionEditNoticeView {

    private final UnionEditNoticeActivity activity;
    private final EditText noticeEdit;
    private final TextView countText;
    private final Button saveButton;

    public UnionEditNoticeView(final UnionEditNoticeActivity activity, View rootView, final EventSender eventSender) {
        this.activity = activity;
        noticeEdit = (EditText) rootView.findViewById(R.id.et_union_notice);
        countText = (TextView) rootView.findViewById(R.id.tv_union_notice_num);
        saveButton = (Button) rootView.findViewById(R.id.bt_save);
        // The watcher is added before the setText below, so the starting notice already updates
        // the count and the button; for example, an empty notice shows 0 and leaves the button
        // disabled.
        noticeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count covers the raw text, spaces included, while the button checks the
                // trimmed text, so "   " shows 3 but cannot be saved.
                countText.setText(String.valueOf(s.length()));
                saveButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        String notice = activity.getNotice();
        noticeEdit.setText(notice == null ? "" : notice);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so further taps do nothing while the request is pending;
                // showFailed turns it back on.
                saveButton.setEnabled(false);
                CustomProgress.getInstance().createProgress(activity);
                eventSender.sendEvent(new UnionEditNoticeEvent(activity.getUnionId(), noticeEdit.getText().toString().trim()));
            }
        });
    }

    public void showSuccess() {
        CustomProgress.getInstance().closeProgress();
        Intent data = new Intent();
        // The returned notice is read from the field again and trimmed the same way as the text
        // that was sent.
        data.putExtra(UnionEditNoticeActivity.Companion.getNoticeKey(), noticeEdit.getText().toString().trim());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public void showFailed() {
        CustomProgress.getInstance().closeProgress();
        saveButton.setEnabled(true);
    }
}
