/*
 * Holds the five string fields that the cache keeps for a Box item, with getters and setters and
 * value-based equality over all five fields. The file and folder cache types both extend it, and
 * IdCache stores instances of it keyed by path.
 */
package com.fentatix.cloudprovider.provider.box.decorator.cache;

public class BoxMiniItem
{
    private String sequenceId;
    private String eTag;
    private String type;
    private String id;
    private String name;

    public BoxMiniItem( final String sequenceId, final String eTag,
        final String type, final String id, final String name )
    {
        this.sequenceId = sequenceId;
        this.eTag = eTag;
        this.type = type;
        this.id = id;
        this.name = name;
    }

    public final String getSequenceId()
    {
        return sequenceId;
    }

    /**
     * The setters change fields that hashCode and equals read, so an item placed in a hash-based
     * set, or used as a map key, must not be changed while it is there.
     */
    public final void setSequenceId( final String sequenceId )
    {
        this.sequenceId = sequenceId;
    }

    public final String geteTag()
    {
        return eTag;
    }

    public final void seteTag( final String eTag )
    {
        this.eTag = eTag;
    }

    public final String getType()
    {
        return type;
    }

    public final void setType( final String type )
    {
        this.type = type;
    }

    public final String getId()
    {
        return id;
    }

    public final void setId( final String id )
    {
        this.id = id;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName( final String name )
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return "BoxMiniItem [sequenceId=" + sequenceId + ", eTag=" + eTag
            + ", type=" + type + ", id=" + id + ", name=" + name + "]";
    }

    /**
     * Combines the fields in the fixed order eTag, id, name, sequenceId, type with multiplier 31,
     * and counts a null field as 0. With all five fields null, the result is 31^5 = 28629151.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ( ( eTag == null ) ? 0 : eTag.hashCode() );
        result = prime * result + ( ( id == null ) ? 0 : id.hashCode() );
        result = prime * result + ( ( name == null ) ? 0 : name.hashCode() );
        result =
            prime * result
                + ( ( sequenceId == null ) ? 0 : sequenceId.hashCode() );
        result = prime * result + ( ( type == null ) ? 0 : type.hashCode() );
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
        // This is an instanceof test rather than a class comparison, so a BoxMiniFileCache and a
        // BoxMiniFolderCache with the same five fields compare equal.
        if ( !( obj instanceof BoxMiniItem ) )
        {
            return false;
        }
        final BoxMiniItem other = (BoxMiniItem) obj;
        // Each field is compared null-safely: two nulls match, a null and a non-null differ, and
        // otherwise String.equals decides. The first mismatch returns false.
        if ( eTag == null )
        {
            if ( other.eTag != null )
            {
                return false;
            }
        }
        else
            if ( !eTag.equals( other.eTag ) )
            {
                return false;
            }
        if ( id == null )
        {
            if ( other.id != null )
            {
                return false;
            }
        }
        else
            if ( !id.equals( other.id ) )
            {
                return false;
            }
        if ( name == null )
        {
            if ( other.name != null )
            {
                return false;
            }
        }
        else
            if ( !name.equals( other.name ) )
            {
                return false;
            }
        if ( sequenceId == null )
        {
            if ( other.sequenceId != null )
            {
                return false;
            }
        }
        else
            if ( !sequenceId.equals( other.sequenceId ) )
            {
                return false;
            }
        if ( type == null )
        {
            if ( other.type != null )
            {
                return false;
            }
        }
        else
            if ( !type.equals( other.type ) )
            {
                return false;
            }
        return true;
    }
}
