/*
 * Binds nine views of an ExhibitionActivity layout to fields on that activity, and later releases
 * them. The constructor looks up each view by resource id under a root view, casts it to the
 * field's type and stores it on the target. unbind() sets every field back to null and drops the
 * target reference, so it can succeed only once per binding.
 */
package com.cytelor.abm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelor.abm.R;
import com.cytelor.abm.widget.NoPreloadViewPager;
import com.cytelor.abm.widget.viewpageinicator.view.indicator.ScrollIndicatorView;

public class ExhibitionActivity_ViewBinding implements Unbinder {
  private ExhibitionActivity target;

  /**
   * Uses the window's decor view as the search root, so every id in the activity's content view
   * can be found.
   */
  @UiThread
  public ExhibitionActivity_ViewBinding(ExhibitionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExhibitionActivity_ViewBinding(ExhibitionActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so a layout that loses one of these ids fails here.
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    target.moretab_indicator = Utils.findRequiredViewAsType(source, R.id.moretab_indicator, "field 'moretab_indicator'", ScrollIndicatorView.class);
    target.moretab_viewPager = Utils.findRequiredViewAsType(source, R.id.moretab_viewPager, "field 'moretab_viewPager'", NoPreloadViewPager.class);
    target.rtset_www = Utils.findRequiredViewAsType(source, R.id.rtset_www, "field 'rtset_www'", LinearLayout.class);
    target.ll_enroll = Utils.findRequiredViewAsType(source, R.id.ll_enroll, "field 'll_enroll'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    target.tv_enrro = Utils.findRequiredViewAsType(source, R.id.tv_enrro, "field 'tv_enrro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExhibitionActivity target = this.target;
    // A second unbind() finds the reference already cleared below and throws here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_share = null;
    target.ll_search = null;
    target.moretab_indicator = null;
    target.moretab_viewPager = null;
    target.rtset_www = null;
    target.ll_enroll = null;
    target.tv_title = null;
    target.iv_logo = null;
    target.tv_enrro = null;
  }
}
