/*
 * Runs the settings screen: it shows the cache size, the app version and whether notifications are
 * allowed, and sends taps on its rows to cache clearing, an update check, a logout prompt or other
 * screens. Cache clearing runs on a worker thread that deletes the cache, waits two seconds and
 * then posts message 0 to the main-thread handler, which closes the loading dialog and reads the
 * size again. The update check posts an encoded "version" request and compares the server's number
 * with the installed one. When the server's number is larger, it stores the download URL and
 * description in fields that createUIData reads to build the download dialog. The notification
 * toggle image is refreshed on every resume, so coming back from the system settings screen shows
 * the new state.
 */
package com.ralvibex.zyh.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.bean.UpdateVersionBean;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.ClearCacheUtil;
import com.ralvibex.zyh.utils.MyUtils;
import com.ralvibex.zyh.utils.SystemUtils;
import com.ralvibex.zyh.utils.ToastUtil;
import com.ralvibex.zyh.widget.BaseDialog;
import com.ralvibex.zyh.widget.UIAlertView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.cache_size)
    TextView tv_cache;
    @BindView(R.id.id_clear_cache_ll)
    LinearLayout cache_ll;
    @BindView(R.id.id_check_version_ll)
    LinearLayout checkVersion_ll;
    @BindView(R.id.id_push_ll)
    LinearLayout push_ll;
    @BindView(R.id.id_feedback_ll)
    LinearLayout feedback;
    /**
     * Its background image shows whether the system allows notifications for the app; onResume
     * sets it.
     */
    @BindView(R.id.id_switchbtn)
    Button swichBtn;
    @BindView(R.id.id_switch_rl)
    RelativeLayout switch_rl;
    @BindView(R.id.id_logout)
    TextView tv_logout;
    @BindView(R.id.version_name)
    TextView tv_version_name;
    @BindView(R.id.id_kefu_ll)
    LinearLayout idKefuLl;
    @BindView(R.id.id_delete_account_info)
    LinearLayout cancleAccount_ll;
    @BindView(R.id.id_aboutus_ll)
    LinearLayout aboutus_ll;
    /**
     * Set by the update response just before createUIData reads it, together with desc.
     */
    private String downloadUrl;
    private String desc;
    /**
     * Starts true and is set false after the first progress callback, so the "downloading in
     * background" toast shows once per activity instance, not once per download.
     */
    private boolean isShowToast = true;
    /**
     * Holds the download configuration from the latest update check that found a newer version.
     */
    private DownloadBuilder builder;

    //创建一个handler用于发送和处置消息，通过handler发送消息，
    // 在handleMessage()接受并处理消息。
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is ever sent, by clearCache after its pause.
            if (msg.what == 0) {
                try {
                    dismissLoading();
                    Toast.makeText(SetActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
                    tv_cache.setText(ClearCacheUtil.getTotalCacheSize(SetActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Shows the logout text only for a logged-in user, attaches the click listeners, then fills in
     * the cache size and the version label, which gets a leading "v".
     */
    @Override
    protected void init() {
        //判断用户是否登录 登录了就显示退出按钮
        if (AppSetting.getInstance().isLogin()) {
            tv_logout.setVisibility(View.VISIBLE);
        } else {
            tv_logout.setVisibility(View.GONE);
        }
        setListener();
        setCache();
        tv_version_name.setText("v" + SystemUtils.getVersion(this));
    }


    /**
     * Runs after init and again each time the screen returns, for example after gotoSet has opened
     * the system settings, so the toggle follows any change made there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean notificationEnabled = SystemUtils.isNotificationEnabled(this);
        if (notificationEnabled) {
            swichBtn.setBackgroundResource(R.mipmap.toggle_open);
        } else {
            swichBtn.setBackgroundResource(R.mipmap.toggle_close);
        }
    }

    /**
     * Every view is routed to onClick, which dispatches on its id.
     */
    private void setListener() {
        cache_ll.setOnClickListener(this);
        checkVersion_ll.setOnClickListener(this);
        push_ll.setOnClickListener(this);
        switch_rl.setOnClickListener(this);
        swichBtn.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        feedback.setOnClickListener(this);
        cancleAccount_ll.setOnClickListener(this);
        aboutus_ll.setOnClickListener(this);
    }

    /**
     * If the size cannot be computed, the exception is only logged and the label keeps whatever
     * text it already has.
     */
    private void setCache() {
        try {
            String totalCacheSize = ClearCacheUtil.getTotalCacheSize(this);
            tv_cache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here fall through, and the tap does nothing.
        switch (v.getId()) {
            case R.id.id_switch_rl:
            // Both the switch row and the button inside it open the same system settings screen.
            case R.id.id_switchbtn:
                SystemUtils.gotoSet(SetActivity.this);
                break;
            case R.id.id_clear_cache_ll:
                // The loading dialog stays up until the handler receives message 0 from the
                // clearing thread.
                showLoading("清理中...");
                // Clearing runs off the main thread so deleting files does not block the UI.
                new Thread(new clearCache()).start();
                break;
            case R.id.id_check_version_ll:
                checkUpdate();
                break;
            case R.id.id_logout:
                confirmLogout();
                break;
            case R.id.id_delete_account_info:
                startActivity(CancleAccountInfoActivity.class);
                break;
            case R.id.id_aboutus_ll:
                startActivity(AboutUsActivity.class);
                break;

        }
    }

    /**
     * Builds a dialog that back presses and outside taps cannot close, so the user has to choose:
     * the left button only closes it, while the right button hides the logout text and then calls
     * logout().
     */
    private void confirmLogout() {
        final UIAlertView dialog = new UIAlertView(this, "提示",
                "退出登录将清除缓存信息，是否确认退出？", "取消", "确定");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(null);
        //设置返回键无效
        dialog.show();
        // The listener is attached after show(); the dialog's buttons reach these callbacks
        // through it.
        dialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                dialog.dismiss();
            }

            @Override
            public void doRight() {
                dialog.dismiss();
                tv_logout.setVisibility(View.GONE);
                logout();
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_set;
    }

    /**
     * Called through the debounced listener that the view binding attaches to the customer-service
     * row.
     */
    @OnClick(R.id.id_kefu_ll)
    public void onViewClicked() {
        startActivity(CustomerServiceActivity.class);
    }

    /**
     * Runs on the thread started from onClick: it deletes the cache first, then sleeps so the
     * loading dialog stays on screen for at least two seconds after deletion, and then posts
     * message 0.
     */
    class clearCache implements Runnable {
        @Override
        public void run() {
            ClearCacheUtil.clearAllCache(SetActivity.this);
            try {
                Thread.sleep(2000);
                // Files written meanwhile may be left: the handler closes the dialog and shows
                // the size that is left either way.
                handler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 更新检测
     */
    private void checkUpdate() {
        //设置请求体参数
        Map<String, String> map = new HashMap<>();
        map.put("action", "version");
        JSONObject jsonObject = new JSONObject(map);
        String paraStr = jsonObject.toString();
        // The JSON {"action":"version"} goes through MyUtils.getParamStr and is sent as the single
        // form field "para".
        String params = MyUtils.getParamStr(paraStr);
        //请求体
        PostRequest<String> postRequest = OkGo.<String>post("https://api.example/")
                .params("para", params);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String msg = response.body();
                String result = null;
                String message = null;
                try {
                    // If decoding or parsing fails, result stays null, the "0" check below is
                    // false and nothing else happens.
                    JSONObject jsonObject = new JSONObject(MyUtils.getResultStr(msg));
                    result = jsonObject.getString("result");
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only result "0" continues; any other code ends the callback with no message to
                // the user.
                if ("0".equals(result)) {
                    String resultStr = MyUtils.getResultStr(msg);
                    UpdateVersionBean updateVersionBean = JSON.parseObject(resultStr, UpdateVersionBean.class);
                    UpdateVersionBean.MsgBean msgBean = updateVersionBean.getMsg();
                    String version_name = msgBean.getVersion_name();
                    //获取当前版本;
                    String version = SystemUtils.getVersionCode(SetActivity.this);
                    //下载地址
                    downloadUrl = MyUtils.getStr(msgBean.getVersion_url());
                    desc = msgBean.getVersion_desc();
                    String version_is_download = msgBean.getVersion_is_download();
                    // Both values are parsed as whole numbers: an installed 12 against a server 13
                    // gives 12 >= 13 false, so the update dialog is built, while a server 12 shows
                    // the up-to-date toast.
                    if (Integer.parseInt(version) >= Integer.parseInt(version_name)) {
                        ToastUtil.showShortToast("已是最新版本");
                    } else {
                        //更新提示框
                        builder = AllenVersionChecker
                                .getInstance()
                                .downloadOnly(
                                        createUIData()
                                );
                        // The download is not silent, is redone even if a file is already present,
                        // and shows no progress dialog; progress is reported only through the
                        // toast in onDownloading.
                        builder.setSilentDownload(false);
                        builder.setForceRedownload(true);
                        builder.setShowDownloadingDialog(false);
                        //自定义对话框
                        builder.setCustomVersionDialogListener(new CustomVersionDialogListener() {
                            @Override
                            public Dialog getCustomVersionDialog(Context context, UIData versionBundle) {
                                // The prompt uses the app's own dialog layout; its message is the
                                // content from createUIData, which is the server's version
                                // description.
                                BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_dialog_two_layout);
                                TextView textView = baseDialog.findViewById(R.id.tv_msg);
                                //对话框信息
                                textView.setText(versionBundle.getContent());
                                //按空白处是否取消显示
                                baseDialog.setCanceledOnTouchOutside(true);
                                return baseDialog;
                            }
                        });
                        builder.setShowDownloadingDialog(false);
                        builder.setApkDownloadListener(new APKDownloadListener() {
                            @Override
                            public void onDownloading(int progress) {
                                if (isShowToast){
                                    ToastUtil.showLongToast("正在后台下载");
                                    isShowToast=false;
                                }
                            }

                            @Override
                            public void onDownloadFail() {
                                Toast.makeText(SetActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDownloadSuccess(File file) {

                            }
                        });
                        // Starts the flow built above, which shows the custom dialog first.
                        builder.executeMission(SetActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Reads desc and downloadUrl, so it has to be called after onSuccess has set them, as
     * checkUpdate does.
     */
    private UIData createUIData() {
        UIData uiData = UIData.create();
        uiData.setTitle("发现新版本");
        uiData.setContent(desc);
        uiData.setDownloadUrl(downloadUrl);
        return uiData;
    }
}
