package app.speedtest.ui;

import androidx.fragment.app.I_2;

import pager.StatePagerAdapter;

public final class MainPagerAdapter extends StatePagerAdapter {
    public MainPagerAdapter(final I_2 fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public final int getItemCount() {
        // The pager always has exactly three pages.
        return 3;
    }

}
