package me.zhouzhuo.zzandroidutils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Tells the state of the active network; needs the ACCESS_NETWORK_STATE permission.
 */
public class NetWorkUtils {

    /**
     * get the active network's type name
     *
     * @param context context
     * @return "disconnect" when no network is connected, else the type name, such as "wifi" or
     * "mobile", or "unknown" when the network gives none
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // There may be no active network, or one that is not connected yet; both count as
        // "disconnect".
        if (info == null || !info.isConnected()) {
            return "disconnect";
        }
        String name = info.getTypeName();
        // Locale.US keeps the result the same in every locale; under a Turkish locale "WIFI" would
        // otherwise lower to a dotless "wıfı".
        return name == null ? "unknown" : name.toLowerCase(Locale.US);
    }

}
