// Stand-in for a spinner library's sprite group: a sprite made of child sprites, drawn by drawChild(Canvas).
package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * No animation here, unlike SpinKit's container, which also starts and stops its children's
 * animators.
 */
public abstract class SpriteContainer extends Sprite {

    private final Sprite[] children = createChildren();

    /** The children, which the concrete class supplies. */
    protected abstract Sprite[] createChildren();

    /** The number of children. */
    public int getChildCount() {
        return children.length;
    }

    /** Child i. */
    public Sprite getChildAt(int i) {
        return children[i];
    }

    /** The largest square centred in the rect. */
    public Rect clipSquare(Rect rect) {
        final int side = Math.min(rect.width(), rect.height());
        final int left = rect.centerX() - side / 2;
        final int top = rect.centerY() - side / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /** Draws the children. */
    public abstract void drawChild(Canvas canvas);

    @Override
    public void draw(Canvas canvas) {
        drawChild(canvas);
    }
}
