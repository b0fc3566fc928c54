/*
 * Singleton view state that carries no data and marks work as finished.
 */
package app.speedtest.ui;

public final class DoneState extends ViewState {
    public static final DoneState INSTANCE = new DoneState();
}
