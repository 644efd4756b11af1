package edu.byu.hbll.borg.search.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.byu.hbll.borg.util.Cloner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Facet implements Cloneable, Serializable {

  private static final long serialVersionUID = 4697145935347358810L;

  // Facet ids and display names
  public static final String AVAILABILITY = "availability";
  public static final String AVAILABILITY_DISPLAY = "Availability";
  public static final String TYPE = "type";
  public static final String TYPE_DISPLAY = "Type";
  public static final String COLLECTION = "collection";
  public static final String COLLECTION_DISPLAY = "Collection";
  public static final String CREATOR = "creator";
  public static final String CREATOR_DISPLAY = "Author/Creator";
  public static final String DATE = "date";
  public static final String DATE_DISPLAY = "Creation Date";
  public static final String GENRE = "genre";
  public static final String GENRE_DISPLAY = "Genre";
  public static final String JOURNAL = "journal";
  public static final String JOURNAL_DISPLAY = "Journal Title";
  public static final String LANGUAGE = "language";
  public static final String LANGUAGE_DISPLAY = "Language";
  public static final String SUBJECT = "subject";
  public static final String SUBJECT_DISPLAY = "Subject";

  public static final String SCOPE = "scope";
  public static final String SCOPE_DISPLAY = "Scope";

  /** the internal name */
  private FacetField name;

  /** Facet values. */
  private List<FacetValue> values = new ArrayList<FacetValue>();

  /** Used for lookup of facet values. */
  @JsonIgnore private Map<String, FacetValue> valueMap = new HashMap<>();

  /**
   * Constructor
   *
   * @param name The name for the facet
   */
  public Facet(String name) {
    setNameByString(name);
  }

  /**
   * Constructor
   *
   * @param name The name for the facet
   */
  public Facet(FacetField name) {
    this.name = name;
  }

  /**
   * This method sets the name field using the name of the Facet. Known names get their display
   * name; any other name is used as both id and display.
   */
  public void setNameByString(String name) {
    // Switching on a null String throws NullPointerException. Known ids reuse the same id and
    // display text as the constants above, so the two must be kept in step.
    switch (name) {
      case "availability":
        setName(new FacetField("availability", "Availability"));
        break;
      case "type":
        setName(new FacetField("type", "Type"));
        break;
      case "creator":
        setName(new FacetField("creator", "Author/Creator"));
        break;
      case "language":
        setName(new FacetField("language", "Language"));
        break;
      case "subject":
        setName(new FacetField("subject", "Subject"));
        break;
      case "date":
        setName(new FacetField("date", "Creation Date"));
        break;
      case "collection":
        setName(new FacetField("collection", "Collection"));
        break;
      case "genre":
        setName(new FacetField("genre", "Genre"));
        break;
      case "journal":
        setName(new FacetField("journal", "Journal Title"));
        break;
      case "scope":
        setName(new FacetField("scope", "Scope"));
        break;
      default: // Assume that the name passed in is a valid display and id name
        setName(new FacetField(name, name));
        break;
    }
  }

  @Override
  public Facet clone() {
    try {
      Facet clone = (Facet) super.clone();
      // valueMap is rebuilt from the clone's own value list so lookups return the objects held by
      // the clone. Only top-level values are indexed; children nested under a parent are not.
      clone.name = Cloner.clone(name);
      clone.values = Cloner.clone(values);
      clone.valueMap = new HashMap<>();
      for (FacetValue value : clone.values) {
        clone.valueMap.put(value.getId(), value);
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  /**
   * Adds a facet value.
   *
   * @param value The value of the facet
   * @param hits The number of hits
   * @return the facet value object for the value
   */
  public FacetValue addFacet(String value, int hits) {
    return addFacet(value, hits, false);
  }

  /**
   * Adds a facet value.
   *
   * @param id The id of the facet
   * @param hits The number of hits
   * @param selected whether to mark or not
   * @return the facet value object for the value
   */
  public FacetValue addFacet(String id, int hits, boolean selected) {
    // Ids are unique within a facet. A repeated id adds its hits to the existing value and keeps
    // that value's selected flag, so the selected argument only applies to new ids.
    if (valueMap.containsKey(id)) {
      FacetValue value = valueMap.get(id);
      value.setHits(value.getHits() + hits);
      return value;
    } else {
      FacetValue facet = new FacetValue();
      facet.setId(id);
      facet.setHits(hits);
      facet.setSelected(selected);
      values.add(facet);
      valueMap.put(facet.getId(), facet);
      return facet;
    }
  }

  /**
   * This method sets the name field using the underlying name of the Facet pulled from a Primo API
   * response. The name passed in will be set both as the internal name and language "display" for
   * the facet.
   *
   * @param primoName The name of the facet from Primo API
   */
  public void setPrimoName(String primoName) {
    this.name = getNameField(primoName);
  }

  /**
   * Returns a new name/display pair where display equals the name.
   *
   * @param name name
   * @return new name field
   */
  public static FacetField getNameField(String name) {
    return new FacetField(name, name);
  }

  /**
   * Mark the values as selected.
   *
   * @param valueNames names of values to mark selected
   */
  public void markSelected(List<String> valueNames) {
    // A name with no existing value is added with zero hits, so a selection stays in the list even
    // without matching documents.
    for (String valueName : valueNames) {
      FacetValue value = valueMap.get(valueName);
      if (value == null) {
        addFacet(valueName, 0, true);
      } else {
        value.setSelected(true);
      }
    }
  }

  /**
   * Organizes the values for this Facet in to different buckets to be displayed on the UI. Best
   * illustrated using the faceted search sidebar. All Facets will have a minimum amount of values
   * displayed by default, and these values are the "promoted" sort order. If there are demoted Facet
   * Values, then they will have an alternative sort order and be displayed behind a "show more"
   * link.
   */
  public void splitAndSortValues(int promoMin, int promoMax) {

    // promoMin may be 0 or equal to promoMax. With 0, every value is demoted once promoMax is
    // exceeded.
    if (promoMin < 0 || promoMax < 0 || promoMin > promoMax) {
      throw new IllegalArgumentException(
          "this must be true: promoMin > 0 && promoMax > 0 && promoMin <= promoMax");
    }

    List<FacetValue> flattenedValues = new ArrayList<>();
    // Nested children are pulled back into one flat list so that sorting and grouping see every
    // value.
    flatten(values, flattenedValues);

    // Sorting before grouping fixes the order in which children are appended to their parents:
    // newest date first, then alphabetical.
    Collections.sort(flattenedValues, new DemotedFacetValueComparator(this));

    // The set keeps the sorted order while createHierarchy removes children from it.
    Set<FacetValue> indexedValues = new LinkedHashSet<>(flattenedValues);

    // After this step only top-level values remain in indexedValues.
    createHierarchy(indexedValues);

    // This must run after grouping so that a selected parent passes its selection down to every
    // descendant. Top-level values inherit nothing.
    markDescendantsSelected(indexedValues, false);

    List<FacetValue> promotedValues = new ArrayList<>();
    List<FacetValue> demotedValues = new ArrayList<>();

    // Move document values in to promotedValues list
    promotedValues.addAll(indexedValues);
    // values is rebuilt as the promoted list followed by the demoted one. Demotion happens only
    // when the count exceeds promoMax, and then everything past promoMin moves. For example, 12
    // values with min 5 and max 10 give 5 promoted and 7 demoted, while 10 values stay all
    // promoted. With an empty selection order, the promoted sort falls through to date, hits and
    // then name.
    values.clear();

    // Sort values
    Collections.sort(
        promotedValues, new PromotedFacetValueComparator(this, new ArrayList<String>()));

    /*
     * In the default sort, we are going to have a minimum
     * amount of terms to show and a maximum. If this maximum is exceeded, we will shift all values
     * over the minimum in to a secondary list.
     */
    if (promotedValues.size() > promoMax) {

      // Loop through elements that need to be moved over
      while (promotedValues.size() > promoMin) {
        // Remove item from promotedValues and place in demotedValues
        demotedValues.add(promotedValues.remove(promoMin));
      }

      // Sort the lesser order
      Collections.sort(demotedValues, new DemotedFacetValueComparator(this));
    }

    // Mark promoted values
    for (FacetValue value : promotedValues) {
      // Demoted values are not touched here and keep whatever promoted flag they already had.
      value.setPromoted(true);
    }
    values.addAll(promotedValues);
    values.addAll(demotedValues);
  }

  private void flatten(List<FacetValue> values, List<FacetValue> flattenedValues) {
    if (values == null) {
      return;
    }

    for (FacetValue value : values) {
      flattenedValues.add(value);
      flatten(value.getValues(), flattenedValues);
    }
  }

  /**
   * Group children under their associated parents
   *
   * @param values the values to group; children are removed from this collection
   */
  private void createHierarchy(Collection<FacetValue> values) {
    // Iterating over a copy allows children to be removed from values inside the loop without a
    // ConcurrentModificationException.
    for (FacetValue value : new ArrayList<>(values)) {
      String child = value.getId();
      // The parent id is the text before the first whitespace-padded double dash. For example,
      // "History -- Europe -- France" has parent "History", not "History -- Europe". A value whose
      // parent id is not in valueMap stays at the top level.
      String parent = child.split("\\s+--\\s+")[0];

      if (child.equals(parent)) {
        continue;
      }

      FacetValue childValue = valueMap.get(child);
      FacetValue parentValue = valueMap.get(parent);

      if (childValue == null || parentValue == null) {
        continue;
      }

      List<FacetValue> children = parentValue.getValues();

      if (children == null) {
        children = new ArrayList<>();
        parentValue.setValues(children);
      }

      children.add(childValue);
      values.remove(childValue);
    }
  }

  /**
   * Marks the children values selected if the parent is selected
   *
   * @param values the values to mark
   * @param selected whether the parent is selected
   */
  private void markDescendantsSelected(Collection<FacetValue> values, boolean selected) {
    if (values == null) {
      return;
    }

    for (FacetValue value : values) {
      if (selected) {
        value.setSelected(true);
      }

      // A value's selection, whether its own or inherited, is passed to its children, so selecting
      // a parent selects its whole subtree.
      markDescendantsSelected(value.getValues(), value.isSelected());
    }
  }
}
