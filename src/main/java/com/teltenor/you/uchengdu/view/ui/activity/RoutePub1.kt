/*
 * Lets the user search for places ("poi") or activities, tick entries into a horizontal "selected"
 * list, and open RoutePub2 once at least two are chosen. getDatas builds one paged request from
 * the shared filter state (typeStr, typeId, orderType, searchWord, page, latLng), and the response
 * goes to showDataList. showDataList replaces or appends rows depending on loadMode. searchSeq
 * tags each request so only the newest response is drawn. The presenter supplies the category and
 * order lists that become popups, and picking from them resets page and reloads. Location fixes
 * and places created in PoiCreateActivity flow back through onLocationChanged and
 * onActivityResult.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.EmptyViewHelper
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.presenter.PubRoutePresenter
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.view.IPubRouteView
import com.teltenor.you.uchengdu.view.ui.adapter.PubRoutePoiListAdapt
import com.teltenor.you.uchengdu.view.ui.adapter.PubSureAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.ActivitiesIng
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.view.viewmoudle.OrderBean
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean
import com.teltenor.you.uchengdu.view.viewmoudle.PubRoutePOIListBean
import com.teltenor.you.uchengdu.view.viewmoudle.TypePopupItemBean
import com.teltenor.you.uchengdu.widget.popup.ChooseRouteActivityPopup
import com.teltenor.you.uchengdu.widget.popup.OrderPopupView
import com.teltenor.you.uchengdu.widget.popup.PubRouteTips
import com.teltenor.you.uchengdu.widget.popup.TypePopupView
import com.teltenor.you.uchengdu.widget.refreshloadmore.CRefreshLayout
import com.teltenor.you.uchengdu.widget.refreshloadmore.IRefreshListener
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.api.RefreshLayout

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import razerdp.basepopup.BasePopupWindow
import razerdp.blur.PopupBlurOption

//发布路线第一步搜索目的地
class RoutePub1 : BaseActivity(), IPubRouteView, IRefreshListener, AMapLocationListener {
    /**
     * Decides how showDataList uses a result: LOAD_MORE appends rows, and every other mode
     * replaces the list.
     */
    private var loadMode: LoadMode = LoadMode.FIRST_LOAD
    private var adapterList: PubRoutePoiListAdapt? = null
    /**
     * Built with this activity as its view, so it answers through initTypePopupView and
     * initorderPopupView.
     */
    private val presenter: PubRoutePresenter = PubRoutePresenter(this)
    /**
     * Created lazily by the first setSurePoi call, so it stays null until something is selected
     * and the "next" button then counts zero entries.
     */
    private var adapterSure: PubSureAdapt? = null
    /**
     * Stays null until the first successful location fix; a "nearby" request sent before then
     * carries no coordinates.
     */
    private var latLng:LatLng? =null
    /**
     * One-based page number: reset to 1 by a new search, filter or refresh, and raised by one for
     * each load-more.
     */
    var page=1
    /**
     * Both 0 and -1 mean no category, so no itemId parameter is sent.
     */
    var typeId = 0
    /**
     * Picks the endpoint: "poi" uses POI_LIST and "activity" uses BEAUTY_GOING_LIST; any other
     * value sends no request.
     */
    private var typeStr = "poi"
    /**
     * Comes from the "ID" extra or from the in-progress activity popup, and is copied to
     * Constant.Data.selectActId in onPause.
     */
    var activityId = 0
    var searchWord = ""
    /**
     * Counter bumped by every getDatas call; a success callback whose captured number differs is
     * dropped. Example: typing "a" then "ab" sends requests 1 and 2, and if request 1 answers last
     * it is ignored.
     */
    private var searchSeq = 0

    /**
     * Sent as listType; the value "nearby" also adds latitude and longitude.
     */
    private var orderType = "hot"
    private var orderPopupView: OrderPopupView? = null
    private var typePopupView: TypePopupView? = null
    /**
     * Kept so a rebuilt popup can mark the current choice.
     */
    private var orderTitle = "hot"
    private var typeTitle = "全部分类"

    override fun initViewsAndEvents() {
        activityId = intent.getIntExtra("ID", 0)
        // Fixes are delivered to onLocationChanged, which keeps latLng up to date.
        MapMannager.startLocation(this,true,this)
        // Clears the shared POI holder before this screen starts collecting places.
        Constant.Data.POI_BEAN = null
        // throttleFirst drops repeat taps within two seconds, so one burst of taps opens the
        // create screen only once.
        RxView.clicks(findViewById(R.id.tv_create_poi))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(object :Consumer<Any>{
                    public override fun accept(`object`: Any) {
                        // Request code 1 is the only code onActivityResult handles. The activity
                        // leaves ActivityCollector while the create screen is open and rejoins
                        // when a place comes back or on the next onResume.
                        Navigator.goActivityForResult(this@RoutePub1, PoiCreateActivity::class.java, 1)
                        ActivityCollector.removeActivity(this@RoutePub1)
                    }
                })
        initRecycler()
        (findViewById(R.id.et_search) as EditText).setOnKeyListener(object :View.OnKeyListener{
            // Enter raises both a down and an up event, and acting only on ACTION_UP runs the
            // search once per press. Returning false lets the EditText still handle the key
            // itself.
            public override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {//键盘监听
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.action === KeyEvent.ACTION_UP) {
                        //隐藏键盘
                        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(currentFocus?.windowToken,
                                InputMethodManager.HIDE_NOT_ALWAYS)
                        page = 1
                        loadMode = LoadMode.REFRESH
                        getDatas()
                    }
                }
                return false
            }
        })

        (findViewById(R.id.et_search) as EditText).addTextChangedListener(object: TextWatcher{
            public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each edit fires a request, and searchSeq keeps only the last answer on screen.
            // Clearing the field empties searchWord but does not reload, and loadMode is left as
            // it was.
            public override fun afterTextChanged(ed: Editable) {
                if (ed.length > 0) {
                    searchWord = ed.toString()
                    //根据关键字查询
                    page = 1
                    getDatas()
                } else {
                    searchWord = ""
                }
            }
        })
        (findViewById(R.id.tvPageTitle) as TextView).setText(R.string.title_creat_route)
        (findViewById(R.id.tvOption) as TextView).setVisibility(View.VISIBLE)
        (findViewById(R.id.tvOption) as TextView).setText("下一步")
        // First load: loadMode is still FIRST_LOAD, so the result replaces the list.
        getDatas()
        presenter.getTypeItemList() //拉取分类
        presenter.initOrderItemList() //拉取排序
        (findViewById(R.id.tvOption) as TextView).setOnClickListener(object :View.OnClickListener{
            public override fun onClick(view: View) {
                // Null until the first selection, and a null list is counted as size 0.
                val orders: List<PubRoutePOIListBean>? = adapterSure?.getData()
                // Needs two or more entries; with zero or one selected only the toast appears.
                if ((orders?.size ?: 0) > 1) {
                    val bundle = Bundle()
                    // The selected list is handed to RoutePub2 as a Serializable under the "DATA"
                    // key.
                    bundle.putSerializable("DATA", orders as ArrayList<PubRoutePOIListBean>)
                    Navigator.goActivity(this@RoutePub1, RoutePub2::class.java, bundle)
                } else {
                    showToastMsg(null, "请至少选择两个目的地或活动")
                }
            }
        })

        (findViewById(R.id.iv_tips) as ImageView).setOnClickListener(object :View.OnClickListener{
            public override fun onClick(view: View) {
                PubRouteTips(this@RoutePub1).showPopupWindow()
            }
        })

        // getDatas does not change loadMode, so at this point the test reduces to whether no
        // activity "ID" extra was given.
        if (loadMode == LoadMode.FIRST_LOAD && activityId == 0) {
            //        加载时未选中行程,弹出行程选择窗
            Network.getInstance().get(Api.ACTIVITY_ING)
                    .params("type", "rpc")
                    .params("timeStatus", "rpcSubmitIng")
                    .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                        override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                            // A missing response, body or data ends the callback without showing
                            // the popup.
                            val `object`: JSONObject? = if (response != null && response.body() != null) response.body().getData() else null
                            if (`object` != null) {
                                val array: JSONArray? = `object`.getJSONArray("list")
                                var activityIngList: List<ActivitiesIng>? = if (array != null) array.toJavaList(ActivitiesIng::class.java) else null
                                if (activityIngList != null) {
                                    if (!activityIngList!!.isEmpty()) {
                                        ChooseRouteActivityPopup(this@RoutePub1, activityIngList, object : ChooseRouteActivityPopup.OnActivityCkedListener{
                                            public override fun onCked(item: ActivitiesIng) {
                                                // Only records the chosen activity; the list is not
                                                // reloaded.
                                                activityId = item.activityId
                                            }

                                        }).showPopupWindow()
                                    }
                                }
                            }
                        }
                    })
        }

    }

    /**
     * Builds the query for the current typeStr and filters and sends it. Results reach
     * showDataList, and errors only stop the loading indicators.
     */
    private fun getDatas() {
        val seq = ++searchSeq
        // On page 1 the old rows are cleared before the request goes out; on later pages they
        // stay, so new rows can be appended.
        if (page == 1) {
            adapterList?.setNewData(ArrayList())
        }
        if (typeStr.equals("poi")) {
            var params: HttpParams = HttpParams()
            if (typeId != 0 && typeId != -1) {
                params.put("itemId", typeId.toString())
            }

            if (!TextUtils.isEmpty(orderType)) {
                params.put("listType", orderType)
                // With "nearby" but no fix yet, listType is sent without coordinates.
                if (orderType == "nearby") {
                    if (latLng != null) {
                        params.put("latitude", latLng!!.latitude.toString())
                        params.put("longitude", latLng?.longitude.toString())
                    }
                }
            }
            // Only this place branch sends the search word; the activity branch below ignores it.
            if (!TextUtils.isEmpty(searchWord)) {
                params.put("search", searchWord)
            }
            params.put("page", page.toString())
            Network.getInstance().get(Api.POI_LIST)
                    .params(params)
                    .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                        public override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                            // Drops responses from superseded requests before anything is drawn.
                            if (seq != searchSeq) return
                            if (response == null) return
                            if (response.body() == null) return
                            val `object`: JSONObject = response.body().getData() ?: return
                            val array: JSONArray = `object`.getJSONArray("list") ?: return
                            // Each row is tagged "poi" so the detail click in initRecycler opens a
                            // place page.
                            val datas: List<PubRoutePOIListBean> = array.toJavaList(PubRoutePOIListBean::class.java)
                            for (pubRoutePOIListBean in datas) {
                                pubRoutePOIListBean.setType("poi")
                            }
                            showDataList(datas)
                        }

                        // Stops the load-more and refresh spinners. This path does not check seq,
                        // so a failed older request can also stop them.
                        public override fun onError(response: Response<ResponseBean<JSONObject>>?) {
                            super.onError(response)
                            adapterList?.loadMoreComplete()
                            ((findViewById(R.id.refreshLay)) as CRefreshLayout).finishRefresh()
                        }
                    })
        } else if (typeStr.equals("activity")) {
            //        请求活动
            var params: HttpParams = HttpParams()
            if (typeId != 0 && typeId != -1) {
                params.put("itemId", typeId.toString())
            }

            if (!TextUtils.isEmpty(orderType)) {
                params.put("listType", orderType)
                if (orderType == "nearby") {
                    if (latLng != null) {
                        params.put("latitude", latLng!!.latitude.toString())
                        params.put("longitude", latLng?.longitude.toString())
                    }
                }
            }
            params.put("page", page.toString())
            params.put("type", "activity")
            Network.getInstance().get(Api.BEAUTY_GOING_LIST)
                    .params(params)
                    .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                        public override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                            if (seq != searchSeq) return
                            if (response == null) return
                            if (response.body() == null) return
                            val `object`: JSONObject = response.body()?.getData() ?: return
                            val array: JSONArray = `object`.getJSONArray("list") ?: return
                            var datas: ArrayList<PubRoutePOIListBean> = ArrayList<PubRoutePOIListBean>()
                            // Each activity is mapped into the shared row type. activityId is
                            // written to both poi_id and poiId, so the detail click and the
                            // selected list use the activity's id.
                            var homeGoingBeans: List<HomeBean.HomeGoingBean>? = array.toJavaList(HomeBean.HomeGoingBean::class.java)
                            if (homeGoingBeans != null) {
                                for (bean in homeGoingBeans) {
                                    var gobean: PubRoutePOIListBean = PubRoutePOIListBean()
                                    gobean.setType("activity")
                                    gobean.setPoi_id(bean.activityId)
                                    gobean.setPoiId(bean.activityId)
                                    gobean.setName(bean.name)
                                    gobean.setCoverImg(bean.coverImg)
                                    // An activity with no relationPoi gets an empty subtitle and
                                    // keeps the bean's default coordinates.
                                    gobean.setSubTitle(bean.relationPoi?.subTitle?:"")
                                    bean.relationPoi?.let {
                                        gobean.setLatitude(it.latitude)
                                        gobean.setLongitude(it.longitude)
                                    }
                                    datas.add(gobean)
                                }
                            }
                            showDataList(datas)
                        }

                        public override fun onError(response: Response<ResponseBean<JSONObject>>?) {
                            super.onError(response)
                            adapterList?.loadMoreComplete()
                            ((findViewById(R.id.refreshLay)) as CRefreshLayout).finishRefresh()
                        }
                    })


        }
    }

    /**
     * Called by the presenter with the order options; each call builds a new popup. selItem marks
     * the remembered orderTitle.
     */
    public override fun initorderPopupView(list: List<OrderBean>) {
        orderPopupView = OrderPopupView(this, list, this)
        orderPopupView?.selItem = orderTitle
        // Uses no dim background; the list behind the popup is blurred with radius 25 instead.
        orderPopupView?.setBackground(0)
        orderPopupView?.setBlurOption(PopupBlurOption()
                .setBlurView(findViewById(R.id.recycler_list)).setBlurRadius(25f))
        val llOrder = findViewById(R.id.ll_order) as LinearLayout
        // The arrow icon points up while the popup is open and is reset to down by the dismiss
        // listener below.
        llOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (findViewById(R.id.ivOrder) as ImageView).setImageResource(R.drawable.ic_list_up)
                orderPopupView?.showPopupWindow((findViewById(R.id.ll_order)) as LinearLayout)
            }
        })
        orderPopupView?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                (findViewById(R.id.ivOrder) as ImageView).setImageResource(R.drawable.ic_list_down)
            }
        })
    }

    /**
     * Mirrors initorderPopupView for categories, starting from the remembered typeTitle.
     */
    public override fun initTypePopupView(list: List<TypePopupItemBean>) {
        typePopupView = TypePopupView(this, list, this)
        typePopupView?.setBackground(0)
        typePopupView?.setTypeTitle(typeTitle)
        typePopupView?.setBlurOption(PopupBlurOption()
                .setBlurView(findViewById(R.id.recycler_list)).setBlurRadius(25f))
        val llOrder = findViewById(R.id.llType) as LinearLayout
        llOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (findViewById(R.id.ivType) as ImageView).setImageResource(R.drawable.ic_list_up)
                typePopupView?.showPopupWindow((findViewById(R.id.llType)) as LinearLayout)
            }
        })
        typePopupView?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                (findViewById(R.id.ivType) as ImageView).setImageResource(R.drawable.ic_list_down)
            }
        })

    }

    /**
     * Asks for the next page. The result is appended because loadMode is LOAD_MORE.
     */
    public override fun onLoadMoreRequested() {
        loadMode = LoadMode.LOAD_MORE
        page += 1 //当前页加1
        getDatas()
    }

    /**
     * Load-more is turned back on here because showDataList turns it off after an empty page.
     */
    public override fun onRefresh(refreshLayout: RefreshLayout) {
        //    正在刷新中
        adapterList?.setEnableLoadMore(true) //允许上拉加载
        loadMode = LoadMode.REFRESH
        page = 1
        getDatas()
    }

    public override fun hideRetry() {
    }

    public override fun showRetry() {
    }

    public override fun showLoading() {
    }

    public override fun hideLoading() {
    }

    public override fun showNoMoreView() {
    }

    public override fun showLoadResultMsg(message: String) {
    }

    /**
     * Empty result on load-more: the adapter shows its end state and stops asking. Example: page 3
     * returns no rows, so loadMoreEnd runs and load-more is disabled. An empty first page or
     * refresh shows the empty view instead. Non-empty results are appended on load-more and
     * replace the list otherwise.
     */
    public override fun showDataList(datas: List<PubRoutePOIListBean>) {
        (findViewById(R.id.refreshLay) as CRefreshLayout).finishRefresh() //结束刷新
        if (datas.isEmpty()) {
            if (loadMode == LoadMode.LOAD_MORE) {
                adapterList?.loadMoreEnd()
                adapterList?.setEnableLoadMore(false)
            } else {
                EmptyViewHelper.onNoData(adapterList, findViewById(R.id.recycler_list))
            }
        } else {
            if (loadMode == LoadMode.LOAD_MORE) {
                //            上拉加载更多
                adapterList?.addData(datas)
                adapterList?.loadMoreComplete()
            } else {
                adapterList?.setNewData(datas)
                (findViewById(R.id.refreshLay) as CRefreshLayout).finishRefresh()
            }
        }
        // Hands the list adapter the current selection after every update (null before anything is
        // selected).
        adapterList?.setSureDatas(adapterSure?.getData())
    }

    public override fun context(): Context {
        return this
    }

    /**
     * The adapter starts with no data; load-more is bound to recycler_list and pull-to-refresh
     * calls onRefresh.
     */
    private fun initRecycler() {
        adapterList = PubRoutePoiListAdapt(null)
        adapterList?.setOnLoadMoreListener(this, findViewById(R.id.recycler_list))
        ((findViewById(R.id.refreshLay)) as CRefreshLayout).setOnRefreshListener(this)
        (findViewById(R.id.recycler_list) as RecyclerView).setLayoutManager(LinearLayoutManager(this))
        (findViewById(R.id.recycler_list) as RecyclerView).setAdapter(adapterList)
        //    item点击监听,子view点击,
        adapterList?.setOnItemChildClickListener(object:BaseQuickAdapter.OnItemChildClickListener {

            // Handles two child views: ivCheck toggles selection, and ll_detail opens the activity
            // or place page named by the row's type.
            public override fun onItemChildClick(adapter:BaseQuickAdapter<Any,BaseViewHolder>, view: View?, i: Int){
                val adapter1: PubRoutePoiListAdapt = adapter as PubRoutePoiListAdapt
                if (view != null && view.getId() == R.id.ivCheck) {
                    //                选择
                    var item: PubRoutePOIListBean? = adapter1.getItem(i)
                    if (item != null) {
                        val isCk = item.isChecked()
                        // Called with the opposite of the current flag: an unticked row is added
                        // to the selected list and a ticked one is removed. The flag is flipped
                        // afterwards.
                        setSurePoi(item, !isCk) //添加当前POI到已选择列表
                        if (isCk) {
                            //设置状态
                            item?.setChecked(false)
                        } else {
                            //设置状态
                            item?.setChecked(true)
                        }
                        // Redraws only this row so its tick matches the new flag.
                        adapter.notifyItemChanged(i)
                    }
                } else if (view != null && view.getId() == R.id.ll_detail) {
//                   查看活动或上祐详情
                    if ("activity".equals(adapter1?.getItem(i)?.type)) {
//                       跳转活动详情
                        Navigator.goActivityDetailActivitt(this@RoutePub1, adapter1?.getItem(i)?.poiId ?: 0)
                    } else if ("poi".equals(adapter1?.getItem(i)?.type)) {
                        //                       跳转上祐详情
                        Navigator.goPoiDetailActivitt(this@RoutePub1,
                                adapter1?.getItem(i)?.poiId ?: 0,
                                adapter1?.getItem(i)?.getVersionId() ?: 0)
                    }
                }
            }
        })
    }

    //    添加或移除数据至已选择列表
    private fun setSurePoi(item: PubRoutePOIListBean, isAdd: Boolean) {
        // Builds the horizontal selected list on first use only.
        if (adapterSure == null) {
            (findViewById(R.id.recycler_sure) as RecyclerView).setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
            adapterSure = PubSureAdapt(R.layout.pub_sure_poi_item)
            (findViewById(R.id.recycler_sure) as RecyclerView).setAdapter(adapterSure)
        }
        // Reinstalled on every call. Deleting a chip unticks the matching row in the main list,
        // removes the chip and refreshes the tvNum count.
        adapterSure?.setOnItemChildClickListener(object:BaseQuickAdapter.OnItemChildClickListener{
            public override fun onItemChildClick(adapter:BaseQuickAdapter<Any,BaseViewHolder>, view: View?, i: Int){
                if (view != null && view.getId() == R.id.ivdel) {
//                   移除列表
                    adapterList?.unCheckItem(adapter.getItem(i) as PubRoutePOIListBean)
                    adapterSure?.remove(i)
                    (findViewById(R.id.tvNum) as TextView).setText(adapterSure?.getData()?.size.toString())
                }
            }
        })
        // tvNum is refreshed after every add or remove, so the count always matches the selected
        // list.
        if (isAdd) {
            Logger.d("添加ID" + item?.poiId)
            adapterSure?.addData(item)
        } else {
            Logger.d("移除ID" + item.poiId)
            adapterSure?.removeItem(item)
        }
        (findViewById(R.id.tvNum) as TextView).setText(adapterSure?.getData()?.size.toString())
    }

    //    跳转上创建上祐,获取Poi
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 is handled; resultCode is not checked, and a null Intent is ignored.
        if (data != null && requestCode == 1) {
            val poi: PoiListBean? = data.getSerializableExtra("poi") as PoiListBean?
            if (poi != null) {
                // Serializing to JSON and parsing back copies the fields whose names match into
                // the row type.
                val json: String = JSON.toJSONString(poi)
                val pubPoi: PubRoutePOIListBean = JSON.parseObject(json, PubRoutePOIListBean::class.java)
                // The new place goes only into the selected list; the main list is not changed.
                setSurePoi(pubPoi, true)
                showToastMsg((findViewById(R.id.et_search)) as EditText,
                        "目的地已添至已选")
                Constant.Data.POI_BEAN = null
                // Sets the shared custom-place flag and puts this activity back into
                // ActivityCollector, which it left when opening the create screen.
                Constant.Data.isCustomPoi = true
                ActivityCollector.addActivity(this@RoutePub1)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    protected override fun getContentViewLayoutID(): Int {
        return R.layout.activity_publish_route
    }

    /**
     * Resets to page 1 and reloads with the new listType; loadMode is left as it was. The popup is
     * refreshed before it closes.
     */
    public override fun onOrderCked(item: OrderBean) {
        page = 1
        (findViewById(R.id.tv_order) as TextView).setText(item.title)
        orderTitle = item.title
        orderType = item.value
        getDatas()
        orderPopupView?.notifys()
        orderPopupView?.dismiss()
    }

    public override fun onCked(item: TypePopupItemBean) {
        page = 1
        (findViewById(R.id.tvType) as TextView).setText(item.name)
        typeTitle = item.name
        // An item id of 0 keeps the previous typeId, so the earlier category filter stays.
        if (item.getItemId() != 0) {
            typeId = item.getItemId()
        }
        // Switches the endpoint. Example: an "activity" item with id 5 makes the next request go
        // to BEAUTY_GOING_LIST with itemId=5.
        typeStr = item.getType()
        getDatas()
        typePopupView?.notifys()
        typePopupView?.dismiss()
    }


    override fun onPause() {
        super.onPause()
        // Copied to shared state each time the screen pauses, so a later popup choice also reaches
        // selectActId.
        Constant.Data.selectActId = activityId
    }

    override fun onResume() {
        super.onResume()
        // Re-added on every resume; removed in onDestroy and when the create screen is opened.
        ActivityCollector.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
       if (aMapLocation!=null && aMapLocation.errorCode == 0){
           // Keeps the latest fix for "nearby" requests. A null or failed location leaves the
           // previous value.
           latLng = LatLng(aMapLocation.latitude,aMapLocation.longitude)
       }
    }
}
