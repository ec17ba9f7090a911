package com.zennenor.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A line of text laid over the picture, which the user drags into place. While it is edited a
 * frame shows around it.
 */
public class StickerTextView extends AppCompatTextView {
    private final Paint framePaint = new Paint();
    private boolean editing = true;
    private float downX, downY;

    public StickerTextView(Context context) {
        super(context);
        int width = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        setLayoutParams(new FrameLayout.LayoutParams(width, width / 3, Gravity.CENTER));
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.GRAY);
    }

    /**
     * The text is drawn at the largest size up to this one, in sp, at which it fits the sticker.
     */
    @Override
    public void setTextSize(float size) {
        setAutoSizeTextTypeUniformWithConfiguration(1, (int) size, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * 1 hides the edit frame, as before the picture is captured; 2 shows it again.
     */
    public void HideEdit(int state) {
        editing = state != 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (editing) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX() - getTranslationX();
                downY = event.getRawY() - getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
