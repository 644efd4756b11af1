/*
 * Carries an item's fields in a JAXB-annotated form for serialization and converts between it and
 * the Item model. The constructor copies from an Item, wrapping the call number in
 * CallNumberRepresentation, and toModel builds a new Item back from these fields.
 */
package edu.byu.hbll.dacapo.common.item;

import edu.byu.hbll.dacapo.common.adapter.InstantAdapter;

import java.time.Instant;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import lombok.Getter;

public class ItemRepresentation {

  @XmlElement(nillable = true)
  @Getter
  private String itemId;

  @XmlElement(nillable = true)
  @Getter
  private String currentItemId;

  @XmlElement(nillable = true)
  @Getter
  private String catalogKey;

  @XmlElement(nillable = true)
  @Getter
  private CallNumberRepresentation callNumber;

  /**
   * InstantAdapter converts the Instant to and from its serialized text, since JAXB cannot bind
   * Instant directly.
   */
  @XmlElement(nillable = true)
  @XmlJavaTypeAdapter(InstantAdapter.class)
  @Getter
  private Instant patchTimestamp;

  /**
   * No-argument constructor that JAXB needs to create instances while unmarshalling.
   */
  @SuppressWarnings("unused")
  private ItemRepresentation() {}

  public ItemRepresentation(Item item) {
    this.itemId = item.getItemId();
    this.currentItemId = item.getCurrentItemId();
    this.catalogKey = item.getCatalogKey();
    if (item.getCallNumber() != null) {
      this.callNumber = new CallNumberRepresentation(item.getCallNumber());
    }
    this.patchTimestamp = item.getPatchTimestamp();
  }

  public Item toModel() {
    Item model = new Item(itemId);

    // A missing call number leaves the model's call number unset instead of converting null.
    if (callNumber != null) {
      model.setCallNumber(callNumber.toCallNumber());
    }

    model.setCatalogKey(catalogKey);
    model.setCurrentItemId(currentItemId);
    model.setItemId(itemId);
    model.setPatchTimestamp(patchTimestamp);

    return model;
  }
}
