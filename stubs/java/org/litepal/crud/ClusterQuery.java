// Stand-in for LitePal (org.litepal): a small working replacement over Android's SQLite.
package org.litepal.crud;

import java.util.List;

/**
 * where(...) / order(...) 拼起来的查询：条件是调用方给的 SQL 片段，值作为 selectionArgs 传入。
 */
public class ClusterQuery {
    String whereClause;
    String[] whereArgs;
    String orderBy;

    ClusterQuery() {
    }

    public ClusterQuery where(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            whereClause = conditions[0];
            whereArgs = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, whereArgs, 0, whereArgs.length);
        } else {
            whereClause = null;
            whereArgs = null;
        }
        return this;
    }

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, whereClause, whereArgs, orderBy);
    }
}
