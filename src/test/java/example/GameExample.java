/*
 * Runs one whole session of DkmChannelAPI on a Robolectric activity and prints each step and every
 * callback, asserting nothing. The adapter's start and resume hooks come before init, and its
 * pause, stop and destroy hooks come after exit. Between them the game initialises, logs in,
 * reports its role, buys, logs out and exits.
 */
package example;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cc.sylerel.framework.floatballplugin.newcenter.FloatBall;
import cc.sylerel.framework.floatballplugin.newcenter.FloatBallManager;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.dkm.DkmChannelAPI;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example: the channel framework's and the game's part, on a Robolectric activity.
 * Run it with: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() {
        // setup() takes the activity through create, start and resume, but the plain Activity does
        // not pass these on to the adapter, so the lines below call the adapter's hooks by hand.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity game = controller.get();
        DkmChannelAPI channel = new DkmChannelAPI();
        IDispatcherCb print = (code, data) -> System.out.println("  callback: code " + code + ", data " + data);
        channel.onCreate(game);
        channel.onStart(game);
        channel.onResume(game);

        System.out.println("init");
        channel.init(game, true, print);
        System.out.println("login");
        // This listener runs when the account is signed out inside the SDK rather than through
        // channel.logout.
        channel.login(game, print, () -> System.out.println("  account logged out in the SDK"));
        // Runs the tasks waiting on the main looper, so anything login posted there is done before
        // the float ball is read.
        shadowOf(Looper.getMainLooper()).idle();
        FloatBall ball = FloatBallManager.getCurrentFloatBall();
        System.out.println("  float ball shows: " + (ball != null && ball.isVisible()));

        System.out.println("uploadUserData (action 1, enter game)");
        UserUploadParam role = new UserUploadParam();
        role.actionType = 1;
        role.roleId = "r1";
        role.roleName = "Hero";
        role.roleLevel = "12";
        role.serverId = "s1";
        role.serverName = "Server One";
        channel.uploadUserData(game, role);

        System.out.println("buy (600 fen)");
        PayParam order = new PayParam();
        order.orderId = "order-1";
        order.productID = "gems60";
        order.productName = "60 gems";
        // The amount is in fen, so 600 is 6 yuan.
        order.realPayMoney = 600;
        order.roleId = "r1";
        order.roleName = "Hero";
        order.serverId = "s1";
        channel.buy(game, order, print);

        System.out.println("logout");
        channel.logout(game, print);
        System.out.println("  float ball shows: " + ball.isVisible());
        System.out.println("exit");
        channel.exit(game, print);

        channel.onPause(game);
        channel.onStop(game);
        channel.onDestroy(game);
        controller.pause().stop().destroy();
    }
}
