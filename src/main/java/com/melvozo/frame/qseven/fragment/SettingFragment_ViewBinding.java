/*
 * Connects SettingFragment to its inflated view. Two fields are looked up by id, then four views
 * get click listeners that pass the clicked view to viewClick, where its id decides the action.
 * The lookups use the required-view helpers, so a missing view stops binding with an exception
 * that names the field or method.
 */
package com.melvozo.frame.qseven.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvozo.frame.qseven.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binds the two fields and sends clicks on the toggle, feedback, policy and layoutPrivacy to viewClick.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * The fields are bound first so the toggle's listener can be attached to target.qib_user_notice
   * instead of looking the view up a second time.
   */
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.qib_user_notice = Utils.findRequiredViewAsType(source, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
    View view;
    view = target.qib_user_notice;
    // All DebouncingOnClickListener instances share one enabled flag, which is re-enabled on the
    // next main-thread post. So two taps in the same frame, even on different views here, run
    // viewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.viewClick(clickView);
      }
    });
    // Views without a field are found with findRequiredView. If the id is absent, the description
    // string names viewClick in the error.
    view = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.viewClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.viewClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.viewClick(clickView);
      }
    });
  }

  /**
   * This is empty, so listeners and fields stay set after unbind.
   */
  @Override
  public void unbind() {
  }
}
