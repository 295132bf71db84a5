/*
 * Drives a button from a CountDownTimer. start disables the button and labels it with the seconds
 * left on each tick. When the timer finishes, the button is enabled again, gets its default text
 * back and the optional listener is notified. stop cancels the timer early and resets the button.
 */
package com.ralvibex.zyh.widget;

import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownButtonHelper {
    private Button button;
    private CountDownTimer countDownTimer;
    private OnFinishListener listener;


    public CountDownButtonHelper(final Button button, final String defaultString, int totalTime, int interval) {
        this.button = button;
        // Both times are in seconds, and the tick period is 10 ms shorter, so an interval of 1
        // gives 990 ms ticks.
        countDownTimer = new CountDownTimer(totalTime * 1000, interval * 1000 - 10) {


            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before the integer division keeps a tick just under a whole second
                // on that second: 58992 ms shows 59.
                button.setText((millisUntilFinished + 15) / 1000 + "秒后重新发送");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
                if (listener != null) {
                    listener.finish();
                }
            }
        };

    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
    }

    public void stop() {
        button.setText("获取验证码(60s)");
        button.setEnabled(true);
        countDownTimer.cancel();
    }


    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }


    public interface OnFinishListener {
        void finish();
    }
}
