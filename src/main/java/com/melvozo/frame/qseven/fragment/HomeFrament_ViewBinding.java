/*
 * Fills HomeFrament's tabList and mine fields from the inflated view by id. If a view is missing
 * or of the wrong type, findRequiredViewAsType throws, and its message names the quoted field.
 */
package com.melvozo.frame.qseven.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvozo.frame.qseven.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class HomeFrament_ViewBinding implements Unbinder {
  public HomeFrament_ViewBinding(HomeFrament target, View source) {
    target.tabList = Utils.findRequiredViewAsType(source, R.id.tabList, "field 'tabList'", RecyclerView.class);
    target.mine = Utils.findRequiredViewAsType(source, R.id.mine, "field 'mine'", QMUIAlphaImageButton.class);
  }

  /**
   * Nothing is released here, so the bound fields keep their views.
   */
  @Override
  public void unbind() {
  }
}
