/*
 * Stand-in for com.smarteist:autoimageslider, which no repository here serves: only the members the app calls.
 * A FrameLayout that shows one slide of its adapter at a time, moves to the next one every scroll time once
 * auto cycling is started (direction 0 forward, 1 backward, 2 back and forth), and draws a dot per slide.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {
    @SuppressWarnings("rawtypes")
    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder holder;
    private int position;
    private int step = 1;
    private int direction;
    private long scrollMillis = 2000;
    private boolean cycling;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            advance();
            if (cycling) {
                postDelayed(this, scrollMillis);
            }
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @SuppressWarnings("rawtypes")
    public void setSliderAdapter(SliderViewAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.setObserver(null);
        }
        this.adapter = adapter;
        holder = null;
        position = 0;
        removeAllViews();
        adapter.setObserver(this::show);
        show();
    }

    /**
     * The chosen animation is ignored in this stub, so slides change without a transition, unlike
     * the library, whose SliderView applies the matching page transformer to its pager.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollMillis = seconds * 1000L;
    }

    public void setScrollTimeInMillis(int millis) {
        scrollMillis = millis;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    public void startAutoCycle() {
        cycling = true;
        removeCallbacks(next);
        postDelayed(next, scrollMillis);
    }

    @SuppressWarnings("unchecked")
    private void show() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            removeAllViews();
            holder = null;
            return;
        }
        if (position >= count) {
            position = 0;
        }
        if (holder == null) {
            holder = adapter.onCreateViewHolder(this);
            addView(holder.itemView);
        }
        adapter.onBindViewHolder(holder, position);
        invalidate();
    }

    private void advance() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2) {
            return;
        }
        if (direction == 1) {
            position = (position - 1 + count) % count;
        } else if (direction == 2) {
            if (position + step < 0 || position + step >= count) {
                step = -step;
            }
            position += step;
        } else {
            position = (position + 1) % count;
        }
        show();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            removeCallbacks(next);
            postDelayed(next, scrollMillis);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2) {
            return;
        }
        float radius = 4 * getResources().getDisplayMetrics().density;
        float gap = radius * 3;
        float x = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() - radius * 3;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == position ? selectedColor : unselectedColor);
            canvas.drawCircle(x + i * gap, y, radius, dotPaint);
        }
    }
}
