/*
 * Builds the view of the floating ball: a 40 dp box with the ball icon centred in it and two 10 dp
 * notification dots pinned to its top corners with 2 dp margins. Both dots share one bitmap
 * decoded from the Base64 data in IPictureDatas2.tipsData, and both start invisible.
 * setTipsVisible chooses a dot from the current ball's location, and setFloatBallIcon switches
 * between the normal icon and the edge icons.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.sylerel.framework.floatballplugin.AbsFloatBallMainView;
import cc.sylerel.framework.floatballplugin.newcenter.datas.IPictureDatas2;
import cc.sylerel.publicclass.publicutils.Utils;

class FloatBallMainView extends AbsFloatBallMainView{
	private Bitmap mFloatBallIcon;
	
	private ImageView mImageView;
	
	private ImageView mLeftDotView;
	private ImageView mRightDotView;

	public FloatBallMainView(Context context,Bitmap icon) {
		super(context);
		mFloatBallIcon = icon;
		initView();
	}
	
	
	private void initView() {
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layout);
		// Fixes the inner box at 40 dp, which is 120 px at density 3. The outer view wraps this
		// box.
		int w = (int) Utils.dpToPx(getContext(), 40);
		int h = (int) Utils.dpToPx(getContext(), 40);
		RelativeLayout view = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
		view.setLayoutParams(params);
		addView(view);
		
		// ImageView
		mImageView = new ImageView(getContext());
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The icon keeps its bitmap's own size and is centred in the box, so a bitmap larger than
		// 40 dp extends past it.
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		mImageView.setLayoutParams(imageParams);
		mImageView.setImageBitmap(mFloatBallIcon);
		// left dot
		mLeftDotView = new ImageView(getContext());
		RelativeLayout.LayoutParams mLeftDotParams = new RelativeLayout.LayoutParams((int) Utils.dpToPx(getContext(), 10),(int) Utils.dpToPx(getContext(), 10));
		mLeftDotParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		mLeftDotParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		mLeftDotParams.leftMargin = (int) Utils.dpToPx(getContext(), 2);
		mLeftDotParams.topMargin = (int) Utils.dpToPx(getContext(), 2);
		mLeftDotView.setLayoutParams(mLeftDotParams);
		// Decoded once and set on both dots.
		byte [] data = Base64.decode(IPictureDatas2.tipsData, 0, IPictureDatas2.tipsData.length, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		mLeftDotView.setImageBitmap(bitmap);

		// right dot
		mRightDotView = new ImageView(getContext());
		RelativeLayout.LayoutParams mRightDotParams = new RelativeLayout.LayoutParams((int) Utils.dpToPx(getContext(), 10),(int) Utils.dpToPx(getContext(), 10));
		mRightDotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		mRightDotParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		mRightDotParams.rightMargin =(int) Utils.dpToPx(getContext(), 2);
		mRightDotParams.topMargin = (int) Utils.dpToPx(getContext(), 2);
        mRightDotView.setLayoutParams(mRightDotParams);
		mRightDotView.setImageBitmap(bitmap);
		
		// Views are drawn in the order they are added, so the dots, added after the icon, draw on
		// top of it.
		view.addView(mImageView);
		view.addView(mLeftDotView);
		view.addView(mRightDotView);
		
		// Both dots stay hidden until setTipsVisible(true) is called.
		mLeftDotView.setVisibility(INVISIBLE);
		mRightDotView.setVisibility(INVISIBLE);

	}
	

	/**
	 * Keeps mFloatBallIcon in step with the bitmap shown, then redraws.
	 */
	public void setFloatBallIcon(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
		mFloatBallIcon = bitmap;
		invalidate();
	}
	
	@Override
	public void setTipsVisible(boolean isShow) {
		// Does nothing while no ball is current. At most one dot is shown: at the left edge it is
		// the right dot, otherwise the left one.
		FloatBall fb = FloatBallManager.getCurrentFloatBall();
		if (fb != null) {
			// Both dots are hidden first, so a call with false leaves neither showing.
			mLeftDotView.setVisibility(INVISIBLE);
			mRightDotView.setVisibility(INVISIBLE);
			if (isShow) {
				if (fb.getLocation() == FloatBall.LOCATION_LEFT) {
					mRightDotView.setVisibility(VISIBLE);
				} else {
					mLeftDotView.setVisibility(VISIBLE);
				}
			}
		}
	}
	
}
