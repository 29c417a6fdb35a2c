/*
 * A RadioButton given an asset font chosen by aaFontFamily and aaFontStyle, which it reads from
 * the AATextView styleable shared with the other text widgets. The constructors store both strings
 * and call applyFont; that method turns the pair into a font file name and asks TypefaceCache for
 * it, so each file is loaded from assets only on first use.
 */
package com.ellatro.app.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.ellatro.app.R;

public class AARadioButton extends RadioButton {

    private String fontFamily;
    private String fontStyle;

    /**
     * No AttributeSet here, so the fields are null and the font becomes the regular pe file.
     */
    public AARadioButton(Context context) {
        super(context);
        applyFont();
    }

    public AARadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.AATextView,
                0, 0
        );
        fontFamily = a.getString(R.styleable.AATextView_aaFontFamily);
        fontStyle = a.getString(R.styleable.AATextView_aaFontStyle);
        applyFont();
        // The strings are already held in fields, so applyFont does not depend on the array; it
        // must not be read after recycle.
        a.recycle();
    }

    public AARadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.AATextView,
                defStyle, 0
        );
        fontFamily = a.getString(R.styleable.AATextView_aaFontFamily);
        fontStyle = a.getString(R.styleable.AATextView_aaFontStyle);
        applyFont();
        a.recycle();
    }

    private void applyFont() {
        // Nothing is set while isInEditMode is true, as in a layout preview.
        if (!isInEditMode())
            if (fontFamily != null) {
                if (fontFamily.equals("pe")) {
                    // For pe, a null style gives the regular file, and a style such as "italic"
                    // matches no branch, so setTypeface is not called and the style's typeface
                    // remains.
                    if (fontStyle == null)
                        setTypeface(TypefaceCache.getTypeface(getContext(), "IRANSansMobile.ttf"));
                    else if (fontStyle.equals("bold"))
                        setTypeface(TypefaceCache.getTypeface(getContext(), "IRANSansMobile_Bold.ttf"));
                    else if (fontStyle.equals("light"))
                        setTypeface(TypefaceCache.getTypeface(getContext(), "IRANSansMobile_Light.ttf"));
                    else if (fontStyle.equals("ultra light"))
                        setTypeface(TypefaceCache.getTypeface(getContext(), "IRANSansMobile_UltraLight.ttf"));
                    else if (fontStyle.equals("medium"))
                        setTypeface(TypefaceCache.getTypeface(getContext(), "IRANSansMobile_Medium.ttf"));
                    else if (fontStyle.equals("lightFa"))
                        setTypeface(TypefaceCache.getTypeface(getContext(), "IRANSansMobile(FaNum)_Light.ttf"));

                } else if (fontFamily.equals("en")) {
                    // For en only "bold" gives the bold file; null or any other style gives the
                    // light one.
                    if ("bold".equals(fontStyle))
                        setTypeface(TypefaceCache.getTypeface(getContext(), "Roboto-Bold.ttf"));
                    else
                        setTypeface(TypefaceCache.getTypeface(getContext(), "Roboto-Light.ttf"));
                }
            } else
                setTypeface(TypefaceCache.getTypeface(getContext(), "IRANSansMobile.ttf"));
    }
}
