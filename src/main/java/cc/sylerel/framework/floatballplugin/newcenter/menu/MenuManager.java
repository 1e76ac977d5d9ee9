/*
 * Wraps the shared menu panel in a centred window over one stored activity. init stores the
 * activity; prepare, showMenu and onDismiss need it and return early or skip without it. sShowing
 * keeps the panel from being added twice or removed when it is not shown. logout and showDot only
 * change the panel's fields and refresh it, so they work whether or not the menu is open.
 */
package cc.sylerel.framework.floatballplugin.newcenter.menu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import cc.sylerel.framework.AkSDKConfig;

/**
 * Shows the float menu in its own window over the game's activity.
 */
public class MenuManager {
	private static Activity sActivity;
	private static boolean sShowing;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	/** Builds the panel for the activity, or refreshes it with the signed-in user. */
	public static void prepare() {
		if (sActivity == null) {
			return;
		}
		MenuBackgroundCls menu = MenuBackgroundCls.getInstance();
		menu.mUserName = AkSDKConfig.sUserName;
		menu.getView(sActivity);
		menu.refresh();
	}

	public static void showMenu() {
		if (sActivity == null || sShowing) {
			return;
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(99);
		params.height = -2;
		params.width = -2;
		params.format = 1;
		params.gravity = Gravity.CENTER;
		// getView returns the existing panel while the activity is the same, so the window holds
		// the same view that onDismiss later removes.
		windowManager().addView(MenuBackgroundCls.getInstance().getView(sActivity), params);
		sShowing = true;
	}

	public static void onDismiss() {
		if (sShowing) {
			sShowing = false;
			// Removes the panel instance that showMenu added.
			windowManager().removeViewImmediate(MenuBackgroundCls.getInstance().mPanel);
		}
	}

	public static void onDestroy() {
		onDismiss();
		// Cleared only after onDismiss, because removing the window needs this activity's window
		// manager.
		sActivity = null;
	}

	public static void logout() {
		MenuBackgroundCls menu = MenuBackgroundCls.getInstance();
		menu.mUserName = null;
		menu.mMessage = null;
		menu.mDot = false;
		menu.refresh();
	}

	public static void showDot(boolean vis, String msg) {
		MenuBackgroundCls menu = MenuBackgroundCls.getInstance();
		menu.mDot = vis;
		// The message is kept only while the dot is on, so showDot(false, anything) clears it.
		menu.mMessage = vis ? msg : null;
		menu.refresh();
	}

	private static WindowManager windowManager() {
		return (WindowManager) sActivity.getSystemService(Context.WINDOW_SERVICE);
	}
}
