/*
 * Stores and reads transaction rows in a MySQL table through Commons DbUtils. The SQL strings are
 * built once from the COLUMNS list, and fieldValues fills parameters in that same order, so the
 * column list, the placeholders and the value array must stay aligned. Reads go through a custom
 * row processor that maps each row to a Transaction by column name. Filter is a chainable builder
 * whose settings retrieve(Filter) turns into a WHERE clause, a timestamp-then-id ordering and a
 * LIMIT, with previousId allowing page-by-page reads.
 */
package edu.byu.hbll.dacapo.common.transaction;

import edu.byu.hbll.dacapo.common.misc.ModelValidationException;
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
import java.util.Optional;
import java.util.stream.Collectors;

import javax.sql.DataSource;
import javax.swing.SortOrder;

import org.apache.commons.dbutils.BasicRowProcessor;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.RowProcessor;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.ColumnListHandler;

public class TransactionDao {
  public static final String TABLE = "transaction";

  /**
   * Order matters: it fixes the column order of both the INSERT and the SELECT and must match the
   * indexes used in fieldValues.
   */
  public static final List<String> COLUMNS =
      Arrays.asList("id", "action", "timestamp", "actorId", "itemId", "patronId");

  private static final String COLUMN_STATEMENT = MysqlUtils.buildColumnString(COLUMNS);

  /**
   * One placeholder per column, six in all, bound from the array fieldValues returns.
   */
  private static final String VALUE_PLACEHOLDERS = MysqlUtils.buildValuePlaceholder(COLUMNS.size());

  private static final String RETRIEVE_SQL = "SELECT " + COLUMN_STATEMENT + " FROM `" + TABLE + "` ";

  private static final String RETRIEVE_BY_PK_SQL = RETRIEVE_SQL + " WHERE id = ?";

  /**
   * The ON DUPLICATE KEY UPDATE id = id clause turns an insert whose key already exists into a
   * no-op rather than an error, so repeating an insert leaves the stored row unchanged.
   */
  private static final String INSERT_SQL =
      "INSERT INTO `"
          + TABLE
          + "` ("
          + COLUMN_STATEMENT
          + ") VALUES ("
          + VALUE_PLACEHOLDERS
          + ") ON DUPLICATE KEY UPDATE id = id";

  /**
   * Shared by both bean handlers so single-row and list reads map columns the same way.
   */
  private static final RowProcessor TRANSACTION_ROW_PROCESSOR = new TransactionRowProcessor();

  private static final ResultSetHandler<Transaction> BEAN_HANDLER =
      new BeanHandler<>(Transaction.class, TRANSACTION_ROW_PROCESSOR);

  private static final ResultSetHandler<List<Transaction>> BEAN_LIST_HANDLER =
      new BeanListHandler<>(Transaction.class, TRANSACTION_ROW_PROCESSOR);

  private static final ResultSetHandler<List<String>> STRING_LIST_HANDLER =
      new ColumnListHandler<>();

  private QueryRunner queryRunner;

  public TransactionDao(DataSource dataSource) {
    this.queryRunner = new QueryRunner(dataSource);
  }

  /**
   * Validation runs before any SQL, so an invalid transaction throws ModelValidationException and
   * nothing is written.
   */
  public void insert(Transaction transaction) throws SQLException, ModelValidationException {
    transaction.validate();

    queryRunner.insert(INSERT_SQL, STRING_LIST_HANDLER, fieldValues(transaction));
  }

  /**
   * BeanHandler yields null when no row has this id, which ofNullable turns into an empty
   * Optional.
   */
  public Optional<Transaction> retrieve(String id) throws SQLException {
    if (id == null || id.isEmpty()) {
      throw new IllegalArgumentException("id must be non-null and non-empty");
    }

    Transaction transaction = queryRunner.query(RETRIEVE_BY_PK_SQL, BEAN_HANDLER, id);
    return Optional.ofNullable(transaction);
  }

  /**
   * Adds one clause per set condition, joined by AND, while a parallel values list collects the
   * parameters in the same left-to-right order as the placeholders. A null filter means no
   * conditions, ascending order and the default limit. Example: two actions and one item id give
   * "action IN (?,?) AND itemId IN (?)" with values [action1, action2, itemId].
   */
  public List<Transaction> retrieve(Filter filter) throws SQLException {
    if (filter == null) {
      filter = new Filter();
    }

    List<Object> values = new ArrayList<>();
    List<String> where = new ArrayList<>();
    // Null or empty collections add no condition, so an empty list matches every row rather than
    // none.
    if (filter.actions != null && !filter.actions.isEmpty()) {
      String placeholder = String.join(",", Collections.nCopies(filter.actions.size(), "?"));
      where.add("action IN (" + placeholder + ")");
      // Actions are bound by their toString form, the same form insert writes.
      values.addAll(
          filter.actions.parallelStream().map(action -> action.toString()).collect(Collectors.toList()));
    }
    if (filter.itemIds != null && !filter.itemIds.isEmpty()) {
      String placeholders = String.join(",", Collections.nCopies(filter.itemIds.size(), "?"));
      where.add("itemId IN (" + placeholders + ")");
      values.addAll(filter.itemIds);
    }
    if (filter.patronIds != null && !filter.patronIds.isEmpty()) {
      String placeholders = String.join(",", Collections.nCopies(filter.patronIds.size(), "?"));
      where.add("patronId IN (" + placeholders + ")");
      values.addAll(filter.patronIds);
    }
    // With previousId set and ascending order, the start bound becomes a keyset cursor: AND binds
    // tighter than OR, so rows at exactly timestampStart are kept only when their id is greater
    // than previousId, which matches the timestamp, id sort and lets the next page begin after the
    // last row seen.
    if (filter.timestampStart != null) {
      if (filter.previousId == null || SortOrder.DESCENDING.equals(filter.order)) {
        where.add("timestamp >= ?");
        values.add(Timestamp.from(filter.timestampStart));
      } else {
        where.add("(timestamp > ? OR timestamp = ? AND id > ?)");
        values.add(Timestamp.from(filter.timestampStart));
        values.add(Timestamp.from(filter.timestampStart));
        values.add(filter.previousId);
      }
    }
    // Mirror of the start bound: in descending order the end bound carries the cursor, keeping
    // rows at exactly timestampEnd only when their id is smaller than previousId. Whichever bound
    // is not the cursor stays inclusive.
    if (filter.timestampEnd != null) {
      if (filter.previousId == null || !SortOrder.DESCENDING.equals(filter.order)) {
        where.add("timestamp <= ?");
        values.add(Timestamp.from(filter.timestampEnd));
      } else {
        where.add("(timestamp < ? OR timestamp = ? AND id < ?)");
        values.add(Timestamp.from(filter.timestampEnd));
        values.add(Timestamp.from(filter.timestampEnd));
        values.add(filter.previousId);
      }
    }

    StringBuilder sql = new StringBuilder(RETRIEVE_SQL);
    if (!where.isEmpty()) {
      sql.append(" WHERE ").append(String.join(" AND ", where));
    }

    // Any order other than DESCENDING, including null, sorts ascending; id breaks ties so rows
    // sharing a timestamp come back in a fixed order the cursor conditions rely on.
    String order = SortOrder.DESCENDING.equals(filter.order) ? "DESC" : "ASC";
    // The limit is an int that Filter keeps between 1 and MAX_LIMIT, so it is appended into the
    // text instead of being bound.
    sql.append(" ORDER BY timestamp ")
        .append(order)
        .append(", id ")
        .append(order)
        .append(" LIMIT ")
        .append(filter.limit);

    return queryRunner.query(sql.toString(), BEAN_LIST_HANDLER, values.toArray(new Object[values.size()]));
  }

  /**
   * Each setter returns this so calls chain, and a later call replaces an earlier value.
   * Collections are kept as read-only views of the caller's collections.
   */
  public static class Filter {
    /**
     * Both the upper bound for limit and its default, so a query without a limit call returns at
     * most 1,000 rows.
     */
    protected static int MAX_LIMIT = 1_000;

    protected Collection<TransactionAction> actions;

    protected Instant timestampStart;

    protected Instant timestampEnd;

    protected Collection<String> itemIds;

    protected Collection<String> patronIds;

    protected int limit = MAX_LIMIT;

    protected String previousId;

    protected SortOrder order;

    public Filter whereActionIn(Collection<TransactionAction> actions) {
      this.actions = actions == null ? null : Collections.unmodifiableCollection(actions);
      return this;
    }

    /**
     * Either end may be null to leave that side open.
     */
    public Filter whereTimestampBetween(Instant start, Instant end) {
      this.timestampStart = start;
      this.timestampEnd = end;
      return this;
    }

    public Filter whereItemIdIn(Collection<String> itemIds) {
      this.itemIds = itemIds == null ? null : Collections.unmodifiableCollection(itemIds);
      return this;
    }

    public Filter wherePatronIdIn(Collection<String> patronIds) {
      this.patronIds = patronIds == null ? null : Collections.unmodifiableCollection(patronIds);
      return this;
    }

    /**
     * Takes effect only together with timestampStart in ascending order or timestampEnd in
     * descending order; otherwise no clause uses it.
     */
    public Filter wherePreviousIdEquals(String id) {
      this.previousId = id;
      return this;
    }

    /**
     * Accepts 1 to MAX_LIMIT inclusive; 0, negatives or 1,001 throw.
     */
    public Filter limit(int limit) {
      if (limit <= 0 || limit > MAX_LIMIT) {
        throw new IllegalArgumentException("limit must be between 1 and " + MAX_LIMIT);
      }

      this.limit = limit;

      return this;
    }

    /**
     * Only DESCENDING reverses the order; null, ASCENDING and UNSORTED all sort ascending.
     */
    public Filter order(SortOrder order) {
      this.order = order;
      return this;
    }

    public Collection<TransactionAction> getActions() {
      return actions;
    }

    public Instant getTimestampStart() {
      return timestampStart;
    }

    public Instant getTimestampEnd() {
      return timestampEnd;
    }

    public Collection<String> getItemIds() {
      return itemIds;
    }

    public Collection<String> getPatronIds() {
      return patronIds;
    }

    public int getLimit() {
      return limit;
    }

    public String getPreviousId() {
      return previousId;
    }

    public SortOrder getOrder() {
      return order;
    }
  }

  /**
   * Maps columns by name into a Transaction, ignoring the requested type, rather than matching
   * bean properties.
   */
  private static class TransactionRowProcessor extends BasicRowProcessor {

    @Override
    @SuppressWarnings("rawtypes")
    public Object toBean(ResultSet rs, Class type) throws SQLException {
      Transaction transaction = new Transaction();

      // The stored text must name a TransactionAction constant, otherwise valueOf throws
      // IllegalArgumentException.
      transaction.setAction(TransactionAction.valueOf(rs.getString("action")));
      transaction.setActorId(rs.getString("actorId"));
      transaction.setId(rs.getString("id"));
      transaction.setItemId(rs.getString("itemId"));
      transaction.setPatronId(rs.getString("patronId"));
      // Converts the SQL timestamp back to an Instant, the reverse of the conversion in
      // fieldValues.
      transaction.setTimestamp(rs.getTimestamp("timestamp").toInstant());

      return transaction;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public List<Object> toBeanList(ResultSet rs, Class type) throws SQLException {
      List<Object> transactions = new ArrayList<>();

      while (rs.next()) {
        transactions.add(toBean(rs, type));
      }

      return transactions;
    }
  }

  /**
   * Collect the field values in column order.
   *
   * @param transaction transaction
   * @return field values
   */
  public static Object[] fieldValues(Transaction transaction) {
    // Indexes follow COLUMNS: 0 id, 1 action, 2 timestamp, 3 actorId, 4 itemId, 5 patronId;
    // reordering COLUMNS without changing these binds values to the wrong columns.
    Object[] values = new Object[COLUMNS.size()];

    values[0] = transaction.getId();
    // Action is written as its string and the timestamp as java.sql.Timestamp, the forms the row
    // processor reads back.
    values[1] = transaction.getAction().toString();
    values[2] = Timestamp.from(transaction.getTimestamp());
    values[3] = transaction.getActorId();
    values[4] = transaction.getItemId();
    values[5] = transaction.getPatronId();

    return values;
  }
}
