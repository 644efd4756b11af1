/*
 * Stores and queries record modifications in the recordModification table through Apache Commons
 * DbUtils. insert upserts a row and copies the generated cursor back onto the object. The retrieve
 * overloads build SELECTs over the same column list and map rows through a custom row processor
 * that rebuilds each object through its validating constructor. Filter collects optional
 * catalog-key, timestamp and cursor bounds plus a row limit, which retrieve turns into an
 * AND-joined WHERE clause ordered by cursor.
 */
package edu.byu.hbll.dacapo.common.recordmodification;

import edu.byu.hbll.mysql.MysqlUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.sql.DataSource;

import org.apache.commons.dbutils.BasicRowProcessor;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.RowProcessor;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;

public class RecordModificationDao {
    public static final String TABLE = "recordModification";
    /**
     * This order fixes the order of the column string, the placeholders and the array built by
     * fieldValues, so all three must stay in step.
     */
    public static final List<String> COLUMNS = Arrays.asList(
            "cursorToken",
            "catalogKey",
            "dacapoTimestamp"
		);
    private static final String COLUMN_STATEMENT = MysqlUtils.buildColumnString(COLUMNS);
    private static final String VALUE_PLACEHOLDERS = MysqlUtils.buildValuePlaceholder(COLUMNS.size());

    private static final String RETRIEVE_SQL = "SELECT " + COLUMN_STATEMENT + " FROM `" + TABLE + "` ";
    private static final String RETRIEVE_BY_PK_SQL = RETRIEVE_SQL + " WHERE catalogKey = ?";
    /**
     * On a duplicate key the existing row is updated, and its dacapoTimestamp is set from the
     * database clock with now() rather than from the value passed in.
     */
    private static final String SAVE_SQL =
            "INSERT INTO `" + TABLE + "` (" + COLUMN_STATEMENT + ") VALUES ("
                    + VALUE_PLACEHOLDERS + ") "
                    + "ON DUPLICATE KEY UPDATE "
                    + "cursorToken=values(cursorToken), "
                    + "catalogKey=values(catalogKey), "
                    + "dacapoTimestamp = now()";

    /**
     * Reads the first column of the first row of the generated-keys result, or null when there is
     * none.
     */
    private static final ResultSetHandler<Long> LONG_HANDLER = rs -> rs.next() ? rs.getLong(1) : null;
    private static final RowProcessor RECORDMODIFICATION_ROW_PROCESSOR = new RecordModificationRowProcessor();
    private static final ResultSetHandler<RecordModification> BEAN_HANDLER =
            new BeanHandler<>(RecordModification.class, RECORDMODIFICATION_ROW_PROCESSOR);
    private static final ResultSetHandler<List<RecordModification>> BEAN_LIST_HANDLER =
            new BeanListHandler<>(RecordModification.class, RECORDMODIFICATION_ROW_PROCESSOR);

	private QueryRunner queryRunner;

    /** Utility method for saving a RecordModification object. */
    public static Object[] fieldValues(RecordModification recordModification) {
        // Index positions mirror COLUMNS; Timestamp.from needs a non-null dacapoTimestamp, which
        // insert ensures by calling validate first.
        Object[] values = new Object[COLUMNS.size()];
        values[0] = recordModification.getCursor();
        values[1] = recordModification.getCatalogKey();
        values[2] = Timestamp.from(recordModification.getDacapoTimestamp());
        return values;
    }

    public RecordModificationDao(DataSource dataSource) {
        queryRunner = new QueryRunner(dataSource);
    }

    public void insert(RecordModification recordModification) throws SQLException {
        // validate clears the cursor, so afterwards the cursor can only come from the generated
        // key; if no key comes back it stays null and the check below throws.
        recordModification.validate();
        Long cursor = queryRunner.insert(SAVE_SQL, LONG_HANDLER, fieldValues(recordModification));
        if (cursor != null) recordModification.setCursor(cursor);
        // A generated key of 42 becomes cursor 42; a null or negative cursor is treated as a
        // failed save.
        if (recordModification.getCursor() == null || recordModification.getCursor() < 0) {
            throw new SQLException("Row was not inserted and no existing ID was found");
        }
    }

    /**
     * Get all RecordModifications
     *
     * @return List of RecordModifications
     */
    public List<RecordModification> retrieve() throws SQLException {
        // With no filter the default Filter applies, so this returns at most 1000 rows in cursor
        // order.
        return retrieve((Filter) null);
    }

    /**
     * Retrieve the RecordModification by catalogKey. If catalogKey is not found it will return an
     * empty Optional
     *
     * @param catalogKey the catalogKey of the modified record
     * @return the RecordModification with the catalogKey given
     * @throws SQLException ex
     */
    public Optional<RecordModification> retrieve(String catalogKey) throws SQLException {
        // The key is matched exactly as given, with no pipe stripping; BEAN_HANDLER yields null
        // when no row matches, which becomes an empty Optional.
        Objects.requireNonNull(catalogKey);
        if (catalogKey.isEmpty()) {
            throw new IllegalArgumentException("itemId cannot be empty");
        }
        RecordModification recordModification =
                queryRunner.query(RETRIEVE_BY_PK_SQL, BEAN_HANDLER, catalogKey);
        return Optional.ofNullable(recordModification);
    }

    /**
     * Get all RecordModifications with Filter
     *
     * @param filter a Filter object to restrict what results are returned
     * @return List of RecordModifications
     */
    public List<RecordModification> retrieve(Filter filter) throws SQLException {
        // Conditions and their bind values are appended in the same order, so each ? lines up with
        // its value.
        if (filter == null) filter = new Filter();
        String whereStatement = "";
        List<Object> values = new ArrayList<>();
        List<String> where = new ArrayList<String>();
		// An empty collection is skipped, leaving catalog keys unrestricted; three keys produce
		// "catalogKey IN (?,?,?)" and add three values.
		if (filter.catalogKeys != null && ! filter.catalogKeys.isEmpty() ) {
			String placeholder = String.join(",", Collections.nCopies(filter.catalogKeys.size(), "?"));
			where.add("catalogKey IN (" + placeholder + ")");
			values.addAll(filter.catalogKeys);
		}
        // All bounds are inclusive; for example a start timestamp and cursorStart 10 give "WHERE
        // dacapoTimestamp >= ? AND cursorToken >= ?" with values [timestamp, 10].
        if (filter.dacapoTimestampStart != null) {
            where.add("dacapoTimestamp >= ?");
            values.add(Timestamp.from(filter.dacapoTimestampStart));
        }
        if (filter.dacapoTimestampEnd != null) {
            where.add("dacapoTimestamp <= ?");
            values.add(Timestamp.from(filter.dacapoTimestampEnd));
        }
        if (filter.cursorStart != null) {
            where.add("cursorToken >= ?");
            values.add(filter.cursorStart);
        }
        if (filter.cursorEnd != null) {
            where.add("cursorToken <= ?");
            values.add(filter.cursorEnd);
        }

        if (!where.isEmpty()) {
            whereStatement = "WHERE " + String.join(" AND ", where);
        }

        // The limit is concatenated rather than bound; it is an int that Filter.limit keeps
        // between 1 and 1000.
        String sql = RETRIEVE_SQL + whereStatement + " ORDER BY cursorToken ASC limit " + filter.limit;
        return queryRunner.query(sql, BEAN_LIST_HANDLER, values.toArray(new Object[values.size()]));
    }

    /**
     * Mutable, chainable set of optional constraints; unset fields add no condition, and limit
     * defaults to MAX_LIMIT.
     */
    public static class Filter {
        private static int MAX_LIMIT = 1000;

		Collection<String> catalogKeys;
        Instant dacapoTimestampStart;
        Instant dacapoTimestampEnd;
        private int limit = MAX_LIMIT;
        private Long cursorStart;
        private Long cursorEnd;

        public Filter whereCatalogKeyIn(Collection<String> catalogKeys) {
            // Wraps the caller's collection in a read-only view, so later changes to that
            // collection are still seen by the query.
            this.catalogKeys = catalogKeys == null ? null : Collections.unmodifiableCollection(catalogKeys);
            return this;
        }

        /** Constrain result set to RecordModifications occurring between two dates. */
        public Filter whereDacapoTimestampBetween(Instant start, Instant end) {
            // Either end may be null to leave that side open.
            this.dacapoTimestampStart = start;
            this.dacapoTimestampEnd = end;
            return this;
        }

        public Filter whereCursorBetween(Long start, Long end) {
            this.cursorStart = start;
            this.cursorEnd = end;
            return this;
        }

        public Filter limit(int limit) {
            // Values outside 1 to MAX_LIMIT throw and leave the current limit unchanged.
            if (limit > 0 && limit <= MAX_LIMIT) {
                this.limit = limit;
            } else {
                throw new IllegalArgumentException("limit must be between 1 and " + MAX_LIMIT);
            }
            return this;
        }
    }

    private static class RecordModificationRowProcessor extends BasicRowProcessor {
        @SuppressWarnings("unchecked")
        @Override
        public Object toBean(ResultSet rs, Class type) throws SQLException {
            // Reads the row the handler has already advanced to; a catalogKey failing isCatalogKey
            // throws IllegalArgumentException, and a trailing pipe is stripped.
            RecordModification recordModification = new RecordModification(rs.getString("catalogKey"));
            recordModification.setCursor( rs.getLong("cursorToken") );
            recordModification.setDacapoTimestamp(rs.getTimestamp("dacapoTimestamp").toInstant());
            return recordModification;
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<Object> toBeanList(ResultSet rs, Class type) throws SQLException {
            // Walks every remaining row through toBean; no rows give an empty list.
            List<Object> recordModifications = new ArrayList<>();
            while (rs.next()) {
                recordModifications.add(toBean(rs, type));
            }
            return recordModifications;
        }
    }

}
