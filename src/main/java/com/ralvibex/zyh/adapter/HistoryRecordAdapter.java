/*
 * Fills listening-history rows with a course title, a cover image and a progress line built from
 * the played time and the total time.
 */
package com.ralvibex.zyh.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.bean.HistoryRecordsBean;
import com.ralvibex.zyh.utils.MyUtils;

import java.util.List;

public class HistoryRecordAdapter extends BaseQuickAdapter<HistoryRecordsBean.ListBean,BaseViewHolder> {

    public HistoryRecordAdapter(List<HistoryRecordsBean.ListBean> listBean) {
        // The list is handed to the base adapter; this class keeps no copy of it.
        super(R.layout.item_history_records,listBean);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryRecordsBean.ListBean item) {
            helper.setText(R.id.item_course_title,item.getTitle());
            TextView item_save_desc = helper.getView(R.id.item_save_desc);
            ImageView item_course_img = helper.getView(R.id.item_course_img);
            // The cover loads only when non-null; otherwise a recycled holder's previous image is
            // cleared.
            if(item.getBook_img()!=null){
                Glide.with(mContext).load(MyUtils.getStr(item.getBook_img())).into(item_course_img);
            } else {
                Glide.with(mContext).clear(item_course_img);
            }
            // The parts are joined with no spaces: a play time of 5 and a total of 30 give
            // 已收听到5共30.
            item_save_desc.setText("已收听到"+item.getPlay_time()+"共"+item.getTime());
    }
}
