// Stand-in for MPAndroidChart (not on Maven Central): part of a small working pie chart.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        /**
         * Only EaseInOutQuad exists here; the library's EasingOption lists many more curves.
         */
        EaseInOutQuad
    }
}
