// Stand-in for the chameleon channel framework's base of a channel adapter (the host program's
// part): it keeps the signed-in user, the channel id and the account listener.
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;

public abstract class SingleSDK {
    protected UserInfo userInfo;
    // The channel id this stand-in gives the adapter.
    protected String mChannelId = "dkm";
    protected IAccountActionListener accountActionListener;

    public abstract void init(Activity act, boolean isDebug, IDispatcherCb cb);

    public void login(Activity act, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        this.accountActionListener = accountActionListener;
    }

    public abstract void logout(Activity act, IDispatcherCb cb);

    public void buy(Activity act, PayParam param, IDispatcherCb cb) {
    }

    public void uploadUserData(Activity act, UserUploadParam param) {
    }

    public abstract void exit(Activity act, IDispatcherCb cb);

    public void onCreate(Activity activity) {
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }

    public void onStart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onNewIntent(Activity act, Intent intent) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }
}
