package com.mivevo.babypics.customGallery.dragRv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

import unnamed.ImageList;

/**
 * A RecyclerView whose cells can be picked by dragging: after a long press starts a drag
 * selection, every further image cell the finger crosses is picked once, until the finger lifts.
 */
public class DragSelectRecyclerView extends RecyclerView {

    public interface OnDragPickListener {
        void onDragPick(int position);
    }

    private ImageList imageList;
    private OnDragPickListener dragListener;
    private int maxCount;
    private final HashSet<Integer> picked = new HashSet<>();

    public DragSelectRecyclerView(Context context) {
        super(context);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageListContent(ImageList imageList) {
        this.imageList = imageList;
    }

    /**
     * Starts a drag at the long-pressed cell (already picked by the caller); the drag picks at
     * most maxCount cells in all.
     */
    public void startDragSelection(int position, int maxCount, OnDragPickListener listener) {
        if (imageList == null) {
            return;
        }
        picked.clear();
        picked.add(position);
        this.maxCount = maxCount;
        this.dragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return dragListener != null || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dragListener == null) {
            return super.onTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            View child = findChildViewUnder(e.getX(), e.getY());
            int position = child == null ? NO_POSITION : getChildAdapterPosition(child);
            if (position != NO_POSITION && imageList.get(position) != null
                    && picked.size() < maxCount && picked.add(position)) {
                dragListener.onDragPick(position);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragListener = null;
        }
        return true;
    }
}
