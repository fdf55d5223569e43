/*
 * Binds SvAddTopicBean items to rows of a topic list. onCreate inflates one sv_item_add_topic row
 * into an AddTopicHolder, which looks up its three text views once. onBind then fills those views
 * from the bean and routes taps on the row to the ClickListener passed in at construction. The
 * activity is only used to read a format string.
 */
package com.sysadex.sevennujoom.shortvideo.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.shortvideo.bean.SvAddTopicBean

/**
 * @Description: 话题列表适配器
 */
class SvAddTopicAdapter(var activity: Activity,var listener :ClickListener):BaseRecyclerAdapter<SvAddTopicBean>(){


    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.sv_item_add_topic, parent, false)
        return AddTopicHolder(itemView)
    }

    override fun onBind(holder: RecyclerView.ViewHolder?, RealPosition: Int, addTopicBean: SvAddTopicBean?) {

        if (holder is AddTopicHolder) {

            holder.tv_topic_title.text=addTopicBean?.topicName
            holder.tv_join_topic_des.text=addTopicBean?.topicDes

            // isAdd picks the count line: when true, clickDes is shown unchanged. Otherwise
            // sv_join_topic_num is formatted with topicNum.
            if (addTopicBean?.isAdd!!) {

                holder.tv_join_topic_num.text=addTopicBean?.clickDes
            }else{
                holder.tv_join_topic_num.text=String.format(activity.getString(R.string.sv_join_topic_num),addTopicBean?.topicNum)
            }



            // The listener is set again on every bind, so a recycled row reports the bean it
            // currently shows, not an earlier one.
            holder.viewRoot.setOnClickListener { listener.onClick(addTopicBean) }

        }

    }



    class AddTopicHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

        val viewRoot: View = itemView as View

        var  tv_topic_title =viewRoot.findViewById<TextView>(com.sysadex.haahi.R.id.tv_topic_title)!!
        var  tv_join_topic_num =viewRoot.findViewById<TextView>(com.sysadex.haahi.R.id.tv_join_topic_num)!!
        var  tv_join_topic_des =viewRoot.findViewById<TextView>(com.sysadex.haahi.R.id.tv_join_topic_des)!!


    }


    interface ClickListener{

        fun onClick(addTopicBean: SvAddTopicBean?)
    }
}
