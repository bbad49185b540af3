/*
 * ViewPager that reports when the user swipes past its first or last page. onInterceptTouchEvent
 * records the x position of each touch down. While the first or last page shows, onTouchEvent
 * compares the lift position against that x and calls the optional listener's start or end
 * callback. All events still go on to ViewPager's own handling.
 */
package com.belmerix.launcher3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SwipeOutViewPager extends ViewPager {

        public interface OnSwipeOutListener {
            void onSwipeOutStart();

            void onSwipeOutEnd();
        }

        private OnSwipeOutListener swipeOutListener;
        /**
         * Recorded on every down seen during interception, and reset to 0 while a middle page is
         * shown.
         */
        float touchStartX;

        public SwipeOutViewPager(Context context) {
            super(context);
        }

        public SwipeOutViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private void notifySwipeOutEnd() {
            if (swipeOutListener != null) {
                swipeOutListener.onSwipeOutEnd();
            }
        }

        private void notifySwipeOutStart() {
            if (swipeOutListener != null) {
                swipeOutListener.onSwipeOutStart();
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                touchStartX = ev.getX();
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Requires an adapter to be set; only the edge pages check for a swipe out.
            if ((getCurrentItem() == 0) || (getCurrentItem() == (getAdapter().getCount() - 1))) {
                final int action = ev.getAction();
                final float x = ev.getX();

                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // Dragging right on the first page is an attempt to go before it. Example:
                        // a down at x 100 and an up at x 250 on page 0 call onSwipeOutStart.
                        if (getCurrentItem() == 0 && x > touchStartX) {
                            notifySwipeOutStart();
                        }
                        // With a single page both conditions can apply, so which callback fires
                        // depends on the drag direction.
                        if (getCurrentItem() == getAdapter().getCount() - 1 && x < touchStartX) {
                            notifySwipeOutEnd();
                        }
                        break;
                }
            } else {
                touchStartX = 0;
            }

            // The swipe-out check never consumes the event, so paging behaviour stays with
            // ViewPager.
            return super.onTouchEvent(ev);
        }

        public void setOnSwipeOutListener (OnSwipeOutListener listener) {
            this.swipeOutListener = listener;
        }

    }
