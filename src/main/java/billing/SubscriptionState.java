package billing;

/**
 * Whether the user has bought the upgrade, as the billing service answers it.
 */
public enum SubscriptionState {
    SUBSCRIBED,
    NOT_SUBSCRIBED
}
