/*
 * Builds a five-entry bottom navigation bar as a FrameLayout. init inflates the bar and sends
 * every tap through select, which does one of two things: it restyles the four switchable tabs and
 * reports the change to the OnTabSelectListener, or, for the publish entry, it checks login and
 * requests permissions before opening the publish screen. setTabSelected draws the bar in one of
 * two modes: bundled drawables with fixed colours, or labels, colours and remote icons from a
 * HomeCustomUi once setNewUi has been called. changeHomeIcon swaps the home icon for a go-to-top
 * image, and later restyles keep the isHomeIconUp flag it stores. oldIndex and isHomeIconUp are
 * the state these paths share.
 */
package com.teltenor.you.uchengdu.widget

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.ui.activity.LoginActivity
import com.teltenor.you.uchengdu.view.ui.activity.Publishactivity
import com.teltenor.you.uchengdu.view.viewmoudle.HomeCustomUi

import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback
import me.weyye.hipermission.PermissionItem

/**
 * The only constructor takes a Context and an AttributeSet, so the view is built by layout
 * inflation rather than by a one-argument call in code.
 */
class MainTab(context:Context, attrs: AttributeSet): FrameLayout(context,attrs){
    /*Navigation Bottom */
    private var mIvHome: LinearLayout? = null
    private var mIvFind: LinearLayout? = null
    private var mIvMine: LinearLayout? = null
    private var mIvMap: LinearLayout? = null
    private var mIvPub: LinearLayout? = null
    private var llTab: LinearLayout? = null
    /**
     * Image and label views for the tabs and the publish entry are looked up once in init and are
     * nullable, so an id absent from the layout leaves that view untouched by every later call.
     */
    private var ivrec: ImageView? = null
    private var ivfind: ImageView? = null
    private var ivmap: ImageView? = null
    private var ivmine: ImageView? = null
    private var ivHomePub: ImageView? = null
    private var tvHomePub: TextView? = null
    private var tvrec: TextView? = null
    private var tvfind: TextView? = null
    private var tvmap: TextView? = null
    private var tvmine: TextView? = null
    /**
     * Only setNewUi sets this; together with a non-null ui it switches setTabSelected from bundled
     * drawables and fixed colours to values read from ui.
     */
    private var isNewUi = false
    private var ui: HomeCustomUi? = null
    /**
     * Last tab passed through select, handed to the listener as the previous index; it starts at 0
     * and is not changed by setNewUi, setTabSelected or the publish entry.
     */
    private var oldIndex = 0
    private var onTabSelectListener: OnTabSelectListener? = null
    /**
     * Whether the home tab shows the go-to-top image instead of its normal icon; changeHomeIcon
     * writes it and setTabSelected reads it, so a restyle keeps the arrow.
     */
    private var isHomeIconUp = false

    /**
     * newIndex and oldIndex are 0 to 3 for rec, find, map and mine; the publish entry never
     * reaches this callback.
     */
    interface OnTabSelectListener {
        fun onTabSelect(newIndex: Int, oldIndex: Int)
    }

    init {
        init(context)
    }

    private fun init(context: Context) {
        // attachToRoot is true, so the layout becomes a child of this FrameLayout and the returned
        // view is this view itself; all lookups below search that tree.
        val rootView = LayoutInflater.from(context).inflate(R.layout.botom_nav_layout, this, true)
        mIvHome = (rootView.findViewById(R.id.ll_rec))
        mIvFind = (rootView.findViewById(R.id.ll_find))
        mIvPub = (rootView.findViewById(R.id.ll_pub))
        mIvMap = (rootView.findViewById(R.id.ll_map))
        mIvMine = (rootView.findViewById(R.id.ll_mine))
        llTab = rootView.findViewById(R.id.ll_tab)
        ivrec = (rootView.findViewById(R.id.iv_rec_bot))
        ivfind = (rootView.findViewById(R.id.iv_find))
        ivmap = (rootView.findViewById(R.id.iv_map))
        ivmine = (rootView.findViewById(R.id.iv_mine))
        ivHomePub = rootView.findViewById(R.id.iv_home_pub)
        tvHomePub = rootView.findViewById(R.id.tv_home_pub)
        tvrec = (rootView.findViewById(R.id.tv_rec))
        tvfind = (rootView.findViewById(R.id.tv_find))
        tvmap = (rootView.findViewById(R.id.tv_map))
        tvmine = (rootView.findViewById(R.id.tv_mine))

        // Tab indices are rec 0, find 1, map 2, mine 3; the publish entry uses 4 so select can
        // route it away from tab switching.
        mIvHome?.setOnClickListener { select(0) }
        mIvFind?.setOnClickListener { select(1) }
        mIvPub?.setOnClickListener { select(4) }
        mIvMap?.setOnClickListener { select(2) }
        mIvMine?.setOnClickListener { select(3) }
    }

    private fun select(newIndex: Int) {
        // Index 4 never changes the highlighted tab or oldIndex; it only starts the publish flow.
        if (newIndex == 4) {
            pub(context)
        } else {
            setTabSelected(newIndex)
            // The listener is called before oldIndex is overwritten, so it receives the previous
            // tab; tapping the current tab again still notifies, with equal indices such as (1,
            // 1).
            onTabSelectListener?.onTabSelect(newIndex, oldIndex)
            oldIndex = newIndex
        }
    }

    private fun pub(context: Context) {
        // A user who is not logged in is sent to LoginActivity and no permission request is made.
        if (UserConfig.isLoginUser()) {
            val permissions = ArrayList<PermissionItem>()
            permissions.add(PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置权限", R.drawable.permission_ic_location))
            permissions.add(PermissionItem(Manifest.permission.CAMERA, "拍照权限", R.drawable.permission_camera))
            permissions.add(PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限", R.drawable.permission_ic_storage))
            // The three permissions are requested together under one message; only onFinish has a
            // body, so the publish screen starts from that callback, and closing or denying leaves
            // the current screen as it is.
            HiPermission.create(context).permissions(permissions)
                    .msg("为保证正常使用YOU成都,请允许")
                    .checkMutiPermission(object : PermissionCallback {
                        override fun onClose() {
                        }

                        override fun onFinish() {
                            context.startActivity(Intent(context, Publishactivity::class.java));
                        }

                        override fun onDeny(permission: String, position: Int) {
                        }

                        override fun onGuarantee(permission: String, position: Int) {
                        }
                    })
        } else {
            Navigator.goActivity(context, LoginActivity::class.java)
        }
    }

    fun setOnTabSelectListener(onTabSelectListener: OnTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener
    }

    fun setTabSelected(newIndex: Int) {
        // This first pass resets every tab to its unselected look, and the index branches below
        // then restyle only the chosen tab, so this order must stay. In custom mode, labels,
        // background and icons come from ui, with bundled text and drawables as fallbacks.
        if (isNewUi && ui != null) {
            // Config positions differ from tab indices: config 0 rec, 1 find, 2 publish, 3 map, 4
            // mine, so tab 2 reads item 3 and tab 3 reads item 4.
            tvrec?.setText(ui?.getTabbarItemConfig()?.get(0)?.getName() ?: "推荐")
            tvfind?.setText(ui?.getTabbarItemConfig()?.get(1)?.getName() ?: "发现")
            tvHomePub?.setText(ui?.getTabbarItemConfig()?.get(2)?.getName() ?: "发布")
            tvmap?.setText(ui?.getTabbarItemConfig()?.get(3)?.getName() ?: "地图")
            tvmine?.setText(ui?.getTabbarItemConfig()?.get(4)?.getName() ?: "我的")
            ivHomePub?.let { Glide.with(AndroidApplication.getAppContext()).load(ui?.getTabbarItemConfig()?.get(2)?.getIcon()).
                    error(R.drawable.home_pub).into(it) }
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // colours from ui must be in a form it accepts, e.g. "#ffffff".
            llTab?.setBackgroundColor(Color.parseColor(ui?.getTabbarColor() ?: "#ffffff"))
            // Even in the unselected pass, the home icon shows the go-to-top image while
            // isHomeIconUp is set, so the arrow stays after a switch to another tab.
            ivrec?.let { Glide.with(AndroidApplication.getAppContext()).load(if (isHomeIconUp) ui?.getGotoTopIcon() else ui?.getTabbarItemConfig()?.get(0)?.getIcon()).
                    error(if (isHomeIconUp) R.drawable.ic_return_top else R.drawable.home_rec_false).into(it) }
            ivfind?.let { Glide.with(AndroidApplication.getAppContext()).load(ui?.getTabbarItemConfig()?.get(1)?.getIcon()).
                    error(R.drawable.home_find_false).into(it) }
            ivmap?.let { Glide.with(AndroidApplication.getAppContext()).load(ui?.getTabbarItemConfig()?.get(3)?.getIcon()).
                    error(R.drawable.home_map_false).into(it) }
            ivmine?.let { Glide.with(AndroidApplication.getAppContext()).load(ui?.getTabbarItemConfig()?.get(4)?.getIcon()).
                    error(R.drawable.home_myzone_false).into(it) }
        } else {
            // The bundled path resets only icons; text colours are not reset here because each
            // index branch below sets all four labels.
            ivrec?.setImageResource(R.drawable.home_rec_false)
            ivfind?.setImageResource(R.drawable.home_find_false)
            ivmap?.setImageResource(R.drawable.home_map_false)
            ivmine?.setImageResource(R.drawable.home_myzone_false)
        }

        // An index outside 0 to 3 matches no branch, which leaves every tab in its unselected
        // state.
        if (newIndex == 0) {
            if (isNewUi && ui != null) {
                tvrec?.setTextColor(Color.parseColor(ui?.getTabbarTextColorSelect() ?: "#000000"))
                tvfind?.setTextColor(Color.parseColor(ui?.getTabbarTextColor() ?: "#8e8e8e"))
                tvmap?.setTextColor(Color.parseColor(ui?.getTabbarTextColor() ?: "#8e8e8e"))
                tvmine?.setTextColor(Color.parseColor(ui?.getTabbarTextColor() ?: "#8e8e8e"))
                // With isHomeIconUp set, the go-to-top image is loaded; a failed load falls back
                // to the selected home drawable.
                ivrec?.let { Glide.with(AndroidApplication.getAppContext()).load(if (isHomeIconUp) ui?.getGotoTopIcon() else ui?.getTabbarItemConfig()?.get(0)?.getIconSelect()).
                        error(R.drawable.home_rec_true).into(it) }
            } else {
                tvrec?.setTextColor(Color.parseColor("#000000"))
                tvfind?.setTextColor(Color.parseColor("#8e8e8e"))
                tvmap?.setTextColor(Color.parseColor("#8e8e8e"))
                tvmine?.setTextColor(Color.parseColor("#8e8e8e"))
                ivrec?.setImageResource(if (isHomeIconUp) R.drawable.ic_return_top else R.drawable.home_rec_true)
            }
        } else if (newIndex == 1) {
            if (isNewUi && ui != null) {
                tvfind?.setTextColor(Color.parseColor(ui?.getTabbarTextColorSelect() ?: "#000000"))
                tvrec?.setTextColor(Color.parseColor(ui?.getTabbarTextColor() ?: "#8e8e8e"))
                tvmap?.setTextColor(Color.parseColor(ui?.getTabbarTextColor() ?: "#8e8e8e"))
                tvmine?.setTextColor(Color.parseColor(ui?.getTabbarTextColor() ?: "#8e8e8e"))
                // Find reads config item 1, the same position as its tab index.
                ivfind?.let { Glide.with(AndroidApplication.getAppContext()).load(ui?.getTabbarItemConfig()?.get(1)?.getIconSelect())
                        .error(R.drawable.home_find_true).into(it) }
            } else {
                tvrec?.setTextColor(Color.parseColor("#8e8e8e"))
                tvfind?.setTextColor(Color.parseColor("#000000"))
                tvmap?.setTextColor(Color.parseColor("#8e8e8e"))
                tvmine?.setTextColor(Color.parseColor("#8e8e8e"))
                ivfind?.setImageResource(R.drawable.home_find_true)
            }
        } else if (newIndex == 2) {
            if (isNewUi && ui != null) {
                tvmap?.setTextColor(Color.parseColor(ui?.getTabbarTextColorSelect() ?: "#000000"))
                tvrec?.setTextColor(Color.parseColor(ui?.getTabbarTextColor() ?: "#8e8e8e"))
                tvfind?.setTextColor(Color.parseColor(ui?.getTabbarTextColor() ?: "#8e8e8e"))
                tvmine?.setTextColor(Color.parseColor(ui?.getTabbarTextColor() ?: "#8e8e8e"))
                // Map is tab 2 but reads config item 3, because item 2 belongs to the publish
                // entry.
                ivmap?.let { Glide.with(AndroidApplication.getAppContext()).load(ui?.getTabbarItemConfig()?.get(3)?.getIconSelect()).error(R.drawable.home_map_true).into(it) }
            } else {
                tvrec?.setTextColor(Color.parseColor("#8e8e8e"))
                tvfind?.setTextColor(Color.parseColor("#8e8e8e"))
                tvmap?.setTextColor(Color.parseColor("#000000"))
                tvmine?.setTextColor(Color.parseColor("#8e8e8e"))
                ivmap?.setImageResource(R.drawable.home_map_true)
            }
        } else if (newIndex == 3) {
            if (isNewUi && ui != null) {
                tvmine?.setTextColor(Color.parseColor(ui?.getTabbarTextColorSelect() ?: "#000000"))
                tvrec?.setTextColor(Color.parseColor(ui?.getTabbarTextColor() ?: "#8e8e8e"))
                tvfind?.setTextColor(Color.parseColor(ui?.getTabbarTextColor() ?: "#8e8e8e"))
                tvmap?.setTextColor(Color.parseColor(ui?.getTabbarTextColor() ?: "#8e8e8e"))
                // Mine is tab 3 but reads config item 4.
                ivmine?.let { Glide.with(AndroidApplication.getAppContext()).load(ui?.getTabbarItemConfig()?.get(4)?.getIconSelect()).error(R.drawable.home_myzone_true).into(it) }
            } else {
                tvrec?.setTextColor(Color.parseColor("#8e8e8e"))
                tvfind?.setTextColor(Color.parseColor("#8e8e8e"))
                tvmap?.setTextColor(Color.parseColor("#8e8e8e"))
                tvmine?.setTextColor(Color.parseColor("#000000"))
                ivmine?.setImageResource(R.drawable.home_myzone_true)
            }
        }

    }

    /**
     * Stores the flag first so a later setTabSelected keeps the same icon. With the custom UI and
     * a non-empty go-to-top URL the remote icon for the current state is loaded and the method returns
     * early.
     */
    fun changeHomeIcon(isUp: Boolean) {
        isHomeIconUp = isUp
        if (isNewUi && ivrec != null) {
            // A null or empty go-to-top URL drops to the bundled drawables below, even in custom
            // mode.
            if (ui != null && ui!!.getGotoTopIcon() != null && !ui!!.getGotoTopIcon()!!.isEmpty()) {
                Glide.with(AndroidApplication.getAppContext()).load(if (isUp) ui!!.getGotoTopIcon() else ui!!.getTabbarItemConfig()?.get(0)?.getIconSelect())
                        .error(if (isUp) R.drawable.ic_return_top else R.drawable.home_rec_true).into(ivrec!!)
                return
            }
        }
        // When isUp is false this sets the selected home drawable, so the home tab is drawn as
        // selected whatever tab is current.
        ivrec?.setImageResource(if (isUp) R.drawable.ic_return_top else R.drawable.home_rec_true)
    }

    /**
     * Nothing in this class clears isNewUi again. The bar is restyled with tab 0 selected without
     * calling the listener or updating oldIndex, so a caller showing another tab must call
     * setTabSelected afterwards.
     */
    fun setNewUi(ui: HomeCustomUi) {
        isNewUi = true
        this.ui = ui
        setTabSelected(0)
    }
}
