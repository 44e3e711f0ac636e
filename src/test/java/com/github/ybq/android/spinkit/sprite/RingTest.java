/*
 * Checks that 200 by 100 bounds give all 12 Ring dots one box: x 103 to 117 and y 20 to 34, which
 * is 7 px either side of the square's centre x 110, at its top.
 */
package com.github.ybq.android.spinkit.sprite;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingTest {

    @Test
    public void everyDotGetsTheBoxAtTheTopCentreOfTheSquare() {
        final Ring ring = new Ring();

        // The square is (60, 20, 160, 120); size is (int) (100 * PI / 3.6 / 12) = 7.
        ring.setBounds(10, 20, 210, 120);

        assertEquals(12, ring.getChildCount());
        for (int i = 0; i < 12; i++) {
            assertEquals(new Rect(103, 20, 117, 34), ring.getChildAt(i).getBounds());
        }
    }
}
