/*
 * Singleton view state with no data; the DNS view model starts in it.
 */
package app.speedtest.ui;

public final class IdleState extends ViewState {
    public static final IdleState INSTANCE = new IdleState();

}
