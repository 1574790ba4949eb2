/*
 * Connects MainActivity's annotated fields to views in its layout and routes taps on the four tab
 * layouts to onViewClicked. The constructor looks up each view, checks its type and assigns it to
 * the target. It keeps the four clickable views in fields so unbind can detach their listeners and
 * then null every reference. A second unbind call throws.
 */
package com.teltenor.you.uchengdu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltenor.you.uchengdu.view.MylimitViewPager;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the home tab layout so unbind can remove its click listener; the three fields below do
   * the same for the find, ditu and geren layouts.
   */
  private View view2131689692;

  private View view2131689694;

  private View view2131689696;

  private View view2131689698;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the given description if the id is missing or the view has
    // another type, so layout mismatches surface at bind time.
    target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tvHome'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_layout, "field 'homeLayout' and method 'onViewClicked'");
    target.homeLayout = Utils.castView(view, R.id.home_layout, "field 'homeLayout'", RelativeLayout.class);
    view2131689692 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick passes the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFind = Utils.findRequiredViewAsType(source, R.id.tv_find, "field 'tvFind'", TextView.class);
    view = Utils.findRequiredView(source, R.id.find_layout, "field 'findLayout' and method 'onViewClicked'");
    target.findLayout = Utils.castView(view, R.id.find_layout, "field 'findLayout'", RelativeLayout.class);
    view2131689694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDitu = Utils.findRequiredViewAsType(source, R.id.tv_ditu, "field 'tvDitu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ditu_layout, "field 'dituLayout' and method 'onViewClicked'");
    target.dituLayout = Utils.castView(view, R.id.ditu_layout, "field 'dituLayout'", RelativeLayout.class);
    view2131689696 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGeren = Utils.findRequiredViewAsType(source, R.id.tv_geren, "field 'tvGeren'", TextView.class);
    view = Utils.findRequiredView(source, R.id.geren_layout, "field 'gerenLayout' and method 'onViewClicked'");
    target.gerenLayout = Utils.castView(view, R.id.geren_layout, "field 'gerenLayout'", RelativeLayout.class);
    view2131689698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bottomview = Utils.findRequiredViewAsType(source, R.id.bottomview, "field 'bottomview'", LinearLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", MylimitViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so this guard makes a second call throw instead
    // of writing to cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHome = null;
    target.homeLayout = null;
    target.tvFind = null;
    target.findLayout = null;
    target.tvDitu = null;
    target.dituLayout = null;
    target.tvGeren = null;
    target.gerenLayout = null;
    target.bottomview = null;
    target.viewpager = null;

    // Clearing the listeners drops the anonymous classes that capture target, so the views no
    // longer hold a reference to the activity.
    view2131689692.setOnClickListener(null);
    view2131689692 = null;
    view2131689694.setOnClickListener(null);
    view2131689694 = null;
    view2131689696.setOnClickListener(null);
    view2131689696 = null;
    view2131689698.setOnClickListener(null);
    view2131689698 = null;

    this.target = null;
  }
}
