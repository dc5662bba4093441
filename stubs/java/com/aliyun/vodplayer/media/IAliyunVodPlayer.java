package com.aliyun.vodplayer.media;

/**
 * Stand-in for the Aliyun VOD player interface: its states, listeners and render enums.
 */
public interface IAliyunVodPlayer {

    /** Idle also covers a source that is still being prepared. Replay: playing again after completion. */
    enum PlayerState {
        Idle, Prepared, Started, Paused, Stopped, Completed, Replay, Error
    }

    /** Matched to com.alivc.player.MediaPlayer.VideoMirrorMode by ordinal. */
    enum VideoMirrorMode {
        /**
         * This stub offers only the no-mirror mode, while the library's enum also has horizontal
         * and vertical mirroring.
         */
        VIDEO_MIRROR_MODE_NONE
    }

    enum VideoRotate {
        /**
         * This stub offers only a 0-degree rotation, while the library's enum also has 90, 180 and
         * 270.
         */
        ROTATE_0(0);

        private final int rotate;

        VideoRotate(int rotate) {
            this.rotate = rotate;
        }

        public int getRotate() {
            return rotate;
        }
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnErrorListener {
        void onError(int errorCode, int param, String msg);
    }

    interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    interface OnStoppedListener {
        void onStopped();
    }

    interface OnPcmDataListener {
        void onPcmData(byte[] data, int size);
    }

    interface OnCircleStartListener {
        void onCircleStart();
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String msg);
    }
}
