/*
 * Playback speed popup built like AlarmPopup. The constructor fills SpeedBean rows from the label
 * array, marks one row, and wires row taps and the cancel button to close the popup. The chosen
 * rate goes out only on the default EventBus, so whatever applies the speed has to subscribe to
 * SpeedEvent. The popup itself keeps no selection.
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
import com.ralvibex.zyh.adapter.SpeedAdapter;
import com.ralvibex.zyh.bean.SpeedBean;
import com.ralvibex.zyh.listener.SpeedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback speed choices. A tap posts SpeedEvent(position, speed) and closes the popup. With no
 * earlier choice (checkedPos < 0) the normal speed is marked.
 */
public class SpeedPopup {

    /**
     * Index-aligned with SPEED_TEXTS. Index 1 is the 1.0f rate that an unset checkedPos falls back
     * to, so reordering the entries changes the default.
     */
    private static final float[] SPEEDS = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    /**
     * The loop is bounded by SPEEDS.length and indexes this array too, so both arrays need the
     * same length.
     */
    private static final String[] SPEED_TEXTS = {"0.75倍", "1.0倍", "1.25倍", "1.5倍", "2.0倍"};

    private final PopupWindow popupWindow;

    public SpeedPopup(Activity activity, int checkedPos) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_speed, null);
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Index 1 is 1.0f. A checkedPos of 5 or more marks no row.
        if (checkedPos < 0) {
            checkedPos = 1;
        }
        List<SpeedBean> list = new ArrayList<>();
        for (int i = 0; i < SPEEDS.length; i++) {
            list.add(new SpeedBean(SPEED_TEXTS[i], i == checkedPos));
        }
        RecyclerView recyclerView = view.findViewById(R.id.pop_speed_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        SpeedAdapter adapter = new SpeedAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row indexes SPEEDS directly; for example, the last row posts position
                // 4 with 2.0f.
                EventBus.getDefault().post(new SpeedEvent(position, SPEEDS[position]));
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.pop_speed_cancel).setOnClickListener(new View.OnClickListener() {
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
