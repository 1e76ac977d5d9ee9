/*
 * Shared Robolectric setup for the plug-in tests. Before each test it builds a resumed activity,
 * signs in user 1001 "alice" and starts the plug-in; after each test it destroys the ball. The
 * helpers advance the main looper's clock, reach the ball's view and window params, send touches
 * to the ball, and search every window for a given text.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cc.sylerel.framework.AkSDKConfig;

import static org.robolectric.Shadows.shadowOf;

/** Starts the plug-in on a game activity as the SDK does after a login, and reads what shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class FloatBallTestBase {
    protected Activity activity;

    @Before
    public void startPlugin() {
        // setup() runs the activity through create, start and resume, so it can host windows.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The user is set before init; tests expect "alice" on the Account page and uid 1001 in
        // reports.
        AkSDKConfig.sUid = "1001";
        AkSDKConfig.sUserName = "alice";
        ImplFloatBallPlugin.init(activity);
    }

    @After
    public void destroyBall() {
        // The ball lives in static manager state, so it is destroyed to keep one test's windows
        // out of the next.
        FloatBallManager.destroyFloatBall();
    }

    /** Sets the manifest meta-data and starts the plug-in again, as the next game start would. */
    protected void restartWith(String key, String value) {
        FloatBallManager.destroyFloatBall();
        // The shadow package manager's stored ApplicationInfo is what getApplicationInfo returns,
        // so the next PlatformConfig.load sees the new key.
        ApplicationInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
        ImplFloatBallPlugin.init(activity);
    }

    protected static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs tasks that come due, so
        // delayed posts such as the tuck and bubble removal fire on cue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static ViewGroup ball() {
        return FloatBallManager.getCurrentFloatBall().getMainFloatBall();
    }

    protected static WindowManager.LayoutParams ballParams() {
        return (WindowManager.LayoutParams) ball().getLayoutParams();
    }

    /** Child i of the ball's box: 0 the icon, 1 the left dot, 2 the right dot. */
    protected static View ballPart(int i) {
        return ((ViewGroup) ball().getChildAt(0)).getChildAt(i);
    }

    protected static void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; the event goes straight to the ball's view, not
        // through a window.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ball().dispatchTouchEvent(event);
        // Returned to MotionEvent's pool, since obtain takes events from it.
        event.recycle();
    }

    protected static void tap() {
        WindowManager.LayoutParams p = ballParams();
        // Down and up 5 px inside the ball's top-left corner with no move between, so the ball
        // sees a tap, not a drag.
        touch(MotionEvent.ACTION_DOWN, p.x + 5, p.y + 5);
        touch(MotionEvent.ACTION_UP, p.x + 5, p.y + 5);
    }

    /** The TextView showing this text in any window on screen, or null. */
    protected static TextView shown(String text) {
        // Covers every root view the global window manager tracks, so text in the ball, bubble and
        // menu windows can all be found.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        // contentEquals compares against the CharSequence from getText, which need not be a
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Depth-first in child order; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
