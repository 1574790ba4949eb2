/*
 * Shows the invitation history as a list, using the base list activity's layout, title and adapter
 * hooks. Each load requests one page from the invite list endpoint. The current page number comes
 * from the base class and each request asks for up to 100 entries. Every response goes to
 * showDataList, which the base class uses to display the list.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.view.ui.adapter.CashListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.CashBean
import com.lzy.okgo.model.Response

class InviteHistoryActivity : BaseLoadListDataActivity<CashBean.ListBean>() {
    override fun getTitleResId(): Int {
        return R.string.invite_his
    }

    override fun context(): Context {
        return this
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // Returning null means the list draws no item spacing or dividers.
        return null
    }

    override fun getAdapter(): BaseQuickAdapter<CashBean.ListBean, *> {
        return CashListAdapt(R.layout.cash_list_item)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_invite
    }

    override fun loadDataList() {
        Network.getInstance().get(Api.INVITE_LIST)
            .params("page",page.toString())
            .params("num","100")
            .execute(object :JsonCallback<ResponseBean<CashBean>>(){
            override fun onSuccess(response: Response<ResponseBean<CashBean>>?) {
                response?.body()?.data?.run {
                    // A null list is passed as an empty list. When the body or its data is
                    // missing, showDataList is not called at all.
                    showDataList(list?: ArrayList())
                }
            }
        })
    }
}
