package com.ralvibex.zyh.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvibex.zyh.R;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.utils.AppSetting;

/**
 * The user's name, phone and city. The name row opens ModifyInfoActivity, which stores the new
 * name in AppSetting before it closes.
 */
public class MyInfoActivity extends BaseActivity {
    private static final int REQUEST_MODIFY_NAME = 1;

    private TextView tv_name;

    @Override
    public int initLayout() {
        return R.layout.activity_my_info;
    }

    @Override
    protected void init() {
        tv_name = findViewById(R.id.tv_name);
        TextView tv_phone = findViewById(R.id.tv_phone);
        TextView tv_city = findViewById(R.id.tv_city);
        RelativeLayout name_rl = findViewById(R.id.id_name_rl);
        tv_name.setText(AppSetting.getInstance().getUserName());
        tv_phone.setText(AppSetting.getInstance().getUserPhone());
        tv_city.setText(AppSetting.getInstance().getUserCity());
        name_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, ModifyInfoActivity.class);
                intent.putExtra("Str", AppSetting.getInstance().getUserName());
                startActivityForResult(intent, REQUEST_MODIFY_NAME);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ModifyInfoActivity sets no result; it saves the name, so it is read back from there.
        if (requestCode == REQUEST_MODIFY_NAME) {
            tv_name.setText(AppSetting.getInstance().getUserName());
        }
    }
}
