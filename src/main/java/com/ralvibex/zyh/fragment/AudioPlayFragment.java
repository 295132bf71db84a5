/*
 * Drives one course's audio screen: it loads the course details, plays the audio with an
 * AliPlayer, shows progress on a seek bar, and limits users without membership to a five-minute
 * trial. init() wires things in a fixed order: player, click listeners, QR code, download state,
 * then the course request, whose success calls start() to prepare the player. Player callbacks
 * then feed the position into the seek bar, the trial check and a save of play history every three
 * seconds. Shared flags such as isPlaying, inSeek, isLast, isHaveLimit and isTimeLimit coordinate
 * the buttons, seeking, the trial limit, pausing during phone calls and the sleep countdown. Speed
 * and alarm choices come back from popups as EventBus events, and downloads go through OkDownload
 * keyed by course title, so a finished download switches later playback to the local file.
 */
package com.ralvibex.zyh.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.activity.MainActivity;
import com.ralvibex.zyh.activity.ToBeVipActivity;
import com.ralvibex.zyh.base.BaseFragment;
import com.ralvibex.zyh.bean.AudioModel;
import com.ralvibex.zyh.bean.CourseDetailBean;
import com.ralvibex.zyh.listener.AlarmMessageEvent;
import com.ralvibex.zyh.listener.LogDownloadListener;
import com.ralvibex.zyh.listener.SpeedEvent;
import com.ralvibex.zyh.pop.AlarmPopup;
import com.ralvibex.zyh.pop.CourseSharePopWindow;
import com.ralvibex.zyh.pop.SpeedPopup;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.CodeCreator;
import com.ralvibex.zyh.utils.Formatter;
import com.ralvibex.zyh.utils.MySpKey;
import com.ralvibex.zyh.utils.MySpUtils;
import com.ralvibex.zyh.utils.MyUtils;
import com.ralvibex.zyh.utils.SystemUtils;
import com.ralvibex.zyh.utils.ToastUtil;
import com.ralvibex.zyh.utils.WxShareUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as an all-task-end listener on the shared OkDownload instance in updateOkDownload and
 * removed in onDestroy, so onAllTaskEnd can fire for downloads started anywhere in the app.
 */
public class AudioPlayFragment extends BaseFragment implements View.OnClickListener,
        XExecutor.OnAllTaskEndListener{


    /**
     * Shows the course text; its height switches between a fixed 200 px and wrap-content through
     * the tv_look toggle in onClick.
     */
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.share_ll) LinearLayout share_ll;
    @BindView(R.id.speed_ll) LinearLayout speed_ll;
    @BindView(R.id.download_ll) LinearLayout download_ll;
    @BindView(R.id.id_back_rl) RelativeLayout back_ll;
    @BindView(R.id.id_alarm_ll) LinearLayout alarm_ll;
    @BindView(R.id.play) Button btnplay;
    @BindView(R.id.pause) Button btnpause;
    @BindView(R.id.fast_backward)
    RelativeLayout fast_backward;
    @BindView(R.id.fast_forword)
    RelativeLayout fast_forword;
    @BindView(R.id.seekbar) SeekBar seekBar;
    @BindView(R.id.currentPosition) TextView tv_currentTime;
    @BindView(R.id.totalDuration) TextView tv_totalTime;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.tv_bottom)
    TextView tv_bottom;
    @BindView(R.id.alarm_time)
    TextView tv_alarm;
    @BindView(R.id.tv_small_title) TextView tv_small_title;

    @BindView(R.id.id_title) TextView tv_title; //标题
    @BindView(R.id.id_content) TextView tv_content;//简介

    @BindView(R.id.tv_tips) TextView tv_tips;//非会员用户 和会员用户显示头标题不同
    @BindView(R.id.tv_num) TextView tv_num;//播放量

    @BindView(R.id.iv_pic) ImageView iv_pic;//详情图片
    @BindView(R.id.iv_download) ImageView iv_download;//下载图标
    @BindView(R.id.tv_look) TextView tv_look;
    @BindView(R.id.tv_beisu) TextView tv_beisu; //倍速
    @BindView(R.id.tv_progress) TextView tv_progress;//下载进度
    private String currentTotalTime;//格式化后的总时间 （播放量右侧）

    //第一页Fragment传来的值
    private String mCourseId, mCourseTitle;
    private static final String ARG_COURSE_ID = "courseId";
    private static final String ARG_COURSE_TITLE = "courseTitle";


    /**
     * Remote audio address from the course response; it stays null until onCoursePageSuccess runs,
     * and start() uses it whenever the download has not finished.
     */
    private String mUrl=null;
    /**
     * Playback and buffer positions in milliseconds, taken from player info events;
     * mCurrentPosition is the basis for skipping, saving history, the trial check and the alarm's
     * remaining time.
     */
    private int mCurrentPosition,mBufferedPosition;
    //播放器
    private AliPlayer mPlayer;

    // 记录当前的音频播放状态: 播放中或暂停
    private boolean isPlaying;

    //当前播放计时器的显示 = 定时
    private long currentAlarmTimer;

    //分享弹出框
    private CourseSharePopWindow sharepopWindow;

    //计时器弹出框
    AlarmPopup alarmPopup;
    //倍速弹出框
    SpeedPopup speedPopup;

    //非会员试听时间已到
    private boolean isTimeLimit;

    //是否是第一次打开页面
    private boolean isfirstopenPage = false;

    //是否显示过提示弹出框
    private boolean isShowAlert = false;

    //来电时暂停的播放，通话结束后继续
    private boolean isPausedByCall;

    // 记录播放位置
    private int currentPos = 888;

    //播放时间
    private int duration;

    // 拖动标识位
    private boolean inSeek = false;


    private Timer timer;
    private TimerTask task;


    //是否是会员
    private boolean isHaveLimit;

    private IntentFilter intentFilter;
    private RefreshReceiver refreshReceiver;


    //上次播放位置
    private int historyCurrentPosition;

    //播放结束
    private boolean isLast;

    /**
     * Stays 0 until the first seek completes or a prepare needs no seek, then stays 1; the
     * periodic Task saves history only when it is 1, so a position of zero read before the seek to
     * the saved position is not sent.
     */
    int seekComplete=0;

    //点击定位锁
    private long lastSeekTime = -1;


    //分享背景图
    private String share_bg;
    //分享二维码img
    private Bitmap codeBitmap;

    //下载


    private OkDownload okDownload;

    /**
     * Set either by restoring an existing task in updateOkDownload or by downloadAudio; onDestroy
     * unregisters its listener through the same tag.
     */
    private DownloadTask downloadTask;

    private int type; // 当前类型

    //音频下载 生成文件夹名
    String folderStr;

    /**
     * Index of the chosen alarm option, -1 until one is picked; it is passed back into AlarmPopup
     * so the popup reopens with that option selected, and 0 means no alarm.
     */
    private int currentCheckPos = -1;

    //离线mp3 Url
    private String localUrl;

    //书籍图片url
    private String book_url;

    //当前播放的倍速
    private float currentSpeed = 1;

    /**
     * Index of the chosen speed option, -1 until one is picked, passed back into SpeedPopup in the
     * same way.
     */
    private int currentSpeedPos = -1;

    private int dataSize;

    /**
     * The title stored here is used later as the OkDownload task key and, hashed with MD5, as the
     * local file name, so both arguments must be set before init() runs.
     */
    public static AudioPlayFragment newInstance(String courseId, String courseTitle) {
        AudioPlayFragment fragment = new AudioPlayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COURSE_ID, courseId);
        args.putString(ARG_COURSE_TITLE, courseTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_play, container, false);
    }

    /**
     * Order matters here: initPlayer must come before initData because the course response calls
     * start(), which needs mPlayer; updateOkDownload and localUrl must come before initData so
     * that isDone is known when start() picks between the local file and the remote URL.
     */
    @Override
    public void init() {

        // Registered first so speed and alarm events from the popups reach the @Subscribe methods;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        //接收第一页的值
        if (getArguments() != null) {
            mCourseId = getArguments().getString(ARG_COURSE_ID);
            mCourseTitle = getArguments().getString(ARG_COURSE_TITLE);
        }

        //第一次进入该页面
        isfirstopenPage = true;

        // Cached membership flag used as the starting state; RefreshReceiver later replaces it
        // with the server's answer.
        isHaveLimit = AppSetting.getInstance().getVipLimit();
        refreshView(isHaveLimit);

        //电话监听
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().
                getSystemService(Context.TELEPHONY_SERVICE);
        // Lets phoneStateListener pause playback on an incoming call; onDestroy removes it with
        // LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        intentFilter = new IntentFilter();
        // Each of these three local broadcasts triggers a new membership query through
        // RefreshReceiver.
        intentFilter.addAction("PAGE_REFRESH");
        intentFilter.addAction("SHARE_SUCCESS");
        intentFilter.addAction("WXPAY_SUCCESS");

        refreshReceiver = new RefreshReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, intentFilter);//这里是动态注册
        initPlayer();

        //设置监听
        setListeners();

        //二维码生成
        getQRCode();

        // Same folder handed to OkDownload in updateOkDownload, so files downloaded by
        // downloadAudio end up under it.
        folderStr =  getActivity().getExternalFilesDir("").getAbsolutePath()+"/zyh/";
        //okdownload 初始化
        updateOkDownload();

        if (!TextUtils.isEmpty(mCourseTitle)) {
            // Built the same way as the download file name in downloadAudio (folder plus MD5 of
            // the title), so this path points at the finished download; without a title localUrl
            // stays null.
            localUrl =  folderStr+MyUtils.makeMd5(mCourseTitle);
        }

        initData();

        //定时保存播放记录的timer
        startRefreshTimer();

    }



    //根据用户状态显示view
    private void refreshView(boolean isHaveLimit) {
        // Without membership, the trial tips and the bottom banner linking to ToBeVipActivity are
        // shown; with membership both are hidden.
        if (!isHaveLimit){
            tv_tips.setVisibility(View.VISIBLE);
            tv_bottom.setVisibility(View.VISIBLE);
        }else {
            tv_tips.setVisibility(View.GONE);
            tv_bottom.setVisibility(View.GONE);
        }
    }

    //开启轮询  每3秒保存一次播放记录
    private void startRefreshTimer() {
        // The first run comes after 3000 ms and then every 3000 ms; each run only posts work to
        // handler, see Task.
        task = new Task();
        timer = new Timer();
        timer.schedule(task, 3000, 3000);
    }

    //okdownload 初始化
    private void updateOkDownload() {
        // Resets the icon to the not-downloaded image before looking up this course's task state.
        Glide.with(mContext).load(R.mipmap.icon_download).into(iv_download);
        OkDownload.getInstance().setFolder(folderStr);
        OkDownload.getInstance().getThreadPool().setCorePoolSize(3);
        okDownload = OkDownload.getInstance();
        okDownload.addOnAllTaskEndListener(this);
        // Restores every persisted download record into OkDownload, so a task saved by an earlier
        // downloadAudio call can be found again by its title key.
        List<Progress> progressList = DownloadManager.getInstance().getAll();
        OkDownload.restore(progressList);
        if (TextUtils.isEmpty(mCourseTitle)) return;
        // Maps the stored status to the label; only FINISH sets isDone and the downloaded icon,
        // which makes start() play localUrl instead of mUrl.
        if (OkDownload.getInstance().getTask(mCourseTitle) != null){  //任务已下载
            Progress progress = DownloadManager.getInstance().get(mCourseTitle);
            downloadTask = OkDownload.restore(progress);
            switch (progress.status) {
                case Progress.NONE:
                    tv_progress.setText("下载");
                    break;
                case Progress.WAITING:
                    tv_progress.setText("等待");
                    break;
                case Progress.PAUSE:
                    tv_progress.setText("继续");
                    break;
                case Progress.ERROR:
                    tv_progress.setText("出错");
                    break;
                case Progress.FINISH:
                    isDone = true;
                    tv_progress.setText("完成");
                    Glide.with(mContext).load(R.mipmap.icon_downloaded).into(iv_download);
                    break;
                case Progress.LOADING:
                    // The fraction is scaled and truncated, for example 0.427 gives 42 in the
                    // label.
                    tv_progress.setText("下载中" + (int) (progress.fraction * 100) + "%");
                    break;
            }

        } else { //任务没有下载过
            tv_progress.setText("下载");
        }

    }

    //分享二维码生成
    private void getQRCode() {
        String uri = "http://share.example/index.php?s=/Home/Show/index/u_id/" + AppSetting.getUserId();
        Bitmap bitmap = null;
        try {
            // Encodes the share address plus the user id into a 400 by 400 QR bitmap, then
            // rescales it with SystemUtils.ratio; an encoding failure is only printed and leaves
            // bitmap null.
            bitmap = CodeCreator.createQRCode(uri, 400, 400, null); //将uri转成二维码
        } catch (WriterException e) {
            e.printStackTrace();
        }
        codeBitmap = SystemUtils.ratio(bitmap, 240F, 120F);//修改二维码显示像素
    }

    @Override
    public void onAllTaskEnd() {
        // Called when OkDownload reports that all tasks have ended, not only this course's task.
        ToastUtil.showShortToast("音频已下载结束");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tear-down mirrors init(): EventBus, the download listener, the phone listener and the
        // local receiver registered there are each removed here.
        EventBus.getDefault().unregister(this);
        okDownload.removeOnAllTaskEndListener(this);
        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }

        //停止并释放播放器
        mPlayer.stop();
        mPlayer.release();
        isPlaying = false;

        //销毁计时器
        if (countDownTimer !=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Cancels the three-second history timer so Task stops posting saves after destruction.
        stopRefreshTimer();

        //注销下载监听
        unRegister();
    }
    private void stopRefreshTimer() {
        // Nulls both fields after cancelling, because a cancelled Timer cannot be scheduled again
        // and startRefreshTimer must create new ones.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void unRegister() {
        if (downloadTask != null) {
            // The tag must equal the one given to AudioDownloadListener in downloadAudio, or the
            // listener stays registered.
            downloadTask.unRegister(createTag());
        }
    }

    /**
     * 初始化音频播放器
     */
    private void initPlayer() {
        // 创建音频播放器
        mPlayer = AliPlayerFactory.createAliPlayer(mContext.getApplicationContext());
        MainActivity activity = (MainActivity)getActivity();
        mPlayer.setOnErrorListener(new MyErrorListener(activity));
        mPlayer.setOnPreparedListener(new MyPrepareListener(activity));
        mPlayer.setOnCompletionListener(new MyCompletedListener(activity));
        mPlayer.setOnSeekCompleteListener(new MySeekCompleteListener(activity));
        mPlayer.setOnInfoListener(new MyVideoPlayerInfoListener(activity));

        // Network timeout of 5000 ms and 2 retries, written back through setConfig so they take
        // effect.
        PlayerConfig mPlayerConfig = mPlayer.getConfig();
        // 5s超时。重试次数为2次。
        mPlayerConfig.mNetworkTimeout = 5000;
        mPlayerConfig.mNetworkRetryCount = 2;
        // 设置config。
        mPlayer.setConfig(mPlayerConfig);
    }

    //播放监听
    private class MyVideoPlayerInfoListener implements IPlayer.OnInfoListener {
        /**
         * Holds the activity weakly; once it has been garbage-collected, info events are ignored.
         */
        private WeakReference<MainActivity> audioPlayActivityWeakReference;

        public MyVideoPlayerInfoListener(MainActivity activity) {
            audioPlayActivityWeakReference =
                    new WeakReference<MainActivity>(activity);
        }

        @Override
        public void onInfo(InfoBean infoBean) {
            if (audioPlayActivityWeakReference.get() != null) {
                sourceVideoPlayerInfo(infoBean);
            }
        }

        private void sourceVideoPlayerInfo(InfoBean infoBean) {
            // AutoPlayStart needs no action; buffered and current positions arrive as extra values
            // in milliseconds.
            if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                // 自动播放开始事件
            } else if (infoBean.getCode() == InfoCode.BufferedPosition){
                //缓冲进度
                mBufferedPosition = (int)infoBean.getExtraValue();
                seekBar.setSecondaryProgress(mBufferedPosition);

            } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
                // 当前播放位置
                mCurrentPosition = (int)infoBean.getExtraValue();
                showVideoProgressInfo();
            }
        }
    }

    /**
     * Runs on every CurrentPosition event and re-reads the duration each time, so the seek bar
     * maximum follows the player.
     */
    private void showVideoProgressInfo() {
        if (mPlayer != null) {
            duration = (int)mPlayer.getDuration();
            // While a seek is pending, the bar is not moved, which keeps it from jumping back to
            // the old position; only the spinner is shown until onSeekCompletedMethod clears
            // inSeek.
            if (!inSeek) {
                String showTxt = Formatter.formatTime(mCurrentPosition);
                tv_currentTime.setText(showTxt);
                tv_totalTime.setText(Formatter.formatTime(duration));
                seekBar.setMax(duration);
                seekBar.setProgress(mCurrentPosition);

                //非会员
                if (!isHaveLimit) {
                    // 5 * 60 * 1000 = 300000 ms; a non-member at or past it is paused and
                    // isTimeLimit is set, which then blocks play, pause, skip and speed until a
                    // drag back under the limit clears it.
                    if (mCurrentPosition >= 5 * 60 * 1000) {
                        pause();
                        isTimeLimit = true;
                    }
                }

                // Buttons follow isPlaying, and the spinner is hidden only while playing.
                if (isPlaying) {
                    btnplay.setVisibility(View.INVISIBLE);
                    btnpause.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }else {
                    btnplay.setVisibility(View.VISIBLE);
                    btnpause.setVisibility(View.INVISIBLE);
                }

            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    //播放完成
    private class MyCompletedListener implements IPlayer.OnCompletionListener {
        private WeakReference<MainActivity> audioPlayActivityWeakReference;

        public MyCompletedListener(MainActivity activity) {
            audioPlayActivityWeakReference =
                    new WeakReference<MainActivity>(activity);
        }

        @Override
        public void onCompletion() {
            // Ignored once the activity is gone; otherwise the end of the audio is handled by
            // onCompletedMethod.
            if (audioPlayActivityWeakReference.get() != null) {
                onCompletedMethod();
            }
        }
    }

    //重新选定位置 播放完成
    private class MySeekCompleteListener implements IPlayer.OnSeekCompleteListener {
        private WeakReference<MainActivity> audioPlayActivityWeakReference;

        public MySeekCompleteListener(MainActivity activity) {
            audioPlayActivityWeakReference =
                    new WeakReference<MainActivity>(activity);
        }

        @Override
        public void onSeekComplete() {
            // Forwards seek completion to onSeekCompletedMethod, the only place inSeek is cleared
            // after a user or history seek.
            if (audioPlayActivityWeakReference.get() != null) {
                onSeekCompletedMethod();
            }
        }
    }
    private void onSeekCompletedMethod() {
        // Turns on the periodic history save and clears inSeek so showVideoProgressInfo updates
        // the bar again.
        seekComplete = 1;
        //重新选定播放位置，拖动进度完成
        progressBar.setVisibility(View.GONE);
        inSeek = false;
    }

    /**
     * Marks the end of the audio so the next play press calls start() to prepare the source again
     * instead of resume(), and cancels any sleep countdown because nothing is left to play.
     */
    private void onCompletedMethod() {

        isfirstopenPage = false;

        pause();
        isLast = true;

        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

        alarm_is_pause = false;
        tv_alarm.setText("定时");
    }


    //播放准备就绪的回调
    private class MyPrepareListener implements IPlayer.OnPreparedListener {
        private WeakReference<MainActivity> audioPlayActivityWeakReference;

        public MyPrepareListener(MainActivity activity) {
            audioPlayActivityWeakReference =
                    new WeakReference<MainActivity>(activity);
        }

        @Override
        public void onPrepared() {
            // Ignored once the activity is gone; otherwise onPreparedMethod starts playback.
            if (audioPlayActivityWeakReference.get() != null) {
                onPreparedMethod();
            }
        }
    }

    /**
     * start() set auto-play, yet playback is started explicitly here as well; inSeek is cleared
     * and set again only if a seek is issued below.
     */
    private void onPreparedMethod() {
        mPlayer.start();

        isPlaying = true;

        inSeek = false;

        // isfirstopenPage stays true only until the first click, drag or completion, so these
        // seeks happen at most on the first prepare; a saved play_time of "125" gives
        // historyCurrentPosition 125000 and a seek to 125000 ms.
        if (isHaveLimit  && isfirstopenPage){ //是会员并且第一次进入播放器

             if (historyCurrentPosition > 0 && !isLast){  //有历史记录 并且没有播放结束

                 Toast.makeText(mContext, "已为您定位到上次播放位置", Toast.LENGTH_SHORT).show();
                 inSeek = true;
                 mPlayer.seekTo(historyCurrentPosition);
             }

        } else if (!isHaveLimit && isfirstopenPage){ //非会员 只能试听
            ToastUtil.showShortToast("非会员可试听五分钟");
            inSeek = true;
            mPlayer.seekTo(0);
        }
        //无需定位时，定时保存播放记录立即生效
        if (!inSeek) {
            seekComplete = 1;
        }

        progressBar.setVisibility(View.GONE);
        dismissLoading();

    }


    /**
     * 设置各种监听
     */
    private void setListeners() {

        // The text starts collapsed at 200 px; tv_look expands it for members.
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = 200;
        webView.setLayoutParams(params);
        WebSettings webSettings = webView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //背景色
        webView.setBackgroundColor(Color.parseColor("#f6f6f6"));
        // The colour set first is made transparent and then replaced by the drawable, so the
        // drawable is what shows.
        webView.getBackground().setAlpha(0);
        webView.setBackground(getResources().getDrawable(R.drawable.gray_shape_bg));

        //屏蔽WebView 长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, so the WebView's own selection menu never
            // appears.
            public boolean onLongClick(View v) {
                return true;
            }
        });
        tv_bottom.setOnClickListener(this);
        share_ll.setOnClickListener(this);
        speed_ll.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        alarm_ll.setOnClickListener(this);
        btnplay.setOnClickListener(this);
        btnpause.setOnClickListener(this);
        fast_backward.setOnClickListener(this);
        fast_forword.setOnClickListener(this);
        tv_look.setOnClickListener(this);
        download_ll.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            // 用户开始拖动进度条
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // 用户停止拖动进度条
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Members seek anywhere; non-members may seek only up to 300000 ms, for example a
                // drop at 200000 seeks and clears isTimeLimit, while a drop at 310000 pauses and
                // shows the trial toast.
                isfirstopenPage = false;
                if (mPlayer != null) {

                    if (isHaveLimit){ //会员状态
                        isLast = false;
                        seekTo(seekBar.getProgress());
                    }else {

                        if (seekBar.getProgress() <= 5 * 60 * 1000){
                            isLast = false;
                            seekTo(seekBar.getProgress());
                            isTimeLimit = false;
                        }else {
                            pause();
                            btnplay.setVisibility(View.VISIBLE);
                            btnpause.setVisibility(View.INVISIBLE);
                            ToastUtil.showShortToast("您只能试听五分钟");
                        }

                    }

                }

            }

        });

    }

    //判断用户为会员 还是非会员
    private void initLimitData() {
        // Sends the action, user id and device number as JSON encoded by MyUtils.getParamStr in
        // one "para" field, the same request shape as the other server calls here.
        Map<String,String> map = new HashMap<>();
        map.put("action", "GetUserType");
        map.put("user_id", AppSetting.getUserId());
        map.put("device_num", AppSetting.uniqueid);
        String json = new JSONObject(map).toString();
        String encodeResult = MyUtils.getParamStr(json);
        String url = "https://api.example/";
        OkGo.<String>post(url)
                .params("para", encodeResult)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String decodeResult = response.body();
                        try {
                            JSONObject resultJson = new JSONObject(MyUtils.getResultStr(decodeResult));
                            String result = resultJson.getString("result");
                            String message = resultJson.getString("message");
                            // "0" grants membership and stores the expiry, "6" hands over to
                            // SingleLogin, "1" removes membership; any other code leaves
                            // isHaveLimit unchanged but still refreshes the views.
                            if ("0".equals(result)){ //可用
                                String courseTime = resultJson.getString("course");
                                AppSetting.getInstance().setVip(true);
                                String changeTime = SystemUtils.changeTime(courseTime);
                                AppSetting.getInstance().setVipTime(changeTime);
                                isHaveLimit = true;
                            } else if ("6".equals(result)) { //单点登录
                                AppSetting.getInstance().SingleLogin(getActivity());
                            } else if ("1".equals(result)){
                                AppSetting.getInstance().setVip(false);
                                isHaveLimit = false;
                            }
                            refreshView(isHaveLimit);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //播放页面数据
    private void initData()  {
        // The loading indicator shown here is dismissed by onCoursePageSuccess or onError, and by
        // onPreparedMethod once playback starts.
        showLoading();
        Map<String,String> map = new HashMap<>();
        map.put("action", "Course");
        map.put("user_id", AppSetting.getUserId());
        map.put("course_id", mCourseId);
        map.put("device_num", AppSetting.uniqueid);
        String json = new JSONObject(map).toString();
        String encodeResult = MyUtils.getParamStr(json);
        String url = "https://api.example/";
        OkGo.<String>post(url)
                .params("para", encodeResult)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        onCoursePageSuccess(response);

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dismissLoading();
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        onCoursePageSuccess(response);
                    }
                });
    }

    private void onCoursePageSuccess(Response<String> response) {
        String decodeResult = response.body();
        // Decodes the body with MyUtils.getResultStr and maps it onto CourseDetailBean; only
        // result "0" fills the page and starts playback, "6" triggers single login, and any other
        // code only dismisses loading.
        CourseDetailBean coursePageBean = JSON.parseObject(MyUtils.getResultStr(decodeResult), CourseDetailBean.class);
        String result = coursePageBean.getResult();
        if ("0".equals(result)){
            CourseDetailBean.CourseBean course = coursePageBean.getCourse();
            share_bg = course.getShare_bg();//分享背景图
            tv_num.setText("播放量: " + course.getPlay_num());
            // The anchor's onselectstart handler returns false, which cancels text selection that
            // starts inside it; together with the consumed long press this keeps the text from
            // being selected.
            String beforeText = "<a onselectstart = \"return false\">";
            String backString = "</a>";
            String html = beforeText + course.getText_app() + backString;
            //样式加载
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            tv_content.setText(course.getIntroduction());
            String courseTitle = course.getTitle();
            tv_title.setText(courseTitle);
            book_url = MyUtils.getStr(course.getBook_img());
            Glide.with(mContext).load(book_url).into(iv_pic);

            String lastPlayTime = coursePageBean.getPlay_time(); //历史记录
            if (!TextUtils.isEmpty(lastPlayTime)){
                // play_time is in seconds and is turned into milliseconds, for example "125" gives
                // 125000; a non-numeric value makes parseInt throw.
                historyCurrentPosition = (int) ((Integer.parseInt(lastPlayTime))* 1000L);
            }else {
                historyCurrentPosition = 0;
            }

            mUrl = MyUtils.getStr(course.getAudio_url());
            String makeMd5 = MyUtils.makeMd5(courseTitle);
            currentTotalTime = course.getTime();
            tv_small_title.setText(course.getTitle());
            tv_totalTime.setText(currentTotalTime);

            //开始播放
            start();

        } else if ("6".equals(result)) { //单点登录
            AppSetting.getInstance().SingleLogin(getActivity());
        }
        dismissLoading();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back_rl:
                try {
                    isfirstopenPage = false;
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.download_ll:
                isfirstopenPage = false;
                if (isLogin()){
                    if (!isHaveLimit){
                        ToastUtil.showShortToast("成为会员，可下载音频");
                        return;
                    }
                    downloadAudio();
                }else{
                    showLoginTipDialog();
                }
                break;
            case R.id.id_alarm_ll:
                isfirstopenPage = false;
                if (isLogin()){
                    //会员
                    if (isHaveLimit){
                        showAlarmPopWindow();
                    }else{
                        ToastUtil.showLongToast("成为会员，享受更多功能");
                    }

                }else {
                    showLoginTipDialog();
                }
                break;
            case R.id.speed_ll:
                isfirstopenPage = false;
                if (isLogin()){
                    //会员
                    if (!isHaveLimit && isTimeLimit){
                        showLimitTip();
                    }else {
                        showSpeedPop();
                    }

                }else{
                    showLoginTipDialog();
                }


                break;
            case R.id.fast_backward:
                isfirstopenPage = false;
                if (isLogin()){
                    //非会员不可用
                    if (!isHaveLimit && isTimeLimit){
                        showLimitTip();
                    }else {
                        Backward();
                    }

                }else {
                    showLoginTipDialog();
                }


                break;
            case R.id.fast_forword:
                isfirstopenPage = false;
                if (isLogin()){
                    //非会员不可用
                    if (!isHaveLimit && isTimeLimit){
                        showLimitTip();
                    }else {
                        Forward();
                    }

                }else {
                    showLoginTipDialog();
                }
                break;
            case R.id.play:
                isfirstopenPage = false;
                onPlayButton();
                break;

            case R.id.pause:
                isfirstopenPage = false;
                if (isLogin()){
                    //非会员不可用
                    if (!isHaveLimit && isTimeLimit){
                        showLimitTip();
                    }else {
                        pause();
                        // Pausing cancels a running countdown and sets alarm_is_pause, so the next
                        // play press restarts it from currentAlarmTimer, the remaining time at the
                        // last tick; if no countdown was running the flag is left unchanged.
                        if (countDownTimer != null){
                            countDownTimer.cancel();
                            countDownTimer = null;
                            alarm_is_pause = true;
                        }
                    }

                }else {
                    showLoginTipDialog();
                }
                break;
            case R.id.share_ll:
                if (AppSetting.getInstance().isLogin()){
                    isfirstopenPage = false;
                    showSharePop();
                } else {
                    showLoginTipDialog();
                }

                break;
            case R.id.tv_bottom:
                //非会员弹窗  点击进入开通会员页面
                startActivity(ToBeVipActivity.class);
                break;
            case R.id.tv_look:
                // The button's own label holds the state: the expand text leads to wrap-content
                // height for members, the collapse text returns to 200 px, and any other label
                // does nothing.
                CharSequence string = tv_look.getText().toString();
                if ("查看全部".equals(string)){
                    if (isHaveLimit){ //会员可 非会员不可
                        ViewGroup.LayoutParams params = webView.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        webView.setLayoutParams(params);
                        tv_look.setText("收起");
                    }else {
                        ToastUtil.showLongToast("成为会员，可查看全部文稿");
                    }

                }else if ("收起".equals(string)){
                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = 200;
                    webView.setLayoutParams(params);
                    tv_look.setText("查看全部");
                }
                break;
        }
    }




    /**
     * okdownload
     */
    private void downloadAudio() {
        // The model attached through extra1 carries the title, cover URL and course id of the
        // download.
        AudioModel audioModel = new AudioModel();
        audioModel.setTitle(mCourseTitle);
        audioModel.setIconUrl(book_url);
        audioModel.setCourseId(mCourseId);
        GetRequest<File> request = OkGo.get(mUrl);
        // 下载任务key可以传任何字符串
        downloadTask = OkDownload.request(mCourseTitle, request)
                .fileName(MyUtils.makeMd5(mCourseTitle)) // 自定义文件名
                .extra1(audioModel) //附带的额外数据
                .save()
                .register(new LogDownloadListener())
                .register(new AudioDownloadListener(createTag()));
        downloadTask.start();
    }

    private String createTag() {
        // Listener tag shared by downloadAudio and unRegister; both must build it the same way for
        // the listener to be removed.
        return mCourseTitle + "listenertag";
    }

    private String createTag(DownloadTask task) {
        return type + "_" + task.progress.tag;
    }


    /*----------------------------------自定义下载监听----------------------------------*/

    private class AudioDownloadListener extends DownloadListener {

        public AudioDownloadListener(Object tag) {
            super(tag);
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {
            // Every progress callback updates the label through refresh.
            refresh(progress);
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();
        }

        /**
         * Sets isDone so the next start() plays the local file; audio already playing keeps its
         * current source.
         */
        @Override
        public void onFinish(File file, Progress progress) {
            ToastUtil.showShortToast("下载完成");
            isDone = true;
            tv_progress.setText("完成");
            Glide.with(mContext).load(R.mipmap.icon_downloaded).into(iv_download);
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    /**
     * 刷新下载进度显示
     */
    private void refresh(Progress progress) {

        // Same status mapping as updateOkDownload, except that LOADING shows only the percentage,
        // for example fraction 0.456 gives "45%" because the cast truncates.
        switch (progress.status) {
            case Progress.PAUSE:
                tv_progress.setText("继续");
                break;
            case Progress.NONE:
                tv_progress.setText("下载");
                break;
            case Progress.ERROR:
                tv_progress.setText("出错");
                break;
            case Progress.LOADING:
                int  pro = (int) (progress.fraction * 100);
                tv_progress.setText(pro + "%");
                break;
            case Progress.WAITING:
                tv_progress.setText("等待");
                break;
            case Progress.FINISH:
                tv_progress.setText("完成");
                break;

        }
    }

    //快退
    private void Backward() {
        // Skips back 15000 ms and clamps at 0, for example 10000 goes to 0 and 40000 goes to
        // 25000.
        int i = 15000;
        if (mCurrentPosition <= i) {
            mPlayer.seekTo(0);
        } else {
            mPlayer.seekTo(mCurrentPosition - i);
        }
    }


    //快进
    private void Forward() {
        // Skips forward 15000 ms and clamps at the duration, for example with duration 200000 a
        // position of 190000 goes to 200000 and 100000 goes to 115000.
        long duration = mPlayer.getDuration();
        int i = 15000;
        if ((duration - mCurrentPosition) <= i) {
            mPlayer.seekTo(duration);
        } else {
            mPlayer.seekTo(mCurrentPosition + i);
        }
    }

    //刷新会员状态 广播接收
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the three registered actions leads to the same membership query, which
            // updates isHaveLimit and the views when the answer arrives.
            initLimitData();
        }
    }

    //分享监听回调
    private View.OnClickListener popClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_wx_share_rl:
                    showShare("Wechat");
                    if (sharepopWindow != null)
                        sharepopWindow.dismiss();
                    break;
                case R.id.id_qun_share_rl:
                    showShare("WechatMoments");
                    if (sharepopWindow != null)
                        sharepopWindow.dismiss();
                    break;
                default:
                        break;
            }
        }
    };

    /**
     * 分享
     * @param platformStr Wechat 微信好友 WechatMoments 微信朋友圈
     */
    private void showShare(String platformStr) {
        // Shares an image rendered from the popup's current view, so it needs sharepopWindow to
        // have been created by showSharePop.
        WxShareUtils.shareImg(sharepopWindow.getViewBitmap(), platformStr);
    }
    //分享框
    private void showSharePop() {
        // A new popup is built on each open, with the QR bitmap from getQRCode and the share
        // background from the course response.
        sharepopWindow = new CourseSharePopWindow(getActivity(), popClickListener,codeBitmap,share_bg);
        sharepopWindow.showAtLocation(getActivity().findViewById(R.id.view_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * 倒计时
     */
    CountDownTimer countDownTimer;
    private void startTimer(long alarm) {

        // Ticks once per SECOND; each tick stores the remaining time in currentAlarmTimer so a
        // pause can restart the countdown from there, and the finish pauses playback and resets
        // the label.
        countDownTimer = new CountDownTimer(alarm, SECOND) {
            @Override
            public void onTick(long l) {
                currentAlarmTimer = l;
                calculate(l);
            }

            @Override
            public void onFinish() {
                ToastUtil.showShortToast("倒计时结束");
                pause();
                cancel();
                alarm_is_pause = false;
                tv_alarm.setText("定时");
            }
        }.start();

    }

    //倒计时时间格式化
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long MIN = 60 * 1000L;
    private static final long SECOND = 1000L;

    private void calculate(long millis) {
        // Only minutes and seconds reach the label; for example 3725000 ms gives hour 1, min 2 and
        // second 5, shown as "02分05秒".
        long day = millis / DAY;
        long hour = (millis - day * DAY) / HOUR;
        long min = (millis - day * DAY - hour * HOUR) / MIN;
        long second = (millis - day * DAY - hour * HOUR - min * MIN) / SECOND;

        String secondStr = second < 10 ? ("0" + second) : second + "";
        String minStr = min < 10 ? ("0" + min) : min + "";
        String format = minStr  + "分" + secondStr + "秒";
        tv_alarm.setText(format);

    }

    private void showAlarmPopWindow() {

        // Remaining playback time handed to the popup, for example duration 600000 and position
        // 120000 give 480000 ms.
        int timeRemaining = this.duration - mCurrentPosition;
        alarmPopup = new AlarmPopup(getActivity(),currentCheckPos,timeRemaining);
        alarmPopup.showAtLocation(getActivity().findViewById(R.id.view_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    private void showSpeedPop() {

        // currentSpeedPos lets the popup reopen with the last chosen speed.
        speedPopup = new SpeedPopup(getActivity(),currentSpeedPos);
        speedPopup.showAtLocation(getActivity().findViewById(R.id.view_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    // Speed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedEvent(SpeedEvent speedEvent) {
        //当前选择的position
        currentSpeedPos = speedEvent.getPosition();

        // The label shows the float as text, for example 1.5; start() and seekTo apply
        // currentSpeed again, so the choice survives a new prepare.
        currentSpeed = speedEvent.getSpeed();
        tv_beisu.setText(""+currentSpeed);
        if (mPlayer != null){
            mPlayer.setSpeed(currentSpeed);
        }
    }



    /**
     * True when a countdown has been chosen or paused but is not running; onPlayButton then starts
     * it from currentAlarmTimer, and it is cleared whenever the alarm is reset.
     */
    boolean alarm_is_pause;
    //计时器
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlarmMessageEvent(AlarmMessageEvent alarmMessageEvent) {
      // Position 0 switches the alarm off; any other position replaces the running countdown with
      // a new one.
      currentCheckPos = alarmMessageEvent.getPosition();
      if (currentCheckPos == 0){
          //不开启定时
          if (countDownTimer != null){
              countDownTimer.cancel();
              countDownTimer = null;
          }
          alarm_is_pause = false;
          tv_alarm.setText("定时");

      }else {
          if (countDownTimer != null){
              countDownTimer.cancel();
              countDownTimer = null;
          }
          String alarmTime = alarmMessageEvent.getTime();
          // The time must have the form minutes:seconds, for example "10:30" gives 10 * 60000 + 30
          // * 1000 = 630000 ms; without a colon substring throws.
          String timeString = alarmTime.substring(0, alarmTime.indexOf(":"));
          String secondString = alarmTime.substring(alarmTime.indexOf(":") + 1, alarmTime.length());
          long minMillis = Long.parseLong(timeString) * MIN;
          long secondMillis = Long.parseLong(secondString) * SECOND;
          Long timerMillis = (minMillis + secondMillis);
          currentAlarmTimer = timerMillis;
          // A playing player starts the countdown at once; a paused one only shows the time and
          // waits for play; with no player nothing is scheduled, although currentAlarmTimer is
          // still set.
          if (mPlayer != null){
            if (isPlaying) {
                startTimer(timerMillis);
            }else {
                calculate(timerMillis);
                alarm_is_pause = true;
            }
          }

      }
    }


    //暂停播放
    private void pause() {
        // Keeps isPlaying and the buttons in step with the player; onCompletedMethod, the
        // countdown, the trial limit and the call handler all go through here.
        if (mPlayer != null) {
            mPlayer.pause();
            this.isPlaying = false;
            btnplay.setVisibility(View.VISIBLE);
            btnpause.setVisibility(View.GONE);
        }

    }


    /**
     * 播放按钮
     */
    private void onPlayButton() {

        // Blocked for non-members past the trial; otherwise a paused countdown is resumed first.
        if (isLogin()) {
            if (!isHaveLimit && isTimeLimit){
                showLimitTip();
                return;
            } else {

                if (alarm_is_pause){
                    alarm_is_pause = false;
                    startTimer(currentAlarmTimer);
                }
                // When paused, a finished track is loaded again through start() and anything else
                // continues with resume(); when already playing, start() prepares the source
                // again.
                if(!isPlaying()){
                    if (isLast){
                        start();
                    }else {
                        resume();
                    }

                }else{
                    start();
                }
            }

        }else {
            showLoginTipDialog();
        }

    }
    //非会员播放时长限制
    private void showLimitTip() {
        // Cancels any countdown and resets the alarm and speed labels; the player's speed itself
        // is left as it is.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        alarm_is_pause = false;
        tv_alarm.setText("定时");
        tv_beisu.setText("倍速");
        ToastUtil.showLongToast("成为会员，享受更多功能");
    }


    //继续播放
    private void resume() {
        // Continues from the current position without preparing the source again, unlike start().
        if (mPlayer != null) {
            mPlayer.start();
            this.isPlaying = true;
            btnplay.setVisibility(View.INVISIBLE);
            btnpause.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 音频播放进度条定位
     */
    private void seekTo(int seek) {
        if (mPlayer == null) {
            return;
        }
        // The first seek always runs; later ones run only if more than 1000 ms have passed since
        // the last accepted seek, and those within the window are dropped.
        if (lastSeekTime < 0) {
            lastSeekTime = System.currentTimeMillis();
            inSeek = true;
            mPlayer.seekTo(seek);

        } else {
            // 1S后进行点击响应
            long now = System.currentTimeMillis();
            if (now - lastSeekTime > 1000) {
                inSeek = true;
                mPlayer.seekTo(seek);

                lastSeekTime = now;
            }
        }


        // A seek while paused also starts playback and applies currentSpeed again, so dragging the
        // bar always leaves the audio playing.
        if (!isPlaying) {
            mPlayer.start();
            btnplay.setVisibility(View.INVISIBLE);
            btnpause.setVisibility(View.VISIBLE);
            mPlayer.setSpeed(currentSpeed);

            isPlaying = true;
        }
    }


    //获取播放状态
    public boolean isPlaying() {
        // Both conditions are needed, since isPlaying alone says nothing once mPlayer is null.
        return (mPlayer != null && isPlaying);
    }

    //判断用户是否登录
    public boolean isLogin() {

        if (AppSetting.getInstance().isLogin()){
            return true;
        }else {
            return false;
        }

    }

    //重新播放
    private void replay() {
        stop();
        start();
    }

    private boolean isDone = false;
    private void start() {
        if (isLogin() ){
            // With no network and no finished download, only the network alert is shown and
            // nothing is prepared.
            if (!MyUtils.isConnected(getActivity()) && !isDone){//没网络 并且音频未下载
                showNetAlert();
            }else {
                if(mPlayer!=null){
                    if (isDone){
                        UrlSource urlSource = new UrlSource();
                        urlSource.setUri(localUrl);
                        mPlayer.setDataSource(urlSource);
                    } else {
                        UrlSource urlSource = new UrlSource();
                        urlSource.setUri(mUrl);
                        mPlayer.setDataSource(urlSource);
                    }
                    // Auto-play together with prepare() lets MyPrepareListener start playback once
                    // the source is ready.
                    mPlayer.setAutoPlay(true);
                    mPlayer.prepare();
                    btnplay.setVisibility(View.INVISIBLE);
                    btnpause.setVisibility(View.VISIBLE);
                    mPlayer.setSpeed(currentSpeed);
                    // Set before preparation finishes, so the pause button and isPlaying are shown
                    // while the player is still loading.
                    this.isPlaying = true;
                    // Remembers this course in preferences as the last one played.
                    MySpUtils.getInstance().set(MySpKey.ISSHOW_RECORD,true);
                    MySpUtils.getInstance().set(MySpKey.RECORD_COURSEID,mCourseId);
                    MySpUtils.getInstance().set(MySpKey.RECORD_COURSETITLE,mCourseTitle);

                }else{
                    Toast.makeText(getActivity(),"请重试",Toast.LENGTH_SHORT).show();
                }

            }


        }else {
            progressBar.setVisibility(View.GONE);
            btnplay.setVisibility(View.VISIBLE);
            btnpause.setVisibility(View.INVISIBLE);
            showLoginTipDialog();
        }


    }

    private void stop(){
        // Only stops playback; the next start() has to set the source and prepare again.
        if(mPlayer!=null){
            mPlayer.stop();
            this.isPlaying = false;
        }

    }

    /**
     * 保存历史记录数据
     */
    private void saveHistoryRecordsData(int position) {
        Map<String,String> map = new HashMap<>();
        map.put("action", "PlayHistory");
        map.put("course_id", mCourseId);
        map.put("user_id", AppSetting.getUserId());
        // Sent in whole seconds by integer division, for example 125999 ms becomes "125";
        // onCoursePageSuccess multiplies it back by 1000.
        map.put("play_time", "" + position / 1000);
        map.put("device_num", AppSetting.uniqueid);
        String json = new JSONObject(map).toString();
        String encodeResult = MyUtils.getParamStr(json);
        String url = "https://api.example/";
        OkGo.<String>post(url)
                .params("para", encodeResult)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String decodeResult = response.body();
                        try {
                            JSONObject resultJson = new JSONObject(MyUtils.getResultStr(decodeResult));
                            String result = resultJson.getString("result");
                            String message = resultJson.getString("message");
                            if ("0".equals(result)){
                                //保存成功
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



    @Override
    public void onResume() {
        super.onResume();

    }



    @Override
    public void onStop() {
        super.onStop();

        // Saves the position when leaving the screen, but only if a network is available.
        boolean connected = MyUtils.isConnected(getActivity());
        if (connected) {
            saveHistoryRecordsData(mCurrentPosition);
        }


    }

    /**
     * 电话监听
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Resumes after the call only if this listener paused it; non-members resume
                    // only while their trial is not used up.
                    if (isLogin() && isPausedByCall){
                        isPausedByCall = false;
                        //会员
                        if (isHaveLimit){
                            resume();
                        }else {
                            //非会员超过5分钟不能自动播放
                            if (!isTimeLimit){
                                resume();
                            }
                        }

                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // The call pauses playback, marks it for resuming and saves the position;
                    // other states such as off-hook fall to the default branch and keep the pause.
                    if (isPlaying()){
                        pause();
                        isPausedByCall = true;
                        saveHistoryRecordsData(mCurrentPosition);
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, phoneNumber);
        }
    };
    private boolean mHandledPress;

    public boolean onBackPressed() {
        // The first call consumes the back press and sets the flag; every later call returns false
        // and lets the press through.
        if (!mHandledPress) {
            //此处不能设置为false，否则按两次才能生效。
            mHandledPress = true;
            return true;
        }
        return false;
    }


    private class MyErrorListener implements IPlayer.OnErrorListener {
        private WeakReference<MainActivity> audioPlayActivityWeakReference;

        public MyErrorListener(MainActivity activity) {
            audioPlayActivityWeakReference =
                    new WeakReference<MainActivity>(activity);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            if (audioPlayActivityWeakReference.get() != null) {
                // Ignored once the activity is gone; otherwise the player's error message goes to
                // onErrorMethod.
                onErrorMethod(errorInfo.getMsg());
            }
        }
    }


    private void onErrorMethod(String errorInfo) {

        // Stops the player, shows the play button, dismisses loading and shows the player's
        // message as a long toast.
        mPlayer.stop();
        btnplay.setVisibility(View.VISIBLE);
        btnpause.setVisibility(View.GONE);
        dismissLoading();
        ToastUtil.showLongToast(errorInfo);
    }
    public class Task extends TimerTask {
        @Override
        public void run() {

            // TimerTask runs on the Timer's own thread, so the save is posted to handler, and the
            // player and seekComplete are read on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 定时保存播放记录
                    if(mPlayer!=null){
                        // Skips saving until the first seek or a no-seek prepare has finished; see
                        // seekComplete.
                        if (seekComplete==1){
                            saveHistoryRecordsData(mCurrentPosition);
                        }

                    }
                }
            });
        }
    }
    /**
     * A Handler built with no arguments is bound to the Looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();
}
