/*
 * Adds two column radio buttons to a news list; a click sets columnId to 6 or 41, clears the list,
 * disables the buttons and refreshes. For column 41 a weather card, an item with news_type -1, is
 * kept first in the list, or second when the first item has news_type 13. insertWeatherCard places
 * an empty Weather placeholder and loadLiveData asks the presenter for real weather, which
 * showWeather then writes into that slot. The buttons are disabled in stopRefresh and
 * resetAndReload, and enabled again in hideLoading and showNewsList.
 */
package com.torvenia.zjs.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.NewsList;
import com.torvenia.zjs.model.Weather;

import java.util.ArrayList;

public class NJFragment extends NewsListFragment implements View.OnClickListener {



  @Override
  public void loadData() {
    super.loadData();
    rbNj.setOnClickListener(this);
    rbMlxc.setOnClickListener(this);
  }

  @Override
  public void stopRefresh() {
    // Both column buttons stay disabled here until hideLoading or showNewsList enables them.
    setButtonsEnabled(false);
    super.stopRefresh();
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_nj, null);
  }

  public final void insertWeatherCard() {
    Weather weather = new Weather();
    weather.news_type = -1;
    if (newsItems == null) {
      newsItems = new ArrayList<>();
    }
    weather.news_type = -1;
    // An empty list gets the placeholder as its only item. A list whose first item is already the
    // card gets nothing, so repeated calls add no duplicates.
    if (newsItems.size() == 0) {
      newsItems.add(weather);
      adapter.setNewData(newsItems);
    } else if (newsItems.get(0).news_type != -1) {
      if (newsItems.get(0).news_type == 13) {
        adapter.addData(1, weather);
      } else {
        adapter.addData(0, weather);
      }
    }
    loadLiveData();
  }

  public final void loadLiveData() {
    // Weather is only requested while column 41 is active and a presenter exists.
    if (presenter != null && columnId == 41L) {
      presenter.loadWeather();
    }
  }

  public final void resetAndReload() {
    setButtonsEnabled(false);
    if (newsItems == null) {
      newsItems = new ArrayList<>();
    }
    // The list is cleared and pushed to the adapter before refreshing, so the old column's items
    // disappear at once.
    newsItems.clear();
    adapter.setNewData(newsItems);
    refreshData();
  }

  public RadioButton rbNj, rbMlxc;

  public final void setButtonsEnabled(boolean isEnabled) {
    rbNj.setEnabled(isEnabled);
    rbMlxc.setEnabled(isEnabled);
  }

  @Override
  public void hideLoading() {
    super.hideLoading();
    loadLiveData();
    setButtonsEnabled(true);
  }

  @Override
  public void onRefreshCount(int refreshCount) {
    setRefreshState(true, refreshCount);
  }

  @Override
  public void showListEmpty() {
    if (newsItems != null && columnId == 41L) {
      // Removes weather cards from column 41 when the list reports empty, so only the empty text
      // remains.
      for (int i = 0; i < newsItems.size(); i++) {
        if (newsItems.get(i).news_type == -1) {//天气
          if (adapter != null) {
            adapter.remove(i);
          }
        }
      }
    }
    showEmptyText();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_nj) {
      columnId = 6L;
      resetAndReload();
    } else if (id == R.id.btn_mlxc) {
      columnId = 41L;
      resetAndReload();
    }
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
    rbNj = rootView.findViewById(R.id.btn_nj);
    rbMlxc = rootView.findViewById(R.id.btn_mlxc);
  }

  @Override
  public void showWeather(Weather weather) {
    super.showWeather(weather);
    // Weather is ignored unless column 41 is active. It goes at 0 into an empty list, and
    // otherwise replaces position 1 when the first item has type 13, or position 0 when it does
    // not, where insertWeatherCard put the placeholder.
    if (weather != null && columnId == 41L) {
      if (newsItems == null) {
        newsItems = new ArrayList<>();
      }
      weather.news_type = -1;
      if (newsItems.size() == 0) {
        adapter.addData(0, weather);
      } else if (newsItems.get(0).news_type == 13) {
        adapter.setData(1, weather);
      } else {
        adapter.setData(0, weather);
      }
    }
  }

  @Override
  public void showNewsList(NewsList result) {
    super.showNewsList(result);
    if (columnId == 41L) {
      // Keeps the checked radio button in line with the column that was just loaded.
      rbMlxc.setChecked(true);
    } else {
      rbNj.setChecked(true);
    }
    boolean needInsertWeather = false;
    if (newsItems == null) {
      needInsertWeather = columnId == 41L;
      if (page == 1) {//第一页
        emptyText.setVisibility(View.VISIBLE);
      } else {
        emptyText.setVisibility(View.GONE);
      }
    } else {
      if (columnId == 41L) {
        // Column 41 needs a card on page 1, or on page -1 when the list is shorter than pageSize.
        // For example, 12 items with a page size above 12 qualifies.
        if (page == 1 || (page == -1 && newsItems.size() < ConstanceValue.pageSize)) {
          needInsertWeather = true;
        }
      }
      // The empty text shows only on page 1 with no items.
      if (page == 1 && newsItems.size() == 0) {
        emptyText.setVisibility(View.VISIBLE);
      } else {
        emptyText.setVisibility(View.GONE);
      }
    }
    if (needInsertWeather) {
      insertWeatherCard();
    }
    setButtonsEnabled(true);
  }
}
