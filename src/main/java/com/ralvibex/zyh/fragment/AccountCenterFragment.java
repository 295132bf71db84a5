/*
 * Shows the signed-in user's account page: name, avatar and membership status, plus entries that
 * open history, downloads, share records, settings, payment and activation screens. init fills the
 * header from values cached in AppSetting, attaches click handlers and registers a broadcast
 * receiver. Each onResume while logged in refreshes the header through two POST calls, one for the
 * profile and one for membership status, and their callbacks write back into both AppSetting and
 * the views. A WXPAY_SUCCESS broadcast re-runs only the membership call, and onDestroy unregisters
 * that receiver. Most entries check AppSetting's login flag first and show a login prompt instead
 * when it is false.
 */
package com.ralvibex.zyh.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.activity.ActivateMemberActivity;
import com.ralvibex.zyh.activity.InviteFriendsActivity;
import com.ralvibex.zyh.activity.MyInfoActivity;
import com.ralvibex.zyh.activity.SetActivity;
import com.ralvibex.zyh.activity.ShareRecordActivity;
import com.ralvibex.zyh.activity.ToBeVipActivity;
import com.ralvibex.zyh.base.BaseFragment;
import com.ralvibex.zyh.bean.UserInfoBean;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.MyUtils;
import com.ralvibex.zyh.utils.SystemUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCenterFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.history_ll)
    LinearLayout history_ll;
    @BindView(R.id.share_ll)
    LinearLayout share_ll;
    @BindView(R.id.set_rl)
    RelativeLayout set_rl;
    @BindView(R.id.nv_me_user_icon_iv)
    ImageView head_iv;
    @BindView(R.id.download_ll)
    LinearLayout download_ll;
    /**
     * Each holds the last overlay fragment added by its show method; every call replaces the
     * reference with a new instance.
     */
    HistoryRecordFragment mHistoryRecordsFragment;
    DownloadManagerFragment mDownloadManagerFragment;
    @BindView(R.id.nv_me_user_info)
    RelativeLayout me_userinfo_rl;
    @BindView(R.id.nv_me_user_name_tv)
    TextView tv_name;
    @BindView(R.id.tv_limit)
    TextView tv_limit;
    @BindView(R.id.id_share_record_ll)
    LinearLayout share_record_ll;
    @BindView(R.id.iv_pay)
    ImageView iv_pay;
    /**
     * Bundle keys shared by newInstance and onCreate, so both sides must use the same strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.jihuo_ll)
    LinearLayout jihuo_ll;
    private String mParam1;
    private String mParam2;
    /**
     * Set only by a successful profile response; headUrl stays on this instance, so initView can
     * reuse it when the view is rebuilt.
     */
    private String userName;
    private String headUrl;
    /**
     * Kept as fields so onDestroy can unregister the same receiver object that init registered.
     */
    private IntentFilter intentFilter;
    private RefreshReceiver refreshReceiver;
    @BindView(R.id.invite_iv)
    ImageView inviteiv;
    @BindView(R.id.testbtn)
    Button testBtn;
    /**
     * Seeded from the cached vip limit in initView and overwritten by each membership response
     * whose result is 0 or 1.
     */
    private boolean isHaveLimit;


    public AccountCenterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AccountCenterFragment.
     */
    public static AccountCenterFragment newInstance(String param1, String param2) {
        AccountCenterFragment fragment = new AccountCenterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the public constructor instead of
        // newInstance, leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account_center, container, false);
    }

    @Override
    public void init() {
        // Both calls touch the @BindView fields, so the views must already be bound when init
        // runs.
        initView();
        setListeners();
        intentFilter = new IntentFilter();
        intentFilter.addAction("WXPAY_SUCCESS");
        refreshReceiver = new RefreshReceiver();
        // The receiver is registered on the host activity, not the fragment, so onDestroy must
        // unregister it through getActivity(); RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps from reaching it.
        getActivity().registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Asks the server for membership status and updates the cached vip flag, the vip expiry and
     * the tv_limit label from the reply.
     */
    private void initLimitData() {
        HashMap<String, String> mapGet = new HashMap<>();
        mapGet.put("action", "GetUserType");
        mapGet.put("user_id", AppSetting.getUserId());
        mapGet.put("device_num", AppSetting.uniqueid);
        // The map is turned into JSON and sent as the single para form field after
        // MyUtils.getParamStr; the reply goes through MyUtils.getResultStr before it is parsed.
        String json = new JSONObject(mapGet).toString();
        PostRequest<String> postLimitRequest = OkGo.<String>post("https://api.service-host.example/").params("para", MyUtils.getParamStr(json));
        postLimitRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String resultStr = response.body();
                String mstr = MyUtils.getResultStr(resultStr);
                try {
                    JSONObject object = new JSONObject(mstr);
                    // getString throws JSONException for a missing key, so a reply lacking result
                    // or message skips every update below and is only logged.
                    String result = object.getString("result");
                    String message = object.getString("message");
                    // Result 0 means an active membership: course carries the expiry, which
                    // SystemUtils.changeTime converts before it is cached and shown. Result 1
                    // clears the vip flag, and any other result leaves both the cache and the
                    // label as they were.
                    if ("0".equals(result)) {
                        //已经拥有权益
                        String course = object.getString("course");
                        AppSetting.getInstance().setVip(true);
                        String vipTime = SystemUtils.changeTime(course);
                        AppSetting.getInstance().setVipTime(vipTime);
                        isHaveLimit = true;
                        tv_limit.setText("会员有效期： " + vipTime);
                    } else if ("1".equals(result)) {
                        //没有权益
                        AppSetting.getInstance().setVip(false);
                        isHaveLimit = false;
                        tv_limit.setText("暂无会员权益");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset stop a second unregister, which would throw
        // IllegalArgumentException for a receiver that is no longer registered.
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * Fetches the profile and, on result 0, fills the name and avatar and caches name, phone and
     * city; on result 6 it marks the user as logged out.
     */
    private void getUserData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "Personal");
        map.put("user_id", AppSetting.getUserId());
        map.put("device_num", AppSetting.uniqueid);
        String json = new JSONObject(map).toString();
        PostRequest<String> postRequest = OkGo.<String>post("https://api.service-host.example/")
                .params("para", MyUtils.getParamStr(json));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String resultStr = response.body();
                UserInfoBean bean = JSON.parseObject(MyUtils.getResultStr(resultStr), UserInfoBean.class);
                if ("0".equals(bean.getResult())) {
                    UserInfoBean.CourseBean course = bean.getCourse();
                    // Emoji are stripped from the name before it is shown and cached.
                    userName = SystemUtils.filterEmoji(course.getName());
                    String city = bean.getCity();
                    headUrl = MyUtils.getStr(course.getHead_url());
                    if (!TextUtils.isEmpty(userName)) {
                        tv_name.setText(userName);
                    } else {
                        tv_name.setText("未知用户");
                    }
                    // With no avatar URL the image view keeps whatever it already shows.
                    if (!TextUtils.isEmpty(headUrl)) {
                        try {
                            // A signature from the current time gives each load a new cache key,
                            // so Glide fetches the avatar again instead of reusing a cached copy.
                            RequestOptions requestOptions = new RequestOptions().
                                    signature(new ObjectKey(System.currentTimeMillis()));
                            Glide.with(mContext).load(headUrl).apply(requestOptions).into(new ImageViewTarget<Drawable>(head_iv) {
                                @Override
                                protected void setResource(@Nullable Drawable resource) {
                                    head_iv.setImageDrawable(resource);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    Drawable drawable = getResources().getDrawable(R.mipmap.default_icon);
                                    head_iv.setImageDrawable(drawable);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //保存数据
                    AppSetting.getInstance().setUserName(userName);
                    AppSetting.getInstance().setUserPhone(course.getPhone());
                    AppSetting.getInstance().setUserCity(city);
                } else if ("6".equals(bean.getResult())) {
                    //退出
                    tv_name.setText("点击登录");
                    AppSetting.getInstance().setIsLogin(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume while logged in, so returning from payment, profile or
        // settings screens refreshes the header.
        if (AppSetting.getInstance().isLogin()) {
            getUserData();
            initLimitData();
        }
    }

    private void initView() {
        // Fills the header only from cached values; network data arrives later through onResume.
        isHaveLimit = AppSetting.getInstance().getVipLimit();
        String vipTime = AppSetting.getInstance().getVipTime();
        String userName = AppSetting.getInstance().getUserName();
        if (AppSetting.getInstance().isLogin()) {
            if (!TextUtils.isEmpty(userName)) {
                tv_name.setText(userName);
            } else {
                tv_name.setText("未知用户");
            }
            // headUrl is set only by a profile reply on this instance, so the first build after
            // creation skips the avatar load.
            if (!TextUtils.isEmpty(headUrl)) {
                try {
                    RequestOptions requestOptions = new RequestOptions().signature(new ObjectKey(System.currentTimeMillis()));
                    Glide.with(mContext).load(headUrl).apply(requestOptions).into(new ImageViewTarget<Drawable>(head_iv) {
                        @Override
                        protected void setResource(@Nullable Drawable resource) {
                            head_iv.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            Drawable drawable = getResources().getDrawable(R.mipmap.default_icon);
                            head_iv.setImageDrawable(drawable);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            tv_name.setText("点击登录");
        }
    }

    private void setListeners() {
        history_ll.setOnClickListener(this);
        share_ll.setOnClickListener(this);
        set_rl.setOnClickListener(this);
        download_ll.setOnClickListener(this);
        me_userinfo_rl.setOnClickListener(this);
        iv_pay.setOnClickListener(this);
        share_record_ll.setOnClickListener(this);
        jihuo_ll.setOnClickListener(this);
        // The label and the value written on each click both come from the vip flag read here,
        // once, when the listeners are attached.
        boolean isVip = AppSetting.getInstance().getVipLimit();
        testBtn.setText("当前权限=" + isVip);
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVip) {
                    AppSetting.getInstance().setVip(false);
                } else {
                    AppSetting.getInstance().setVip(true);
                }
                testBtn.setText("当前权限=" + !isVip);
            }
        });
    }

    /**
     * Routes each tapped view by id; download, history, share and profile entries need the login
     * flag, while settings, payment and activation open without it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_ll:
                if (AppSetting.getInstance().isLogin()) {
                    showDownloadManagerFragment();
                } else {
                    showLoginTipDialog();
                }
                break;
            case R.id.history_ll:
                if (AppSetting.getInstance().isLogin()) {
                    showHistoryRecordsFragment();
                } else {
                    showLoginTipDialog();
                }
                break;
            case R.id.share_ll:
            // Both the share entry and the share record entry open the same screen.
            case R.id.id_share_record_ll:
                if (AppSetting.getInstance().isLogin()) {
                    startActivity(ShareRecordActivity.class);
                } else {
                    showLoginTipDialog();
                }
                break;
            case R.id.set_rl:
                startActivity(SetActivity.class);
                break;
            case R.id.nv_me_user_info:
                if (AppSetting.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                    // Request code 6 identifies this launch if a result comes back from the
                    // profile screen.
                    startActivityForResult(intent, 6);
                } else {
                    showLoginTipDialog();
                }
                break;
            case R.id.iv_pay:
                startActivity(ToBeVipActivity.class);
                break;
            case R.id.jihuo_ll:
                startActivity(ActivateMemberActivity.class);
                break;
        }
    }

    /**
     * Slides a new history fragment over the whole activity; each call adds another instance, and
     * back removes the top one.
     */
    public void showHistoryRecordsFragment() {
        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right, 0);
        mHistoryRecordsFragment = new HistoryRecordFragment();
        // android.R.id.content is the activity's root content container, so the overlay covers
        // this fragment and its host layout.
        mFragmentTransaction.add(android.R.id.content, mHistoryRecordsFragment);
        mFragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, at the price of losing this transaction if that state is restored.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same overlay pattern as showHistoryRecordsFragment, with a download manager fragment.
     */
    public void showDownloadManagerFragment() {
        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right, 0);
        mDownloadManagerFragment = new DownloadManagerFragment();
        mFragmentTransaction.add(android.R.id.content, mDownloadManagerFragment);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Bound through the view binding class, which wraps it in a debounced click listener; it opens
     * the invite screen only when logged in.
     */
    @OnClick(R.id.invite_iv)
    public void onViewClicked() {
        if (AppSetting.getInstance().isLogin()) {
            startActivity(InviteFriendsActivity.class);
        } else {
            showLoginTipDialog();
        }
    }

    /**
     * onReceive runs on the main thread for a receiver registered without a handler, so
     * initLimitData can update the views directly.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新数据
            initLimitData();
        }
    }
}
