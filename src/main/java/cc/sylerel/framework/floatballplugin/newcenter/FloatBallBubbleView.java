/*
 * Shows one bubble window at a time for the float ball. initView builds the icon-and-text row for
 * a context and must run before showContentText, which needs the window manager, handler and
 * screen width it stores. showContentText places the row from the ball's layout params, adds it,
 * reports 1 to the public callback and schedules removeBubbleView on the main thread. Taps on the
 * icon or the text go to the click callback. The message id and open type are only stored here for
 * the caller to read back.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sylerel.publicclass.callback.IPublicCallback;
import cc.sylerel.publicclass.publicutils.Utils;

/**
 * Bubble message beside the ball, in its own window: the ball icon and the text. It sits at the
 * ball's height on the ball's side, flush with the edge while the ball is tucked (margin mark),
 * otherwise beside the 40 dp ball, and removes itself after its show time.
 */
public class FloatBallBubbleView {
	/**
	 * Single shared instance, created lazily under the class lock by getInstance.
	 */
	private static FloatBallBubbleView sInstance;

	private WindowManager mWindowManager;
	private Handler mHandler;
	private LinearLayout mLayout;
	private ImageView mIconView;
	private TextView mTextView;
	private IBubbleClickCallback mClickCallback;
	private IPublicCallback mPublicCallback;
	private int mScreenWidth;
	/**
	 * Stays -1 until setMsgId is called; this class only stores it and hands it back.
	 */
	private int mMsgId = -1;
	private int mOpenType;
	private boolean mMarginMark;
	/**
	 * True from addView in showContentText until removeBubbleView, so removing twice, or removing
	 * before anything was shown, does nothing.
	 */
	private boolean mShowing;

	/**
	 * The same Runnable is posted by each show and cancelled by each removal, so an old timer
	 * cannot take down a bubble shown later.
	 */
	private final Runnable mRemoveRunnable = new Runnable() {
		@Override
		public void run() {
			removeBubbleView();
		}
	};

	public static synchronized FloatBallBubbleView getInstance() {
		if (sInstance == null) {
			sInstance = new FloatBallBubbleView();
		}
		return sInstance;
	}

	public void initView(Context context) {
		// Removal needs the old window manager and layout, so any bubble still shown is removed
		// before they are replaced.
		removeBubbleView();
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Read once here; showContentText compares the ball's x against half of it to pick a side.
		mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
		// Bound to the main looper, so the delayed removal runs on the UI thread whichever thread
		// shows the bubble.
		mHandler = new Handler(Looper.getMainLooper());
		int pad = (int) Utils.dpToPx(context, 6);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setGravity(Gravity.CENTER_VERTICAL);
		mLayout.setBackgroundColor(Color.WHITE);

		mIconView = new ImageView(context);
		// The icon is 40 dp square, the same 40 dp used as the bubble's offset when the ball is
		// not tucked.
		int size = (int) Utils.dpToPx(context, 40);
		mIconView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		mIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickCallback.onIconClick();
			}
		});

		mTextView = new TextView(context);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setPadding(pad, pad, pad, pad);
		mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickCallback.onBubbleClick();
			}
		});
		mLayout.addView(mIconView);
		mLayout.addView(mTextView);
	}

	public void setOnClickCallback(IBubbleClickCallback callback) {
		mClickCallback = callback;
	}

	public void setPublicCallback(IPublicCallback callback) {
		mPublicCallback = callback;
	}

	public int getMsgId() {
		return mMsgId;
	}

	public void setMsgId(int msgId) {
		mMsgId = msgId;
	}

	public int getOpenType() {
		return mOpenType;
	}

	public void setOpenType(int openType) {
		mOpenType = openType;
	}

	public void setMarginMark(boolean marginMark) {
		mMarginMark = marginMark;
	}

	/**
	 * showTime is the delay in milliseconds before the bubble removes itself.
	 */
	public void showContentText(String content, WindowManager.LayoutParams ballParams, long showTime) {
		removeBubbleView();
		// Example: on a 1080 px wide screen, a ball at x 300 is below 540 and counts as left, and
		// a ball at x 1080 counts as right.
		boolean left = ballParams.x < mScreenWidth / 2;
		// Right to left puts the icon at the right edge and the text inside it.
		mLayout.setLayoutDirection(left ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
		mIconView.setImageBitmap(ImplFloatBallPlugin.getBitmap());
		mTextView.setText(content);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(99);
		params.height = -2;
		params.width = -2;
		params.format = 1;
		params.flags = 1288;
		params.gravity = Gravity.TOP | (left ? Gravity.LEFT : Gravity.RIGHT);
		// x is measured from the edge named in gravity. A tucked ball gives 0. Otherwise it is 40
		// dp, for example 80 px at density 2.
		params.x = mMarginMark ? 0 : (int) Utils.dpToPx(mLayout.getContext(), 40);
		// gravity includes TOP, so the ball's y becomes the bubble's distance from the top and the
		// two line up.
		params.y = ballParams.y;
		mWindowManager.addView(mLayout, params);
		mShowing = true;
		if (mPublicCallback != null) {
			// The code 1 is sent only after the window was added.
			mPublicCallback.onResult(1);
		}
		// Cancelled early by removeBubbleView, which every later show and init call first.
		mHandler.postDelayed(mRemoveRunnable, showTime);
	}

	public void removeBubbleView() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mRemoveRunnable);
		}
		if (mShowing) {
			mShowing = false;
			mWindowManager.removeViewImmediate(mLayout);
		}
	}
}
