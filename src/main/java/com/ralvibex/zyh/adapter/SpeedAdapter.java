/*
 * Lists playback speed options from item_speed. The checked option is drawn in a highlight color
 * and the others in dark grey. The separator under the last row is hidden.
 */
package com.ralvibex.zyh.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.bean.SpeedBean;

import java.util.List;

public class SpeedAdapter extends BaseQuickAdapter<SpeedBean, BaseViewHolder> {

    List<SpeedBean> data;

    public SpeedAdapter(List<SpeedBean> data) {
        super(R.layout.item_speed, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpeedBean item) {
        TextView tv_speed = helper.getView(R.id.tv_speed);
        TextView tv_line = helper.getView(R.id.tv_line);
        tv_speed.setText(item.getSpeedStr());
        // Both branches set a color, so a recycled row never keeps the highlight from an earlier
        // checked item.
        if (item.isCheck()) {
            tv_speed.setTextColor(Color.parseColor("#FE2202"));
        } else {
            tv_speed.setTextColor(Color.parseColor("#333333"));
        }
        // INVISIBLE rather than GONE hides the separator on the last row but keeps its space.
        if (helper.getAdapterPosition() == data.size() - 1) {
            tv_line.setVisibility(View.INVISIBLE);
        } else {
            tv_line.setVisibility(View.VISIBLE);
        }
    }

}
