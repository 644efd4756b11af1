package edu.byu.hbll.dacapo.common.item;

import edu.byu.hbll.callnumber.CallNumber;
import edu.byu.hbll.dacapo.common.misc.ModelValidationException;

import java.time.Instant;
import java.util.Objects;

import lombok.Data;

/** An item, representing a physical copy of a title. */
@Data
public class Item {

  /** The unique identifier of this item. */
  private String itemId;

  /** The shelf location of this item. */
  private CallNumber callNumber;

  /** The key used to identify the bibliographic record representing this item. */
  private String catalogKey;

  /** The unique identifier of the item's current copy. */
  private String currentItemId;

  /** The time this record was updated using a patch. */
  private Instant patchTimestamp;

  /**
   * Leaves itemId null, which validate() rejects.
   */
  public Item() {}

  /**
   * Constructs a new Item with the given ID.
   *
   * @param itemId
   *     the ID of this item
   */
  public Item(String itemId) {
    Objects.requireNonNull(itemId);
    // Emptiness is checked before trimming, so a whitespace-only id passes here and is stored as
    // an empty string. validate() later rejects it.
    if (itemId.isEmpty()) {
      throw new IllegalArgumentException("itemId cannot be empty");
    }

    this.itemId = itemId.trim();
  }

  /** Validates this item, defaulting the current item ID to the item ID when it is missing. */
  public void validate() throws ModelValidationException {
    if (itemId == null || itemId.isEmpty()) {
      throw new ModelValidationException("itemId cannot be null or empty");
    }

    // This mutates the item: a missing current id is filled with itemId, so it is never empty
    // after validation.
    if (currentItemId == null || currentItemId.isEmpty()) {
      currentItemId = itemId;
    }
  }

  public void setCurrentItemId(String currentItemId) {
    // Replaces the Lombok setter so the value is trimmed. Null stays null.
    this.currentItemId = (currentItemId == null) ? null : currentItemId.trim();
  }
}
