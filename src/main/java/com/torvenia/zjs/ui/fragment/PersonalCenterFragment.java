/*
 * Drives the personal center screen, which switches its header between a logged-in and a
 * logged-out layout based on the token and user info held by the ZJSApplication singleton. The
 * screen's entries open other activities, and most of them first require Utils.checkLogin to pass.
 * One-click login runs through OneLoginUtils callbacks: a verified phone goes to
 * presenter.checkUserExists, a checked mobile goes to presenter.register, and a new token leads to
 * a user-info query and then the password setup screen. loadData and showUserInfo2 dereference the
 * view fields assigned in findViews, so they rely on findViews having run first.
 */
package com.torvenia.zjs.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torvenia.common.component.dialog.ProgressDialog;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.SharedPreferencesMgr;
import com.torvenia.common.utils.StatusBarUtil;
import com.torvenia.zjs.R;
import com.torvenia.zjs.ZJSApplication;
import com.torvenia.zjs.base.BaseMainMvpFragment;
import com.torvenia.zjs.model.UserInfo;
import com.torvenia.zjs.onelogin.OneLoginResult;
import com.torvenia.zjs.onelogin.OneLoginUtils;
import com.torvenia.zjs.presenter.PersonalCenterPresenter;
import com.torvenia.zjs.ugc.ui.homepage.PersonalPageActivity;
import com.torvenia.zjs.ui.activity.ChangePasswordActivity;
import com.torvenia.zjs.ui.activity.FeedBackActivity;
import com.torvenia.zjs.ui.activity.FollowListActivity;
import com.torvenia.zjs.ui.activity.LoginActivity;
import com.torvenia.zjs.ui.activity.MyCollectionActivity;
import com.torvenia.zjs.ui.activity.MyCommentsActivity;
import com.torvenia.zjs.ui.activity.MyHistoryActivity;
import com.torvenia.zjs.ui.activity.MyMessageActivity;
import com.torvenia.zjs.ui.activity.NewsBrokeActivity;
import com.torvenia.zjs.ui.activity.RegisterActivity;
import com.torvenia.zjs.ui.activity.SetPwdStatus;
import com.torvenia.zjs.ui.activity.SystemSettingActivity;
import com.torvenia.zjs.ui.view.Sneaker;
import com.torvenia.zjs.utils.ContextExt;
import com.torvenia.zjs.utils.NewsUtils;
import com.torvenia.zjs.utils.ToastUtils;
import com.torvenia.zjs.utils.UserUtils;
import com.torvenia.zjs.utils.Utils;
import com.torvenia.zjs.view.IPersonalCenterView;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

import skin.support.SkinCompatManager;

/**
 * 个人中心模块
 */

public class PersonalCenterFragment extends BaseMainMvpFragment<PersonalCenterPresenter> implements IPersonalCenterView, View.OnClickListener {

    /**
     * Exactly one of the two header layouts is visible at a time; showUserInfo2 chooses which one.
     */
    public LinearLayout headerUnloginLayout;
    public ConstraintLayout headerLoginLayout;
    /**
     * Created lazily by showProgressDialog and then reused for every later show and dismiss.
     */
    public ProgressDialog progressDialog;

    public TextView userNameView;
    public ImageView userHeadView;
    public TextView messageView;
    public TextView userPointsView;
    public Switch nightModeSwitch;

    /**
     * Built once in onCreate, with its result callbacks wired to this fragment's dialog handling
     * and presenter.
     */
    public OneLoginUtils oneLoginUtils;
    /**
     * Cleared in onStop; clear disposes the current subscriptions but leaves the container usable,
     * so subscriptions can be added again after the fragment restarts.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The callbacks form the one-click login flow. When the auth page is created, the local dialog
     * is hidden; a verified phone number starts the existence check; login or verification failure
     * falls back to the manual RegisterActivity.
     */
    public final void initOneLoginUtils() {
        oneLoginUtils = new OneLoginUtils(getActivity(), new OneLoginResult() {
            @Override
            public void onTokenReceived() {

            }

            @Override
            public void onAuthActivityCreated(Activity activity) {
                // The provider's auth page is now in front, so the local progress dialog would
                // only cover it.
                dismissProgressDialog();
            }

            @Override
            public void onLoginFailed() {

                dismissProgressDialog();
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }

            @Override
            public void onVerifySuccess(String phoneStr) {
                showProgressDialog();
                // The dialog stays up until a later dismissProgressDialog call, for example from
                // showMobileCheckFailed or onResume.
                presenter.checkUserExists(phoneStr, 1);
            }

            @Override
            public void onVerifyFailed() {
                // Unlike onLoginFailed, this path does not dismiss the dialog; onResume dismisses
                // it when the fragment comes back.
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }

        }, 1);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOneLoginUtils();
    }

    /**
     * The logged-in header needs both a non-empty token and a non-empty user_id. For example, a
     * stored token with an empty user_id still shows the logged-out header.
     */
    public final void refreshLoginState() {
        String token = ZJSApplication.getInstance().getToken();
        boolean isLogin = !TextUtils.isEmpty(token);
        if (!isLogin) {
            showUserInfo2(null);
        } else {
            String user_id = ZJSApplication.getInstance().getUserInfo().user_id;
            if (TextUtils.isEmpty(user_id)) {
                showUserInfo2(null);
            } else {
                showUserInfo2(ZJSApplication.getInstance().getUserInfo());
                userHeadView.setEnabled(true);
            }
        }
    }

    public void refreshMessageState() {
        // The callback can arrive before findViews has assigned the view, so a null view means
        // there is nothing to update yet.
        if (messageView == null) {
            return;
        }
        int msgCount = ZJSApplication.getInstance().getUnreadMessageCount();
        // Any positive count marks the entry as selected; for example, 3 unread messages give
        // selected and 0 gives unselected.
        messageView.setSelected(msgCount > 0);
    }

    /**
     * Does nothing when the fragment is detached from its activity.
     */
    public final void showProgressDialog() {
        if (getActivity() != null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog();
            }
            progressDialog.showProgress(getActivity().getSupportFragmentManager());
            // Runs the dialog's add transaction at once, so getDialog() is non-null right away.
            // Without this, a dismissProgressDialog call made straight after could find no dialog
            // and leave it showing.
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
    }


    /**
     * Flips the mode based on the state read before the switch. Night switches to the default
     * theme and stores 1; day loads the "night" skin and stores 2, so the stored value always
     * names the new mode.
     */
    public final void switchNightMode() {
        if (ZJSApplication.getInstance().isNightMode()) {
            StatusBarUtil.applyDarkStatusBar(activity);
            SkinCompatManager.getInstance().restoreDefaultTheme();
            SharedPreferencesMgr.setInt(ConstanceValue.nightModeKey, 1);
        } else {
            StatusBarUtil.applyLightStatusBar(activity);
            SkinCompatManager.getInstance().loadSkin("night", null, 1);
            SharedPreferencesMgr.setInt(ConstanceValue.nightModeKey, 2);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void loadData() {
        // The switch also gets this click listener, but onClick has no case for its id, so the
        // change is handled only by the checked-change listener below.
        rootView.findViewById(R.id.btn_pc_login).setOnClickListener(this);
        userHeadView.setOnClickListener(this);
        rootView.findViewById(R.id.feed_back).setOnClickListener(this);
        nightModeSwitch.setOnClickListener(this);
        rootView.findViewById(R.id.item_setting).setOnClickListener(this);
        rootView.findViewById(R.id.btn_personal_center_baoliao).setOnClickListener(this);
        rootView.findViewById(R.id.layout_personal_center_follow).setOnClickListener(this);  // 关注
        rootView.findViewById(R.id.layout_personal_center_collection).setOnClickListener(this);   //收藏
        rootView.findViewById(R.id.item_comments).setOnClickListener(this);   //评论
        rootView.findViewById(R.id.btn_personal_center_history).setOnClickListener(this);   //浏览
        rootView.findViewById(R.id.tv_personal_center_my_message).setOnClickListener(this);

        nightModeSwitch.setChecked(ZJSApplication.getInstance().isNightMode());
        // The listener is set after setChecked, so the initial state does not trigger
        // switchNightMode; it runs only when the new checked state differs from
        // the current night mode.
        nightModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked != ZJSApplication.getInstance().isNightMode()) {
                switchNightMode();
            }
        });
    }

    @Override
    public void closeProgressDialog() {
        dismissProgressDialog();
    }


    public final void dismissProgressDialog() {
        // Guards against both a dialog that was never created and one whose dialog window is not
        // yet attached.
        if (progressDialog != null && progressDialog.getDialog() != null) {
            if (progressDialog.getDialog().isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    @Override
    public void showMobileCheckFailed(String msg) {
        dismissProgressDialog();
        // Shows the server message, or register_fail when it is empty; RegisterActivity opens either
        // way.
        ToastUtils.show(TextUtils.isEmpty(msg) ? getString(R.string.register_fail) : msg);
        startActivity(new Intent(getActivity(), RegisterActivity.class));
    }


    /**
     * Results other than RESULT_OK are ignored. On the user-info request, cached info with a
     * user_id is shown directly; otherwise the presenter reloads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == ConstanceValue.userInfoRequestCode) {
            if (ZJSApplication.getInstance().getUserInfo() != null && !TextUtils.isEmpty(ZJSApplication.getInstance().getUserInfo().user_id)) {
                showUserInfo2(ZJSApplication.getInstance().getUserInfo());
            } else {
                presenter.reloadUserInfoAndReset();
            }
        } else {
            // Covers every other request code, including 1111 from SystemSettingActivity. A true
            // refresh_userinfo extra replaces the cached user with an empty UserInfo, whose empty
            // user_id makes the next refresh show the logged-out header.
            if (data.hasExtra("refresh_userinfo")) {
                boolean refresh = data.getBooleanExtra("refresh_userinfo", false);
                if (refresh) {
                    ZJSApplication.getInstance().setUserInfo(new UserInfo());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Entries gated by Utils.checkLogin open their activity only when that check returns true.
        switch (v.getId()) {
            //登录/注册
            case R.id.btn_pc_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            //关注
            case R.id.layout_personal_center_follow:
                if (Utils.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), FollowListActivity.class));
                }
                break;
            //收藏
            case R.id.layout_personal_center_collection:
                if (Utils.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                }
                break;
            //评论
            case R.id.item_comments:
                if (Utils.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), MyCommentsActivity.class));
                }
                break;
            //浏览
            case R.id.btn_personal_center_history:
                if (Utils.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), MyHistoryActivity.class));
                }
                break;
            //  我的消息
            case R.id.tv_personal_center_my_message:
                if (Utils.checkLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                    // Type 2 is passed on to MyMessageActivity unchanged.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
                break;

            // 吐槽
            case R.id.feed_back:
                // Feedback needs both a login and a bound phone; returning here has the same
                // effect as break, since nothing follows the switch.
                if (!Utils.checkLogin(this.activity)) {
                    return;
                }
                if (!Utils.checkBindPhone(this.activity)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                // addType 2 is passed on to FeedBackActivity unchanged.
                intent.putExtra("addType", 2);
                startActivity(intent);
                break;
            //爆料
            case R.id.btn_personal_center_baoliao:
                if (Utils.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), NewsBrokeActivity.class));
                }
                break;

            case R.id.iv_personal_center_user_head:
                // The avatar opens the current user's own page; findViews disables it until user
                // info is shown.
                PersonalPageActivity.startPersonalPageActivity(getActivity(), NewsUtils.getUserId());
                break;
            //系统设置
            case R.id.item_setting:
                // The result arrives in onActivityResult's non-user-info branch, where the
                // refresh_userinfo extra is read.
                startActivityForResult(new Intent(getActivity(), SystemSettingActivity.class), 1111);
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        // First asks the presenter for fresh data, then redraws at once from the cached state,
        // then clears any progress dialog left over from the one-click login flow.
        super.onResume();
        //切回该页面，则检查用户信息是否更新
        presenter.refreshUserInfo();
        refreshLoginState();
        dismissProgressDialog();

    }

    @Override
    public void onStop() {
        // Drops pending subscriptions before the fragment stops, so their results cannot touch
        // views of a stopped screen.
        disposables.clear();
        super.onStop();

    }

    @Override
    public void refreshUserInfo() {
        String token = ZJSApplication.getInstance().getToken();
        boolean isLogin = !TextUtils.isEmpty(token);
        if (!isLogin) {
            showUserInfo2(null);
        } else {
            if (ZJSApplication.getInstance().getUserInfo() != null && !TextUtils.isEmpty(ZJSApplication.getInstance().getUserInfo().user_id)) {
                showUserInfo2(ZJSApplication.getInstance().getUserInfo());
            } else {
                showUserInfo2(null);
            }
        }
    }

    @Override
    public void onVisible() {
        // Re-reads the unread count each time the fragment becomes visible, so the message entry
        // follows changes made on other screens.
        super.onVisible();
        refreshMessageState();

    }

    @Override
    public PersonalCenterPresenter createPresenter() {
        return new PersonalCenterPresenter(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflating with a null parent means layout params from the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.fragment_personal_center, null);
    }

    @Override
    public void showUserInfo(@NotNull UserInfo userInfo) {
        showUserInfo2(userInfo);
    }

    /**
     * A null argument means logged out and shows only the logged-out header. A non-null one fills
     * in the name, points and avatar, then shows the logged-in header.
     */
    public final void showUserInfo2(UserInfo userInfo) {
        if (userInfo != null) {
            userHeadView.setEnabled(true);
            userNameView.setText(userInfo.nickname);
            // A null current_point shows "0"; a value such as 120 shows "120".
            userPointsView.setText(userInfo.current_point == null ? "0" : userInfo.current_point + "");
            RequestOptions xRequestOptions = new RequestOptions()
                    .error(R.drawable.ic_icon_user_header_default)
                    .placeholder(R.drawable.ic_icon_user_header_default)
                    .circleCrop();
            Glide.with(this)
                    .load(userInfo.headimgurl)
                    .apply(Utils.userHeaderOptions)
                    .into(userHeadView);
            headerLoginLayout.setVisibility(View.VISIBLE);
            headerUnloginLayout.setVisibility(View.GONE);
        } else {
            headerLoginLayout.setVisibility(View.GONE);
            headerUnloginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void findViews(View view) {

        if (getContext() != null) {

            // Pads the top bar by the status-bar height so its content sits below the status bar.
            rootView.findViewById(R.id.layout_top).setPadding(0, ContextExt.getStatusBarHeight(getContext()), 0, 0);
        }
        headerUnloginLayout = (LinearLayout) rootView.findViewById(R.id.layout_personal_center_header_unlogin);
        headerLoginLayout = (ConstraintLayout) rootView.findViewById(R.id.layout_personal_center_header_login);
        userNameView = (TextView) rootView.findViewById(R.id.tv_personal_center_user_name);
        userHeadView = (ImageView) rootView.findViewById(R.id.iv_personal_center_user_head);
        // Stays disabled until showUserInfo2 or refreshLoginState shows a user, so tapping the
        // avatar while logged out does nothing.
        userHeadView.setEnabled(false);
        messageView = (TextView) rootView.findViewById(R.id.tv_personal_center_my_message);
        userPointsView = (TextView) rootView.findViewById(R.id.tv_personal_center_user_points);
        nightModeSwitch = (Switch) rootView.findViewById(R.id.switch_setting_night_mode);
    }

    @Override
    public void onMobileChecked(String mobile, int type) {
        // The type is not used; registration goes ahead with the checked mobile and
        // source 1.
        presenter.register(mobile, 1, null, null);
    }

    @Override
    public void onRegistered(String token) {
        // Queries the user info for the new token, then runs the callback. The callback shows the
        // success message, reads the stored mobile (null becomes ""), and opens
        // ChangePasswordActivity in SETTING mode so the user can set a password.
        UserUtils.queryUserInfo(token, null, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Sneaker.with(PersonalCenterFragment.this).show(getString(R.string.register_succeed), 10);
                final String phoneStr = ZJSApplication.getInstance().getUserInfo().mobile;
                startActivity(ChangePasswordActivity.Companion.newIntent(activity, phoneStr == null ? "" : phoneStr, SetPwdStatus.SETTING));
                // Returning null stands in for Kotlin's Unit for this Java-implemented Function0.
                return null;
            }
        });
    }
}
