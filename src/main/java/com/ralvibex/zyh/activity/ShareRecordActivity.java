/*
 * Lists the user's share records in a RecyclerView inside a swipe-to-refresh layout. init sets the
 * spinner colour and the pull listener, attaches the adapter to the shared list and loads once;
 * each pull repeats the same request. The request sends action ShareList with the user id and
 * device number, encoded into the "para" field. Result 0 replaces the list contents in place and
 * switches between the list and the empty-text view, 1 shows the empty text, and 6 goes to
 * AppSetting's SingleLogin. The spinner stops after every success callback and on error.
 */
package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.adapter.ShareRecordAdapter;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.bean.ShareRecordBean;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareRecordActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.id_nocontent)
    TextView tv_nocontent;
    private ShareRecordAdapter adapter;
    /**
     * The adapter holds this same list object, so it is only cleared and refilled, never
     * reassigned, and notifyDataSetChanged then sees the new rows.
     */
    List<ShareRecordBean.ListBean> list = new ArrayList<>();

    @Override
    protected void init() {
        swipeRefreshLayout.setColorSchemeResources(
                R.color.appRed
        );
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        initAdapter();
        initData();
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShareRecordAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation();
    }

    private void initData() {
        // Turns the spinner on for the first load too; on a pull it is already showing.
        swipeRefreshLayout.setRefreshing(true);
//        设置请求体参数
        Map<String, String> map = new HashMap();
        map.put("action", "ShareList");
        map.put("user_id", AppSetting.getUserId());
        map.put("device_num", AppSetting.uniqueid);
        JSONObject jsonObject = new JSONObject(map);
        String paraStr = jsonObject.toString();
        String params = MyUtils.getParamStr(paraStr);
        PostRequest<String> postRequest = OkGo.<String>post("https://api.example/")
                .params("para", params);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String msg = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(MyUtils.getResultStr(msg));
                    String result = jsonObject.getString("result");
                    String message = jsonObject.getString("message");
                    if ("0".equals(result)) {
                        String resultStr = MyUtils.getResultStr(msg);
                        ShareRecordBean shareRecordBean = JSON.parseObject(resultStr, ShareRecordBean.class);
                        List<ShareRecordBean.ListBean> listBeans = shareRecordBean.getList();
                        // Cleared even when the new page is empty, so old rows do not stay after a
                        // refresh.
                        list.clear();
                        if (listBeans!=null&&listBeans.size()>0){
                            tv_nocontent.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            list.addAll(listBeans);
                        } else {
                            tv_nocontent.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else if ("1".equals(result)) {
                        tv_nocontent.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else if ("6".equals(result)) {
                        AppSetting.getInstance().SingleLogin(ShareRecordActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block, so the spinner also stops when the response cannot
                // be parsed or has an unhandled result code.
                swipeRefreshLayout.setRefreshing(false);
            }

            // Network or HTTP failure leaves the list and views as they were and only stops the
            // spinner.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_share_record;
    }
}
