/*
 * Binds MxzujiActivity's annotated fields to views in its layout and routes their clicks to its
 * onViewClicked, then releases them on unbind. The constructor finds each required view by id,
 * casts it to the field's type and stores it on target. The four clickable views, the back button
 * and the three podium layouts, also get a click listener and are kept in private fields so unbind
 * can detach them. unbind clears every field it set, removes those listeners and drops target, so
 * it can run only once.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class MxzujiActivity_ViewBinding<T extends MxzujiActivity> implements Unbinder {
  /**
   * The activity whose fields are written. It becomes null after unbind, which marks the binding
   * as released.
   */
  protected T target;

  /**
   * Each clickable view is held only so that unbind can remove its listener.
   */
  private View view2131689732;

  private View view2131689704;

  private View view2131689708;

  private View view2131689712;

  @UiThread
  public MxzujiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field when the id is absent from source, so
    // every id used here must exist in the bound layout.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    view2131689732 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, then passes the view on to
    // onViewClicked, whose switch tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are found and cast in a single call.
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", ImageView.class);
    target.tvRight1 = Utils.findRequiredViewAsType(source, R.id.tv_right1, "field 'tvRight1'", TextView.class);
    target.tvRight2 = Utils.findRequiredViewAsType(source, R.id.tv_right2, "field 'tvRight2'", TextView.class);
    target.titleRoot = Utils.findRequiredViewAsType(source, R.id.title_root, "field 'titleRoot'", RelativeLayout.class);
    target.img01 = Utils.findRequiredViewAsType(source, R.id.img01, "field 'img01'", CircleImageView.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tvName1'", TextView.class);
    target.tvNums1 = Utils.findRequiredViewAsType(source, R.id.tv_nums1, "field 'tvNums1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout01, "field 'layout01' and method 'onViewClicked'");
    target.layout01 = Utils.castView(view, R.id.layout01, "field 'layout01'", RelativeLayout.class);
    view2131689704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.img02 = Utils.findRequiredViewAsType(source, R.id.img02, "field 'img02'", CircleImageView.class);
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'tvName2'", TextView.class);
    target.tvNums2 = Utils.findRequiredViewAsType(source, R.id.tv_nums2, "field 'tvNums2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout02, "field 'layout02' and method 'onViewClicked'");
    target.layout02 = Utils.castView(view, R.id.layout02, "field 'layout02'", RelativeLayout.class);
    view2131689708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.img03 = Utils.findRequiredViewAsType(source, R.id.img03, "field 'img03'", CircleImageView.class);
    target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tv_name3, "field 'tvName3'", TextView.class);
    target.tvNums3 = Utils.findRequiredViewAsType(source, R.id.tv_nums3, "field 'tvNums3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout03, "field 'layout03' and method 'onViewClicked'");
    target.layout03 = Utils.castView(view, R.id.layout03, "field 'layout03'", RelativeLayout.class);
    view2131689712 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    // The header views myIcon and tvMyname are not set here; initview finds them in the inflated
    // header.
    target.springview = Utils.findRequiredViewAsType(source, R.id.springview, "field 'springview'", SpringView.class);
  }

  /**
   * Subclasses that override unbind must call this implementation.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields means the activity no longer holds its views after unbind.
    target.imgBack = null;
    target.preTvTitle = null;
    target.right = null;
    target.tvRight1 = null;
    target.tvRight2 = null;
    target.titleRoot = null;
    target.img01 = null;
    target.tvName1 = null;
    target.tvNums1 = null;
    target.layout01 = null;
    target.img02 = null;
    target.tvName2 = null;
    target.tvNums2 = null;
    target.layout02 = null;
    target.img03 = null;
    target.tvName3 = null;
    target.tvNums3 = null;
    target.layout03 = null;
    target.listview = null;
    target.springview = null;

    // Removing each listener breaks the link from the view back to target that the anonymous
    // listener held.
    view2131689732.setOnClickListener(null);
    view2131689732 = null;
    view2131689704.setOnClickListener(null);
    view2131689704 = null;
    view2131689708.setOnClickListener(null);
    view2131689708 = null;
    view2131689712.setOnClickListener(null);
    view2131689712 = null;

    // Dropping target is done last, because the null check at the top depends on it.
    this.target = null;
  }
}
