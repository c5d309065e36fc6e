package com.fentatix.common.domain.tag;

import java.util.Objects;

/**
 * Reference from a company tag to one of its child (smart) tags; the full child is found by id in
 * the application settings.
 */
public class CompanyTagBasicDetails {

    private Long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CompanyTagBasicDetails{id=" + id + ", name='" + name + "'}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CompanyTagBasicDetails)) return false;
        CompanyTagBasicDetails that = (CompanyTagBasicDetails) o;
        return Objects.equals(id, that.id) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
