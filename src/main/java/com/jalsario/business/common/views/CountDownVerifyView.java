/*
 * A verification-code input with a send button that, when tapped while idle, calls an optional
 * resend listener and starts a 60-second countdown. The countdown runs on a java.util.Timer
 * thread, and each tick posts the remaining seconds to the button on the UI thread. The byte state
 * (0 idle, 1 counting) gates clicks, clickability and restarts; it is changed under a lock on the
 * view by the timer task, startCountDown and detach. Detaching cancels both task and timer, and
 * the next start builds new ones.
 */
package com.jalsario.business.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsario.smartcam.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public final class CountDownVerifyView extends LinearLayout implements View.OnClickListener {
    /**
     * 0 means idle and the button sends; 1 means a countdown is running.
     */
    public byte state;
    /**
     * Null when no countdown task exists; a cancelled task is dropped so a new one is made for the
     * next start.
     */
    public TimerTask timerTask;
    public View.OnClickListener resendClickListener;
    public final EditText verifyCodeInput;
    public final TextView sendButton;
    /**
     * Null after detach; startCountDown creates a new one when needed.
     */
    public Timer timer;

    public final class CountDownTask extends TimerTask {
        public final CountDownVerifyView owner = CountDownVerifyView.this;
        /**
         * Seconds left; tick n leaves 60 - n.
         */
        public int remain = 60;

        @Override // java.util.TimerTask, java.lang.Runnable
        public void run() {
            int i = this.remain - 1;
            this.remain = i;
            synchronized (CountDownVerifyView.this) {
                // The 60th tick ends the countdown: the view returns to idle, the task stops its
                // own schedule and is dropped, and the count resets for reuse.
                if (i == 0) {
                    CountDownVerifyView.this.state = (byte) 0;
                    cancel();
                    CountDownVerifyView.this.timerTask = null;
                    this.remain = 60;
                } else {
                    CountDownVerifyView.this.state = (byte) 1;
                }
            }
            // The Timer thread cannot touch views, so the text update is posted; it reads remain
            // when it runs, so the final tick shows 60 again.
            CountDownVerifyView.this.sendButton.post(() -> {
                CountDownVerifyView.this.sendButton.setText(CountDownVerifyView.this.getContext().getString(R.string.account_sign_verify_count_down, Integer.valueOf(this.remain)));
            });
        }
    }

    /** Constructor for CountDownVerifyView.
     * @param context The Context.
     */
    public CountDownVerifyView(Context context) {
        this(context, (AttributeSet) null, 0);
    }

    /** Constructor for CountDownVerifyView.
     * @param context The Context.
     * @param attrs The AttributeSet.
     */
    public CountDownVerifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** Constructor for CountDownVerifyView.
     * @param context The Context.
     * @param attrs The AttributeSet.
     * @param defStyleAttr The defStyleAttr.
     */
    public CountDownVerifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.state = (byte) 0;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_count_down_verify_code, this, true);
        EditText editText = (EditText) view.findViewById(R.id.components_verify_code);
        this.verifyCodeInput = editText;
        TextView textView = (TextView) view.findViewById(R.id.send_verify_code);
        this.sendButton = textView;
        textView.setOnClickListener(this);
        this.timer = new Timer();
    }

    public void setResendClickListener(View.OnClickListener onClickListener) {
        this.resendClickListener = onClickListener;
    }

    public void startCountDown() {
        synchronized (this) {
            // A running countdown is left alone, so the same task is never scheduled twice.
            if (this.state != 0) {
                return;
            }
            this.state = (byte) 1;
            // The label shows 60 at once; the first tick follows one second later.
            this.sendButton.setText(getContext().getString(R.string.account_sign_verify_count_down, 60));
            // A cancelled TimerTask cannot be scheduled again, so a fresh one is made when the
            // previous one was cleared.
            if (this.timerTask == null) {
                this.timerTask = new CountDownTask();
            }
            // A cancelled Timer cannot be reused; detach nulls it, so it is rebuilt here.
            if (this.timer == null) {
                this.timer = new Timer();
            }
            // One tick per second at a fixed rate; 60 ticks end the countdown.
            this.timer.scheduleAtFixedRate(this.timerTask, TimeUnit.SECONDS.toMillis(1L), TimeUnit.SECONDS.toMillis(1L));
        }
    }

    public String getVerifyCode() {
        return this.verifyCodeInput.getText().toString();
    }

    @Override // android.view.View
    public boolean isClickable() {
        // Reports clickable only while idle, matching the state check in onClick.
        return this.state == 0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Clicks made during a countdown are ignored, so no code is resent before it ends.
        if (v.getId() == R.id.send_verify_code && this.state == 0) {
            // The listener runs before the countdown starts; with no listener set, the countdown
            // still starts.
            View.OnClickListener onClickListener = this.resendClickListener;
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            startCountDown();
        }
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        // Stops the countdown so no timer thread outlives the view, and resets to idle so a later
        // attach can start again.
        synchronized (this) {
            if (this.timerTask != null) {
                this.timerTask.cancel();
                this.timerTask = null;
            }
            this.state = (byte) 0;
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
        }
        super.onDetachedFromWindow();
    }
}
