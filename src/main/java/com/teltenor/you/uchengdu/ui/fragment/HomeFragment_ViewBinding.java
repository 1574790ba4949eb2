/*
 * Binds views from a layout hierarchy into fields of a HomeFragment and routes clicks on five of
 * them to the fragment's single onViewClicked method. The constructor looks up each view by id in
 * the given source view, stores it on the target and keeps its own reference to every clickable
 * view. unbind undoes all of this: it nulls the target's fields, detaches the click listeners and
 * drops the target, so it must run once, after construction.
 */
package com.teltenor.you.uchengdu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltenor.you.uchengdu.R;
import com.liaoinstan.springview.widget.SpringView;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  /**
   * Doubles as the bound-state flag: non-null from construction until unbind, which checks it
   * before doing anything.
   */
  protected T target;

  /**
   * These view references exist only so unbind can detach click listeners after the target's own
   * fields have been nulled.
   */
  private View imgRightView;

  private View tuijianLayoutView;

  private View tongzhiLayoutView;

  private View searchIconView;

  private View tvBackView;

  /**
   * Expects every listed id to be present under source; the required lookups throw an
   * IllegalStateException naming the field if one is missing or has the wrong type.
   */
  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.fujingList = Utils.findRequiredViewAsType(source, R.id.fujing_list, "field 'fujingList'", ListView.class);
    target.xunmeiLayout = Utils.findRequiredViewAsType(source, R.id.xunmei_layout, "field 'xunmeiLayout'", ViewStub.class);
    View view;
    // One lookup serves both the field and the listener, so the description names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
    imgRightView = view;
    // All five clickable views share target.onViewClicked, so that method must tell them apart by
    // the view it receives; the debouncing listener drops a click that arrives while an earlier
    // one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTuijian = Utils.findRequiredViewAsType(source, R.id.tv_tuijian, "field 'tvTuijian'", TextView.class);
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    view = Utils.findRequiredView(source, R.id.tuijian_layout, "field 'tuijianLayout' and method 'onViewClicked'");
    target.tuijianLayout = Utils.castView(view, R.id.tuijian_layout, "field 'tuijianLayout'", RelativeLayout.class);
    tuijianLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvXunmei = Utils.findRequiredViewAsType(source, R.id.tv_xunmei, "field 'tvXunmei'", TextView.class);
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    target.tvWether = Utils.findRequiredViewAsType(source, R.id.tv_wether, "field 'tvWether'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tongzhi_layout, "field 'tongzhiLayout' and method 'onViewClicked'");
    target.tongzhiLayout = Utils.castView(view, R.id.tongzhi_layout, "field 'tongzhiLayout'", RelativeLayout.class);
    tongzhiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_icon, "field 'searchIcon' and method 'onViewClicked'");
    target.searchIcon = Utils.castView(view, R.id.search_icon, "field 'searchIcon'", ImageView.class);
    searchIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.springView = Utils.findRequiredViewAsType(source, R.id.springview, "field 'springView'", SpringView.class);
    view = Utils.findRequiredView(source, R.id.tv_backto, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_backto, "field 'tvBack'", TextView.class);
    tvBackView = view;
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
    // A second unbind call fails here instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fujingList = null;
    target.xunmeiLayout = null;
    target.imgRight = null;
    target.tvTuijian = null;
    target.view1 = null;
    target.tuijianLayout = null;
    target.tvXunmei = null;
    target.view2 = null;
    target.tvWether = null;
    target.tongzhiLayout = null;
    target.searchIcon = null;
    target.springView = null;
    target.tvBack = null;

    // Each anonymous listener captures target, so clearing it stops the views from keeping the
    // fragment reachable.
    imgRightView.setOnClickListener(null);
    imgRightView = null;
    tuijianLayoutView.setOnClickListener(null);
    tuijianLayoutView = null;
    tongzhiLayoutView.setOnClickListener(null);
    tongzhiLayoutView = null;
    searchIconView.setOnClickListener(null);
    searchIconView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;

    // Cleared last, so any later call to unbind hits the already-cleared check.
    this.target = null;
  }
}
