/*
 * Pairs an injected id value with its parent id. equals and hashCode both cover the two fields, so
 * equal pairs can be used as hash keys. The fields are public and mutable, so changing either one
 * after insertion into a hash collection breaks lookups.
 */
package com.obdatia.networkapp.xutils.view;

public class ViewInjectInfo {
    public Object value;
    public int parentId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ViewInjectInfo)) return false;

        ViewInjectInfo that = (ViewInjectInfo) o;

        if (parentId != that.parentId) return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null value hashes as 0, so value null with parentId 5 gives 31 * 0 + 5 = 5.
        int result = value != null ? value.hashCode() : 0;
        result = 31 * result + parentId;
        return result;
    }
}
