/*
 * Stores and reads item rows in one SQL table through a dbutils QueryRunner built over the given
 * DataSource. fieldValues flattens an Item into an array in COLUMNS order, which insert and
 * applyPatchUpdate bind as parameters, and ItemRowProcessor rebuilds Items from result rows,
 * parsing the call number text. Filter gathers optional criteria that retrieve(Filter) turns into
 * an AND-joined WHERE clause with ordering and an optional limit. The currentItemId column links
 * an item to the item that replaces it: map repoints those links, and retrieveAliasItemIds follows
 * them one step in each direction.
 */
package edu.byu.hbll.dacapo.common.item;

import edu.byu.hbll.callnumber.CallNumberParser;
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
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.dbutils.BasicRowProcessor;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.RowProcessor;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.ColumnListHandler;

public class ItemDao {

  public static final String TABLE = "item";
  /**
   * This order fixes both the SELECT column list and the position of each value produced by
   * fieldValues; applyPatchUpdate relies on index 0 being itemId and updates the rest.
   */
  public static final List<String> COLUMNS =
      Arrays.asList(
          "itemId",
          "callNumber",
          "callNumberSortKey",
          "catalogKey",
          "currentItemId",
          "patchTimestamp");

  private static final String COLUMN_STATEMENT = MysqlUtils.buildColumnString(COLUMNS);
  private static final String VALUE_PLACEHOLDERS =
      MysqlUtils.buildValuePlaceholder(COLUMNS.size());

  private static final String RETRIEVE_SQL = "SELECT " + COLUMN_STATEMENT + " FROM `" + TABLE + "` ";

  private static final String RETRIEVE_BY_PK_SQL = RETRIEVE_SQL + " WHERE itemId = ?";

  /**
   * The no-op ON DUPLICATE KEY UPDATE makes inserting an existing itemId leave the stored row
   * unchanged instead of failing with a duplicate-key error.
   */
  private static final String SAVE_SQL =
      "INSERT INTO `"
          + TABLE
          + "` ("
          + COLUMN_STATEMENT
          + ") VALUES ("
          + VALUE_PLACEHOLDERS
          + ") ON DUPLICATE KEY UPDATE itemId = itemId";

  /**
   * Binds the new identifier first and the old one second, which is the order map passes them in.
   */
  private static final String MAP_SQL =
      "UPDATE `" + TABLE + "` SET currentItemId = ? WHERE currentItemId = ?";

  /** Make sure these appear in the order of COLUMNS! */
  public static Object[] fieldValues(Item item) {
    // The call number fills two slots, its text and its sort key, so the sort key column is
    // derived on every write and never read back.
    int fieldCount = COLUMNS.size();
    Object[] values = new Object[fieldCount];
    values[0] = item.getItemId();
    if (item.getCallNumber() != null) {
      values[1] = item.getCallNumber().toString();
      values[2] = item.getCallNumber().sortKey();
    } else {
      values[1] = null;
      values[2] = null;
    }
    values[3] = item.getCatalogKey();
    values[4] = item.getCurrentItemId();
    // A missing patch timestamp stays null because a new Object array starts filled with nulls.
    if (item.getPatchTimestamp() != null) {
      values[5] = Timestamp.from(item.getPatchTimestamp());
    }
    return values;
  }

  /**
   * Builder for retrieve(Filter): each setter returns this so calls chain, and a null or empty
   * criterion adds no restriction.
   */
  public static class Filter {

    private static final String ITEM_ID_COLUMN = "itemId";
    private static final String PATCH_TIMESTAMP_COLUMN = "patchTimestamp";

    private Collection<String> itemIds;
    private Collection<String> currentItemIds;
    private Collection<String> catalogKeys;
    private Instant patchTimestampEnd;
    private String previousItemId;
    /**
     * orderBy is only ever set from the two column constants, which is why retrieve can append it
     * to the SQL unescaped.
     */
    private String orderBy = "itemId";
    /**
     * A limit below 1, including the default 0, means no LIMIT clause.
     */
    private int limit = 0;

    public Filter whereItemIdIn(Collection<String> itemIds) {
      // unmodifiableCollection is a read-only view, so later changes the caller makes to its
      // collection still show up when the query is built.
      this.itemIds = (itemIds == null) ? null : Collections.unmodifiableCollection(itemIds);
      return this;
    }

    public Filter whereCurrentItemIdIn(Collection<String> currentItemIds) {
      this.currentItemIds =
          (currentItemIds == null) ? null : Collections.unmodifiableCollection(currentItemIds);
      return this;
    }

    public Filter whereCatalogKeyIn(Collection<String> catalogKeys) {
      this.catalogKeys = (catalogKeys == null) ? null : Collections.unmodifiableCollection(catalogKeys);
      return this;
    }

    /**
     * The bound is inclusive (<=), and rows with no patch timestamp match as well.
     */
    public Filter wherePatchedTimestampBefore(Instant instant) {
      this.patchTimestampEnd =  instant;
      return this;
    }

    /**
     * Keyset paging: only items whose itemId sorts after this value are returned; with
     * orderByItemId and limit(100), passing the last id of one page fetches the next.
     */
    public Filter wherePreviousItemIdEquals(String previousItemId) {
      this.previousItemId =  previousItemId;
      return this;
    }

    public Filter orderByItemId() {
      this.orderBy =  ITEM_ID_COLUMN;
      return this;
    }

    public Filter orderByPatchTimestamp() {
      this.orderBy =  PATCH_TIMESTAMP_COLUMN;
      return this;
    }

    public Filter limit(int limit) {
      this.limit =  limit;
      return this;
    }
  }

  /**
   * Maps rows by column name instead of dbutils' reflective bean mapping, so every query using it
   * must select itemId, callNumber, catalogKey, currentItemId and patchTimestamp; the requested
   * type is ignored.
   */
  private static class ItemRowProcessor extends BasicRowProcessor {

    @Override
    @SuppressWarnings("rawtypes")
    public Object toBean(ResultSet rs, Class type) throws SQLException {
      Item item = new Item(rs.getString("itemId"));

      if (rs.getString("callNumber") != null) {
        // A null callNumber column leaves the item's call number unset instead of parsing null.
        item.setCallNumber(CallNumberParser.SYMPHONY_NONSTRICT.parse(rs.getString("callNumber")));
      }

      item.setCatalogKey(rs.getString("catalogKey"));
      item.setCurrentItemId(rs.getString("currentItemId"));

      if (rs.getTimestamp("patchTimestamp") != null) {
        item.setPatchTimestamp(rs.getTimestamp("patchTimestamp").toInstant());
      }

      return item;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Object> toBeanList(ResultSet rs, Class type) throws SQLException {
      List<Object> items = new ArrayList<>();
      while (rs.next()) {
        items.add(toBean(rs, type));
      }
      return items;
    }
  }

  private static final RowProcessor ITEM_ROW_PROCESSOR = new ItemRowProcessor();

  /** Bean handler for retrieving a single item. */
  private static final ResultSetHandler<Item> BEAN_HANDLER =
      new BeanHandler<>(Item.class, ITEM_ROW_PROCESSOR);

  /** Bean list handler for retrieving a list of items. */
  private static final ResultSetHandler<List<Item>> BEAN_LIST_HANDLER =
      new BeanListHandler<>(Item.class, ITEM_ROW_PROCESSOR);

  /** Handler for lists of single-column string values. */
  private static final ResultSetHandler<List<String>> STRING_LIST_HANDLER =
      new ColumnListHandler<>();

  /**
   * Built over a DataSource, the runner takes a connection for each call and releases it
   * afterwards, so no connection is held between calls.
   */
  private QueryRunner queryRunner;

  /**
   * Create an item DAO with the given datasource.
   *
   * @param dataSource the {@link DataSource}
   */
  public ItemDao(DataSource dataSource) {
    queryRunner = new QueryRunner(dataSource);
  }

  /**
   * Save the given item.
   *
   * @param item the {@link Item}
   * @throws SQLException
   */
  public void insert(Item item) throws SQLException, ModelValidationException {
    // Validation runs first so an invalid item raises ModelValidationException before any SQL
    // runs.
    item.validate();
    queryRunner.insert(SAVE_SQL, STRING_LIST_HANDLER, fieldValues(item));
  }

  /**
   * Returns all items.
   *
   * @return {@link List} of {@link Item}s
   * @throws SQLException
   */
  public List<Item> retrieve() throws SQLException {
    // The cast picks the Filter overload; a bare null would be ambiguous with retrieve(String).
    return retrieve((Filter) null);
  }

  /**
   * Get the item with the given identifier.
   *
   * @param itemId the item identifier
   * @return the item
   * @throws SQLException
   */
  public Optional<Item> retrieve(String itemId) throws SQLException {
    Objects.requireNonNull(itemId);
    if (itemId.isEmpty()) {
      throw new IllegalArgumentException("itemId must be non-null and non-empty");
    }
    // BeanHandler yields null when no row matches, which becomes an empty Optional.
    Item item = queryRunner.query(RETRIEVE_BY_PK_SQL, BEAN_HANDLER, itemId);
    return Optional.ofNullable(item);
  }

  /**
   * Retrieve the items that meet the given filter.
   *
   * @param filter the {@link Filter} for this request
   * @return {@link List} of {@link Item}s matching the filter, may be empty
   * @throws SQLException
   */
  public List<Item> retrieve(Filter filter) throws SQLException {
    // A null filter returns every row ordered by itemId with no limit.
    if (filter == null) {
      filter = new Filter();
    }

    String whereStatement = "";
    List<Object> values = new ArrayList<>();

    List<String> where = new ArrayList<>();
    // An empty collection is skipped, so it means no restriction rather than no matches; for three
    // ids the placeholder is "?,?,?". Values are appended in clause order so positional binding
    // lines up.
    if (filter.itemIds != null && !filter.itemIds.isEmpty()) {
      String placeholder = String.join(",", Collections.nCopies(filter.itemIds.size(), "?"));
      where.add(Filter.ITEM_ID_COLUMN + " IN (" + placeholder + ")");
      values.addAll(filter.itemIds);
    }
    if (filter.currentItemIds != null && !filter.currentItemIds.isEmpty()) {
      String placeholder = String.join(",", Collections.nCopies(filter.currentItemIds.size(), "?"));
      where.add("currentItemId IN (" + placeholder + ")");
      values.addAll(filter.currentItemIds);
    }
    if (filter.catalogKeys != null && !filter.catalogKeys.isEmpty()) {
      String placeholder = String.join(",", Collections.nCopies(filter.catalogKeys.size(), "?"));
      where.add("catalogKey IN (" + placeholder + ")");
      values.addAll(filter.catalogKeys);
    }
    if (filter.previousItemId != null && !filter.previousItemId.isEmpty()) {
      where.add(Filter.ITEM_ID_COLUMN + " > ?");
      values.add(filter.previousItemId);
    }
    if (filter.patchTimestampEnd != null) {
      where.add(
          "(" + Filter.PATCH_TIMESTAMP_COLUMN + " IS NULL OR " + Filter.PATCH_TIMESTAMP_COLUMN + " <= ?)");
      values.add(Timestamp.from(filter.patchTimestampEnd));
    }
    if (!where.isEmpty()) {
      whereStatement = "WHERE " + String.join(" AND ", where);
    }

    // For example, limit 50 gives " LIMIT 50", while 0 adds nothing.
    String limitStatement = (filter.limit < 1 ? "" : " LIMIT " + filter.limit);
    // With only itemIds [A, B] set this builds the SELECT followed by "WHERE itemId IN (?,?) ORDER
    // BY itemId ASC ".
    String sql =
        RETRIEVE_SQL + whereStatement + " ORDER BY " + filter.orderBy + " ASC " + limitStatement;

    List<Item> results =
        queryRunner.query(sql, BEAN_LIST_HANDLER, values.toArray(new Object[values.size()]));
    return results;
  }

  /**
   * Returns the given item identifiers together with their current identifiers and all
   * identifiers mapped to any of those, without duplicates.
   */
  public List<String> retrieveAliasItemIds(Collection<String> itemIds) throws SQLException {
    // A null collection throws NullPointerException and an empty one IllegalArgumentException,
    // since an empty IN list would be invalid SQL.
    Objects.requireNonNull(itemIds);
    if (itemIds.isEmpty()) {
      throw new IllegalArgumentException("itemIds cannot be empty");
    }

    List<String> results = new ArrayList<>(itemIds);
    String placeholder = String.join(",", Collections.nCopies(results.size(), "?"));
    String sql =
        "SELECT currentItemId FROM `" + TABLE + "` WHERE itemId IN(" + placeholder + ")";
    // Example: for [A] where row A has currentItemId C, results become [A, C].
    results.addAll(queryRunner.query(sql, STRING_LIST_HANDLER, itemIds.toArray()));

    // Placeholders are rebuilt because results grew; continuing the example, rows whose
    // currentItemId is A or C, such as A and B, are appended.
    placeholder = String.join(",", Collections.nCopies(results.size(), "?"));
    sql =
        "SELECT itemId FROM `" + TABLE + "` WHERE currentItemId IN(" + placeholder + ")";
    results.addAll(queryRunner.query(sql, STRING_LIST_HANDLER, results.toArray()));

    // distinct keeps first occurrences, so the input ids come first and the example ends as [A, C,
    // B].
    return results.stream().distinct().collect(Collectors.toList());
  }

  /**
   * Apply the given patch to the items.
   *
   * @throws SQLException
   */
  public void applyPatchUpdate(Item item) throws SQLException, ModelValidationException {
    item.validate();

    // build values
    List<Object> values = new ArrayList<>(Arrays.asList(fieldValues(item)));
    // Dropping itemId aligns the remaining five values with the SET columns 1 to 5; itemId and
    // currentItemId are then appended for the two WHERE parameters.
    values.remove(0);
    values.add(item.getItemId());
    values.add(item.getCurrentItemId());

    StringBuilder sql = new StringBuilder("UPDATE `" + TABLE + "` SET ");
    for (int i = 1; i < COLUMNS.size(); i++) {
      sql.append(COLUMNS.get(i)).append(" = ?, ");
    }
    // Removes the trailing comma left by the loop, keeping the space before WHERE.
    sql.deleteCharAt(sql.length() - 2);
    // Matches the item's own row and every row sharing its currentItemId, so the patch reaches all
    // items mapped to the same current item.
    sql.append(" WHERE itemId = ? OR currentItemId = ?");

    queryRunner.update(sql.toString(), values.toArray(new Object[values.size()]));
  }

  /**
   * Set the currentItemId of all entries whose currentItemId is oldId to currentId.
   *
   * @param oldId the old item identifier
   * @param currentId the current item identifier
   * @throws SQLException
   */
  public void map(String oldId, String currentId) throws SQLException {
    // Both identifiers must be non-null and non-empty, and oldId is checked first.
    if (oldId == null || oldId.isEmpty()) {
      throw new IllegalArgumentException("oldId must be non-null and non-empty");
    } else if (currentId == null || currentId.isEmpty()) {
      throw new IllegalArgumentException("currentId must be non-null and non-empty");
    }
    queryRunner.update(MAP_SQL, currentId, oldId);
  }
}
