/*
 * Stand-in for the channel SDK's account listener, which no registry serves.
 */
package prj.chameleon.channelapi.cbinding;

public abstract class AccountActionListener {
    public void onAccountLogout() {
    }
}
