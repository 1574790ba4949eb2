/*
 * Binds GerenFragment's annotated view fields to views found by id in the inflated layout, failing
 * when a view is missing or has the wrong type. Nine of the views also get a click listener that
 * routes to onViewClicked; the six icon views and outLayout are bound without one. The clickable
 * views are held in this object as well. That lets unbind first null every target field, then
 * detach each listener, and then drop target, so a second unbind call throws.
 */
package com.teltenor.you.uchengdu.ui.fragment;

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

import de.hdodenhof.circleimageview.CircleImageView;

public class GerenFragment_ViewBinding<T extends GerenFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; a null value means the bindings are
   * already cleared.
   */
  protected T target;

  /**
   * The clickable views are kept separately because unbind nulls the target fields first but still
   * has to remove these listeners.
   */
  private View imgIconView;

  private View tvNameView;

  private View xiaoxiLayoutView;

  private View shoucangLayoutView;

  private View xinyuanLayoutView;

  private View zujiLayoutView;

  private View pingjiaLayoutView;

  private View guanyuLayoutView;

  private View tvTuichuView;

  @UiThread
  public GerenFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names the field and the method, and it is used in the error raised when the
    // id is not found in source.
    view = Utils.findRequiredView(source, R.id.img_icon, "field 'imgIcon' and method 'onViewClicked'");
    // castView checks that the found view is a CircleImageView and throws with the field
    // description if it is not.
    target.imgIcon = Utils.castView(view, R.id.img_icon, "field 'imgIcon'", CircleImageView.class);
    imgIconView = view;
    // The debouncing listener suppresses rapid repeat clicks before passing the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Icon views have no listener, so only the type-checked lookup is needed.
    target.view1 = Utils.findRequiredViewAsType(source, R.id.view1, "field 'view1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.xiaoxi_layout, "field 'xiaoxiLayout' and method 'onViewClicked'");
    target.xiaoxiLayout = Utils.castView(view, R.id.xiaoxi_layout, "field 'xiaoxiLayout'", RelativeLayout.class);
    xiaoxiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.view2 = Utils.findRequiredViewAsType(source, R.id.view2, "field 'view2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.shoucang_layout, "field 'shoucangLayout' and method 'onViewClicked'");
    target.shoucangLayout = Utils.castView(view, R.id.shoucang_layout, "field 'shoucangLayout'", RelativeLayout.class);
    shoucangLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.view3 = Utils.findRequiredViewAsType(source, R.id.view3, "field 'view3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.xinyuan_layout, "field 'xinyuanLayout' and method 'onViewClicked'");
    target.xinyuanLayout = Utils.castView(view, R.id.xinyuan_layout, "field 'xinyuanLayout'", RelativeLayout.class);
    xinyuanLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.view4 = Utils.findRequiredViewAsType(source, R.id.view4, "field 'view4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.zuji_layout, "field 'zujiLayout' and method 'onViewClicked'");
    target.zujiLayout = Utils.castView(view, R.id.zuji_layout, "field 'zujiLayout'", RelativeLayout.class);
    zujiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.view5 = Utils.findRequiredViewAsType(source, R.id.view5, "field 'view5'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.pingjia_layout, "field 'pingjiaLayout' and method 'onViewClicked'");
    target.pingjiaLayout = Utils.castView(view, R.id.pingjia_layout, "field 'pingjiaLayout'", RelativeLayout.class);
    pingjiaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.view6 = Utils.findRequiredViewAsType(source, R.id.view6, "field 'view6'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.guanyu_layout, "field 'guanyuLayout' and method 'onViewClicked'");
    target.guanyuLayout = Utils.castView(view, R.id.guanyu_layout, "field 'guanyuLayout'", RelativeLayout.class);
    guanyuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_name follows the same pattern as the rows; its click is routed to onViewClicked, which
    // either opens login or the profile.
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onViewClicked'");
    target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
    tvNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The logout text view gets the same debounced routing; the bt_tuichu id is what onViewClicked
    // matches.
    view = Utils.findRequiredView(source, R.id.bt_tuichu, "field 'tvTuichu' and method 'onViewClicked'");
    target.tvTuichu = Utils.castView(view, R.id.bt_tuichu, "field 'tvTuichu'", TextView.class);
    tvTuichuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The outLayout container itself is not clickable; only its bt_tuichu child reacts.
    target.outLayout = Utils.findRequiredViewAsType(source, R.id.out_layout, "field 'outLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the fragment's view-dependent code see null afterwards, which its
    // null checks rely on.
    target.imgIcon = null;
    target.view1 = null;
    target.xiaoxiLayout = null;
    target.view2 = null;
    target.shoucangLayout = null;
    target.view3 = null;
    target.xinyuanLayout = null;
    target.view4 = null;
    target.zujiLayout = null;
    target.view5 = null;
    target.pingjiaLayout = null;
    target.view6 = null;
    target.guanyuLayout = null;
    target.tvName = null;
    target.tvTuichu = null;
    target.outLayout = null;

    // Detaching each listener removes the anonymous listener's hold on target from the view tree.
    imgIconView.setOnClickListener(null);
    imgIconView = null;
    xiaoxiLayoutView.setOnClickListener(null);
    xiaoxiLayoutView = null;
    shoucangLayoutView.setOnClickListener(null);
    shoucangLayoutView = null;
    xinyuanLayoutView.setOnClickListener(null);
    xinyuanLayoutView = null;
    zujiLayoutView.setOnClickListener(null);
    zujiLayoutView = null;
    pingjiaLayoutView.setOnClickListener(null);
    pingjiaLayoutView = null;
    guanyuLayoutView.setOnClickListener(null);
    guanyuLayoutView = null;
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    tvTuichuView.setOnClickListener(null);
    tvTuichuView = null;

    // Marks this binding as cleared so any later unbind call fails at the guard above.
    this.target = null;
  }
}
