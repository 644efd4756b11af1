/*
 * Holds the parameters of an item list request. The Bean takes raw query parameters, turns the
 * limit text into an integer through a Builder, and collects every failure into one
 * InvalidRequestException thrown before anything is built. The Builder checks the limit range, and
 * the private constructor replaces missing lists with empty unmodifiable lists and a missing limit
 * with MAX_LIMIT, so getters never return null lists.
 */
package edu.byu.hbll.dacapo.common.item;

import edu.byu.hbll.dacapo.common.misc.InvalidRequestException;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.ws.rs.QueryParam;

import lombok.Getter;

/**
 * A type-safe representation of parameters that make up an
 * {@code Item.List (DisplayItems)} request.
 */
public final class DisplayItemsRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  public static final int MAX_LIMIT = 1000;

  public static final String QUERYPARAM_CURRENT_ITEM_ID = "currentItemId";
  public static final String QUERYPARAM_CATALOG_KEY = "catalogKey";
  public static final String QUERYPARAM_PREVIOUS_ITEM_ID = "previousItemId";
  public static final String QUERYPARAM_LIMIT = "limit";

  @Getter private final List<String> currentItemIds;

  @Getter private final List<String> catalogKeys;

  private final String previousItemId;

  @Getter private final int limit;

  private DisplayItemsRequest(Builder b) {
    // An unmodifiable view wraps the builder's list without copying it, so later changes to that
    // list still show through here.
    currentItemIds =
        (b.currentItemIds == null)
            ? Collections.emptyList()
            : Collections.unmodifiableList(b.currentItemIds);
    catalogKeys =
        (b.catalogKeys == null) ? Collections.emptyList() : Collections.unmodifiableList(b.catalogKeys);
    previousItemId = b.previousItemId;
    // With no limit parameter, the limit becomes MAX_LIMIT, so a request without a limit reads
    // 1000 rows.
    limit = (b.limit != null) ? b.limit : MAX_LIMIT;
  }

  /**
   * A null previous item ID becomes an empty Optional, meaning the listing starts from the
   * beginning.
   */
  public Optional<String> getPreviousItemId() {
    return Optional.ofNullable(previousItemId);
  }

  public static class Bean {
    @QueryParam(QUERYPARAM_CURRENT_ITEM_ID)
    private List<String> currentItemIds;

    @QueryParam(QUERYPARAM_CATALOG_KEY)
    private List<String> catalogKeys;

    @QueryParam(QUERYPARAM_PREVIOUS_ITEM_ID)
    private String previousItemId;

    @QueryParam(QUERYPARAM_LIMIT)
    private String limit;

    public Bean currentItemIds(List<String> currentItemIds) {
      this.currentItemIds = currentItemIds;
      return this;
    }

    public Bean catalogKeys(List<String> catalogKeys) {
      this.catalogKeys = catalogKeys;
      return this;
    }

    public Bean previousItemId(String previousItemId) {
      this.previousItemId = previousItemId;
      return this;
    }

    public Bean limit(String limit) {
      this.limit = limit;
      return this;
    }

    public DisplayItemsRequest build() throws InvalidRequestException {
      InvalidRequestException ex = new InvalidRequestException();
      Builder b = new Builder();

      if (catalogKeys != null) {
        b.catalogKeys(catalogKeys);
      }
      if (currentItemIds != null) {
        b.currentItemIds(currentItemIds);
      }
      if (previousItemId != null) {
        b.previousItemId(previousItemId);
      }
      if (limit != null) {
        try {
          // Integer.valueOf throws NumberFormatException, which is an IllegalArgumentException, so
          // "abc" fails here while "0" or "5000" parse and then fail the Builder's range check;
          // both cases land in the same catch.
          b.limit(Integer.valueOf(limit));
        } catch (IllegalArgumentException illegalArgumentEx) {
          ex.addInvalidParam(QUERYPARAM_LIMIT, "must be an integer greater than 0");
        }
      }

      // The request is built only after all parameters were checked, so every invalid parameter is
      // reported together.
      if (!ex.isEmpty()) {
        throw ex;
      }

      return b.build();
    }
  }

  public static class Builder {
    private List<String> currentItemIds;
    private List<String> catalogKeys;
    private String previousItemId;
    private Integer limit;

    public Builder currentItemIds(List<String> currentItemIds) {
      this.currentItemIds = currentItemIds;
      return this;
    }

    public Builder catalogKeys(List<String> catalogKeys) {
      this.catalogKeys = catalogKeys;
      return this;
    }

    public Builder previousItemId(String previousItemId) {
      this.previousItemId = previousItemId;
      return this;
    }

    public Builder limit(Integer limit) {
      // A null limit passes unchecked and later becomes the default; 1 and 1000 are accepted,
      // while 0 and 1001 throw.
      if (limit != null && (limit < 1 || limit > MAX_LIMIT)) {
        throw new IllegalArgumentException(
            "must be an integer between 1 and " + MAX_LIMIT);
      }

      this.limit = limit;
      return this;
    }

    public DisplayItemsRequest build() throws InvalidRequestException {
      return new DisplayItemsRequest(this);
    }
  }
}
