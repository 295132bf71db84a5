/*
 * Shows two support phone numbers and a WeChat ID. Tapping a number stores it in phone_text and
 * asks for confirmation. Confirming dials the number through ACTION_CALL, and on Android 6.0 and
 * later it first requests CALL_PHONE if that permission is not yet granted. The permission
 * callback reads phone_text back to place the call, so that field links the tap to the later dial.
 * Long-pressing the WeChat line copies the ID to the clipboard.
 */
package com.ralvibex.zyh.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvibex.zyh.R;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.utils.ToastUtil;
import com.ralvibex.zyh.widget.UIAlertView;

public class CustomerServiceActivity extends BaseActivity {


    @BindView(R.id.id_phone1)
    TextView idPhone1;
    @BindView(R.id.id_phone2)
    TextView idPhone2;
    @BindView(R.id.id_wx)
    TextView tv_wx;
    /**
     * Holds the last number tapped. It is set before the dialog opens and read again in
     * onRequestPermissionsResult after the system permission prompt returns.
     */
    String phone_text;
    private ClipboardManager mClipboardManager;
    private ClipData mClipData;
    private UIAlertView dialog;

    @Override
    protected void init() {
        tv_wx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyWXNo();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }


    @Override
    public int initLayout() {
        return R.layout.activity_customer_service;
    }


    @OnClick({R.id.id_phone1, R.id.id_phone2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_phone1:
                phone_text = "10000000001";
                showCallAlert(phone_text);
                break;
            case R.id.id_phone2:
                phone_text = "10000000002";
                showCallAlert(phone_text);
                break;
        }
    }

    private void showCallAlert(String phone) {
        dialog = new UIAlertView(this, "提示", "是否拨打 " + phone, "取消", "确定");
        // Back presses and outside touches are ignored, so the dialog closes only through its two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(null);
        dialog.show();
        // The listener is attached after show(). Both buttons dismiss the dialog, and only the
        // right one goes on to dial.
        dialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                dialog.dismiss();
            }

            @Override
            public void doRight() {
                dialog.dismiss();
                requestPermission(phone);
            }
        });
    }

    private void copyWXNo() {
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mClipData = ClipData.newPlainText("Simple test", "servicewx01");
        // 将ClipData内容放到系统剪贴板里。
        mClipboardManager.setPrimaryClip(mClipData);
        ToastUtil.showShortToast("复制成功!");
    }

    /**
     * This request code is matched in onRequestPermissionsResult to tell this request apart from
     * those passed to the base class.
     */
    private static final int MY_PERMISSIONS_CALL_PHONE_CODE=1;
    //判断权限集合
    private void requestPermission(String phone){
        // Below Android 6.0 the manifest permission is granted at install, so the call goes
        // straight out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查是否有拨打电话的权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_CALL_PHONE_CODE);
                // Returns without dialing. The call resumes in onRequestPermissionsResult if the
                // user grants access.
                return;
            }else {
                callPhone(phone);
            }
        }else {
            callPhone(phone);
        }
    }

    //拨打电话
    private void callPhone(String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // ACTION_CALL with a tel: URI places the call directly, without the dialer's confirm step,
        // which is why CALL_PHONE is checked first.
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }


    /**
     * 回调
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        if (requestCode == MY_PERMISSIONS_CALL_PHONE_CODE) {
            // If the request was interrupted, grantResults can be empty. Reading index 0 then
            // throws, and the catch below only logs it, so no call is placed.
            try {
                //用户同意使用call_phone
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(phone_text);
                }else {
                    //用户拒绝申请权限
                    Toast.makeText(this, "请到设置中开启权限", Toast.LENGTH_SHORT).show();
                    showPermissionDialog("应用中拨打电话需要用到相关权限，请到 \"应用信息 -> " +
                            "权限管理\" 中设置！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Other request codes are left to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
