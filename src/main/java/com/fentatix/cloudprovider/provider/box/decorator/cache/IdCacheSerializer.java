/*
 * Converts file and folder IdCaches to and from JSON with Gson. Serializing copies the cache's
 * entries into a flat list alongside its size and expiry settings. Deserializing reads that shape
 * back, builds a cache with the same settings and reinserts each item under its stored path with
 * its original timestamp, so items that had already expired stay expired.
 */
package com.fentatix.cloudprovider.provider.box.decorator.cache;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IdCacheSerializer
{
	public final static String serializeFileCache(
		final IdCache< BoxMiniFileCache > cache )
	{
		final FileCacheSerializable s = new FileCacheSerializable( cache );
		return new Gson().toJson( s );
	}

	public final static String serializeFolderCache(
		final IdCache< BoxMiniFolderCache > cache )
	{
		final FolderCacheSerializable s = new FolderCacheSerializable( cache );
		return new Gson().toJson( s );
	}

	public final static IdCache< BoxMiniFileCache > deserializeFileCache(
		final String input )
	{
		final FileCacheSerializable fileCacheSerializable =
			new Gson().fromJson( input, FileCacheSerializable.class );
		return fileCacheSerializable.toCache();
	}

	public final static IdCache< BoxMiniFolderCache > deserializeFolderCache(
		final String input )
	{
		final FolderCacheSerializable folderCacheSerializable =
			new Gson().fromJson( input, FolderCacheSerializable.class );
		return folderCacheSerializable.toCache();
	}

	private static class FolderCacheSerializable extends
		CacheSerializable< BoxMiniFolderCache >
	{

		public FolderCacheSerializable( final IdCache< BoxMiniFolderCache > other )
		{
			super( other );
		}

	}

	private static class FileCacheSerializable extends
		CacheSerializable< BoxMiniFileCache >
	{

		public FileCacheSerializable( final IdCache< BoxMiniFileCache > other )
		{
			super( other );
		}

	}

	// Concrete subclasses give Gson the item type to deserialize into
	private static abstract class CacheSerializable< T extends BoxMiniItem >
	{
		/**
		 * Only the values are kept; each map key is recovered from the item's path in toCache.
		 */
		private final List< IdCache.CachedItem< T >> cache =
			new ArrayList< IdCache.CachedItem< T > >();
		protected int maxSize;
		protected int expiryPeriodInMinutes;
		protected boolean expiryIsActive;

		public CacheSerializable( final IdCache< T > other )
		{
			super();
			// Iterates the snapshot returned by getCache, so the source cache can keep changing
			// while this runs. The list order follows that HashMap's iteration order.
			for ( final Map.Entry< String, IdCache.CachedItem< T >> entry : other.getCache()
				.entrySet() )
			{
				this.cache.add( entry.getValue() );
			}
			this.maxSize = other.getMaxSize();
			this.expiryPeriodInMinutes = other.getExpiryPeriodInMinutes();
			this.expiryIsActive = other.getExpiryIsActive();
		}

		public IdCache< T > toCache()
		{
			IdCache< T > newCache;
			// Picks the constructor that matches the saved flag, so a cache saved without expiry
			// keeps every item valid after loading.
			if ( this.expiryIsActive )
			{
				newCache =
					new IdCache< T >( this.maxSize, this.expiryPeriodInMinutes );
			}
			else
			{
				newCache = new IdCache< T >( this.maxSize );
			}
			for ( final IdCache.CachedItem< T > cachedItem : this.cache )
			{
				// restoreEntry keeps each item's saved creation time rather than stamping a new
				// one as put would.
				newCache.restoreEntry( cachedItem.getPath(), cachedItem );
			}
			return newCache;
		}
	}

}
