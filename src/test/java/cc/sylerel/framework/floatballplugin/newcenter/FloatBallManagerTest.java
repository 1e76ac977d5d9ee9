/*
 * Float ball tests on a Robolectric activity. They cover the hidden start position, the tuck after
 * three seconds with an icon chosen by a setting, and dragging with a snap to an edge that
 * survives a restart. They also cover clamping to the screen, tap-to-menu with a one-second limit,
 * the dot's side, and hide, logout and destroy. iconResId tells which drawable the ball's icon was
 * decoded from.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import cc.sylerel.framework.floatballplugin.AbsFloatBall;

import cc.sylerel.framework.util.ResourcesUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FloatBallManagerTest extends FloatBallTestBase {

    private int iconResId() {
        // Robolectric's shadow bitmap records the resource id it was decoded from, so tests
        // compare drawable ids instead of pixels.
        return shadowOf(((BitmapDrawable) ((ImageView) ballPart(0)).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void initAddsHiddenBallAtLeftEdgeHalfHeight() {
        assertNotNull(ball().getParent());
        assertEquals(View.INVISIBLE, ball().getVisibility());
        assertEquals(0, ballParams().x);
        // The ball starts against the left edge, halfway down the display.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight() / 2, ballParams().y);
        assertEquals(ResourcesUtil.getDrawableId(activity, "dkm_float_ball_icon"), iconResId());
    }

    @Test
    public void shownBallTucksIntoEdgeAfterThreeSeconds() {
        FloatBallManager.showFloatBall();
        // At 2.9 s the ball is still fully opaque; by 3.9 s it has tucked to alpha 0.5 with the
        // left edge icon.
        idle(2900);
        assertEquals(View.VISIBLE, ball().getVisibility());
        assertEquals(1.0f, ball().getAlpha(), 0);
        idle(1000);
        assertEquals(0.5f, ball().getAlpha(), 0);
        assertEquals(ResourcesUtil.getDrawableId(activity, "dkm_menu_edge_icon_left"), iconResId());
    }

    @Test
    public void jimiSettingTucksWithJimiIcon() {
        // AK_NOMARKED set to "jimi" switches the tucked icon to the jimi variant.
        restartWith("AK_NOMARKED", "jimi");
        FloatBallManager.showFloatBall();
        idle(4000);
        assertEquals(ResourcesUtil.getDrawableId(activity, "dkm_menu_edge_icon_jimi_left"), iconResId());
    }

    @Test
    public void dragPastMiddleSlidesToRightEdgeAndNextInitRestoresIt() {
        FloatBallManager.showFloatBall();
        idle(100);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        touch(MotionEvent.ACTION_DOWN, 20, 235);
        // The ball moves by the finger's delta: x goes from 0 to 0 + (250 - 20) = 230, and the
        // same delta on y gives 300.
        touch(MotionEvent.ACTION_MOVE, 250, 300);
        assertEquals(230, ballParams().x);
        assertEquals(300, ballParams().y);
        touch(MotionEvent.ACTION_UP, 250, 300);
        // Released past the middle, the ball slides to x equal to the screen width and reports
        // LOCATION_RIGHT.
        idle(500);
        assertEquals(width, ballParams().x);
        assertEquals(AbsFloatBall.LOCATION_RIGHT, FloatBallManager.getCurrentFloatBall().getLocation());

        // Destroying and starting again restores the same x, y and side, so the position outlives
        // the ball.
        FloatBallManager.destroyFloatBall();
        ImplFloatBallPlugin.init(activity);
        assertEquals(width, ballParams().x);
        assertEquals(300, ballParams().y);
        assertEquals(AbsFloatBall.LOCATION_RIGHT, FloatBallManager.getCurrentFloatBall().getLocation());
    }

    @Test
    public void dragBeyondScreenIsClampedInside() {
        FloatBallManager.showFloatBall();
        idle(100);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        touch(MotionEvent.ACTION_DOWN, 20, 235);
        // A far-left, far-down drag clamps x to 0 and keeps y above display height minus ball
        // height.
        touch(MotionEvent.ACTION_MOVE, -500, 5000);
        assertEquals(0, ballParams().x);
        int bottom = ballParams().y;
        assertTrue(bottom < activity.getWindowManager().getDefaultDisplay().getHeight() - ball().getHeight());
        // A far-right, far-up drag clamps x to width minus ball width and leaves y at 2.
        touch(MotionEvent.ACTION_MOVE, 5000, -5000);
        assertEquals(width - ball().getWidth(), ballParams().x);
        assertEquals(2, ballParams().y);
    }

    /**
     * The first tap, a second after showing, hides the ball and opens the menu. After
     * showFloatBall closes the menu, an immediate second tap leaves the ball visible and the menu
     * closed.
     */
    @Test
    public void tapOpensMenuAndHidesBallOncePerSecond() {
        FloatBallManager.showFloatBall();
        idle(1000);
        tap();
        idle(500);
        assertEquals(View.INVISIBLE, ball().getVisibility());
        assertNotNull(shown("alice"));

        FloatBallManager.showFloatBall();
        assertNull(shown("Close"));
        tap();
        idle(500);
        assertEquals(View.VISIBLE, ball().getVisibility());
        assertNull(shown("Close"));
    }

    @Test
    public void dotShowsOnSideAwayFromEdge() {
        FloatBallManager.showFloatBall();
        assertFalse(FloatBallManager.isShowDot());
        FloatBallManager.setDotVis(true, "Gift ready");
        assertTrue(FloatBallManager.isShowDot());
        assertEquals(View.INVISIBLE, ballPart(1).getVisibility());
        assertEquals(View.VISIBLE, ballPart(2).getVisibility());
    }

    @Test
    public void hideLogoutHideAndDestroy() {
        FloatBallManager.showFloatBall();
        FloatBallManager.hideFloatBall();
        assertEquals(View.INVISIBLE, ball().getVisibility());
        FloatBallManager.showFloatBall();
        FloatBallManager.logoutHideFolatBall();
        assertEquals(View.INVISIBLE, ball().getVisibility());
        View ball = ball();
        FloatBallManager.destroyFloatBall();
        assertNull(ball.getParent());
        assertNull(FloatBallManager.getCurrentFloatBall());
    }
}
