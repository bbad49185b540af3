package app.core;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/** The thing a prompt points at: its centre and bounds on screen. */
public interface Element {

    Point getPoint();

    Rect getRect();

    View getView();
}
