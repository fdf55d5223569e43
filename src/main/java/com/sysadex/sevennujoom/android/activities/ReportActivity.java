/*
 * Shows a list of report reasons loaded by ReportHostLoader, lets the user pick one and type a
 * text, then sends both with the home and host ids the screen was started with. initView sets up
 * the list and text watcher and starts the loader; the activity is the loader's listener and hands
 * the delivered list to the adapter. The submit button only becomes clickable when the trimmed
 * text is non-empty and a reason is selected, and updateSubmitState is called from both the text
 * watcher and a row click to keep that in step. The selection is kept as an adapter position and
 * goes back to none whenever a new list arrives.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.vip.ReportHostLoader;
import com.sysadex.sevennujoom.optimize.bean.FeedbackBean;
import com.sysadex.sevennujoom.optimize.bean.ReportBean;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity implements BaseLoader.Listener<ReportBean> {

    /**
     * Keys for the ids read in onCreate; start always puts both, using an empty string for a null
     * id.
     */
    public static final String EXTRA_HOME_ID = "report_home_id";
    public static final String EXTRA_HOST_ID = "report_host_id";

    private ReportAdapter adapter;
    private RecyclerView reportList;
    private EditText contentEdit;
    private TextView wordCount;

    private String homeId;
    private String hostId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API 19 and up, where the translucent status flag exists, and before the layout
        // is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_report);
        initView();
        // The ids are read after initView has already started the loader; they are only used
        // later, when the report is sent.
        Intent intent = getIntent();
        if (intent != null) {
            homeId = intent.getStringExtra(EXTRA_HOME_ID);
            hostId = intent.getStringExtra(EXTRA_HOST_ID);
        }
    }

    /**
     * Because nulls become "", getStringExtra returns a non-null id when the screen is opened
     * through this method.
     */
    public static void start(Context from, String homeId, String hostId) {
        final Intent intent = new Intent(from, ReportActivity.class);
        final String id = hostId == null ? "" : hostId;
        intent.putExtra(EXTRA_HOME_ID, homeId == null ? "" : homeId);
        intent.putExtra(EXTRA_HOST_ID, id);
        from.startActivity(intent);
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.report;
    }

    private void initView() {
        tvTitle.setText(getString(R.string.report));
        ivBack.setVisibility(View.VISIBLE);
        op.setVisibility(View.VISIBLE);
        btnOp.setText(getString(R.string.tijiao));
        // The button stays enabled throughout; only its clickable flag and text colour change,
        // always together, in updateSubmitState.
        btnOp.setEnabled(true);
        btnOp.setClickable(false);
        btnOp.setTextColor(ContextCompat.getColor(this, R.color.c_cacaca));
        btnOp.setVisibility(View.VISIBLE);

        reportList = (RecyclerView) findViewById(R.id.rc_report_list);
        contentEdit = (EditText) findViewById(R.id.report_content);
        wordCount = (TextView) findViewById(R.id.tv_write_words_number);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reportList.setLayoutManager(layoutManager);
        // A groupCount of 0: the first load is pending and no placeholder row is counted, so the
        // first setReports call announces no removal.
        adapter = new ReportAdapter(null, 0);
        reportList.setAdapter(adapter);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = VdsAgent.trackEditTextSilent(contentEdit).toString();
                // A single space is cleared; setText("") fires afterTextChanged again with "",
                // which sets the count to 0 and greys the button.
                if (" ".equals(content)) {
                    contentEdit.setText("");
                } else {
                    // The count is the untrimmed length, so "ab " shows 3, while updateSubmitState
                    // trims before deciding.
                    wordCount.setText(String.valueOf(content.length()));
                    // Keeps the cursor at the end after each change.
                    contentEdit.setSelection(content.length());
                    updateSubmitState();
                }
            }
        });

        // The loaded reasons come back through notifyUiSucess, and a failed load through
        // nofityUiFailed.
        new ReportHostLoader(this).load();
    }

    /**
     * For example, text "  " trims to "" and keeps the button grey even when a reason is picked.
     */
    private void updateSubmitState() {
        String content = VdsAgent.trackEditTextSilent(contentEdit).toString().trim();
        if (content.length() > 0 && adapter.getSelectedReport() != null){
            btnOp.setClickable(true);
            btnOp.setTextColor(ContextCompat.getColor(this, R.color.c_0bc2c6));
        }else {
            btnOp.setClickable(false);
            btnOp.setTextColor(ContextCompat.getColor(this, R.color.c_cacaca));
        }
    }

    /**
     * Without a selected reason no request is made; the reason id is turned into a string by
     * appending "".
     */
    private void submitReport(String content) {
        if (adapter.getSelectedReport() == null) return;

        // The progress dialog opened here is closed in both callbacks below.
        CustomProgress.getInstance().createProgress(this);
        ApiRequests.feedbackReport(FeedbackBean.report(content, adapter.getSelectedReport().id + "", homeId, hostId))
                .setParser(new LogResponseParser()).execute(new ModelCallback<LogResponseParser>() {

            @Override
            protected void onSuccess(LogResponseParser response) {
                // Success closes the progress dialog and finishes the screen; an error, or an answer
                // with a failure code, only closes the progress, so the user can send again.
                CustomProgress.getInstance().closeProgress();
                if (!response.isSuccess()) return;
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.jubaochenggong), Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
                ReportActivity.this.finish();
            }

            @Override
            protected void onError() {
                CustomProgress.getInstance().closeProgress();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // super handles the base screen's own views; only btn_op sends, hiding the keyboard first
        // and sending the text untrimmed.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        if (R.id.btn_op == v.getId()){
            KeyboardUtil.hideSoftKeyboard(ReportActivity.this, contentEdit);
            submitReport(VdsAgent.trackEditTextSilent(contentEdit).toString());
        }
    }

    /**
     * Replaces the adapter contents, which also clears any selection.
     */
    @Override
    public void notifyUiSucess(List<ReportBean> list) {
        CustomProgress.getInstance().closeProgress();
        adapter.setReports(list);
    }

    @Override
    public void nofityUiFailed() {
        CustomProgress.getInstance().closeProgress();
    }

    /**
     * Caches the row views; the select and unselect icons are shown one at a time by
     * updateSelection.
     */
    private class ReportViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        private TextView typeText;
        private ImageView selectIcon;
        private ImageView unselectIcon;

        public ReportViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            typeText = (TextView) itemView.findViewById(R.id.tv_report_type);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_report_select);
            unselectIcon = (ImageView) itemView.findViewById(R.id.iv_report_unselect);
        }
    }

    /**
     * Single row type adapter; selection changes are sent as payloads so only the icons of the two
     * affected rows are redrawn.
     */
    class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int PAYLOAD_SELECT = 1;
        private static final int PAYLOAD_DESELECT = 2;
        private final List<ReportBean> reports = new ArrayList<>();
        /**
         * Adapter position of the chosen reason, -1 meaning none; getSelectedReport turns it into
         * a ReportBean.
         */
        private int selectedPosition = -1;
        private final View headerView;
        private boolean loadingFirst;
        private boolean placeholderVisible;

        /**
         * Any non-zero groupCount marks a placeholder row as shown, so the first removeHeader
         * announces one removal.
         */
        ReportAdapter(@NonNull View headerView, long groupCount) {
            this.headerView = headerView;

            loadingFirst = groupCount == 0;
            placeholderVisible = !loadingFirst;
        }

        /**
         * Selection is reset because the old index would point into the new list; for 5 reasons
         * this announces an insert of 5 rows at 0.
         */
        void setReports(List<ReportBean> reportList) {
            reports.clear();
            removeHeader();
            loadingFirst = false;
            reports.addAll(reportList);
            selectedPosition = -1;
            notifyItemRangeInserted(0, reportList.size());
        }

        @Override
        public int getItemViewType(int position) {
            // Every row is the same type, and the layout id doubles as the view type so
            // onCreateViewHolder can inflate it directly.
            return R.layout.item_report_list;
        }

        @Override
        public int getItemCount() {
            return reports == null ? 0 : reports.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case R.layout.item_report_list:
                    return createItemHolder(parent, viewType);
                default:
                    // Any other view type is rejected.
                    throw new IllegalArgumentException();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case R.layout.item_report_list:
                    bindItem((ReportViewHolder) holder, getReport(position));
                    break;
                default:
                    break;
            }
        }

        /**
         * RecyclerView calls this overload with an empty payload list for a full bind; bindPartial
         * then falls back to the full bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> partialChangePayloads) {
            if (holder instanceof ReportViewHolder) {
                bindPartial((ReportViewHolder) holder, position, partialChangePayloads);
            } else {
                onBindViewHolder(holder, position);
            }
        }

        private ReportViewHolder createItemHolder(ViewGroup parent, int viewType) {
            ReportViewHolder holder = new ReportViewHolder(getLayoutInflater().inflate(viewType, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Ignores clicks on a holder no longer in the adapter and on the row already
                    // selected.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || selectedPosition == position) {
                        return;
                    }
                    // Example: row 0 selected and row 2 clicked gives DESELECT on 0,
                    // selectedPosition 2, then SELECT on 2; the position is set before
                    // updateSubmitState so it sees the new choice.
                    notifyItemChanged(selectedPosition, PAYLOAD_DESELECT);
                    selectedPosition = position;
                    updateSubmitState();
                    notifyItemChanged(position, PAYLOAD_SELECT);
                }
            });
            return holder;
        }

        private void bindItem(ReportViewHolder holder, ReportBean report) {
            // The selected state comes from comparing the holder's current adapter position with
            // selectedPosition.
            boolean selected = holder.getAdapterPosition() == selectedPosition;
            holder.typeText.setText(report.getCotent());
            updateSelection(holder, selected);
        }

        private void updateSelection(ReportViewHolder holder, boolean selected) {
            // The activated state and the two icons all follow the same flag, so exactly one icon
            // is visible.
            holder.itemView.setActivated(selected);
            holder.unselectIcon.setVisibility(selected ? View.GONE : View.VISIBLE);
            holder.selectIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        private void bindPartial(ReportViewHolder holder, int position, List<Object> payloads) {
            // Both payloads go through the same comparison, so one path redraws a row as selected
            // or deselected.
            if (payloads.contains(PAYLOAD_SELECT) || payloads.contains(PAYLOAD_DESELECT)) {
                updateSelection(holder, position == selectedPosition);
            } else {
                onBindViewHolder(holder, position);
            }
        }

        private ReportBean getReport(int position) {
            return reports.get(position);
        }

        private ReportBean getSelectedReport() {
            // Returns null for -1 and for any index past the current list.
            if (selectedPosition >= reports.size() || selectedPosition < 0)
                return null;
            return reports.get(selectedPosition);
        }

        private void removeHeader() {
            // The flag is cleared before notifying, so the removal is announced at most once.
            if (placeholderVisible) {
                placeholderVisible = false;
                notifyItemRemoved(1);
            }
        }

    }

}
