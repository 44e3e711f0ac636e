// Stand-in for a spinner library's busy ring: a CircleLayoutContainer of 12 dots.
package com.github.ybq.android.spinkit.sprite;

public class Ring extends CircleLayoutContainer {

    @Override
    protected Sprite[] createChildren() {
        final Sprite[] dots = new Sprite[12];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new Sprite();
        }
        return dots;
    }
}
