/*
 * Link slot Recycler uses to chain pooled objects; non-null marks one as recycled.
 */
package com.ucweb.base.pool;

public interface Recyclable {
    public Object getRecycleLink();

    public void setRecycleLink(Object link);
}
