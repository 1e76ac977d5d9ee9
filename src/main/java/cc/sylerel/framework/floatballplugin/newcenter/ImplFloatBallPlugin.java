/*
 * Loads the manifest settings, decodes the ball icon, keeps it for the bubble and passes the
 * activity and icon to FloatBallManager.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.ResourcesUtil;

/**
 * The plug-in's start: the SDK calls init once the user has signed in.
 */
public class ImplFloatBallPlugin {
	/**
	 * Null until init runs; each init decodes a new bitmap and replaces it.
	 */
	private static Bitmap sIcon;

	public static Bitmap getBitmap() {
		return sIcon;
	}

	public static void init(Activity activity) {
		PlatformConfig.getInstance().load(activity);
		sIcon = BitmapFactory.decodeResource(activity.getResources(),
				ResourcesUtil.getDrawableId(activity, "dkm_float_ball_icon"));
		FloatBallManager.InitFloatBall(activity, sIcon);
	}
}
