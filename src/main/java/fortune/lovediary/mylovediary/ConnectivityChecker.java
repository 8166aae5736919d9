/*
 * Reports whether the device has a usable network, through one shared instance. getInstance stores
 * the given context in a static field, while isNetworkAvailable uses the context passed to it.
 */
package fortune.lovediary.mylovediary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker
{
    private static ConnectivityChecker instance = new ConnectivityChecker();
    static Context context;
    // Returns the shared instance and remembers the given context
    public static  ConnectivityChecker getInstance(Context ctx) {
        context = ctx;
        return instance;
    }
    //to check the status of connectivity
    ConnectivityManager connectivityManager;
    boolean connected = false;

    public boolean isNetworkAvailable(final Context context) {
        try

        {
            connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();

            // A null NetworkInfo means there is no active network. The result is kept in
            // connected, so if a later check throws, the last stored answer is returned instead,
            // which is false before any check has succeeded.
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }
}
