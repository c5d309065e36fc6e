/*
 * Bounded map of entities keyed by their id, wrapped with Collections.synchronizedMap so that each
 * single call is serialized. When the map is full, it is emptied completely before the next entry
 * goes in.
 */
package com.fentatix.report.custom.repository;

import com.fentatix.report.custom.domain.AbstractEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Cache<T extends AbstractEntity> {
    private final int maxSize;
    private final Map<Long, T> cache;

    public Cache(int maxSize) {
        this.maxSize = maxSize;
        cache = Collections.synchronizedMap(new HashMap<>(this.maxSize));
    }

    public void put(T entity) {
        // Reaching maxSize drops every entry, not just one. With a maxSize of 2 holding ids 1 and
        // 2, putting id 3 leaves only id 3, and putting id 1 again also clears first.
        if (cache.size() == maxSize) {
            cache.clear();
        }
        cache.put(entity.getId(), entity);
    }

    public void remove(long id) {
        cache.remove(id);
    }

    public T get(long id) {
        return cache.get(id);
    }
}
