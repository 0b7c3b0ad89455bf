/*
 * Stand-in for LitePal's query builder (org.litepal:core, not served here): holds the conditions
 * from DataSupport.where(...) — a WHERE clause and its ? values — and runs them in find().
 */
package org.litepal.crud;

import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }
}
