// Stand-in for the views Kuaishou's SDK draws for its ads (not served on any registry): plain frames that report
// their exposure when attached to a window, a click when tapped, and a close when their "close" child is tapped.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class KsViews {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** How long a video plays, and a splash counts down. */
    static final long PLAY_MS = 5000;

    private KsViews() {
    }

    /** A frame showing the text; click and close may be null (no click handling, no close child). */
    static FrameLayout make(Context context, String text, Runnable show, Runnable click, Runnable close) {
        FrameLayout frame = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText(text);
        frame.addView(title);
        if (click != null) {
            frame.setOnClickListener(v -> click.run());
        }
        if (close != null) {
            TextView closeView = new TextView(context);
            closeView.setText("×");
            closeView.setTag("close");
            closeView.setOnClickListener(v -> close.run());
            frame.addView(closeView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        onAttach(frame, show);
        return frame;
    }

    /** Runs once, the first time the view is attached to a window. */
    static void onAttach(View view, Runnable run) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                run.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A full-screen ad over the activity's content; its close child removes it, then runs close. */
    static void showFull(Activity activity, String text, Runnable show, Runnable click, Runnable close) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View[] frame = new View[1];
        frame[0] = make(activity, text, show, click, () -> {
            content.removeView(frame[0]);
            close.run();
        });
        content.addView(frame[0], new FrameLayout.LayoutParams(-1, -1));
    }
}
