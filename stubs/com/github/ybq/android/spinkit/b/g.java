// Stand-in for a spinner library's sprite group: a sprite made of child sprites, drawn by a(Canvas).
package com.github.ybq.android.spinkit.b;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class g extends f {

    private final f[] children = createChildren();

    /** The children, which the concrete class supplies. */
    protected abstract f[] createChildren();

    /** The number of children. */
    public int d() {
        return children.length;
    }

    /** Child i. */
    public f b(int i) {
        return children[i];
    }

    /** The largest square centred in the rect. */
    public Rect b(Rect rect) {
        final int side = Math.min(rect.width(), rect.height());
        final int left = rect.centerX() - side / 2;
        final int top = rect.centerY() - side / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /** Draws the children. */
    public abstract void a(Canvas canvas);

    @Override
    public void draw(Canvas canvas) {
        a(canvas);
    }
}
