// Stand-in for the Aliyun player SDK (com.aliyun.player.AliPlayer): hands on to android.media.MediaPlayer.
package com.aliyun.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

/**
 * A player over android.media.MediaPlayer. Listeners are called on the main looper. While playing,
 * the OnInfoListener gets CurrentPosition (extraValue = position in ms) about every second, and
 * BufferedPosition (ms) whenever MediaPlayer reports buffering progress.
 */
public class AliPlayer {

    private static final long POSITION_INTERVAL_MS = 1000;

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR, RELEASED }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable positionReport = new Runnable() {
        @Override
        public void run() {
            if (state == State.STARTED) {
                sendInfo(InfoCode.CurrentPosition, mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    private State state = State.IDLE;
    private PlayerConfig config = new PlayerConfig();
    private boolean autoPlay;
    private boolean startWhenPrepared;
    private long pendingSeek = -1;
    private float speed = 1f;
    private float appliedSpeed = 1f;
    private long duration;

    private IPlayer.OnPreparedListener onPreparedListener;
    private IPlayer.OnCompletionListener onCompletionListener;
    private IPlayer.OnErrorListener onErrorListener;
    private IPlayer.OnInfoListener onInfoListener;
    private IPlayer.OnSeekCompleteListener onSeekCompleteListener;

    AliPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> onMediaPrepared());
        mediaPlayer.setOnCompletionListener(mp -> {
            state = State.COMPLETED;
            handler.removeCallbacks(positionReport);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            state = State.ERROR;
            startWhenPrepared = false;
            handler.removeCallbacks(positionReport);
            if (onErrorListener != null) {
                // The ErrorInfo here carries only a message built from MediaPlayer's what and
                // extra; the Aliyun ErrorInfo also gives an error code, which this stub does not
                // set.
                onErrorListener.onError(new ErrorInfo("播放出错(what=" + what + ", extra=" + extra + ")"));
            }
            return true;
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (state != State.RELEASED && onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (state != State.RELEASED && state != State.ERROR && duration > 0) {
                sendInfo(InfoCode.BufferedPosition, duration * percent / 100);
            }
        });
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekCompleteListener(IPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    /**
     * The config is only stored and returned by getConfig. Nothing in this stub reads
     * mNetworkTimeout or mNetworkRetryCount, while the Aliyun player applies a set config to its
     * network loading.
     */
    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    /** Resets the player and opens the source; a source that cannot be opened is reported to onError. */
    public void setDataSource(UrlSource source) {
        if (state == State.RELEASED) {
            return;
        }
        handler.removeCallbacks(positionReport);
        mediaPlayer.reset();
        state = State.IDLE;
        startWhenPrepared = false;
        pendingSeek = -1;
        appliedSpeed = 1f;
        duration = 0;
        try {
            mediaPlayer.setDataSource(source.getUri());
            state = State.INITIALIZED;
        } catch (Exception e) {
            state = State.ERROR;
            final String msg = "无法打开音频：" + source.getUri();
            handler.post(() -> {
                if (state == State.ERROR && onErrorListener != null) {
                    onErrorListener.onError(new ErrorInfo(msg));
                }
            });
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Prepares asynchronously; onPrepared follows, after playback has started when autoPlay is set. */
    public void prepare() {
        if (state == State.INITIALIZED || state == State.STOPPED) {
            state = State.PREPARING;
            startWhenPrepared = autoPlay;
            mediaPlayer.prepareAsync();
        }
    }

    private void onMediaPrepared() {
        state = State.PREPARED;
        duration = mediaPlayer.getDuration();
        if (pendingSeek >= 0) {
            mediaPlayer.seekTo((int) pendingSeek);
            pendingSeek = -1;
        }
        if (startWhenPrepared) {
            startWhenPrepared = false;
            startPlayback();
            sendInfo(InfoCode.AutoPlayStart, 0);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    public void start() {
        switch (state) {
            case PREPARED:
            case STARTED:
            case PAUSED:
            case COMPLETED:
                startPlayback();
                break;
            case PREPARING:
                startWhenPrepared = true;
                break;
            default:
                break;
        }
    }

    private void startPlayback() {
        mediaPlayer.start();
        state = State.STARTED;
        applySpeed();
        handler.removeCallbacks(positionReport);
        handler.postDelayed(positionReport, POSITION_INTERVAL_MS);
    }

    public void pause() {
        if (state == State.STARTED) {
            mediaPlayer.pause();
            state = State.PAUSED;
            handler.removeCallbacks(positionReport);
        } else if (state == State.PREPARING) {
            startWhenPrepared = false;
        }
    }

    public void stop() {
        switch (state) {
            case PREPARED:
            case STARTED:
            case PAUSED:
            case COMPLETED:
                mediaPlayer.stop();
                state = State.STOPPED;
                break;
            case PREPARING:
                // MediaPlayer cannot stop while preparing; a new setDataSource is needed afterwards.
                mediaPlayer.reset();
                state = State.IDLE;
                break;
            default:
                break;
        }
        startWhenPrepared = false;
        pendingSeek = -1;
        handler.removeCallbacks(positionReport);
    }

    /** Safe to call more than once; the player does nothing afterwards. */
    public void release() {
        if (state == State.RELEASED) {
            return;
        }
        state = State.RELEASED;
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    /** Seeks to the position in ms; onSeekComplete follows. While preparing, the seek waits for onPrepared. */
    public void seekTo(long position) {
        switch (state) {
            case PREPARED:
            case STARTED:
            case PAUSED:
            case COMPLETED:
                mediaPlayer.seekTo((int) position);
                break;
            case PREPARING:
                pendingSeek = position;
                break;
            default:
                break;
        }
    }

    /** Duration in ms of the prepared source, 0 before that. */
    public long getDuration() {
        return duration;
    }

    /** Kept for later starts; applied at once while playing. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (state == State.STARTED) {
            applySpeed();
        }
    }

    private void applySpeed() {
        if (speed != appliedSpeed) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            appliedSpeed = speed;
        }
    }

    private void sendInfo(InfoCode code, long value) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(new InfoBean(code, value));
        }
    }
}
