/*
 * Shows a paged list of cash-out records with the user's balance, and runs the cash-out to WeChat.
 * loadDataList drives each load. It fetches the list from the current url, which the radio group
 * switches between two endpoints, and it refetches the balance, which also decides whether the
 * cash-out button is greyed. Each list response stores bindingWechat. wechatAuthCash later reads
 * it to choose between authorizing and binding first or cashing out at once, and both paths end in
 * cashMoney. Server amounts are in hundredths, so 1250 is shown as 12.5元.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataActivity
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.MD5Util
import com.teltenor.you.uchengdu.utils.ThirdLoginUtil
import com.teltenor.you.uchengdu.utils.app.AppKeyUtil
import com.teltenor.you.uchengdu.view.ui.adapter.CashListAdapt
import com.teltenor.you.uchengdu.view.ui.adapter.ImageLoaderViewHolder
import com.teltenor.you.uchengdu.view.viewmoudle.CashBean
import com.teltenor.you.uchengdu.view.viewmoudle.CashMoneyBean
import com.teltenor.you.uchengdu.widget.dialog.CashDialog
import com.google.gson.JsonObject
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import java.util.concurrent.TimeUnit

class CashActivity : BaseLoadListDataActivity<CashBean.ListBean>() {

    /**
     * Endpoint for the next list load. loadDataList and the radio listener set it, and cashList
     * receives it.
     */
    var url: String = Api.CASH_LIST
    /**
     * Overwritten by every successful list response and read by wechatAuthCash when the cash-out
     * button is tapped.
     */
    var bindingWechat = 0
    /**
     * Lets the cashout intent extra switch to the WeChat list on the first load only, so later
     * loads keep the tab the user picked.
     */
    private var isCheck = true
    override fun getAdapter(): BaseQuickAdapter<CashBean.ListBean, ImageLoaderViewHolder> {
        return CashListAdapt(R.layout.cash_list_item)
    }

    /**
     * Every call reloads both the list and the balance, so switching tabs also refreshes the
     * amount and the button state.
     */
    override fun loadDataList() {
        if (isCheck) {
            if (intent.getStringExtra("cashout") != null) {
                isCheck = false
                url = Api.CASH_WECHAT_LIST
                findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_cash_wechat)
            }
        }
        cashList(url)
        money()
    }


    /**
     * Fetches the balance and updates three things from it: the amount text, the threshold tip and
     * the cash-out button.
     */
    private fun money() {
        Network.getInstance().get(Api.MONEY).execute(object : JsonCallback<ResponseBean<CashMoneyBean>>(){
            override fun onSuccess(response: Response<ResponseBean<CashMoneyBean>>?) {
                val bean = response?.body()?.data
                if (null != bean){
                    // Divides by 100 to get yuan. For example, available 1250 becomes "12.5元".
                    findViewById<TextView>(R.id.tvmoney).text =(bean.available/100.00).toString()+"元"
                    // A zero threshold hides the tip. With canCashOut 3000 the tip reads
                    // 累积到30.0元可提现到微信零钱.
                    if (bean.canCashOut==0.0){
                        findViewById<TextView>(R.id.tip).visibility = View.GONE
                    }else{
                        findViewById<TextView>(R.id.tip).visibility= View.VISIBLE
                        findViewById<TextView>(R.id.tip).text = "累积到${bean.canCashOut/100.0}元可提现到微信零钱"
                    }

                    // Greys the button when nothing is available or the balance is under the
                    // threshold, for example available 2000 against canCashOut 3000. This callback
                    // never restores the normal style.
                    if (bean.available==0.0||bean.available<bean.canCashOut){
                        findViewById<TextView>(R.id.tvWechatcash).setTextColor(Color.parseColor("#a0a0a0"))
                        findViewById<TextView>(R.id.tvWechatcash).setClickable(false)
                        findViewById<TextView>(R.id.tvWechatcash).setBackgroundResource(R.drawable.shape_color_border_gray)
                    }
                }
            }

            // A failure is only logged, and whatever amount is on screen stays.
            override fun onError(response: Response<ResponseBean<CashMoneyBean>>?) {
                super.onError(response)
                Logger.d("异常$response")
            }
        })
    }

    override fun context(): Context {
        return this
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_cash
    }

    @SuppressLint("CheckResult")
    override fun initViewsAndEvents() {
        super.initViewsAndEvents()
        findViewById<ImageView>(R.id.iv_tips).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Navigator.openWeb(this@CashActivity, "https://apiv2.service.example/reactivity/withdrawal_rules.html")
            }
        })

        // throttleFirst drops further taps for two seconds after one passes, so a double tap
        // starts a single cash-out.
        val tvCashDispose = RxView.clicks(findViewById<TextView>(R.id.tvWechatcash))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    wechatAuthCash()
                }
        addDisposable(tvCashDispose)

        val finishDispose = RxView.clicks(findViewById<ImageView>(R.id.cash_finish))
                .subscribe { finish() }
        addDisposable(finishDispose)
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                var i = group.checkedRadioButtonId

                // The other endpoint's list starts over, so paging resets to the first page in
                // refresh mode before the reload.
                page = 1
                loadMode = LoadMode.REFRESH
                // Any id other than the two buttons leaves url as it was.
                when (i) {
                    R.id.rb_cash -> url = Api.CASH_LIST
                    R.id.rb_cash_wechat ->  url = Api.CASH_WECHAT_LIST
                }
                loadDataList()
            }

        })
    }

    /**
     * bindingWechat comes from the last list response. With 0 the user first authorizes WeChat and
     * binds the openid, then cashes out. With 1 the cash-out runs at once. Any other value only
     * hides the loading dialog.
     */
    private fun wechatAuthCash() {
        showLoadingDialog()
        //微信授权登录
        when (bindingWechat) {
            0 -> {
                ThirdLoginUtil.login(this, SHARE_MEDIA.WEIXIN, object : ThirdLoginUtil.LoginCallback {
                    override fun onStart(shareMedia: SHARE_MEDIA) {
                    }

                    override fun onComplete(shareMedia: SHARE_MEDIA, code: Int, map: Map<String, String>) {
                        // The sign is the MD5 of AppKeyUtil.getSign() concatenated with the
                        // openid. The bind request sends it next to that openid.
                        val Md5: String = MD5Util.getMD5String(AppKeyUtil.getSign() + map["openid"].toString())

                        // The loading dialog closes once authorization returns, and the bind
                        // request then runs without it.
                        hideLoadingDialog()
                        Network.getInstance().post(Api.CASH_BIND_WECHAT)
                                .params("cashOpenid", map["openid"])
                                .params("openId", map["uid"])
                                .params("sign", Md5)
                                .params("name", map["name"].toString())//提交微信绑定
                                .params("service", "wechat")
                                .execute(object : JsonCallback<ResponseBean<JsonObject>>() {
                                    // This callback overrides no onError, so only a successful
                                    // bind goes on to cashMoney.
                                    override fun onSuccess(response: Response<ResponseBean<JsonObject>>?) {
                                        cashMoney()
                                    }
                                })
                    }

                    override fun onError(shareMedia: SHARE_MEDIA, code: Int, throwable: Throwable) {
                        hideLoadingDialog()
                        showToastMsg(null, "微信授权失败，请稍后再试")
                    }

                    // A cancelled authorization hides the loading dialog, as an error does.
                    override fun onCancel(shareMedia: SHARE_MEDIA, code: Int) {
                        hideLoadingDialog()
                    }

                })
            }
            1 -> cashMoney()
            else -> hideLoadingDialog()
        }
    }

    /**
     * Posts the cash-out request and shows the amount in a CashDialog. It runs directly when
     * bindingWechat is 1, or after a successful bind.
     */
    fun cashMoney() {
        Network.getInstance().post(Api.CASH)
                .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        hideLoadingDialog()
                        val data = response?.body()?.data
                        // The money field is in hundredths, so 500 appears as 5.0 in the dialog.
                        // Null data gives 0.0.
                        val money = data?.getDoubleValue("money") ?: 0.0

                        CashDialog()
                                .cashMoney(money / 100)
                                .showDialog(this@CashActivity, object : CashDialog.onBtnClick {
                                    override fun onConfirm() {

                                    }

                                })
                        // A non-null body message counts as success. The balance text is then set
                        // to 0.00元 without a new balance request.
                        if (response?.body()!=null)
                        {
                            if (response?.body()?.message != null) {//有消息就提现成功了
                                findViewById<TextView>(R.id.tvmoney).text = "0.00元"
                            }
                        }

                    }

                    override fun onError(response: Response<ResponseBean<JSONObject>>?) {
                        super.onError(response)
                        hideLoadingDialog()
                    }

                })
    }

    /**
     * Loads one page of up to 100 records from the given endpoint. On error an empty list goes to
     * showDataList. A response with null data leaves both the list and bindingWechat untouched.
     */
    private fun cashList(url: String) {
        Network.getInstance().get(url)
                .params("page", page.toString())
                .params("num", "100")
                .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        val data = response?.body()?.data
                        if (data != null) {
                            // Refreshed on every load, so the cash-out path follows the latest
                            // list response.
                            bindingWechat = data.getIntValue("bindingWechat")
                            var cashList = data.getJSONArray("list")
                                    .toJavaList(CashBean.ListBean::class.java)
                            showDataList(cashList)
                        }
                    }

                    override fun onError(response: Response<ResponseBean<JSONObject>>?) {
                        super.onError(response)
                        showDataList(ArrayList())
                    }

                })
    }


    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun getTitleResId(): Int {
        return 0
    }


    /**
     * The result goes to UMShareAPI before super, so that the WeChat authorization started in
     * wechatAuthCash reaches its LoginCallback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data)
    }

}
