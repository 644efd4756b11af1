package edu.byu.hbll.dacapo.common.expandedtransaction;

import edu.byu.hbll.callnumber.CallNumberParser;
import edu.byu.hbll.dacapo.common.item.Item;
import edu.byu.hbll.dacapo.common.transaction.TransactionAction;
import edu.byu.hbll.dacapo.common.transaction.TransactionDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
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

/**
 * A persistence implementation for {@link ExpandedTransaction} models. This DAO includes item
 * information with transactions.
 */
public class ExpandedTransactionDao {

  /** The columns that will be used to populate {@link ExpandedTransaction} objects. */
  public static final String[] COLUMNS =
      new String[] {
        "t.id",
        "t.action",
        "t.timestamp",
        "t.actorId",
        "t.patronId",
        "i.itemId",
        "i.currentItemId",
        "i.callNumber",
        "i.callNumberSortKey",
        "i.catalogKey",
        "i.patchTimestamp"
      };

  /** A joined string of the {@link #COLUMNS} that is appropriate for a SQL statement. */
  private static final String COLUMN_STATEMENT = String.join(",", COLUMNS);

  /** The base SELECT statement for retrieving {@link ExpandedTransaction} objects. */
  private static final String RETRIEVE_SQL =
      "SELECT "
          + COLUMN_STATEMENT
          + " FROM `transaction` t "
          + "JOIN `item` i ON t.itemId = i.itemId ";

  /** A SELECT statement for retrieving a transaction by its primary key. */
  private static final String RETRIEVE_BY_PK_SQL = RETRIEVE_SQL + " WHERE t.id = ?";

  /** Used to convert returned ResultSets to {@link ExpandedTransaction} objects. */
  private static final RowProcessor EXPANDED_TRANSACTION_ROW_PROCESSOR =
      new ExpandedTransactionRowProcessor();

  /** A handler for a SELECT by PK query. */
  private static final ResultSetHandler<ExpandedTransaction> BEAN_HANDLER =
      new BeanHandler<>(ExpandedTransaction.class, EXPANDED_TRANSACTION_ROW_PROCESSOR);

  /** A handler for general SELECT queries. */
  private static final ResultSetHandler<List<ExpandedTransaction>> BEAN_LIST_HANDLER =
      new BeanListHandler<>(ExpandedTransaction.class, EXPANDED_TRANSACTION_ROW_PROCESSOR);

  /** The QueryRunner used to execute SQL statements. */
  private QueryRunner queryRunner;

  /**
   * Constructs a new ExpandedTransactionDao using the given DataSource.
   *
   * @param dataSource
   *     the data source
   */
  public ExpandedTransactionDao(DataSource dataSource) {
    queryRunner = new QueryRunner(dataSource);
  }

  /**
   * Retrieves all available {@link ExpandedTransaction} objects.
   *
   * @return a list of {@link ExpandedTransaction} objects
   * @throws SQLException
   *     if an error occurs retrieving the transactions
   */
  public List<ExpandedTransaction> retrieve() throws SQLException {
    // The cast picks the filter overload over retrieve(String). A null filter means no criteria,
    // but the default filter's order and limit still apply.
    return retrieve((TransactionDao.Filter) null);
  }

  /**
   * Retrieves the {@link ExpandedTransaction} with the given ID.
   *
   * @param id
   *     the transaction ID
   * @return the transaction with the given ID, or empty if no transaction exists with the given ID
   * @throws SQLException
   *     if an error occurs retrieving the transaction
   * @throws IllegalArgumentException
   *     if the given ID is null or empty
   */
  public Optional<ExpandedTransaction> retrieve(String id) throws SQLException {
    // Checked before querying, so a blank key never reaches the database.
    if (id == null || id.isEmpty()) {
      throw new IllegalArgumentException("id must be non-null and non-empty");
    }

    ExpandedTransaction transaction = queryRunner.query(RETRIEVE_BY_PK_SQL, BEAN_HANDLER, id);

    // BeanHandler yields null when no row matches, which becomes an empty Optional.
    return Optional.ofNullable(transaction);
  }

  /**
   * Retrieves transactions that match the given filter.
   *
   * @param filter
   *     limits the result on these criteria, can be null or empty
   * @return a list of {@link ExpandedTransaction} objects that match all given filter criteria
   * @throws SQLException
   *     if an error occurs retrieving the expanded transactions
   */
  public List<ExpandedTransaction> retrieve(TransactionDao.Filter filter) throws SQLException {
    if (filter == null) {
      // A default filter keeps the code below free of null checks. Its order and limit still shape
      // the query.
      filter = new TransactionDao.Filter();
    }

    List<Object> values = new ArrayList<>();
    List<String> where = new ArrayList<>();

    // Filter by transaction action
    Collection<TransactionAction> actions = filter.getActions();
    if (actions != null && !actions.isEmpty()) {
      // One placeholder per value, for example three actions give "?,?,?". Filter blocks must add
      // their values in the same order their clauses are added, because values are bound by
      // position.
      String placeholder = String.join(",", Collections.nCopies(actions.size(), "?"));
      where.add("t.action IN (" + placeholder + ")");
      values.addAll(
          actions.parallelStream().map((action) -> action.toString()).collect(Collectors.toList()));
    }

    // Filter by item ID
    Collection<String> itemIds = filter.getItemIds();
    if (itemIds != null && !itemIds.isEmpty()) {
      String placeholder = String.join(",", Collections.nCopies(itemIds.size(), "?"));
      where.add("t.itemId IN (" + placeholder + ")");
      values.addAll(itemIds);
    }

    // Filter by patron ID
    Collection<String> patronIds = filter.getPatronIds();
    if (patronIds != null && !patronIds.isEmpty()) {
      String placeholder = String.join(",", Collections.nCopies(patronIds.size(), "?"));
      where.add("t.patronId IN (" + placeholder + ")");
      values.addAll(patronIds);
    }

    // Filter by timestamp start
    Instant timestampStart = filter.getTimestampStart();
    if (timestampStart != null) {
      String previousId = filter.getPreviousId();

      // Previous ID is required to properly paginate through time
      if (previousId != null && !SortOrder.DESCENDING.equals(filter.getOrder())) {
        where.add("(t.timestamp > ? OR t.timestamp = ? AND t.id > ?)");
        // The same instant is bound twice, once for each timestamp placeholder in the clause.
        values.add(Timestamp.from(timestampStart));
        values.add(Timestamp.from(timestampStart));
        values.add(previousId);
      } else {
        where.add("t.timestamp >= ?");
        values.add(Timestamp.from(timestampStart));
      }
    }

    // Filter by timestamp end
    Instant timestampEnd = filter.getTimestampEnd();
    if (timestampEnd != null) {
      String previousId = filter.getPreviousId();

      // Previous ID is required to properly paginate through time
      if (previousId != null && SortOrder.DESCENDING.equals(filter.getOrder())) {
        where.add("(t.timestamp < ? OR t.timestamp = ? AND t.id < ?)");
        values.add(Timestamp.from(timestampEnd));
        values.add(Timestamp.from(timestampEnd));
        values.add(previousId);
      } else {
        where.add("t.timestamp <= ?");
        values.add(Timestamp.from(timestampEnd));
      }
    }

    // Add all filters to the sql
    StringBuilder sql = new StringBuilder(RETRIEVE_SQL);
    // WHERE is added only when at least one criterion was given.
    if (!where.isEmpty()) {
      sql.append(" WHERE ").append(String.join(" AND ", where));
    }

    // Sort by timestamp
    final String order = SortOrder.DESCENDING.equals(filter.getOrder()) ? "DESC" : "ASC";
    // id breaks ties between equal timestamps in the same direction, which makes the order total.
    // The previousId comparisons above rely on this.
    sql.append(" ORDER BY t.timestamp ").append(order).append(", t.id ").append(order);

    // Limit the query
    sql.append(" LIMIT ").append(filter.getLimit());

    // The limit is written into the SQL text, so values holds only WHERE parameters, in clause
    // order.
    return queryRunner.query(
        sql.toString(), BEAN_LIST_HANDLER, values.toArray(new Object[values.size()]));
  }

  /** Custom DbUtils RowProcessor for converting a ResultSet row into an ExpandedTransaction. */
  private static class ExpandedTransactionRowProcessor extends BasicRowProcessor {
    /**
     * Columns are read by their unqualified labels, so the names in COLUMNS must stay distinct
     * once the t. and i. prefixes are dropped.
     */
    @Override
    public Object toBean(ResultSet rs, Class type) throws SQLException {
      ExpandedTransaction transaction = new ExpandedTransaction();

      // valueOf throws IllegalArgumentException if the stored action is not an exact constant
      // name.
      transaction.setAction(TransactionAction.valueOf(rs.getString("action")));
      transaction.setActorId(rs.getString("actorId"));
      transaction.setId(rs.getString("id"));
      transaction.setPatronId(rs.getString("patronId"));
      // The timestamp column must be non-null here, unlike patchTimestamp below, which is checked.
      transaction.setTimestamp(rs.getTimestamp("timestamp").toInstant());

      // The inner join on itemId guarantees a non-null item id. The constructor still rejects an
      // empty one and trims it.
      Item item = new Item(rs.getString("itemId"));
      // The call number is parsed only when present. A null column leaves the item's call number
      // null rather than handing null to the parser.
      if (rs.getString("callNumber") != null) {
        item.setCallNumber(CallNumberParser.SYMPHONY_NONSTRICT.parse(rs.getString("callNumber")));
      }
      item.setCatalogKey(rs.getString("catalogKey"));
      item.setCurrentItemId(rs.getString("currentItemId"));
      if (rs.getTimestamp("patchTimestamp") != null) {
        item.setPatchTimestamp(rs.getTimestamp("patchTimestamp").toInstant());
      }
      transaction.setItem(item);

      return transaction;
    }

    /**
     * Every row goes through the custom toBean above, and the type argument is not used.
     */
    @Override
    public List<Object> toBeanList(ResultSet rs, Class type) throws SQLException {
      List<Object> transactions = new ArrayList<>();
      while (rs.next()) {
        transactions.add(toBean(rs, type));
      }
      return transactions;
    }
  }
}
