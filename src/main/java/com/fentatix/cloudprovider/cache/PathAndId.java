/*
 * Mutable pair of a path and an id, with value equality over both fields so pairs can be compared
 * or used as hash keys.
 */
package com.fentatix.cloudprovider.cache;

public class PathAndId {

    /**
     * Fields are public and mutable, so a pair must not be changed while it is held in a
     * hash-based collection, because its hash would change with it.
     */
    public String path;
    public String id;

    public PathAndId(String path, String id) {
        this.path = path;
        this.id = id;
    }

    @Override
    public String toString() {
        return "PathAndId [path=" + path + ", id=" + id + "]";
    }

    @Override
    public int hashCode() {
        // Folds id first and then path with multiplier 31, counting null as 0; equal pairs always
        // hash alike because equals compares the same two fields.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses instanceof rather than an exact class check, so a subclass instance with the same
        // path and id compares equal.
        if (!(obj instanceof PathAndId))
            return false;
        PathAndId other = (PathAndId) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (path == null) {
            if (other.path != null)
                return false;
        } else if (!path.equals(other.path))
            return false;
        return true;
    }
}
