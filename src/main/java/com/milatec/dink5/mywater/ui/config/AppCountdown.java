/*
 * A singleton counts down 60 s after a code is sent. play attaches the current screen's button and
 * shows any time left, start runs the count, and each tick writes to whichever button play stored
 * last. start needs play first, since the ticks use the stored view. When the count ends, the
 * button gets back the label captured by play and is enabled again.
 */
package com.milatec.dink5.mywater.ui.config;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The 60 s wait before another verification code may be asked for, shown on the code button. One
 * countdown for the app, so a new screen's button shows the time still left.
 */
public class AppCountdown {
    private static AppCountdown instance;
    private TextView textView;
    private CharSequence text;
    private long secondsLeft;

    public static AppCountdown getInstance() {
        if (instance == null) {
            instance = new AppCountdown();
        }
        return instance;
    }

    public void play(TextView textView) {
        this.textView = textView;
        text = textView.getText();
        if (secondsLeft > 0) {
            textView.setEnabled(false);
            textView.setText(secondsLeft + "s");
        }
    }

    public void start() {
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 59001 ms left shows 60s and 59000 ms shows 59s.
                secondsLeft = (millisUntilFinished + 999) / 1000;
                textView.setText(secondsLeft + "s");
            }

            @Override
            public void onFinish() {
                secondsLeft = 0;
                textView.setText(text);
                textView.setEnabled(true);
            }
        }.start();
    }
}
