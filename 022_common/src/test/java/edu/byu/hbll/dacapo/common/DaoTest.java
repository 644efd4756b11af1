package edu.byu.hbll.dacapo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.byu.hbll.callnumber.CallNumberParser;
import edu.byu.hbll.dacapo.common.expandedtransaction.ExpandedTransaction;
import edu.byu.hbll.dacapo.common.expandedtransaction.ExpandedTransactionDao;
import edu.byu.hbll.dacapo.common.item.Item;
import edu.byu.hbll.dacapo.common.item.ItemDao;
import edu.byu.hbll.dacapo.common.misc.InvalidRequestException;
import edu.byu.hbll.dacapo.common.misc.ModelValidationException;
import edu.byu.hbll.dacapo.common.recordmodification.RecordModification;
import edu.byu.hbll.dacapo.common.recordmodification.RecordModificationDao;
import edu.byu.hbll.dacapo.common.statistics.Aggregation;
import edu.byu.hbll.dacapo.common.statistics.Statistic;
import edu.byu.hbll.dacapo.common.statistics.StatisticsDao;
import edu.byu.hbll.dacapo.common.transaction.DisplayTransactionsRequest;
import edu.byu.hbll.dacapo.common.transaction.Transaction;
import edu.byu.hbll.dacapo.common.transaction.TransactionAction;
import edu.byu.hbll.dacapo.common.transaction.TransactionDao;
import edu.byu.hbll.mysql.TemporaryDatabase;
import edu.byu.hbll.symphonytransactionparser.SymphonyTransaction;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.util.List;
import javax.sql.DataSource;
import org.junit.jupiter.api.Test;

/** Runs the DAOs against MariaDB on 127.0.0.1 (046's Connector/J 8.4) with the shipped dacapo-schema.sql. */
class DaoTest {

  @Test
  void itemsTransactionsStatisticsAndRecordModifications() throws Exception {
    String schema = new String(getClass().getResourceAsStream("/dacapo-schema.sql").readAllBytes(),
        StandardCharsets.UTF_8);
    // The schema text read above is the script the temporary database is built from.
    try (TemporaryDatabase db = new TemporaryDatabase.Builder().host("127.0.0.1").build(schema)) {
      DataSource ds = db.getDataSource();
      Item item = new Item("31234");
      item.setCallNumber(CallNumberParser.SYMPHONY_NONSTRICT.parse("QA76.73 .J38"));
      item.setCatalogKey("c1");
      new ItemDao(ds).insert(item);
      // A bare Item, with none of the values set above, fails validation on insert with
      // ModelValidationException.
      assertThrows(ModelValidationException.class, () -> new ItemDao(ds).insert(new Item()));

      TransactionDao transactions = new TransactionDao(ds);
      // Both Symphony lines are parsed with UTC as their zone. The assertions below expect the
      // first to be a charge and the second a renew on item 31234, in different months.
      Transaction charge = new Transaction(SymphonyTransaction.parse(
          "E202401151030000001R ^S01CVFFADMIN^NQ31234^UOp9^", ZoneOffset.UTC));
      Transaction renew = new Transaction(SymphonyTransaction.parse(
          "E202402011200000001R ^S01RVFFADMIN^NQ31234^UOp9^", ZoneOffset.UTC));
      transactions.insert(charge);
      transactions.insert(renew);
      // Filtering on RENEW must return only the renew transaction's id.
      List<Transaction> found = transactions.retrieve(new TransactionDao.Filter()
          .whereActionIn(List.of(TransactionAction.RENEW)));
      assertEquals(List.of(renew.getId()), found.stream().map(Transaction::getId).toList());

      // The expanded form includes the inserted item, so its call number comes back and gives the
      // same sort key as in the client test.
      ExpandedTransaction expanded = new ExpandedTransactionDao(ds).retrieve(charge.getId()).get();
      assertEquals(TransactionAction.CHARGE, expanded.getAction());
      assertEquals("qa000076.73 j38/", expanded.getItem().getCallNumber().sortKey());

      // Statistics for item 31234, grouped by month: one period per month that has a transaction,
      // in order, and the January count is 1.
      List<Statistic> monthly = new StatisticsDao(ds).retrieveStatistics(
          new StatisticsDao.Filter(List.of("31234")).aggregate(Aggregation.MONTHLY));
      assertEquals(List.of("2024-01", "2024-02"), monthly.stream().map(Statistic::getPeriod).toList());
      assertEquals(1, monthly.get(0).getValue());

      RecordModificationDao modifications = new RecordModificationDao(ds);
      // Only 102 is returned for cursors from 2 with no upper bound (null), so the first insert
      // must get a cursor below 2 and the second one of at least 2.
      modifications.insert(new RecordModification("101|"));
      modifications.insert(new RecordModification("102"));
      List<RecordModification> after = modifications.retrieve(
          new RecordModificationDao.Filter().whereCursorBetween(2L, null).limit(10));
      assertEquals(List.of("102"), after.stream().map(RecordModification::getCatalogKey).toList());
    }
  }

  @Test
  void displayRequestsReportBadParameters() {
    // "yesterday" is not a date-time, so build throws, listing exactly one invalid parameter.
    InvalidRequestException e = assertThrows(InvalidRequestException.class,
        () -> new DisplayTransactionsRequest.Bean().timestampStart("yesterday").build());
    assertEquals(1, e.getInvalidParams().size());
  }
}
