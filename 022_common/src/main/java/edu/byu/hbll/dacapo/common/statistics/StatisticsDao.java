/*
 * Counts transactions joined to their items and, when an aggregation is set, groups those counts
 * by a formatted period. Filter collects the criteria. retrieveStatistics builds the SQL text and
 * a list of bound values in matching placeholder order, then runs it through a DbUtils
 * QueryRunner. Rows are mapped to Statistic beans from the "period" and "value" columns. Without
 * an aggregation the query returns one row holding the total count.
 */
package edu.byu.hbll.dacapo.common.statistics;

import edu.byu.hbll.dacapo.common.transaction.TransactionAction;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;

public class StatisticsDao {

    public static class Filter {
        private Collection<String> itemIds;

        private Collection<TransactionAction> actions;

        private Instant timestampStart;

        private Instant timestampEnd;

        private Aggregation aggregation;

        /**
         * Create a filter set
         *
         * @param itemIds The {@link edu.byu.hbll.dacapo.common.item.Item} ids we want to know
         *     statistics for
         */
        public Filter(Collection<String> itemIds) {
            // The query always adds an IN clause over these ids, so an empty collection is refused
            // here.
            Objects.requireNonNull(itemIds);
            if (itemIds.isEmpty()) throw new IllegalArgumentException("itemIds cannot be empty");
            this.itemIds = Collections.unmodifiableCollection(itemIds);
        }

        public Filter whereActionIn(Collection<TransactionAction> actions) {
            this.actions = Collections.unmodifiableCollection(actions);
            return this;
        }

        /**
         * Either bound may be null, which leaves that side of the range open. No check on their
         * order is made here.
         */
        public Filter whereTimestampBetween(Instant timestampStart, Instant timestampEnd) {
            this.timestampStart = timestampStart;
            this.timestampEnd = timestampEnd;
            return this;
        }

        public Filter aggregate(Aggregation aggregation) {
            this.aggregation = aggregation;
            return this;
        }
    }

    /** A handler that converts the result set to an {@link List} of {@link Statistic} objects. */
    private static final ResultSetHandler<List<Statistic>> BEAN_LIST_HANDLER =
            new BeanListHandler<Statistic>(Statistic.class);

    private QueryRunner queryRunner;

    public StatisticsDao(DataSource dataSource) {
        queryRunner = new QueryRunner(dataSource);
    }

    /**
     * Retrieves {@link Statistic} objects given an {@link Filter} set.
     *
     * @param filter Limits the set of statistics by the parameters in {@code filter} and it may not
     *     be null
     * @return A collection of statistic objects
     * @throws SQLException
     * @throws NullPointerException if {@code filter} is null
     */
    public List<Statistic> retrieveStatistics(Filter filter) throws SQLException {
        Objects.requireNonNull(filter);

        List<Object> values = new ArrayList<>();
        String whereStatement = "";
        List<String> where = new ArrayList<>();
        // One "?" per id, so three ids give "?,?,?". The ids are then appended to values in the
        // same order.
        String placeholder = String.join(",", Collections.nCopies(filter.itemIds.size(), "?"));
        where.add("i.itemId IN (" + placeholder + ")");
        values.addAll(filter.itemIds);

        // A null or empty action collection adds no action condition, so every action is counted.
        if (filter.actions != null && !filter.actions.isEmpty()) {
            String actionPlaceholder =
                    String.join(",", Collections.nCopies(filter.actions.size(), "?"));
            where.add("action IN (" + actionPlaceholder + ")");
            // Each action is bound by its toString text. Collecting an ordered stream into a list
            // keeps encounter order, so values line up with the placeholders.
            values.addAll(
                    filter.actions
                            .parallelStream()
                            .map(action -> action.toString())
                            .collect(Collectors.toList()));
        }
        if (filter.timestampStart != null) {
            where.add("timestamp >= ?");
            values.add(Timestamp.from(filter.timestampStart));
        }
        if (filter.timestampEnd != null) {
            where.add("timestamp <= ?");
            values.add(Timestamp.from(filter.timestampEnd));
        }

        // The id condition is always present, so the WHERE clause is never empty. Both timestamp
        // bounds are inclusive.
        whereStatement = " WHERE " + String.join(" AND ", where) + " ";
        StringBuilder selectStatement = new StringBuilder("SELECT ");

        String groupByStatement = "";
        String orderByStatement = "";
        // The format placeholder sits in SELECT, ahead of every WHERE placeholder, so its value is
        // inserted at index 0. With MONTHLY and two ids, values become ["%Y-%m", id1, id2].
        if (filter.aggregation != null) {
            selectStatement.append(" DATE_FORMAT(t.timestamp, ?) as period, ");
            values.add(0, filter.aggregation.getFormat());
            orderByStatement = " ORDER BY period";
            groupByStatement = " GROUP BY period";
        }

        selectStatement.append(" count(*) as value");

        String sql =
                selectStatement
                        + " FROM `item` i JOIN `transaction` t ON i.itemId = t.itemId "
                        + whereStatement
                        + groupByStatement
                        + orderByStatement;

        // Without an aggregation there is no period column, so the query does not set the period
        // property on the returned bean.
        List<Statistic> results =
                queryRunner.query(sql, BEAN_LIST_HANDLER, values.toArray(new Object[values.size()]));

        return results;
    }
}
