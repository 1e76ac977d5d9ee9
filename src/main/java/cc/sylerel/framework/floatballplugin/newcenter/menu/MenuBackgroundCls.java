/*
 * Keeps one menu panel and the state it displays. MenuManager writes the user name, message and
 * dot flag into the package fields and then calls refresh, which copies them and the current page
 * onto the views. getView builds the views for a context and reuses them while the context stays
 * the same. The tab buttons call openSpecifiedPage. Close calls FloatBallManager.showFloatBall.
 */
package cc.sylerel.framework.floatballplugin.newcenter.menu;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sylerel.framework.floatballplugin.newcenter.FloatBallManager;
import cc.sylerel.framework.floatballplugin.newcenter.datas.IPictureDatas2;
import cc.sylerel.publicclass.publicutils.Utils;

/**
 * The menu panel: the Account and Messages page buttons (the tip dot beside Messages while it is
 * set), the page's text, and Close, which brings the ball back.
 */
public class MenuBackgroundCls {
	public static final int PAGE_ACCOUNT = 0;
	public static final int PAGE_MESSAGES = 1;
	private static MenuBackgroundCls sInstance;

	/**
	 * Null until the first getView. MenuManager removes this exact view from the window.
	 */
	LinearLayout mPanel;
	private Button mAccountButton;
	private Button mMessagesButton;
	private ImageView mDotView;
	private TextView mPageText;
	/**
	 * Kept across rebuilds, so a panel built for a new context opens on the last page chosen.
	 */
	private int mPage = PAGE_ACCOUNT;
	/**
	 * These three fields may be set before any panel exists. refresh reads them whenever the panel
	 * is shown or rebuilt.
	 */
	String mUserName;
	String mMessage;
	boolean mDot;

	public static synchronized MenuBackgroundCls getInstance() {
		if (sInstance == null) {
			sInstance = new MenuBackgroundCls();
		}
		return sInstance;
	}

	/** Builds the panel for this context, once. */
	View getView(Context context) {
		// Compared by identity: another context, such as a new activity, gets freshly built views
		// and the old panel is dropped.
		if (mPanel != null && mPanel.getContext() == context) {
			return mPanel;
		}
		int pad = (int) Utils.dpToPx(context, 8);
		mPanel = new LinearLayout(context);
		mPanel.setOrientation(LinearLayout.VERTICAL);
		mPanel.setBackgroundColor(Color.rgb(40, 44, 52));
		mPanel.setPadding(pad, pad, pad, pad);

		LinearLayout tabs = new LinearLayout(context);
		mAccountButton = newButton(context, "Account");
		mMessagesButton = newButton(context, "Messages");
		mAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSpecifiedPage(PAGE_ACCOUNT);
			}
		});
		mMessagesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSpecifiedPage(PAGE_MESSAGES);
			}
		});
		mDotView = new ImageView(context);
		int dot = (int) Utils.dpToPx(context, 10);
		mDotView.setLayoutParams(new LinearLayout.LayoutParams(dot, dot));
		// The stored bytes are Base64 text decoded with flag 0, the default mode, and then decoded
		// as a bitmap.
		byte[] data = Base64.decode(IPictureDatas2.tipsData, 0, IPictureDatas2.tipsData.length, 0);
		mDotView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
		tabs.addView(mAccountButton);
		tabs.addView(mMessagesButton);
		tabs.addView(mDotView);

		mPageText = new TextView(context);
		mPageText.setTextColor(Color.WHITE);
		mPageText.setPadding(pad, pad, pad, pad);

		Button close = newButton(context, "Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Showing the ball dismisses the menu.
				FloatBallManager.showFloatBall();
			}
		});
		mPanel.addView(tabs);
		mPanel.addView(mPageText);
		mPanel.addView(close);
		// Applies the state set before this panel was built to the new views.
		refresh();
		return mPanel;
	}

	private Button newButton(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		button.setAllCaps(false);
		return button;
	}

	/** 0 opens Account, 1 Messages; -1 or any other value the first page. */
	public void openSpecifiedPage(int type) {
		// Example: 1 opens Messages, while 0, -1 or 7 all open Account.
		mPage = type == PAGE_MESSAGES ? PAGE_MESSAGES : PAGE_ACCOUNT;
		refresh();
	}

	void refresh() {
		// Without a panel there are no views to update; the fields keep their values until getView
		// builds one.
		if (mPanel == null) {
			return;
		}
		// The selected tab is drawn fully opaque and the other one at 0.6 alpha.
		mAccountButton.setAlpha(mPage == PAGE_ACCOUNT ? 1f : 0.6f);
		mMessagesButton.setAlpha(mPage == PAGE_MESSAGES ? 1f : 0.6f);
		// INVISIBLE rather than GONE keeps the dot's space in the row, so the buttons do not shift
		// when it toggles.
		mDotView.setVisibility(mDot ? View.VISIBLE : View.INVISIBLE);
		String text = mPage == PAGE_ACCOUNT ? mUserName : mMessage;
		// A null user name or message shows as empty text.
		mPageText.setText(text == null ? "" : text);
	}
}
