// Stand-in for the SDK facade, a sign-in and billing service that is not rebuilt here. It signs
// in a guest made up at that moment and starts the float ball as the SDK does; a payment answers
// unpaid unless a test's own call to setPaid(true) says otherwise. Role calls keep what they got.
package cc.sylerel.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.callback.AkResultCallback;
import cc.sylerel.framework.floatballplugin.newcenter.FloatBallManager;
import cc.sylerel.framework.floatballplugin.newcenter.ImplFloatBallPlugin;

public class AkSDK {
    private static AkSDK sInstance;
    private AkResultCallback mCallback;
    private Activity mActivity;
    private boolean mPaid;
    /** What the last pay and role calls got, and which role call it was. */
    public AkPayParam lastPay;
    public AkRoleParam lastRole;
    public String lastRoleCall;

    public static synchronized AkSDK getInstance() {
        if (sInstance == null) {
            sInstance = new AkSDK();
        }
        return sInstance;
    }

    public void setResultCallback(AkResultCallback callback) {
        mCallback = callback;
    }

    public void init(Activity activity) {
        mActivity = activity;
        mCallback.onResult(1, null);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void login() {
        String uid = String.valueOf(100000 + new Random().nextInt(900000));
        JSONObject data = new JSONObject();
        try {
            data.put("userid", uid);
            data.put("account", "guest" + uid);
            data.put("token", UUID.randomUUID().toString());
        } catch (JSONException e) {
            mCallback.onResult(4, null);
            return;
        }
        AkSDKConfig.sUid = uid;
        AkSDKConfig.sUserName = "guest" + uid;
        ImplFloatBallPlugin.init(mActivity);
        FloatBallManager.showFloatBall();
        mCallback.onResult(3, data);
    }

    /** Also what the SDK runs when the user signs out from its own screens. */
    public void logout() {
        AkSDKConfig.sUid = null;
        AkSDKConfig.sUserName = null;
        FloatBallManager.logoutHideFolatBall();
        mCallback.onResult(7, null);
    }

    /** For tests only: whether the next payments succeed. */
    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    public void pay(AkPayParam param) {
        lastPay = param;
        mCallback.onResult(mPaid ? 9 : 13, null);
    }

    public void enterGame(AkRoleParam param) {
        lastRoleCall = "enterGame";
        lastRole = param;
    }

    public void createRole(AkRoleParam param) {
        lastRoleCall = "createRole";
        lastRole = param;
    }

    public void roleUpLevel(AkRoleParam param) {
        lastRoleCall = "roleUpLevel";
        lastRole = param;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onPause() {
        FloatBallManager.hideFloatBall();
    }

    public void onResume() {
        if (AkSDKConfig.sUid != null) {
            FloatBallManager.showFloatBall();
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStop() {
    }

    public void onDestroy() {
        FloatBallManager.destroyFloatBall();
    }

    public void onRestart() {
    }
}
