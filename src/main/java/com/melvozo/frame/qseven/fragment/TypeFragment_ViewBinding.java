/*
 * Assigns TypeFragment's list1 RecyclerView from the inflated view by id. It throws, naming the
 * quoted field, if the view is missing or of another type; unbind clears nothing.
 */
package com.melvozo.frame.qseven.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvozo.frame.qseven.R;

public class TypeFragment_ViewBinding implements Unbinder {
  public TypeFragment_ViewBinding(TypeFragment target, View source) {
    target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
