/*
 * Renders alarm rows with a title and a check icon, and shows the alarm time only for checked
 * items.
 */
package com.ralvibex.zyh.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.bean.AlarmBean;

import java.util.List;

public class AlarmAdapter extends BaseQuickAdapter<AlarmBean,BaseViewHolder> {
    public AlarmAdapter(List<AlarmBean> data) {
        super(R.layout.item_alarm,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmBean item) {
        LinearLayout idItem = helper.getView(R.id.id_item);
        ImageView checkBox = helper.getView(R.id.cb_select);
        helper.setText(R.id.id_title,item.getTitle());
        TextView textView = helper.getView(R.id.id_alarm);
        // Both branches set the icon and the time's visibility, because a recycled row may still
        // show the previous item's state; an unchecked row keeps its old time text but hides it.
        if(item.getIsCheck()){
            Glide.with(mContext).load(R.drawable.icon_rb_checked).into(checkBox);
            textView.setText(item.getTime());
            textView.setVisibility(View.VISIBLE);
        }else{
            Glide.with(mContext).load(R.drawable.icon_rb_unchecked).into(checkBox);
            textView.setVisibility(View.GONE);
        }
    }
}
