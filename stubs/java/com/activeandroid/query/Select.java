/*
 * Stand-in for ActiveAndroid (not served here): a SELECT over one model's table. The clauses are
 * put into the SQL as they are given, their values bound as parameters; the rows come back as
 * models.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.List;

public class Select {
    private Class<? extends Model> type;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select where(String clause, Object... args) {
        where.append(where.length() == 0 ? "" : " AND ").append("(").append(clause).append(")");
        for (Object arg : args) {
            arguments.add(String.valueOf(arg));
        }
        return this;
    }

    public Select or(String clause) {
        where.append(" OR (").append(clause).append(")");
        return this;
    }

    public Select orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return run(null);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = run("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> run(String limit) {
        return ActiveAndroid.query(type, where.length() == 0 ? null : where.toString(),
                arguments.toArray(new String[0]), orderBy, limit);
    }
}
