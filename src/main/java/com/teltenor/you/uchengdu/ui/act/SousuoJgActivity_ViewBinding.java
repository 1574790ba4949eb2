/*
 * ButterKnife binding for SousuoJgActivity. The constructor finds each @BindView view in the
 * source view, assigns it to the matching field on the target and sends img_back clicks to
 * onViewClicked. unbind clears those fields and the click listener and can run only once, because
 * a second call throws IllegalStateException.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltenor.you.uchengdu.R;
import com.liaoinstan.springview.widget.SpringView;

public class SousuoJgActivity_ViewBinding<T extends SousuoJgActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View imgBackView;

    @UiThread
    public SousuoJgActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if img_back is missing from the layout; the description names
        // both the field and the click method for that error.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so repeated taps
        // on back call onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
        target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", ImageView.class);
        target.tvRight1 = Utils.findRequiredViewAsType(source, R.id.tv_right1, "field 'tvRight1'", TextView.class);
        target.tvRight2 = Utils.findRequiredViewAsType(source, R.id.tv_right2, "field 'tvRight2'", TextView.class);
        target.titleRoot = Utils.findRequiredViewAsType(source, R.id.title_root, "field 'titleRoot'", RelativeLayout.class);
        target.jiegoulistview = Utils.findRequiredViewAsType(source, R.id.jiegoulistview, "field 'jiegoulistview'", ListView.class);
        target.springView = Utils.findRequiredViewAsType(source, R.id.springview, "field 'springView'", SpringView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgBack = null;
        target.preTvTitle = null;
        target.right = null;
        target.tvRight1 = null;
        target.tvRight2 = null;
        target.titleRoot = null;
        target.jiegoulistview = null;
        target.springView = null;

        imgBackView.setOnClickListener(null);
        imgBackView = null;

        this.target = null;
    }
}
