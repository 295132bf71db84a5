/*
 * Notification dialog with a close area and a confirm button. onCreate inflates the layout and
 * wires both views to one click handler, which calls doLeft for close and doRight for confirm.
 * Neither tap dismisses the dialog, so the listener decides whether it closes.
 */
package com.ralvibex.zyh.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvibex.zyh.R;

public class NotificationAlertView extends Dialog{

    private Context context;
    private ClickListenerInterface clickListenerInterface;
    public NotificationAlertView(Context context) {
        super(context, R.style.UIAlertViewStyle);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Each call inflates and sets a fresh content view. onCreate runs it once when the dialog is
     * first shown, so the views do not exist before that.
     */
    public void init(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_notification, null);
        setContentView(view);
        RelativeLayout closerl = view.findViewById(R.id.id_close_rl);
        TextView comfirm = view.findViewById(R.id.id_confirm);
        clickListener clicklistenerlayout =new clickListener();
        closerl.setOnClickListener(clicklistenerlayout);
        comfirm.setOnClickListener(clicklistenerlayout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        dialogWindow.setAttributes(lp);
    }
    /**
     * The handler calls this listener directly on every tap, so it must be set before the user can
     * interact with the dialog.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
    /**
     * Routes by view id, so one instance serves both views.
     */
    private class clickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.id_close_rl:
                    clickListenerInterface.doLeft();
                    break;
                case R.id.id_confirm:
                    clickListenerInterface.doRight();
                    break;
            }
        }
    }
    public interface ClickListenerInterface{
        void doLeft();
        void doRight();
    }
}
