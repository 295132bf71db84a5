/*
 * Inflates the privacy-notice layout when the dialog is first created and sizes its window to 85%
 * of the screen width. Taps on its two text views go to the listener given to setClicklistener.
 * That listener has to be set before either view can be tapped, because onClick calls it directly.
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

/**
 * First-start privacy notice. "不同意" maps to doLeft and "同意" to doRight; the dialog does not
 * dismiss itself.
 */
public class PrivatePolicyAlertView extends Dialog {

    /**
     * Kept to inflate the layout and read display metrics in init.
     */
    private Context context;
    private ClickListenerInterface clickListenerInterface;

    public PrivatePolicyAlertView(Context context) {
        super(context, R.style.UIAlertViewStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs from onCreate, so the views exist only after show().
        init();
    }

    private void init() {
        // The layout is inflated without a parent, so its root size is not applied; the width is
        // set on the window instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_private_policy, null);
        setContentView(view);
        TextView disagreeTv = view.findViewById(R.id.private_policy_disagree);
        TextView agreeTv = view.findViewById(R.id.private_policy_agree);
        clickListener listener = new clickListener();
        disagreeTv.setOnClickListener(listener);
        agreeTv.setOnClickListener(listener);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // On a 1080px-wide screen the window becomes 918px wide.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * One instance serves both text views and tells them apart by view id.
     */
    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.private_policy_disagree) {
                clickListenerInterface.doLeft();
            } else if (v.getId() == R.id.private_policy_agree) {
                clickListenerInterface.doRight();
            }
        }
    }

    public interface ClickListenerInterface {
        void doLeft();
        void doRight();
    }
}
