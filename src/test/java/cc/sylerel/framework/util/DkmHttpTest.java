/*
 * Checks SdkPush's callback order against a live local server and against a port with nothing
 * listening. push writes AK_PUSH_URL into the application meta-data, loads the config, sends an
 * empty form for user 1001 "alice", and waits up to 200 rounds of 25 ms, about five seconds, for
 * onComplete.
 */
package cc.sylerel.framework.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import cc.sylerel.server.PushServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DkmHttpTest {
    private final List<String> calls = new ArrayList<>();

    private List<String> push(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // A fresh Bundle each call, so no setting from another test carries over.
        info.metaData = new Bundle();
        info.metaData.putString("AK_PUSH_URL", url);
        PlatformConfig.getInstance().load(app);
        dkmHttp.SdkPush(new TreeMap<>(), "1001", "alice", null, new dkmHttp.HttpCallback() {
            public void onSuccess(org.json.JSONObject json) { calls.add("success"); }
            public void onMessage(String s) { calls.add("message " + s); }
            public void onFail(org.json.JSONObject json) { calls.add("fail"); }
            public void onComplete() { calls.add("complete"); }
        });
        // The request runs on its own thread, but the callbacks are posted to the main looper,
        // which Robolectric runs only when idled. The loop alternates sleeping and idling.
        for (int i = 0; i < 200 && !calls.contains("complete"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls;
    }

    @Test
    public void answerWithCodeZeroSucceeds() throws Exception {
        PushServer server = new PushServer();
        try {
            // Expects success, then the reply's msg "ok", then complete.
            assertEquals(List.of("success", "message ok", "complete"), push(server.url()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noAnswerFails() throws Exception {
        int port;
        // The port is bound and closed again, so nothing listens there. The test expects fail and
        // complete with no message, since no reply was parsed.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        assertEquals(List.of("fail", "complete"), push("http://127.0.0.1:" + port + "/push"));
    }
}
