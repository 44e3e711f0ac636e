/*
 * Places a container's child sprites in a ring. On a bounds change, every child gets the same box
 * at the top centre of the largest square in the bounds. Drawing then rotates the canvas about the
 * centre by an equal share of a turn per child, which spreads the boxes evenly round the circle.
 */
package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class CircleLayoutContainer extends SpriteContainer {

  @Override
  public final void drawChild(Canvas canvas) {
    for (int i = 0; i < getChildCount(); i++) {
      Sprite circle = getChildAt(i);
      // restoreToCount undoes each child's rotation, so the turns never add up from one child to
      // the next.
      int count = canvas.save();
      // Integer arithmetic: with 12 children, child i turns i * 30 degrees about the bounds' center.
      canvas.rotate(i * 360 / getChildCount(), getBounds().centerX(), getBounds().centerY());
      circle.draw(canvas);
      canvas.restoreToCount(count);
    }
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    Rect clipOutBounds = clipSquare(bounds);
    // Every child gets the same box, 2 * size square, centered horizontally at the top; the
    // rotation in drawChild() spreads them around.
    int size = (int) (clipOutBounds.width() * Math.PI / 3.6f /
      getChildCount());
    int left, right, top, bottom;
    left = clipOutBounds.centerX() - size;
    right = clipOutBounds.centerX() + size;
    for (int i = 0; i < getChildCount(); i++) {
      Sprite circle = getChildAt(i);
      top = clipOutBounds.top;
      bottom = top + 2 * size;
      circle.setDrawBounds(left, top, right, bottom);
    }
  }

}
