/*
 * Shows a draggable floating ball as an overlay window of an Activity, snaps it to the left or
 * right edge, and stores its position and side in SharedPreferences. init must run first: it
 * creates the window parameters, restores the saved position and adds the ball view. onTouch sends
 * each touch to down, move and up handlers; move shifts the window within screen bounds, and up
 * either counts as a click or slides the ball to the nearest edge. mHideTimer must be non-null
 * before the first touch-down, because floatEventDown cancels it. toMarginOffestAni tucks the ball
 * at half alpha, and the next touch brings it back.
 */
package cc.sylerel.framework.floatballplugin;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import cc.sylerel.framework.floatballplugin.impl.AnimationListenerImpl;
import cc.sylerel.publicclass.publicutils.Utils;

public abstract class AbsFloatBall implements View.OnTouchListener {
    public static final int LOCATION_LEFT = 1;
    public static final int LOCATION_RIGHT = 2;
    protected static final String SP_RAW_POINT = "floatball_val";
    protected static final String SP_RAW_POINT_LOCATION = "floatball_val_location";
    protected static final String SP_RAW_POINT_X = "floatball_val_x";
    protected static final String SP_RAW_POINT_Y = "floatball_val_y";
    /**
     * Minimum gap in milliseconds between two clicks that floatClick accepts; mEndTime starts at
     * 0, so the first click always passes.
     */
    private static final long CONST_TIME_OUT = 1000L;
    protected AbsParams mParams;
    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mWinParams;
    protected CountDownTimer mHideTimer;
    protected SharedPreferences mSp;
    protected SharedPreferences.Editor mEditor;
    protected int mHintLocation = LOCATION_LEFT;
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Stays 0 when the activity window is fullscreen; otherwise it lowers the bottom drag bound.
     */
    protected int mStatusBarHeight;
    protected int startX;
    protected int startY;
    /**
     * Gap of 2 dp kept from the top and bottom edges while dragging.
     */
    protected int pxValue;
    /**
     * True while the tips dot is shown; translateToMargin hides the dot during the slide and shows
     * it again afterwards.
     */
    protected boolean dotStatus;
    protected boolean isInMargin = true;
    protected boolean isShowBubbleView = false;
    /**
     * Set once toMarginOffestAni has tucked the ball; the next touch then undoes the offset and
     * the half alpha.
     */
    protected boolean marginMarker = false;
    /**
     * Gates floatClick; it is false while the tuck animation runs.
     */
    protected boolean mark = true;
    private long mEndTime;

    public AbsFloatBall(AbsParams params) {
        mEndTime = 0;
        mParams = params;
    }

    public abstract void setVisible(int visible);
    public abstract AbsFloatBallMainView getMainFloatBall();

    public void show() {
        setVisible(View.VISIBLE);
    }

    public Context getContext() {
        return mParams.context;
    }

    @SuppressLint({"RtlHardcoded", "ClickableViewAccessibility"})
    public void init() {
        mWindowManager = (WindowManager) mParams.context.getSystemService(Context.WINDOW_SERVICE);
        mWinParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
        mWinParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWinParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWinParams.format = PixelFormat.RGBA_8888;
        mWinParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner.
        mWinParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.ball.setOnTouchListener(this);
        // Screen size is read only here; every later bound uses these values.
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mSp = mParams.context.getSharedPreferences(SP_RAW_POINT, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        mWinParams.x = mSp.getInt(SP_RAW_POINT_X, 0);
        // With nothing saved, the ball sits at the left edge halfway down; for example, y is 960
        // on a 1920 px screen.
        mWinParams.y = mSp.getInt(SP_RAW_POINT_Y, mScreenHeight / 2);
        mWindowManager.addView(mParams.ball, mWinParams);
        // The context must be an Activity, or this cast fails after the ball has already been
        // added.
        Activity act = (Activity)mParams.context;
        WindowManager.LayoutParams attributes = act.getWindow().getAttributes();
        if ((attributes.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            mStatusBarHeight = Utils.getStatusBarHeight(mParams.context);
        }
        mHintLocation = mSp.getInt(SP_RAW_POINT_LOCATION, LOCATION_LEFT);
        pxValue = (int) Utils.dpToPx(mParams.context, 2);
    }

    protected abstract void initTimer();

    protected void showBallViewOnTouch(){
        // Sets translationX back to 0 over 10 ms, undoing the toMarginOffestAni offset, then
        // restores full alpha.
        ObjectAnimator objAni =ObjectAnimator.ofFloat(mParams.ball, "translationX", 0f);
        objAni.setDuration(10);
        objAni.start();
        mParams.ball.setAlpha(1.0f);
        marginMarker = false;
    }

    /**
     * Raw position at ACTION_DOWN and at the latest event; floatEventUp compares them to tell a
     * click from a drag.
     */
    int downX;
    int downY;
    int touchX;
    int touchY;

    @Override
    @SuppressLint({ "NewApi", "ClickableViewAccessibility" })
    public boolean onTouch(View v, MotionEvent event) {
        // When the ball is tucked, any touch event first brings it fully back into view.
        if (marginMarker) {
            showBallViewOnTouch();
        }
        isInMargin = false;
        touchX = (int)event.getRawX();
        touchY = (int)event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = touchX;
                downY = touchY;
                floatEventDown(event);
                break;
            case MotionEvent.ACTION_UP:
                floatEventUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                floatEventMove(event);
                break;
        }
        try {
            // The layout is pushed after every event; any error, for example from a detached view,
            // is ignored.
            mWindowManager.updateViewLayout(mParams.ball, mWinParams);
        } catch (Exception e) {
        }
        return true;
    }

    protected void floatEventDown(MotionEvent event) {
        startX = (int) event.getRawX();
        startY = (int) event.getRawY();
        // Stops the hide countdown while the finger is down; the end of the edge slide restarts
        // it.
        mHideTimer.cancel();
    }

    protected void floatEventMove(MotionEvent event) {
        int endX = (int) event.getRawX();
        int endY = (int) event.getRawY();
        mWinParams.x += endX - startX;
        mWinParams.y += endY - startY;
        if (mWinParams.x < 0) {
            mWinParams.x = 0;
        }
        // Keeps the whole ball on screen; with a width of 1080 and a 120 px ball, x is at most
        // 960.
        if (mWinParams.x > mScreenWidth - mParams.ball.getWidth()) {
            mWinParams.x = mScreenWidth - mParams.ball.getWidth();
        }
        if (mWinParams.y <= pxValue) {
            mWinParams.y = pxValue;
        }
        // Bottom bound example: 1920 - 120 (ball) - 72 (status bar) - 6 (margin) gives a maximum y
        // of 1722.
        if (mWinParams.y >= mScreenHeight - mParams.ball.getHeight() - mStatusBarHeight - pxValue) {
            mWinParams.y = mScreenHeight - mParams.ball.getHeight() - mStatusBarHeight - pxValue;
        }
        try {
            mWindowManager.updateViewLayout(mParams.ball, mWinParams);
        } catch (Exception e) {
        }
        startX = endX;
        startY = endY;
    }

    protected void floatEventUp(MotionEvent event) {
        // startX holds the last processed raw X, so the side comes from where the finger last was;
        // for example, 600 on a 1080 px screen picks the right edge.
        if (startX < mScreenWidth / 2) {
            mHintLocation = LOCATION_LEFT;
        } else {
            mHintLocation = LOCATION_RIGHT;
        }
        mEditor.putInt(SP_RAW_POINT_LOCATION, mHintLocation);
        mEditor.commit();

        // A release within 10 px of the down point on both axes counts as a click, and then no
        // snap takes place; for example, down at (200,300) and up at (205,308).
        if (Math.abs(downX - touchX) < 10 && Math.abs(downY - touchY) < 10) {
            isInMargin = true;
            floatClick(true);
        } else {
            translateToMargin(600);
        }
    }

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    protected void translateToMargin(int duration) {
        isInMargin = false;
        // Touches are ignored during the slide; the rotation animator's end callback puts this
        // class back as the listener.
        mParams.ball.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }

        });

        if (dotStatus) {
            mParams.ball.setTipsVisible(false);
        }

        // Target x is 0 on the left and the full screen width on the right.
        int len = mHintLocation == LOCATION_LEFT ? 0 : mScreenWidth;
        ValueAnimator ani = ValueAnimator.ofInt(mWinParams.x, len);
        ani.setDuration(duration);
        ani.setInterpolator(new AccelerateDecelerateInterpolator());
        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWinParams.x = (Integer) animation.getAnimatedValue();
                try {
                    mWindowManager.updateViewLayout(mParams.ball,mWinParams);
                }catch (Exception e){

                }
            }
        });
        ani.addListener(new AnimationListenerImpl() {
            ObjectAnimator objA;
            @Override
            public void onAnimationStart(Animator animation) {
                // Spins the ball the opposite way on each side; one 600 ms cycle is two full
                // turns, repeated until the slide ends.
                if (mHintLocation == LOCATION_LEFT) {
                    objA = ObjectAnimator.ofFloat(mParams.ball, "rotation", 720, 0);
                } else {
                    objA = ObjectAnimator.ofFloat(mParams.ball, "rotation", 0, 720);
                }
                objA.setDuration(600);
                objA.setInterpolator(new AccelerateDecelerateInterpolator());
                objA.setRepeatCount(ValueAnimator.INFINITE);
                objA.addListener(new AnimationListenerImpl(){

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs when the slide's end handler cancels objA, so touch handling and
                        // the hide timer come back only after the ball has settled.
                        mParams.ball.setOnTouchListener(AbsFloatBall.this);
                        mHideTimer.cancel();
                        mHideTimer.start();
                    }

                });
                objA.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(objA != null){
                    objA.cancel();
                    objA.end();
                    objA = null;
                }
                // The final position is saved, so the next init restores it.
                mEditor.putInt(SP_RAW_POINT_X, mWinParams.x);
                mEditor.putInt(SP_RAW_POINT_Y, mWinParams.y);
                mEditor.commit();
                if (dotStatus) {
                    mParams.ball.setTipsVisible(true);
                }
                isInMargin = true;
            }
        });
        ani.start();
    }

    public void showPopupFloat() {
        // Base behaviour only clears the tucked flag; subclasses can override it to show a popup.
        marginMarker = false;
    }

    /**
     * Tucks the ball in two steps: first translationX goes to length over 100 ms, then the view's
     * X goes to -20 dp on the left or +20 dp on the right.
     */
    @SuppressLint({ "NewApi", "ClickableViewAccessibility" })
    public void toMarginOffestAni(int length) {
        isInMargin = false;
        marginMarker = false;
        // With mark false, clicks are ignored until the final animation ends.
        mark = false;
        mParams.ball.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }

        });
        ObjectAnimator objAni =ObjectAnimator.ofFloat(mParams.ball, View.TRANSLATION_X,length);
        objAni.setDuration(100);
        objAni.addListener(new AnimationListenerImpl(){
            @Override
            public void onAnimationStart(Animator animation) {
                mParams.ball.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                float len = -Utils.dpToPx(mParams.context, 20);
                if (mHintLocation == LOCATION_RIGHT) {
                    len = Utils.dpToPx(mParams.context, 20);
                }
                ObjectAnimator objA =ObjectAnimator.ofFloat(mParams.ball, View.X,len);
                objA.addListener(new AnimationListenerImpl(){

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        marginMarker = true;
                        mark = true;
                        mParams.ball.setOnTouchListener(AbsFloatBall.this);
                        // Half alpha shows the tucked state; marginMarker makes the next touch
                        // restore the ball.
                        mParams.ball.setAlpha(0.5f);
                        isInMargin = true;

                        if (isShowBubbleView) {
                            showBubbleView();
                        }
                    }

                });
                objA.start();
            }
        });
        objAni.start();
        try {
            // mWinParams has not changed here; this call only re-applies the current layout.
            mWindowManager.updateViewLayout(mParams.ball, mWinParams);
        } catch (Exception e) {

        }
    }


    protected void showBubbleView() {}
    protected void floatClickDoSomething() {}

    @SuppressLint("NewApi")
    public void floatClick(boolean flag) {
        if (mark) {
            long nowTime = System.currentTimeMillis();
            // Clicks at t=5000 and t=5600 ms: the first is accepted and sets mEndTime to 5000, and
            // the second is dropped because 600 < 1000.
            if (nowTime - mEndTime >= CONST_TIME_OUT) {
                mEndTime = System.currentTimeMillis();
                floatClickDoSomething();
                ObjectAnimator objAni =ObjectAnimator.ofFloat(mParams.ball, "translationX", 0f);
                objAni.setDuration(10);
                objAni.start();
                mParams.ball.setAlpha(1.0f);
                try {
                    mWindowManager.updateViewLayout(mParams.ball, mWinParams);
                } catch (Exception e) {
                }
                
                // flag is true on the touch-up path and false from showTips, so showTips never
                // opens the popup.
                if (flag) {
                    showPopupFloat();
                }
            }
        }
    }

    public int getLocation() {
        return mHintLocation;
    }

    public void showTips() {
        // Forces mark on so the click-style restore can run (still subject to the one-second
        // throttle); dotStatus then lets later slides hide and restore the dot.
        mark = true;
        floatClick(false);
        mParams.ball.setTipsVisible(true);
        dotStatus = true;
    }

    public void hideTips() {
        mParams.ball.setTipsVisible(false);
        dotStatus = false;
    }

    /**
     * Holds the context and ball view for a float ball; ball must be set before init, which
     * attaches the touch listener to it and adds it to the window.
     */
    public static abstract class AbsParams {
        public Context context;
        public AbsFloatBallMainView ball;

        public AbsParams(Context context) {
            this.context = context;
        }

        public abstract AbsFloatBall newFloatBallInstance();
    }
}
