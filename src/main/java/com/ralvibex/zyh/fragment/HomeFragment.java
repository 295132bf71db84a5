/*
 * Builds the home screen: an auto-scrolling banner, a list of courses and a list of courses not
 * yet available, all inside a refreshable scroll view. init wires the refresh listener and takes
 * the host as MainActivity. It then creates both adapters over the fragment's list fields and
 * starts three posts: one for the course lists and two identical banner requests. Each reply, from
 * the network or from OkGo's cache, is unwrapped by MyUtils.getResultStr and parsed with fastjson;
 * on result 0 it is copied into the lists or turned into banner image views. Taps on a banner or
 * course go to the player in the host activity, a web view or the VIP screen.
 */
package com.ralvibex.zyh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.activity.MainActivity;
import com.ralvibex.zyh.activity.MyWebViewActivity;
import com.ralvibex.zyh.activity.ToBeVipActivity;
import com.ralvibex.zyh.adapter.ComingSoonAdapter;
import com.ralvibex.zyh.adapter.HomeListAdapter;
import com.ralvibex.zyh.base.BaseFragment;
import com.ralvibex.zyh.bean.BannerBean;
import com.ralvibex.zyh.bean.HomeListBean;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.MyUtils;
import com.ralvibex.zyh.utils.SystemUtils;
import com.ralvibex.zyh.utils.ToastUtil;
import com.ralvibex.zyh.widget.AutoSlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
    /**
     * Argument keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recyclerView2)
    RecyclerView recyclerView2;
    HomeListAdapter adapter;
    ComingSoonAdapter comingSoonAdapter;

    private View footview;
    /**
     * Backing lists handed to the two adapters; onMainSuccess refills them in place, so they must
     * not be reassigned.
     */
    private List<HomeListBean.CourseBean> lists = new ArrayList<>();
    private List<HomeListBean.WcourseBean> comingSoonLists = new ArrayList<>();
    @BindView(R.id.homebanner)
    AutoSlideView autoSlideView;
    MainActivity mainActivity;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target)
    NestedScrollView scrollView;

    /**
     * Android recreates fragments through an empty public constructor, so arguments go through
     * newInstance instead.
     */
    public HomeFragment() {
    }

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void init() {
        setListeners();
        // The cast throws ClassCastException if the fragment's context is any other activity.
        mainActivity = (MainActivity) mContext;
        // Adapters are created before the requests start, so the callbacks find adapter and
        // comingSoonAdapter already set.
        initAdapter();
        initComingSoonAdapter();
        initData();
        // getBannerData and getHomeBanner send the same Image request, so the banner can be
        // rebuilt up to twice, plus once more for each cached reply.
        getBannerData();
        getHomeBanner();

    }

    private void initComingSoonAdapter() {
        comingSoonAdapter = new ComingSoonAdapter(comingSoonLists);
        recyclerView2.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView2.setAdapter(comingSoonAdapter);
        footview = getLayoutInflater().from(mContext).inflate(R.layout.layout_nodata, scrollView, false);

        comingSoonAdapter.openLoadAnimation();
        comingSoonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows in this list are not playable; a tap only shows a centred toast.
                ToastUtil.showCenterShortToast("即将上线，敬请期待");
            }
        });
    }

    private void getHomeBanner() {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "Image");
        JSONObject jsObject = new JSONObject(map);
        String jsStr = jsObject.toString();
        String para = MyUtils.getParamStr(jsStr);
        PostRequest<String> request = OkGo.<String>post("https://api.app.example/").params("para", para);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                onBannerSuccess(response);
            }

            // Also runs when OkGo delivers a cached copy, so the banner may be built from the
            // cache first and again from the network.
            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                onBannerSuccess(response);
            }
        });
    }

    private void getBannerData() {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "Image");
        JSONObject jsObject = new JSONObject(map);
        String jsStr = jsObject.toString();
        String para = MyUtils.getParamStr(jsStr);
        PostRequest<String> request = OkGo.<String>post("https://api.app.example/").params("para", para);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                onBannerSuccess(response);
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                onBannerSuccess(response);
            }
        });
    }

    /**
     * Unlike the Main reply, this does not touch the refresh indicators; a non-zero result leaves
     * the current banner as it is.
     */
    private void onBannerSuccess(Response<String> response) {
        String body = response.body();
        String resultStr = MyUtils.getResultStr(body);
        BannerBean bannerBean = JSON.parseObject(resultStr, BannerBean.class);
        String result = bannerBean.getResult();
        if ("0".equals(result)) {
            List<BannerBean.ImageBean> images = bannerBean.getImage();
            autoSlideView.init(true);
            // Page views are rebuilt from scratch on each successful reply and passed to setData
            // as a new list.
            final List<View> list = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                // Final locals are captured on each pass, so every page's listener keeps its own
                // type, url and title.
                final BannerBean.ImageBean imageBean = images.get(i);
                final String clicktype = imageBean.getClick_type();//1为链接，2为课程，3为会员
                final String clickurl = MyUtils.getStr(imageBean.getClick_url());
                String imageurl = MyUtils.getStr(imageBean.getImage_url());
                final ImageView imageView = new ImageView(getActivity());
                Glide.with(getActivity()).load(MyUtils.getStr(imageurl))
                        .apply(RequestOptions
                                .bitmapTransform(new RoundedCorners(30))).into(imageView);

                list.add(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // click_type 1 opens click_url in a web view, 2 passes click_url to the
                        // player as the course id, 3 opens the VIP screen; any other value makes
                        // the tap do nothing.
                        if ("1".equals(clicktype)) {
                            MyWebViewActivity.startWebView(getActivity(), "详情", MyUtils.getStr(clickurl));
                        } else if ("2".equals(clicktype)) {
                            String course_title = imageBean.getCourse_title();
                            mainActivity.showAudioFragment(course_title, clickurl, "1");
                        } else if ("3".equals(clicktype)) {
                            startActivity(ToBeVipActivity.class);
                        }
                    }
                });
            }
            // Indicator dots use ball_drawable; the three sizes are 6, 20 and 30 dp, converted to
            // pixels for the current screen density.
            autoSlideView.setData(list, R.drawable.ball_drawable, SystemUtils.dp2px(getActivity(), 6), SystemUtils.dp2px(getActivity(), 20), SystemUtils.dp2px(getActivity(), 30));
            autoSlideView.startScroll();
        }
    }


    /**
     * Loads the Main data for the current user; pull-to-refresh calls only this, so refreshing
     * does not reload the banner.
     */
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "Main");
        map.put("user_id", AppSetting.getUserId());
        JSONObject jsObject = new JSONObject(map);
        String jsStr = jsObject.toString();
        String para = MyUtils.getParamStr(jsStr);
        PostRequest<String> request = OkGo.<String>post("https://api.app.example/").params("para", para);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                onMainSuccess(response);
            }

            // On failure only the indicators are reset; the lists keep whatever they showed
            // before.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                onMainSuccess(response);
            }
        });
    }

    private void onMainSuccess(Response<String> response) {
        String body = response.body();
        String resultStr = MyUtils.getResultStr(body);
        HomeListBean bean = com.alibaba.fastjson.JSONObject.parseObject(resultStr, HomeListBean.class);
        String result = bean.getResult();
        if ("0".equals(result)) {
            List<HomeListBean.CourseBean> list = bean.getCourse();
            List<HomeListBean.WcourseBean> wcourse = bean.getWcourse();
            // Each list is replaced only when the reply has items: if a refresh returns an empty
            // course list, the previous courses stay on screen.
            if (!list.isEmpty()) {
                lists.clear();
                lists.addAll(list);
                adapter.notifyDataSetChanged();
            }
            if (!wcourse.isEmpty()) {
                comingSoonLists.clear();
                comingSoonLists.addAll(wcourse);
                comingSoonAdapter.notifyDataSetChanged();
            }
        }
        // Indicators are reset whatever the result code, including non-zero ones.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void initAdapter() {
        adapter = new HomeListAdapter(lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        footview = getLayoutInflater().from(mContext).inflate(R.layout.layout_nodata, scrollView, false);

        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only logged-in users reach the player; others get the login tip dialog.
                boolean login = AppSetting.getInstance().isLogin();
                if (login) {
                    // position indexes lists, the adapter's own backing list, so it matches the
                    // row that was tapped.
                    String id = lists.get(position).getId();
                    String title = lists.get(position).getTitle();
                    mainActivity.showAudioFragment(title, id, "1");
                } else {
                    showLoginTipDialog();
                }
            }
        });
    }

    private void setListeners() {
        // The fragment itself is the refresh listener, and its onRefresh reloads the Main data.
        swipeToLoadLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner's automatic scrolling when the fragment is destroyed.
        autoSlideView.cancel();
    }
}
