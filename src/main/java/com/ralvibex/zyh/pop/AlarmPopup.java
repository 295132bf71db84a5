/*
 * Sleep-timer popup whose constructor does all the setup. It builds AlarmBean rows from two
 * index-aligned arrays, one of titles and one of durations, and marks one row. It wires taps and
 * the cancel button to close the popup. The choice goes to subscribers through the default
 * EventBus rather than a callback, so the popup keeps no selection state. Callers then only use
 * showAtLocation and dismiss.
 */
package com.ralvibex.zyh.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.adapter.AlarmAdapter;
import com.ralvibex.zyh.bean.AlarmBean;
import com.ralvibex.zyh.listener.AlarmMessageEvent;
import com.ralvibex.zyh.utils.Formatter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Sleep-timer choices: position 0 is off, then 15, 30 and 60 minutes, then the end of the current
 * audio (msLeft). A tap posts AlarmMessageEvent(position, "mm:ss") and closes the popup. With no
 * earlier choice (checkedPos < 0) "off" is marked.
 */
public class AlarmPopup {

    /**
     * One minute in milliseconds, as a long, so the 15, 30 and 60 minute products below are longs.
     */
    private static final long MIN = 60 * 1000L;

    private final PopupWindow popupWindow;

    public AlarmPopup(Activity activity, int checkedPos, int msLeft) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_alarm, null);
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A checkedPos of 5 or more matches no row, so then nothing is marked.
        if (checkedPos < 0) {
            checkedPos = 0;
        }
        String[] titles = {"不开启", "15分钟", "30分钟", "60分钟", "播完当前音频"};
        // Index-aligned with titles. The last entry clamps a negative msLeft to 0. Example: 15 *
        // MIN = 900000 ms, which formats as 15:00.
        final long[] millis = {0, 15 * MIN, 30 * MIN, 60 * MIN, Math.max(0, msLeft)};
        List<AlarmBean> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // The off row shows 00:00. The 60 minute row shows 60:00, because formatTime never
            // rolls minutes over into hours.
            list.add(new AlarmBean(titles[i], Formatter.formatTime(millis[i]), i == checkedPos));
        }
        RecyclerView recyclerView = view.findViewById(R.id.pop_alarm_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        AlarmAdapter adapter = new AlarmAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes millis directly, so a new row needs an entry in both arrays.
                // The event carries the mm:ss text, not milliseconds, so a subscriber has to parse
                // it to get the time back. The marked row here does not change; a new AlarmPopup
                // built with the new checkedPos shows it.
                EventBus.getDefault().post(new AlarmMessageEvent(position, Formatter.formatTime(millis[position])));
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.pop_alarm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    // A wrapper rather than a PopupWindow subclass: callers pass findViewById(...) whose generic
    // type would make PopupWindow's View and IBinder overloads of showAtLocation ambiguous.
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
