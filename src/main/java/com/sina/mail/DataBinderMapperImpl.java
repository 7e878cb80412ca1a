/*
 * Gives the data-binding framework three child mappers, one from the base adapters library and one
 * each from the permission and push libraries, so their generated bindings are found along with
 * this module's.
 */
package com.sina.mail;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  static {
    new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.sina.mail.lib.permission.DataBinderMapperImpl());
    result.add(new com.sina.mail.lib.push.DataBinderMapperImpl());
    return result;
  }
}
