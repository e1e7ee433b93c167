/*
 * Provides a pull-to-refresh header for the SmartRefreshLayout library that shows a Lottie
 * animation tinted with one color. Each constructor chooses the color before calling initView,
 * which inflates the layout and applies the filter to every animation layer. While the user drags,
 * the animation is scrubbed to the drag percentage; it plays when refreshing starts and is
 * cancelled when refreshing finishes.
 */
package org.fenlaro.mobile.lib.fm.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import org.fenlaro.mobile.lib.fm.R;

public class TRefreshHeader extends FrameLayout implements RefreshHeader{

   /**
    * Found in the layout that initView inflates.
    */
   public LottieAnimationView animationView;
   /**
    * Must be assigned before initView, whose value callback wraps it.
    */
   public SimpleColorFilter colorFilter;

   public TRefreshHeader(Context context) {
      super(context);
      colorFilter = new SimpleColorFilter(context.getResources().getColor(R.color.fm_colorPrimaryGreen));
      initView(context);
   }

   public TRefreshHeader(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LottieAnimationView);
      // The lottie_colorFilter attribute overrides the default green when present.
      int aDefault = styledAttributes.getColor(R.styleable.LottieAnimationView_lottie_colorFilter, context.getResources().getColor(R.color.fm_colorPrimaryGreen));
      colorFilter = new SimpleColorFilter(aDefault);
      styledAttributes.recycle();
      initView(context);
   }
   public final void initView(Context context){
      View view = LayoutInflater.from(context).inflate(R.layout.fm_common_widget_refersheader, this);
      animationView = view.findViewById(R.id.animation_view);
      // The "**" key path matches every layer in the composition, so the whole animation takes the
      // tint.
      KeyPath keyPath = new KeyPath("**");
      LottieValueCallback simpleColorFilter = new LottieValueCallback<>(colorFilter);
      animationView.addValueCallback(keyPath,LottieProperty.COLOR_FILTER,simpleColorFilter);
   }

   public TRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      colorFilter = new SimpleColorFilter(context.getResources().getColor(R.color.fm_colorPrimaryGreen));
      initView(context);
   }


   @Override
   public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
      // Ties animation progress directly to how far the header has been pulled.
      animationView.setProgress(percent);
   }

   @Override
   public void onHorizontalDrag(float percent, int offset, int headerHeight) {
   }

   @Override
   public void onInitialized(@NonNull RefreshKernel kernel, int headerHeight, int extendHeight) {
   }

   @Override
   public void onReleased(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
   }

   @Override
   public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
      // Plays from wherever the drag left the progress.
      animationView.playAnimation();
   }

   @Override
   public int onFinish(@NonNull RefreshLayout layout, boolean success) {
      animationView.cancelAnimation();
      // The returned value is the delay in milliseconds before the header retracts; 0 retracts it
      // immediately.
      return 0;
   }

   @Override
   public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
   }

   @Override
   public boolean isSupportHorizontalDrag() {
      // Reports no horizontal-drag support.
      return false;
   }

   @NonNull
   @Override
   public View getView() {
      return this;
   }

   @NonNull
   @Override
   public SpinnerStyle getSpinnerStyle() {
      // Translate moves the header down together with the content as it is pulled.
      return SpinnerStyle.Translate;
   }

   /**
    * Theme colors are ignored; the tint stays the one chosen in the constructor.
    */
   @Override
   public void setPrimaryColors(int... colors) {

   }
}
