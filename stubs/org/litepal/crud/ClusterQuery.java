// Stand-in for LitePal 1.x ClusterQuery (org.litepal.android:core, not served by a reachable
// registry): a query built from where, order and limit, run over Android's SQLite by find.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private String[] conditions;
    private String orderBy;
    private String limit;

    ClusterQuery() {
    }

    /** A where clause and its "?" arguments. */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** Like LitePal, a later call replaces the earlier order. */
    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, DataSupport.whereClause(conditions), DataSupport.whereArgs(conditions), orderBy, limit);
    }
}
