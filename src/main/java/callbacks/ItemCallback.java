package callbacks;

import app.speedtest.ui.DnsDialog;
import app.speedtest.ui.DnsFragment;

/**
 * What a DNS row click reaches: the page that owns the list and the dialog that shows it.
 */
public final class ItemCallback {
    public final DnsFragment owner;
    public final DnsDialog dialog;

    public ItemCallback(final DnsFragment owner, final DnsDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
}
