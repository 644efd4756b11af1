/*
 * Lists the actions a transaction can record, each bound by JAXB to a lowercase XML name, and
 * turns free text back into a constant through fromString.
 */
package edu.byu.hbll.dacapo.common.enums;

import javax.xml.bind.annotation.XmlEnumValue;

/** 
 * Represents all the transaction actions. Action example, charge, discharge, renew, etc.
 */
public enum TransactionAction {
  @XmlEnumValue("charge")
  CHARGE,
  
  @XmlEnumValue("discharge")
  DISCHARGE,
  
  @XmlEnumValue("renew")
  RENEW,
  
  @XmlEnumValue("change_item_id")
  CHANGE_ITEM_ID,
  
  @XmlEnumValue("change_home_location")
  CHANGE_HOME_LOCATION,
  
  @XmlEnumValue("change_current_location")
  CHANGE_CURRENT_LOCATION,
  
  @XmlEnumValue("transit")
  TRANSIT,
  
  @XmlEnumValue("use_item")
  USE_ITEM, 
  
  @XmlEnumValue("change_marc")
  CHANGE_MARC,
  
  @XmlEnumValue("create_hold")
  CREATE_HOLD,
  
  @XmlEnumValue("edit_hold")
  EDIT_HOLD,
  
  @XmlEnumValue("remove_hold")
  REMOVE_HOLD;

  /** Return the named value for a String. */
  public static TransactionAction fromString(String value) throws IllegalArgumentException {
    if (value != null) {
      for (TransactionAction action : values()) {
        // Compares against the constant name from toString while ignoring case, so
        // "change_item_id" or "Change_Item_Id" both yield CHANGE_ITEM_ID; each XML name equals its
        // lowercased constant name.
        if (action.toString().equalsIgnoreCase(value)) {
          return action;
        }
      }
    }
    // Null input skips the loop and lands here, as does any unmatched text.
    throw new IllegalArgumentException("No constant with text " + value + " found");
  }
}
