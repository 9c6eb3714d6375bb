/*
 * Returns from a() a new list holding the data-binding mappers of the androidx base adapters and
 * of com.chad.library, in that order.
 */
package com.melvozo.frame.qseven;

import android.util.SparseIntArray;

import androidx.databinding.c;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends c {
  static {
    new SparseIntArray(0);
  }

  @Override
  public List<c> a() {
    ArrayList<c> result = new ArrayList<c>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }
}
