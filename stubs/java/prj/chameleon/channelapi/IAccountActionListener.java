// Stand-in for the chameleon channel framework's account listener.
package prj.chameleon.channelapi;

public interface IAccountActionListener {
    void onAccountLogout();
}
