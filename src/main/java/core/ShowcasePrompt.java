/*
 * The Builder collects options and shows nothing when there is no target, the activity is
 * finishing, or the id is already in the showcase_prompt preferences. Otherwise it wraps the
 * target in an Element that reports window coordinates and picks a CircleShape or
 * RoundedRectMarker as the PlotItem. showIn adds the overlay to the decor view and records the id.
 * On the next frame it updates the PlotItem, places the text and makes the overlay visible. Each
 * onDraw refills an offscreen bitmap with the dim colour and lets the PlotItem erase the hole.
 * dismiss detaches the view and recycles that bitmap.
 */
package core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.Alignment;
import app.core.Chart;
import app.core.CircleShape;
import app.core.Element;
import app.core.PlotItem;
import app.core.RoundedRectMarker;

/**
 * A one-time hint over an activity: the screen is dimmed except for a hole around the target view,
 * with a line of text beside it. A prompt with an id is shown once per id; touching it dismisses
 * it when dismissOnTouch is set.
 */
@SuppressLint("ViewConstructor")
public class ShowcasePrompt extends FrameLayout {

    private static final String PREFS_NAME = "showcase_prompt";
    /**
     * Black at alpha 0xB3, which is 179 of 255, or about 70% opaque.
     */
    private static final int MASK_COLOR = 0xB3000000;
    /**
     * Pixels around the target, used both by the shape and by the text offset in placeText.
     */
    private static final int PADDING = 10;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView textView;

    private Element element;
    private PlotItem plotItem;
    private Bitmap bitmap;
    private boolean dismissOnTouch;
    private boolean targetTouchable;
    private String id;

    private ShowcasePrompt(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, and the mask is drawn there.
        setWillNotDraw(false);
        // Kept hidden until the posted step has measured the overlay and positioned the hole and
        // text.
        setVisibility(INVISIBLE);
        // CLEAR turns every pixel the PlotItem paints with this paint fully transparent in the
        // mask, which cuts the hole.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static Element elementFor(final View view) {
        return new Element() {
            @Override
            public Point getPoint() {
                int[] location = new int[2];
                // Window coordinates match the decor view that the overlay fills from its origin,
                // so the hole lines up with the target.
                view.getLocationInWindow(location);
                return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
            }

            @Override
            public Rect getRect() {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                return new Rect(location[0], location[1],
                        location[0] + view.getWidth(), location[1] + view.getHeight());
            }

            @Override
            public View getView() {
                return view;
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The bitmap is reused between frames and recreated only when the overlay's size changes.
        if (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Refilling each frame removes the previous hole before the current one is erased.
        bitmap.eraseColor(MASK_COLOR);
        Canvas maskCanvas = new Canvas(bitmap);
        plotItem.draw(maskCanvas, erasePaint, PADDING);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates are relative to the overlay, the same space the PlotItem was laid out
        // in.
        boolean onTarget = plotItem.contains(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (onTarget && targetTouchable) {
                element.getView().performClick();
            }
            // On release over the hole with targetTouchable, the target is clicked and the prompt
            // closes. Elsewhere, the prompt closes only when dismissOnTouch is set.
            if (dismissOnTouch || (onTarget && targetTouchable)) {
                dismiss();
            }
        }
        // Every touch is consumed, so views underneath never receive it; the target is reached
        // only through performClick.
        return true;
    }

    private void placeText() {
        Point point = element.getPoint();
        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        // Distance from the target's centre to the text edge. With a size of 120 and padding 10 it
        // is 70, so a target centred at y = 300 puts the text's top margin at 370.
        int half = plotItem.getSize() / 2 + PADDING;
        // A target in the upper half gets the text below it; otherwise the text sits above,
        // measured from the bottom.
        if (point.y < getHeight() / 2) {
            params.gravity = Gravity.TOP;
            params.topMargin = point.y + half;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = getHeight() - point.y + half;
        }
        textView.setLayoutParams(params);
    }

    private void showIn(final Activity activity) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Posting waits for layout, so getHeight and the target's window position are known before
        // placing anything.
        post(() -> {
            plotItem.update();
            placeText();
            setVisibility(VISIBLE);
            invalidate();
        });
        // The id is recorded when the prompt appears, not when it closes, so an interrupted prompt
        // does not return.
        if (id != null) {
            activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(id, true).apply();
        }
    }

    public void dismiss() {
        setVisibility(GONE);
        // On a second call there is no parent and the bitmap is already null, so both steps are
        // skipped.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public static class Builder {

        private final Activity activity;
        /**
         * show folds this into dismissOnTouch, so a cancelable prompt closes on any touch.
         */
        private boolean cancelable;
        private boolean dismissOnTouch;
        private boolean targetTouchable;
        private boolean animated = true;
        private boolean showButton = true;
        /**
         * These defaults are passed unchanged to the chosen PlotItem in show.
         */
        private Alignment alignment = Alignment.CENTER;
        private Chart chart = Chart.ALL;
        private CharSequence text;
        private Shape shape = Shape.CIRCLE;
        private View target;
        private String id;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            this.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setTargetTouchable(boolean targetTouchable) {
            this.targetTouchable = targetTouchable;
            return this;
        }

        /** Kept for the caller; the prompt appears without animation. */
        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /** Kept for the caller; the prompt has no button and closes by touch. */
        public Builder setShowButton(boolean showButton) {
            this.showButton = showButton;
            return this;
        }

        public Builder setAlignment(Alignment alignment) {
            this.alignment = alignment;
            return this;
        }

        public Builder setChart(Chart chart) {
            this.chart = chart;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        /** Does nothing without a target, or when the prompt with this id was shown before. */
        public ShowcasePrompt show() {
            // A null result means nothing was shown, so callers must check it before calling
            // dismiss.
            if (target == null || activity.isFinishing()) {
                return null;
            }
            if (id != null) {
                SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                if (prefs.getBoolean(id, false)) {
                    return null;
                }
            }
            ShowcasePrompt prompt = new ShowcasePrompt(activity);
            prompt.element = elementFor(target);
            // Shape chooses the PlotItem class; both receive the same element, chart, alignment
            // and padding.
            prompt.plotItem = shape == Shape.CIRCLE
                    ? new CircleShape(prompt.element, chart, alignment, PADDING)
                    : new RoundedRectMarker(prompt.element, chart, alignment, PADDING);
            prompt.dismissOnTouch = dismissOnTouch || cancelable;
            prompt.targetTouchable = targetTouchable;
            prompt.id = id;
            prompt.textView.setText(text);
            prompt.showIn(activity);
            return prompt;
        }
    }
}
