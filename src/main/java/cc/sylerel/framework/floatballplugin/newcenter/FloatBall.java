/*
 * Runs a floating ball that docks at a screen edge. After a drag, translateToMargin glides the
 * window to its side. The three-second hide timer then tucks the ball further off-screen, gives it
 * an edge icon and half opacity, and shows any queued bubble message. Flags kept in the parent
 * class (isInMargin, marginMarker, isShowBubbleView, dotStatus) tell each animation what to do
 * when it ends. A click on a bubble restores the normal icon and either clicks the ball or opens a
 * menu page, and a real message id is reported through dkmHttp.SdkPush.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.floatballplugin.AbsFloatBall;
import cc.sylerel.framework.floatballplugin.impl.AnimationListenerImpl;
import cc.sylerel.framework.floatballplugin.newcenter.menu.MenuBackgroundCls;
import cc.sylerel.framework.floatballplugin.newcenter.menu.MenuManager;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.publicclass.callback.IPublicCallback;
import cc.sylerel.publicclass.publicutils.Utils;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class FloatBall extends AbsFloatBall {
	private FloatBallBubbleView mBubbleView;
	
	private BubbleStruct mBubbleStruct;
	
	
	/**
	 * Holds one pending bubble request until the ball sits at the edge. showBubbleView() reads it
	 * and sets the field back to null, so a newer request replaces an older one that was never
	 * shown.
	 */
	private class BubbleStruct{
		
		WindowManager.LayoutParams params;
		
		int openType;
		
		long showTime;
		
		String content;
		
		/**
		 * A value of -1 means there is no message id, and neither click handler then sends a
		 * report.
		 */
		int msgId;
		
		IPublicCallback mCallback;

		 public BubbleStruct(WindowManager.LayoutParams p, long st, String ct,int ot,IPublicCallback mc,int mid){
	     	
			params = p;
			showTime=st;
			content=ct;
			mCallback =mc;
			 msgId =mid;
			 openType = ot;
			
	     }
		
	}

	public static class Params extends AbsParams {
		public Params(Context context) {
			super(context);
		}

		public Params setBall(FloatBallMainView ball) {
			this.ball = ball;
			// The ball starts invisible and appears only when a later call or animation makes it
			// visible.
			this.ball.setVisibility(View.INVISIBLE);
			return this;
		}

		@Override
		public FloatBall newFloatBallInstance() {
			return new FloatBall(this);
		}

	}

	public FloatBall(AbsParams params) {
		super(params);
	}

	@Override
	public void init() {
		super.init();
		// The same shared bubble view is used by setVis, the edge animations and destroyFloatBall.
		mBubbleView = FloatBallBubbleView.getInstance();

		mBubbleView.initView(mParams.context);
		mBubbleView.setOnClickCallback(new IBubbleClickCallback() {
			@Override
			public void onIconClick() {
				// The bubble is removed first and the normal icon is restored, because a docked
				// ball shows the edge icon.
				mBubbleView.removeBubbleView();


				setFloatBallIcon(ImplFloatBallPlugin.getBitmap());
				// This passes true to floatClick, while onBubbleClick passes false and also opens
				// a menu page.
				floatClick(true);

				int  msgid =mBubbleView.getMsgId();

				// The click is reported with type 14 only for a real message id. Of the callbacks,
				// only success does anything, and that is a log line.
				if (-1!=msgid){

					SortedMap<String, String> params = new TreeMap<>();
					params.put("msg_id", msgid+"");
					params.put("type","14");

					dkmHttp.SdkPush(params, AkSDKConfig.sUid, AkSDKConfig.sUserName
							, null, new dkmHttp.HttpCallback() {
								@Override
								public void onSuccess(JSONObject jsonObject) {
									AKLogUtil.d("bubbles success");

								}

								@Override
								public void onMessage(String s) {

								}

								@Override
								public void onFail(JSONObject jsonObject) {

								}

								@Override
								public void onComplete() {

								}
							});

				}


			}

			@Override
			public void onBubbleClick() {
				mBubbleView.removeBubbleView();

			int  type =mBubbleView.getOpenType();

				

				setFloatBallIcon(ImplFloatBallPlugin.getBitmap());
				floatClick(false);
				
				// Spins the ball and opens the menu at the page stored as the bubble's open type.
				showPopupFloat(type);



				int  msgid =mBubbleView.getMsgId();

				if (-1!=msgid){

					SortedMap<String, String> params = new TreeMap<>();
					params.put("msg_id", msgid+"");
					params.put("type","14");

					dkmHttp.SdkPush(params, AkSDKConfig.sUid, AkSDKConfig.sUserName
							, null, new dkmHttp.HttpCallback() {
								@Override
								public void onSuccess(JSONObject jsonObject) {
									AKLogUtil.d("bubbles success");

								}

								@Override
								public void onMessage(String s) {

								}

								@Override
								public void onFail(JSONObject jsonObject) {

								}

								@Override
								public void onComplete() {

								}
							});

				}

			}
		});
		// Creates the three-second hide timer that setVis, showTips and translateToMargin cancel
		// and restart.
		initTimer();
	}
	
	@Override
	protected void showBallViewOnTouch() {
		// init fb icon
		setFloatBallIcon(ImplFloatBallPlugin.getBitmap());
		super.showBallViewOnTouch();
	}

	public FloatBallMainView getMainFloatBall() {
		return (FloatBallMainView) mParams.ball;
	}

	@Override
	public void setVisible(int visible) {
		MenuManager.onDismiss();
		setVis(visible);
	}

	/**
	 * Any visibility change first cancels the tuck-in timer. Showing restarts it only when the
	 * ball is not already tucked (marginMarker false), and hiding removes any bubble. For example,
	 * setVis(VISIBLE) after hideFloatBall restarts the timer, because hideFloatBall cleared
	 * marginMarker.
	 */
	public void setVis(int visible) {
		mHideTimer.cancel();
		if (visible == View.VISIBLE) {
			if (!marginMarker) {
				mBubbleView.setMarginMark(false);
				mHideTimer.cancel();
				mHideTimer.start();
			}
		} else {// hide
			if (mBubbleView != null) {
				mBubbleView.removeBubbleView();
			}
		}
		mParams.ball.setVisibility(visible);
	}
	
	public void setFloatBallIcon(Bitmap icon) {
		((FloatBallMainView)mParams.ball).setFloatBallIcon(icon);
	}

	public boolean isVisible() {
		return mParams.ball.getVisibility() == View.VISIBLE;
	}

	/**
	 * Queues the bubble. It appears at once only if the ball is already at the edge. Otherwise it
	 * appears when translateToMargin or the tuck-in animation ends and finds isShowBubbleView set.
	 */
	public void showBubbleView(String content, long showTime,int msgid,int type,IPublicCallback mCallback) {
		mBubbleStruct = new BubbleStruct(mWinParams, showTime,content,type,mCallback,msgid);
		isShowBubbleView = true;
		if (isInMargin) {
			showBubbleView();
		}

	}

	@Override
	protected void showBubbleView() {
		if (mBubbleStruct == null || mBubbleView == null) {
			return;
		}
		// Clears the pending flag and stops the hide timer, so the ball does not tuck in while the
		// bubble is showing.
		isShowBubbleView = false;
		mHideTimer.cancel();
		mark = true;

		mBubbleView.setOpenType(mBubbleStruct.openType);
		mBubbleView.setMsgId(mBubbleStruct.msgId);

		mBubbleView.setPublicCallback(mBubbleStruct.mCallback);
		mBubbleView.showContentText(mBubbleStruct.content, mWinParams,
				mBubbleStruct.showTime);
		// Drops the request once it has been handed over, so the next call with no new request
		// returns early.
		mBubbleStruct = null;
	}

	@Override
	protected void floatClickDoSomething() {
		mBubbleView.setMarginMark(false);
	}
	
	public void initTimer() {
		// Runs for 3000 ms in total with 1000 ms ticks, and only onFinish does anything.
		mHideTimer = new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// The tuck-in is skipped when the manager holds no ball, for example after
				// destroyFloatBall.
				if (FloatBallManager.getCurrentFloatBall() != null) {
					// At the left edge the ball slides left by its own width. Otherwise it slides
					// right.
					if (mHintLocation == LOCATION_LEFT) {
						toMarginOffestAni(-mParams.ball.getWidth());
					} else {
						toMarginOffestAni(mParams.ball.getWidth());
					}
				}
			}
		};

	}
	
	public void setMarginMarker(boolean isMarkMargin) {
		this.marginMarker = isMarkMargin;
	}
	
	/**
	 * Tucks the ball in two steps: a 100 ms slide by offest on translationX, then a switch to the
	 * edge icon and an animation of x to ±20 dp (±23 dp for one AK_NOMARKED value). For example, a
	 * 120 px wide ball at the left edge gets translationX -120, and at density 3 the second step
	 * animates x to -60 px.
	 */
	@Override
	public void toMarginOffestAni(final int offest) {
		
		mBubbleView.setMarginMark(false);
		isInMargin = false;
		marginMarker = false;
		mark = false;
		// A listener that handles nothing replaces FloatBall.this for both animations, so the
		// ball's own touch handling does not run until the second animation ends and restores it.
		mParams.ball.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		ObjectAnimator objAni = ObjectAnimator.ofFloat(mParams.ball, View.TRANSLATION_X, offest);
		objAni.setDuration(100);
		objAni.addListener(new AnimationListenerImpl() {
			@Override
			public void onAnimationStart(Animator animation) {
				mParams.ball.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				int resId = ResourcesUtil.getDrawableId(mParams.context, "dkm_menu_edge_icon_left");
				float value = -Utils.dpToPx(mParams.context, 20);
				String nomark = PlatformConfig.getInstance().getData("AK_NOMARKED","");
				// One specific AK_NOMARKED value selects other edge icons and a 23 dp offset in
				// place of 20 dp.
				if("jimi".equals(nomark)){
					resId = ResourcesUtil.getDrawableId(mParams.context, "dkm_menu_edge_icon_jimi_left");
					value = -Utils.dpToPx(mParams.context, 23);
				}
				// The right edge gets the positive offset and the right-hand icons.
				if (mHintLocation == LOCATION_RIGHT) {
					 value = Utils.dpToPx(mParams.context, 20);
					resId = ResourcesUtil.getDrawableId(mParams.context, "dkm_menu_edge_icon_right");
					nomark = PlatformConfig.getInstance().getData("AK_NOMARKED","");
					if("jimi".equals(nomark)){
						resId = ResourcesUtil.getDrawableId(mParams.context, "dkm_menu_edge_icon_jimi_right");
						value = Utils.dpToPx(mParams.context, 23);
					}
				}
				setFloatBallIcon(BitmapFactory.decodeResource(mParams.context.getResources(), resId));
				ObjectAnimator iconAni = ObjectAnimator.ofFloat(mParams.ball, View.X, value);
				iconAni.addListener(new AnimationListenerImpl() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Only here is the ball recorded as tucked and at the edge. It turns half
						// transparent, touch handling returns, and any queued bubble is shown.
						marginMarker = true;
						mark = true;
						mParams.ball.setOnTouchListener(FloatBall.this);
						mParams.ball.setAlpha(0.5f);
						isInMargin = true;
						mBubbleView.setMarginMark(true);
						if (isShowBubbleView) {
							showBubbleView();
						}
					}
				});
				iconAni.start();
			}
		});
		objAni.start();
		try {
			// Pushes the current mWinParams to the window, and any exception is ignored.
			mWindowManager.updateViewLayout(mParams.ball, mWinParams);
		} catch (Exception e) {
		}

	}
	
	/**
	 * Slides the ball to the screen edge it is closest to.
	 */
	@Override
	protected void translateToMargin(int duration) {
		// isInMargin stays false during the 400 ms glide, so a bubble queued in that time waits
		// for the end.
		isInMargin = false;
		mParams.ball.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The notification dot is hidden while the ball moves and shown again once it settles.
		if (dotStatus) {
			mParams.ball.setTipsVisible(false);
		}
		int targetX;
		// The left edge snaps to x = 0. Any other location snaps to the screen width.
		if (mHintLocation == LOCATION_LEFT) {
			targetX = 0;
		} else {
			targetX = mScreenWidth;
		}

		// For example, a window x of 300 at the left edge animates from 300 to 0, and each frame
		// writes the value into mWinParams and the window layout.
		ValueAnimator ani = ValueAnimator.ofInt(mWinParams.x, targetX);
		ani.setDuration(400);
        ani.setInterpolator(new AccelerateDecelerateInterpolator());
		ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mWinParams.x = (int) animation.getAnimatedValue();
				try {
					mWindowManager.updateViewLayout(mParams.ball, mWinParams);
				} catch (Exception e) {
				}
			}
		});
		ani.addListener(new AnimationListenerImpl() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mParams.ball.setOnTouchListener(FloatBall.this);
				// Restarts the three-second countdown from the moment the ball settles.
				mHideTimer.cancel();
				mHideTimer.start();
				// Saves the settled position. commit writes it synchronously.
				mEditor.putInt(SP_RAW_POINT_X, mWinParams.x);
				mEditor.putInt(SP_RAW_POINT_Y, mWinParams.y);
				mEditor.commit();
				if (dotStatus) {
					mParams.ball.setTipsVisible(true);
				}
				isInMargin = true;
				// The margin mark is false here, unlike the tucked state, which sets it to true.
				mBubbleView.setMarginMark(false);
				if (isShowBubbleView) {
					showBubbleView();
				}
			}
		});
		ani.start();
	}

	public void showPopupFloat(final int type) {


		// Spins the ball two full turns back to 0 over 450 ms, then hides it and opens the menu at
		// the given page. showPopupFloat() passes -1.
		isInMargin = false;
		ObjectAnimator objA = ObjectAnimator.ofFloat(mParams.ball, "rotation", 720f, 0.0f);
		objA.setDuration(450);
		objA.setInterpolator(new AccelerateDecelerateInterpolator());
		objA.addListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (dotStatus) {
                    mParams.ball.setTipsVisible(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (dotStatus) {
                    mParams.ball.setTipsVisible(true);
                }
                // The ball is hidden while the menu is open, and marginMarker is cleared so that a
                // later setVis(VISIBLE) restarts the hide timer.
                mParams.ball.setVisibility(View.INVISIBLE);
                isInMargin = true;
                marginMarker = false;
                MenuBackgroundCls.getInstance().openSpecifiedPage(type);
                MenuManager.showMenu();
            }
        });
		objA.start();
	}

	@Override
	public void showPopupFloat() {
		showPopupFloat(-1);
	}

	public boolean getDotStatus() {
		return dotStatus;
	}
	
	/**
	 * Shows the dot and sets dotStatus, so later moves and spins hide the dot and bring it back.
	 * The hide timer is restarted.
	 */
	public void showTips() {
		mark = true;
		mHideTimer.cancel();
		mHideTimer.start();
		mParams.ball.setTipsVisible(true);
		dotStatus = true;
	}
}
