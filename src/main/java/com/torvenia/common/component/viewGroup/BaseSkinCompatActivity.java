/*
 * Base activity that hooks into the skin-support library and adds a one-shot reward hook, page
 * visit timestamps and a full-screen overlay toggle. onCreate starts a ten-second RxJava timer
 * whose single tick calls rewardPoint. onDestroy disposes the timer, so a tick that has not fired
 * yet cannot run after the activity is gone. onResume and onPause stamp pageStartTime and
 * pageEndTime. skin reads a stored int and either adds nightView to the window through
 * windowManager or removes it, so subclasses must assign both fields before calling it.
 */
package com.torvenia.common.component.viewGroup;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.torvenia.common.component.viewGroup.mvp.GrayActivity;
import com.torvenia.common.extentions.LongExt;
import com.torvenia.common.extentions.RxUtil;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.SharedPreferencesMgr;
import com.torvenia.common.utils.StatusBarUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import skin.support.widget.SkinCompatSupportable;

public abstract class BaseSkinCompatActivity extends GrayActivity implements SkinCompatSupportable {

    public Disposable disposable = null;

    public WindowManager windowManager;

    public View nightView;

    //开始浏览的时间
    public Long pageStartTime;
    //结束浏览的时间
    public Long pageEndTime;

    static {
        // Runs once, when the class loads, and lets AppCompat inflate vector drawables from
        // resources for every subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // Hands AppCompat the skin-support delegate, so view creation for this activity goes
        // through the skin library and not the default delegate.
        return SkinAppCompatDelegateImpl.get(this, this);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.startRewardPointCountDown();
    }

    @Override
    public void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageStart();
    }

    public void onPageStart() {
        pageStartTime = LongExt.toSeconds(System.currentTimeMillis());
    }

    public void onPageEnd() {
        pageEndTime = LongExt.toSeconds(System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageEnd();
    }

    private void startRewardPointCountDown() {
     // Emits once, ten seconds after subscription; the Disposable is kept so onDestroy can cancel
     // a tick that is still pending.
     disposable =   Observable.timer(10, TimeUnit.SECONDS).compose(RxUtil.<Long>create())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                     rewardPoint();
                    }
                });
    }
    
    /**
     * Empty hook called by the timer; subclasses override it to act once the page has been open
     * for ten seconds.
     */
    public void rewardPoint(){
        
    }

    public void skin() {
        // A stored value of 1, which is also the result when nothing is stored, removes the
        // overlay; any other value adds it.
        boolean isNight = SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey,
                1) == 1;
        if (isNight) {
            day();
        } else {
            night();
        }
    }

    private void day() {
        // Without a window token nightView is not attached, so there is nothing to remove;
        // nightView itself must be non-null here.
        if (nightView.getWindowToken() == null) {
            return;
        }

        try {
            windowManager.removeView(nightView);
            StatusBarUtil.applyDarkStatusBar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void night() {
        // Adding a panel before the activity window is attached would fail, so the overlay is only
        // added once the decor view has a token.
        if (getWindow().getDecorView().getWindowToken() == null) {
            return;
        }
        // Full-screen, transparent panel that takes neither focus nor touches, so input still
        // reaches the activity under the overlay.
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        // 更多标识位请参考android.content.Context、或android.view.WindowManager
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);

        mParams.gravity = Gravity.TOP;
        mParams.y = 0;
        mParams.x = 0;
        try {
            if (windowManager != null) {
                windowManager.addView(nightView, mParams);
            }
            StatusBarUtil.applyLightStatusBar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applySkin() {
    }

}
