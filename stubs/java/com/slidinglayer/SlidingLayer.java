/*
 * Stand-in for the SlidingLayer library, which no package registry serves: a small
 * replacement with the members that viewpaper1 calls. A panel that slides in from
 * the side it sticks to, over the screen, and slides back out, leaving only its
 * offset width showing; it draws a shadow along its leading edge.
 */
package com.slidinglayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {

    public static final int STICK_TO_RIGHT = -1;
    public static final int STICK_TO_TOP = -4;
    public static final int STICK_TO_BOTTOM = -5;

    private boolean opened;
    private int stickTo = STICK_TO_RIGHT;
    private int shadowWidth;
    private int offsetWidth;
    private Drawable shadow;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public boolean isOpened() {
        return opened;
    }

    public void openLayer(boolean smoothAnim) {
        opened = true;
        slide(smoothAnim);
    }

    public void closeLayer(boolean smoothAnim) {
        opened = false;
        slide(smoothAnim);
    }

    public void setStickTo(int stickTo) {
        this.stickTo = stickTo;
        slide(false);
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        setShadowDrawable(getResources().getDrawable(resId));
    }

    public void setShadowDrawable(Drawable shadow) {
        this.shadow = shadow;
        invalidate();
    }

    public void setOffsetWidth(int offsetWidth) {
        this.offsetWidth = offsetWidth;
        slide(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        slide(false);
    }

    // Closed, the layer is moved out past its side but for the offset; opened, it stands in place.
    private void slide(boolean smoothAnim) {
        boolean vertical = stickTo == STICK_TO_TOP || stickTo == STICK_TO_BOTTOM;
        int size = (vertical ? getHeight() : getWidth()) - offsetWidth;
        float away = opened ? 0 : (stickTo == STICK_TO_TOP ? -size : size);
        if (smoothAnim)
            animate().translationX(vertical ? 0 : away).translationY(vertical ? away : 0).setDuration(300);
        else {
            setTranslationX(vertical ? 0 : away);
            setTranslationY(vertical ? away : 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && shadowWidth > 0) {
            if (stickTo == STICK_TO_TOP)
                shadow.setBounds(0, getHeight() - shadowWidth, getWidth(), getHeight());
            else if (stickTo == STICK_TO_BOTTOM)
                shadow.setBounds(0, 0, getWidth(), shadowWidth);
            else
                shadow.setBounds(0, 0, shadowWidth, getHeight());
            shadow.draw(canvas);
        }
    }
}
