/*
 * Holds the player layout's views as sixteen final fields, from the back and share icons through
 * the progress SeekBar and the Lottie previous, play-pause, buffering and next animations to the
 * playlist icon. The constructor only stores each argument in its field and passes the rest to
 * ViewDataBinding. No variables or bindable properties are declared.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;

/**
 * The player screen: the track, its progress and the play controls.
 */
public abstract class FmPlayTrackFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final ImageView shareIcon;

    @NonNull
    public final ImageView ivBackground;

    @NonNull
    public final TextView tvAlbumName;

    @NonNull
    public final TextView tvTrackName;

    @NonNull
    public final TextView tvCurrent;

    /**
     * isbProgress is a plain SeekBar field; this class attaches no listener to it.
     */
    @NonNull
    public final SeekBar isbProgress;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvSkipPre;

    @NonNull
    public final LottieAnimationView lavPre;

    @NonNull
    public final FrameLayout flPlayPause;

    @NonNull
    public final LottieAnimationView lavPlayPause;

    @NonNull
    public final LottieAnimationView lavBuffering;

    @NonNull
    public final LottieAnimationView lavNext;

    @NonNull
    public final TextView tvSkipNext;

    @NonNull
    public final ImageView ivPlayList;

    /**
     * The argument order is a contract with the implementation, which passes bindings slots 1 to
     * 16 in exactly this order. Swapping two arguments of the same type, such as tvCurrent and
     * tvDuration, would still compile but wire up the wrong views.
     */
    public FmPlayTrackFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backIcon, ImageView shareIcon, ImageView ivBackground, TextView tvAlbumName, TextView tvTrackName, TextView tvCurrent, SeekBar isbProgress, TextView tvDuration, TextView tvSkipPre, LottieAnimationView lavPre, FrameLayout flPlayPause, LottieAnimationView lavPlayPause, LottieAnimationView lavBuffering, LottieAnimationView lavNext, TextView tvSkipNext, ImageView ivPlayList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.shareIcon = shareIcon;
        this.ivBackground = ivBackground;
        this.tvAlbumName = tvAlbumName;
        this.tvTrackName = tvTrackName;
        this.tvCurrent = tvCurrent;
        this.isbProgress = isbProgress;
        this.tvDuration = tvDuration;
        this.tvSkipPre = tvSkipPre;
        this.lavPre = lavPre;
        this.flPlayPause = flPlayPause;
        this.lavPlayPause = lavPlayPause;
        this.lavBuffering = lavBuffering;
        this.lavNext = lavNext;
        this.tvSkipNext = tvSkipNext;
        this.ivPlayList = ivPlayList;
    }
}
