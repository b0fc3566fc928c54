/*
 * Supplies the three pages of a ViewPager2 by position: DNS, Wi-Fi info, and settings.
 */
package app.speedtest.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class MainPagerAdapter extends FragmentStateAdapter {
    public MainPagerAdapter(final FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public final int getItemCount() {
        // This count must match the cases below; any position past 1 falls to SettingsFragment.
        return 3;
    }

    @Override
    public final Fragment createFragment(final int position) {
        switch (position) {
            case 0:
                return new DnsFragment();
            case 1:
                return new WifiInfoFragment();
            default:
                return new SettingsFragment();
        }
    }

}
