/*
 * Wraps file entries from the Box client response into cache items that keep only the sequence id,
 * etag, type, id and name, so an IdCache can hold them. The list helper converts a whole listing,
 * and fromParams builds one item from raw values.
 */
package com.fentatix.cloudprovider.provider.box.decorator.cache;

import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxMiniFile;

import java.util.ArrayList;
import java.util.List;

public class BoxMiniFileCache extends BoxMiniItem
{
    public BoxMiniFileCache( final BoxMiniFile entry )
    {
        super( entry.getSequenceId(), entry.getEtag(), entry.getType(),
            entry.getId(), entry.getName() );
    }

    private BoxMiniFileCache( final String sequenceId, final String eTag,
        final String type, final String id, final String name )
    {
        super( sequenceId, eTag, type, id, name );
    }

    /**
     * Returns a new mutable list in the input's order, with each entry copied field by field; an
     * empty input gives an empty list.
     */
    public static List< BoxMiniFileCache > fromList(
        final List< BoxMiniFile > list )
    {
        final List< BoxMiniFileCache > result =
            new ArrayList< BoxMiniFileCache >();
        for ( final BoxMiniFile entry : list )
        {
            result.add( new BoxMiniFileCache( entry ) );
        }
        return result;
    }

    public static BoxMiniFileCache fromParams( final String sequenceId,
        final String eTag, final String type, final String id,
        final String name )
    {
        return new BoxMiniFileCache( sequenceId, eTag, type, id, name );
    }
}
