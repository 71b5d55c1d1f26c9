package com.zennolor.lightid.sdk.embedded;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.constant.CameraStatus;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;

/**
 * This class represents a View which visualizes the status of a LightID or FrameID decode session.
 * When this View is added to an activity, it displays the decoding frame and associated data while preview is active.
 */
public class DefaultTargetView extends View {
    @SuppressWarnings("unused")
    private static final String TAG = DefaultTargetView.class.getSimpleName();

    private String previewingWithDecodeText;
    private String previewingWithoutDecodeText;
    private String decodeWithPreviewText;
    private String decodeWithoutPreviewText;
    private String lightText;
    private String frameText;

    /**
     * Progress is a percentage; -1 means none has been set, 0 clears the bar, and values above 0
     * draw it and restart the timeout.
     */
    private int progress = -1;

    private SDKInfo sdkInfo = null;
    private RectF targetRect = null;
    private Boolean targetDrawn = false;

    private Handler dotHandler = new Handler();
    private Boolean dotsRunning = false;
    private int dotTicks = 0;

    /**
     * The text box is anchored this far above the view's bottom edge; the background fill also
     * stops here.
     */
    private float bottomMargin = dpToPx(52.0f);

    private Handler timeoutHandler = new Handler();
    private Boolean timeoutRunning = false;
    private int timeoutTicks = 0;

    private String dynamicText;
    private String currentText = null;

    private final Object lock = new Object();

    /**
     * Constructor
     */
    @Keep
    public DefaultTargetView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private float dpToPx(final float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDetachedFromWindow() {
        dotsRunning = false;
        dotHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void animateDots() {
        dotTicks = 0;
        dotHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotTicks++;

                // With a one-second tick this stops the dot animation after about an hour (3600
                // ticks), or as soon as the status no longer shows decoding without preview.
                if (dotTicks > 60 * 60 || sdkInfo == null || sdkInfo.isDecodeWithPreview()
                        || !CameraStatus.Decoding.equals(sdkInfo.getCameraStatus())) {
                    dotsRunning = false;
                }

                if (!dotsRunning) {
                    return;
                }

                // The cycle has four steps, ".", "..", "...", then no dots, one per second;
                // decodeWithoutPreviewText must contain a single %s placeholder.
                if (dotTicks % 4 == 0) {
                    dynamicText = String.format(decodeWithoutPreviewText, ".");
                } else if (dotTicks % 4 == 1) {
                    dynamicText = String.format(decodeWithoutPreviewText, "..");
                } else if (dotTicks % 4 == 2) {
                    dynamicText = String.format(decodeWithoutPreviewText, "...");
                } else if (dotTicks % 4 == 3) {
                    dynamicText = String.format(decodeWithoutPreviewText, "");
                }

                // Redrawing is posted to the view's thread, because this runnable runs on the
                // Looper of whichever thread created dotHandler.
                post(new Runnable() {
                    public void run() {
                        invalidate();
                    }
                });

                dotHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // Each text attribute below falls back to its default string resource when the attribute
        // is not given.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DefaultTargetView, 0, 0);

        // previewingWithDecodeText
        String previewingWithDecodeText = arr.getString(R.styleable.DefaultTargetView_txtPreviewingWithDecode);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(previewingWithDecodeText)) {
            this.previewingWithDecodeText = previewingWithDecodeText;
        } else {
            this.previewingWithDecodeText = getContext().getString(R.string.lightid_default_txtPreviewingWithDecode);
        }

        // previewingWithoutDecodeText
        String previewingWithoutDecodeText = arr.getString(R.styleable.DefaultTargetView_txtPreviewingWithoutDecode);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(previewingWithoutDecodeText)) {
            this.previewingWithoutDecodeText = previewingWithoutDecodeText;
        } else {
            this.previewingWithoutDecodeText = getContext().getString(R.string.lightid_default_txtPreviewingWithoutDecode);
        }

        // decodeWithPreviewText
        String decodeWithPreviewText = arr.getString(R.styleable.DefaultTargetView_txtDecodeWithPreview);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(decodeWithPreviewText)) {
            this.decodeWithPreviewText = decodeWithPreviewText;
        } else {
            this.decodeWithPreviewText = getContext().getString(R.string.lightid_default_txtDecodeWithPreview);
        }

        // decodeWithoutPreviewText
        String decodeWithoutPreviewText = arr.getString(R.styleable.DefaultTargetView_txtDecodeWithoutPreview);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(decodeWithoutPreviewText)) {
            this.decodeWithoutPreviewText = decodeWithoutPreviewText;
        } else {
            this.decodeWithoutPreviewText = getContext().getString(R.string.lightid_default_txtDecodeWithoutPreview);
        }

        // lightText
        String lightText = arr.getString(R.styleable.DefaultTargetView_txtLight);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(lightText)) {
            this.lightText = lightText;
        } else {
            this.lightText = getContext().getString(R.string.lightid_default_txtLight);
        }

        // frameText
        String frameText = arr.getString(R.styleable.DefaultTargetView_txtFrame);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(frameText)) {
            this.frameText = frameText;
        } else {
            this.frameText = getContext().getString(R.string.lightid_default_txtFrame);
        }
    }

    private void drawBackground(final Canvas canvas) {
        int color = Color.TRANSPARENT;
        Paint bkgPaint = new Paint();
        bkgPaint.setColor(color);
        bkgPaint.setStyle(Paint.Style.FILL);

        // A transparent fill leaves the area above the text margin showing whatever is drawn
        // beneath this view.
        canvas.drawRect(0, 0, getWidth(), getHeight() - bottomMargin, bkgPaint);
    }

    private void drawFrame(final Canvas canvas, final RectF rect) {

        float whiteOutlineWidth = dpToPx(0.5f * 2.5f);
        float cornerRadiusWidth = dpToPx(3.0f * 2.5f);
        float cornerRadiusHeight = dpToPx(3.0f * 2.5f);

        Paint whiteOutlinePaint = new Paint();
        whiteOutlinePaint.setColor(Color.argb(255, 255, 255, 255));
        whiteOutlinePaint.setStrokeWidth(whiteOutlineWidth);
        whiteOutlinePaint.setStyle(Paint.Style.STROKE);
        whiteOutlinePaint.setAntiAlias(true);

        Paint blackOutlinePaint = new Paint();
        blackOutlinePaint.setColor(Color.argb(255, 0, 0, 0));
        blackOutlinePaint.setStrokeWidth(whiteOutlineWidth);
        blackOutlinePaint.setStyle(Paint.Style.STROKE);
        blackOutlinePaint.setAntiAlias(true);

        Paint dottedBorderPaint = new Paint();
        dottedBorderPaint.setColor(Color.argb(255, 255, 241, 0));
        dottedBorderPaint.setStrokeWidth(whiteOutlineWidth);
        dottedBorderPaint.setStyle(Paint.Style.STROKE);
        dottedBorderPaint.setAntiAlias(true);

        // Three nested rounded rectangles are drawn, white outside, yellow on the rectangle itself
        // and black inside, each inset by one stroke width, so the border stays visible on both
        // light and dark backgrounds.
        RectF r1 = new RectF(
                rect.left - whiteOutlineWidth, rect.top - whiteOutlineWidth,
                rect.right + whiteOutlineWidth, rect.bottom + whiteOutlineWidth);
        canvas.drawRoundRect(r1, cornerRadiusWidth + whiteOutlineWidth, cornerRadiusHeight + whiteOutlineWidth, whiteOutlinePaint);

        canvas.drawRoundRect(rect, cornerRadiusWidth, cornerRadiusHeight, dottedBorderPaint);

        RectF r2 = new RectF(
                rect.left + whiteOutlineWidth, rect.top + whiteOutlineWidth,
                rect.right - whiteOutlineWidth, rect.bottom - whiteOutlineWidth);
        canvas.drawRoundRect(r2, cornerRadiusWidth - whiteOutlineWidth, cornerRadiusHeight - whiteOutlineWidth, blackOutlinePaint);

        targetDrawn = true;
    }

    private void drawProgress(final Canvas canvas, final RectF rect, final int progress) {
        float outlineWidth = dpToPx(0.9f * 2.5f);
        float blackWidth = dpToPx(0.5f * 2.5f);
        float cornerRadiusWidth = dpToPx(1.0f * 2.5f);
        float cornerRadiusHeight = dpToPx(1.0f * 2.5f);
        float shrinkPercent = 0.82f;
        // The bar spans 82% of the frame width and is centred. For a 500 px frame, marginX = (500
        // - 410) / 2 = 45.
        float marginX = (rect.right - rect.left - (rect.right - rect.left) * shrinkPercent) / 2f;
        float marginY = dpToPx(14);
        // Progress 0 to 100 fills linearly. For a 500 px frame at left 0 with progress 50,
        // progressX = 45 + 410 * 0.5 = 250.
        float progressX = rect.left + marginX + (rect.right - rect.left - marginX * 2) * progress / 100f;

        Paint outlinePaint = new Paint();
        outlinePaint.setColor(Color.argb(255, 255, 255, 255));
        outlinePaint.setStrokeWidth(outlineWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);

        Paint blackOutlinePaint = new Paint();
        blackOutlinePaint.setColor(Color.argb(255, 0, 0, 0));
        blackOutlinePaint.setStrokeWidth(blackWidth);
        blackOutlinePaint.setStyle(Paint.Style.STROKE);
        blackOutlinePaint.setAntiAlias(true);

        Paint progressPaint = new Paint();
        progressPaint.setColor(Color.argb(255, 255, 241, 0));
        progressPaint.setStrokeWidth(outlineWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        // The bar sits above the frame's top edge, with a 14 dp gap.
        RectF outlineRect = new RectF(rect.left + marginX, rect.top - marginY - outlineWidth, rect.right - marginX, rect.top - marginY);
        RectF outlineBlackRect = new RectF(outlineRect.left - blackWidth, outlineRect.top - blackWidth, outlineRect.right + blackWidth, outlineRect.bottom + blackWidth);
        canvas.drawRoundRect(outlineBlackRect, cornerRadiusWidth + blackWidth, cornerRadiusHeight + blackWidth, blackOutlinePaint);
        canvas.drawRoundRect(outlineRect, cornerRadiusWidth, cornerRadiusHeight, outlinePaint);

        RectF progressRect = new RectF(outlineRect.left, outlineRect.top, progressX, outlineRect.bottom);
        canvas.drawRoundRect(progressRect, cornerRadiusWidth, cornerRadiusHeight, progressPaint);
    }

    private void drawText(final Canvas canvas, final String text) {

        float fontSize = dpToPx(9f * 2f);
        float width = getWidth() * 0.7f;
        float lineHeight = dpToPx(15f * 2f);

        float cornerRadiusWidth = dpToPx(2.6f * 2f);
        float cornerRadiusHeight = dpToPx(2.6f * 2f);

        Paint bkgPaint = new Paint();
        bkgPaint.setColor(Color.argb(128, 216, 216, 216));
        bkgPaint.setStyle(Paint.Style.FILL);
        bkgPaint.setAntiAlias(true);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.argb(255, 65, 65, 65));
        textPaint.setTextSize(fontSize);
        textPaint.setShadowLayer(2f, 2f, 2f, Color.argb(255, 255, 255, 255));
        textPaint.setAntiAlias(true);

        // The text is split on the platform line separator, and each extra line grows the
        // background box downward by one lineHeight.
        String lines[] = text.split(System.getProperty("line.separator"));

        canvas.drawRoundRect(
                new RectF(getWidth() / 2 - width / 2, getHeight() - bottomMargin - lineHeight,
                        getWidth() / 2 + width / 2, getHeight() - bottomMargin + ((lines.length - 1) * lineHeight)),
                cornerRadiusWidth, cornerRadiusHeight, bkgPaint);

        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i];
            float lineWidth = textPaint.measureText(line);
            // Each line is centred within a box that is 70% of the view width.
            canvas.drawText(line, getWidth() / 2 - width / 2 + (width - lineWidth) / 2, getHeight() - bottomMargin - fontSize / 2 + i * lineHeight, textPaint);
        }
    }

    private void runTimeout() {
        timeoutTicks = 0;

        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeoutTicks++;

                // After 10 one-second ticks without a reset, progress drops to 0, so the next
                // onDraw clears the bar.
                if (timeoutTicks > 10) {
                    timeoutRunning = false;
                    progress = 0;

                    post(new Runnable() {
                        public void run() {
                            invalidate();
                        }
                    });
                }

                if (!timeoutRunning) {
                    return;
                }

                timeoutHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Update decode target frame for drawing.
     * After updating, invalidate this view to call {@link #onDraw}.
     *
     * @param rect General target frame
     * @param info LightID SDK info data
     * @param progress Decode processing progress
     * @param targetDrawn Flag of target frame is drawn
     */
    protected void updateTarget(final RectF rect, final SDKInfo info, final int progress, final Boolean targetDrawn) {
        if (rect != null) {
            // For FrameID the passed rectangle is ignored, and the target is a centred square 80%
            // of the smaller view side. For an 1080x1920 view it is 864 px per side.
            if (info.getDecodeType().equals(DecodeType.FrameID)) {
                float min = getWidth() > getHeight() ? getHeight() : getWidth();
                float dec = min * 0.8f;

                targetRect = new RectF(getWidth() - getWidth() / 2 - dec / 2,
                        getHeight() - getHeight() / 2 - dec / 2,
                        getWidth() - getWidth() / 2 - dec / 2 + dec,
                        getHeight() - getHeight() / 2 - dec / 2 + dec);
            } else {

                // Non-FrameID rectangles are treated as dp values and scaled to pixels.
                targetRect = new RectF(dpToPx(rect.left),
                        dpToPx(rect.top),
                        dpToPx(rect.right),
                        dpToPx(rect.bottom));
            }
        } else {
            targetRect = null;
        }

        sdkInfo = info;
        this.progress = progress;
        this.targetDrawn = targetDrawn;

        post(new Runnable() {
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Update decode status.
     * After updating, invalidate this view to call {@link #onDraw}.
     *
     * @param status Decode status
     */
    protected void updateStatusText(final DecodeStatus status) {
        synchronized (lock) {
            // sdkInfo must already be set by updateTarget before a Decoding phase arrives, or this
            // throws a NullPointerException.
            switch (status.getDecodePhase()) {
                case Decoding:
                    if (sdkInfo.getDecodeType().equals(DecodeType.LightID)) {
                        currentText = String.format(previewingWithDecodeText, lightText);
                    } else if (sdkInfo.getDecodeType().equals(DecodeType.FrameID)) {
                        currentText = String.format(previewingWithDecodeText, frameText);
                    }
                    break;
                case ExecutingAuthentication:
                    currentText = getResources().getString(R.string.lightid_default_txtDecodeExecutingAuthentication);
                    break;
                case AuthenticationFailed:
                    currentText = getResources().getString(R.string.lightid_default_txtDecodeAuthenticationFailed);
                    break;
                case AuthenticationImageRequired:
                    currentText = getResources().getString(R.string.lightid_default_txtDecodeAuthenticationImageRequired);
                    break;
                default:
                    currentText = null;
                    break;
            }

        }

        // The redraw is scheduled 500 ms later on dotHandler's thread rather than posted to the
        // view.
        dotHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, 500);
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // With no target rectangle and no frame drawn yet, only the transparent background is
        // drawn and no text is shown.
        if (targetRect != null) {
            drawFrame(canvas, targetRect);
        } else if (!targetDrawn) {
            drawBackground(canvas);
            return;
        }

        if (progress > 0) {
            if (targetRect != null) {
                drawProgress(canvas, targetRect, progress);
            }

            if (timeoutRunning) {
                // Every draw with progress above 0 resets the tick count of the running timeout
                // chain, so progress disappears about 10 seconds after the last such draw.
                timeoutTicks = 0;
            } else {
                timeoutRunning = true;
                new Thread(new Runnable() {
                    public void run() {
                        runTimeout();
                    }
                }).start();
            }
        } else if (progress == 0) {
            timeoutRunning = false;
            timeoutHandler.removeCallbacksAndMessages(null);
            drawBackground(canvas);

            if (targetRect != null) {
                drawFrame(canvas, targetRect);
            }
        }

        if (sdkInfo != null) {
            String text = currentText;

            // A phase text set by updateStatusText takes priority over the text derived from the
            // camera status.
            if (text == null) {
                if (sdkInfo.isDecodeWithPreview()) {
                    if (CameraStatus.Previewing.equals(sdkInfo.getCameraStatus())) {
                        if (sdkInfo.getDecodeType().equals(DecodeType.LightID)) {
                            text = String.format(previewingWithDecodeText, lightText);
                        } else {
                            text = String.format(previewingWithDecodeText, frameText);
                        }
                    } else if (CameraStatus.Decoding.equals(sdkInfo.getCameraStatus())) {
                        if (sdkInfo.getDecodeType().equals(DecodeType.LightID)) {
                            text = String.format(decodeWithPreviewText, lightText);
                        } else {
                            text = String.format(decodeWithPreviewText, frameText);
                        }
                    } else {
                        text = "";
                    }
                } else {
                    if (CameraStatus.Previewing.equals(sdkInfo.getCameraStatus())) {
                        text = previewingWithoutDecodeText;
                    } else if (CameraStatus.Decoding.equals(sdkInfo.getCameraStatus())) {
                        // The animation is started only once while dotsRunning is true, which
                        // stops repeated draws from stacking several dot loops.
                        if (!dotsRunning) {
                            dotsRunning = true;

                            dynamicText = String.format(decodeWithoutPreviewText, ".");
                            new Thread(new Runnable() {
                                public void run() {
                                    animateDots();
                                }
                            }).start();
                        }

                        text = dynamicText;
                    } else {
                        text = "";
                    }
                }
            }

            drawText(canvas, text);
        }
    }
}
