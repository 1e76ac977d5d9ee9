/*
 * Bubble tests driven through FloatBallManager. Before each test a local push server is started,
 * and the plug-in is restarted with that server's address as AK_PUSH_URL. results collects the
 * codes each bubble sends to its public callback.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cc.sylerel.server.PushServer;

import static org.junit.Assert.*;

public class FloatBallBubbleTest extends FloatBallTestBase {
    private PushServer server;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new PushServer();
        restartWith("AK_PUSH_URL", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Expects a tap on the text to remove the bubble, open the menu on the Messages page showing
     * the dot's message, and send a report with msg_id 7, type 14 and the signed-in user.
     */
    @Test
    public void bubbleTapOpensMenuAtItsPageAndReportsToServer() throws Exception {
        FloatBallManager.setDotVis(true, "Gift ready");
        FloatBallManager.showFloatBall();
        // Waits past the three-second tuck before the bubble is asked for.
        idle(4000);
        FloatBallManager.showBubbleView("A gift for you", 5000, 7, 1, results::add);
        assertEquals(List.of(1), results);

        shown("A gift for you").performClick();
        idle(500);
        assertNull(shown("A gift for you"));
        assertNotNull(shown("Gift ready"));
        Map<String, String> report = server.reports.poll(5, TimeUnit.SECONDS);
        assertEquals(Map.of("msg_id", "7", "type", "14", "uid", "1001", "user_name", "alice"), report);
    }

    /**
     * Expects a bubble asked for while the ball is dragged to stay hidden until the finger lifts,
     * and only then to send 1. A tap on its icon opens the Account page, and no report arrives
     * within 300 ms.
     */
    @Test
    public void bubbleAskedDuringDragShowsAtEdgeAndIconOpensFirstPage() throws Exception {
        FloatBallManager.showFloatBall();
        idle(100);
        touch(MotionEvent.ACTION_DOWN, 20, 235);
        touch(MotionEvent.ACTION_MOVE, 60, 235);
        FloatBallManager.showBubbleView("Event tonight", 5000, -1, 1, results::add);
        assertNull(shown("Event tonight"));
        touch(MotionEvent.ACTION_UP, 60, 235);
        idle(500);
        assertEquals(List.of(1), results);

        ((ViewGroup) shown("Event tonight").getParent()).getChildAt(0).performClick();
        idle(500);
        assertNull(shown("Event tonight"));
        assertNotNull(shown("alice"));
        assertNull(server.reports.poll(300, TimeUnit.MILLISECONDS));
    }

    /**
     * Empty text must send 0 and add no window. A 2000 ms bubble with no callback must disappear
     * once 2000 ms have passed.
     */
    @Test
    public void emptyBubbleShowsNothingAndBubbleGoesAwayAfterItsTime() {
        FloatBallManager.showFloatBall();
        int windows = WindowManagerGlobal.getInstance().getWindowViews().size();
        FloatBallManager.showBubbleView("", 5000, 7, 1, results::add);
        assertEquals(List.of(0), results);
        assertEquals(windows, WindowManagerGlobal.getInstance().getWindowViews().size());

        FloatBallManager.showBubbleView("Hello", 2000, 7, 1, null);
        assertNotNull(shown("Hello"));
        idle(2000);
        assertNull(shown("Hello"));
    }
}
