/*
 * Binds the views of the live-release layout into fields of a ReleaseLiveActivity and later clears
 * them. The one-argument constructor passes the activity's window decor view to the two-argument
 * constructor, which looks up each id and stores the view on the target. unbind may run only once
 * per binding: it drops the target reference, then nulls every bound field.
 */
package com.cytelor.abm.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelor.abm.R;

public class ReleaseLiveActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private ReleaseLiveActivity target;

  @UiThread
  public ReleaseLiveActivity_ViewBinding(ReleaseLiveActivity target) {
    // The decor view is the root of the whole window, so every lookup searches all of the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReleaseLiveActivity_ViewBinding(ReleaseLiveActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent or the view is not of the
    // given class, and uses the quoted field name in the message. A missing view therefore fails
    // here instead of leaving a null field.
    target.iv_add_cover = Utils.findRequiredViewAsType(source, R.id.iv_add_cover, "field 'iv_add_cover'", ImageView.class);
    target.et_live_name = Utils.findRequiredViewAsType(source, R.id.et_live_name, "field 'et_live_name'", EditText.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.tv_change_cover = Utils.findRequiredViewAsType(source, R.id.tv_change_cover, "field 'tv_change_cover'", TextView.class);
    target.tv_start_live_time = Utils.findRequiredViewAsType(source, R.id.tv_start_live_time, "field 'tv_start_live_time'", TextView.class);
    target.tv_end_live_time = Utils.findRequiredViewAsType(source, R.id.tv_end_live_time, "field 'tv_end_live_time'", TextView.class);
    target.rtset_mem = Utils.findRequiredViewAsType(source, R.id.rtset_mem, "field 'rtset_mem'", LinearLayout.class);
    target.rl_type_class2 = Utils.findRequiredViewAsType(source, R.id.rl_type_class2, "field 'rl_type_class2'", RelativeLayout.class);
    target.tv_type_class1 = Utils.findRequiredViewAsType(source, R.id.tv_type_class1, "field 'tv_type_class1'", TextView.class);
    target.tv_type_class2 = Utils.findRequiredViewAsType(source, R.id.tv_type_class2, "field 'tv_type_class2'", TextView.class);
    target.ll_type_class1 = Utils.findRequiredViewAsType(source, R.id.ll_type_class1, "field 'll_type_class1'", LinearLayout.class);
    target.ll_type_class2 = Utils.findRequiredViewAsType(source, R.id.ll_type_class2, "field 'll_type_class2'", LinearLayout.class);
    target.ll_start_live_time = Utils.findRequiredViewAsType(source, R.id.ll_start_live_time, "field 'll_start_live_time'", LinearLayout.class);
    target.ll_end_live_time = Utils.findRequiredViewAsType(source, R.id.ll_end_live_time, "field 'll_end_live_time'", LinearLayout.class);
    // This lookup asks for no cast, so the view is stored as a plain View.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReleaseLiveActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding view references after unbinding.
    target.iv_add_cover = null;
    target.et_live_name = null;
    target.tv_submit = null;
    target.iv_cover = null;
    target.tv_change_cover = null;
    target.tv_start_live_time = null;
    target.tv_end_live_time = null;
    target.rtset_mem = null;
    target.rl_type_class2 = null;
    target.tv_type_class1 = null;
    target.tv_type_class2 = null;
    target.ll_type_class1 = null;
    target.ll_type_class2 = null;
    target.ll_start_live_time = null;
    target.ll_end_live_time = null;
    target.line = null;
  }
}
