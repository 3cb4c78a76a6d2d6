// Part of the stand-in for GDT's SDK (not served on any registry), not a GDT class: what the stand-in's ads share.
package com.qq.e.comm.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    /** Runs later on the main thread, as the SDK's answers arrive. */
    public static void post(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    /** The load error for an empty or malformed code id (not [A-Za-z0-9_]+), else null: GDT's 6000 with its real code after "：". */
    public static AdError check(String codeId) {
        return codeId != null && codeId.matches("[A-Za-z0-9_]+") ? null : new AdError(6000, "广告位参数错误，详细码：102006");
    }

    /** Runs the task once the view is in a window (at once if it is already). */
    public static void onShown(View view, Runnable task) {
        if (view.isAttachedToWindow()) {
            task.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                task.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Makes the frame an ad: its title and a close child (tag "close"). Its first time in a window reports shown,
     * a click on it clicked, a click on the close child takes it out of its parent and reports closed.
     */
    public static FrameLayout ad(final FrameLayout frame, String title, Runnable shown, Runnable clicked, final Runnable closed) {
        TextView text = new TextView(frame.getContext());
        text.setText(title);
        frame.addView(text);
        TextView close = new TextView(frame.getContext());
        close.setText("×");
        close.setTag("close");
        close.setOnClickListener(v -> {
            if (frame.getParent() != null) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
            closed.run();
        });
        frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        frame.setOnClickListener(v -> clicked.run());
        onShown(frame, shown);
        return frame;
    }

    /** Puts a full-screen ad over the activity's content. */
    public static void fullScreen(Activity activity, View ad) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ad, new FrameLayout.LayoutParams(-1, -1));
    }
}
