package callbacks;

/**
 * What a DNS row click reaches: the page that owns the list and the dialog that shows it.
 */
public final class ItemCallback {
    public final Object owner;
    public final Object dialog;

    public ItemCallback(final Object owner, final Object dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
}
