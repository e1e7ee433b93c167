/*
 * Shows an account's profile header with portrait, name, description, follower count and a follow
 * button, all built from an MPDetail passed in the "mp_detail" argument. Tapping the follow button
 * calls followMP, which checks login, signs the request and sends a follow toggle; the response
 * type decides whether the local count goes up or down. Tapping the portrait opens the account
 * home screen for a result, and onActivityResult copies any follow change back. The latest
 * request's Disposable is kept and disposed in onStop.
 */
package com.torvenia.zjs.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torvenia.common.component.view.FollowButton;
import com.torvenia.common.extentions.RxUtil;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.MD5Util;
import com.torvenia.zjs.R;
import com.torvenia.zjs.ZJSApplication;
import com.torvenia.zjs.base.BaseMainFragment;
import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.MPDetail;
import com.torvenia.zjs.model.ResultResponse;
import com.torvenia.zjs.network.Api;
import com.torvenia.zjs.ui.activity.NewsAccountHomeActivity;
import com.torvenia.zjs.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LiveMPFragment extends BaseMainFragment implements View.OnClickListener {


  /**
   * Changed in place by followMP and onActivityResult, so the button and label keep matching its
   * is_concern and mp_concern_count.
   */
  public MPDetail mpDetail;
  public TextView focusCountView;

  @Override
  public void loadData() {
    // followButton is only assigned in initData, so this needs initData to have run first.
    followButton.setOnClickListener(this);
  }

  /**
   * Overwritten by each followMP call, so onStop cancels only the latest request.
   */
  public Disposable disposable;

  public final void followMP() {
    // When the user is not logged in, the button is reset and no request is sent.
    if (!Utils.checkLogin(getActivity())) {
      followButton.reset();
      return;
    }
    String uid = ZJSApplication.getShared().getUserInfo().user_id;
    String token = ZJSApplication.getShared().getToken();
    String t = Utils.currentTimestamp();
    String mp = mpDetail.mp_id;
    // The signature is the MD5 of mp id, user id, token, sign key and timestamp joined with no
    // separators, in that order. For example, mp "12", uid "7", token "ab" and t "1700" give md5
    // of "127ab" + key + "1700".
    String sign = MD5Util.md5(mp + uid + token + ConstanceValue.signKey + t);
    Api.services.sendFocusMP(mp, uid, token, ConstanceValue.signKey, t, sign)
        .compose(RxUtil.<ResultResponse<BaseNewsResp>>create())
        .subscribe(new NewsObserver<BaseNewsResp>() {
          @Override
          public void onError(@NotNull Throwable e) {
            // Resetting the button on failure lets the user tap again.
            super.onError(e);
            followButton.reset();
          }

          @Override
          public void onSubscribe(@NotNull Disposable d) {
            disposable = d;
          }

          @Override
          public void onSuccess(@Nullable BaseNewsResp result) {
            if (result != null) {

              TextView v = mView.findViewById(R.id.focus_count);
              // Type 1 is handled as an unfollow, and any other type as a follow. The count is
              // changed before it is formatted, so 10 followers shows as 9 after an unfollow.
              if (result.type == 1) {// 取消关注
                mpDetail.is_concern = 0;
                v.setText(String.format(getString(R.string.followers), --mpDetail.mp_concern_count));
              } else {
                mpDetail.is_concern = 1;
                v.setText(String.format(getString(R.string.followers), ++mpDetail.mp_concern_count));
              }

              // Flips the button to the state that was just stored in mpDetail.
              followButton.toggleSelected();
            }
          }

          @Override
          public void onResponse(@NotNull ResultResponse<BaseNewsResp> bean) {
            // The button is reset whenever a response arrives, in addition to the error path.
            followButton.reset();
          }
        });
  }

  public FollowButton followButton;


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only results from the account home screen are handled, and a null intent means no change was
    // reported.
    if (requestCode == ConstanceValue.requestCodeAccountHome && data != null) {
      // The defaults are the current local values, so missing extras count as no change.
      boolean isFollowed = data.getBooleanExtra("is_followed", mpDetail.is_concern == 1);
      int followCount = data.getIntExtra("follow_count", mpDetail.mp_concern_count);
      // Nothing is updated unless the follow state differs. For example, if the account is locally
      // not followed and the extras carry is_followed true and follow_count 11, the count becomes
      // 11, the button is selected and the label shows 11.
      if (isFollowed != (mpDetail.is_concern == 1)) {
        mpDetail.mp_concern_count = followCount;
        mpDetail.is_concern = isFollowed ? 1 : 0;
        followButton.applySelected(isFollowed);
        focusCountView.setText(
            String.format(getString(R.string.followers), followCount));
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.focus_text) {
      followMP();
    }

  }

  @Override
  public void onStop() {
    if (disposable != null) {
      disposable.dispose();
    }
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // lazyLoad runs on the first view creation when the fragment is hidden or its user-visible
    // hint is set. Clearing firstLoad keeps later view re-creations from loading again.
    boolean isVisibleToUser = isHidden() || getUserVisibleHint();
    if (isVisibleToUser && firstLoad) {
      lazyLoad();
      firstLoad = false;
    }
  }

  public View mView;

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container) {
    // Kept in mView because initData and onSuccess look up children through it later.
    mView = inflater.inflate(R.layout.fragment_live_mp, null);
    return mView;
  }

  @Override
  public void findViews(View v) {

  }

  @Override
  public void initData() {
    // All of initData reads this argument, so it must hold a Serializable MPDetail.
    mpDetail = (MPDetail) getArguments().getSerializable("mp_detail");
    CircleImageView portraitImage = mView.findViewById(R.id.portrait_image);
    RequestOptions options = new RequestOptions()
        .placeholder(R.mipmap.ic_launcher)
        .error(R.mipmap.ic_launcher);
    Glide.with(this).load(mpDetail.portrait_url).apply(options).into(portraitImage);

    portraitImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Long.valueOf throws NumberFormatException if mp_id is not a decimal number.
        startActivityForResult(NewsAccountHomeActivity
                .newIntent(getActivity(), Long.valueOf(mpDetail.mp_id)),
            ConstanceValue.requestCodeAccountHome);
      }
    });

    ((TextView) mView.findViewById(R.id.mp_name_page))
        .setText(mpDetail.mp_name);
    focusCountView = activity.findViewById(R.id.focus_count);
    // The follower count is shown only when is_show_person is 1.
    if (mpDetail.is_show_person == 1) {
      focusCountView.setVisibility(View.VISIBLE);
      focusCountView.setText(String.format(getString(R.string.followers), mpDetail.mp_concern_count));
    } else {
      focusCountView.setVisibility(View.GONE);
    }
    followButton = mView.findViewById(R.id.focus_text);
    // The initial selection comes from is_concern, where 1 means followed.
    followButton.applySelected(mpDetail.is_concern == 1);
    ((TextView) mView.findViewById(R.id.mp_desc_text))
        .setText(mpDetail.mp_introduction);

  }


}
