/*
 * Connects a channel account/payment layer (a SingleSDK subclass) to the AkSDK singleton. init
 * registers one shared result callback and then starts the SDK. Login, logout, buy and init each
 * store the caller's dispatcher callback in a field, and the shared callback later picks that
 * field by the SDK's numeric result code. Role uploads are sent to the SDK as enter-game,
 * create-role or level-up, and the latest upload is kept for buy, which also needs the uid set by
 * a successful login. Activity lifecycle events are passed to the SDK after the superclass handles
 * them.
 */
package prj.chameleon.dkm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.callback.AkResultCallback;
import cc.sylerel.openapi.AkSDK;

import com.ijunhai.sdk.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

public class DkmChannelAPI extends SingleSDK {

    /**
     * Each field is overwritten by every call of its method and read by akResultCallback; only
     * logoutCb is cleared after use.
     */
    private IDispatcherCb initCb = null;
    private IDispatcherCb loginCb = null;
    private IDispatcherCb logoutCb = null;
    private IDispatcherCb payCb = null;

    /**
     * Null until uploadUserData receives action 1, 2 or 3; buy reads the server name and role
     * level from it.
     */
    private UserUploadParam roleInfo;

    /**
     * Maps AkSDK result codes to dispatcher codes: success gives 0, an init or login failure gives
     * 4, a logout gives 22, and a pay cancel or failure gives 11. Codes 8 and 10 are only logged,
     * and unlisted codes are ignored.
     */
    private AkResultCallback akResultCallback = new AkResultCallback() {
        @Override
        public void onResult(int code, JSONObject jsonObject) {
            // the result data may carry the login token, so only the code is logged
            Log.d("AkResultCallback, code = " + code);
            switch (code) {
                case 1:	//初始化成功
                    Log.d("init success");
                    initCb.onFinished(0, null);
                    break;
                case 2:		//初始化失败
                    Log.d("init fail");
                    initCb.onFinished(4, null);
                    break;
                case 3: //登录成功
                    Log.d("login success");
                    // The inherited userInfo is replaced before parsing. If a key is missing,
                    // getString throws, the catch only prints the trace, and loginCb is never
                    // called.
                    userInfo = new UserInfo();
                    try {
                        userInfo.uid = jsonObject.getString("userid");
                        userInfo.name = jsonObject.getString("account");
                        userInfo.sessionID = jsonObject.getString("token");
                        JSONObject data = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false,"");
                        loginCb.onFinished(0, data);
                        Log.d("userInfo = " + userInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 4: 	//登录失败
                    Log.d("login fail");
                    loginCb.onFinished(4, null);
                    break;
                case 7: //注销登录成功
                    Log.d("logout success");
                    // A null logoutCb means logout() was not called here since the last logout, so
                    // the logout started inside the SDK and is sent to the account listener instead.
                    if (logoutCb != null) {
                        logoutCb.onFinished(22, null);
                        logoutCb = null;
                    } else
                        accountActionListener.onAccountLogout();
                    break;
                case 8: 	//注销登录失败
                    Log.d("logout fail");
                    break;
                case 9: 	//支付成功
                    Log.d("pay success");
                    payCb.onFinished(0, null);
                    break;
                case 10: 	//支付处理中
                    Log.d("pay wait");
                    break;
                case 11: 	//支付取消
                // Cancel (11) falls through to failure (13), so both report 11 to payCb.
                case 13: 		//支付失败
                    Log.d("pay fail");
                    payCb.onFinished(11, null);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void init(Activity act, boolean isDebug, IDispatcherCb cb) {
        Log.d("dkm init");
        initCb = cb;
        // The callback is registered before init so that the init result code 1 or 2 reaches
        // initCb.
        AkSDK.getInstance().setResultCallback(akResultCallback);
        AkSDK.getInstance().init(act);
        // The SDK's onCreate is driven here with a new empty Bundle; the onCreate override below
        // only calls the superclass.
        AkSDK.getInstance().onCreate(new Bundle());
    }

    @Override
    public void login(Activity act, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        Log.d("dmk login");
        // Stored before the SDK call so that result code 3 or 4 is delivered to this caller.
        loginCb = cb;
        super.login(act, cb, accountActionListener);
        AkSDK.getInstance().login();
    }

    @Override
    public void logout(Activity act, IDispatcherCb cb) {
        Log.d("dmk logout");
        // A non-null logoutCb tells result code 7 that this logout was requested here; the
        // callback then gets 22 and is cleared.
        logoutCb = cb;
        AkSDK.getInstance().logout();
    }

    @Override
    public void buy(Activity act, PayParam param, IDispatcherCb cb) {
        super.buy(act, param, cb);
        Log.d("dmk buy");
        payCb = cb;
        AkPayParam levPayParam = new AkPayParam();
        // Preconditions: a login success must have set userInfo, and an upload with action 1, 2 or
        // 3 must have set roleInfo.
        levPayParam.setUserid(userInfo.uid);
        levPayParam.setCpBill(param.getOrderId());
        levPayParam.setProductId(param.getProductID());
        levPayParam.setProductName(param.getProductName());
        levPayParam.setProductDesc(param.getPayInfo());	//商品详情描述
        levPayParam.setServerId(param.getServerId());
        // Server name and role level come from the last role upload. Server id, role id and role
        // name come from the PayParam.
        levPayParam.setServerName(roleInfo.getServerName());
        levPayParam.setRoleLevel(roleInfo.getRoleLevel());
        levPayParam.setRoleId(param.getRoleId());
        levPayParam.setRoleName(param.getRoleName());
        // Divides by 100 to get yuan, so 600 is passed as 6.
        levPayParam.setPrice(param.getRealPayMoney() / 100);	//单位元
        // The order id is sent both as the cp bill and as the extension.
        levPayParam.setExtension(param.getOrderId());
        AkSDK.getInstance().pay(levPayParam);
    }

    @Override
    public void uploadUserData(Activity act, UserUploadParam param) {
        super.uploadUserData(act, param);
        // Action 1 enters the game, 2 creates a role and 3 levels up. Any other value only reaches
        // the superclass. Each of the three branches keeps param as roleInfo and fills the same
        // fields.
        int action = param.getActionType();
        if (action == 1) {
            roleInfo = param;
            AkRoleParam levRoleParam = new AkRoleParam();
            levRoleParam.setRoleId(param.getRoleId());
            levRoleParam.setRoleName(param.getRoleName());
            levRoleParam.setServerId(param.getServerId());
            levRoleParam.setServerName(param.getServerName());
            levRoleParam.setRoleLevel(param.getRoleLevel());
            // Concatenating with "" turns the times into their decimal strings.
            levRoleParam.setRoleCreateTime(param.getRoleCreateTime() + "");
            levRoleParam.setRoleLevelTime(param.getRoleUpdateTime() + "");
            AkSDK.getInstance().enterGame(levRoleParam);
        }else if (action == 3) {
            roleInfo = param;
            AkRoleParam levRoleParam = new AkRoleParam();
            levRoleParam.setRoleId(param.getRoleId());
            levRoleParam.setRoleName(param.getRoleName());
            levRoleParam.setServerId(param.getServerId());
            levRoleParam.setServerName(param.getServerName());
            levRoleParam.setRoleLevel(param.getRoleLevel());
            levRoleParam.setRoleCreateTime(param.getRoleCreateTime() + "");
            levRoleParam.setRoleLevelTime(param.getRoleUpdateTime() + "");
            AkSDK.getInstance().roleUpLevel(levRoleParam);
        } else if (action == 2) {
            roleInfo = param;
            AkRoleParam levRoleParam = new AkRoleParam();
            levRoleParam.setRoleId(param.getRoleId());
            levRoleParam.setRoleName(param.getRoleName());
            levRoleParam.setServerId(param.getServerId());
            levRoleParam.setServerName(param.getServerName());
            levRoleParam.setRoleLevel(param.getRoleLevel());
            levRoleParam.setRoleCreateTime(param.getRoleCreateTime() + "");
            levRoleParam.setRoleLevelTime(param.getRoleUpdateTime() + "");
            AkSDK.getInstance().createRole(levRoleParam);
        }
    }

    @Override
    public void exit(Activity act, IDispatcherCb cb) {
        Log.d("dmk exit");
        // onBackPressed reports whether the SDK took over the exit. Only when it did not does cb
        // receive 26; otherwise cb is not called here.
        boolean handled = AkSDK.getInstance().onBackPressed();
        if (!handled) {
            cb.onFinished(26, null);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data){
        // Each lifecycle hook runs the superclass first, then forwards the same event to AkSDK.
        super.onActivityResult(act, requestCode, resultCode, data);
        AkSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        AkSDK.getInstance().onStart();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        AkSDK.getInstance().onPause();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        AkSDK.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Activity act, Intent intent){
        super.onNewIntent(act, intent);
        AkSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        AkSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        AkSDK.getInstance().onDestroy();
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        AkSDK.getInstance().onRestart();
    }

}
