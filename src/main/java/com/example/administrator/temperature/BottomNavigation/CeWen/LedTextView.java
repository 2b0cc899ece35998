/*
 * A TextView that, in its constructor, replaces its typeface with the digital-style font loaded
 * from the app's assets, so every instance shows its text in that font.
 */
package com.example.administrator.temperature.BottomNavigation.CeWen;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数码管字体的TextView（测温页的温度读数和提示行），字体取自assets/font_digital.ttf。
 */
public class LedTextView extends TextView {
    private static final String FONT_DIGITAL = "font_digital.ttf";

    public LedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The font file is read from assets each time a view is constructed. If the asset is
        // absent, createFromAsset throws and the view cannot be inflated.
        setTypeface(Typeface.createFromAsset(context.getAssets(), FONT_DIGITAL));
    }
}
