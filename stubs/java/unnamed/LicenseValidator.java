// Stand-in for the store's licence server and its checker: there is no store here, so every
// check is refused and reported to the callback as "not licensed". No key or setting changes that.
package unnamed;

import android.content.Context;

public class LicenseValidator {
    public LicenseValidator(Context context, LicensePolicy policy, String publicKey) {
    }

    public void check(final LicenseResultCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                callback.dontAllow(LicensePolicy.NOT_LICENSED);
            }
        }).start();
    }
}
