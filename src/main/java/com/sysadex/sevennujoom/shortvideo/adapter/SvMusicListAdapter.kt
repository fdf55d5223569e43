/*
 * Backs a music list in which tapping a row downloads that track through MusicManager behind a
 * loading dialog that shows percent progress, then plays it with BackgroundMusicPlayer once the
 * download completes. curPlayPosition marks the row whose pause icon and confirm strip are shown,
 * and getView restores that state whenever a row view is reused. The confirm strip hands the track
 * and its downloaded curFile either to the previous SvPortalVideosActivity or back to the caller
 * as an Intent result. The favourite icon is toggled at once and then sent to VideoManager.
 */
package com.sysadex.sevennujoom.shortvideo.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.android.events.MaterialPageEvents
import com.sysadex.sevennujoom.shortvideo.activity.SvMusicTypeActivity
import com.sysadex.sevennujoom.shortvideo.activity.SvMusicVideoActivity
import com.sysadex.sevennujoom.shortvideo.activity.SvPortalVideosActivity
import com.sysadex.sevennujoom.shortvideo.api.BackgroundMusicPlayer
import com.sysadex.sevennujoom.shortvideo.api.MusicManager
import com.sysadex.sevennujoom.shortvideo.api.VideoManager
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder
import com.sysadex.sevennujoom.shortvideo.bean.SvMusicBean
import com.sysadex.sevennujoom.shortvideo.bean.SvStateBean
import com.sysadex.sevennujoom.shortvideo.util.DialogUtils
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader
import java.io.File

/**
 * 音乐列表Adapter
 */
class SvMusicListAdapter(val activity: Activity,
                         private var dataList: List<SvMusicBean>,
                         val isSelect: Boolean) : BaseAdapter() {

    var inflater: LayoutInflater = activity.layoutInflater
    /**
     * Every getView call appends its holder, so the same reused holder can appear many times; the
     * stop loops walk this list to reset every row that has been shown.
     */
    var holderList: ArrayList<ViewHolder> = ArrayList()
    /**
     * Stays null from the start of a download until onComplete, so confirming before the download
     * ends passes a null file or path.
     */
    var curFile: File? = null
    /**
     * A value of -1 means no row is playing; otherwise it is compared against the position
     * argument of getView and the click handlers.
     */
    var curPlayPosition = -1
    /**
     * The dialog is built here only so the tv_load progress text can be looked up once; init
     * dismisses it so it stays hidden until a download starts.
     */
    var dialog: Dialog = DialogUtils.createLoadingDialog(activity, "")
    var textview: TextView = dialog.findViewById<TextView>(R.id.tv_load)!!

    init {
        dialog.dismiss()
    }

    /**
     * A null list is ignored and the current rows stay as they are.
     */
    fun notifyData(dataList: List<SvMusicBean>?) {
        if (dataList != null) {
            this.dataList = dataList
            notifyDataSetChanged()
        }
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Any? {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = inflater.inflate(R.layout.sv_item_musiclist, parent, false)
            // The holder keeps the position it was inflated for, and that value is not updated on
            // reuse, so the code below relies on the position parameter instead.
            holder = ViewHolder(position, view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        if (position <= dataList.size - 1) {
            holderList.add(holder)
        }

        // Reused views may still show another row's state, so the icon and confirm strip are
        // always set from curPlayPosition.
        if (curPlayPosition == position) {
            showConfirm(holder)
        } else {
            hideConfirm(holder)
        }

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the row that is already playing stops it; tapping any other row switches
                // playback to that row.
                if (curPlayPosition == position) {
                    stop(holder)
                } else {
                    MaterialPageEvents.clickMusicByMode()
                    play(position, holder)
                }
            }
        })

        val music = dataList[position]

        holder.ll_confirm_use.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Playback is stopped before the page closes with the chosen track.
                BackgroundMusicPlayer.getInstance().release()
                if (activity is SvMusicTypeActivity) {
                    (SvMusicTypeActivity.getPreActivity() as SvPortalVideosActivity).onMusicSelected(music, curFile)
                    activity.finish()
                } else {
                    val data = Intent()
                    data.putExtra("intent_select_music_id", music.id.toString())
                    data.putExtra("intent_select_music_name", music.name.toString())
                    data.putExtra("intent_select_music_path", curFile?.absoluteFile?.toString())
                    data.putExtra("intent_select_music_pic", music.imgUrl)
                    data.putExtra("intent_select_music_singer", music.author)
                    activity.setResult(0, data)
                    activity.finish()
                }
            }
        })

        val videoManager = VideoManager.getInstance()
        // The collected flag from VideoManager overwrites music.isLike on every bind, so the
        // server-side state wins over any local value.
        if (videoManager.isSongCollected(music.id.toString())) {
            holder.iv_collected.setImageResource(R.drawable.sv_ic_collected)
            music.isLike = true
        } else {
            holder.iv_collected.setImageResource(R.drawable.sv_ic_uncollected)
            music.isLike = false
        }

        holder.iv_collected.setOnClickListener(LikeClickListener(music, holder))

        // When the list is used for selection, the details button is hidden.
        if (isSelect) {
            holder.iv_list.visibility = View.GONE
        } else {
            holder.iv_list.visibility = View.VISIBLE
        }

        holder.iv_list.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SvMusicVideoActivity.start(activity, music.id.toString(), music.imgUrl, music.name, music.author)
                // Every row is reset and the player released before moving to the details page.
                stop()
                MaterialPageEvents.clickDetailsByMode()
            }
        })

        ImageLoader.loadImage(UrlBuilder.getFullUrl(music.imgUrl), holder.iv_music_album, R.drawable.sv_ic_test_blur, R.drawable.sv_ic_test_blur)
        holder.tv_music_name.text = music.name
        holder.tv_music_author.text = music.author
        // The duration is stored in seconds and is multiplied by 1000 to get milliseconds, so 95
        // becomes 95000 before formatting.
        holder.tv_music_duration.text = BackgroundMusicPlayer.formatDuration(music.duration.toLong() * 1000)

        return view
    }

    /**
     * Each recorded row is reset first, which also releases the player and sets curPlayPosition to
     * -1, so curPlayPosition must be assigned last or it would be cleared.
     */
    fun play(position: Int, viewholder: ViewHolder) {
        for (holder in holderList) {
            stop(holder)
        }
        showConfirm(viewholder)
        downloadMusicFile(position)
        curPlayPosition = position
    }

    fun stop(holder: ViewHolder) {
        hideConfirm(holder)
        BackgroundMusicPlayer.getInstance().release()
        curPlayPosition = -1
    }

    /**
     * Stops playback without touching any row views, for use when the page is no longer visible.
     */
    fun pageGone() {
        BackgroundMusicPlayer.getInstance().release()
        curPlayPosition = -1
    }

    fun showConfirm(holder: ViewHolder) {
        holder.iv_music_play_state.setImageResource(R.drawable.sv_ic_music_pause)
        holder.ll_confirm_use.visibility = View.VISIBLE
    }

    fun hideConfirm(holder: ViewHolder) {
        holder.iv_music_play_state.setImageResource(R.drawable.sv_ic_music_play)
        holder.ll_confirm_use.visibility = View.GONE
    }

    /**
     * Resets every holder seen so far, releasing the player once per entry.
     */
    fun stop() {
        for (holder in holderList) {
            stop(holder)
        }
    }

    inner class ViewHolder(val position: Int, view: View) {
        var iv_music_album = view.findViewById<SimpleDraweeView>(com.sysadex.haahi.R.id.iv_music_album)!!
        var iv_music_play_state = view.findViewById<ImageView>(com.sysadex.haahi.R.id.iv_music_play_state)!!
        var tv_music_name = view.findViewById<TextView>(com.sysadex.haahi.R.id.tv_music_name)!!
        var tv_music_author = view.findViewById<TextView>(com.sysadex.haahi.R.id.tv_music_author)!!
        var tv_music_duration = view.findViewById<TextView>(com.sysadex.haahi.R.id.tv_music_duration)!!
        var iv_list = view.findViewById<ImageView>(com.sysadex.haahi.R.id.iv_list)!!
        var iv_collected = view.findViewById<ImageView>(com.sysadex.haahi.R.id.iv_collected)!!
        var ll_confirm_use = view.findViewById<LinearLayout>(com.sysadex.haahi.R.id.ll_confirm_use)!!
    }

    fun downloadMusicFile(position: Int) {
        // The previous file is cleared so a confirm made during this download cannot pass the
        // previous track.
        curFile = null
        dialog.show()
        textview.text = String.format(activity.getString(R.string.sv_crop_processing), "0%")
        var musicUrl = dataList[position].musicUrl
        MusicManager.getInstance().downloadMusic(activity, UrlBuilder.getFullUrl(musicUrl), object : MusicManager.MusicDownloadCallback {
            override fun onComplete() {
                curFile = MusicManager.getInstance().downloadedFile
                dialog.dismiss()
                // only start playback while the music picking pages are in front
                if (MyApplication.currentActivity is SvPortalVideosActivity || MyApplication.currentActivity is SvMusicTypeActivity) {
                    BackgroundMusicPlayer.getInstance().init(activity,
                            curFile?.absolutePath)
                    // The player is opened on the new file and then seeked to its own current
                    // position at full volume (1f).
                    BackgroundMusicPlayer.getInstance().seekWithVolume(BackgroundMusicPlayer.getInstance().position, 1f)
                }
            }

            override fun onProgress(progress: Int) {
                // The progress value is put into the same format string, so 42 is shown as "42%".
                textview.text = String.format(activity.getString(R.string.sv_crop_processing), progress.toString() + "%")
            }

            override fun onError() {
                // On failure curFile stays null while curPlayPosition and the confirm strip still
                // point at this row.
                dialog.dismiss()
            }
        })
    }


    /**
     * Flips isLike and the icon before the request finishes, then sends the new state to
     * collectSong.
     */
    internal class LikeClickListener(private val music: SvMusicBean,
                                     private val holder: ViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            MaterialPageEvents.clickFavoritesByMode()
            music.isLike = !music.isLike
            if (music.isLike) {
                holder.iv_collected.setImageResource(R.drawable.sv_ic_collected)
            } else {
                holder.iv_collected.setImageResource(R.drawable.sv_ic_uncollected)
            }
            val videoManager = VideoManager.getInstance()
            videoManager.collectSong(music.id.toString(), music.isLike, object : VideoManager.StateCallback {
                // Nothing is needed on success because the icon already shows the new state.
                override fun onSuccess(bean: SvStateBean?) {}

                // revert the optimistic toggle when the request fails
                override fun onFailure() {
                    music.isLike = !music.isLike
                    if (music.isLike) {
                        holder.iv_collected.setImageResource(R.drawable.sv_ic_collected)
                    } else {
                        holder.iv_collected.setImageResource(R.drawable.sv_ic_uncollected)
                    }
                }


            })
        }
    }
}
