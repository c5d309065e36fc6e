package com.fentatix.report.custom.domain;

import com.fentatix.storage.database.repository.action.Insertable;

/**
 * Base of the entities kept in the database. The id is the row id, ID_DOES_NOT_EXIST until the
 * entity is saved. Two entities are equal at this level when their ids are; subclasses add their
 * own state and type check.
 */
public abstract class AbstractEntity implements Insertable {

    public static final Long ID_DOES_NOT_EXIST = -1L;

    private long id = ID_DOES_NOT_EXIST;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AbstractEntity)) {
            return false;
        }
        return id == ((AbstractEntity) obj).id;
    }
}
