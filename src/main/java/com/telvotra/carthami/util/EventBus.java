/*
 * An app-wide publish and subscribe hub keyed by an int code. Each code maps to a Topic, which is
 * an Observable whose observers all receive an Event carrying the code and an optional payload.
 * init must run before getInstance, which otherwise returns null. Topics are created on the first
 * subscription and removed when their last observer leaves, so posts to a code nobody listens to
 * are dropped.
 */
package com.telvotra.carthami.util;

import android.util.SparseArray;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EventBus {

    private static EventBus instance;

    private SparseArray<Topic> topics;

    public static class Event {
        public int      what;
        public Object   payload;
    }

    /**
     * Observable only notifies after setChanged, so dispatch sets the flag on each call;
     * notifyObservers clears it again.
     */
    static class Topic extends Observable {
        public void dispatch(Object event){
            setChanged();
            notifyObservers(event);
        }
    }

    private static Lock lock = new ReentrantLock();

    public static EventBus getInstance() {
        return instance;
    }

    /**
     * Double-checked under the lock, so concurrent first calls create a single instance; later
     * calls do nothing.
     */
    public static void init() {
        if (instance == null) {
            lock.lock();
            try {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
            finally {
                lock.unlock();
            }
        }
    }

    private EventBus() {
        topics = new SparseArray<Topic>();
    }

    /**
     * A post to a code with no subscribers is dropped. Observers get an Event whose what equals
     * the code, and dispatch runs synchronously on the posting thread.
     */
    public void post(int what){
        Topic topic = topics.get(what);
        if(topic != null){
            Event event = new Event();
            event.payload = null;
            event.what = what;
            topic.dispatch(event);
        }
    }

    /**
     * Same as post(int) but carries the payload to every observer of the code.
     */
    public void post(int what, Object payload){
        Topic topic = topics.get(what);
        if(topic != null){
            Event event = new Event();
            event.payload = payload;
            event.what = what;
            topic.dispatch(event);
        }
    }

    /**
     * notice: use "what" as topic
     */
    public void subscribe(int what, Observer observer){
        // The topic is created lazily on the first subscription. Observable ignores adding the
        // same observer twice, so repeat subscriptions do not double deliveries.
        Topic topic = topics.get(what);
        if(topic == null){
            topic = new Topic();
            topics.append(what, topic);
        }
        topic.addObserver(observer);
    }

    public void unsubscribe(int what, Observer observer){
        Topic topic = topics.get(what);
        if(topic != null){
            topic.deleteObserver(observer);
            // keep the topic while other observers are still subscribed
            if (topic.countObservers() == 0) {
                topics.delete(what);
            }
        }
    }
}
