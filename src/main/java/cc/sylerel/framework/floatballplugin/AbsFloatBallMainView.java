package cc.sylerel.framework.floatballplugin;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base of the ball's view: AbsFloatBall shows or hides the tip dot through it.
 */
public abstract class AbsFloatBallMainView extends RelativeLayout {
    public AbsFloatBallMainView(Context context) {
        super(context);
    }

    public abstract void setTipsVisible(boolean isShow);
}
