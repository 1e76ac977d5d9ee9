/*
 * Callback with one integer result; the bubble view sends 1 once shown.
 */
package cc.sylerel.publicclass.callback;

public interface IPublicCallback {
    void onResult(int code);
}
