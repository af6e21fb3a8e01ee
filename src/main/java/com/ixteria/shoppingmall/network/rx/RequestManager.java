/*
 * Collects the Rx subscriptions one screen or component creates so they can all be cancelled
 * together, and unregisters tracked observables from the shared registry.
 */
package com.ixteria.shoppingmall.network.rx;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RequestManager {

    public SubscriptionRegistry registry = SubscriptionRegistry.getInstance();
    private Map<String, Observable<?>> requests = new HashMap<>();
    private CompositeSubscription subscriptions = new CompositeSubscription();


    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void unsubscribeAll() {
        // After unsubscribe, a CompositeSubscription unsubscribes anything added later at once, so
        // one instance serves a single lifecycle.
        subscriptions.unsubscribe();
        for (Map.Entry<String, Observable<?>> entry : requests.entrySet()) {
            // Each map key is used as the registry tag for its observable.
            registry.unregister(entry.getKey(), entry.getValue());
        }
    }
}
