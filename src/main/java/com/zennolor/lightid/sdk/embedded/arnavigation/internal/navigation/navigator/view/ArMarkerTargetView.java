/*
 * Inflates a layout holding a target image, a close button and a text view, then after normal
 * drawing clears a transparent rectangle over the image area, inset by a dimension margin, so
 * whatever lies behind this view shows through that hole. Callers wire the close button through
 * its getter and set the text with setMessage, which sizes the text from the screen scale.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.lightid.sdk.embedded.arnavigation.R;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DisplayUtils;

/**
 * <p>
 * Target View for AR Marker display.
 * </p>
 *
 */
public class ArMarkerTargetView extends RelativeLayout {

    private ImageView targetImageView;
    private ImageButton closeButton;

    /**
     * Reused on every draw, where it gets the CLEAR transfer mode: the rectangle drawn with it
     * sets pixels to fully transparent instead of painting a color.
     */
    private Paint clearPaint = new Paint();

    /**
     * Constructor.
     *
     * @param context Context information.
     */
    public ArMarkerTargetView(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     *
     * @param context Context information.
     * @param attrs   XML attribute.
     */
    public ArMarkerTargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips its own drawing by default; clearing that flag makes the framework
        // call the overridden draw, without which no hole is cut.
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.view_ar_marker_target, this, true);

        targetImageView = findViewById(R.id.target_image_view);
        closeButton = findViewById(R.id.closeButton);
    }

    /**
     * Draw view.
     */
    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first and the hole is cleared afterwards, so the cleared pixels are
        // not painted over again.
        super.draw(canvas);
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Get coordinates of ImageView
        int location[] = new int[2];
        targetImageView.getLocationInWindow(location);
        int viewHeight = targetImageView.getHeight();
        int viewWidth = targetImageView.getWidth();
        int margin = (int) getResources().getDimension(R.dimen.ar_target_margin);
        int startX = location[0] + margin;
        int startY = location[1] + margin;

        // Hollow out only the ImageView.
        // coordinates of ImageView
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Insets the image bounds by the margin on every side: at location (100, 200), margin 10
        // and size 300 by 400, the rect is left 110, top 210, right 400, bottom 590.
        Rect clearRect = new Rect(startX, startY, startX + viewWidth - margin * 2, startY + viewHeight - margin * 2);
        canvas.drawRect(clearRect, clearPaint);
    }

    /**
     * Get the view of the close button.
     *
     * @return Close button.
     */
    public ImageButton getCloseButton() {
        return closeButton;
    }

    /**
     * Set display text.
     *
     * @param message Display text.
     */
    public void setMessage(String message) {
        TextView textView = findViewById(R.id.target_text_view);
        textView.setText(message);
        // Text size is the screen scale divided by 375, times 15 dip, so a screen scale of 375
        // gives 15 dip and 750 gives 30; line spacing uses the same ratio times 5 dip, converted
        // to pixels, with a multiplier of 1.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (DisplayUtils.getScreenScale(this.getContext()) / 375f) * 15f);
        textView.setLineSpacing(DisplayUtils.dpToPx((DisplayUtils.getScreenScale(this.getContext()) / 375f) * 5f, this.getContext()), 1);
    }
}
