/*
 * Process-wide singleton that keeps lists of Subjects by tag and removes an observable from its
 * tag's list, dropping the tag once the list is empty.
 */
package com.ixteria.shoppingmall.network.rx;

import android.support.annotation.NonNull;

import com.ixteria.shoppingmall.utils.LogUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class SubscriptionRegistry {


    /**
     * A concurrent map guards the map itself but not the lists it holds.
     */
    private ConcurrentHashMap<Object, List<Subject>> subscriptionMap = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    private volatile static SubscriptionRegistry instance = null;

    /**
     * getInstance is synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static SubscriptionRegistry getInstance() {
        if (instance == null) {
            instance = new SubscriptionRegistry();
        }
        return instance;
    }

    private SubscriptionRegistry() {
    }

    public SubscriptionRegistry unregister(@NonNull Object tag, @NonNull Observable<?> observable) {
        if (observable == null) {
            return getInstance();
        }

        List<Subject> subjects = subscriptionMap.get(tag);
        if (subjects != null) {
            // The observable must be a Subject instance, or this cast throws ClassCastException.
            subjects.remove((Subject) observable);
            //如果集合空了，就移除这个tag
            if (isEmpty(subjects)) {
                subscriptionMap.remove(tag);
                // The logged size is always 0 here, because the tag is only removed when its list
                // is empty.
                LogUtils.logDebugWithTag("unregister", tag + "  size:" + subjects.size());
            }
        }

        // Returns the singleton so calls can be chained.
        return getInstance();
    }

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection<Subject> objs) {
        if (objs == null || objs.isEmpty()) {
            return true;
        }
        return false;
    }
}
