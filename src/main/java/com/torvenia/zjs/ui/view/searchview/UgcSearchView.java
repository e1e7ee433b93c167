/*
 * Builds a search bar above a hot-topic grid, a recommended-topic list and a result panel, and
 * routes what the user types to an ISearchCallBack. Typed text is debounced by 500 ms and sent as
 * onQueryChanged while a progress bar shows, and setRecommends then fills the topic list and hides
 * the bar. Pressing search or enter sends onSearchSubmit and hides both topic panels. The host
 * must supply the panels through setHotView, initRecommendView and setResultView before any text
 * is typed or switchMode runs, because those paths use resultView, progressBar and the adapters
 * directly. Taps on either list go to the OnItemClickListener.
 */
package com.torvenia.zjs.ui.view.searchview;

import android.app.Activity;
import android.content.Context;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.torvenia.zjs.R;
import com.torvenia.zjs.ugc.model.bean.UgcTopic;
import com.torvenia.zjs.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 搜索
 */
public class UgcSearchView extends FrameLayout {

    /**
     * Inflated from layout_search in initView; its text drives the debounced query stream, the
     * clear button and the editor action.
     */
    public EditText searchEdit;
    /**
     * Handle of the debounced text subscription, set in onSubscribe and disposed when the view
     * leaves the window.
     */
    public Disposable disposable;

    /**
     * When false, the next debounced text event sends no query and the flag flips back to true, so
     * exactly one change is skipped.
     */
    public boolean searchEnabled = true;
    /**
     * Shared by setHots and setHotView; whichever runs first creates it, so data set before the
     * grid exists is kept.
     */
    public UgcHotSearchAdapter hotAdapter;
    /**
     * Created by setRecommends or initRecommendView, whichever comes first; a non-blank debounced
     * query empties it.
     */
    public UgcSearchTopicAdapter topicAdapter;

    public ISearchCallBack searchCallBack;
    public OnItemClickListener itemClickListener;

    /**
     * Panels supplied by the host; hotView and recommendView are null-checked before use, while
     * resultView is used directly by the show methods.
     */
    public View hotView;
    public View resultView;
    public View recommendView;
    /**
     * Only assigned in initRecommendView; shown when a query goes out and hidden by setRecommends
     * or hideProgress.
     */
    public ProgressBar progressBar;

    public UgcSearchView(Context context) {
        super(context);
        initView(context);
    }

    public UgcSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UgcSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns the raw, untrimmed text, unlike the trimmed value passed to onQueryChanged.
     */
    public String getText() {
        return searchEdit.getText().toString();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the debounce timer so no query fires after detach.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the normal pass, each child is measured again with the specs this view received,
        // so the inflated search layout gets the parent's constraints.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setDefaultHint(String text) {
        searchEdit.setHint(text);
    }

    public void setHots(List<UgcTopic> hot) {
        if (hotAdapter == null) {
            hotAdapter = new UgcHotSearchAdapter(hot);
        } else {
            // Later calls replace the list in place, so the adapter already bound by setHotView
            // keeps its click listener.
            hotAdapter.setNewData(hot);
        }
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setRecommends(List<UgcTopic> recommend) {
        if (topicAdapter == null) {
            topicAdapter = new UgcSearchTopicAdapter(recommend);
        } else {
            topicAdapter.setNewData(recommend);
        }
        // Recommend data is the answer to onQueryChanged, so its arrival ends the progress started
        // by the debounced handler.
        progressBar.setVisibility(GONE);

    }

    public void setSearchCallBack(ISearchCallBack searchCallBack) {
        this.searchCallBack = searchCallBack;
    }

    public final void initView(Context context) {
        // With a null root the XML root's layout params are dropped; addView at the end gives it
        // FrameLayout's default MATCH_PARENT width and height.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search, null);
        searchEdit = view.findViewById(R.id.searchEdit);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        final ImageView clearButton = view.findViewById(R.id.btn_search_clear);
        TextView textCancel = view.findViewById(R.id.tv_cancel);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also feeds the debounced stream, so about 500 ms later an empty query
                // reaches onQueryChanged.
                searchEdit.setText("");
            }
        });
        textCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and back close the host only when the context is an Activity; in any
                // other context the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        view.findViewById(R.id.arrow_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        // Typing "a", "ab", "abc" 200 ms apart yields one event carrying "abc" 500 ms after the
        // last key; debounce emits off the main thread, so observeOn brings it back before views
        // are touched.
        RxTextView.afterTextChangeEvents(searchEdit).debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        // Trimming turns an all-space entry such as "  " into an empty query.
                        String text = textViewAfterTextChangeEvent.editable().toString().trim();

                        if (searchEnabled) {
                            // A blank query still reaches the callback but keeps the current topic
                            // list; a non-blank one empties it until setRecommends delivers new
                            // data.
                            if (!TextUtils.isEmpty(text)) {
                                topicAdapter.setNewData(new ArrayList<UgcTopic>());
                            }

                            if (null != searchCallBack) {

                                // Progress shows only when a callback exists to answer the query.
                                showProgress();
                                searchCallBack.onQueryChanged(text);
                            }
                        } else {
                            searchEnabled = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit without the debounce, so the clear button appears or hides at
                // once.
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(GONE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int icon, KeyEvent keyEvent) {
                // Actions other than search that are not an enter key press return false, so the
                // editor's default handling runs.
                if (icon != EditorInfo.IME_ACTION_SEARCH && (keyEvent == null || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return false;
                } else {
                    // For an enter key the down event is consumed and the search runs on the up
                    // event, so one press submits once.
                    if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    } else {
                        String content = searchEdit.getText().toString();
                        // Empty text falls back to the hint, so a hint set through setDefaultHint,
                        // such as the topic hint from switchMode, is submitted as the query.
                        if(TextUtils.isEmpty(content)){
                            content=searchEdit.getHint().toString();
                            // When the hint is still R.string.search, a toast asks for input and
                            // nothing is sent.
                            if(TextUtils.equals(content, getContext().getString(R.string.search))){
                                //若content和默认的hint相等 则不搜索 提示输入搜索内容
                                ToastUtils.showToast(getContext().getString(R.string.search_hint));
                                return false;
                            }
                        }
                        search(content);
                        return true;
                    }
                }
            }
        });

        addView(view);
    }

    /**
     * Hides both topic panels but leaves resultView as it is; showing results is left to the
     * callback.
     */
    public final void search(String content) {
        if (null != hotView) {
            hotView.setVisibility(GONE);
        }
        if (null != recommendView) {
            recommendView.setVisibility(GONE);
        }
        if (null != searchCallBack)
            searchCallBack.onSearchSubmit(content);
    }

    public void setHotView(View view) {
        hotView = view;
        // The passed view must contain an rv_hot RecyclerView, laid out two topics per row.
        RecyclerView recyclerView = view.findViewById(R.id.rv_hot);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        if (null == hotAdapter) {
            hotAdapter = new UgcHotSearchAdapter(new ArrayList<UgcTopic>());
        }
        recyclerView.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (null != itemClickListener) {
                    // Reads from hotAdapter itself, so the tapped topic reflects data replaced by
                    // setHots.
                    itemClickListener.onTopicClick(hotAdapter.getItem(position));
                }
            }
        });
    }

    public void setResultView(View view) {
        resultView = view;
    }

    public void initRecommendView(View view, ProgressBar progressBar) {
        recommendView = view;
        // The passed view must itself be a RecyclerView, since it is cast directly.
        RecyclerView recyclerView = (RecyclerView) view;
        this.progressBar = progressBar;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (topicAdapter == null) {
            topicAdapter = new UgcSearchTopicAdapter(new ArrayList<UgcTopic>());
        }
        recyclerView.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (null != itemClickListener) {
                    itemClickListener.onTopicClick(topicAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * Any non-zero type switches to topic mode: back arrow instead of cancel, topic icon and hint,
     * and the recommend list; type 0 only shows the hot grid and leaves arrow, cancel, icon and
     * hint unchanged.
     */
    public void switchMode(int type) {
        if (type != 0) {
            findViewById(R.id.arrow_back).setVisibility(VISIBLE);
            findViewById(R.id.tv_cancel).setVisibility(GONE);
            ((ImageView) findViewById(R.id.search_icon)).setImageResource(R.drawable.ic_topic_logo_grey);
            setDefaultHint(getContext().getString(R.string.ugc_search_topic));
            showRecommendView();
        } else {
            showHotView();
        }
    }

    public void showHotView() {
        if (null != recommendView) {
            recommendView.setVisibility(GONE);
        }
        if (null != hotView) {
            hotView.setVisibility(VISIBLE);
        }
        // resultView is used unchecked here and in showRecommendView, so setResultView must run
        // first.
        resultView.setVisibility(GONE);
        hotAdapter.notifyDataSetChanged();
    }

    public void showRecommendView() {
        if (null != hotView) {
            hotView.setVisibility(GONE);
        }
        if (null != recommendView) {
            recommendView.setVisibility(VISIBLE);
        }
        resultView.setVisibility(GONE);
        topicAdapter.notifyDataSetChanged();
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    /**
     * Receives the UgcTopic behind a tapped row in either the hot grid or the recommend list.
     */
    public interface OnItemClickListener {
        void onTopicClick(UgcTopic topic);
    }
}
