/*
 * Shows the user's play history as a pull-to-refresh list, with a "now playing" bar above it. init
 * registers a broadcast receiver that shows or hides that bar on the audio_playing and audio_close
 * actions, and wires the refresh gesture. It then builds the adapter over the shared list field
 * and loads data; initData posts the history request and refills that same list in place before
 * notifying the adapter. Tapping a row hands the course to the host MainActivity and remembers its
 * title, which the bar reuses when tapped. The host must implement BackHandlerInterface, and the
 * fragment registers itself with it on every onStart.
 */
package com.ralvibex.zyh.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.activity.MainActivity;
import com.ralvibex.zyh.adapter.HistoryRecordAdapter;
import com.ralvibex.zyh.base.BaseFragment;
import com.ralvibex.zyh.bean.HistoryRecordsBean;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRecordFragment extends BaseFragment {


    /**
     * Host activity cast in onCreate; it is set before any later callback because onCreate throws
     * when the host does not implement the interface.
     */
    protected BackHandlerInterface backHandlerInterface;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    HistoryRecordAdapter adapter;
    /**
     * Backing list handed to the adapter in initAdapter; initData clears and refills this same
     * object, so reassigning it would leave the adapter showing the old list.
     */
    List<HistoryRecordsBean.ListBean> list = new ArrayList<>();

    @BindView(R.id.id_nocontent)
    TextView tv_nocontent;

    @BindView(R.id.playing_ll)
    CardView playing_ll;
    @BindView(R.id.tv_title)
    TextView playing_title;
    @BindView(R.id.iv_play)
    ImageView playing_iv;//正在播放
    @BindView(R.id.id_back_rl)
    RelativeLayout back_rl;

    /**
     * Created and registered in init, unregistered in onDestroyView; the activity holds the
     * registration until unregisterReceiver is called, so the two calls must stay paired.
     */
    private RefreshReceiver refreshListener;
    private IntentFilter intentFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails as soon as the fragment is created if the host cannot receive the fragment in
        // onStart, rather than failing later at an unchecked cast.
        if (!(getActivity() instanceof BackHandlerInterface)) {
            throw new ClassCastException(
                    "Hosting activity must implement BackHandlerInterface");
        } else {
            backHandlerInterface = (BackHandlerInterface) getActivity();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_record, container, false);
    }

    @Override
    public void init() {
        refreshListener = new RefreshReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("audio_close");
        intentFilter.addAction("audio_playing");
        // Registered on the activity rather than the fragment, so it stays active past the view
        // unless onDestroyView removes it.
        getActivity().registerReceiver(refreshListener, intentFilter);

        swipeRefreshLayout.setColorSchemeResources(R.color.appRed);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the same full reload; both network callbacks turn the
                // spinner off again.
                initData();
            }
        });
        // Order matters: the adapter must exist before initData, because the success callback
        // calls adapter.notifyDataSetChanged.
        initAdapter();
        initData();
        setlisteners();
    }





    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the host is handed the most recently started instance.
        backHandlerInterface.setSelectedFragment(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(refreshListener);
    }


    private boolean mHandledPress = false;

    /**
     * Consumes only the first back press for this instance by returning true; the flag is never
     * reset, so every later call returns false.
     */
    public boolean onBackPressed() {
        if (!mHandledPress) {
            mHandledPress = true;
            return true;
        }
        return false;
    }

    //广播接收者
    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // audio_playing shows the bar and plays the animated GIF in it; audio_close hides
                // the bar; other actions are ignored, and any exception is caught and printed.
                if ("audio_playing".equals(action)) {
                    playing_ll.setVisibility(View.VISIBLE);
                    Glide.with(context).asGif().load(R.mipmap.playing).into(playing_iv);
                } else if ("audio_close".equals(action)) {
                    playing_ll.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        // Shows the spinner first; both onSuccess and onError turn it off, including when the
        // reply fails JSON parsing.
        swipeRefreshLayout.setRefreshing(true);
        Map<String, Object> map = new HashMap<>();
        map.put("action", "PlayHistoryList");
        map.put("user_id", AppSetting.getUserId());
        map.put("device_num", AppSetting.uniqueid);
        // Request fields are wrapped by MyUtils.getParamStr and sent as the single form field
        // para; the reply is unwrapped with MyUtils.getResultStr before parsing.
        JSONObject jsonObject = new JSONObject(map);
        String jsStr = jsonObject.toString();
        String para = MyUtils.getParamStr(jsStr);
        PostRequest<String> request = OkGo.<String>post("https://api.app.example/").params("para", para);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String res = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(MyUtils.getResultStr(res));
                    String result = jsonObject.getString("result");
                    // getString throws JSONException when the key is absent, so a reply without
                    // message skips all handling below and only stops the spinner.
                    jsonObject.getString("message");
                    // result 0 replaces the rows with the reply, e.g. an empty or null list clears
                    // them and shows the no-content text; 1 shows the no-content text but leaves
                    // the list and adapter untouched; 6 calls AppSetting.SingleLogin; any other
                    // value changes nothing.
                    if ("0".equals(result)) {
                        HistoryRecordsBean recordsBean = JSON.parseObject(MyUtils.getResultStr(res), HistoryRecordsBean.class);
                        List<HistoryRecordsBean.ListBean> lists = recordsBean.getList();
                        list.clear();
                        if (lists != null && lists.size() > 0) {
                            tv_nocontent.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            list.addAll(lists);
                        } else {
                            tv_nocontent.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();

                    } else if ("1".equals(result)) {
                        tv_nocontent.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else if ("6".equals(result)) {
                        AppSetting.getInstance().SingleLogin(getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HistoryRecordAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Removes the current playing fragment before the tapped course is opened.
                MainActivity.mainActivity.removePlayingFragment();

                HistoryRecordsBean.ListBean listBean = list.get(position);
                // The title is stored and shown in the bar before the isFastClick check, so it is
                // updated even when the tap does not open the course.
                playing_title_str = listBean.getTitle();
                playing_title.setText(playing_title_str);
                if (!AppSetting.getInstance().isFastClick()) {
                    MainActivity.mainActivity.addAudioFragment(listBean.getTitle(), listBean.getCourse_id(), "1");
                }
            }
        });
    }

    /**
     * Title of the last tapped row; null until a row is tapped, and passed to the player when the
     * bar is clicked.
     */
    private String playing_title_str;

    private void setlisteners() {
        back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Tapping the bar reopens the player with the remembered title, an empty id and "0"; the
        // cast throws ClassCastException if the host is not MainActivity.
        playing_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showAudioFragment(playing_title_str, "", "0");
            }
        });
    }

    /**
     * Host contract checked in onCreate; onStart passes this fragment to it.
     */
    public interface BackHandlerInterface {
        void setSelectedFragment(HistoryRecordFragment selectedFragment);
    }
}
