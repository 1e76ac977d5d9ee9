// Stand-in for the chameleon channel framework's login answer builder.
package prj.chameleon.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {
    public static JSONObject makeLoginResponse(String uid, String name, String token, String channel,
                                               boolean isNewUser, String others) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("name", name);
        json.put("token", token);
        json.put("channel", channel);
        json.put("isNewUser", isNewUser);
        json.put("others", others);
        return json;
    }
}
