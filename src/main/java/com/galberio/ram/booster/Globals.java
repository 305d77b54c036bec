package com.galberio.ram.booster;

/**
 * The ad unit ids, stored encrypted with AESCrypt under pwd. Callers read them with
 * AESCrypt.decrypt(Globals.pwd, Globals.burlcode) and the same for iurlcode.
 */
public class Globals {
    /**
     * The key for AESCrypt.decrypt; both codes below must be encrypted under it, so changing it
     * means re-encrypting them.
     */
    public static String pwd = "gRb7#booster!Key";
    // banner ad unit id
    public static String burlcode = "mEcaP7JBwl8vw9lqv2nMbCHqjsGNEXKIhWjeBtUeOUnN5x0GQ1oZWeaMnVJ1vMFv";
    // interstitial ad unit id
    public static String iurlcode = "mEcaP7JBwl8vw9lqv2nMbObUubmBs+EM3LIZoamhUCPXkfkndnXqzKR5Uy5XgK+C";
}
