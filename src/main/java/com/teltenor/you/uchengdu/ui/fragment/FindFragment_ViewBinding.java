/*
 * Connects FindFragment's fields to views in the fragment layout and sends clicks on the right
 * button to both of its handlers. unbind clears every field and the listener. A second unbind
 * throws, because target is already null by then.
 */
package com.teltenor.you.uchengdu.ui.fragment;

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

public class FindFragment_ViewBinding<T extends FindFragment> implements Unbinder {
  protected T target;

  private View rightView;

  @UiThread
  public FindFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    // One view serves the `right` field and both click methods, so it is looked up once and kept
    // in rightView so unbind can remove its listener.
    View view = Utils.findRequiredView(source, R.id.right, "field 'right', method 'onViewClicked', and method 'onViewClicked2'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
    rightView = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first one
    // has finished being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
        target.onViewClicked2(p0);
      }
    });
    target.tvRight1 = Utils.findRequiredViewAsType(source, R.id.tv_right1, "field 'tvRight1'", TextView.class);
    target.tvRight2 = Utils.findRequiredViewAsType(source, R.id.tv_right2, "field 'tvRight2'", TextView.class);
    target.titleRoot = Utils.findRequiredViewAsType(source, R.id.title_root, "field 'titleRoot'", RelativeLayout.class);
    target.remenList = Utils.findRequiredViewAsType(source, R.id.remen_list, "field 'remenList'", ListView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springview, "field 'springView'", SpringView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.imgBack = null;
    target.preTvTitle = null;
    target.right = null;
    target.tvRight1 = null;
    target.tvRight2 = null;
    target.titleRoot = null;
    target.remenList = null;
    target.springView = null;

    // Removing the listener drops the listener's reference to the fragment through `target`.
    rightView.setOnClickListener(null);
    rightView = null;

    this.target = null;
  }
}
