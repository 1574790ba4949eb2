/*
 * ButterKnife binding for SearchActivity: the constructor looks up each required view in the
 * source layout, assigns it to the activity's fields, and wires the cancel and delete views to
 * onViewClicked through debounced listeners. Those two views are also kept here so that unbind can
 * detach their listeners after nulling every bound field.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltenor.you.uchengdu.R;
import com.donkingliang.labels.LabelsView;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View tvCancleView;

  private View imgDeleteView;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so a renamed
    // or missing view is reported at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle' and method 'onViewClicked'");
    target.tvCancle = Utils.castView(view, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
    tvCancleView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on cancel or delete
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgS = Utils.findRequiredViewAsType(source, R.id.img_s, "field 'imgS'", ImageView.class);
    target.edContent = Utils.findRequiredViewAsType(source, R.id.ed_content, "field 'edContent'", EditText.class);
    target.remenLayout = Utils.findRequiredViewAsType(source, R.id.remen_layout, "field 'remenLayout'", LinearLayout.class);
    target.remenlist = Utils.findRequiredViewAsType(source, R.id.remenlist, "field 'remenlist'", LabelsView.class);
    target.diquLayout = Utils.findRequiredViewAsType(source, R.id.diqu_layout, "field 'diquLayout'", LinearLayout.class);
    target.quyulist = Utils.findRequiredViewAsType(source, R.id.quyulist, "field 'quyulist'", LabelsView.class);
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelete' and method 'onViewClicked'");
    target.imgDelete = Utils.castView(view, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    imgDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lishiLayout = Utils.findRequiredViewAsType(source, R.id.lishi_layout, "field 'lishiLayout'", LinearLayout.class);
    target.lishilistview = Utils.findRequiredViewAsType(source, R.id.lishilistview, "field 'lishilistview'", ListView.class);
    target.tvNohis = Utils.findRequiredViewAsType(source, R.id.tv_nohis, "field 'tvNohis'", TextView.class);
  }

  /**
   * Nulls every bound field and detaches both click listeners; a second call finds target null and
   * throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCancle = null;
    target.imgS = null;
    target.edContent = null;
    target.remenLayout = null;
    target.remenlist = null;
    target.diquLayout = null;
    target.quyulist = null;
    target.imgDelete = null;
    target.lishiLayout = null;
    target.lishilistview = null;
    target.tvNohis = null;

    tvCancleView.setOnClickListener(null);
    tvCancleView = null;
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;

    this.target = null;
  }
}
