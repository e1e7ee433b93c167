/*
 * Supplies only its own layout, fragment_national_capture, to NewsListFragment. The loading, setup
 * and view lookup overrides just call the parent, so all list behavior is inherited.
 */
package com.torvenia.zjs.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.zjs.R;

public class NationalCaptureFragment extends NewsListFragment {


  @Override
  public void loadData() {
    super.loadData();
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_national_capture, null);
  }

  @Override
  public void lazyLoad() {
    super.lazyLoad();
  }


  @Override
  public void initData() {
    super.initData();
  }

  @Override
  public void findViews(View v) {
    super.findViews(v);
  }

}
