/*
 * Wraps a single AliVcMediaPlayer engine. Setters store the surface, source, cache, loop, mirror
 * and rotation settings in fields, and the engine itself is created on the first prepare, when
 * initMediaPlayer feeds the stored settings into it. Engine callbacks go to whichever
 * IAliyunVodPlayer listener is in the matching field at that moment, so listeners can be swapped
 * at any time without registering again with the engine. Most commands and queries do nothing, or
 * return 0 or null, while no engine exists: before the first prepare and after destroy. The
 * expected order is setPlayInfo, prepare, then play, seek, pause, resume and stop; destroy drops
 * the engine and the next prepare builds a new one.
 */
package com.aliyun.vodplayer.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.MediaPlayer;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.vodplayer.core.request.vod.info.PlayInfo;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 点播播放器核心类。底层播放功能类。<P>
 * 提供播放功能的核心类，包括播放、暂停、停止、seek功能、获取当前状态等接口。<BR/>
 * 功能特点：<BR/>
 * 1. 支持边播边下<BR/>
 * 2. 支持播放音频数据的监听接口<BR/>
 **/
public class VodPlayerCore {

    private static final String TAG = VodPlayerCore.class.getSimpleName();

    /**
     * 上下文
     */
    private Context context = null;
    /**
     * 播放器实例
     */
    private AliVcMediaPlayer mediaPlayer = null;
    /**
     * 播放器类型
     */
    private int playerType = 1;

    /**
     * 播放路径
     */
    private String playUrl = null;
    /**
     * 解密key
     */
    private String decryptKey = null;
    /**
     * 解密循环次数
     */
    private int circleCount = 10;
    /**
     * 视屏显示界面
     */
    private Surface surface = null;
    /**
     * 起始播放点
     */
    private int startPosition = 0;
    /**
     * 是否开启边播边下
     */
    private boolean playingCacheEnabled = false;
    /**
     * 边播边下缓存目录
     */
    private String cacheDir = null;
    /**
     * 存放的视频长度
     */
    private int cacheMaxDuration = 0;
    /**
     * 存放的视频大小
     */
    private long cacheMaxSize = 0;

    /**
     * 是否对视频进行循环播放
     */
    private boolean circlePlay = false;

    /**
     * 是否对底层日志进行打印
     */
    private static boolean nativeLogEnabled = false;

    /**
     * SDK事件记录公共参数
     */
    AlivcEventPublicParam publicParam = null;

    /**
     * 视频尺寸发生变化事件监听
     */
    private IAliyunVodPlayer.OnVideoSizeChangedListener videoSizeChangedListener = null;

    /**
     * 缓冲进度监听
     */
    private IAliyunVodPlayer.OnBufferingUpdateListener bufferingUpdateListener = null;

    /**
     * seek事件监听
     */
    private IAliyunVodPlayer.OnSeekCompleteListener seekCompleteListener = null;

    /**
     * 播放完成监听
     */
    private IAliyunVodPlayer.OnCompletionListener completionListener = null;

    /**
     * 准备通知对象
     */
    private IAliyunVodPlayer.OnPreparedListener preparedListener = null;

    /**
     * 错误通知对象
     */
    private IAliyunVodPlayer.OnErrorListener errorListener = null;

    /**
     * 播放信息事件通知对象
     */
    private IAliyunVodPlayer.OnInfoListener infoListener = null;

    /**
     * 播放停止监听
     */
    private IAliyunVodPlayer.OnStoppedListener stoppedListener = null;

    /**
     * PCM音频数据监听
     */
    private IAliyunVodPlayer.OnPcmDataListener pcmDataListener = null;

    /**
     * 循环播放开始监听
     */
    private IAliyunVodPlayer.OnCircleStartListener circleStartListener = null;

    /**
     * 最后一次错误码
     */
    private int lastErrorCode = AliyunErrorCode.ALIVC_SUCCESS.getCode();

    /**
     * Stored even when no engine exists, so that initMediaPlayer can apply it to a newly created
     * engine through setMirrorMode; the default is no mirroring.
     */
    private IAliyunVodPlayer.VideoMirrorMode mirrorMode = IAliyunVodPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
    /**
     * Kept for the same reason as mirrorMode; initMediaPlayer reapplies it through setRotate after
     * each engine is created.
     */
    private IAliyunVodPlayer.VideoRotate rotate = IAliyunVodPlayer.VideoRotate.ROTATE_0;

    /**
     * Only the engine SDK is initialised here with the context; the engine instance waits for the
     * first prepare so that it can pick up the surface and settings stored before then.
     */
    public VodPlayerCore(Context context) {
        this.context = context;
        //初始化播放sdk上下文
        AliVcMediaPlayer.init(this.context);
    }

    /**
     * 启用native log
     */
    public static void enableNativeLog() {
        // The flag is static, so it is shared by every instance, and it is read only in
        // initMediaPlayer. Changing it therefore affects engines created afterwards, not one that
        // already exists.
        nativeLogEnabled = true;
    }

    /**
     * 关闭native log
     */
    public static void disableNativeLog() {
        nativeLogEnabled = false;
    }

    /**
     * 初始化播放器
     */
    private void initMediaPlayer() {
        // Called only from preparePlayer, and only while mediaPlayer is null. The surface captured
        // here may still be null; a later setVideoSurface passes the real one to the engine.
        VcPlayerLog.d(TAG, "initAlivcMediaPlayer surface = " + surface);

        mediaPlayer = new AliVcMediaPlayer(context, surface);

        // publicParam is null unless setPublicParam ran before prepare; setting it later forwards
        // it directly to the live engine.
        mediaPlayer.setPublicParameter(publicParam);
        //设置视频尺寸大小变化的监听
        mediaPlayer.setVideoSizeChangeListener(new MediaPlayer.MediaPlayerVideoSizeChangeListener() {
            @Override
            public void onVideoSizeChange(int width, int height) {
                // Each anonymous forwarder reads its listener field when the event fires, not when
                // it is registered. A setter called after prepare takes effect at once, and a null
                // field means the event is dropped.
                if (VodPlayerCore.this.videoSizeChangedListener != null) {
                    VodPlayerCore.this.videoSizeChangedListener.onVideoSizeChanged(width, height);
                }
            }
        });
        //设置缓冲进度监听
        mediaPlayer.setBufferingUpdateListener(new MediaPlayer.MediaPlayerBufferingUpdateListener() {
            @Override
            public void onBufferingUpdateListener(int bufferProgress) {
                if (VodPlayerCore.this.bufferingUpdateListener != null) {
                    VodPlayerCore.this.bufferingUpdateListener.onBufferingUpdate(bufferProgress);
                }
            }
        });
        //设置seek事件监听
        mediaPlayer.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            @Override
            public void onSeekCompleted() {
                if (VodPlayerCore.this.seekCompleteListener != null) {
                    VodPlayerCore.this.seekCompleteListener.onSeekComplete();
                }
            }
        });
        //设置播放完成监听
        mediaPlayer.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {
                if (VodPlayerCore.this.completionListener != null) {
                    VodPlayerCore.this.completionListener.onCompletion();
                }
            }
        });
        //设置准备就绪完成监听
        mediaPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                if (VodPlayerCore.this.preparedListener != null) {
                    VodPlayerCore.this.preparedListener.onPrepared();
                }
            }
        });
        //设置错误事件监听
        mediaPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(int errorType, String errorMsg) {
                if (VodPlayerCore.this.errorListener != null) {
                    // The engine reports one error code plus a message, and that code is passed as
                    // both of the first two arguments of onError.
                    VodPlayerCore.this.errorListener.onError(errorType, errorType, errorMsg);
                }
            }
        });
        //设置播放器事件监听
        mediaPlayer.setInfoListener(new MediaPlayer.MediaPlayerInfoListener() {
            @Override
            public void onInfo(int infoType, int infoExtraMsg) {
                if (VodPlayerCore.this.infoListener != null) {
                    VodPlayerCore.this.infoListener.onInfo(infoType, infoExtraMsg);
                }
            }
        });
        //设置播放stop事件监听
        mediaPlayer.setStoppedListener(new MediaPlayer.MediaPlayerStoppedListener() {
            @Override
            public void onStopped() {
                if (VodPlayerCore.this.stoppedListener != null) {
                    VodPlayerCore.this.stoppedListener.onStopped();
                }
            }
        });
        //设置播放器循环播放时循环开始事件监听
        mediaPlayer.setCircleStartListener(new CircleStartForwarder(this));

        //音频数据监听
        mediaPlayer.setPcmDataListener(new PcmDataForwarder(this));

        //是否启用底层jni的日志打印
        if (nativeLogEnabled) {
            // The native log choice is made once from the static flag when the engine is built;
            // toggling the flag later leaves this engine as it was.
            mediaPlayer.enableNativeLog();
        } else {
            mediaPlayer.disableNativeLog();
        }

        //是否启用边播边下
        if (playingCacheEnabled) {
            // Cache settings stored by setPlayingCache before the engine existed are applied here
            // only when enabled. When they are disabled, the engine receives no cache call at all.
            mediaPlayer.setPlayingCache(true, cacheDir, cacheMaxDuration, cacheMaxSize);
        }

        // The loop flag is always pushed, so a new engine gets false unless setCirclePlay(true)
        // was called earlier.
        mediaPlayer.setCirclePlay(circlePlay);

        //设置镜像模式
        setMirrorMode(mirrorMode);

        //设置旋转角度
        setRotate(rotate);

    }

    /**
     * Holds the core only through a WeakReference, so the engine's reference to this forwarder
     * does not by itself keep the core reachable.
     */
    private static class PcmDataForwarder implements MediaPlayer.MediaPlayerPcmDataListener {

        private WeakReference<VodPlayerCore> playerRef;

        public PcmDataForwarder(VodPlayerCore playerCore) {
            this.playerRef = new WeakReference(playerCore);
        }

        @Override
        public void onPcmData(byte[] pcmData, int size) {
            // get() returns null once the core has been collected; the PCM buffer is then
            // discarded without reaching any listener.
            VodPlayerCore playerCore = (VodPlayerCore) playerRef.get();
            if (playerCore != null) {
                playerCore.dispatchPcmData(pcmData, size);
            }

        }
    }

    /**
     * pcmDataListener is not among the fields cleared by releasePlayer, so it stays set across
     * destroy and applies to the next engine.
     */
    private void dispatchPcmData(byte[] pcmData, int size) {
        if (pcmDataListener != null) {
            pcmDataListener.onPcmData(pcmData, size);
        }
    }

    /**
     * Uses the same weak-reference pattern as PcmDataForwarder; once the core is gone, loop-start
     * events are ignored.
     */
    private static class CircleStartForwarder implements MediaPlayer.MediaPlayerCircleStartListener {
        private WeakReference<VodPlayerCore> playerRef;

        public CircleStartForwarder(VodPlayerCore playerCore) {
            this.playerRef = new WeakReference(playerCore);
        }

        @Override
        public void onCircleStart() {
            VodPlayerCore playerCore = (VodPlayerCore) playerRef.get();
            if (playerCore != null) {
                playerCore.dispatchCircleStart();
            }

        }
    }

    /**
     * Like pcmDataListener, circleStartListener survives destroy and forwards events from any
     * later engine.
     */
    private void dispatchCircleStart() {
        if (circleStartListener != null) {
            circleStartListener.onCircleStart();
        }
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        // The eight listener fields are cleared before the engine is destroyed, so any callback
        // arriving during destroy finds null and is dropped. PCM and loop-start listeners are left
        // as they are, and the cleared ones must be set again before the next prepare if they are
        // still wanted.
        videoSizeChangedListener = null;
        bufferingUpdateListener = null;
        seekCompleteListener = null;
        completionListener = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        stoppedListener = null;
        if (mediaPlayer != null) {
            VcPlayerLog.w(TAG, "innerDestroy start");
            // Setting the field to null after destroy turns later calls into no-ops and makes the
            // next prepare create a fresh engine.
            this.mediaPlayer.destroy();
            this.mediaPlayer = null;
            VcPlayerLog.w(TAG, "innerDestroy end");
        }
    }

    /**
     * 停止播放
     */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            VcPlayerLog.d(TAG, "innerStop");

            // stop keeps the engine object, so a following prepare reuses it instead of building a
            // new one with initMediaPlayer.
            mediaPlayer.stop();
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlayer() {
        if (mediaPlayer != null) {
            VcPlayerLog.d(TAG, "innerPause");
            this.mediaPlayer.pause();
        }
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            VcPlayerLog.d(TAG, "innerPlay");
            // Chooses between the engine's two start calls: resume when the engine reports it is
            // playing, play otherwise.
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.resume();
            } else {
                this.mediaPlayer.play();
            }

        }
    }

    /**
     * 恢复暂停状态
     */
    private void resumePlayer() {
        if (mediaPlayer != null) {
            VcPlayerLog.d(TAG, "innerResume");
            this.mediaPlayer.resume();
        }
    }

    /**
     * 准备播放器<BR/>
     * 准备成功后会执行PreparedListener监听
     */
    private void preparePlayer() {
        // Creation is lazy. The first prepare builds the engine with all stored settings, and
        // later prepares reuse that engine until destroy sets it to null.
        if (this.mediaPlayer == null) {
            initMediaPlayer();
        }
        // This log line records the prepare call only.
        VcPlayerLog.d(TAG, "innerPrepare");

        //调用播放器的prepare
        this.mediaPlayer.prepare(playUrl, startPosition, this.playerType, decryptKey, circleCount);
        // startPosition applies to one prepare only. For example, setStartPosition(5000) followed
        // by two prepares passes 5000 the first time and 0 the second.
        startPosition = 0;
    }

    /**
     * 获取当前音量(取值：大于等于0)
     */
    public float getVolume() {
        float volume = 0f;
        if (this.mediaPlayer != null) {
            // The engine uses an integer volume scaled by 100, and this divides back down. A
            // volume set with setVolume(0.5f) is stored as 50 and read back as 0.5.
            volume = this.mediaPlayer.getVolume() / 100.0f;
        }

        return volume;
    }

    /**
     * 获取double类型属性值
     */
    public double getDoubleProperty(int key, double defaultValue) {
        // With an engine, defaultValue is handed to the engine; without one, the method returns 0
        // whatever defaultValue is.
        if (this.mediaPlayer != null) {
           return this.mediaPlayer.getPropertyDouble(key, defaultValue);
        }
        return 0;
    }

    /**
     * 获取long类型属性值
     */
    public long getLongProperty(int key, long defaultValue) {
        // Same rule as getDoubleProperty: 0 without an engine, the engine's lookup with
        // defaultValue otherwise.
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getPropertyLong(key, defaultValue);
        }
        return 0;
    }

    /**
     * 截取当前画面
     */
    public Bitmap snapShot() {
        // Calling this before prepare or after destroy returns null.
        if (this.mediaPlayer == null) {
            return null;
        }
        return this.mediaPlayer.snapShot();
    }

    /**
     * 设置当前音量
     */
    public void setVolume(float volume) {
        if (this.mediaPlayer != null) {
            // Scales to the engine's integer range by truncation, so precision below 0.01 is lost.
            // For example, 0.257f becomes (int) 25.7 = 25, and getVolume then returns 0.25.
            this.mediaPlayer.setVolume((int) (volume * 100));
        }

    }

    /**
     * 获取视频宽度
     */
    public int getVideoWidth() {
        // Returns 0 while no engine exists; the height, position, duration and buffer getters
        // below follow the same rule.
        int videoWidth = 0;
        if (this.mediaPlayer != null) {
            VcPlayerLog.d(TAG, "getVideoWidth  ");
            videoWidth = this.mediaPlayer.getVideoWidth();

        }

        return videoWidth;
    }

    /**
     * 获取视频高度
     */
    public int getVideoHeight() {
        int videoHeight = 0;
        if (this.mediaPlayer != null) {
            videoHeight = this.mediaPlayer.getVideoHeight();
        }

        return videoHeight;
    }

    /**
     * 获取当前播放位置
     */
    public int getCurrentPosition() {
        int ret = 0;
        if (this.mediaPlayer == null) {
            ret = 0;
        } else {
            ret = this.mediaPlayer.getCurrentPosition();

        }

        return ret;
    }

    /**
     * 获取视频时长
     */
    public int getDuration() {
        int duration = 0;
        if (this.mediaPlayer == null) {
            duration = 0;
        } else {
            duration = this.mediaPlayer.getDuration();
        }

        return duration;
    }

    /**
     * 获取当前缓冲的位置
     */
    public int getBufferPosition() {
        int bufferPosition = 0;
        if (this.mediaPlayer == null) {
            bufferPosition = 0;
        } else {
            bufferPosition = this.mediaPlayer.getBufferPosition();
        }

        return bufferPosition;
    }

    /**
     * 设置起始播放位置<BR/>
     * 当调用prepare的时候，在播放之前会自动跳转到设置的起始播放位置，prepare之后重置为0<BR/>
     *
     * @param startPosition 起始播放位置
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * 设置视频显示界面<BR/>
     *
     * @param surface 用来显示视频
     */
    public void setVideoSurface(Surface surface) {
        // The surface is stored even without an engine, so that initMediaPlayer can pass it to the
        // engine's constructor; with a live engine it is also applied at once.
        this.surface = surface;
        if (this.mediaPlayer != null) {
            VcPlayerLog.d(TAG, "setVideoSurface surface = " + surface);
            this.mediaPlayer.setVideoSurface(this.surface);
        }

    }

    /**
     * 刷新surface
     */
    public void refreshSurface() {
        if (this.mediaPlayer != null) {
            // Nothing is stored here, so a refresh requested before the engine exists has no
            // effect.
            this.mediaPlayer.setSurfaceChanged();
        }
    }

    /**
     * 设置SDK事件记录公共参数
     * @param publicParam sdk公共参数
     */
    public void setPublicParam(AlivcEventPublicParam publicParam) {
        // Stored for engines created later and forwarded immediately if one already exists.
        this.publicParam = publicParam;
        if (mediaPlayer != null) {
            this.mediaPlayer.setPublicParameter(this.publicParam);
        }
    }

    /**
     * 设置播放资源信息
     *
     * @param playInfo   播放资源对象
     * @param clientRand 客户端随机数，用于计算解密key
     */
    public void setPlayInfo(PlayInfo playInfo, String clientRand) {
        // playInfo must be non-null, because its URL is read unconditionally. The URL, key and
        // count set here are used only by the next prepare.
        this.playUrl = playInfo.getPlayUrl();

        //判断是否加密
        if (playInfo.isEncrypted()) {
            String rand = playInfo.getRand();
            String plainText = playInfo.getPlainText();
            // For encrypted sources, TBMPlayer derives both the decryption key and the count from
            // the client random together with the server's rand (and plainText for the key).
            this.decryptKey = TBMPlayer.getKey(clientRand, rand, plainText);
            this.circleCount = TBMPlayer.getCircleCount(clientRand, rand, "");
        } else {
            // Resetting to null and 10 keeps values from an earlier encrypted source from carrying
            // over into an unencrypted one.
            this.decryptKey = null;
            this.circleCount = 10;
        }
    }

    /**
     * 注册缓冲更新监听
     */
    public void setBufferingUpdateListener(IAliyunVodPlayer.OnBufferingUpdateListener listener) {
        // Each listener setter replaces the previous value, and null clears it. Because the
        // forwarders read the fields at event time, the change applies to an engine that is
        // already running.
        this.bufferingUpdateListener = listener;
    }

    /**
     * 播放完成通知<BR/>
     */
    public void setCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * 准备完成通知<BR/>
     */
    public void setPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * 错误监听<BR/>
     */
    public void setErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * 播放音频数据监听<BR/>
     */
    public void setPcmDataListener(IAliyunVodPlayer.OnPcmDataListener listener) {
        this.pcmDataListener = listener;
    }

    /**
     * 播放信息通知<BR/>
     */
    public void setInfoListener(IAliyunVodPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    /**
     * stop事件通知<BR/>
     */
    public void setStoppedListener(IAliyunVodPlayer.OnStoppedListener listener) {
        this.stoppedListener = listener;
    }

    /**
     * 视频尺寸变化通知<BR/>
     * <B>当播放的视频宽高发生变化的时候会触发这个事件<B/>
     */
    public void setVideoSizeChangedListener(IAliyunVodPlayer.OnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
    }

    /**
     * seek完成通知<BR/>
     */
    public void setSeekCompleteListener(IAliyunVodPlayer.OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    /**
     * 循环播放开始监听<BR/>
     */
    public void setCircleStartListener(IAliyunVodPlayer.OnCircleStartListener listener) {
        this.circleStartListener = listener;
    }

    /**
     * 设置是否对视频进行画面镜像处理模式
     * @param mode
     *        VIDEO_MIRROR_MODE_NONE 无镜像，默认
     *        VIDEO_MIRROR_MODE_HORIZONTAL 水平镜像
     *        VIDEO_MIRROR_MODE_VERTICAL 垂直镜像
     */
    public void setMirrorMode(IAliyunVodPlayer.VideoMirrorMode mode) {
        // The mode is stored first so that a recreated engine gets it back. Mapping goes by
        // ordinal, so it depends on the two enums listing NONE, HORIZONTAL and VERTICAL in the
        // same positions; any other ordinal falls back to NONE. A null mode throws
        // NullPointerException at ordinal() once an engine exists.
        mirrorMode = mode;
        if (this.mediaPlayer != null) {
            MediaPlayer.VideoMirrorMode palyVideoMirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
            if (mode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE.ordinal()) {
                palyVideoMirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
            } else if (mode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL.ordinal()) {
                palyVideoMirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL;
            } else if (mode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL.ordinal()) {
                palyVideoMirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL;
            } else {
                palyVideoMirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
            }

            this.mediaPlayer.setRenderMirrorMode(palyVideoMirrorMode);
        }
    }

    /**
     * 设置是否对视频画面进行旋转
     * @param rotate
     *        ROTATE_0 不做旋转  默认
     *        ROTATE_90 旋转90度
     *        ROTATE_180 旋转180度
     *        ROTATE_270   旋转270度
     */
    public void setRotate(IAliyunVodPlayer.VideoRotate rotate) {
        // Unlike setMirrorMode, this maps by the getRotate() value rather than by ordinal: the
        // MediaPlayer constant whose getRotate() equals the given one is chosen, and an unmatched
        // value falls back to ROTATE_0.
        this.rotate = rotate;
        if (this.mediaPlayer != null) {
            MediaPlayer.VideoRotate rotateValue = MediaPlayer.VideoRotate.ROTATE_0;
            if (rotate.getRotate() == MediaPlayer.VideoRotate.ROTATE_0.getRotate()) {
                rotateValue = MediaPlayer.VideoRotate.ROTATE_0;
            } else if (rotate.getRotate() == MediaPlayer.VideoRotate.ROTATE_90.getRotate()) {
                rotateValue = MediaPlayer.VideoRotate.ROTATE_90;
            } else if (rotate.getRotate() == MediaPlayer.VideoRotate.ROTATE_180.getRotate()) {
                rotateValue = MediaPlayer.VideoRotate.ROTATE_180;
            } else if (rotate.getRotate() == MediaPlayer.VideoRotate.ROTATE_270.getRotate()) {
                rotateValue = MediaPlayer.VideoRotate.ROTATE_270;
            } else {
                rotateValue = MediaPlayer.VideoRotate.ROTATE_0;
            }

            this.mediaPlayer.setRenderRotate(rotateValue);
        }
    }


    /**
     * 设置播放器的标签信息Map集合
     * @param tagMap 标签信息
     */
    public void setTags(Map<String, Object> tagMap) {
        // Tags are not stored, so a call made before the first prepare or after destroy has no
        // effect.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setTag(tagMap);
        }
    }

    /**
     * 设置是否对视频进行循环播放
     *
     * @param circlePlay true or false
     */
    public void setCirclePlay(boolean circlePlay) {
        // Stored so that initMediaPlayer can push it into a later engine, and applied at once to
        // the current one.
        this.circlePlay = circlePlay;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setCirclePlay(this.circlePlay);
        }
    }



    /**
     * 设置边播边下相关参数
     *
     * @param enable   是否打开边播放边下功能 true or false
     * @param cacheDir 边播放边下功能存放的文件目录
     * @param duration 存放的视频长度
     * @param size     存放的视频大小
     */
    public void setPlayingCache(boolean enable, String cacheDir, int duration, long size) {
        // Before the engine exists, the values are stored and applied by initMediaPlayer. After
        // that they go straight to the engine, and the stored fields are left unchanged for any
        // engine built after destroy.
        if (mediaPlayer == null) {
            playingCacheEnabled = enable;
            this.cacheDir = cacheDir;
            this.cacheMaxDuration = duration;
            this.cacheMaxSize = size;
        } else {
            mediaPlayer.setPlayingCache(enable, cacheDir, duration, size);
        }
    }

    /**
     * 准备播放资源方法<BR/>
     * 调用此方法前，需要调用setPlayInfo方法<BR/>
     */
    public void prepare() {
        // setPlayInfo must come first; otherwise playUrl is still null when it is passed to the
        // engine's prepare.
        preparePlayer();
    }

    /**
     * 开始或继续播放<BR/>
     * 调用前必须调用prepare方法<BR/>
     */
    public void play() {
        // Without an engine, that is before prepare or after destroy, nothing happens.
        startPlayback();
    }

    /**
     * 跳转到某个时间点开始播放视频<BR/>
     *
     * @param millisecond 播放位置，单位毫秒
     */
    public void seekTo(int millisecond) {
        // Both seek entry points share this one path; seekToPosition does nothing while no engine
        // exists.
        seekToPosition(millisecond);
    }

    /**
     * 跳转到某个时间播放视频<BR/>
     *
     * @param millisecond 播放位置，单位毫秒
     */
    public void seekToPosition(int millisecond) {
        if (this.mediaPlayer != null) {
            VcPlayerLog.d(TAG, "innerSeekTo " + millisecond);
            this.mediaPlayer.seekTo(millisecond);
        }

    }

    /**
     * 重新播放（从暂停状态恢复）<BR/>
     */
    public void resume() {
        resumePlayer();
    }

    /**
     * 暂停播放<BR/>
     */
    public void pause() {
        pausePlayer();
    }

    /**
     * 停止播放
     */
    public void stop() {
        stopPlayer();
    }

    /**
     * 销毁播放器，释放资源<BR/>
     */
    public void destroy() {
        releasePlayer();

    }

    /**
     * 适配窗口大小模式<BR/>
     *
     * @param mode 参考 {@link MediaPlayer.VideoScalingMode} 的序号
     */
    public void setVideoScalingMode(int mode) {
        if (this.mediaPlayer != null) {
            MediaPlayer.VideoScalingMode scalingMode;
            // The int is compared only with SCALE_TO_FIT's ordinal, and every other value,
            // out-of-range ones included, selects cropping. The mode is not stored, so it must be
            // set again after each new engine is created.
            if (mode == MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT.ordinal()) {
                scalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;

            } else {
                scalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;

            }

            this.mediaPlayer.setVideoScalingMode(scalingMode);
        }
    }


    /**
     * 传入播放倍率
     *
     * @param value 倍率
     */
    public void setPlaySpeed(float value) {
        if (mediaPlayer != null) {
            // Speed, maximum buffer duration and timeout are forwarded only to a live engine and
            // are not stored, so calls made before prepare are lost.
            mediaPlayer.setPlaySpeed(value);
        }
    }

    /**
     * 设置缓冲区总时长
     *
     * @param value 缓冲时长
     */
    public void setMaxBufferDuration(int value) {
        if (mediaPlayer != null) {
            mediaPlayer.setMaxBufferDuration(value);
        }
    }

    /**
     * 设置超时时间，单位ms
     *
     * @param timeout 超时时间
     */
    public void setTimeout(int timeout) {
        if (mediaPlayer != null) {
            mediaPlayer.setTimeout(timeout);
        }
    }

}
