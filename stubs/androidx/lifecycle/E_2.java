package androidx.lifecycle;

/**
 * Renamed library class: androidx's MutableLiveData under the name the app's code uses.
 * {@code j} sets the value (main thread), {@code d} reads it.
 */
public class E_2 extends MutableLiveData<Object> {
    public E_2() {
        super();
    }

    public E_2(final Object value) {
        super(value);
    }

    public final void j(final Object value) {
        setValue(value);
    }

    public final Object d() {
        return getValue();
    }
}
