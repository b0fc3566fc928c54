package androidx.fragment.app;

/**
 * Renamed library class: androidx's FragmentActivity under the name the app's code uses.
 */
public class I_2 extends FragmentActivity {
}
