/*
 * Assigns TabFrament's tabList and pager from the inflated view by id. findRequiredViewAsType
 * throws, naming the quoted field, if a view is missing or of another type. unbind clears nothing.
 */
package com.melvozo.frame.qseven.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvozo.frame.qseven.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;

public class TabFrament_ViewBinding implements Unbinder {
  public TabFrament_ViewBinding(TabFrament target, View source) {
    target.tabList = Utils.findRequiredViewAsType(source, R.id.tabList, "field 'tabList'", RecyclerView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", QMUIViewPager.class);
  }

  @Override
  public void unbind() {
  }
}
