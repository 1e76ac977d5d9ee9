/*
 * Drives DkmChannelAPI as the chameleon framework does, and each test starts signed in through
 * initAndLogin. Every callback appends its code to codes and replaces lastData, and the account
 * listener is counted in accountLogouts. What AkSDK received is read back from its lastPay,
 * lastRole and lastRoleCall fields.
 */
package prj.chameleon.dkm;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.floatballplugin.newcenter.FloatBallManager;
import cc.sylerel.openapi.AkSDK;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

import static org.junit.Assert.*;

/** The channel adapter as the chameleon framework calls it. */
@RunWith(RobolectricTestRunner.class)
public class DkmChannelAPITest {
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final DkmChannelAPI channel = new DkmChannelAPI();
    private final List<Integer> codes = new ArrayList<>();
    private JSONObject lastData;
    private int accountLogouts;
    private final IDispatcherCb cb = (code, data) -> {
        codes.add(code);
        lastData = data;
    };

    @Before
    public void initAndLogin() {
        channel.init(game, false, cb);
        channel.login(game, cb, () -> accountLogouts++);
    }

    @After
    public void endGame() {
        // The paid flag lives on the one shared AkSDK object, so without this reset a paid state
        // would carry into the next test.
        AkSDK.getInstance().setPaid(false);
        channel.onDestroy(game);
    }

    private UserUploadParam role(int action) {
        UserUploadParam role = new UserUploadParam();
        role.actionType = action;
        role.roleLevel = "12";
        role.serverName = "Server One";
        return role;
    }

    @Test
    public void initAndLoginAnswerZeroWithLoginJsonAndShowBall() throws Exception {
        // There is one 0 each from init and login, and lastData is login's answer because login
        // called back last. Login picks a random guest uid, so the expected values are read from
        // AkSDKConfig.
        assertEquals(List.of(0, 0), codes);
        assertEquals(AkSDKConfig.sUid, lastData.getString("uid"));
        assertEquals(AkSDKConfig.sUserName, lastData.getString("name"));
        assertFalse(lastData.getString("token").isEmpty());
        assertEquals("dkm", lastData.getString("channel"));
        assertTrue(FloatBallManager.getCurrentFloatBall().isVisible());
    }

    @Test
    public void logoutAnswers22AndSdkLogoutGoesToAccountListener() {
        // This acts as if the user signed out from the SDK's own screens: the listener runs and no
        // code is added. channel.logout then adds 22 without running the listener, and a later SDK
        // sign-out reaches only the listener again, giving 0, 0, 22 and two logouts.
        AkSDK.getInstance().logout();
        assertEquals(1, accountLogouts);
        channel.logout(game, cb);
        assertEquals(List.of(0, 0, 22), codes);
        assertEquals(1, accountLogouts);
        AkSDK.getInstance().logout();
        assertEquals(List.of(0, 0, 22), codes);
        assertEquals(2, accountLogouts);
        assertFalse(FloatBallManager.getCurrentFloatBall().isVisible());
    }

    @Test
    public void buyUnpaidAnswers11AndPaidAnswers0WithOrderInYuan() {
        PayParam order = new PayParam();
        order.orderId = "order-1";
        order.realPayMoney = 650;
        // The order carries no server name or role level, so those must come from this role
        // report.
        channel.uploadUserData(game, role(1));
        channel.buy(game, order, cb);
        // AkSDK answers 13 when unpaid and 9 when paid, and the test expects the adapter to pass
        // these on as 11 and 0.
        AkSDK.getInstance().setPaid(true);
        channel.buy(game, order, cb);
        assertEquals(List.of(0, 0, 11, 0), codes);
        AkPayParam sent = AkSDK.getInstance().lastPay;
        // 650 fen becomes 6 yuan: the 50 fen left over are dropped.
        assertEquals(6, sent.price);
        assertEquals("order-1", sent.extension);
        assertEquals("Server One", sent.serverName);
        assertEquals("12", sent.roleLevel);
    }

    @Test
    public void uploadUserDataRoutesActionsOneToThree() {
        // Index 0 is a placeholder, so calls[action] lines up with action types 1 to 3.
        String[] calls = {null, "enterGame", "createRole", "roleUpLevel"};
        for (int action = 1; action <= 3; action++) {
            channel.uploadUserData(game, role(action));
            assertEquals(calls[action], AkSDK.getInstance().lastRoleCall);
            assertEquals("Server One", AkSDK.getInstance().lastRole.serverName);
            // Clearing this means the next check cannot pass on the previous action's call, and
            // action 4 must leave it null.
            AkSDK.getInstance().lastRoleCall = null;
        }
        channel.uploadUserData(game, role(4));
        assertNull(AkSDK.getInstance().lastRoleCall);
    }

    @Test
    public void exitAnswers26() {
        channel.exit(game, cb);
        assertEquals(List.of(0, 0, 26), codes);
    }

    @Test
    public void lifecycleReachesTheSdk() {
        channel.onPause(game);
        assertFalse(FloatBallManager.getCurrentFloatBall().isVisible());
        // The ball shows again only because login set AkSDKConfig.sUid, which AkSDK.onResume
        // checks.
        channel.onResume(game);
        assertTrue(FloatBallManager.getCurrentFloatBall().isVisible());
        channel.onDestroy(game);
        assertNull(FloatBallManager.getCurrentFloatBall());
    }
}
