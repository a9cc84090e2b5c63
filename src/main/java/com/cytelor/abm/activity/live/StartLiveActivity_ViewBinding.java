/*
 * Wires two views from the activity's layout into its fields through ButterKnife and clears them
 * on unbind, so each binding can be unbound once only.
 */
package com.cytelor.abm.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelor.abm.R;

public class StartLiveActivity_ViewBinding implements Unbinder {
  private StartLiveActivity target;

  @UiThread
  public StartLiveActivity_ViewBinding(StartLiveActivity target) {
    // Searches the whole window by using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartLiveActivity_ViewBinding(StartLiveActivity target, View source) {
    this.target = target;

    // Throws if either view ID is missing or of another type, naming the field in the message.
    target.mLoadingAnimation = Utils.findRequiredViewAsType(source, R.id.loading_anim, "field 'mLoadingAnimation'", LinearLayout.class);
    target.mStartButton = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'mStartButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartLiveActivity target = this.target;
    // A null target means unbind already ran, so a second call fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingAnimation = null;
    target.mStartButton = null;
  }
}
