/*
 * Builds an invite screen with two slideable poster pages and lets a signed-in user share the
 * chosen one. init first encodes a per-user share link as a QR bitmap. It then inflates the same
 * poster layout twice, each page with its own background URL but the same QR code, avatar and
 * title, and hands both pages to the AutoSlideView. The share button opens CourseSharePopWindow
 * for the current slide's background. The pop-up's two buttons send its rendered image to a WeChat
 * chat or to Moments and then close it.
 */
package com.ralvibex.zyh.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.pop.CourseSharePopWindow;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.CodeCreator;
import com.ralvibex.zyh.utils.SystemUtils;
import com.ralvibex.zyh.utils.WxShareUtils;
import com.ralvibex.zyh.widget.AutoSlideView;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsActivity extends BaseActivity {

    @BindView(R.id.id_close_page)
    RelativeLayout idClosePage;
    @BindView(R.id.slideview)
    AutoSlideView slideView;
    @BindView(R.id.share_btn)
    Button shareBtn;
    /**
     * Resized QR image shared by both poster pages and the share pop-up.
     */
    private Bitmap codeBitmap;
    private String share_bg_url;
    private String share_bg_url2;
    private CourseSharePopWindow sharepopWindow;

    @Override
    public int initLayout() {
        return R.layout.activity_invite_friends;
    }

    @Override
    protected void init() {
        // getQRCode must run first, because initData reads codeBitmap when it loads both QR views.
        getQRCode();
        initData();
    }

    private void initData() {
        showLoading("加载中...");
        share_bg_url = "https://assets.appserver.example/app/%E5%88%86%E4%BA%AB%E8%83%8C%E6%99%AF/sbg1.jpg";
        share_bg_url2 = "https://assets.appserver.example/app/%E5%88%86%E4%BA%AB%E8%83%8C%E6%99%AF/sbg2.jpg";
        // The avatar URL is built from the user id, and Glide loads it into both pages.
        String userhead = "https://assets.appserver.example/app/apphead/android" + AppSetting.getUserId() +".jpg";
        slideView.init(false);
        List<View> viewList = new ArrayList<>();
        String userName = "未知用户";
        // Falls back to the default name when the stored name is null or empty.
        if (!TextUtils.isEmpty(AppSetting.getInstance().getUserName())) {
            userName = AppSetting.getInstance().getUserName();
        }
        View view1 = LayoutInflater.from(this).inflate(R.layout.layout_invite_view, null);
        ImageView imageView = view1.findViewById(R.id.id_coursebg);
        ImageView iv_user = view1.findViewById(R.id.user_iv);
        ImageView iv_code = view1.findViewById(R.id.iv_code);
        TextView title_tv = view1.findViewById(R.id.title_tv);
        // Glide loads the in-memory QR bitmap directly, with no URL fetch.
        Glide.with(this).load(codeBitmap).into(iv_code);
        Glide.with(this).load(share_bg_url).into(imageView);
        Glide.with(this).load(userhead).into(iv_user);
        title_tv.setText("我是"+userName);
        ImageView coursebgIv;
        View coursView = LayoutInflater.from(this).inflate(R.layout.layout_invite_view, null);
        coursebgIv = coursView.findViewById(R.id.id_coursebg);
        ImageView iv_code2 = coursView.findViewById(R.id.iv_code);
        ImageView iv_user2 = coursView.findViewById(R.id.user_iv);
        TextView title_tv2 = coursView.findViewById(R.id.title_tv);
        Glide.with(this).load(codeBitmap).into(iv_code2);
        Glide.with(this).load(share_bg_url2).into(coursebgIv);
        Glide.with(this).load(userhead).into(iv_user2);
        title_tv2.setText("我是"+userName);
        viewList.add(view1);
        viewList.add(coursView);
        // The list order fixes slide positions: view1 is 0 and coursView is 1. showSharePop relies
        // on this to pick the matching background.
        slideView.setData(viewList, R.drawable.red_ball_drawable, SystemUtils.dp2px(InviteFriendsActivity.this, 7.0F), 0, 0);
        slideView.setBallView();
        slideView.startScroll();
        // The spinner closes as soon as the views are set up, and Glide finishes the image loads
        // asynchronously afterwards.
        dismissLoading();
    }

    private void getQRCode() {
        String url = "http://share.appserver.example/index.php?s=/Home/Show/index/u_id/" + AppSetting.getUserId();
        Bitmap mBitmap = null;
        try {
            // The link is encoded at 400×400 pixels. The resized result from ratio below is what
            // the pages and the pop-up display.
            mBitmap = CodeCreator.createQRCode(url, 400, 400, null);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        codeBitmap = SystemUtils.ratio(mBitmap, 240, 120);
    }

    private void showSharePop() {
        String currbgUrl= null;
        // Position 0 maps to the first background and 1 to the second. Any other position passes a
        // null URL.
        int currpos = slideView.getCurrentSlidePos();
        if (currpos == 0) {
            currbgUrl = share_bg_url;
        } else if (1 == currpos) {
            currbgUrl = share_bg_url2;
        }
        // A new pop-up is built on each share tap and kept in sharepopWindow, so the share
        // handlers can read its image and close it.
        sharepopWindow = new CourseSharePopWindow(this, popClickListener, codeBitmap,currbgUrl);
        sharepopWindow.showAtLocation(findViewById(R.id.view_parent), Gravity.BOTTOM | Gravity.CENTER, 0,
                0);
    }

    View.OnClickListener popClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_wx_share_rl:
                    //微信好友分享
                    showShare("Wechat");
                    // Dismissal comes after showShare, because the shared image is taken from the
                    // pop-up's view.
                    if (null != sharepopWindow) {
                        sharepopWindow.dismiss();
                    }
                    break;
                case R.id.id_qun_share_rl:
                    //微信朋友圈
                    showShare("WechatMoments");
                    if (null != sharepopWindow) {
                        sharepopWindow.dismiss();
                    }
                    break;
            }
        }
    };

    private void showShare(String channel) {
        // The image is rendered from the pop-up built in showSharePop. The channel string selects
        // a WeChat chat or Moments.
        WxShareUtils.shareImg(sharepopWindow.getViewBitmap(), channel);
    }


    @OnClick({R.id.id_close_page, R.id.share_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_close_page:
                finish();
                break;
            case R.id.share_btn:
                // Only logged-in users reach the share pop-up. Others get the login prompt.
                if (AppSetting.getInstance().isLogin()) {
                    showSharePop();
                } else {
                    showLoginTipDialog(InviteFriendsActivity.this);
                }
                break;
        }
    }
}
