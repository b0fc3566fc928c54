package binding;

import androidx.viewbinding.ViewBinding;

/**
 * Renamed library class: androidx's ViewBinding under the name the app's code uses.
 */
public interface BindingRoot extends ViewBinding {
}
