/*
 * View state that carries a progress number; DnsViewModel sets 0 and then 1.
 */
package app.speedtest.ui;

public final class ProgressState extends ViewState {
    public final int progress;

    public ProgressState(final int progress) {
        this.progress = progress;
    }
}
