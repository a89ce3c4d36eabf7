package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker.stick_font;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvovex.photocollage.photoeditor.photoeffect.collagemaker.R;

/**
 * A sticker that can be dragged within its parent frame. Its control items, a frame around the
 * content and a delete control in the top right corner, show unless hidden.
 */
public class StickerView extends FrameLayout {

    /**
     * Told at the start of every touch on a sticker, before the touch moves or clicks it.
     */
    public interface OnStickerSelectedListener {
        void onStickerSelected();
    }

    /** Space around the content where the frame runs and the delete control sits. */
    private final int margin;
    private final int touchSlop;
    private final OnStickerSelectedListener listener;
    /** The frame around the content, drawn as this view's foreground while shown. */
    private final Drawable border;
    public final ImageView deleteControl;
    private float downX, downY, startX, startY;
    private boolean dragged;

    public StickerView(Context context, OnStickerSelectedListener listener) {
        super(context);
        this.listener = listener;
        margin = Math.round(12 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        GradientDrawable outline = new GradientDrawable();
        outline.setStroke(margin / 6, context.getColor(R.color.colorAccent), margin / 2f, margin / 4f);
        border = new InsetDrawable(outline, margin);
        setForeground(border);

        deleteControl = new ImageView(context);
        deleteControl.setImageResource(R.drawable.sticker_delete);
        deleteControl.setContentDescription(context.getString(R.string.strDeleteSticker));
        deleteControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        addView(deleteControl, new LayoutParams(2 * margin, 2 * margin, Gravity.TOP | Gravity.END));
    }

    /**
     * Puts the sticker's content under the delete control, inside the frame.
     */
    protected void setContent(View content) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        addView(content, 0, params);
    }

    public void setControlItemsHidden(boolean hidden) {
        setForeground(hidden ? null : border);
        deleteControl.setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    /**
     * A touch first tells the listener; a move past the touch slop drags the sticker, kept
     * inside the parent; a release without a drag is a click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onStickerSelected();
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                if (dragged || Math.hypot(dx, dy) > touchSlop) {
                    dragged = true;
                    View parent = (View) getParent();
                    setX(clamp(startX + dx, parent.getWidth() - getWidth()));
                    setY(clamp(startY + dy, parent.getHeight() - getHeight()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                break;
        }
        return true;
    }

    private static float clamp(float value, float max) {
        return Math.max(0, Math.min(value, max));
    }
}
