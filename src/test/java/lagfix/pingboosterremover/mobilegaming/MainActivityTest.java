/*
 * Checks that launching MainActivity builds a three-page pager that opens on the DNS page with no
 * server selected.
 */
package lagfix.pingboosterremover.mobilegaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.speedtest.ui.DnsFragment;
import app.speedtest.ui.ThisMachine;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherShowsThreePagesWithTheDnsPageFirst() {
        // Loopback settings keep the network work the pages start at launch on this machine; the
        // download URL names port 1, where these tests run no server.
        ThisMachine.pointSettingsAt("http://127.0.0.1:1/file");
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            ViewPager2 pager = activity.findViewById(R.id.pager);
            assertEquals(3, pager.getAdapter().getItemCount());
            assertEquals(0, pager.getCurrentItem());
            // ViewPager2's fragment adapter tags each page's fragment "f" plus its position.
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("f0");
            assertTrue(shown instanceof DnsFragment);
            // No server is selected yet, so the selection label shows its default text.
            assertEquals("No DNS selected", ((TextView) shown.requireView().findViewById(R.id.selectedDns)).getText().toString());
        }
    }
}
