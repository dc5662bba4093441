/*
 * Runs the player screen for a purchased course's recorded lessons. onCreate wires the controls,
 * creates the VOD player in initVodPlayer and then calls initData, which fetches the lesson list,
 * resume index and resume time and passes the resume lesson to getPlaySource. That POST returns a
 * video id and play credential, and setPlaySource hands them to the player with prepareAsync. The
 * player's callbacks reach the activity through static listener classes that hold it by weak
 * reference: onPrepared starts playback only after playStart has set isStart, and
 * onFirstFrameStart seeks to the saved time and starts the once-a-second progress loop.
 * savePlayerState pauses playback and uploads the position when the activity stops or the user
 * switches lessons. A Timer hides the control bars after five seconds, and a sensor listener
 * unlocks screen rotation once the device turns away from a manually chosen orientation.
 */
package com.oblarel.NewCloudApp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.AlivcListAdapter;
import com.oblarel.NewCloudApp.beans.Video;
import com.oblarel.NewCloudApp.myInterface.ShareState;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.CleanLeakUtils;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.FileUtils;
import com.oblarel.NewCloudApp.tools.Formatter;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.ShareDialog;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录播课(课程)
 */

public class RecordedVideoCourseActivity extends BaseActivity {
    private static final String TAG = RecordedVideoCourseActivity.class.getSimpleName();
    private AlivcListAdapter adapter;
    private LinearLayout ll_bottom;
    private TextView tv_title, tv_title_land,tv_play_continue;
    private LinearLayout ll_top;
    private boolean CancelMember = false;
    /**
     * Product image URL read in initData and passed to the share dialog as its picture.
     */
    private String smallPic;
    /**
     * Play credential returned by getPlaySource; setPlaySource pairs it with mVid to build the
     * player's auth object.
     */
    private String authInfo;
    private AliyunVodPlayer aliyunVodPlayer;
    /**
     * True while a user seek is in progress. showVideoProgressInfo skips its update while this is
     * set, so the seek bar stays where the thumb was dropped instead of snapping back to the old
     * position. It is cleared on seek completion, first frame, prepare, stop, quality change and
     * completion.
     */
    private boolean inSeek = false;
    private boolean isCompleted = false;
    private boolean replay = false;
    /**
     * Set by playStart. onPrepared starts playback only when it is true, so the prepare triggered
     * from initData buffers the resume lesson without playing it until the user taps play or a
     * lesson.
     */
    private boolean isStart = false;
    private boolean isClick=true;
    /**
     * lastVideoSn is the zero-based index into videos of the current lesson. lastVideoCurrentTime
     * is a resume position in seconds; it is multiplied by 1000 before seekTo. prodId and orderSn
     * come from the launching intent and are appended to request URLs.
     */
    private int lastVideoSn,lastVideoCurrentTime,prodId,orderSn;
    private String mVid,title;
    /**
     * Last auth object built by setPlaySource, kept so onStopped can prepare the same source
     * again.
     */
    private AliyunPlayAuth mPlayAuth = null;
    private RelativeLayout playBtn,rl_progressBar;
    private PopupWindow popupQuality,popupSpeed,popupMore;
    private OrientationEventListener mOrientationListener;
    /**
     * Any message resets startRotation to the -2 sentinel and re-enables the sensor listener. The
     * next sensor reading then becomes the new baseline. Messages are posted two seconds after the
     * orientation is changed by hand.
     */
    Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startRotation = -2;
            mOrientationListener.enable();
        }
    };
    /**
     * Baseline angle in degrees for mOrientationListener; -2 means take the next reading as the
     * baseline.
     */
    private int startRotation;
    /**
     * Current playback rate. The speed popup compares it with ==, which matches exactly because 1,
     * 1.25, 1.5 and 2 are all exactly representable as floats.
     */
    private float speed=1;
    /**
     * Quality code sent to the player: one of "FD", "LD", "SD" or "HD". setPlaySource resets it to
     * "LD" for every new source.
     */
    private String quality="LD";
    /**
     * Whether the top and bottom control bars are showing. showHideBtns toggles it and the
     * auto-hide task clears it.
     */
    private boolean isShowBtns=false;
    /**
     * Which quality codes the current media offers. onPrepared rebuilds these flags from the media
     * info, and the quality popup uses them to grey out codes that are not offered and to ignore
     * taps on them.
     */
    private boolean isChangeFD=false,isChangeLD=false,isChangeSD=false,isChangeHD=false;
    /**
     * Lesson list parsed by Gson in initData. It is null until that response arrives, so methods
     * that index it check for null first.
     */
    private List<Video> videos;
    /**
     * Authorization header value read in initData. getPlaySource and savePlayerState send it with
     * their requests.
     */
    private String token;
    private ImageButton ibtn_back;
    private ImageButton pauseBtn, fullscreenBtn,moreBtn;
    private TextView progress_time;
    private SeekBar progressBar;
    private TextView qualitySwitch,speedSwitch;
    private SurfaceView surfaceView;
    /**
     * Player state snapshot. savePlayerState takes it before pausing, and resumePlayerState uses
     * it to restore playing or paused. The pause button and playStart also refresh it.
     */
    private IAliyunVodPlayer.PlayerState mPlayerState;
    private List<String> mQualities;
    /**
     * Set when the current touch gesture was recognised as a vertical volume swipe, so that
     * releasing the finger does not also toggle the control bars.
     */
    private boolean isTouch=false;
    private float downX, downY;
    private int screenWidth;
    /**
     * Auto-hide timer and its task. timerTask replaces both on each call, so callers that toggle
     * the bars cancel the pair first to stop an earlier hide from firing.
     */
    private Timer timer;
    private TimerTask task;
    private ListView lv;



    /**
     * Drives the progress display. Each message calls showVideoProgressInfo, which posts the next
     * message one second later through startUpdateTimer. stopUpdateTimer removes the pending
     * message to end the loop.
     */
    private  Handler progressUpdateTimer=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };


    /**
     * Binds every control, then runs initVodPlayer before initData. The player must exist before
     * the data response arrives, because that response leads through getPlaySource to
     * setPlaySource and prepareAsync.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorded_video_course);
        Logger.e("nmmmalivc", "onCreate");
        Methods.setImmersive(this);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        ll_top = (LinearLayout) findViewById(R.id.ll_alivc_top);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_alivc_bottom);
        tv_title = (TextView) findViewById(R.id.tv_alivc_title);
        tv_title_land =  (TextView) findViewById(R.id.tv_alivc_title_land);
        lv = (ListView) findViewById(R.id.lv_alivc);
        tv_play_continue = (TextView) findViewById(R.id.tv_play_continue);
        rl_progressBar= (RelativeLayout) findViewById(R.id.rl_progressBar);

        //课程目录列表
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Acts only when a different lesson is tapped or the player is not playing.
                // Tapping the lesson that is already playing does nothing. Tapping the same lesson
                // while paused only calls playStart, which resumes it. A video id that is null or
                // shorter than 20 characters is treated as a lesson that is not yet available, and
                // a toast is shown instead.
                if (lastVideoSn != position||aliyunVodPlayer.getPlayerState() != IAliyunVodPlayer.PlayerState.Started) {
                    String video_id = videos.get(position).getVideoId();
                    if (video_id != null && video_id.length() >= 20) {
                        isClick=false;
                        rl_progressBar.setVisibility(View.VISIBLE);
                        if (lastVideoSn != position) {
                            // savePlayerState must run before stop and reset, because it reads the
                            // player position and uses lastVideoSn, which both still describe the
                            // old lesson.
                            savePlayerState();
                            aliyunVodPlayer.stop();
                            aliyunVodPlayer.reset();
                            // Cleared so that onFirstFrameStart does not seek the new lesson to
                            // the old lesson's resume time.
                            lastVideoCurrentTime = 0;
                            // The lesson being left is marked as played so the adapter can show it
                            // as watched.
                            Video v = videos.get(lastVideoSn);
                            v.setPlayed(true);
                            videos.set(lastVideoSn, v);
                            lastVideoSn = position;
                            adapter.setCurrentItem(lastVideoSn);
                            adapter.notifyDataSetChanged();
                            getPlaySource(videos.get(position));
                        }
                        // getPlaySource is asynchronous. Right after the reset, if the player
                        // reports Idle or Stopped, playStart only sets isStart, and playback
                        // begins later in onPrepared.
                        playStart();
                    } else {
                        showCenterShortToast("\u672c\u7ae0\u8282\u6682\u672a\u5f00\u8bfe");
                    }
                }
            }
        });
        //开始学习
        playBtn = (RelativeLayout) findViewById(R.id.rl_play);
        iv_cover=(ImageView) findViewById(R.id.iv_cover);
        // The cover play button shows the loading overlay and asks to play. Actual start depends
        // on the player state, as handled in playStart.
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClick=false;
                rl_progressBar.setVisibility(View.VISIBLE);
                playStart();
            }
        });
        //返回键
        ibtn_back= (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In portrait the back button closes the screen. In landscape it forces portrait
                // instead, and the delayed message later lets the sensor listener decide whether
                // to unlock rotation.
                int orie= getResources().getConfiguration().orientation;
                if (orie== Configuration.ORIENTATION_PORTRAIT){
                    finish();
                }else if (orie== Configuration.ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenBtn.setImageResource(R.drawable.alivc_fullscreen_bottom);
                    orientationHandler.sendEmptyMessageDelayed(0,2000);//延迟两秒复原，避免手机所处角度自动切换方向
                }
            }
        });
        //菜单键
        moreBtn= (ImageButton) findViewById(R.id.ibtn_more);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMore(view);
            }
        });
        //播放暂停
        pauseBtn = (ImageButton) findViewById(R.id.pause);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between Started and Paused; other states are ignored. Pausing cancels
                // the auto-hide timer so the bars stay visible while paused. Resuming schedules a
                // new five-second hide.
                mPlayerState = aliyunVodPlayer.getPlayerState();
                Logger.e("nmmmalivc", "==========" + String.valueOf(mPlayerState));
                if (mPlayerState == IAliyunVodPlayer.PlayerState.Started) {
                    Logger.e("nmmmalivc", "IAliyunVodPlayer.PlayerState.Started");
                    aliyunVodPlayer.pause();
                    pauseBtn.setImageResource(R.drawable.alivc_start_bottom);
                    if(null!=timer&&null!=task){
                        timer.cancel();
                        task.cancel();
                    }

                } else if (mPlayerState == IAliyunVodPlayer.PlayerState.Paused) {
                    Logger.e("nmmmalivc", "IAliyunVodPlayer.PlayerState.Paused");
                    aliyunVodPlayer.resume();
                    pauseBtn.setImageResource(R.drawable.alivc_stop_bottom);
                    timerTask();

                }


            }
        });
        //进度时间
        progress_time = (TextView) findViewById(R.id.progress_time);
        //进度条
        progressBar = (SeekBar) findViewById(R.id.progress);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seek bar units are milliseconds, because showVideoProgressInfo sets its max to
                // the player duration. The seek happens only when the thumb is released. inSeek is
                // set only when playback has not completed, because a completed player stops the
                // regular progress updates anyway.
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.seekTo(seekBar.getProgress());
                    if (isCompleted) {
                        inSeek = false;
                    } else {
                        inSeek = true;
                    }
                }
            }
        });
        //切换视频方向
        fullscreenBtn = (ImageButton) findViewById(R.id.fullscreen);
        fullscreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks the orientation opposite to the current one and swaps the button icon. Two
                // seconds later orientationHandler re-enables the sensor listener, so turning the
                // device by more than 30 degrees afterwards hands control back to the sensor.
                int orie= getResources().getConfiguration().orientation;
                Logger.e("nmmmfullscreen","==="+orie);
                if (orie== Configuration.ORIENTATION_PORTRAIT){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//全屏
                    fullscreenBtn.setImageResource(R.drawable.alivc_fullscreen_bottom_close);
                }else if (orie== Configuration.ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                    fullscreenBtn.setImageResource(R.drawable.alivc_fullscreen_bottom);
                }
                orientationHandler.sendEmptyMessageDelayed(0,2000);
            }
        });
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // The first reading after the handler fires becomes the baseline. The difference
                // is taken around the circle. For a baseline of 350 and a reading of 20 the raw
                // gap is 330, which folds to 30 and keeps the lock. A reading of 25 folds to 35,
                // which exceeds 30, so the orientation follows the sensor again.
                if(startRotation==-2){
                    startRotation=rotation;
                }
                // 对称性
                int gap = Math.abs( startRotation-  rotation);

                if(gap > 180)
                    gap = 360 - gap;

                if(gap > 30){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);//跟随屏幕方向切换
                    disable();// 没必要一直监听屏幕旋转
                }
            }
        };
        //切换速度
        speedSwitch = (TextView) findViewById(R.id.tv_change_speed);
        speedSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupSpeed(v);
            }
        });
        //切换清晰度
        qualitySwitch = (TextView) findViewById(R.id.tv_change_quality);
        qualitySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupQuality(v);
            }
        });

        //点击surfaceView,显示/隐藏控件
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending auto-hide is cancelled before toggling so that it cannot hide bars
                // that this tap has just shown.
                if(null!=timer&&null!=task){
                    timer.cancel();
                    task.cancel();
                }
                showHideBtns();
            }
        });

        // Width in pixels read once at creation; the touch handler below uses fixed pixel
        // thresholds.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        //触摸surfaceView
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event is consumed. A drag that starts within 200 px of the left edge,
                // drifts less than 50 px sideways and travels more than 100 px vertically is
                // treated as a volume gesture and only logged. For example, a drag from (150, 400)
                // to (170, 520) gives movedX 20 and movedY 120, which is the downward branch. Any
                // other gesture toggles the bars when the finger lifts.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                        isTouch = false;
                        downX = event.getX();
                        downY = event.getY();
                        Logger.d("nmmmrecorder", downX + "=====" + downY);
                        break;
                    case MotionEvent.ACTION_MOVE://滑动
                        float movedX = event.getX() - downX;
                        float movedY = event.getY() - downY;
                        Logger.d("nmmmrecorder", movedX + "-----" + movedY);
                        if (downX < 200 && Math.abs(movedX) < 50 && movedY > 100) {
                            //减小音量
                            isTouch=true;
                            Logger.d("nmmmrecorder", "\u51cf\u5c0f\u97f3\u91cf");
                            return true;
                        } else if (downX < 200 && Math.abs(movedX) < 50 && movedY < -100) {
                            //增加音量
                            isTouch=true;
                            Logger.d("nmmmrecorder", "\u589e\u52a0\u97f3\u91cf");
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP://松开
                        downX = event.getX();
                        downY = event.getY();
                        // Only a gesture that was not a volume swipe toggles the bars, with the
                        // old auto-hide timer cancelled first.
                        if(!isTouch){
                            if(null!=timer&&null!=task){
                                timer.cancel();
                                task.cancel();
                            }
                            showHideBtns();
                        }

                        Logger.d("nmmmrecorder", downX + "=====" + downY);

                        break;
                }
                return true;
            }
        });
        //显示/隐藏控件
        rl_progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading overlay covers the video area, so taps on it toggle the bars in the
                // same way as taps on the surface.
                if(null!=timer&&null!=task){
                    timer.cancel();
                    task.cancel();
                }
                showHideBtns();
            }
        });

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A newly created surface is handed to the player, and the screen is kept awake
                // while it exists. surfaceChanged lets the player adapt to the new surface size,
                // for example after rotation.
                holder.setKeepScreenOn(true);
                if (aliyunVodPlayer!= null) {
                    aliyunVodPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.surfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Logger.d(TAG, "surfaceDestroyed");
            }
        });
        // Player creation must come first: the initData response leads to setPlaySource, which
        // calls prepareAsync on this player.
        initVodPlayer();
        initData();
    }
    //开始播放
    private void playStart() {
        // Marks that the user wants playback so onPrepared will start it. In Idle, Stopped or
        // Completed the player cannot be started directly, so nothing is called here and the start
        // comes from onPrepared after the next prepare. In any other state, such as Prepared or
        // Paused, the player starts at once. The cover button is then hidden and the bars toggled.
        isStart = true;
        mPlayerState = aliyunVodPlayer.getPlayerState();
        Logger.e("nmmm", mPlayerState + "++++++");
        if (mPlayerState == IAliyunVodPlayer.PlayerState.Idle
                || mPlayerState == IAliyunVodPlayer.PlayerState.Stopped
                || mPlayerState == IAliyunVodPlayer.PlayerState.Completed) {
        } else {
            inSeek = false;
            aliyunVodPlayer.start();
        }
        playBtn.setVisibility(View.GONE);
        ll_top.setBackgroundResource(R.drawable.alivc_mask_top);
        showHideBtns();
    }
    //隐藏显示bottom
    private void showHideBtns() {
        // Flips bar visibility. When showing, the landscape title is filled from the current
        // lesson, and a five-second auto-hide is scheduled unless playback is paused, so paused
        // video keeps its controls. Callers cancel any earlier timer before calling.
        if (isShowBtns) {
            isShowBtns = false;
            ll_top.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        } else {
            isShowBtns = true;
            ll_top.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            int orie= getResources().getConfiguration().orientation;
            if (orie== Configuration.ORIENTATION_PORTRAIT){
                tv_title_land.setVisibility(View.INVISIBLE);
            }else if (orie== Configuration.ORIENTATION_LANDSCAPE){
                tv_title_land.setVisibility(View.VISIBLE);
                if (videos!=null&&lastVideoSn<videos.size()){
                    tv_title_land.setText(videos.get(lastVideoSn).getTitle());
                }
            }
            if(aliyunVodPlayer.getPlayerState() != IAliyunVodPlayer.PlayerState.Paused){
                timerTask();
            }
        }
    }
    //计时器隐藏控件
    private void timerTask() {
        // The task runs on the Timer's own thread, so the view changes are posted with
        // runOnUiThread. Hiding also closes any open popup, so no menu stays floating over hidden
        // controls.
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isShowBtns=false;
                        popupDismiss();
                        ll_top.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);
                    }
                });
            }
        };
        timer.schedule(task, 5000);
    }

    /**
     * @param view 菜单按钮
     */
    private void showPopupMore(View view) {
        // The fourth PopupWindow argument makes the popup focusable. Order detail opens
        // DetailActivity on a URL built from orderSn and prodId, for example orderSn 42 and prodId
        // 7 give the Config prefix followed by "42&productId=7". Share passes the course URL,
        // smallPic and the course title as both title and text; the share result callback does
        // nothing.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupmorelayout, null);
        popupMore = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupMore.setTouchable(true);
        final TextView tv_detail = (TextView) contentView.findViewById(R.id.tv_more_orderdetail);
        TextView tv_share = (TextView) contentView.findViewById(R.id.tv_more_share);

        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecordedVideoCourseActivity.this,DetailActivity.class);
                intent.putExtra("url", Config.OrderCourseDetailUrl+orderSn+"&productId="+prodId);
                intent.putExtra("titlestyle", 3);
                intent.putExtra("title", "\u8ba2\u5355\u8be6\u60c5");
                startActivity(intent);
                popupMore.dismiss();
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url=Config.CourseDetailUrl+prodId;
                if (url!=null){
                    ShareDialog.shareUrlWithScreenByUrl(RecordedVideoCourseActivity.this,
                            url,
                            smallPic,
                            title,
                            title,
                            new ShareState() {
                                @Override
                                public void getShareState(int state, SHARE_MEDIA share_media) {
                                }
                            });
                    popupMore.dismiss();
                }
            }
        });
        popupMore.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A non-null background is what lets the focusable popup close on outside touches and the
        // back key on older platform releases.
        popupMore.setBackgroundDrawable(new BitmapDrawable());
        popupMore.showAsDropDown(view);
    }

    /**
     * @param view 倍速切换按钮
     */
    private void showPopupSpeed(View view) {
        // Highlights the current rate, then gives each entry a handler that ignores a tap on the
        // rate already in use. Otherwise it stores the new rate, updates the label, applies it to
        // the player and shows a toast. The popup is centred above the anchor button.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupspeedlayout, null);
        popupSpeed = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupSpeed.setTouchable(true);
        final LinearLayout layout= (LinearLayout) contentView.findViewById(R.id.ll_speed);
        final TextView speed10=(TextView)contentView.findViewById(R.id.speed10);
        final TextView speed125 = (TextView) contentView.findViewById(R.id.speed125);
        final TextView speed15 = (TextView) contentView.findViewById(R.id.speed15);
        final TextView speed20 = (TextView) contentView.findViewById(R.id.speed20);
        int check=getResources().getColor(R.color.colorMain);

        if (speed==1){
            speed10.setTextColor(check);
        }else if (speed==1.25){
            speed125.setTextColor(check);
        } else if (speed==1.5){
            speed15.setTextColor(check);
        }else if (speed==2){
            speed20.setTextColor(check);
        }

        speed10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speed!=1){
                    popupSpeed.dismiss();
                    if (aliyunVodPlayer != null) {
                        speed=(float) 1.0;
                        speedSwitch.setText("1.0X");
                        aliyunVodPlayer.setPlaySpeed(speed);
                        Toast toast= Toast.makeText(RecordedVideoCourseActivity.this,"\u5df2\u5207\u6362\u4e3a1.00\u500d\u901f\u5ea6\u64ad\u653e",Toast.LENGTH_SHORT);
                        // The toast is pinned near the middle of the video area: half the surface
                        // height minus twice the estimated status bar height. For a 608 px surface
                        // at density 3, the status bar estimate is 75, so the offset is 304 - 150
                        // = 154 px from the top.
                        toast.setGravity(Gravity.TOP, 0, surfaceView.getHeight()/2-(int)getStatusBarHeight(RecordedVideoCourseActivity.this)*2);
                        toast.show();
                    }
                }
            }
        });

        speed125.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speed!=1.25){
                    popupSpeed.dismiss();
                    if (aliyunVodPlayer != null) {
                        speed=(float) 1.25;
                        speedSwitch.setText("1.25X");
                        aliyunVodPlayer.setPlaySpeed(speed);
                        Toast toast= Toast.makeText(RecordedVideoCourseActivity.this,"\u5df2\u5207\u6362\u4e3a1.25\u500d\u901f\u5ea6\u64ad\u653e",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, surfaceView.getHeight()/2-(int)getStatusBarHeight(RecordedVideoCourseActivity.this)*2);
                        toast.show();
                    }
                }
            }
        });
        speed15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speed!=1.5){
                    popupSpeed.dismiss();
                    if (aliyunVodPlayer != null) {
                        speed=(float) 1.5;
                        speedSwitch.setText("1.5X");
                        aliyunVodPlayer.setPlaySpeed(speed);
                        Toast toast= Toast.makeText(RecordedVideoCourseActivity.this,"\u5df2\u5207\u6362\u4e3a1.50\u500d\u901f\u5ea6\u64ad\u653e",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, surfaceView.getHeight()/2-(int)getStatusBarHeight(RecordedVideoCourseActivity.this)*2);
                        toast.show();
                    }
                }
            }
        });
        speed20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speed!=2){
                    popupSpeed.dismiss();
                    if (aliyunVodPlayer != null) {
                        speed=(float) 2.0;
                        speedSwitch.setText("2.0X");
                        aliyunVodPlayer.setPlaySpeed(speed);
                        popupSpeed.dismiss();
                        Toast toast= Toast.makeText(RecordedVideoCourseActivity.this,"\u5df2\u5207\u6362\u4e3a2.00\u500d\u901f\u5ea6\u64ad\u653e",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, surfaceView.getHeight()/2-(int)getStatusBarHeight(RecordedVideoCourseActivity.this)*2);
                        toast.show();
                    }
                }
            }
        });

        popupSpeed.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupSpeed.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location); //包括标题栏在内的左上角的位置（手机屏幕最左上角为原点）
        // measure(0, 0) measures with an unspecified spec, so the wrap-content popup reports its
        // natural size before it is shown. The position calculation below needs that size.
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        // x centres the popup on the button: for a button at x 900 that is 120 px wide and a popup
        // 200 px wide, x is 900 + 60 - 100 = 860. y places the popup's bottom edge on the button's
        // top edge.
        popupSpeed.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
    }

    /**
     * @param view 清晰度切换按钮
     */
    private void showPopupQuality(View view) {
        // Every code the media does not offer is drawn in the normal colour, and the current code
        // is highlighted only if it is offered. Taps on an unavailable code or on the current code
        // leave the popup open and do nothing. Other taps store the code, set the label shown for
        // it and ask the player to change quality; onChangeQualitySuccess then refreshes the
        // progress display.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupqualitylayout, null);
        popupQuality = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupQuality.setTouchable(true);
        TextView quality_fluent = (TextView) contentView.findViewById(R.id.quality_fluent);
        TextView quality_low = (TextView) contentView.findViewById(R.id.quality_low);
        TextView quality_stand = (TextView) contentView.findViewById(R.id.quality_stand);
        TextView quality_high = (TextView) contentView.findViewById(R.id.quality_high);
        int normal=getResources().getColor(R.color.colorHomeHeaderText);
        int check=getResources().getColor(R.color.colorMain);
        if (isChangeFD==false){
            quality_fluent.setTextColor(normal);
        }
        if (isChangeLD==false){
            quality_low.setTextColor(normal);
        }
        if (isChangeSD==false){
            quality_stand.setTextColor(normal);
        }
        if (isChangeHD==false){
            quality_high.setTextColor(normal);
        }
        if (isChangeFD==true&&quality.equals("FD")){
            quality_fluent.setTextColor(check);
        }else if (isChangeLD==true&&quality.equals("LD")){
            quality_low.setTextColor(check);
        }else if (isChangeSD==true&&quality.equals("SD")){
            quality_stand.setTextColor(check);
        }else if (isChangeHD==true&&quality.equals("HD")){
            quality_high.setTextColor(check);
        }

        quality_fluent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChangeFD == true&&!quality.equals("FD")) {
                    if (aliyunVodPlayer != null) {
                        quality = "FD";
                        qualitySwitch.setText("\u6d41\u7545");
                        aliyunVodPlayer.changeQuality(quality);
                    }
                    popupQuality.dismiss();
                }
            }
        });
        quality_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChangeLD == true&&!quality.equals("LD"))  {
                    if (aliyunVodPlayer != null) {
                        quality = "LD";
                        qualitySwitch.setText("\u6807\u6e05");
                        aliyunVodPlayer.changeQuality(quality);
                    }
                    popupQuality.dismiss();
                }
            }
        });
        quality_stand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChangeSD == true&&!quality.equals("SD")) {
                    if (aliyunVodPlayer != null) {
                        quality = "SD";
                        qualitySwitch.setText("\u9ad8\u6e05");
                        aliyunVodPlayer.changeQuality(quality);
                    }
                    popupQuality.dismiss();
                }
            }
        });
        quality_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChangeHD == true&&!quality.equals("HD")) {
                    if (aliyunVodPlayer != null) {
                        quality = "HD";
                        qualitySwitch.setText("\u8d85\u6e05");
                        aliyunVodPlayer.changeQuality(quality);
                    }
                    popupQuality.dismiss();
                }
            }
        });
        popupQuality.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupQuality.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location); //包括标题栏在内的左上角的位置（手机屏幕最左上角为原点）
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        popupQuality.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
    }

    /**
     * The player caches what it plays under a directory on external storage. Every callback is
     * registered through a static listener class that holds the activity by weak reference, so the
     * player's references do not keep a finished activity alive.
     */
    private void initVodPlayer() {
        aliyunVodPlayer = new AliyunVodPlayer(this);
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        sdDir = sdDir + "/test_save_cache";

        /**
         * sdDir: 播放缓存目录
         */
        aliyunVodPlayer.setPlayingCache(true, sdDir, 36000, 300);

        aliyunVodPlayer.setOnCircleStartListener(new MyCircleStartListener(this));
        aliyunVodPlayer.setOnPreparedListener(new MyPrepareListener(this));
        aliyunVodPlayer.setOnFirstFrameStartListener(new MyFirstFrameListener(this));
        aliyunVodPlayer.setOnErrorListener(new MyErrorListener(this));
        aliyunVodPlayer.setOnCompletionListener(new MyCompletionListener(this));
        aliyunVodPlayer.setOnSeekCompleteListener(new MySeekCompleteListener(this));
        aliyunVodPlayer.setOnStoppedListner(new MyStoppedListener(this));
        aliyunVodPlayer.setOnChangeQualityListener(new MyChangeQualityListener(this));
    }
    private void onCircleStart() {
    }
    /**
     * Starts playback only if playStart has already asked for it. The quality flags are then
     * rebuilt from the media info. Because setPlaySource always asks for "LD", media that lacks LD
     * gets its label and quality field moved to the first offered code in the order FD, SD, HD.
     * For example, qualities ["SD", "HD"] leave LD and FD false, so quality becomes "SD".
     */
    private void onPrepared() {
        if (isStart) {
            inSeek = false;
            aliyunVodPlayer.start();
        }
        isChangeFD=false;
        isChangeLD=false;
        isChangeSD=false;
        isChangeHD=false;
        mQualities = aliyunVodPlayer.getMediaInfo().getQualities();
        for (int i = 0; i < mQualities.size(); i++) {
            String q=mQualities.get(i);
            if ("FD".equals(q)) {
                isChangeFD=true;
                continue;
            } else if ("LD".equals(q)) {
                isChangeLD=true;
                continue;
            }else if ("SD".equals(q)) {
                isChangeSD=true;
                continue;
            }else if ("HD".equals(q)) {
                isChangeHD=true;
                continue;
            }
        }
        if (isChangeLD==false){
            if (isChangeFD==true){
                quality="FD";
                qualitySwitch.setText("\u6d41\u7545");
            }else if (isChangeSD==true){
                quality="SD";
                qualitySwitch.setText("\u9ad8\u6e05");
            }else if (isChangeHD==true){
                quality="HD";
                qualitySwitch.setText("\u8d85\u6e05");
            }
        }
    }

    /**
     * Hides the loading overlay and seeks to the resume time, converting seconds to milliseconds:
     * 125 becomes 125000. Any faster speed is reset to 1, so every new first frame plays at normal
     * rate. Finally it starts the once-a-second progress loop.
     */
    private void onFirstFrameStart() {
        inSeek = false;
        isClick=true;
        rl_progressBar.setVisibility(View.GONE);
        if (aliyunVodPlayer != null && lastVideoCurrentTime > 0) {
            aliyunVodPlayer.seekTo(lastVideoCurrentTime * 1000);
        }
        if (speed>1){
            speed=1;
            aliyunVodPlayer.setPlaySpeed(speed);
            speedSwitch.setText("1.0X");
        }
        showVideoProgressInfo();
    }

    /**
     * Playback is stopped first. If the error is an invalid input file and storage write
     * permission has not been granted, no dialog is shown. Otherwise a single-button dialog
     * appears, and its OK action fetches a new credential for the current lesson and calls
     * playStart so the prepared source starts.
     */
    private void onError(int errorCode, int extra, String msg) {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
        }

        if (errorCode == AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE.getCode()) {
            int storagePermissionRet = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermissionRet != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        CommonUtils.singleDialog(this, "\u89c6\u9891\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u52a0\u8f7d", "\u597d\u7684", new CommonUtils.CallBackforOk() {
            @Override
            public void oktodo() {
                getPlaySource(videos.get(lastVideoSn));
                playStart();
            }
        });
    }


    /**
     * Pending ticks are removed first so exactly one is ever queued. Without this, each caller
     * (first frame, completion, quality change) would start another chain of ticks and speed up
     * the refresh.
     */
    private void startUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
        progressUpdateTimer.sendEmptyMessageDelayed(0,1000);
    }

    /**
     * showVideoProgressInfo queues a new tick, so stopUpdateTimer must come after it to actually
     * end the loop. The finished lesson is marked played and the next lesson is selected. With
     * five lessons, finishing index 2 moves to 3, but if lesson 3 has a null or shorter-than-20
     * video id the index wraps to 0; finishing index 4 also wraps to 0. isStart is still true, so
     * onPrepared plays the new source automatically.
     */
    private void onCompletion() {
        isCompleted = true;
        inSeek = false;
        showVideoProgressInfo();
        stopUpdateTimer();
        rl_progressBar.setVisibility(View.VISIBLE);
        lastVideoCurrentTime = 0;
        Video v = videos.get(lastVideoSn);
        v.setPlayed(true);
        videos.set(lastVideoSn, v);

        if (lastVideoSn<videos.size()-1){
            lastVideoSn=lastVideoSn+1;
            String videoId=videos.get(lastVideoSn).getVideoId();
            if (videoId==null||videoId.length()<20){
                lastVideoSn=0;
            }
        }else {
            lastVideoSn=0;
        }

        adapter.setCurrentItem(lastVideoSn);
        adapter.notifyDataSetChanged();
        getPlaySource(videos.get(lastVideoSn));
    }
    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }

    /**
     * Relays seek completion to the activity if it has not been collected yet. The other listener
     * classes below follow the same weak-reference pattern for their own callbacks.
     */
    private static class MySeekCompleteListener implements IAliyunVodPlayer.OnSeekCompleteListener {
        private WeakReference<RecordedVideoCourseActivity> activityWeakReference;

        public MySeekCompleteListener(RecordedVideoCourseActivity activity) {
            super();
            activityWeakReference = new WeakReference<RecordedVideoCourseActivity>(activity);
        }

        @Override
        public void onSeekComplete() {
            Log.e("nmmmalivclistener", "onSeekComplete");
            RecordedVideoCourseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onSeekComplete();
            }
        }
    }

    private void onSeekComplete() {
        inSeek = false;
    }
    private void onStopped() {
        // When replay is set and an auth object exists, the same source is prepared again, and
        // onPrepared follows. The flag is cleared either way.
        if (replay && null != mPlayAuth) {
            aliyunVodPlayer.prepareAsync(mPlayAuth);
        }
        replay = false;
        inSeek = false;
    }
    /**
     * After a quality switch the seek guard is dropped and the progress display refreshed at once.
     */
    private void onChangeQualitySuccess(String finalQuality) {
        inSeek = false;
        showVideoProgressInfo();
    }


    /**
     * Only while the player reports Paused, Started or Error, this highlights the given button and
     * requests the quality code stored in its tag.
     */
    private void changeQuality(Button v) {
        if (aliyunVodPlayer != null
                && (aliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Paused
                || aliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started
                || aliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Error)) {
            Button fouces = v;
            fouces.setTextColor(Color.rgb(255, 255, 255));
            fouces.setBackgroundColor(Color.rgb(3, 106, 150));
            aliyunVodPlayer.changeQuality((String) fouces.getTag());
        }
    }

    /**
     * Uses mVid and authInfo as last set by getPlaySource. Each new source is requested at "LD"
     * with the matching label; onPrepared moves it if the media lacks LD. The built auth is kept
     * in mPlayAuth, and prepareAsync leads to onPrepared.
     */
    private void setPlaySource() {
        AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        aliyunPlayAuthBuilder.setVid(mVid);
        aliyunPlayAuthBuilder.setPlayAuth(authInfo);
        quality = "LD";
        qualitySwitch.setText("\u6807\u6e05");
        aliyunPlayAuthBuilder.setQuality(quality);
        mPlayAuth = aliyunPlayAuthBuilder.build();
        aliyunVodPlayer.prepareAsync(mPlayAuth);
    }

    /**
     * Pauses an automatically started player when CancelMember is set.
     */
    private void onAutoPlayStarted(AliyunVodPlayer aliyunVodPlayer) {
        if (CancelMember) {
            aliyunVodPlayer.pause();
        }

    }

    private ImageView iv_cover;
    private void initData() {
        // Missing extras default to 0 and are still appended to the request URL. The token is read
        // before the request so that later requests (getPlaySource, savePlayerState) can reuse it.
        orderSn = getIntent().getIntExtra("orderSn", 0);
        prodId = getIntent().getIntExtra("prodId", 0);

        StringRequest request = new StringRequest(Config.RecordedVideoCourseUrl+orderSn+"&productId="+prodId);
        Logger.d("nmmvideo",Config.RecordedVideoCourseUrl+orderSn+"&productId="+prodId);
        token = Methods.getToken(this);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Logger.d("nmmvideo", response.get());

                try {
                    // A JSONException at any required key (data, product or videos) is only
                    // logged. In that case no adapter is set and no source is fetched.
                    JSONObject json=new JSONObject(response.get());
                    JSONObject object=json.getJSONObject("data");
                    // The server numbers lessons from 1 while the list is indexed from 0, so a
                    // stored lastVideoSn of 3 selects videos.get(2). A missing field gives optInt
                    // 0, which selects the first lesson here.
                    lastVideoSn=Math.max(object.optInt("lastVideoSn")-1,0);
                    lastVideoCurrentTime = object.optInt("lastVideoCurrentTime");

                    JSONObject obj=object.getJSONObject("product");
                    title = obj.optString("prodName");
                    tv_title.setText(title);
                    smallPic = obj.optString("smallPic");

                    JSONArray array= object.getJSONArray("videos");
                    Gson gson=new Gson();
                    videos= new ArrayList<>();
                    // The anonymous TypeToken subclass keeps the full List<Video> type, which
                    // erasure would otherwise lose, so Gson builds Video elements rather than
                    // generic maps.
                    TypeToken<List<Video>> typeToken = new TypeToken<List<Video>>() {
                    };
                    videos=gson.fromJson(array.toString(),typeToken.getType());


                    //判断目录列表的正常加载状态
                    if (videos==null||videos.size()<1) {
                        // With no lessons the method returns before the adapter is created and
                        // before any source is requested.
                        return;
                    }
                    // The label uses one prefix when both the resume index and the resume time are
                    // zero and the other prefix otherwise, followed by the resume lesson's title.
                    if (lastVideoSn==0&&lastVideoCurrentTime==0){
                        tv_play_continue.setText("\u5f00\u59cb\u5b66\u4e60\n"+videos.get(lastVideoSn).getTitle());
                    }else {
                        tv_play_continue.setText("\u7ee7\u7eed\u5b66\u4e60\n"+videos.get(lastVideoSn).getTitle());
                    }

                    // The adapter receives the resume index so it can mark that lesson as current
                    // before anything plays.
                    adapter = new AlivcListAdapter(RecordedVideoCourseActivity.this, videos, lastVideoSn);
                    lv.setAdapter(adapter);
                    //获取播放凭证并准备播放
                    getPlaySource(videos.get(lastVideoSn));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getPlaySource(Video video){
        // Posts the lesson's videoNum and videoSn and reads the video id, play credential and
        // cover URL from the data object. The cover is loaded into the image behind the play
        // button.
        StringRequest req = new StringRequest(Config.VideoPlayedUrl, RequestMethod.POST);
        req.add("videoNum",video.getVideoNum());
        req.add("videoSn",video.getVideoSn());
        req.addHeader("Authorization", token);
        CallServer.getInstance().request(1, req, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                try {
                    JSONObject json2=new JSONObject(response.get());
                    JSONObject json=json2.getJSONObject("data");
                    mVid=json.optString("videoId");
                    authInfo=json.optString("playAuth");
                    FileUtils.loadImage(RecordedVideoCourseActivity.this,json.optString("coverURL"),iv_cover);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even when parsing threw; mVid and authInfo then keep their previous
                // values.
                setPlaySource();
            }
        });
    }

    /**
     * 更新视频基础信息
     */
    private void showVideoProgressInfo() {
        // Positions and duration are in milliseconds. Updates happen only while Started, Replay or
        // Completed and no seek is pending. The seek bar gets the duration as max, the buffered
        // position as secondary progress and the play position as progress. The next tick is
        // queued in every case, so the loop keeps running while paused.
        if ((aliyunVodPlayer.getPlayerState().equals(IAliyunVodPlayer.PlayerState.Started)
                || aliyunVodPlayer.getPlayerState().equals(IAliyunVodPlayer.PlayerState.Replay)
                || aliyunVodPlayer.getPlayerState().equals(IAliyunVodPlayer.PlayerState.Completed))
                && !inSeek) {
            int curPosition = (int) aliyunVodPlayer.getCurrentPosition();
            int duration = (int) aliyunVodPlayer.getDuration();
            progress_time.setText(Formatter.formatTime(curPosition) + " / " + Formatter.formatTime(duration));
            int bufferPosition = aliyunVodPlayer.getBufferingPosition();
            progressBar.setMax(duration);
            progressBar.setSecondaryProgress(bufferPosition);
            progressBar.setProgress(curPosition);
        }
        startUpdateTimer();
    }

    @Override
    protected void onResume() {
        // Restores the playing or paused state recorded by savePlayerState in onStop.
        super.onResume();
        Logger.e("nmmmalivc", "onResume");
        resumePlayerState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.e("nmmmalivc", "onStop");
        savePlayerState();
    }

    /**
     * The snapshot was taken before savePlayerState paused the player, so Started here means
     * playback was running when the screen stopped; it is restarted and the pause icon restored.
     */
    private void resumePlayerState() {
        //重置player时恢复
        if (mPlayerState == IAliyunVodPlayer.PlayerState.Paused) {
            Logger.e("nmmmalivc", "IAliyunVodPlayer.PlayerState.Paused");
            aliyunVodPlayer.pause();
        } else if (mPlayerState == IAliyunVodPlayer.PlayerState.Started) {
            Logger.e("nmmmalivc", "IAliyunVodPlayer.PlayerState.Started");
            aliyunVodPlayer.start();
            pauseBtn.setImageResource(R.drawable.alivc_stop_bottom);
        }
    }

    private void savePlayerState(){
        // The state is read before pausing so that a running player is remembered as Started
        // rather than Paused.
        mPlayerState = aliyunVodPlayer.getPlayerState();
        if (aliyunVodPlayer.isPlaying()) {
            Logger.e("nmmmalivc", "aliyunVodPlayer.isPlaying()");
            aliyunVodPlayer.pause();
        }

        //上传视频进度
        if (videos==null||videos.size()==0||aliyunVodPlayer == null) {
            return;
        }
        // The progress upload goes to the current lesson. CurrentTime is whole seconds minus five:
        // 125400 ms gives 120, and 3000 ms gives -2. The response is not examined.
        StringRequest request = new StringRequest(Config.VideoProgressUrl, RequestMethod.POST);
        request.add("videoNum",videos.get(lastVideoSn).getVideoNum());
        request.add("videoSn",videos.get(lastVideoSn).getVideoSn());
        request.add("CurrentTime", (int) (aliyunVodPlayer.getCurrentPosition() / 1000) - 5);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released first. stopUpdateTimer must run before
        // progressUpdateTimer is set to null, because it dereferences it. The pending orientation
        // message is removed and the sensor listener disabled so neither runs after destruction.
        // The CleanLeakUtils helpers then run before super.onDestroy.
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        stopUpdateTimer();
        progressUpdateTimer=null;
        orientationHandler.removeMessages(0);
        mOrientationListener.disable();
        CleanLeakUtils.fixInputMethodManagerLeak(this);
        CleanLeakUtils.fixHuaWeiMemoryLeak(this);
        CleanLeakUtils.fixTextLineCacheLeak();
        super.onDestroy();
    }

    private static class MyChangeQualityListener implements IAliyunVodPlayer.OnChangeQualityListener {
        private WeakReference<RecordedVideoCourseActivity> activityWeakReference;

        public MyChangeQualityListener(RecordedVideoCourseActivity activity) {
            super();
            activityWeakReference = new WeakReference<RecordedVideoCourseActivity>(activity);
        }

        @Override
        public void onChangeQualitySuccess(String finalQuality) {
            Log.e("nmmmalivclistener", "onChangeQualitySuccess");
            RecordedVideoCourseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onChangeQualitySuccess(finalQuality);
            }
        }

        @Override
        public void onChangeQualityFail(int code, String msg) {
        }
    }

    private static class MyStoppedListener implements IAliyunVodPlayer.OnStoppedListener {
        private WeakReference<RecordedVideoCourseActivity> activityWeakReference;

        public MyStoppedListener(RecordedVideoCourseActivity activity) {
            super();
            activityWeakReference = new WeakReference<RecordedVideoCourseActivity>(activity);
        }

        @Override
        public void onStopped() {
            Log.e("nmmmalivclistener", "onStopped");
            RecordedVideoCourseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onStopped();
            }
        }
    }

    private static class MyFirstFrameListener implements IAliyunVodPlayer.OnFirstFrameStartListener {
        private WeakReference<RecordedVideoCourseActivity> activityWeakReference;

        public MyFirstFrameListener(RecordedVideoCourseActivity activity) {
            super();
            activityWeakReference = new WeakReference<RecordedVideoCourseActivity>(activity);
        }

        @Override
        public void onFirstFrameStart() {
            Log.e("nmmmalivclistener", "onFirstFrameStart");
            RecordedVideoCourseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFirstFrameStart();
            }
        }
    }

    private static class MyCompletionListener implements IAliyunVodPlayer.OnCompletionListener {
        private WeakReference<RecordedVideoCourseActivity> activityWeakReference;

        public MyCompletionListener(RecordedVideoCourseActivity activity) {
            super();
            activityWeakReference = new WeakReference<RecordedVideoCourseActivity>(activity);
        }

        @Override
        public void onCompletion() {
            Log.e("nmmmalivclistener", "onCompletion");
            RecordedVideoCourseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompletion();
            }
        }
    }

    private static class MyErrorListener implements IAliyunVodPlayer.OnErrorListener {
        private WeakReference<RecordedVideoCourseActivity> activityWeakReference;

        public MyErrorListener(RecordedVideoCourseActivity activity) {
            super();
            activityWeakReference = new WeakReference<RecordedVideoCourseActivity>(activity);
        }

        @Override
        public void onError(int errorCode, int param, String msg) {
            Log.e("nmmmalivclistener", "onError" + msg);
            RecordedVideoCourseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onError(errorCode, param, msg);
            }
        }
    }
    private static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<RecordedVideoCourseActivity> activityWeakReference;

        public MyPrepareListener(RecordedVideoCourseActivity activity) {
            super();
            activityWeakReference = new WeakReference<RecordedVideoCourseActivity>(activity);
        }

        @Override
        public void onPrepared() {
            Log.e("nmmmalivclistener", "onPrepared");
            RecordedVideoCourseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    private static class MyCircleStartListener implements IAliyunVodPlayer.OnCircleStartListener {
        private WeakReference<RecordedVideoCourseActivity> activityWeakReference;

        public MyCircleStartListener(RecordedVideoCourseActivity activity) {
            super();
            activityWeakReference = new WeakReference<RecordedVideoCourseActivity>(activity);
        }

        @Override
        public void onCircleStart() {
            Log.e("nmmmalivclistener", "onCircleStart");
            RecordedVideoCourseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCircleStart();
            }
        }
    }

    /*
     * 屏幕配置改变时调用，如旋转屏幕
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait restores the status bar and sizes the surface to 16:9 of the screen width: a
        // width of 1080 gives a height of 1080 * 9 / 16 = 607.5, truncated to 607. Landscape sets
        // the window fullscreen, lets the surface fill the screen and shows the current lesson
        // title. Popups are closed because their anchors have moved.
        int orie= getResources().getConfiguration().orientation;
        Logger.e(TAG,"=========="+orie);
        if (orie== Configuration.ORIENTATION_PORTRAIT){//竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//显示状态栏
            ViewGroup.LayoutParams surfaceViewLayoutParams = surfaceView.getLayoutParams();
            surfaceViewLayoutParams.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
            surfaceViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            fullscreenBtn.setImageResource(R.drawable.alivc_fullscreen_bottom);
            tv_title_land.setVisibility(View.INVISIBLE);
        }else if (orie== Configuration.ORIENTATION_LANDSCAPE){//横屏
            //设置全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams surfaceViewLayoutParams = surfaceView.getLayoutParams();
            surfaceViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            surfaceViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            fullscreenBtn.setImageResource(R.drawable.alivc_fullscreen_bottom_close);
            tv_title_land.setVisibility(View.VISIBLE);
            if (videos!=null&&lastVideoSn<videos.size()){
                tv_title_land.setText(videos.get(lastVideoSn).getTitle());
            }
        }
        popupDismiss();
    }
    /*
     * popup消失
     */
    private void popupDismiss(){
        // Each popup field stays null until its popup is first opened, hence the checks;
        // dismissing a popup that is already closed is harmless.
        if (popupSpeed!=null){
            popupSpeed.dismiss();
        }
        if (popupQuality!=null){
            popupQuality.dismiss();
        }
        if (popupMore!=null){
            popupMore.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first press of a held key is handled. In landscape
        // the back key returns to portrait and is consumed; in portrait it finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            int orie= getResources().getConfiguration().orientation;
            if (orie== Configuration.ORIENTATION_PORTRAIT){
                finish();
            }else if (orie== Configuration.ORIENTATION_LANDSCAPE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullscreenBtn.setImageResource(R.drawable.alivc_fullscreen_bottom);
                orientationHandler.sendEmptyMessageDelayed(0,2000);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获得状态栏的高度（按25dp估算）
     */
    private double getStatusBarHeight(Context context) {
        // Estimates the status bar as 25 dp, rounded up: a density of 2.75 gives 68.75, returned
        // as 69.
        double statusHeight = Math.ceil(25 * context.getResources().getDisplayMetrics().density);
        return statusHeight;

    }
}
