package com.ralralia.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that narrows its horizontal text scale until the current text fits inside the width it
 * is given.
 */
public class FontFitTextView extends TextView {
    private static float maxTextSize = 20; // Scale-independent Pixels
    /// The text is not narrowed below this size, in pixels.
    private float minTextSize = 0;
 
    public FontFitTextView(Context context)
    {
        this(context, null);
    }
 
    public FontFitTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);            
        if (this.getTextSize() > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, maxTextSize,
                context.getResources().getDisplayMetrics()))
        {
            this.setTextSize(maxTextSize);
        }
    }
 
    public void setMinTextSize(float minTextSize)
    {
        this.minTextSize = minTextSize;
    }

    private void fitText(String text, int viewWidth)
    {
        // Width is 0 before the first layout pass, so there is nothing to fit against yet.
        if (viewWidth <= 0)
        {
            return;
        }
 
        float drawableWidth = viewWidth - this.getPaddingLeft() - this.getPaddingRight();
 
        // The width at full scale, whatever scale an earlier text left.
        float actualTextWidth = this.getPaint().measureText(text) / this.getTextScaleX();
 
        // For example, 150 px of drawable width and 200 px of text gives a scale of 0.75. Text
        // that fits gets the full scale back.
        if (actualTextWidth <= drawableWidth)
        {
            this.setTextScaleX(1.0f);
        }
        else
        {
            // try using scaleX
            float textScaleX = drawableWidth / actualTextWidth;

            this.setTextScaleX(Math.max(textScaleX, minTextSize / this.getTextSize()));
        }
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
 
        // The scale is set before super.onMeasure so the measurement uses the fitted text.
        fitText(this.getText().toString(), widthSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
 
    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after)
    {    
        // getWidth() is 0 until layout, so text set early is fitted later, in onMeasure or
        // onSizeChanged.
        fitText(text.toString(), this.getWidth());
    }
 
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // comparing to old width to avoid loop
        if (w != oldw)
        {
            fitText(this.getText().toString(), w);
        }
    }
}
