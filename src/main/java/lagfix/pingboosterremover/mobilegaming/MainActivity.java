/*
 * Sets activity_main as the layout and fills its ViewPager2 from a MainPagerAdapter that is built
 * with this activity.
 */
package lagfix.pingboosterremover.mobilegaming;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.speedtest.ui.MainPagerAdapter;

/**
 * The launcher: a pager with the DNS, Wi-Fi and settings pages.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager2 pager = findViewById(R.id.pager);
        // The pager can only be found after setContentView has put the layout in place, so the
        // adapter is set here.
        pager.setAdapter(new MainPagerAdapter(this));
    }
}
