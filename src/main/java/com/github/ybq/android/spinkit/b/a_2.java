package com.github.ybq.android.spinkit.b;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class a_2 extends g {

  @Override
  public final void a(Canvas canvas) {
    for (int i = 0; i < d(); i++) {
      f circle = b(i);
      int count = canvas.save();
      // Integer arithmetic: with d() of 12, child i turns i * 30 degrees about the bounds' center.
      canvas.rotate(i * 360 / d(), getBounds().centerX(), getBounds().centerY());
      circle.draw(canvas);
      canvas.restoreToCount(count);
    }
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    Rect clipOutBounds = b(bounds);
    // Every child gets the same box, 2 * size square, centered horizontally at the top; the
    // rotation in a() spreads them around.
    int size = (int) (clipOutBounds.width() * Math.PI / 3.6f /
      d());
    int left, right, top, bottom;
    left = clipOutBounds.centerX() - size;
    right = clipOutBounds.centerX() + size;
    for (int i = 0; i < d(); i++) {
      f circle = b(i);
      top = clipOutBounds.top;
      bottom = top + 2 * size;
      circle.a(left, top, right, bottom);
    }
  }

}
