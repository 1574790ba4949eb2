/*
 * Connects FxShudianActivity's annotated fields to views found in the given source view. Clicks on
 * the back button and the three tab layouts are routed to the activity's onViewClicked. Each
 * required lookup throws if the id is missing or the view has the wrong type, so the layout must
 * contain every bound view. unbind clears the fields and listeners and can succeed only once.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltenor.you.uchengdu.R;

public class FxShudianActivity_ViewBinding<T extends FxShudianActivity> implements Unbinder {
  /**
   * Kept until unbind so the fields can be cleared; null afterwards.
   */
  protected T target;

  /**
   * These four fields keep the clickable views so unbind can remove their listeners.
   */
  private View view2131689732;

  private View view2131689634;

  private View view2131689636;

  private View view2131689638;

  @UiThread
  public FxShudianActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The same local variable is reused for each clickable view before it is cast and stored.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    view2131689732 = view;
    // The debouncing listener drops rapid repeated clicks before forwarding the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are not clickable are looked up and cast in one call.
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", ImageView.class);
    target.tvRight1 = Utils.findRequiredViewAsType(source, R.id.tv_right1, "field 'tvRight1'", TextView.class);
    target.tvRight2 = Utils.findRequiredViewAsType(source, R.id.tv_right2, "field 'tvRight2'", TextView.class);
    target.titleRoot = Utils.findRequiredViewAsType(source, R.id.title_root, "field 'titleRoot'", RelativeLayout.class);
    target.tvZuixin = Utils.findRequiredViewAsType(source, R.id.tv_zuixin, "field 'tvZuixin'", TextView.class);
    // view1, view2 and view3 are plain View fields, so no cast is needed.
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    view = Utils.findRequiredView(source, R.id.zuixin_layout, "field 'zuixinLayout' and method 'onViewClicked'");
    target.zuixinLayout = Utils.castView(view, R.id.zuixin_layout, "field 'zuixinLayout'", RelativeLayout.class);
    view2131689634 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvZuire = Utils.findRequiredViewAsType(source, R.id.tv_zuire, "field 'tvZuire'", TextView.class);
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    view = Utils.findRequiredView(source, R.id.zuire_layout, "field 'zuireLayout' and method 'onViewClicked'");
    target.zuireLayout = Utils.castView(view, R.id.zuire_layout, "field 'zuireLayout'", RelativeLayout.class);
    view2131689636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvZuijin = Utils.findRequiredViewAsType(source, R.id.tv_zuijin, "field 'tvZuijin'", TextView.class);
    target.view3 = Utils.findRequiredView(source, R.id.view3, "field 'view3'");
    view = Utils.findRequiredView(source, R.id.zuijin_layout, "field 'zuijinLayout' and method 'onViewClicked'");
    target.zuijinLayout = Utils.castView(view, R.id.zuijin_layout, "field 'zuijinLayout'", RelativeLayout.class);
    view2131689638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.preTvTitle = null;
    target.right = null;
    target.tvRight1 = null;
    target.tvRight2 = null;
    target.titleRoot = null;
    target.tvZuixin = null;
    target.view1 = null;
    target.zuixinLayout = null;
    target.tvZuire = null;
    target.view2 = null;
    target.zuireLayout = null;
    target.tvZuijin = null;
    target.view3 = null;
    target.zuijinLayout = null;
    target.viewPager = null;

    // The listeners are removed from the retained views so they no longer refer to the activity.
    view2131689732.setOnClickListener(null);
    view2131689732 = null;
    view2131689634.setOnClickListener(null);
    view2131689634 = null;
    view2131689636.setOnClickListener(null);
    view2131689636 = null;
    view2131689638.setOnClickListener(null);
    view2131689638 = null;

    this.target = null;
  }
}
