/*
 * Inflates a generic prompt layout in onCreate and fills the title, message and both button labels
 * from the constructor arguments. When type is "1" it hides the right button and its divider. Both
 * buttons share one listener that routes by view id to doLeft or doRight of the interface given to
 * setClicklistener. The window is set to 80% of the screen width. Set the listener before the
 * dialog can be tapped.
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
 * Prompt dialog with a title, a message and a left and a right button. With type "1" only the
 * left button shows. The dialog does not dismiss itself; the listener decides.
 */
public class UIAlertView extends Dialog {

    private Context context;
    private String title;
    private String msg;
    private String leftText;
    private String rightText;
    /**
     * Compared only with "1"; any other value, including null, keeps both buttons.
     */
    private String type;
    private ClickListenerInterface clickListenerInterface;

    public UIAlertView(Context context, String title, String msg, String leftText, String rightText) {
        // Passes an empty type, so this form always shows both buttons.
        this(context, title, msg, leftText, rightText, "");
    }

    public UIAlertView(Context context, String title, String msg, String leftText, String rightText, String type) {
        super(context, R.style.UIAlertViewStyle);
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.leftText = leftText;
        this.rightText = rightText;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs from onCreate, so the views exist only after show().
     */
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ui_alert, null);
        setContentView(view);
        TextView titleTv = view.findViewById(R.id.ui_alert_title);
        TextView msgTv = view.findViewById(R.id.ui_alert_msg);
        TextView leftTv = view.findViewById(R.id.ui_alert_left);
        TextView rightTv = view.findViewById(R.id.ui_alert_right);
        View divider = view.findViewById(R.id.ui_alert_divider);
        // The fields are read here rather than in the constructor, so the texts are fixed once
        // onCreate has run.
        titleTv.setText(title);
        msgTv.setText(msg);
        leftTv.setText(leftText);
        rightTv.setText(rightText);
        // Calling equals on the literal keeps a null type from throwing.
        if ("1".equals(type)) {
            rightTv.setVisibility(View.GONE);
            // The divider goes too, so no separator line is left hanging after the single left
            // button.
            divider.setVisibility(View.GONE);
        }
        clickListener listener = new clickListener();
        leftTv.setOnClickListener(listener);
        // The right view keeps its listener even when hidden; a GONE view receives no taps.
        rightTv.setOnClickListener(listener);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // On a 1080px-wide screen the window becomes 864px wide.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Ids other than the two buttons fall through and do nothing.
            if (v.getId() == R.id.ui_alert_left) {
                clickListenerInterface.doLeft();
            } else if (v.getId() == R.id.ui_alert_right) {
                clickListenerInterface.doRight();
            }
        }
    }

    public interface ClickListenerInterface {
        void doLeft();
        void doRight();
    }
}
