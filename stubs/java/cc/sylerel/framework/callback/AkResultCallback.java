// Stand-in for the SDK's result callback (a sign-in and billing service, not rebuilt here).
package cc.sylerel.framework.callback;

import org.json.JSONObject;

public interface AkResultCallback {
    void onResult(int code, JSONObject jsonObject);
}
