/*
 * Keeps BoxMiniItem values keyed by a path string in a synchronized HashMap, wrapping each one in
 * a CachedItem that records when it was stored. put and putAll are the normal way in; put enforces
 * the size limit by dropping expired items and, if the map is still full, clearing it. get and
 * getId check expiry on read and drop stale entries lazily. getCache, restoreEntry and the
 * configuration getters let IdCacheSerializer copy the contents out and rebuild a cache with the
 * same settings and the original timestamps.
 */
package com.fentatix.cloudprovider.provider.box.decorator.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A synchronized cache.
 * Items expire only if the cache was created with an expiry period.
 * 
 * @param <T>
 *            : subtype of {@link BoxMiniItem}
 */
public class IdCache< T extends BoxMiniItem >
{
    private static final String TAG = IdCache.class.getSimpleName();

    /**
     * The wrapper locks each single call. Compound steps, such as the full check in put and the
     * iteration in getExpiredItemsPaths, hold its lock explicitly so no other thread can change
     * the map between steps.
     */
    private final Map< String, CachedItem< T >> cache;
    /**
     * Also used as the HashMap's initial capacity; the limit itself is enforced only in put, when
     * the size reaches this value.
     */
    private final int maxSize;
    private final int expiryPeriodInMinutes;
    private final boolean expiryIsActive;

    /**
     * With expiry on, an item stored at time t counts as gone from t plus the period onward.
     */
    public IdCache( final int maxSize, final int expiryPeriodInMinutes )
    {
        this.maxSize = maxSize;
        this.expiryPeriodInMinutes = expiryPeriodInMinutes;
        this.expiryIsActive = true;
        this.cache =
            Collections
                .synchronizedMap( new HashMap< String, CachedItem< T > >(
                    this.maxSize ) );
    }

    /**
     * With no expiry, items leave only through remove, through a full put clearing the map, or by
     * being replaced under the same key.
     */
    public IdCache( final int maxSize )
    {
        this.maxSize = maxSize;
        this.expiryPeriodInMinutes = 0;
        this.expiryIsActive = false;
        this.cache =
            Collections
                .synchronizedMap( new HashMap< String, CachedItem< T > >(
                    this.maxSize ) );
    }

    public Map< String, CachedItem< T > > getCache()
    {
        // This is a read-only copy taken under the map's lock, so later puts do not show through
        // it. Expired items stay in it until get, getId or a full put removes them.
        synchronized ( this.cache )
        {
            return Collections.unmodifiableMap( new HashMap<>( this.cache ) );
        }
    }

    public int getMaxSize()
    {
        return maxSize;
    }

    public int getExpiryPeriodInMinutes()
    {
        return expiryPeriodInMinutes;
    }

    public boolean getExpiryIsActive()
    {
        return expiryIsActive;
    }

    /**
     * Inserts a CachedItem as it is, keeping its original timestamp and skipping the full check
     * and purge that put performs.
     */
    public final void restoreEntry( final String key,
        final CachedItem< T > value )
    {
        cache.put( key, value );
    }

    public final void put( final String key, final T value )
    {
        // Holding the map lock across the size check, the purge and the insert keeps another
        // thread from filling the map between them.
        synchronized ( this.cache )
        {
        // When full, drop expired items first and clear everything if still full
        if ( this.cache.size() == this.maxSize )
        {
            this.clearExpiredCacheItems();
            if ( this.cache.size() == this.maxSize )
            {
                this.cache.clear();
            }
        }
        // Each put stamps the current time, so replacing an existing key restarts that key's
        // expiry period.
        final CachedItem< T > item =
            new CachedItem<>( value, key, new Date() );
        this.cache.put( key, item );
        }
    }

    /**
     * Builds each key from rootPath and the item name: rootPath "docs" and name "a.txt" give
     * "docs/a.txt", while a null or empty rootPath gives just "a.txt". Items with the same name
     * overwrite each other, and the last one in the list wins. Each item goes through put, so
     * purging can happen partway through the list.
     */
    public final void putAll( final String rootPath, final List< T > values )
    {
        for ( final T t : values )
        {
            final String key =
                rootPath != null && !rootPath.isEmpty() ? rootPath + "/"
                    + t.getName() : t.getName();
            this.put( key, t );
        }
    }

    /**
     * Called only from put while the map lock is held. With expiry off it does nothing, so a full
     * put then always clears the whole map.
     */
    private void clearExpiredCacheItems()
    {
        if ( this.expiryIsActive )
        {
            final List< String > keysToClear = this.getExpiredItemsPaths();
            for ( final String key : keysToClear )
            {
                this.cache.remove( key );
            }
        }
    }

    /**
     * Collects the keys first and put removes them afterwards, because removing entries from the
     * map while iterating its entry set would throw ConcurrentModificationException. Iterating a
     * synchronized map also needs its lock held by hand.
     */
    private List< String > getExpiredItemsPaths()
    {
        final List< String > expiredItemsPaths = new ArrayList< String >();

        synchronized ( this.cache )
        {
        for ( final Map.Entry< String, CachedItem< T >> e : this.cache
            .entrySet() )
        {
            if ( !this.isValid( e.getValue() ) )
            {
                expiredItemsPaths.add( e.getKey() );
            }
        }
        }
        return expiredItemsPaths;
    }

    public void remove( final String key )
    {
        this.cache.remove( key );
    }

    /**
     * Returns null when the key is absent or its item has expired. An expired item is removed
     * during this read, so expiry costs nothing until that key is asked for.
     */
    public T get( final String key )
    {
        T value = null;
        final CachedItem< T > item = this.cache.get( key );
        if ( item != null )
        {
            if ( this.isValid( item ) )
            {
                value = item.getValue();
            }
            else
            {
                this.cache.remove( key );
            }
        }
        return value;
    }

    /**
     * Uses the same lookup and lazy removal as get, but returns only the stored item's id, or null
     * for a missing or expired key.
     */
    public String getId( final String key )
    {
        String id = null;
        final CachedItem< T > item = this.cache.get( key );
        if ( item != null )
        {
            if ( this.isValid( item ) )
            {
                id = item.getValue().getId();
            }
            else
            {
                this.cache.remove( key );
            }
        }
        return id;
    }

    /**
     * With a 5-minute period, an item created at t ms gets expiryTime t + 5 * 60 * 1000 = t +
     * 300000. A read at exactly that moment already counts as expired because the test is >=. With
     * expiry off, every item is valid.
     */
    private boolean isValid( final CachedItem< T > cachedItem )
    {
        boolean isValidFlag = true;
        if ( this.expiryIsActive )
        {
            final long expiryTime =
                cachedItem.getTimeCreated().getTime()
                    + this.expiryPeriodInMinutes * 60 * 1000;
            final long timeNow = new Date().getTime();
            if ( timeNow >= expiryTime )
            {
                isValidFlag = false;
            }
        }
        return isValidFlag;
    }

    @Override
    public String toString()
    {
        return "IdCache [cache=" + cache + ", maxSize=" + maxSize
            + ", expiryPeriodInMinutes=" + expiryPeriodInMinutes
            + ", expiryIsActive=" + expiryIsActive + "]";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ( ( cache == null ) ? 0 : cache.hashCode() );
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + ( expiryIsActive ? 1231 : 1237 );
        result = prime * result + expiryPeriodInMinutes;
        result = prime * result + maxSize;
        return result;
    }

    @Override
    public boolean equals( final Object obj )
    {
        if ( this == obj )
        {
            return true;
        }
        if ( obj == null )
        {
            return false;
        }
        if ( !( obj instanceof IdCache< ? > ) )
        {
            return false;
        }
        final IdCache< ? > other = (IdCache< ? >) obj;
        if ( this.cache == null )
        {
            if ( other.cache != null )
            {
                return false;
            }
        }
        else
            if ( !this.cache.equals( other.cache ) )
            {
                // When the maps are not equal as a whole, this compares their sizes and then looks
                // up each key in the other map, requiring an equal CachedItem there. A missing key
                // yields null, which fails the check.
                if ( this.cache.size() != other.cache.size() )
                {
                    return false;
                }
                for ( final Map.Entry< String, CachedItem< T >> entry : this.cache
                    .entrySet() )
                {
                    final Object o = other.cache.get( entry.getKey() );
                    if ( !entry.getValue().equals( o ) )
                    {
                        return false;
                    }
                }
            }
        if ( this.expiryIsActive != other.expiryIsActive )
        {
            return false;
        }
        if ( this.expiryPeriodInMinutes != other.expiryPeriodInMinutes )
        {
            return false;
        }
        if ( this.maxSize != other.maxSize )
        {
            return false;
        }
        return true;
    }

    /**
     * Pairs a stored value with the key it was put under and its creation time in milliseconds.
     * IdCacheSerializer relies on path to put each item back under the same key.
     */
    public static class CachedItem< T extends BoxMiniItem >
    {
        private final T value;
        private final String path;
        /**
         * Stored as a long and handed out as a new Date, so callers cannot change the stored time
         * through the returned object.
         */
        private final long timeCreated;

        private CachedItem( final T value, final String key,
            final Date timeCreated )
        {
            this.value = value;
            this.path = key;
            this.timeCreated = timeCreated.getTime();
        }

        public final T getValue()
        {
            return value;
        }

        public final String getPath()
        {
            return path;
        }

        public final Date getTimeCreated()
        {
            return new Date( timeCreated );
        }

        @Override
        public String toString()
        {
            return "CachedItem [value=" + value + ", timeCreated="
                + new Date( timeCreated ) + "]";
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ( ( path == null ) ? 0 : path.hashCode() );
            result = prime * result + (int) ( timeCreated ^ ( timeCreated >>> 32 ) );
            result = prime * result + ( ( value == null ) ? 0 : value.hashCode() );
            return result;
        }

        /**
         * Two items holding the same value and path still differ when they were stored in
         * different milliseconds, since timeCreated takes part in the comparison.
         */
        @Override
        public boolean equals( final Object obj )
        {
            if ( this == obj )
            {
                return true;
            }
            if ( obj == null )
            {
                return false;
            }
            if ( !( obj instanceof CachedItem< ? > ) )
            {
                return false;
            }
            final CachedItem< ? > other = (CachedItem< ? >) obj;
            if ( this.path == null )
            {
                if ( other.path != null )
                {
                    return false;
                }
            }
            else
                if ( !this.path.equals( other.path ) )
                {
                    return false;
                }
            if ( this.timeCreated != other.timeCreated )
            {
                return false;
            }
            if ( this.value == null )
            {
                if ( other.value != null )
                {
                    return false;
                }
            }
            else
                if ( !this.value.equals( other.value ) )
                {
                    return false;
                }
            return true;
        }
    }
}
