/*
 * Keeps the application object as a static context and creates the shared DNSService when the
 * process starts, with both exposed through static fields.
 */
package lagfix.pingboosterremover.mobilegaming;

import android.app.Application;
import android.content.Context;

import lagfix.pingboosterremover.mobilegaming.pinger.DNSService;

public class App extends Application {
    public static Context context;
    public static DNSService dnsService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are null until this runs, so code that reads them must run after the
        // application is created.
        context = this;
        dnsService = new DNSService();
    }
}
