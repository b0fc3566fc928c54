package lagfix.pingboosterremover.mobilegaming;

import android.os.Bundle;

import androidx.fragment.app.I_2;
import androidx.viewpager2.widget.ViewPager2;

import app.speedtest.ui.MainPagerAdapter;

/**
 * The launcher: a pager with the DNS, Wi-Fi and settings pages.
 */
public class MainActivity extends I_2 {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager2 pager = findViewById(R.id.pager);
        pager.setAdapter(new MainPagerAdapter(this));
    }
}
