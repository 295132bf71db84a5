/*
 * Hosts the app's two-tab home screen and lays an audio player fragment over the whole content
 * area. On start it builds the tabs, wires click listeners, sets a push alias for a logged-in user
 * and asks the server for the current version. That answer leads either to an update dialog or to
 * the first-login and notification-permission prompts. Each resume refreshes the VIP flag and the
 * "recent course" card, read from preferences or fetched from the server. The back key coordinates
 * the player overlay, the mini "now playing" bar, child fragments registered through
 * setSelectedFragment, and a double-press exit.
 */
package com.ralvibex.zyh.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.bean.HomeListBean;
import com.ralvibex.zyh.bean.Tab;
import com.ralvibex.zyh.bean.UpdateVersionBean;
import com.ralvibex.zyh.fragment.AccountCenterFragment;
import com.ralvibex.zyh.fragment.AudioPlayFragment;
import com.ralvibex.zyh.fragment.DownloadManagerFragment;
import com.ralvibex.zyh.fragment.HistoryRecordFragment;
import com.ralvibex.zyh.fragment.HomeFragment;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.MySpKey;
import com.ralvibex.zyh.utils.MySpUtils;
import com.ralvibex.zyh.utils.MyUtils;
import com.ralvibex.zyh.utils.SystemUtils;
import com.ralvibex.zyh.utils.ToastUtil;
import com.ralvibex.zyh.widget.BaseDialog;
import com.ralvibex.zyh.widget.FirstLoginAlert;
import com.ralvibex.zyh.widget.NotificationAlertView;
import com.ralvibex.zyh.widget.TabFragmentHost;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both fragments' back-handler interfaces so those fragments can register themselves
 * here; onBackPressed then asks the registered one whether it handled the key before popping the
 * back stack.
 */
public class MainActivity extends BaseActivity implements HistoryRecordFragment.BackHandlerInterface, DownloadManagerFragment.BackHandlerInterface {

    private TabFragmentHost mTabHost;
    /**
     * Static handle set in init and cleared in onDestroy, so other code can reach
     * showAudioFragment and the other player methods; it is null before init and after destroy.
     */
    public static MainActivity mainActivity;
    private List<Tab> mTabs = new ArrayList<Tab>(2);
    private LayoutInflater mInflater;
    /**
     * Player fragment in use; replaced by a new instance when a different course is opened (type
     * "1"), only shown again when the same audio is resumed (type "0").
     */
    AudioPlayFragment mPlayFragment;
    DownloadManagerFragment downloadManagerFragment;
    /**
     * Mini bar shown while audio keeps playing after the player is hidden; while it is visible,
     * initRecordView keeps the recent-course card hidden.
     */
    CardView playing_ll;
    TextView tv_title;
    /**
     * Title of the last opened audio, reused when the mini bar is tapped.
     */
    String title;

    /**
     * Stops showAudioFragment and addAudioFragment from committing a second transaction while the
     * player is up; cleared only by hidePlayingFragment and removePlayingFragment.
     */
    private boolean isPlayFragmentShow = false;

    /**
     * Lets the background-download toast fire once per activity instance instead of on every
     * progress callback.
     */
    private boolean isShowToast = true;

    @BindView(R.id.record_cv)
    CardView record_cv;

    @BindView(R.id.record_ll)
    LinearLayout record_ll;

    @BindView(R.id.record_close)
    ImageView close_iv;

    @BindView(R.id.record_title)
    TextView record_tv;

    /**
     * Set in onBackPressed from the player's playing state at the moment the user leaves it.
     */
    public boolean isAudioPlaying;

    private NotificationAlertView dialog;
    HistoryRecordFragment historyRecordFragment;
    FirstLoginAlert firstAlertView;

    //记录点击时间
    private long mExitBackTime = 0;
    //记录点击前后两次按下的间隔，<2s视为快速点击双击
    private long mBetweenTime = 2000;
    /**
     * Time the user declined the notification prompt, persisted under LAST_TIME to throttle the
     * next prompt.
     */
    private long currenttime;
    /**
     * Recent-course card state, filled either from preferences in initRecentRecordsData or from
     * the server in getHistoryData.
     */
    private boolean isShowRecord;
    private String record_title;
    private String record_courseid;

    /**
     * Filled from the version response before createUIData reads it together with desc.
     */
    private String downloadUrl;

    private String desc;
    private DownloadBuilder builder;

    @Override
    public int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayFragment != null) {
            mPlayFragment.onDestroy();
        }
        mainActivity = null;
    }

    @Override
    protected void init() {
        // Assigned first so code reached from the setup below can already find this instance
        // through the static field.
        mainActivity = this;
        initViews();
        initTabs();

        // Must run after initViews, because it attaches a listener to playing_ll, which initViews
        // looks up.
        initListeners();


        if (isLogin()) {
            String userId = AppSetting.getUserId();
            // The user id is parsed as an int for the alias sequence number; a non-numeric id
            // throws NumberFormatException here and aborts the rest of init, including the update
            // check.
            JPushInterface.setAlias(this,Integer.parseInt(userId),userId);
        }

        checkUpdate();
    }

    /**
     * Asks the server for the user type: result "0" marks the user VIP and stores the "course"
     * field, converted by SystemUtils.changeTime, as the expiry; "1" clears VIP; any other result
     * leaves the stored state unchanged. Parse errors are only logged.
     */
    private void initLimitData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "GetUserType");
        params.put("user_id", AppSetting.getUserId());
        params.put("device_num", AppSetting.uniqueid);
        // Parameters are serialized to JSON and sent through MyUtils.getParamStr as a single
        // "para" form field, and replies pass through MyUtils.getResultStr before parsing; all
        // three requests here follow this pattern.
        JSONObject jsonObject = new JSONObject(params);
        String string = jsonObject.toString();
        PostRequest<String> request = OkGo.<String>post("https://api.app-server.example/")
                .params("para", MyUtils.getParamStr(string));

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(MyUtils.getResultStr(body));
                    String result = jsonObject.getString("result");
                    String message = jsonObject.getString("message");
                    if ("0".equals(result)) {
                        String course = jsonObject.getString("course");

                        AppSetting.getInstance().setVip(true);
                        //格式化日期
                        String s = SystemUtils.changeTime(course);
                        AppSetting.getInstance().setVipTime(s);

                    } else if ("1".equals(result)) {
                        AppSetting.getInstance().setVip(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Network fallback used when no course id is stored: requests the "Main" data and, on result
     * "0", stores its title and course id. isShowRecord is set true regardless of any stored
     * preference, and the card is refreshed only when a non-empty title came back.
     */
    private void getHistoryData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "Main");
        params.put("user_id", AppSetting.getUserId());
        JSONObject jsonObject = new JSONObject(params);
        String string = jsonObject.toString();
        PostRequest<String> request = OkGo.<String>post("https://api.app-server.example/")
                .params("para", MyUtils.getParamStr(string));

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    HomeListBean bean = com.alibaba.fastjson.JSONObject.parseObject(MyUtils.getResultStr(body), HomeListBean.class);
                    String result = bean.getResult();
                    if ("0".equals(result)) {
                        record_title = bean.getTitle();
                        record_courseid = bean.getCourse_id();
                        isShowRecord = true;
                        if (!TextUtils.isEmpty(record_title)) {
                            initRecordView();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so VIP state and the recent-course card are
        // refreshed after the user visits other activities.
        super.onResume();
        initLimitData();
        initRecentRecordsData();
    }

    /**
     * Only for logged-in users: stored preferences drive the card when they hold a course id, and
     * an empty id falls back to getHistoryData. Exceptions from the reads are logged and leave the
     * card as it was.
     */
    private void initRecentRecordsData() {
        try {
            if (isLogin()) {

                isShowRecord = MySpUtils.getInstance().getBoolean(MySpKey.ISSHOW_RECORD);
                record_courseid = MySpUtils.getInstance().get(MySpKey.RECORD_COURSEID);
                record_title = MySpUtils.getInstance().get(MySpKey.RECORD_COURSETITLE);

                if (TextUtils.isEmpty(record_courseid)) {
                    getHistoryData();
                } else {
                    initRecordView();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecordView() {
        record_tv.setText(record_title);
        // The card appears only when allowed and the mini bar is not visible, so the two never
        // show together; e.g. isShowRecord true with playing_ll VISIBLE gives GONE.
        if (isShowRecord && playing_ll.getVisibility() != View.VISIBLE) {
            record_cv.setVisibility(View.VISIBLE);
        } else {
            record_cv.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        ImageView iv_play = findViewById(R.id.iv_play);
        // Animated playing indicator in the mini bar, loaded as a GIF.
        Glide.with(this).asGif().load(R.mipmap.playing).into(iv_play);
        playing_ll = findViewById(R.id.playing_ll);
        tv_title = findViewById(R.id.tv_title);
    }

    /**
     * Tabs are added in list order, so index 0 in setCurrentTab is the home tab; each tab spec is
     * keyed by its title string.
     */
    private void initTabs() {
        Tab item1 = new Tab(HomeFragment.class, R.string.tab_home,
                R.drawable.selector_icon_tab_home);
        Tab item2 = new Tab(AccountCenterFragment.class, R.string.tab_account,
                R.drawable.selector_icon_account);
        mTabs.add(item1);
        mTabs.add(item2);

        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        mInflater = LayoutInflater.from(this);
        for (Tab tab : mTabs) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getString(tab.getTitle()));
            tabSpec.setIndicator(buildIndicator(tab));
            mTabHost.addTab(tabSpec, tab.getFragment(), null);
        }
        // 去掉分割线
        mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        mTabHost.setCurrentTab(0);

    }

    /**
     * 判断是否需要更新的方法
     */
    private void checkUpdate() {
        // Read before the request and kept final so the callbacks below see the value as it was
        // when the check began; a stored value equal to the key itself marks a first login, and
        // showFirstLoginAlert blanks it.
        final String key = MySpUtils.getInstance().get(MySpKey.FIRST_LOGIN);

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "version");
        JSONObject jsonObject = new JSONObject(params);
        String json = jsonObject.toString();
        PostRequest<String> request = OkGo.<String>post("https://api.app-server.example/")
                .params("para", MyUtils.getParamStr(json));

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                // Stays null when the body cannot be parsed, which skips the whole block below so
                // no update dialog or follow-up alert is shown.
                String result = null;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(MyUtils.getResultStr(body));
                    result = jsonObject.getString("result");
                    String message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("0".equals(result)) {

                    // The same body is parsed again with fastjson into the typed bean to read the
                    // version fields.
                    UpdateVersionBean versionBean = JSON.parseObject(MyUtils.getResultStr(body), UpdateVersionBean.class);
                    UpdateVersionBean.MsgBean msg = versionBean.getMsg();
                    //产品端版本号
                    String version_name = msg.getVersion_name();

                    //客户端版本号
                    String versionCode = SystemUtils.getVersionCode(MainActivity.this);

                    //获取url链接
                    downloadUrl = MyUtils.getStr(msg.getVersion_url());
                    //获取更新说明
                    desc = msg.getVersion_desc();
                    final String isForce = msg.getVersion_is_download();
                    // Both versions are compared as integers, so the server's version_name must be
                    // a numeric code; e.g. client 12 against server 12 counts as up to date,
                    // server 13 starts the update flow. A non-numeric value throws out of
                    // onSuccess.
                    if (Integer.parseInt(versionCode) >= Integer.parseInt(version_name)) {

                        if (MySpKey.FIRST_LOGIN.equals(key)) {
                            showFirstLoginAlert();
                        } else {
                            limitsAlert();
                        }

                    } else {
                        // downloadOnly takes the UI data built from downloadUrl and desc, so both
                        // must be assigned above before this call.
                        builder = AllenVersionChecker
                                .getInstance()
                                .downloadOnly(
                                        createUIData()
                                );

                        // The download runs after the user confirms, in the background with no
                        // progress dialog, and forced redownload does not reuse an earlier file.
                        builder.setSilentDownload(false);
                        builder.setForceRedownload(true);
                        builder.setShowDownloadingDialog(false);
                        builder.setCustomVersionDialogListener(new CustomVersionDialogListener() {
                            @Override
                            public Dialog getCustomVersionDialog(Context context, UIData versionBundle) {
                                BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_dialog_two_layout);
                                TextView tv_msg = baseDialog.findViewById(R.id.tv_msg);
                                tv_msg.setText(versionBundle.getContent());

                                // Whenever the update dialog closes, the same follow-up alerts run
                                // as in the up-to-date branch, so the first-login or notification
                                // prompt is not lost.
                                baseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        //在这里加上暂不更新的一些相应逻辑
                                        if (MySpKey.FIRST_LOGIN.equals(key)) {
                                            showFirstLoginAlert();
                                        } else {
                                            limitsAlert();
                                        }
                                    }
                                });

                                // "1" makes outside touches ignored; any other value leaves the
                                // dialog's default behaviour.
                                if ("0".equals(isForce)) {
                                    baseDialog.setCanceledOnTouchOutside(true);
                                } else if ("1".equals(isForce)) {
                                    baseDialog.setCanceledOnTouchOutside(false);
                                }
                                return baseDialog;
                            }
                        });

                        //强制更新
                        if ("0".equals(isForce)) {
                        } else if ("1".equals(isForce)) {
                            builder.setForceUpdateListener(new ForceUpdateListener() {
                                @Override
                                public void onShouldForceUpdate() {
                                    forceUpdate();
                                }
                            });
                        }

                        builder.setApkDownloadListener(new APKDownloadListener() {
                            @Override
                            public void onDownloading(int progress) {
                                //下载中，只提示一次
                                if (isShowToast) {
                                    ToastUtil.showLongToast("正在后台下载");
                                    isShowToast = false;
                                }

                            }

                            @Override
                            public void onDownloadFail() {
                                //下载失败，这里做一些失败的逻辑
                                Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onDownloadSuccess(File file) {
                            }
                        });
                        // Starts the library's dialog and download flow bound to this activity.
                        builder.executeMission(MainActivity.this);

                    }
                }
            }
        });
    }

    private void showFirstLoginAlert() {
        // The flag is blanked before showing, so the alert appears only once; closing it leads to
        // the notification prompt, while the invite button opens InviteFriendsActivity without
        // that prompt.
        MySpUtils.getInstance().set(MySpKey.FIRST_LOGIN, "");
        firstAlertView = new FirstLoginAlert(this);
        firstAlertView.setCancelable(false);
        firstAlertView.setCanceledOnTouchOutside(false);
        firstAlertView.show();

        firstAlertView.setClicklistener(new FirstLoginAlert.ClickListenerInterface() {
            @Override
            public void onCloseAlert() {
                firstAlertView.dismiss();
                limitsAlert();
            }

            @Override
            public void onJump() {
                firstAlertView.dismiss();
                //跳转邀请好友
                startActivity(InviteFriendsActivity.class);
            }
        });
    }

    /**
     * Prompts only when notifications are disabled and either no time is stored (0) or more than
     * 12 * 60 * 60 * 1000 = 43,200,000 ms have passed since LAST_TIME. Only the left button writes
     * LAST_TIME, so choosing settings does not start the throttle.
     */
    private void limitsAlert() {
        try {
            boolean notificationEnabled = SystemUtils.isNotificationEnabled(this);
            if (!notificationEnabled) {
                long lastTime = MySpUtils.getInstance().getLong(MySpKey.LAST_TIME, 0);
                long alerttime = System.currentTimeMillis() - lastTime;
                if (alerttime > 12 * 60 * 60 * 1000 || lastTime == 0) {
                    // 未打开通知权限
                    showNotificationAlert();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotificationAlert() {
        // Non-cancelable prompt: the left button dismisses and records the time, the right one
        // opens system settings through SystemUtils.gotoSet.
        dialog = new NotificationAlertView(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setClicklistener(new NotificationAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                dialog.dismiss();
                currenttime = System.currentTimeMillis();
                MySpUtils.getInstance().set(MySpKey.LAST_TIME, currenttime);
            }

            @Override
            public void doRight() {
                dialog.dismiss();
                SystemUtils.gotoSet(MainActivity.this);
            }
        });
    }

    /**
     * 创建option, 其中包含app更新信息
     */
    private UIData createUIData() {
        // Title is fixed; content and URL come from the fields set in checkUpdate.
        UIData uiData = UIData.create();
        uiData.setTitle("发现新版本");
        uiData.setContent(desc);
        uiData.setDownloadUrl(downloadUrl);
        return uiData;
    }


    /**
     * 强制更新
     */
    private void forceUpdate() {

        // Finishes only this activity.
        finish();

    }

    private void initListeners() {
        playing_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "0" reshows the existing player instead of building a new one, which is why
                // no course id is passed.
                showAudioFragment(title, "", "0");
            }
        });

        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persists the hidden flag and the current course id, so later resumes take the
                // stored-preference path instead of calling getHistoryData.
                MySpUtils.getInstance().set(MySpKey.ISSHOW_RECORD, false);
                MySpUtils.getInstance().set(MySpKey.RECORD_COURSEID, record_courseid);
                record_cv.setVisibility(View.GONE);
            }
        });

        record_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(record_courseid)) {
                    return;
                }

                // isFastClick filters repeated taps so one course is not opened twice.
                boolean isFastClick = AppSetting.getInstance().isFastClick();

                if (!isFastClick) {

                    // Type "1" builds a fresh player for this course even when one already exists.
                    mainActivity.showAudioFragment(record_title, record_courseid, "1");
                }

            }
        });
    }

    private View buildIndicator(Tab tab) {
        // Inflated without a parent; the tab host attaches it when the tab is added.
        View v = mInflater.inflate(R.layout.tab_indicator, null);
        ImageView icon = v.findViewById(R.id.icon_tab);
        TextView text = v.findViewById(R.id.txt_indicator);
        icon.setBackgroundResource(tab.getIcon());
        text.setText(tab.getTitle());
        return v;
    }


    /**
     * Updates the mini-bar title even when the player is already shown and nothing else happens.
     * New players replace whatever sits in the activity's content container;
     * commitAllowingStateLoss lets the commit go through after state has been saved.
     */
    public void showAudioFragment(String title, String courseId, String type) {
        try {
            this.title = title;
            tv_title.setText(title);

            if (isPlayFragmentShow) {
                return;
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            if (mPlayFragment == null) {
                //第一次显示
                beginTransaction.setCustomAnimations(R.anim.fragment_slide_right, 0);
                mPlayFragment = AudioPlayFragment.newInstance(courseId, title);
                beginTransaction.replace(android.R.id.content, mPlayFragment);
            } else {
                if ("1".equals(type)) {
                    //播放的音频不同
                    beginTransaction.setCustomAnimations(R.anim.fragment_slide_right, 0);
                    mPlayFragment = AudioPlayFragment.newInstance(courseId, title);
                    beginTransaction.replace(android.R.id.content, mPlayFragment);
                } else if ("0".equals(type)) {
                    //播放的是相同音频
                    beginTransaction.setCustomAnimations(R.anim.fragment_slide_up, 0);
                    beginTransaction.show(mPlayFragment);
                }
            }
            beginTransaction.commitAllowingStateLoss();
            isPlayFragmentShow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as showAudioFragment but adds the player to the content container instead of
     * replacing, so with type "1" the new instance goes on top and the field drops the earlier
     * reference.
     */
    public void addAudioFragment(String title, String courseId, String type) {
        try {
            this.title = title;
            tv_title.setText(title);

            if (isPlayFragmentShow) {
                return;
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            if (mPlayFragment == null) {
                //第一次显示
                beginTransaction.setCustomAnimations(R.anim.fragment_slide_right, 0);
                mPlayFragment = AudioPlayFragment.newInstance(courseId, title);
                beginTransaction.add(android.R.id.content, mPlayFragment);
            } else {
                if ("1".equals(type)) {
                    //播放的音频不同
                    beginTransaction.setCustomAnimations(R.anim.fragment_slide_right, 0);
                    mPlayFragment = AudioPlayFragment.newInstance(courseId, title);
                    beginTransaction.add(android.R.id.content, mPlayFragment);
                } else if ("0".equals(type)) {
                    //播放的是相同音频
                    beginTransaction.setCustomAnimations(R.anim.fragment_slide_up, 0);
                    beginTransaction.show(mPlayFragment);
                }
            }
            beginTransaction.commitAllowingStateLoss();
            isPlayFragmentShow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Broadcasts "audio_playing" or "audio_close" and syncs the mini bar on every back press,
        // before deciding what the press does.
        long mNowTime = System.currentTimeMillis();
        if (mPlayFragment != null && mPlayFragment.isPlaying()) {
            sendBroadcast(new Intent("audio_playing"));
            isAudioPlaying = true;
            playing_ll.setVisibility(View.VISIBLE);
        } else {
            sendBroadcast(new Intent("audio_close"));
            isAudioPlaying = false;
            playing_ll.setVisibility(View.GONE);
        }

        // Priority: hide a visible player, then let a registered history or download fragment
        // consume the key and refresh the card, otherwise fall through to the double-press exit.
        if (mPlayFragment != null && mPlayFragment.isVisible()) {
            hidePlayingFragment();
        } else if (historyRecordFragment != null && historyRecordFragment.onBackPressed()){
            super.onBackPressed();
            initRecentRecordsData();
        } else if (downloadManagerFragment != null && downloadManagerFragment.onBackPressed()) {
            super.onBackPressed();
            initRecentRecordsData();
        } else {
            // e.g. presses at 10,000 ms and 11,500 ms differ by 1,500, under 2,000, so the
            // activity exits; a first press compares against 0, so it only shows the toast.
            if ((mNowTime - mExitBackTime) < mBetweenTime) {//2s内再次按下则退出

                if (mPlayFragment != null) {
                    mPlayFragment.onDestroy();
                }
                finish();
            } else {
                mExitBackTime = mNowTime;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void hidePlayingFragment() {
        try {
            FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.setCustomAnimations(0, R.anim.fragment_slide_down);
            // A playing fragment is only hidden so the mini bar can show it again with type "0",
            // and the card is hidden; a stopped one is removed and the card is refreshed.
            if (mPlayFragment != null && mPlayFragment.isPlaying()) {
                beginTransaction.hide(mPlayFragment);

                record_cv.setVisibility(View.GONE);

            } else {
                beginTransaction.remove(mPlayFragment);


                initRecentRecordsData();
            }
            beginTransaction.commitAllowingStateLoss();
            isPlayFragmentShow = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setSelectedFragment(HistoryRecordFragment historyRecordFragment) {
        this.historyRecordFragment = historyRecordFragment;
    }

    /**
     * Full stop path: broadcasts close, removes the player and hides the mini bar; the
     * mPlayFragment field still holds the removed instance.
     */
    public void removePlayingFragment() {
        try {
            sendBroadcast(new Intent("audio_close"));
            FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.setCustomAnimations(0, R.anim.fragment_slide_down);
            if (mPlayFragment != null) {
                beginTransaction.remove(mPlayFragment);
            }
            beginTransaction.commitAllowingStateLoss();
            isPlayFragmentShow = false;
            playing_ll.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSelectedFragment(DownloadManagerFragment selectedFragment) {
        this.downloadManagerFragment = selectedFragment;
    }
}
