/*
 * Draws each recommended post as a feed card and handles its taps. convert sets the owner-only
 * status badge, colours #tag# runs in the text, and sizes the first media item's thumbnail to a
 * column width with its aspect ratio. It also wires the like button, which updates the bound item
 * and the row first and then posts the change. playVideo and setImage serve convert for that first
 * media item.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.LoadMoreAdapter
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.BaseResponseBean
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.AnimationUtil
import com.teltenor.you.uchengdu.utils.DisplayUtils
import com.teltenor.you.uchengdu.view.ui.activity.VideoFullScreenPlayActivity
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import java.util.regex.Pattern

class HomeRecommendAdapt(private val isShowStatus: Boolean, data: List<HomeBean.HomeRecommendBean>?) : LoadMoreAdapter<HomeBean.HomeRecommendBean, ImageLoaderViewHolder>(data) {
    /**
     * Incremented on every onBindViewHolder call, so it counts binds, recycled rows included,
     * rather than items.
     */
    var count = 0

    init {
        addItemType(0, R.layout.home_recommend_item)
        openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
    }

    override fun convert(helper: ImageLoaderViewHolder, item: HomeBean.HomeRecommendBean) {

        // setGone(id, true) shows the badge. It appears only when the post is the user's own and
        // isShowStatus is set; otherwise it is removed from layout.
        if (UserConfig.isSelf(item.user_id) && isShowStatus) {
            helper.setGone(R.id.tv_status, true)
        } else {
            helper.setGone(R.id.tv_status, false)
        }

        // Statuses 0 to 3 each set a label and colour. Any other value sets neither, so a recycled
        // row keeps its last badge.
        when (item.status) {
            0 -> {
                helper.setText(R.id.tv_status, "审核中")
                helper.setBackgroundColor(R.id.tv_status, Color.parseColor("#7ca499"))
            }
            1 -> {
                helper.setText(R.id.tv_status, "已发布")
                helper.setBackgroundColor(R.id.tv_status, Color.parseColor("#FFEB3B"))
            }
            2 -> {
                helper.setText(R.id.tv_status, "已下线")
                helper.setBackgroundColor(R.id.tv_status, Color.parseColor("#7ca499"))
            }
            3 -> {
                helper.setText(R.id.tv_status, "审核未通过")
                helper.setBackgroundColor(R.id.tv_status, Color.parseColor("#7ca499"))
            }
        }


        // setVisible hides with INVISIBLE, so the red-packet icon keeps its space.
        helper.setVisible(R.id.iv_redpackt_left, item.isred_packet == 1)


        helper.setOnClickListener(R.id.ll_detail) { Navigator.goUchengduDetial(mContext, item.id) }
        helper.setOnClickListener(R.id.rl_user_detail) {
            Navigator.goUserPage(mContext, item.user_id, helper.getView<View>(R.id.iv_avatar))
        }
        val textView = item.content
        if (textView != null) {
            helper.setText(R.id.t_content, item.content ?: "")
            val content = helper.getView<TextView>(R.id.t_content)

            val detial_str = textView
            val style = SpannableString(detial_str)
            // A tag is # around one or more characters other than #, | and the dot. "#food# today"
            // matches "#food#", while "#a.b#" does not.
            val p = Pattern.compile("#([^#|.]+)#")
            val m = p.matcher(detial_str)
            while (m.find()) {
                val group = m.group()//找到的值
                // The span runs from the first occurrence of the matched text for its full length,
                // both # marks included.
                val i = detial_str.indexOf(group)//找到的位置
                if (i != -1) {
                    style.setSpan(ForegroundColorSpan(Color.parseColor("#429178")), i, i + group.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Because this is set inside the loop, the view ends with every span. With no
                    // match, the plain text set above stays.
                    content.text = style
                }
            }
        }
        // Only the first media item is shown. Type 1 gets the play overlay and its full-screen
        // handler, and other types hide the overlay.
        if (item.items?.isNotEmpty() == true) {
            helper.setVisible(R.id.iv_thumb, true)
            val items = item.items
            if (items != null && items.size > 0) {
                if (items[0].type != 1) {
                    helper.setGone(R.id.iv_video, false)

                } else {
                    playVideo(helper, items[0], item)
                    helper.setGone(R.id.iv_video, true)
                }
                setImage(helper, items[0])
            }


        } else {
            // Without media, the play overlay and thumbnail are both GONE.
            helper.setGone(R.id.iv_video, false)
            helper.setGone(R.id.iv_thumb, false)

        }


        // Like state, name, count, avatar and the like handler are bound only when the post has a
        // user.
        val user = item.user
        if (user != null) {
            if (item.isHas_like) {
                helper.setResImage(R.id.iv_like, R.drawable.ic_like_true)
            } else {
                helper.setResImage(R.id.iv_like, R.drawable.ic_like_false)

            }
            helper.setText(R.id.t_username, user.name)
            helper.setText(R.id.tv_like, item.like_count.toString() + "")
            helper.setCircleImage(R.id.iv_avatar, user.avatar)


            helper.setOnClickListener(R.id.iv_like) {
                // Signed-out taps go to login only. Signed-in taps flip isHas_like and change
                // like_count on the item before the request, so the new state shows whatever the
                // server answers.
                if (UserConfig.isLoginUser()) {
                    if (item.isHas_like) {
                        item.isHas_like = false
                        // like_count follows the like state, so a row drawn again shows the same
                        // count.
                        helper.setText(R.id.tv_like, (--item.like_count).toString() + "")
                        helper.setResImage(R.id.iv_like, R.drawable.ic_like_false)
                        // AGREE and DIS_AGREE take the same type and id. onSuccess does nothing
                        // and onError only logs.
                        Network.getInstance()
                                .post(Api.DIS_AGREE)
                                .params("type", "yfeeds")
                                .params("id", item.id.toString())
                                .execute(object : JsonCallback<ResponseBean<BaseResponseBean>>() {
                                    override fun onError(response: Response<ResponseBean<BaseResponseBean>>?) {
                                        super.onError(response)
                                        Logger.d(response?.exception)
                                    }

                                    override fun onSuccess(response: Response<ResponseBean<BaseResponseBean>>?) {

                                    }
                                })

                    } else {
                        // Pre-increment stores the new count in the item before showing it, e.g. 4
                        // becomes 5 in both.
                        helper.setText(R.id.tv_like, (++item.like_count).toString() + "")
                        item.isHas_like = true
                        helper.setResImage(R.id.iv_like, R.drawable.ic_like_true)
                        Network.getInstance()
                                .post(Api.AGREE)
                                .params("type", "yfeeds")
                                .params("id", item.id.toString())
                                .execute(object : JsonCallback<ResponseBean<BaseResponseBean>>() {
                                    override fun onError(response: Response<ResponseBean<BaseResponseBean>>?) {
                                        super.onError(response)
                                        Logger.d(response?.exception)
                                    }

                                    override fun onSuccess(response: Response<ResponseBean<BaseResponseBean>>?) {
                                    }
                                })
                    }
                    AnimationUtil.startScaleAnimation(helper.getView<View>(R.id.iv_like))

                } else {
                    Navigator.gotoLogin(mContext)
                }

            }
        }
    }

    /**
     * Only attaches the tap handler. The intent carries the media url and thumb, with the post
     * content as title.
     */
    private fun playVideo(helper: ImageLoaderViewHolder, item: HomeBean.HomeRecommendBean.ItemsBean, recBean: HomeBean.HomeRecommendBean) {
        helper.setOnClickListener(R.id.iv_video) {
            val intent = Intent(mContext, VideoFullScreenPlayActivity::class.java)
            intent.putExtra("url", item.url)
            intent.putExtra("thumb", item.thumb)
            intent.putExtra("title", recBean.content)
            mContext.startActivity(intent)
        }
    }

    override fun onBindViewHolder(holder: ImageLoaderViewHolder, i: Int) {
        super.onBindViewHolder(holder, i)
        count++
    }

    /**
     * Sets iv_thumb's size before the load: width is the column width v, and height is v divided
     * by the width-to-height ratio.
     */
    private fun setImage(helper: ImageLoaderViewHolder, item: HomeBean.HomeRecommendBean.ItemsBean) {
        val w = item.width
        val h = item.height

        val iv_thumb = helper.getView<ImageView>(R.id.iv_thumb)
        var thumb_params = iv_thumb.layoutParams
        // With a 1080px screen and 37.5dp as 112px, v = (1080 - 112) / 2 = 484.
        val v = (DisplayUtils.getScreenSize(mContext).x - DisplayUtils.dp2px(mContext, 37.5f)) / 2
        thumb_params.width = v

        // keep the image's aspect ratio; fall back to the column width when a size is missing
        val ratioWidth = if (h == 0) {
            v
        } else if (w == 0) {
            v
        } else {
            w
        }
        // w 800 and h 600 give f1 1.333 and height 484 / 1.333 = 363. h 0 gives f1 1, a square. w
        // 0 with h 300 gives f1 484 / 300, so the height is 300.
        val f1 = (ratioWidth + 0f) / (if (h == 0) v else h)
        thumb_params.height = (v / f1).toInt()
        iv_thumb.layoutParams = thumb_params

        // PREFER_RGB_565 uses 2 bytes per pixel with no alpha, half of ARGB_8888.
        Glide.with(AndroidApplication.getAppContext()).load(item.thumb).format(DecodeFormat.PREFER_RGB_565).into(iv_thumb)
    }
}
