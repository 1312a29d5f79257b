// Stand-in for the store licence library's caching policy. It caches nothing.
package unnamed;

import android.content.Context;

public class LicensePolicy {
    public static final int NOT_LICENSED = 0x0231;

    public LicensePolicy(Context context, DeviceObfuscator obfuscator) {
    }
}
