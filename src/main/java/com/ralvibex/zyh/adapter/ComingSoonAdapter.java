/*
 * Fills each home-list row with a coming-soon course: title, description, a labelled online date
 * and a cover loaded through Glide. Each bind compares the row's adapter position with the size of
 * the list kept in the adapter.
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

/**
 * Home list of coming-soon courses with title, description, online date and cover; the last row
 * has no divider.
 */
public class ComingSoonAdapter extends BaseQuickAdapter<HomeListBean.WcourseBean, BaseViewHolder> {

    /**
     * The same list object passed to the constructor, so its size follows any change made to that
     * list; the last-row test depends on this.
     */
    List<HomeListBean.WcourseBean> data = new ArrayList<>();
    public ComingSoonAdapter(List<HomeListBean.WcourseBean> data) {
        super(R.layout.item_home_list,data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeListBean.WcourseBean item) {
        helper.setText(R.id.id_title,item.getTitle());
        helper.setText(R.id.id_content,item.getDescription());

        TextView tv_date =helper.getView(R.id.tv_date);
        tv_date.setVisibility(View.VISIBLE);
        // The date view is made visible on every bind, and the raw date goes through
        // MyUtils.getStr before the label text is put in front of it.
        tv_date.setText("上线时间 :"+MyUtils.getStr(item.getUp_date()));

        ImageView iv_img =helper.getView(R.id.iv_img);
        Glide.with(mContext).load(MyUtils.getStr(item.getBook_img())).into(iv_img);

        // With five courses, positions 0–3 keep the divider and position 4 (size − 1) hides it.
        TextView line =helper.getView(R.id.line);
        // Recycled holders need the divider restored
        if(helper.getAdapterPosition()==data.size()-1){
            line.setVisibility(View.GONE);
        }else{
            line.setVisibility(View.VISIBLE);
        }
    }
}
