/*
 * FrameLayout that paints a drawable over the areas covered by system window insets. The drawable
 * comes from attribute 0 of AppStyleables.ScrimInsetsView. fitSystemWindows stores the insets,
 * turns drawing on when a drawable exists and tells an optional callback; draw then paints four
 * strips. Before insets arrive, insets is null and draw paints no scrim.
 */
package com.example.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.AppStyleables;

public class ScrimInsetsFrameLayout extends FrameLayout {
    private Drawable insetDrawable;
    private Rect insets;
    private OnInsetsCallback insetsCallback;

    /**
     * Reused by every draw call, so no Rect is allocated per frame.
     */
    private Rect tempRect;

    public interface OnInsetsCallback {
        void onInsetsChanged(Rect rect);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.tempRect = new Rect();
        init(context, attributeSet, 0);
    }

    private void init(Context context, AttributeSet attributeSet, int i) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet,
                AppStyleables.ScrimInsetsView, i, 0);
        if (obtainStyledAttributes != null) {
            insetDrawable = obtainStyledAttributes.getDrawable(0);
            obtainStyledAttributes.recycle();
            // No insets are known yet, so drawing stays off until fitSystemWindows runs.
            setWillNotDraw(true);
        }
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (insets != null && insetDrawable != null) {
            int save = canvas.save();
            // Shifting by the scroll offset keeps the strips at the visible edges when the content
            // is scrolled.
            canvas.translate((float) getScrollX(), (float) getScrollY());
            // Paint the scrim over the top, bottom, left and right insets
            tempRect.set(0, 0, width, insets.top);
            insetDrawable.setBounds(tempRect);
            insetDrawable.draw(canvas);
            tempRect.set(0, height - insets.bottom, width, height);
            insetDrawable.setBounds(tempRect);
            insetDrawable.draw(canvas);
            tempRect.set(0, insets.top, insets.left, height - insets.bottom);
            insetDrawable.setBounds(tempRect);
            insetDrawable.draw(canvas);
            tempRect.set(width - insets.right, insets.top, width, height - insets.bottom);
            insetDrawable.setBounds(tempRect);
            insetDrawable.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /**
     * Returning true consumes the insets, so children do not receive them; the Rect is copied
     * because rect belongs to the caller.
     */
    public boolean fitSystemWindows(Rect rect) {
        insets = new Rect(rect);
        setWillNotDraw(insetDrawable == null);
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
        if (insetsCallback != null) {
            insetsCallback.onInsetsChanged(rect);
        }
        return true;
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (insetDrawable != null) {
            // The callback lets a changing or animated drawable invalidate this view; it is
            // cleared on detach so the drawable keeps no link to a detached view.
            insetDrawable.setCallback(this);
        }
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetDrawable != null) {
            insetDrawable.setCallback(null);
        }
    }

    public void setOnInsetsCallback(OnInsetsCallback onInsetsCallback) {
        insetsCallback = onInsetsCallback;
    }
}
