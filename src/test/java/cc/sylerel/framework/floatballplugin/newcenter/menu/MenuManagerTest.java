/*
 * Menu tests that open the panel by tapping the shown ball. They check the dot and message on the
 * Messages page, the user name on the Account page, Close bringing the ball back, and logout
 * clearing the user name.
 */
package cc.sylerel.framework.floatballplugin.newcenter.menu;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import cc.sylerel.framework.floatballplugin.newcenter.FloatBallManager;
import cc.sylerel.framework.floatballplugin.newcenter.FloatBallTestBase;

import static org.junit.Assert.*;

public class MenuManagerTest extends FloatBallTestBase {

    private void openMenuByTap() {
        FloatBallManager.showFloatBall();
        idle(1000);
        tap();
        idle(500);
    }

    private View messagesDot() {
        // The dot is the third child of the tab row that holds the Messages button.
        return ((ViewGroup) shown("Messages").getParent()).getChildAt(2);
    }

    @Test
    public void dotAndMessageShowOnMessagesPage() {
        FloatBallManager.setDotVis(true, "Gift ready");
        openMenuByTap();
        assertNotNull(shown("alice"));
        assertEquals(View.VISIBLE, messagesDot().getVisibility());
        shown("Messages").performClick();
        assertNotNull(shown("Gift ready"));
        assertNull(shown("alice"));

        // Turning the dot off also clears the message, so the Messages page shows no text.
        FloatBallManager.setDotVis(false, "");
        assertEquals(View.INVISIBLE, messagesDot().getVisibility());
        assertNull(shown("Gift ready"));
        shown("Account").performClick();
        assertNotNull(shown("alice"));
    }

    @Test
    public void closeBringsBallBackAndLogoutClearsUser() {
        openMenuByTap();
        shown("Close").performClick();
        assertEquals(View.VISIBLE, ball().getVisibility());
        assertNull(shown("Close"));

        // After logout, the menu reopened on page 0 no longer shows the user name.
        FloatBallManager.logoutHideFolatBall();
        MenuBackgroundCls.getInstance().openSpecifiedPage(0);
        MenuManager.showMenu();
        assertNotNull(shown("Close"));
        assertNull(shown("alice"));
    }
}
