/*
 * Dialog with a close area and a tappable image. onCreate inflates the layout and wires both views
 * to one click handler, which forwards each tap to a ClickListenerInterface method chosen by view
 * id. Neither tap dismisses the dialog, so closing it is left to the listener's callbacks.
 */
package com.ralvibex.zyh.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvibex.zyh.R;

public class FirstLoginAlert extends Dialog{

    private Context context;
    private ClickListenerInterface clickListenerInterface;
    public FirstLoginAlert(Context context) {
        super(context, R.style.UIAlertViewStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * This runs from onCreate, which the framework calls on the first show, so the views and their
     * listeners are not in place before then.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_firstlogin_alert, null);
        setContentView(view);
        RelativeLayout closerl = view.findViewById(R.id.id_close_rl);
        ImageView alertIv = view.findViewById(R.id.id_iv);
        // A single listener instance serves both views and tells them apart by id in onClick.
        clickListener clicklistenerlayout =new clickListener();
        closerl.setOnClickListener(clicklistenerlayout);
        alertIv.setOnClickListener(clicklistenerlayout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        dialogWindow.setAttributes(lp);

    }

    /**
     * onClick calls this listener directly, so it has to be set before either view can be tapped.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
    private class clickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.id_close_rl:
                    clickListenerInterface.onCloseAlert();
                    break;
                case R.id.id_iv:
                    clickListenerInterface.onJump();
                    break;
            }
        }
    }

    public interface ClickListenerInterface{
        void onCloseAlert();
        void onJump();
    }

}
