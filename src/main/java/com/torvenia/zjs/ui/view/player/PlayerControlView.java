/*
 * A control overlay that a PlayerView drives: setPlayer hands in the player, onPlayerStateChanged
 * refreshes the play label and progress, and the buttons act on that player directly. show makes
 * it visible, refreshes it and arms a delayed hide unless showingIndefinitely is set. hide sets it
 * to GONE and cancels both pending runnables. While it is visible and playing, updateProgress
 * reposts itself every 500 ms to move the seek bar and the position text.
 */
package com.torvenia.zjs.ui.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.torvenia.zjs.R;

import java.util.Locale;

/**
 * The controls over a PlayerView's video: a toolbar (back, title, share), play/pause, the position
 * with a seek bar and the duration, and the buttons screens wire up (full screen, volume, rerun,
 * resolution, danmaku). It hides itself a while after it shows, unless it is told to stay, and
 * tells its ControlListener when it shows or hides.
 */
public class PlayerControlView extends FrameLayout {

    /**
     * show() fires only when the view was not visible before; hide() fires only when it was
     * visible and not held showing.
     */
    public interface ControlListener {
        void show();

        void hide();
    }

    public interface DanmakuClickListener {
        void onDanmakuClick(boolean enabled);
    }

    /**
     * Delay in ms from the latest show() to the automatic hide.
     */
    private static final int HIDE_AFTER_MS = 3000;
    /**
     * Interval in ms between progress refreshes while playing.
     */
    private static final int PROGRESS_EVERY_MS = 500;

    public final ViewGroup toolbarView;
    public final View backgroundView;
    public final View backButton;
    public final View fullscreenButton;
    public final ImageView volumeButton;
    public final View rerunButton;
    public final View fullVideoIcon;
    public final TextView resolutionSwitchView;
    /** The text that shows the current resolution and opens the list of them. */
    public TextView resolutionTextView;
    /** The list of resolutions, and its entries, as a screen hands them in. */
    public LinearLayout resolutionLayout;
    public TextView sdView;
    public TextView hdView;
    public TextView fhdView;
    public TextView twoKView;
    /** Whether the screen allows full screen: the full-screen button shows instead of the volume one. */
    public boolean fullscreenEnabled = true;
    /** Set once the video's size is known: going full screen waits for it. */
    public boolean mHasResolution = false;
    public ControlListener controlListener;

    private final TextView playButton;
    private final View danmakuButton;
    private final SeekBar seekBar;
    private final TextView positionText;
    private final TextView durationText;
    private DanmakuClickListener danmakuClickListener;
    private SimpleExoPlayer player;
    private boolean showingIndefinitely = false;
    private boolean seeking = false;

    /**
     * Kept as fields so removeCallbacks can cancel the same instance that postDelayed queued; a
     * new lambda each time would not match it.
     */
    private final Runnable hideAction = this::hide;
    private final Runnable progressAction = this::updateProgress;

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_player_control, this, true);
        toolbarView = findViewById(R.id.player_toolbar);
        backgroundView = findViewById(R.id.player_control_background);
        backButton = findViewById(R.id.img_toolbar_back);
        fullscreenButton = findViewById(R.id.player_fullscreen);
        volumeButton = findViewById(R.id.player_volume);
        rerunButton = findViewById(R.id.player_rerun);
        fullVideoIcon = findViewById(R.id.player_full_video_icon);
        resolutionSwitchView = findViewById(R.id.tv_switch_resolution);
        // Starts as the switch text; a screen may assign its own view instead.
        resolutionTextView = resolutionSwitchView;
        playButton = findViewById(R.id.player_play);
        danmakuButton = findViewById(R.id.player_danmaku);
        seekBar = findViewById(R.id.player_seek_bar);
        positionText = findViewById(R.id.player_position);
        durationText = findViewById(R.id.player_duration);

        playButton.setOnClickListener(v -> {
            if (player != null) {
                // Tapping play after the end restarts from 0 instead of just toggling
                // playWhenReady.
                if (player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                } else {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
                updatePlayButton();
            }
            // Any tap on play also restarts the hide timer.
            show();
        });
        danmakuButton.setOnClickListener(v -> {
            boolean enabled = !danmakuButton.isSelected();
            updateDanmakuSwitch(enabled);
            if (danmakuClickListener != null) {
                danmakuClickListener.onDanmakuClick(enabled);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // While the thumb is dragged only the text follows; the player seeks once, on
                // release.
                if (fromUser) {
                    positionText.setText(format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
                // The controls must not hide in mid-drag; onStopTrackingTouch calls show(), which
                // arms the timer again.
                removeCallbacks(hideAction);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (player != null) {
                    player.seekTo(bar.getProgress());
                }
                show();
            }
        });
    }

    /**
     * Package-private: PlayerView calls this whenever its player changes, including with null.
     */
    void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        updatePlayButton();
        updateProgress();
    }

    /** Called by PlayerView when the player's state changes. */
    void onPlayerStateChanged() {
        updatePlayButton();
        updateProgress();
    }

    public void setDanmakuClickListener(DanmakuClickListener listener) {
        danmakuClickListener = listener;
        // Setting a listener makes the danmaku switch visible.
        danmakuButton.setVisibility(VISIBLE);
    }

    /** Shows the danmaku switch on (selected) or off. */
    public void updateDanmakuSwitch(boolean enabled) {
        danmakuButton.setSelected(enabled);
    }

    /** When true the controls stay on screen and no longer hide by themselves. */
    public void setShowingIndefinitely(boolean indefinitely) {
        showingIndefinitely = indefinitely;
        // show() then either arms or skips the hide timer, depending on the new flag.
        show();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        // Read before setVisibility so that controlListener.show() runs only on a change from
        // hidden to shown.
        boolean wasShowing = isShowing();
        setVisibility(VISIBLE);
        updatePlayButton();
        updateProgress();
        removeCallbacks(hideAction);
        if (!showingIndefinitely) {
            postDelayed(hideAction, HIDE_AFTER_MS);
        }
        if (!wasShowing && controlListener != null) {
            controlListener.show();
        }
    }

    public void hide() {
        // With the flag set nothing hides the controls, not even a tap on the PlayerView.
        if (showingIndefinitely || !isShowing()) {
            return;
        }
        setVisibility(GONE);
        removeCallbacks(hideAction);
        removeCallbacks(progressAction);
        if (controlListener != null) {
            controlListener.hide();
        }
    }

    /** Stops the timers; the view may go. */
    public void release() {
        removeCallbacks(hideAction);
        removeCallbacks(progressAction);
        player = null;
    }

    private void updatePlayButton() {
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_ENDED;
        playButton.setText(playing ? R.string.player_pause : R.string.player_play);
    }

    private void updateProgress() {
        // Removing first keeps at most one progress refresh queued, however often this is called.
        removeCallbacks(progressAction);
        // When the view is hidden or has no player, nothing refreshes or reposts; show() starts
        // the cycle again.
        if (player == null || !isShowing()) {
            return;
        }
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        // Until the duration is known, the seek bar keeps its previous max and the duration text
        // stays as it was.
        if (duration != C.TIME_UNSET) {
            // The seek bar counts in milliseconds, so its progress and seekTo share one unit.
            seekBar.setMax((int) duration);
            durationText.setText(format(duration));
        }
        // Skipped while the user drags, so the thumb is not pulled back under the finger.
        if (!seeking) {
            seekBar.setProgress((int) position);
            positionText.setText(format(position));
        }
        // Polling stops when the player pauses or ends; onPlayerStateChanged or show() starts it
        // again.
        if (player.isPlaying()) {
            postDelayed(progressAction, PROGRESS_EVERY_MS);
        }
    }

    private static String format(long ms) {
        // Negative times clamp to 0, and minutes are not wrapped into hours: 125000 ms gives 02:05
        // and 3725000 ms gives 62:05.
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
