// Stand-in for ActiveAndroid (not served): a query on one model's table. The SQL is always built
// as SELECT * FROM t [WHERE ..] [ORDER BY ..] [LIMIT ..], whatever order the parts were given in;
// the where arguments are bound as Strings.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private String where;
    private final List<String> arguments = new ArrayList<String>();
    private String orderBy;
    private Integer limit;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    /** A second call is joined to the first with AND. */
    public From where(String clause, Object... args) {
        where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
        for (Object arg : args) {
            arguments.add(toArgument(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return run(limit);
    }

    /** The first row (the query runs with LIMIT 1), or null when none matches. */
    public <T extends Model> T executeSingle() {
        List<T> rows = run(1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> run(Integer rowLimit) {
        TableInfo info = TableInfo.of(type);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(info.getTableName());
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (rowLimit != null) {
            sql.append(" LIMIT ").append(rowLimit);
        }
        return info.query(sql.toString(), arguments.toArray(new String[0]));
    }

    /** As the columns store them: a model by its Id, a Date as millis, a boolean as 1 or 0; null stays null. */
    private static String toArgument(Object arg) {
        if (arg instanceof Model) {
            arg = ((Model) arg).getId();
        }
        if (arg == null) {
            return null;
        }
        if (arg instanceof Date) {
            return String.valueOf(((Date) arg).getTime());
        }
        if (arg instanceof Boolean) {
            return ((Boolean) arg) ? "1" : "0";
        }
        return String.valueOf(arg);
    }
}
