/*
 * The reply screen for a comment notice. start copies three fields of the reply content into
 * intent extras, and both loadPage and send read them back from the intent each time. Comments
 * load one page at a time: the first page replaces the list, later pages append, and a failure
 * switches load-more off.
 */
package com.sysadex.sevennujoom.home.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.EditText;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.FissionRecylerView2;
import com.sysadex.sevennujoom.home.message.adapter.MessageReplyAdapter;
import com.sysadex.sevennujoom.home.message.model.CommentItem;
import com.sysadex.sevennujoom.home.message.packet.ReplyRequest;
import com.sysadex.sevennujoom.shortvideo.api.VideoManager;
import com.sysadex.sevennujoom.shortvideo.bean.SvCommentInfo;
import com.sysadex.sevennujoom.shortvideo.bean.SvCommentListBean;
import com.sysadex.sevennujoom.shortvideo.bean.SvStateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply screen the message centre opens for a comment or reply notice (ReplyRequest, 3112): the
 * video's comments, 20 a page, and a text field whose send replies to the notice's comment and user.
 */
public class MessageReplyActivity extends BaseActivity {

    private static final String EXTRA_VIDEO = "video_id";
    private static final String EXTRA_COMMENT = "comment_id";
    private static final String EXTRA_USER = "user_id";
    private static final int PAGE_SIZE = 20;

    private FissionRecylerView2<CommentItem> list;
    private MessageReplyAdapter adapter;
    /**
     * This is the next page to request. It starts at 1 and only goes up after a successful load.
     */
    private int page = 1;

    /** YouMessageAdapter's content holds the video id, the notice's name, its user id and its comment id, in this order. */
    public static void start(Context context, ReplyRequest.ReplyContent content) {
        context.startActivity(new Intent(context, MessageReplyActivity.class)
                .putExtra(EXTRA_VIDEO, content.messageId)
                .putExtra(EXTRA_USER, content.senderAvatar)
                .putExtra(EXTRA_COMMENT, content.replyText));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_reply);
        list = (FissionRecylerView2<CommentItem>) findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageReplyAdapter(this);
        list.setAdapter(adapter);
        // Load-more reuses loadPage, which picks up wherever the page counter has reached.
        list.setOnLoadMoreListener(this::loadPage);
        final EditText input = (EditText) findViewById(R.id.edit_message_reply);
        findViewById(R.id.btn_message_reply_send).setOnClickListener(v -> send(input));
        loadPage();
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.message_reply;
    }

    private void loadPage() {
        VideoManager.getInstance().loadComments(getIntent().getStringExtra(EXTRA_VIDEO), page, PAGE_SIZE, new VideoManager.CommentListCallback() {
            @Override
            public void onSuccess(SvCommentListBean model) {
                List<CommentItem> items = new ArrayList<>();
                for (SvCommentInfo info : model.getDataInfo()) {
                    items.add(CommentItem.fromSvCommentInfo(info));
                }
                // The post-increment compares the page that was just loaded. Page 1 replaces the
                // data and leaves page at 2; the next call appends page 2 and leaves page at 3.
                if (page++ == 1) {
                    list.setData(items);
                } else {
                    list.appendData(items);
                }
            }

            @Override
            public void onFailure() {
                // no (more) comments
                list.setLoadMoreComplete();
                // After any failure, including the first page, load-more stays off for as long as
                // this screen is open.
                list.canLoadMore(false);
            }
        });
    }

    /** Replies to the notice's comment and user as this account; the reply sent goes on top. */
    private void send(final EditText input) {
        // The text is trimmed, so input that is only whitespace sends nothing.
        final String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // The two login values go through as given, next to the notice's video, comment and user
        // ids.
        VideoManager.getInstance().addComment(getIntent().getStringExtra(EXTRA_VIDEO), text, getIntent().getStringExtra(EXTRA_COMMENT),
                getIntent().getStringExtra(EXTRA_USER), MyApplication.getLoginInfo(1), MyApplication.getLoginInfo(2), new VideoManager.StateCallback() {
                    @Override
                    public void onSuccess(SvStateBean model) {
                        // The new reply is a sample item with only its text set. It is put on top
                        // and scrolled to, without reloading the list.
                        CommentItem reply = CommentItem.createSample();
                        reply.comment = text;
                        adapter.addReply(reply);
                        list.scrollToPosition(0);
                        // The field is cleared only on success. After a failure the typed text
                        // stays so it can be sent again.
                        input.setText("");
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }
}
