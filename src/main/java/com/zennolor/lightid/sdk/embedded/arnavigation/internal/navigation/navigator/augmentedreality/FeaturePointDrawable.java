/*
 * Draws feature points onto a 2D Canvas, as green circles or gray X marks depending on
 * showCircles, reading coordinates from a FloatBuffer field.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.nio.FloatBuffer;

/** FeaturePoint描画処理 */
class FeaturePointDrawable extends Drawable
{
    private final Paint paint = new Paint();
    private FloatBuffer points;

    private boolean showCircles;
    // ドローイング中をマークする
    private boolean drawing = false;

    private boolean hasPoints = false;
    // 最終ポイントクラウドタイミング
    private long timestamp = 0;
    // ポイントクラウドの配列の数
    private int pointCount = 0;

    @Override
    public void draw(Canvas canvas)
    {
        // Nothing is drawn until a buffer exists and hasPoints is set.
        if (points == null || !hasPoints)
        {
            return;
        }

        // drawing stays true only while the loop below runs, which marks that the buffer is being
        // read.
        drawing = true;

        if (pointCount > 0)
        {
            for (int i = 0; i < pointCount; i++)
            {
                // pointCountはポイントの数ではなく配列の要素数のため、除算する
                Log.v("TEST", "draw" + pointCount + " :" + points.get(i / 4) + ", " + points.get(i / 4 + 1) + ", " + points.get(i / 4 + 2) + ", " + points.get(i / 4 + 3));

                // 点の配列の数
                float pointX = points.get(i / 4);
                float pointY = points.get(i / 4 + 1);

                // showCirclesがtrueの場合は小さい緑の円を描画し 、それ以外の場合は灰色のXを描画
                if (showCircles)
                {
                    paint.setColor(0xFF00FF00);
                    canvas.drawCircle(pointX, pointY, 8, paint);
                }
                else
                {
                    paint.setColor(0xFF888888);
                    canvas.drawText("X", pointX, pointY, paint);
                }

            }
        }

        drawing = false;
    }

    @Override
    public void setAlpha(int alpha)
    {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
    }

    @Override
    public int getOpacity()
    {
        return 0;
    }
}
