/*
 * A TabLayout that shows each tab label added through addTab(Tab, boolean) in one light font. The
 * Typeface is loaded from assets once per instance in the constructors, and after each such addTab
 * the new tab's views are searched for TextViews to apply it to.
 */
package com.ellatro.app.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AATabLayout extends TabLayout {

    private Typeface tabTypeface;

    public AATabLayout(Context context) {
        super(context);
        initTypeface();
    }

    public AATabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public AATabLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initTypeface();
    }

    private void initTypeface() {
        tabTypeface = Typeface.createFromAsset(getContext().getAssets(), "IRANSansMobile_Light.ttf");
    }

    private void setTabTypeFace(Tab tab) {
        // Child 0 is taken as the container of the tab views, indexed by tab position; each
        // TextView child of the tab view gets the typeface with NORMAL style, other children are
        // left alone.
        ViewGroup viewGroup = (ViewGroup) getChildAt(0);
        ViewGroup tabViewContainers = (ViewGroup) viewGroup.getChildAt(tab.getPosition());
        int tabChildCount = tabViewContainers.getChildCount();
        for (int i = 0; i < tabChildCount; i++) {
            View tabChild = tabViewContainers.getChildAt(i);
            if (tabChild instanceof TextView) {
                ((TextView) tabChild).setTypeface(tabTypeface, Typeface.NORMAL);
            }
        }
    }

    @Override
    public void addTab(Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
        setTabTypeFace(tab);
    }

}
