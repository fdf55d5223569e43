/*
 * Binds topic search results into rows showing the topic name and its count. The name is truncated
 * to search_name_max_length and then highlighted with the inherited keyword. Tapping a row opens
 * SvTopicActivity with the topic's id as a string and its name.
 */
package com.sysadex.sevennujoom.search.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.search.jsonbean.SearchTopic;
import com.sysadex.sevennujoom.shortvideo.activity.SvTopicActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class TopicAdapter extends BaseSearchAdapter<SearchTopic> {

    /**
     * Kept for resource lookups while binding and for starting SvTopicActivity from the row's
     * click listener.
     */
    private Context context;

    private LayoutInflater inflater;

    public TopicAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_search_topic, null);
        return new TopicViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchTopic topic = items.get(position);
        TopicViewHolder viewHolder = (TopicViewHolder) holder;
        // A new listener each bind captures this position's topic, so a recycled row opens the
        // topic it now shows.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SvTopicActivity.Companion.start(context, String.valueOf(topic.topicId), topic.topicName);
            }
        });

        // Cut before highlighting, so the keyword is matched only within the part of the name that
        // is displayed.
        String name = TextHelper.truncate(topic.topicName, context.getResources().getInteger(R.integer.search_name_max_length));
        viewHolder.name.setText(TextHelper.highlightMatches(R.color.common_green, name, keyword));
        // String.valueOf selects the text overload of setText instead of the resource-id one.
        viewHolder.num.setText(String.valueOf(topic.number));
    }

    @Override
    protected void replaceItems(List<SearchTopic> items) {
        super.replaceItems(items);
    }

    /**
     * Caches the row's root and text views so binding does no lookups.
     */
    public class TopicViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView name;
        TextView num;
        public TopicViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            name = (TextView) itemView.findViewById(R.id.tv_topic_name);
            num = (TextView) itemView.findViewById(R.id.tv_search_topic_num);
        }
    }
}
