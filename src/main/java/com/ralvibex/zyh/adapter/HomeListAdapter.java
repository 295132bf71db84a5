/*
 * Binds course items to rows of item_home_list. Each row gets a title, a description, a play-count
 * label and a cover image loaded with Glide. The divider view is hidden only on the last row of
 * the list.
 */
package com.ralvibex.zyh.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.bean.HomeListBean;
import com.ralvibex.zyh.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseQuickAdapter<HomeListBean.CourseBean, BaseViewHolder> {
    /**
     * Holds the same list instance that the constructor passes to the base adapter; convert
     * compares row positions against its size.
     */
    List<HomeListBean.CourseBean> data = new ArrayList<>();

    public HomeListAdapter(List<HomeListBean.CourseBean> data) {
        super(R.layout.item_home_list, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeListBean.CourseBean item) {
        helper.setText(R.id.id_title, item.getTitle());
        helper.setText(R.id.id_content, item.getDescription());
        TextView tv_num = helper.getView(R.id.tv_num);
        tv_num.setVisibility(View.VISIBLE);
        tv_num.setText("播放量 " + item.getPlay_num());
        ImageView iv_img = helper.getView(R.id.iv_img);
        Glide.with(mContext).load(MyUtils.getStr(item.getBook_img())).into(iv_img);

        TextView line = helper.getView(R.id.line);

        // With 5 courses, position 4 equals size minus 1, so the divider is removed. Every other
        // position sets the divider visible again, because recycled rows keep whatever visibility
        // they had before.
        if (helper.getAdapterPosition() == data.size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }

}
