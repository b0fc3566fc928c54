/*
 * Starts the app the way a launcher would and prints each pager page's view tree to standard
 * output. A loopback server answers with 1,000,000 bytes, the settings point at it, and the
 * activity comes from the package's launch intent rather than being named directly. Page 2 is
 * printed only after its speed test finishes or reports an error, and the server is stopped
 * whatever happens.
 */
package lagfix.pingboosterremover.mobilegaming;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.speedtest.ui.ThisMachine;
import app.speedtest.ui.WifiInfoFragment;

/**
 * The README's start command, not a test: starts the app in Robolectric from its launcher intent,
 * with its settings pointed at this machine, and prints what each of the pager's pages holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        HttpServer server = ThisMachine.startDownloadServer(1_000_000);
        ThisMachine.pointSettingsAt("http://127.0.0.1:" + server.getAddress().getPort() + "/speedtest");
        Intent launch = App.context.getPackageManager().getLaunchIntentForPackage(App.context.getPackageName());
        // The launcher class is read from the launch intent, so a change of launcher activity is
        // followed here; the cast two lines on still expects MainActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup()) {
            MainActivity activity = (MainActivity) controller.get();
            System.out.println("Started " + launch.getComponent().flattenToShortString() + "; the page shown first:");
            print(ThisMachine.showPage(activity, 0).requireView(), "  ");
            WifiInfoFragment wifi = (WifiInfoFragment) ThisMachine.showPage(activity, 1);
            // A full progress bar means the test finished, a non-empty status that it failed;
            // either ends the wait.
            ThisMachine.waitFor(() -> wifi.binding.progressBar.getProgress() == 100 || wifi.binding.statusLabel.length() > 0);
            System.out.println("Page 2, after its speed test:");
            print(wifi.requireView(), "  ");
            System.out.println("Page 3:");
            print(ThisMachine.showPage(activity, 2).requireView(), "  ");
        } finally {
            server.stop(0);
        }
    }

    /**
     * Prints one line per view, indented two more spaces per level, with its class, resource entry
     * name and state, then recurses into a ViewGroup's children.
     */
    private static void print(final View view, final String indent) {
        String name = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String shown = "";
        // A CompoundButton is also a TextView, so it gets both its on or off state and its text; a
        // ProgressBar shows only its percentage.
        if (view instanceof CompoundButton) {
            shown = " [" + (((CompoundButton) view).isChecked() ? "on" : "off") + "]";
        }
        if (view instanceof TextView) {
            shown += " \"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ProgressBar) {
            shown = " " + ((ProgressBar) view).getProgress() + "%";
        }
        System.out.println(indent + view.getClass().getSimpleName() + name + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
