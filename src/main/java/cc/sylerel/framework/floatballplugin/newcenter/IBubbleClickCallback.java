/*
 * Receives taps on the bubble's icon and on its text separately.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

public interface IBubbleClickCallback {
    void onIconClick();

    void onBubbleClick();
}
