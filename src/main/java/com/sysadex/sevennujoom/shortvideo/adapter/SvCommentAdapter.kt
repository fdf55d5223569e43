/*
 * Binds SvCommentInfo items to rows of a short-video comment list. onCreate inflates
 * sv_item_comment into a CommentHolder, which caches the avatar, name and content views. onBind
 * resets and then loads the avatar, builds the name line, and sets the comment text. It also wires
 * the avatar to open the commenter's user center and the whole row to the OnClickItemListener. The
 * activity supplies strings and is the context passed to IntentLauncher.
 */
package com.sysadex.sevennujoom.shortvideo.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.navigation.IntentLauncher
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder
import com.sysadex.sevennujoom.shortvideo.bean.SvCommentInfo
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader

/**
 * @Description: 短视频评论列表适配器
 */
class SvCommentAdapter(var activity: Activity,var clickListener: OnClickItemListener) : BaseRecyclerAdapter<SvCommentInfo>(){



    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        val itemView=LayoutInflater.from(parent!!.context).inflate(R.layout.sv_item_comment,parent,false)

       return CommentHolder(itemView)
    }

    override fun onBind(holder: RecyclerView.ViewHolder, RealPosition: Int, commentInfo: SvCommentInfo) {


        if (holder is CommentHolder) {

            // Resetting first means a recycled row starts from the default head, not from the
            // picture of the item it showed before.
            holder.iv_comment_header.setImageResource(R.drawable.default_head)
            holder.iv_comment_header.setOnClickListener {  IntentLauncher.openUserCenter(activity,commentInfo.userId.toString()) }


            // isAdd decides whether userPic is used as given or first passed through
            // UrlBuilder.toFullUrl. default_head is passed for both drawable arguments.
            if (commentInfo.isAdd) {

                ImageLoader.loadImage(commentInfo.userPic, holder.iv_comment_header, R.drawable.default_head, R.drawable.default_head);

            }else{

                ImageLoader.loadImage(UrlBuilder.toFullUrl(commentInfo.userPic), holder.iv_comment_header, R.drawable.default_head, R.drawable.default_head);
            }


            // With a reply target, the name line is nickName, a space, the sv_comment_reply text,
            // then " @" and backNickName. For example, "A" and "B" give "A " + reply text + " @B".
            // An empty or null backNickName shows nickName alone.
            if (!TextUtils.isEmpty(commentInfo.backNickName)){

                holder.tv_comment_name.text=commentInfo.nickName+" "+activity.getString(R.string.sv_comment_reply)+""+" @"+commentInfo.backNickName
            }else{

                holder.tv_comment_name.text=commentInfo.nickName
            }

            holder.tv_commnet_content.text=commentInfo.comment




            // Each bind replaces the listener, so the callback receives the commentInfo bound to
            // this row now.
            holder.viewRoot.setOnClickListener { clickListener.onClickItem(commentInfo) }
        }
    }


    class CommentHolder (itemView: View?) : RecyclerView.ViewHolder(itemView!!)
    {
        val viewRoot: View = itemView as View

        var iv_comment_header =viewRoot.findViewById<SimpleDraweeView>(com.sysadex.haahi.R.id.iv_comment_header)!!
        var tv_comment_name =viewRoot.findViewById<TextView>(com.sysadex.haahi.R.id.tv_comment_name)!!
        var tv_commnet_content =viewRoot.findViewById<TextView>(com.sysadex.haahi.R.id.tv_commnet_content)!!


    }



    interface OnClickItemListener{

        fun onClickItem(commentInfo: SvCommentInfo)
    }
}
