/*
 * Renders each share record as one sentence that names the friend's ordinal, the record's time and
 * the seven-day VIP bonus.
 */
package com.ralvibex.zyh.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.bean.ShareRecordBean;

import java.util.List;

public class ShareRecordAdapter extends BaseQuickAdapter<ShareRecordBean.ListBean, BaseViewHolder> {


    public ShareRecordAdapter(List<ShareRecordBean.ListBean> data) {
        super(R.layout.item_share_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareRecordBean.ListBean item) {
        String time = item.getTime();

        // The ordinal is the adapter position plus one, so the first row (position 0) reads as
        // friend number 1.
        helper.setText(R.id.tv_content, "您的第" + (helper.getAdapterPosition() + 1) + "位好友" + time + "接受您的邀请，双方都免费获赠7天VIP会期");
    }


}
