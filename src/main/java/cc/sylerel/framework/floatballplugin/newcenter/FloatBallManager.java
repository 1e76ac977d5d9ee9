/*
 * Keeps the single live FloatBall in a static field and offers static calls to create, show, hide,
 * badge and destroy it, keeping the menu in step through MenuManager. Calls that act on the ball
 * skip that step while no ball exists, and isShowDot then returns false.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cc.sylerel.framework.floatballplugin.newcenter.menu.MenuManager;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.publicclass.callback.IPublicCallback;

public abstract class FloatBallManager {
	private static FloatBall currentFloatBall = null;
	
	public static void InitFloatBall(Activity context, Bitmap icon) {
		// Repeat calls are ignored while a ball exists, even with a different activity or icon.
		// destroyFloatBall must run first to build a new one.
		if (currentFloatBall == null) {
			FloatBallMainView ball = new FloatBallMainView(context,icon);
			FloatBall floatBall = new FloatBall.Params(context).setBall(ball).newFloatBallInstance();
			floatBall.init();
			MenuManager.init(context);
			// The field is set only after both init calls have returned.
			currentFloatBall = floatBall;
		}
	}

	public static void showBubbleView(String content,long showTime,int msgid,int openType,IPublicCallback mCallback) {
		if (currentFloatBall != null) {

			AKLogUtil.d("showBubbleView: content ->" + content);

			// Null or empty content shows nothing and reports 0 to the callback at once.
			if(TextUtils.isEmpty(content)){
				if (null!=mCallback){

					mCallback.onResult(0);
				}
				
				AKLogUtil.d("/**\n" +
						"\t\t\t *默认为空，就是不显示\n" +
						"\t\t\t *后台有配置内容，才会出现的\n" +
						"\t\t\t *不是必显示的\n" +
						"\t\t\t */");
			}else {
				currentFloatBall.showBubbleView(content, showTime,msgid,openType,mCallback);
			}
		}
	}

	public static FloatBall getCurrentFloatBall() {
		return currentFloatBall;
	}

	public static void showFloatBall(Bitmap bitmap) {
		if (currentFloatBall != null) {
			currentFloatBall.setFloatBallIcon(bitmap);
			showFloatBall();
		}
	}

	/**
	 * 显示
	 */
	public static void showFloatBall() {
		if (currentFloatBall != null) {
			currentFloatBall.show();
			// The ball is shown first, then the menu is prepared.
			MenuManager.prepare();
		}
	}

	public static boolean isShowDot(){
		if (currentFloatBall != null){
			return currentFloatBall.getDotStatus();
		}
		return false;
	}

	public static void destroyFloatBall() {
		try{
			MenuManager.onDismiss();
			MenuManager.onDestroy();
			FloatBallBubbleView.getInstance().removeBubbleView();
			if (currentFloatBall != null) {
				// The ball is cleared only after removal succeeds. If removal throws, the exception
				// is swallowed and the instance stays set.
				WindowManager windowManager = (WindowManager) currentFloatBall.getContext().getSystemService(Context.WINDOW_SERVICE);
				windowManager.removeViewImmediate(currentFloatBall.getMainFloatBall());
				currentFloatBall = null;
			}
		}catch(Exception e){

		}
	}

	/**
	 * 隐藏
	 */
	public static void hideFloatBall() {
		if (currentFloatBall != null) {
			// Clears marginMarker so that the next setVis(VISIBLE) restarts the hide timer.
			// setVisible also dismisses the menu and removes any bubble.
			currentFloatBall.setMarginMarker(false);
			currentFloatBall.floatClick(false);
			currentFloatBall.setVisible(View.INVISIBLE);
			MenuManager.onDismiss();
		}
	}
	
	public static void logoutHideFolatBall() {
		hideFloatBall();
		MenuManager.logout();
	}
	
	/**
	 * 设置提示点的显示
	 */
	public static void setDotVis(boolean vis,String msg) {
		if (currentFloatBall != null) {
			// Only true reaches the ball, through showTips. false only updates MenuManager and
			// leaves the ball's dotStatus as it is.
			if (vis) {
				currentFloatBall.showTips();
			}
			MenuManager.showDot(vis,msg);
		}
	}
	
}
