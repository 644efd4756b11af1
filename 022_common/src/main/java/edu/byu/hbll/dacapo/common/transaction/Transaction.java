package edu.byu.hbll.dacapo.common.transaction;

import edu.byu.hbll.dacapo.common.misc.ModelValidationException;
import edu.byu.hbll.symphonytransactionparser.SymphonyTransaction;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Objects;

import lombok.Data;

import org.apache.commons.codec.binary.Hex;

/**
 * Represents a transaction involving an item: a significant change of some kind, or a record of
 * usage.
 */
@Data
public class Transaction implements Serializable {

  /** Serial version UID. */
  static final long serialVersionUID = 1L;

  /** The MD5 hashed transaction ID. */
  private String id;

  /** The type of action involved in this transaction. */
  private TransactionAction action;

  /** When the transaction occurred. */
  private Instant timestamp;

  /**
   * The Symphony user who performed the transaction, or the RFID portable workstation the
   * transaction was performed on.
   */
  private String actorId;

  /** The item involved. */
  private String itemId;

  /** The patron involved, if applicable. */
  private String patronId;

  /** The new item ID, if applicable; only for an action of type change_item_id. */
  private String newItemId;

  /**
   * This leaves every field null. validate() fills in a missing ID and checks the required fields.
   */
  public Transaction() { }

  /**
   * Creates a Transaction. Converts the input data from the SymphonyTransactionParser project into
   * a Dacapo Transaction.
   *
   * @param symphonyTransaction The input data from SymphonyTransactionParser.
   * @throws IllegalArgumentException The transaction type given from SymphonyTransactionParser
   *                                  isn't supported by Dacapo.
   */
  public Transaction(SymphonyTransaction symphonyTransaction) {
    Objects.requireNonNull(symphonyTransaction);

    timestamp = symphonyTransaction.getTimestamp();
    itemId = symphonyTransaction.getDatafield("NQ");
    newItemId = symphonyTransaction.getDatafield("NR");
    patronId = symphonyTransaction.getDatafield("UO");
    // FW takes precedence, and FF is used only when FW is absent.
    actorId = symphonyTransaction.getDatafield("FW") != null
        ? symphonyTransaction.getDatafield("FW")
        : symphonyTransaction.getDatafield("FF");

    // Map SymphonyTransactionParser's transaction command to a Dacapo action.
    action = actionOf(symphonyTransaction);

    // Unsupported commands are rejected here, before generateId, which would otherwise fail on the
    // null action.
    if (action == null) {
      throw new IllegalArgumentException(
          "Transaction not supported by Dacapo: " + symphonyTransaction.getCommand());
    }

    // Hash the combination of the transaction's important data to get the transaction ID.
    id = generateId();
  }

  /**
   * MD5 hash a combination of the transaction's important data to get the transaction ID.
   *
   * @return The transaction ID.
   */
  public String generateId() {
    // Hash the combination of the transaction's important data to get the transaction ID.
    try {
      final MessageDigest md = MessageDigest.getInstance("MD5");
      // Null fields concatenate as the text "null". newItemId is not part of the input, so two
      // transactions that differ only in newItemId get the same ID. action must be set first or
      // toString throws NullPointerException.
      final String stringToHash = action.toString()
          + timestamp
          + actorId
          + itemId
          + patronId;
      // getBytes uses the platform default charset, so non-ASCII field values can hash differently
      // on machines with different defaults.
      final byte[] bytes = md.digest(stringToHash.getBytes());
      // MD5 gives 16 bytes, which is 32 hex characters. Only the first 20 are kept, which is 80
      // bits.
      final String id = Hex.encodeHexString(bytes).substring(0, 20);
      return id;
    } catch (final NoSuchAlgorithmException e) {
      throw new InternalError(
          "This error should never be reached, as "
              + "\"MD5\" is a constant algorithm definition");
    }
  }

  /**
   * Checks that the item contains the two necessary datafields and generates
   * the ID if one does not exist already.
   * @throws ModelValidationException if the required datafields are missing
   */
  public void validate() throws ModelValidationException {
    // The ID is filled in before the field checks, so it is generated even when validation then
    // fails. generateId needs a non-null action.
    if (id == null || id.isEmpty()) {
      if (action == null) {
        throw new ModelValidationException("action cannot be null when id is missing");
      }
      id = generateId();
    }
    if (itemId == null || itemId.isEmpty()) {
      throw new ModelValidationException("itemId cannot be null or empty");
    }
    if (actorId == null || actorId.isEmpty()) {
      throw new ModelValidationException("actorId cannot be null or empty");
    }
  }

  /**
   * Determine the action from the command and datafields of the transaction.
   *
   * @param symphonyTransaction The transaction to determine the action of.
   * @return The action, or null if the transaction isn't supported by Dacapo.
   */
  public static TransactionAction actionOf(SymphonyTransaction symphonyTransaction) {
    // The important datafields and the encompassing command of the datafields determine the action
    switch (symphonyTransaction.getCommand()) {
      // IW counts as a due date change only when both NQ and CF are present. Otherwise it falls
      // through and is treated as a charge.
      case "IW":
        if (symphonyTransaction.getDatafield("NQ") != null
            && symphonyTransaction.getDatafield("CF") != null
        ) {
          return TransactionAction.CHANGE_DUE_DATE;
        }
        // Fall through.
      case "CV":
      case "CX":
        return TransactionAction.CHARGE;
      case "EV":
        return TransactionAction.DISCHARGE;
      case "RV":
      case "RX":
        return TransactionAction.RENEW;
      case "WV":
        return TransactionAction.USE_ITEM;
      case "IV":
        // The first present field wins, in this order: NR, IN, IL, NG. An IV without NQ, or
        // without any of those four, is unsupported.
        if (symphonyTransaction.getDatafield("NQ") != null) {
          if (symphonyTransaction.getDatafield("NR") != null) {
            return TransactionAction.CHANGE_ITEM_ID;
          } else if (symphonyTransaction.getDatafield("IN") != null) {
            return TransactionAction.CHANGE_HOME_LOCATION;
          } else if (symphonyTransaction.getDatafield("IL") != null) {
            return TransactionAction.CHANGE_CURRENT_LOCATION;
          } else if (symphonyTransaction.getDatafield("NG") != null) {
            return TransactionAction.CHANGE_MARC;
          }
        }
        break;
      case "JZ":
        if (symphonyTransaction.getDatafield("NQ") != null) {
          return TransactionAction.CREATE_HOLD;
        }
        break;
      case "IZ":
        if (symphonyTransaction.getDatafield("NQ") != null) {
          return TransactionAction.EDIT_HOLD;
        }
        break;
      case "FZ":
        if (symphonyTransaction.getDatafield("NQ") != null) {
          return TransactionAction.REMOVE_HOLD;
        }
        break;
      // Command matching is case-sensitive, so "fZ" and "FZ" are different commands.
      case "fZ":
        if (symphonyTransaction.getDatafield("NQ") != null) {
          return TransactionAction.TRAP_HOLD;
        }
        break;
      default:
        break;
    }

    return null;
  }
}
