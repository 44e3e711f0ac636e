// Stand-in for a spinner library's busy ring: an a_2 of 12 dots.
package com.github.ybq.android.spinkit.b;

public class Ring extends a_2 {

    @Override
    protected f[] createChildren() {
        final f[] dots = new f[12];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new f();
        }
        return dots;
    }
}
