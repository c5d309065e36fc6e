/*
 * Wraps folder entries from the Box client response into cache items that keep only the sequence
 * id, etag, type, id and name, so an IdCache can hold them. The list helper converts a whole
 * listing, and fromParams builds one item from raw values.
 */
package com.fentatix.cloudprovider.provider.box.decorator.cache;

import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxMiniFolder;

import java.util.ArrayList;
import java.util.List;

public class BoxMiniFolderCache extends BoxMiniItem
{

    public BoxMiniFolderCache( final BoxMiniFolder entry )
    {
        super( entry.getSequenceId(), entry.getEtag(), entry.getType(),
            entry.getId(), entry.getName() );
    }

    private BoxMiniFolderCache( final String sequenceId, final String eTag,
        final String type, final String id, final String name )
    {
        super( sequenceId, eTag, type, id, name );
    }

    /**
     * Returns a new mutable list in the input's order, with one copied item per folder; an empty
     * input gives an empty list.
     */
    public static List< BoxMiniFolderCache > fromList(
        final List< BoxMiniFolder > list )
    {
        final List< BoxMiniFolderCache > result =
            new ArrayList< BoxMiniFolderCache >();
        for ( final BoxMiniFolder entry : list )
        {
            result.add( new BoxMiniFolderCache( entry ) );
        }
        return result;
    }

    public static BoxMiniFolderCache fromParams( final String sequenceId,
        final String eTag, final String type, final String id,
        final String name )
    {
        return new BoxMiniFolderCache( sequenceId, eTag, type, id, name );
    }
}
