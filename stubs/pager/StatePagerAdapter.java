package pager;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Renamed library class: androidx's FragmentStateAdapter under the name the app's code uses.
 */
public abstract class StatePagerAdapter extends FragmentStateAdapter {
    public StatePagerAdapter(final FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }
}
