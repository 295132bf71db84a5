/*
 * Lets the user edit one text value, passed in under the intent extra "Str" and sent to the server
 * as "name", while a tip shows how many units remain. init fills the field, wires the title bar's
 * right button to onCommit and a TextWatcher to setTipText. onCommit validates the input, posts
 * the edit, and on result "0" stores the name and closes the screen. The loading indicator shown
 * when a commit starts is dismissed on every exit path.
 */
package com.ralvibex.zyh.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.MyUtils;
import com.ralvibex.zyh.utils.ToastUtil;
import com.ralvibex.zyh.widget.BaseTitle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInfoActivity extends BaseActivity {
    /**
     * The limit is in weighted units as counted by calculateLength, so 20 allows about 40 ASCII
     * characters or 20 other characters.
     */
    private int MAX_COUNT = 20;

    @Override
    public int initLayout() {
        return R.layout.activity_modify_info;
    }

    @BindView(R.id.modify_info)
    EditText content_et;

    @BindView(R.id.modify_info_count)
    TextView tip_tv;

    @BindView(R.id.basetitle)
    BaseTitle title;
    private String current_str;

    @Override
    protected void init() {
        // The extra must be present, because its length is read below and it is the baseline for
        // the unchanged check in onCommit.
        current_str = getIntent().getStringExtra("Str");
        title.isShowRighttv(true);
        content_et.setText(current_str);
        setTipText();
        content_et.setSelection(current_str.length());
        title.setRightOnClickListener(new BaseTitle.RightOnClick() {
            @Override
            public void click() {
                onCommit();
            }
        });
        content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setTipText();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setTipText() {
        try {
            // The remainder is the limit minus the rounded weighted count; for example "abc"
            // weighs 1.5, rounds to 2, and leaves 18.
            tip_tv.setText("还可以输入" + String.valueOf(MAX_COUNT - getInputCount()) + "个字");
            // The toast appears only when the remainder is exactly zero; nothing here blocks
            // further typing.
            if (String.valueOf(MAX_COUNT - getInputCount()).equals("0")) {
                Toast.makeText(getApplicationContext(), "最多输入" + MAX_COUNT + "个字", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取输入字数
     */
    private long getInputCount() {
        return calculateLength(content_et.getText().toString());
    }

    /**
     * 计算分享内容的字数，一个汉字=两个英文字母，一个中文标点=两个英文标点
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        try {
            for (int i = 0; i < c.length(); i++) {
                int tmp = c.charAt(i);
                // Codes 1 to 126 weigh 0.5 and every other code unit weighs 1, so "ab中" gives 0.5
                // + 0.5 + 1 = 2.
                if (tmp > 0 && tmp < 127) {
                    len += 0.5;
                } else {
                    len++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Math.round rounds halves up, so a weight of 2.5 counts as 3.
        return Math.round(len);
    }

    private void onCommit() {
        // Loading is shown before validation, so each early return must dismiss it.
        showLoading();
        final String contentStr = content_et.getText().toString().trim();
        if (TextUtils.isEmpty(contentStr)) {
            ToastUtil.showShortToast("内容不能为空哦");
            dismissLoading();
            return;
        }
        // The trimmed input is compared with the untrimmed original, so an original with
        // surrounding spaces never counts as unchanged.
        if (current_str.equals(contentStr)) {
            ToastUtil.showShortToast("姓名未做修改，无法提交");
            dismissLoading();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("action", "Edit");
        map.put("user_id", AppSetting.getUserId());
        map.put("type", "1");
        map.put("name", contentStr);
        map.put("device_num", AppSetting.uniqueid);
        // The map is serialized to JSON and sent as the single "para" parameter after passing
        // through MyUtils.getParamStr.
        String json = new JSONObject(map).toString();
        PostRequest<String> request = OkGo.<String>post("https://api.service.example/")
                .params("para", MyUtils.getParamStr(json), new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                try {
                    // If the "result" or "message" key is missing, a JSONException is thrown and
                    // handled in the catch, which still clears loading.
                    JSONObject resultJson = new JSONObject(MyUtils.getResultStr(result));
                    String isSuc = resultJson.getString("result");
                    String strInfo = resultJson.getString("message");
                    // Result "0" saves the name and closes the screen, "6" hands this activity to
                    // SingleLogin, and any other code shows the server message.
                    if ("0".equals(isSuc)) {
                        AppSetting.getInstance().setUserName(contentStr);
                        Toast.makeText(ModifyInfoActivity.this, strInfo, Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ("6".equals(isSuc)) {
                        AppSetting.getInstance().SingleLogin(ModifyInfoActivity.this);
                    } else {
                        Toast.makeText(ModifyInfoActivity.this, strInfo, Toast.LENGTH_SHORT).show();
                    }
                    dismissLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Failures only clear the loading indicator; no message is shown.
                super.onError(response);
                dismissLoading();
            }
        });
    }
}
