package com.aliyun.vodplayer.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.MediaPlayer;
import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.vodplayer.core.request.vod.info.PlayInfo;
import com.aliyun.vodplayer.player.VodPlayerCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Aliyun VOD player: hands every call to VodPlayerCore, which drives the
 * stand-in AliVcMediaPlayer (no video is decoded). prepareAsync(AliyunPlayAuth) needs a non-empty
 * vid and play auth (else onError with ALIVC_ERR_INVALID_PARAM). The play auth is read as
 * "key=value" pairs joined by '&' (other keys ignored, all optional):
 * "duration=SECONDS" is the lesson's length (AliVcMediaPlayer's default, 60 s, when missing) and
 * "qualities=LD,SD,HD" the qualities offered (only the requested one when missing). From these it
 * builds the play URL "vod://VID?quality=Q&duration=SECONDS". Callbacks run on the main thread.
 */
public class AliyunVodPlayer implements IAliyunVodPlayer {

    private final VodPlayerCore core;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String clientRand = UUID.randomUUID().toString();

    private PlayerState state = PlayerState.Idle;
    private AliyunMediaInfo mediaInfo;
    private String quality;

    private OnCircleStartListener circleStartListener;
    private OnPreparedListener preparedListener;
    private OnFirstFrameStartListener firstFrameStartListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnStoppedListener stoppedListener;
    private OnChangeQualityListener changeQualityListener;

    public AliyunVodPlayer(Context context) {
        core = new VodPlayerCore(context);
        core.setPublicParam(new AlivcEventPublicParam(context));
    }

    public void prepareAsync(AliyunPlayAuth playAuth) {
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.Idle;
        mediaInfo = null;
        if (isEmpty(playAuth.getVid()) || isEmpty(playAuth.getPlayAuth())) {
            state = PlayerState.Error;
            final AliyunErrorCode code = AliyunErrorCode.ALIVC_ERR_INVALID_PARAM;
            handler.post(() -> {
                if (errorListener != null) {
                    errorListener.onError(code.getCode(), code.getCode(), "vid or playAuth is empty");
                }
            });
            return;
        }
        String duration = null;
        List<String> qualities = null;
        // The play auth is parsed locally here; the real Aliyun VOD player sends the vid and play
        // auth to the VOD service to fetch the play info instead.
        for (String pair : playAuth.getPlayAuth().split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if ("duration".equals(key)) {
                duration = value;
            } else if ("qualities".equals(key) && !value.isEmpty()) {
                qualities = new ArrayList<>(Arrays.asList(value.split(",")));
            }
        }
        quality = isEmpty(playAuth.getQuality()) ? "LD" : playAuth.getQuality();
        if (qualities == null) {
            qualities = Collections.singletonList(quality);
        } else if (!qualities.contains(quality)) {
            quality = qualities.get(0);
        }
        mediaInfo = new AliyunMediaInfo(qualities);
        String url = "vod://" + Uri.encode(playAuth.getVid()) + "?quality=" + Uri.encode(quality);
        if (duration != null) {
            url += "&duration=" + Uri.encode(duration);
        }
        bindCore();
        core.setPlayInfo(new PlayInfo(url, false, null, null), clientRand);
        core.prepare();
    }

    /** The core drops its listeners on destroy, so they are set again before every prepare. */
    private void bindCore() {
        core.setPreparedListener(() -> {
            state = PlayerState.Prepared;
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        core.setInfoListener((what, extra) -> {
            if (what == MediaPlayer.INFO_FIRST_FRAME && firstFrameStartListener != null) {
                firstFrameStartListener.onFirstFrameStart();
            }
        });
        core.setCompletionListener(() -> {
            state = PlayerState.Completed;
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
        core.setErrorListener((errorCode, param, msg) -> {
            state = PlayerState.Error;
            if (errorListener != null) {
                errorListener.onError(errorCode, param, msg);
            }
        });
        core.setSeekCompleteListener(() -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
        });
        core.setStoppedListener(() -> {
            if (stoppedListener != null) {
                stoppedListener.onStopped();
            }
        });
        core.setCircleStartListener(() -> {
            if (circleStartListener != null) {
                circleStartListener.onCircleStart();
            }
        });
    }

    /** Starts a prepared or paused source; after completion it plays again from 0 (Replay). */
    public void start() {
        if (state == PlayerState.Prepared || state == PlayerState.Paused) {
            state = PlayerState.Started;
            core.play();
        } else if (state == PlayerState.Completed) {
            state = PlayerState.Replay;
            core.play();
        }
    }

    public void pause() {
        if (isPlaying()) {
            state = PlayerState.Paused;
            core.pause();
        }
    }

    public void resume() {
        if (state == PlayerState.Paused) {
            state = PlayerState.Started;
            core.resume();
        }
    }

    /** The state changes before the core reports onStopped, so the listener may prepare again. */
    public void stop() {
        if (mediaInfo != null) {
            state = PlayerState.Stopped;
        }
        core.stop();
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        core.destroy();
        mediaInfo = null;
        state = PlayerState.Idle;
    }

    public void release() {
        reset();
        circleStartListener = null;
        preparedListener = null;
        firstFrameStartListener = null;
        errorListener = null;
        completionListener = null;
        seekCompleteListener = null;
        stoppedListener = null;
        changeQualityListener = null;
    }

    public void seekTo(int millisecond) {
        if (state == PlayerState.Completed && millisecond < getDuration()) {
            state = PlayerState.Paused;
        }
        core.seekTo(millisecond);
    }

    /**
     * Every quality plays the same timeline here, so a switch keeps the position and succeeds when
     * the source offers that quality.
     */
    public void changeQuality(final String newQuality) {
        final boolean offered = mediaInfo != null && mediaInfo.getQualities().contains(newQuality);
        if (offered) {
            quality = newQuality;
        }
        handler.post(() -> {
            if (changeQualityListener == null) {
                return;
            }
            if (offered) {
                changeQualityListener.onChangeQualitySuccess(newQuality);
            } else {
                changeQualityListener.onChangeQualityFail(
                        AliyunErrorCode.ALIVC_ERR_INVALID_PARAM.getCode(), "quality not offered: " + newQuality);
            }
        });
    }

    public PlayerState getPlayerState() {
        return state;
    }

    /** The media info of the last prepared source; null before prepareAsync and after reset. */
    public AliyunMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started || state == PlayerState.Replay;
    }

    public long getCurrentPosition() {
        return core.getCurrentPosition();
    }

    public long getDuration() {
        return core.getDuration();
    }

    public int getBufferingPosition() {
        return core.getBufferPosition();
    }

    public void setDisplay(SurfaceHolder holder) {
        core.setVideoSurface(holder.getSurface());
    }

    public void surfaceChanged() {
        core.refreshSurface();
    }

    public void setPlayingCache(boolean enable, String cacheDir, int duration, long size) {
        core.setPlayingCache(enable, cacheDir, duration, size);
    }

    public void setPlaySpeed(float speed) {
        core.setPlaySpeed(speed);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public void setOnCircleStartListener(OnCircleStartListener listener) {
        this.circleStartListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        this.firstFrameStartListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    public void setOnStoppedListner(OnStoppedListener listener) {
        this.stoppedListener = listener;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        this.changeQualityListener = listener;
    }
}
