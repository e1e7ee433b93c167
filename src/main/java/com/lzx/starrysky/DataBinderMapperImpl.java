/*
 * Data binding mapper that binds no layout itself: both getDataBinder overloads only run a tag
 * check and then return null, every tag lookup gives layout id 0, and the only BR name it knows is
 * "_all" at id 0. collectDependencies returns the data binding library's base-adapters mapper as
 * its single dependency.
 */
package com.lzx.starrysky;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Created empty, so get returns 0 for every layout id and neither tag check below can throw.
   */
  public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Only the first view's tag is checked, and only for a non-null, non-empty array; a null or
    // empty array returns null.
    if (views != null && views.length != 0 && tagRequiredIds.get(layoutId) > 0
        && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, as does any tag missing from the empty layoutIds map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal != null ? tmpVal.intValue() : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0.
    return InnerBrLookup.brNames.get(localId);
  }

  private static class InnerBrLookup {
    public static final SparseArray<String> brNames;

    static {
      final SparseArray<String> tmpList = new SparseArray<String>(2);
      tmpList.put(0, "_all");
      brNames = tmpList;
    }

    public InnerBrLookup() {
    }
  }

  private static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds;

    static {
      final HashMap<String, Integer> tmpAdapterList = new HashMap<String, Integer>(0);
      layoutIds = tmpAdapterList;
    }

    public InnerLayoutIdLookup() {
    }
  }

  public DataBinderMapperImpl() {
  }
}
