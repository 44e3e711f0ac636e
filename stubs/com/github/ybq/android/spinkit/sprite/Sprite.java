// Stand-in for a spinner library's sprite: a Drawable that draws one solid filled circle in its bounds.
package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Unlike SpinKit's abstract, animated Sprite, this never animates and only paints a fixed-colour
 * circle.
 */
public class Sprite extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        paint.setColor(Color.rgb(0x30, 0x50, 0xB0));
    }

    /** Sets the bounds the circle fills. */
    public void setDrawBounds(int left, int top, int right, int bottom) {
        // Plain setBounds here, whereas SpinKit keeps draw bounds apart from getBounds().
        setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
