package com.dratavan.xchat_android_core.magic;

import java.util.LinkedList;

/**
 * A pool of reusable objects: borrowObject hands out a returned one, or a new one from
 * createObject when none is free.
 */
public abstract class ObjectPool {
    private final LinkedList<Object> freeObjects = new LinkedList<>();

    protected abstract Object createObject();

    public synchronized Object borrowObject() {
        return freeObjects.isEmpty() ? createObject() : freeObjects.removeFirst();
    }

    public synchronized void returnObject(Object obj) {
        if (obj != null && !freeObjects.contains(obj)) {
            freeObjects.addLast(obj);
        }
    }

    /**
     * Drops every free object.
     */
    public synchronized void shutdown() {
        freeObjects.clear();
    }
}
