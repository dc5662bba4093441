package com.alivc.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

import java.util.Map;

/**
 * Stand-in for the Aliyun native player (AliVcMediaPlayer): it decodes no video. prepare takes the
 * play URL; the length of the source is the query parameter "duration" of that URL in seconds
 * (e.g. "vod://VID?quality=LD&duration=95"), 60 s when it is missing or not a positive number.
 * The position advances with SystemClock.uptimeMillis times the play speed while playing and stops
 * at the duration, where completion is reported (or, with circle play, playback restarts at 0).
 * Every callback runs on the main thread: stop reports onStopped at once, the others are posted.
 */
public class AliVcMediaPlayer implements MediaPlayer {

    public static final int DEFAULT_DURATION_MS = 60 * 1000;

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3, PAUSED = 4,
            COMPLETED = 5, STOPPED = 6, ERROR = 7;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerInfoListener infoListener;
    private MediaPlayerStoppedListener stoppedListener;
    private MediaPlayerCircleStartListener circleStartListener;

    private int state = IDLE;
    private boolean firstFrameShown;
    private boolean circlePlay;
    private int volume = 100;
    private float speed = 1f;
    private int duration;
    /** Position at baseTime; while playing the position runs on from there. */
    private int basePosition;
    private long baseTime;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            onEndCheck();
        }
    };

    /** The real SDK loads its native library here; the stand-in has nothing to set up. */
    public static void init(Context context) {
    }

    /** The surface is not drawn on: no frame is decoded. */
    public AliVcMediaPlayer(Context context, Surface surface) {
    }

    public void prepare(String url, int startPosition, int playerType, String key, int circleCount) {
        handler.removeCallbacksAndMessages(null);
        firstFrameShown = false;
        speed = 1f;
        if (url == null || url.trim().isEmpty()) {
            state = ERROR;
            final AliyunErrorCode code = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(code.getCode(), code.getDescription());
                    }
                }
            });
            return;
        }
        duration = parseDuration(url);
        basePosition = Math.max(0, Math.min(startPosition, duration));
        state = PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = PREPARED;
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
    }

    private static int parseDuration(String url) {
        try {
            String value = Uri.parse(url).getQueryParameter("duration");
            if (value != null) {
                double seconds = Double.parseDouble(value.trim());
                if (seconds > 0) {
                    return (int) Math.round(seconds * 1000);
                }
            }
        } catch (RuntimeException e) {
            VcPlayerLog.w("AliVcMediaPlayer", "no duration in " + url);
        }
        return DEFAULT_DURATION_MS;
    }

    /** Starts a prepared source, continues a paused one, replays a completed one from 0. */
    public void play() {
        if (state == COMPLETED) {
            basePosition = 0;
        } else if (state != PREPARED && state != PAUSED) {
            return;
        }
        state = PLAYING;
        baseTime = SystemClock.uptimeMillis();
        scheduleEndCheck();
        if (!firstFrameShown) {
            firstFrameShown = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (infoListener != null) {
                        infoListener.onInfo(INFO_FIRST_FRAME, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        if (state == PLAYING) {
            basePosition = getCurrentPosition();
            state = PAUSED;
            handler.removeCallbacks(endCheck);
        }
    }

    public void resume() {
        if (state == PAUSED) {
            play();
        }
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public void stop() {
        if (state == IDLE || state == STOPPED) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        state = STOPPED;
        basePosition = 0;
        if (stoppedListener != null) {
            stoppedListener.onStopped();
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        basePosition = 0;
        duration = 0;
    }

    public void seekTo(int millisecond) {
        if (state != PREPARED && state != PLAYING && state != PAUSED && state != COMPLETED) {
            return;
        }
        basePosition = Math.max(0, Math.min(millisecond, duration));
        baseTime = SystemClock.uptimeMillis();
        if (state == COMPLETED && basePosition < duration) {
            state = PAUSED;
        }
        scheduleEndCheck();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekCompleted();
                }
            }
        });
    }

    public int getCurrentPosition() {
        if (state == PLAYING) {
            long played = (long) ((SystemClock.uptimeMillis() - baseTime) * speed);
            return (int) Math.min(basePosition + played, duration);
        }
        return basePosition;
    }

    public int getDuration() {
        return duration;
    }

    /** Nothing is downloaded, so the whole source counts as buffered. */
    public int getBufferPosition() {
        return state == IDLE || state == ERROR ? 0 : duration;
    }

    public void setPlaySpeed(float value) {
        if (value <= 0) {
            return;
        }
        basePosition = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
        speed = value;
        scheduleEndCheck();
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        if (state == PLAYING) {
            long left = (long) Math.ceil((duration - basePosition) / speed);
            handler.postDelayed(endCheck, Math.max(0, left));
        }
    }

    private void onEndCheck() {
        if (state != PLAYING) {
            return;
        }
        if (getCurrentPosition() < duration) {
            basePosition = getCurrentPosition();
            baseTime = SystemClock.uptimeMillis();
            scheduleEndCheck();
        } else if (circlePlay) {
            basePosition = 0;
            baseTime = SystemClock.uptimeMillis();
            scheduleEndCheck();
            if (circleStartListener != null) {
                circleStartListener.onCircleStart();
            }
        } else {
            state = COMPLETED;
            basePosition = duration;
            if (completedListener != null) {
                completedListener.onCompleted();
            }
        }
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(volume, 100));
    }

    /** No decoder properties exist here; every key answers its default. */
    public double getPropertyDouble(int key, double defaultValue) {
        return defaultValue;
    }

    public long getPropertyLong(int key, long defaultValue) {
        return defaultValue;
    }

    /** No frame is decoded, so there is no picture to take. */
    public Bitmap snapShot() {
        return null;
    }

    /** No frame is decoded, so the video has no size. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    // Display, event-report and cache settings have no effect without a decoder.

    public void setVideoSurface(Surface surface) {
    }

    public void setSurfaceChanged() {
    }

    public void setPublicParameter(AlivcEventPublicParam publicParam) {
    }

    public void setRenderMirrorMode(VideoMirrorMode mode) {
    }

    public void setRenderRotate(VideoRotate rotate) {
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
    }

    public void setTag(Map<String, Object> tagMap) {
    }

    public void setPlayingCache(boolean enable, String cacheDir, int duration, long size) {
    }

    public void setMaxBufferDuration(int value) {
    }

    public void setTimeout(int timeout) {
    }

    public void enableNativeLog() {
    }

    public void disableNativeLog() {
    }

    // No video or audio is decoded, so size, buffering and PCM events never happen.

    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener) {
    }

    public void setBufferingUpdateListener(MediaPlayerBufferingUpdateListener listener) {
    }

    public void setPcmDataListener(MediaPlayerPcmDataListener listener) {
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        this.completedListener = listener;
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        this.errorListener = listener;
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        this.infoListener = listener;
    }

    public void setStoppedListener(MediaPlayerStoppedListener listener) {
        this.stoppedListener = listener;
    }

    public void setCircleStartListener(MediaPlayerCircleStartListener listener) {
        this.circleStartListener = listener;
    }
}
