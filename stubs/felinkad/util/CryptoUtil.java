// Stand-in for the felinkad ad aggregation SDK: the ad platform config is sealed for the absent SDK and is not opened here.
package felinkad.util;

import java.security.GeneralSecurityException;

public class CryptoUtil {
    public static String decrypt(String data, String key) throws GeneralSecurityException {
        throw new GeneralSecurityException("ad platform config cannot be read without the ad SDK");
    }
}
