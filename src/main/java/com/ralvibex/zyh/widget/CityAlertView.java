/*
 * Alert dialog with a single pick-city action. Its layout is inflated in onCreate, so the views
 * exist only once the dialog is first shown. A tap on that action dismisses the dialog and then
 * calls the registered listener's pickCity.
 */
package com.ralvibex.zyh.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvibex.zyh.R;

public class CityAlertView extends Dialog {
    private Context context;
    private ClickListenerInterface clickListenerInterface;
    public CityAlertView(Context context) {
        super(context, R.style.UIAlertViewStyle);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    /**
     * Each call inflates and installs a fresh content view. onCreate runs it once.
     */
    public void init(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.city_alert_view, null);
        setContentView(view);
        TextView pickCity=view.findViewById(R.id.pick_city);
        // One listener instance handles the tap and routes it by view id.
        clickListener clicklistenerlayout =new clickListener();
        pickCity.setOnClickListener(clicklistenerlayout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        dialogWindow.setAttributes(lp);
    }
    /**
     * The click handler calls this listener directly, so it has to be set before the user can tap.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
    private class clickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.pick_city:
                    // The dialog is already dismissed when pickCity runs.
                    CityAlertView.this.dismiss();
                    clickListenerInterface.pickCity();
                    break;
            }
        }
    }
    public interface ClickListenerInterface{
        void pickCity();
    }

}
