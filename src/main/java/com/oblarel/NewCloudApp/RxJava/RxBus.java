/*
 * Routes events by tag to any number of subscribers. Each register call adds a fresh serialized
 * PublishSubject to the tag's list and hands it out as an Observable. post delivers an event to
 * every subject in that list at that moment, and unregister completes one subject and drops it. A
 * PublishSubject keeps no history, so a subscriber sees only events posted after it subscribed.
 * All three methods share the one map under the instance lock.
 */
package com.oblarel.NewCloudApp.RxJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus by tag: register(tag, type) gives an Observable that receives every event posted
 * with that tag afterwards; any number of registrations per tag.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Map<Object, List<Subject<Object, Object>>> subjects = new HashMap<>();

    public static RxBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> register(Object tag, Class<T> type) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            subjects.put(tag, list);
        }
        // SerializedSubject lets post call onNext from several threads at once without breaking
        // the Observable contract.
        Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());
        list.add(subject);
        return (Observable<T>) (Observable<?>) subject;
    }

    public synchronized void unregister(Object tag, Observable<?> observable) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list == null) {
            return;
        }
        // The loop runs backwards so that removing an entry does not shift the indices still to
        // visit. It matches by identity, so only the exact Observable returned by register is
        // removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == observable) {
                list.remove(i).onCompleted();
            }
        }
        if (list.isEmpty()) {
            subjects.remove(tag);
        }
    }

    public void post(Object tag, Object event) {
        List<Subject<Object, Object>> copy;
        synchronized (this) {
            List<Subject<Object, Object>> list = subjects.get(tag);
            if (list == null) {
                return;
            }
            // The snapshot lets onNext run outside the lock. Subscribers may then register or
            // unregister while an event is being delivered.
            copy = new ArrayList<>(list);
        }
        for (Subject<Object, Object> subject : copy) {
            subject.onNext(event);
        }
    }
}
