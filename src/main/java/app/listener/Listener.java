/*
 * Declares how subscriptions are made from a producer and how they are registered and
 * unregistered.
 */
package app.listener;

import subscription.Subscription;

public interface Listener {
    Subscription create(Subscription.Producer pProducer);

    void register(Subscription pListener);

    void unregister(Subscription pListener);
}
