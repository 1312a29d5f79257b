// Stand-in for the store licence library: the callback the app's own licence callbacks implement.
package unnamed;

public interface LicenseResultCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
