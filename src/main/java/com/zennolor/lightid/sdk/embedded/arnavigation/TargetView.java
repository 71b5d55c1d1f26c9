/*
 * Overlay layout that draws a translucent dark layer with a clear window cut into it, and holds a
 * message text view and a scan progress bar inflated from a layout resource. The public update
 * methods post their work to the main looper, so they can be called from any thread. initProgress
 * sets the bar's maximum to 100, which is the scale setValue is meant for.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;

/**
 * Defaults target view
 */
@Keep
public class TargetView extends RelativeLayout {


    /**
     * Log tag for the progress debug messages in setValue.
     */
    private static final String TAG_TARGET_VIEW = "TargetView";

    /**
     * Replaced on every call and used only to post a single runnable to the main thread.
     */
    private Handler mHandler;

    private Paint backgroundPaint;
    private Paint paint;

    private TextView mTextView;

    private ProgressBar mProgressBar;


    public TargetView(Context context) {
        this(context, null);
    }

    public TargetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundPaint = new Paint();
        paint = new Paint();

        // ViewGroups skip onDraw by default; without this line the overlay would never be painted.
        setWillNotDraw(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children become direct children of this view and
        // the lookups below find them.
        inflater.inflate(R.layout.targetview, this, true);

        mTextView = findViewById(R.id.lid_arnavi_sdk_textview);
        mProgressBar = findViewById(R.id.lid_arnavi_sdk_progressbar);

    }


    /**
     * This method hides scan progress.
     */
    public void hideProgress() {
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(GONE);

            }
        });
    }

    /**
     * This method sets scan progress init view
     * @param rect_w            show progress bar width
     * @param rect_h            show progress bar height
     */
    public void initProgress(final double rect_w, final double rect_h) {

        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams((int)(rect_w / 9 * 5 * 0.8), (int) 28);
                layoutParams.setMargins(0, (int)(rect_h / 9 * 1.25 + 28), 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                mProgressBar.setLayoutParams(layoutParams);
                mProgressBar.setMax(100);
                mProgressBar.setProgress(0);

            }
        });
    }

    /**
     * This method sets scan progress init view
     * @param showDefaultMessage    true: Show default message  false: "touch to start" message
     */
    public void initText(boolean showDefaultMessage) {

        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (showDefaultMessage) {
                    mTextView.setText(R.string.lid_arnavi_sdk_targetview_induction_message);
                } else {
                    mTextView.setText(R.string.lid_arnavi_sdk_targetview_induction_message_for_touch);
                }
            }
        });

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // CLEAR needs an offscreen layer. With it the cut-out clears only this view's pixels and
        // shows the content beneath, rather than drawing black.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.background_dark));
        // 0x88 is 136 of 255, about 53% opacity.
        backgroundPaint.setAlpha(0x88);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // getWidth()/9 uses integer division. Example: for 900x1800 the window spans x 200 to 700
        // and y 250 to 1450. The top uses 9.0 and the bottom uses integer division.
        canvas.drawRect((getWidth()/9 * 2), (float) (getHeight()/ 9.0 * 1.25), (getWidth()/9 * 7), (float) (getHeight()/9 * 7.25), paint);

    }


    /**
     * This method sets scan progress value
     * @param value     show progress value
     */
    public void setValue(final int value) {

        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Zero or a negative value hides the bar.
                if (value > 0) {
                    mProgressBar.setVisibility(VISIBLE);
                } else {
                    mProgressBar.setVisibility(GONE);
                }

                // The animated overload of setProgress exists only from API 24 onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mProgressBar.setProgress(value, true);
                } else {
                    mProgressBar.setProgress(value);
                }

                LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_TARGET_VIEW, "value: " + value);
                LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_TARGET_VIEW, "max: " + mProgressBar.getMax());

            }
        });

    }

}
