// Stand-in for SuperTextView (com.coorchice.library), not served by Maven: a TextView whose background is a filled
// shape in the solid colour.
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    private final GradientDrawable shape = new GradientDrawable();

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView setSolid(int solid) {
        shape.setColor(solid);
        setBackground(shape);
        return this;
    }
}
