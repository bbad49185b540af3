package app.core;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for a TextView with links: a tap on a URL link hands its address to the
 * listener instead of opening it; other clickable spans behave as usual.
 */
public class LinkTapMovementMethod extends LinkMovementMethod {

    /** Told the address of the link that was tapped. */
    public interface OnLinkTapListener {
        void onLinkTapped(String url);
    }

    private final OnLinkTapListener listener;

    public LinkTapMovementMethod(OnLinkTapListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length > 0 && links[0] instanceof URLSpan) {
                if (listener != null) {
                    listener.onLinkTapped(((URLSpan) links[0]).getURL());
                }
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
