// Stand-in for com.jude's SwipeBackHelper (not on Maven Central): only the members called here.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class SwipeBackHelper {
    private static final Map<Activity, SwipeBackPage> PAGES = new HashMap<>();

    public static void onCreate(Activity activity) {
        PAGES.put(activity, new SwipeBackPage(activity));
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        return PAGES.get(activity);
    }

    public static void onPostCreate(Activity activity) {
        SwipeBackPage page = PAGES.get(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        page.addView(content);
        decor.addView(page);
    }

    public static void onDestroy(Activity activity) {
        PAGES.remove(activity);
    }

    public static class SwipeBackPage extends FrameLayout {
        private final Activity activity;
        private boolean enable = true;
        private int edge;
        private float sensitivity;
        private boolean relateEnable;
        private int relateOffset;
        private float downX;
        private boolean dragging;

        SwipeBackPage(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        public SwipeBackPage setSwipeBackEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public SwipeBackPage setSwipeEdge(int edge) {
            this.edge = edge;
            return this;
        }

        public SwipeBackPage setSwipeSensitivity(float sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

        /**
         * This stub only stores relateEnable and relateOffset. The library uses them to move the
         * previous page by the offset while dragging.
         */
        public SwipeBackPage setSwipeRelateEnable(boolean relateEnable) {
            this.relateEnable = relateEnable;
            return this;
        }

        public SwipeBackPage setSwipeRelateOffset(int relateOffset) {
            this.relateOffset = relateOffset;
            return this;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                dragging = enable && downX < edge;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!dragging) return false;
            View content = getChildAt(0);
            float dragged = Math.max(0, event.getX() - downX);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    content.setTranslationX(dragged);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragged > getWidth() * (1 - sensitivity) / 2) {
                        activity.finish();
                    } else {
                        content.animate().translationX(0);
                    }
                    break;
            }
            return true;
        }
    }
}
