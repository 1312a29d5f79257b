// Stand-in for the store licence library's obfuscator of stored licence data. Only holds its inputs.
package unnamed;

public class DeviceObfuscator {
    public DeviceObfuscator(byte[] salt, String packageName, String deviceId) {
    }
}
