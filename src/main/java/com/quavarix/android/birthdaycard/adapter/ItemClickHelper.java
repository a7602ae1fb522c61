/*
 * Sees every touch the RecyclerView passes to its listeners, finds the child under it, and feeds
 * the event to a GestureDetector. When the detector reports a finished single tap, the callback
 * gets that child and its adapter position. Events are never consumed, so scrolling and the
 * children's own handling carry on.
 */
package com.quavarix.android.birthdaycard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a single tap on a child of the list into onItemClick(child, its adapter position).
 */
public class ItemClickHelper implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickCallback {
        void onItemClick(View view, int position);
    }

    private final OnItemClickCallback callback;
    private final GestureDetector tapDetector;

    public ItemClickHelper(Context context, OnItemClickCallback callback) {
        this.callback = callback;
        this.tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes tapDetector.onTouchEvent answer true for the up event of a
                // tap, and that answer is what fires the callback.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && tapDetector.onTouchEvent(e)) {
            // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1) for a child that is
            // being removed; the callback receives that value as it is.
            callback.onItemClick(child, view.getChildAdapterPosition(child));
        }
        // Returning false leaves the gesture with the list, so onTouchEvent below is never called
        // for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
