/*
 * A text view that works as a send-code button with a countdown. Attributes read in the
 * constructors set how it looks at rest, and that look is applied once inflation finishes.
 * countdownStart disables the view and starts a Timer. The timer's task runs on the timer's own
 * thread and only posts a message; MainHandler delivers it on the thread that built the view,
 * where countdownPlus shows the remaining count and lowers it. When the count reaches zero,
 * countdownStop cancels the task and timer, shows the finished text and color, and enables the
 * view again.
 */
package com.norvarix.component.captchaview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

public class CaptchaView extends AppCompatTextView {

    private int mTvBackground;
    private int mTvSize;
    private int mTvPaddingStart;
    private int mTvPaddingEnd;
    private int mTvPaddingTop;
    private int mTvPaddingBottom;
    private int mTvColor;
    private int mTvColorCountdownStart;
    private int mTvColorCountdownOver;
    /**
     * Starting count for each countdown, in one-second ticks; it is 60 unless the layout sets
     * tv_countdown_num.
     */
    private int mTvCountdownNum = 60;
    private String mTvString;
    private String mTvStringCountdownStart;
    private String mTvStringCountdownOver;

    private Timer mTimer;
    /**
     * Remaining count of the running countdown; countdownStart resets it from mTvCountdownNum and
     * each pulse lowers it by one.
     */
    private int mCountdownNum;
    /**
     * Task of the running countdown, or null when none runs; getTask and cancelTask keep it in
     * step with mTimer.
     */
    private CountdownTask mTask;

    public CaptchaView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CaptchaView, defStyleAttr, 0);
        mTvBackground = typedArray.getResourceId(R.styleable.CaptchaView_tv_background, mTvBackground);
        mTvSize = typedArray.getDimensionPixelOffset(R.styleable.CaptchaView_tv_size, mTvSize);
        mTvPaddingStart = typedArray.getDimensionPixelOffset(R.styleable.CaptchaView_tv_padding_start, mTvPaddingStart);
        mTvPaddingEnd = typedArray.getDimensionPixelOffset(R.styleable.CaptchaView_tv_padding_end, mTvPaddingEnd);
        mTvPaddingTop = typedArray.getDimensionPixelOffset(R.styleable.CaptchaView_tv_padding_top, mTvPaddingTop);
        mTvPaddingBottom = typedArray.getDimensionPixelOffset(R.styleable.CaptchaView_tv_padding_bottom, mTvPaddingBottom);
        // The attribute must name a color resource, because a literal color has no resource id and
        // getResourceId returns the default for it. The id is turned into a color int here, once.
        mTvColor = getResources().getColor(typedArray.getResourceId(R.styleable.CaptchaView_tv_color, R.color.text_dark_gray));
        mTvColorCountdownStart = getResources().getColor(typedArray.getResourceId(R.styleable.CaptchaView_tv_color_countdown_start, R.color.text_gray));
        mTvColorCountdownOver = getResources().getColor(typedArray.getResourceId(R.styleable.CaptchaView_tv_color_countdown_over, R.color.text_dark_gray));
        mTvCountdownNum = typedArray.getInt(R.styleable.CaptchaView_tv_countdown_num, mTvCountdownNum);
        // A missing or empty attribute falls back to the string resource. String.valueOf turns the
        // CharSequence chosen by the conditional into a String.
        mTvString = String.valueOf(TextUtils.isEmpty(typedArray.getString(R.styleable.CaptchaView_tv_string)) ? getResources().getText(R.string.tv_text_string) : typedArray.getString(R.styleable.CaptchaView_tv_string));
        // This text is a MessageFormat pattern: countdownPlus passes the remaining count as
        // argument 0.
        mTvStringCountdownStart = String.valueOf(TextUtils.isEmpty(typedArray.getString(R.styleable.CaptchaView_tv_string_countdown_start)) ? getResources().getText(R.string.tv_text_counddown_string) : typedArray.getString(R.styleable.CaptchaView_tv_string_countdown_start));
        mTvStringCountdownOver = String.valueOf(TextUtils.isEmpty(typedArray.getString(R.styleable.CaptchaView_tv_string_countdown_over)) ? getResources().getText(R.string.tv_text_counddown_over_string) : typedArray.getString(R.styleable.CaptchaView_tv_string_countdown_over));
        // Built without a Looper argument, so it delivers on the looper of the thread that builds
        // the view.
        mHandler = new MainHandler(this);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        // mTvSize holds pixels from getDimensionPixelOffset, hence the pixel unit.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvSize);
        setTextColor(mTvColor);
        setText(mTvString);
        setPaddingRelative(mTvPaddingStart, mTvPaddingTop, mTvPaddingEnd, mTvPaddingBottom);
        // A value of 0, left when the attribute is unset, removes any background.
        setBackgroundResource(mTvBackground);
    }

    private static final int HANDLER_COUNTDOWN_PULSE = 0;
    private MainHandler mHandler;

    /**
     * Holds the view only through a WeakReference, so messages waiting in the queue do not keep a
     * discarded view reachable.
     */
    public static class MainHandler extends Handler {

        WeakReference<CaptchaView> captchaView;

        MainHandler(CaptchaView captchaView) {
            this.captchaView = new WeakReference<CaptchaView>(captchaView);
        }

        @Override
        public void handleMessage(Message msg) {
            final CaptchaView captchaView = this.captchaView.get();
            switch (msg.what) {
                case HANDLER_COUNTDOWN_PULSE:
                    captchaView.countdownPlus();
                    break;

                default:
                    break;
            }
        }
    }

    public void countdownStart() {
        mCountdownNum = mTvCountdownNum;
        // Zero delay and a 1000 ms period: with a count of 60, ticks show 60 down to 1 over 59 s,
        // and the tick at 60 s stops the countdown. The timer's thread lives only until cancelTask.
        mTimer = new Timer();
        mTimer.schedule(getTask(), 0, 1000);
        setTextColor(mTvColorCountdownStart);
        // Disabled while counting, so the view ignores presses until countdownStop enables it
        // again.
        setEnabled(false);
    }

    private void countdownPlus() {
        if (mCountdownNum > 0) {
            // The postfix decrement shows the current value, then lowers it. A count of 3 shows 3,
            // 2, 1, and the fourth pulse sees 0 and stops.
            setText(MessageFormat.format(mTvStringCountdownStart,
                    mCountdownNum--));
        } else {
            countdownStop();
        }
    }

    private void countdownStop() {
        // Stops further pulses before the finished text and color replace the countdown display.
        cancelTask();
        setText(mTvStringCountdownOver);
        setTextColor(mTvColorCountdownOver);
        setEnabled(true);
    }

    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, which must not touch the view; it only posts
            // a pulse for MainHandler.
            mHandler.sendEmptyMessage(HANDLER_COUNTDOWN_PULSE);
        }
    }

    /**
     * Clearing mTask makes getTask build a new task next time, because Timer refuses to schedule a
     * cancelled TimerTask. The timer is cancelled too, which ends its thread.
     */
    public void cancelTask() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
            mTimer.cancel();
        }
    }

    /**
     * Reuses the current task while one exists; after cancelTask it builds a fresh one.
     */
    private CountdownTask getTask() {
        if (mTask == null) {
            mTask = new CountdownTask();
        }
        return mTask;
    }
}
