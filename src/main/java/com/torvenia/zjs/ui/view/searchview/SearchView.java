/*
 * A search panel made from an inflated layout holding an edit box, a clear button and a cancel
 * button, plus history, hot and recommendation panels that the host passes in through
 * initHistoryViews, initRecommendViews and setHotLayout. Typed text is debounced by 500 ms.
 * Non-empty text clears the recommendations, shows the loading bar and calls onQueryChanged, and
 * the host sends results back through setRecommends. A submit from the keyboard, or a tap on a
 * history, hot or recommended item, hides the panels, calls onSearchSubmit and moves the keyword
 * to the front of the history. The recommendEnabled flag is shared by setQueryText and the
 * debounced observer, so that text set by code sends no suggestion request. The host must call all
 * three init methods before the box is first emptied, because showHistory uses every one of those
 * views and adapters without null checks.
 */
package com.torvenia.zjs.ui.view.searchview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.HotInfo;
import com.torvenia.zjs.model.SearchInfo;
import com.torvenia.zjs.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("SameParameterValue")
public class SearchView extends FrameLayout {

    public View historyEmptyView;
    public EditText searchEditText;
    public View historyLayout;
    public View recommendLayout;
    public ProgressBar loadingBar;
    public View hotLayout;

    public SearchRecommendAdapter recommendAdapter;
    public SearchHistoryAdapter historyAdapter;
    /**
     * Uses the same adapter class as the history list but is built with different constructor
     * flags, and its data may end with an empty padding entry added by setHots.
     */
    public SearchHistoryAdapter hotAdapter;

    public ISearchCallBack searchCallBack;

    /**
     * setQueryText clears this flag so that the next debounced text event skips the suggestion
     * request, and the observer sets it back to true after skipping one event.
     */
    public boolean recommendEnabled = true;

    /**
     * Captured in onSubscribe and disposed in onDetachedFromWindow, so no debounced events reach
     * this view after it is detached.
     */
    public Disposable textDisposable;

    /**
     * Each constructor calls initViews, so the edit box and its listeners exist before any setter
     * can be called.
     */
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public SearchView(Context context) {
        super(context);
        initViews(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setHotLayout(View hotLayout) {
        this.hotLayout = hotLayout;
    }

    /**
     * The historyLayout passed in must contain btn_clear_all_history, rv_history and rv_hot, so
     * the hot grid lives inside the history panel. An adapter is created here only when
     * setHistories or setHots has not already built one, which keeps any data set before this
     * call.
     */
    public void initHistoryViews(View historyLayout, View historyEmptyView) {
        this.historyLayout = historyLayout;
        this.historyEmptyView = historyEmptyView;
        ((TextView) historyLayout.findViewById(R.id.btn_clear_all_history)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearHistoryDialog();
            }
        });

        RecyclerView historyRv = (RecyclerView) historyLayout.findViewById(R.id.rv_history);
        historyRv.setLayoutManager(new LinearLayoutManager(getContext()));
        if (historyAdapter == null) {
            historyAdapter = new SearchHistoryAdapter(new ArrayList<String>(), true, 0);
        }
        historyRv.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap fills the box and submits at once, because setQueryText calls submitQuery.
                setQueryText(historyAdapter.getItem(position));
            }
        });

        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child-view click on a history row deletes that entry from the adapter's list
                // and then refreshes the whole list.
                historyAdapter.getData().remove(position);
                historyAdapter.notifyDataSetChanged();
                updateHistoryEmptyView();
            }
        });

        RecyclerView hotRv = (RecyclerView) historyLayout.findViewById(R.id.rv_hot);
        hotRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        if (hotAdapter == null) {
            hotAdapter = new SearchHistoryAdapter(new ArrayList<String>(), false, 1);
        }
        hotRv.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the empty padding cell does nothing, because setQueryText returns early
                // on empty text.
                setQueryText(hotAdapter.getItem(position));
            }
        });
    }

    /**
     * recommendLayout must itself be a RecyclerView, or the cast below throws a
     * ClassCastException.
     */
    public void initRecommendViews(View recommendLayout, ProgressBar loadingBar) {
        this.recommendLayout = recommendLayout;
        RecyclerView recommendRv = (RecyclerView) recommendLayout;
        this.loadingBar = loadingBar;
        recommendRv.setLayoutManager(new LinearLayoutManager(getContext()));
        if (recommendAdapter == null) {
            recommendAdapter = new SearchRecommendAdapter(new ArrayList<SearchInfo>());
        }
        recommendRv.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchInfo info = recommendAdapter.getItem(position);
                // Submits the suggestion's title as the query.
                setQueryText(info.title);
            }
        });
    }

    /**
     * The hint also becomes the submitted keyword when the box is empty, unless it equals the
     * default search string.
     */
    public void setDefaultHint(String hint) {
        searchEditText.setHint(hint);
    }

    /**
     * updateHistoryEmptyView touches historyEmptyView, so initHistoryViews must run first.
     */
    public void setHistories(List<String> histories) {
        if (historyAdapter == null) {
            historyAdapter = new SearchHistoryAdapter(histories, true, 0);
        } else {
            historyAdapter.setNewData(histories);
        }
        updateHistoryEmptyView();
    }

    public void setHots(List<HotInfo> hots) {
        List<String> ks = new ArrayList<>();
        for (HotInfo info : hots) {
            ks.add(info.getKeyword());
        }
        // 热门词按两列显示，数量为奇数时补一个空项
        if (hots.size() % 2 == 1) {
            ks.add("");
        }
        if (hotAdapter == null) {
            hotAdapter = new SearchHistoryAdapter(ks, false, 1);
        } else {
            hotAdapter.setNewData(ks);
        }
    }

    /**
     * Appends to the current list instead of replacing it, and the debounced observer empties the
     * list before each request. It needs loadingBar from initRecommendViews and does not change
     * which panel is visible.
     */
    public void setRecommends(List<SearchInfo> recommends) {
        if (recommendAdapter == null) {
            recommendAdapter = new SearchRecommendAdapter(recommends);
        } else {
            recommendAdapter.addData(recommends);
        }
        loadingBar.setVisibility(GONE);
    }

    public void setSearchCallBack(ISearchCallBack searchCallBack) {
        this.searchCallBack = searchCallBack;
    }

    /**
     * Returns the raw text without trimming.
     */
    public String getText() {
        return searchEditText.getText().toString();
    }

    @Override
    public void onDetachedFromWindow() {
        if (textDisposable != null) {
            textDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Empty text returns at once, which covers the padding cell in the hot grid. The flag is
     * cleared before setText, so the debounced event caused by setText sends no suggestion
     * request.
     */
    public final void setQueryText(String text) {
        if (text.isEmpty()) {
            return;
        }

        recommendEnabled = false;
        searchEditText.setText(text);
        int length = text.length();
        // The cursor position is capped at 50: a 60-character text puts the cursor at 50, and a
        // 12-character text puts it at 12.
        if (text.length() > 50) {
            length = 50;
        }
        searchEditText.setSelection(length);
        submitQuery(text);
    }

    /**
     * The layout is inflated with no parent, so its root layout attributes are dropped. addView at
     * the end then attaches it with default FrameLayout parameters.
     */
    public final void initViews(Context context) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search, null);
        searchEditText = view.findViewById(R.id.et_key);
        final ImageView clearBtn = view.findViewById(R.id.btn_search_clear);
        TextView cancelBtn = view.findViewById(R.id.tv_cancel);
        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the host only when the context is an Activity; otherwise the button
                // does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        // debounce emits only after 500 ms with no further change and delivers on RxJava's
        // computation scheduler, so observeOn moves the work back to the main thread before it
        // touches views.
        RxTextView.afterTextChangeEvents(searchEditText)
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        textDisposable = d;
                    }

                    @Override
                    public void onNext(TextViewAfterTextChangeEvent value) {
                        // The text is trimmed, so input of only spaces sends no request, and "  ab
                        // " is sent as "ab".
                        String keyword = value.editable().toString().trim();
                        if (recommendEnabled) {
                            if (!TextUtils.isEmpty(keyword)) {
                                // The list is emptied before each request so that setRecommends,
                                // which appends, shows only this query's results. The loading bar
                                // appears only when a callback is set.
                                recommendAdapter.setNewData(new ArrayList<SearchInfo>());
                                if (searchCallBack != null) {
                                    showLoading();
                                    searchCallBack.onQueryChanged(keyword);
                                }
                            }
                        } else {
                            recommendEnabled = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the debounced path, this runs on every change. Clearing the box,
                // including through the clear button, shows the history panel at once.
                if (TextUtils.isEmpty(s)) {
                    clearBtn.setVisibility(GONE);
                    showHistory();
                } else {
                    clearBtn.setVisibility(VISIBLE);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search runs on the IME send action or on a hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The Enter key-down is consumed without submitting, so one key press submits
                    // once, on key-up.
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    String keyword = searchEditText.getText().toString();
                    // The typed keyword is not trimmed here, unlike in the debounced path.
                    if (TextUtils.isEmpty(keyword)) {
                        //用户没输入关键字
                        CharSequence hint = searchEditText.getHint();
                        keyword = hint.toString();
                        String search = getContext().getString(R.string.search);
                        if (TextUtils.equals(keyword, search)) {
                            //默认hint为搜索，则直接提示用户输入搜索关键字
                            ToastUtils.showToast(getContext().getString(R.string.search_hint));
                            return false;
                        }
                    }
                    submitQuery(keyword);
                    return true;
                }
                return false;
            }
        });

        addView(view);
    }

    /**
     * Hides the separate hotLayout even though the hot grid sits inside historyLayout.
     */
    public void showHistory() {
        hideRecommendLayout();
        historyAdapter.notifyDataSetChanged();
        hotAdapter.notifyDataSetChanged();
        recommendLayout.setVisibility(GONE);
        historyLayout.setVisibility(VISIBLE);
        hotLayout.setVisibility(GONE);
        updateHistoryEmptyView();
    }

    /**
     * Shows the recommendation panel and hides the history panel.
     */
    public void showRecommends() {
        hideHistoryLayout();
        recommendAdapter.notifyDataSetChanged();
        historyLayout.setVisibility(GONE);
        recommendLayout.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingBar.setVisibility(GONE);
    }

    public void showLoading() {
        loadingBar.setVisibility(VISIBLE);
    }

    public final void showClearHistoryDialog() {
        // No dialog appears when there is no history to clear.
        if (historyAdapter == null || historyAdapter.getData().size() == 0) {
            return;
        }

        new AlertDialog.Builder(getContext())
                .setMessage(R.string.search_clear_history)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the adapter's list in place, then refreshes the list and the
                        // empty-state view.
                        historyAdapter.getData().clear();
                        historyAdapter.notifyDataSetChanged();
                        updateHistoryEmptyView();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * The keyword goes into history only when a callback is set.
     */
    public final void submitQuery(String keyword) {
        hideHistoryLayout();
        hideRecommendLayout();
        if (searchCallBack != null) {
            searchCallBack.onSearchSubmit(keyword);
            saveSearchHistory(keyword);
        }
    }

    public final void saveSearchHistory(String keyword) {
        //保存搜索历史，新关键字放在最前，最多保留10个
        if (historyAdapter == null) {
            return;
        }
        List<String> list = new ArrayList<>();
        // remove(Object) deletes only the first match, so an existing keyword moves to the front.
        // For example, with ten entries a to j, submitting "c" leaves nine, nothing is trimmed,
        // and the result is c,a,b,d to j.
        historyAdapter.getData().remove(keyword);
        list.add(keyword);
        // Submitting a new "k" to the same ten entries removes nothing, so j is dropped and the
        // result is k,a to i, still ten entries.
        if (historyAdapter.getData().size() > 9) {
            historyAdapter.getData().remove(historyAdapter.getData().size() - 1);
        }
        list.addAll(historyAdapter.getData());
        historyAdapter.setNewData(list);
        updateHistoryEmptyView();
    }

    public final void hideHistoryLayout() {
        if (historyLayout != null) {
            historyLayout.setVisibility(GONE);
        }
    }

    public final void hideRecommendLayout() {
        if (recommendLayout != null) {
            recommendLayout.setVisibility(GONE);
        }
    }

    /**
     * The view is visible only while the history has entries and hidden when it is empty.
     */
    public final void updateHistoryEmptyView() {
        if (historyAdapter.getData().isEmpty()) {
            historyEmptyView.setVisibility(GONE);
        } else {
            historyEmptyView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * After FrameLayout measures, every child is measured again with this view's own width and
     * height specs, whatever its layout params are.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = this.getChildAt(i);
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
