/*
 * Butter Knife binding for AboutUsActivity that fills the activity's view fields from a source
 * view and wires its click handler. The constructor looks up each required id, casts it to the
 * field's type and stores it on the target. For img_back and share_layout it also keeps the view
 * and attaches a debouncing listener that forwards to onViewClicked. unbind reverses all of this
 * and may run only once.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltenor.you.uchengdu.R;

public class AboutUsActivity_ViewBinding<T extends AboutUsActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Kept so unbind can detach the listener from this exact view.
     */
    private View imgBackView;

    private View shareLayoutView;

    @UiThread
    public AboutUsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from source; the string names the field and method in that
        // error.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // The debouncing listener suppresses rapid repeat clicks before forwarding to the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Lookup and cast in one call, used for views that have no click handler.
        target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
        target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", ImageView.class);
        target.tvRight1 = Utils.findRequiredViewAsType(source, R.id.tv_right1, "field 'tvRight1'", TextView.class);
        target.tvRight2 = Utils.findRequiredViewAsType(source, R.id.tv_right2, "field 'tvRight2'", TextView.class);
        target.titleRoot = Utils.findRequiredViewAsType(source, R.id.title_root, "field 'titleRoot'", RelativeLayout.class);
        target.imgApp = Utils.findRequiredViewAsType(source, R.id.img_app, "field 'imgApp'", ImageView.class);
        target.tvBanben = Utils.findRequiredViewAsType(source, R.id.tv_banben, "field 'tvBanben'", TextView.class);
        target.banbenLayout = Utils.findRequiredViewAsType(source, R.id.banben_layout, "field 'banbenLayout'", RelativeLayout.class);
        target.tvGongzhonghao = Utils.findRequiredViewAsType(source, R.id.tv_gongzhonghao, "field 'tvGongzhonghao'", TextView.class);
        target.wxLayout = Utils.findRequiredViewAsType(source, R.id.wx_layout, "field 'wxLayout'", RelativeLayout.class);
        // Share row is bound the same way as the back button, with its own listener.
        view = Utils.findRequiredView(source, R.id.share_layout, "field 'shareLayout' and method 'onViewClicked'");
        target.shareLayout = Utils.castView(view, R.id.share_layout, "field 'shareLayout'", RelativeLayout.class);
        shareLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields stops the activity from holding views after unbinding.
        target.imgBack = null;
        target.preTvTitle = null;
        target.right = null;
        target.tvRight1 = null;
        target.tvRight2 = null;
        target.titleRoot = null;
        target.imgApp = null;
        target.tvBanben = null;
        target.banbenLayout = null;
        target.tvGongzhonghao = null;
        target.wxLayout = null;
        target.shareLayout = null;

        // Listeners are removed so the views no longer reference the target through the anonymous
        // listeners.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        shareLayoutView.setOnClickListener(null);
        shareLayoutView = null;

        this.target = null;
    }
}
