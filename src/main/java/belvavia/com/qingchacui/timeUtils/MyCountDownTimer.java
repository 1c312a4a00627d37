/*
 * Counts down a payment deadline once the caller starts it: each tick writes the minutes and
 * zero-padded seconds left, and the end writes the timeout text.
 */
package belvavia.com.qingchacui.timeUtils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Shows the time left to pay in the given view, each tick.
 */
public class MyCountDownTimer extends CountDownTimer {
    private final TextView textView;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds, rounded down: 125000 ms gives 125, shown as 2分05秒.
        long seconds = millisUntilFinished / 1000;
        textView.setText(String.format("剩余支付时间：%d分%02d秒", seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        textView.setText("订单已超时");
    }
}
