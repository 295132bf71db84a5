/*
 * Lets a signed-in user cancel their account through a confirm dialog. Confirm first checks login.
 * onDelete then posts a LoginOut request carrying the user and device ids. Only a "0" result
 * deletes all tracked downloads and logs out, and any other result or a network error skips
 * deleteAllFiles. init must restore the saved download records before removeAll can reach them.
 */
package com.ralvibex.zyh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Response;
import com.lzy.okserver.OkDownload;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.MyUtils;
import com.ralvibex.zyh.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CancleAccountInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    /**
     * Shared OkDownload instance set in init and used by deleteAllFiles. It is null until init
     * runs.
     */
    private OkDownload okDownload;

    @Override
    protected void init() {
        okDownload = OkDownload.getInstance();
        // Adds a task to OkDownload for each download record saved in the DownloadManager
        // database. This lets a later removeAll reach downloads from earlier sessions, not only
        // those started in this process.
        OkDownload.restore(DownloadManager.getInstance().getAll());
        setListener();
    }

    private void setListener() {
        tvCancle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel just closes the screen. Confirm goes to the server only when a user is logged in,
        // and otherwise shows the login prompt.
        switch (v.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_confirm:
                //注销
                if (isLogin()) {
                    showAlertDialog();
                } else {
                    showLoginTipDialog(CancleAccountInfoActivity.this);
                }
                break;
        }
    }

    private void showAlertDialog() {
        // The negative button only dismisses. Nothing reaches the server until the positive button
        // is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否确认注销账号");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Local files are deleted only once the server has cancelled the account.
                onDelete();
            }
        });
        builder.show();
    }

    private void onDelete() {
        showLoading("正在删除本地数据");
        // The three fields are serialized to JSON text, passed through MyUtils.getParamStr and
        // sent as a single "para" form field. The reply body goes back through
        // MyUtils.getResultStr before parsing.
        Map<String, String> params = new HashMap<>();
        params.put("action", "LoginOut");
        params.put("user_id", AppSetting.getUserId());
        params.put("device_num", AppSetting.uniqueid);
        String para = new JSONObject(params).toString();
        OkGo.<String>post("https://api.appserver.example/")
                .params("para", MyUtils.getParamStr(para))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        // If the body cannot be parsed, result stays null and the failure is shown.
                        String result = null;
                        String msg = null;
                        try {
                            JSONObject jsonObject = new JSONObject(MyUtils.getResultStr(json));
                            result = jsonObject.getString("result");
                            // A missing msg key throws here, but result is already set, so the
                            // branches below still run.
                            msg = jsonObject.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The spinner closes before any branch runs, so it also closes when
                        // parsing failed.
                        dismissLoading();
                        // Calling equals on the literal keeps a null result on the failure branch
                        // instead of throwing.
                        if ("0".equals(result)) {
                            //删除成功
                            deleteAllFiles();
                            logout();
                        } else if ("6".equals(result)) {
                            // Result "6" is handed to AppSetting's SingleLogin.
                            AppSetting.getInstance().SingleLogin(CancleAccountInfoActivity.this);
                        } else {
                            // The server's msg is shown when it is present. An empty or missing
                            // msg falls back to the default failure text.
                            ToastUtil.showShortToast(TextUtils.isEmpty(msg) ? "注销失败" : msg);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network or HTTP errors only close the spinner and show the failure
                        // toast. No local data is touched.
                        dismissLoading();
                        ToastUtil.showShortToast("注销失败");
                    }
                });
    }

    private void deleteAllFiles() {
        // true also deletes the downloaded files from storage, not only the task records.
        okDownload.removeAll(true);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_cancle_account_info;
    }
}
