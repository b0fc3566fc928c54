package app.speedtest.ui;

/**
 * What the DNS page shows of applying a server: idle, in progress or done.
 */
public abstract class ViewState {
}
