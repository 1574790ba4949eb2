/*
 * Lists the user's messages page by page and marks the unread ones as read on the server.
 * BaseLoadListDataActivity drives loading through loadDataList, which fetches up to 40 messages
 * after the cursor in after. It hands them to showDataList, then sends the ids that are still
 * unread to readMsg. MsgAdapter renders each row, highlighting #tag# text and showing a dot for
 * unread messages. Tapping a row opens a route or feed detail, chosen by message type.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.MsgBean
import com.lzy.okgo.model.Response
import java.util.regex.Pattern

class MessageCenterActivity : BaseLoadListDataActivity<MsgBean>() {

    override fun getAdapter(): BaseQuickAdapter<MsgBean, *> {
        return MsgAdapter()
    }

    /**
     * ids is a comma-separated list such as "5,9", and the reply goes to ReadMsgCallback.
     */
    private fun readMsg(ids: StringBuffer) {
        Network.getInstance().get(Api.MSG_READ).params("id", ids.toString())
                .execute(ReadMsgCallback())
    }

    override fun context(): Context {
        return this
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun initViewsAndEvents() {
        super.initViewsAndEvents()
        findViewById<TextView>(R.id.tvPageTitle).text = "我的消息"
    }

    override fun loadDataList() {
        Network.getInstance().get(Api.MSG_LIST).params("after", after).params("limit", "40").execute(object:JsonCallback<ResponseBean<JSONObject>>(){
            override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                val data = response?.body()?.getData()?.getJSONArray("list");
                if(null == data||data.isEmpty()){
                    showDataList(ArrayList())
                } else{
                    val list = data.toJavaList(MsgBean::class.java)
                    // The next page starts after the id of the last message in this one, so the
                    // cursor advances only on non-empty pages.
                    after = list[list.size - 1].id.toString()
                    showDataList(list)
                    // Unread messages are shown before being reported, so rows in this page still
                    // display their dot. For example, unread ids 5 and 9 build "5,9," and the
                    // trailing comma is then dropped.
                    val ids = StringBuffer()
                    list.forEach {
                        if (it.isread == 0) {
                            ids.append(it.id.toString()).append(",")
                        }
                    }
                    if (ids.length > 0) {
                        //去除掉最后一个","
                        ids.deleteCharAt(ids.length - 1)
                        readMsg(ids);
                    }
                }
            }
        })
    }

    override fun getTitleResId(): Int {
        return R.string.title_msg_center
    }

    class MsgAdapter : BaseQuickAdapter<MsgBean, BaseViewHolder>(R.layout.msg_item) {
        override fun convert(helper: BaseViewHolder, item: MsgBean) {
            helper.setText(R.id.time, item.updated_at?:"")
            if (null != item.content) {
                // Plain text is set first. It stays if no tag matches and is replaced by the
                // styled copy once one does.
                helper.setText(R.id.tv_desc, item.content?:"")
                val textView: TextView = helper.getView(R.id.tv_desc)
                val str = item.content.orEmpty()
                val s = SpannableString(str)
                // Matches a run wrapped in # marks that contains no #, | or . character, such as
                // "#Park#" in "see #Park# now". The colored span covers the hash marks too.
                val matcher = Pattern.compile("#([^#|.]+)#").matcher(str)
                while (matcher.find()) {
                    val group = matcher.group()
                    val i = str.indexOf(group)
                    if (i != -1) {
                        s.setSpan(ForegroundColorSpan(Color.parseColor("#429178")), i, i + group.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        textView.text = s
                    }
                }
            }

            // The dot marks messages whose isread is 0.
            if (item.isread == 0) {
                helper.setVisible(R.id.iv_dot, true)
            } else {
                helper.setVisible(R.id.iv_dot, false)
            }
            helper.setOnClickListener(R.id.todetail) {
                // Only "routes" and "yfeeds" messages navigate, both passing msg_id. Any other
                // type ignores the click.
                when (item.msg_type) {
                    "routes" -> {
                        //线路
                        Navigator.goRouteDetailActivity(mContext, item.msg_id)
                    }
                    "yfeeds" -> {
                        Navigator.goUchengduDetial(mContext, item.msg_id)
                    }
                }
            }

        }
    }
}
