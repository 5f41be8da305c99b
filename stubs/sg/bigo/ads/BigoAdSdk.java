// Stand-in for the Bigo Ads SDK (closed ad SDK): its version.
package sg.bigo.ads;

public final class BigoAdSdk {
    private BigoAdSdk() {
    }

    public static String getSDKVersionName() {
        return "4.9.1";
    }
}
