package com.torvenia.zjs.ui.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;
import com.torvenia.zjs.R;

/**
 * Shows an ExoPlayer's video with its controls (PlayerControlView) over it: setPlayer gives it the
 * player to draw and to control, a tap shows or hides the controls, and the controls show again
 * when the video ends.
 */
public class PlayerView extends FrameLayout {

    /** Listens to the player for the view: its state for the controls, its video size. */
    protected final ComponentListener componentListener = new ComponentListener();
    private final TextureView textureView;
    private final PlayerControlView controlView;
    private SimpleExoPlayer player;
    private Integer portraitHeight;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_player_view, this, true);
        textureView = findViewById(R.id.player_texture);
        controlView = findViewById(R.id.player_control);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
            this.player.clearVideoTextureView(textureView);
        }
        this.player = player;
        if (player != null) {
            player.setVideoTextureView(textureView);
            player.addListener(componentListener);
        }
        controlView.setPlayer(player);
    }

    public PlayerControlView getControlView() {
        return controlView;
    }

    public void showController() {
        controlView.show();
    }

    public void hideController() {
        controlView.hide();
    }

    /** When true the controls stay on screen; when false they hide a while after they show. */
    public void setControllerShowingIndefinitely(boolean indefinitely) {
        controlView.setShowingIndefinitely(indefinitely);
    }

    /** In portrait the view keeps the height its layout gave it; out of it (full screen) it fills its parent. */
    public void setPortraitMode(boolean portrait) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || portrait == (portraitHeight == null)) {
            return;
        }
        if (portrait) {
            params.height = portraitHeight;
            portraitHeight = null;
        } else {
            portraitHeight = params.height;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (controlView.isShowing()) {
                controlView.hide();
            } else {
                controlView.show();
            }
        }
        return true;
    }

    protected class ComponentListener implements Player.Listener {
        @Override
        public void onPlaybackStateChanged(int state) {
            controlView.onPlayerStateChanged();
            if (state == Player.STATE_ENDED) {
                controlView.show();
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            controlView.onPlayerStateChanged();
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            controlView.mHasResolution = videoSize.width > 0 && videoSize.height > 0;
        }
    }
}
