package app.speedtest.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/**
 * A page whose views come from a binding: {@link #createBinding} makes it when the view is created,
 * and {@link #bindViews} runs once the view exists.
 */
public abstract class BaseFragment<B extends ViewBinding> extends Fragment {
    public B binding;

    public abstract ViewBinding createBinding(LayoutInflater inflater);

    public abstract void bindViews();

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = (B) createBinding(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }
}
