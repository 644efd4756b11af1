package edu.byu.hbll.green.record.green;

import edu.byu.hbll.green.record.orange.OrangeRecord;
import edu.byu.lib.util.Cloner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * One holding of a record, bound to the XML element "holding". XmlAccessType.NONE maps only
 * annotated fields, so the values computed by getRanking, getBarcodes and isOnline never appear in
 * the XML.
 */
@XmlRootElement(name = "holding")
@XmlAccessorType(XmlAccessType.NONE)
public class Holding implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** Holding Id. */
    @XmlElement
    private String holdingId;

    /** Record id. */
    @XmlElement
    private String recordId;

    /** Type of record. */
    @XmlElement
    private String holdingType;

    /** Call number. */
    @XmlElement
    private String callNumber;

    /** Collection. */
    @XmlElement
    private String collection;

    /** Library code. */
    @XmlElement
    private String l10n;

    /** Source holding. */
    @XmlElement
    private String source;

    /** Source record id. */
    @XmlElement
    private String sourceRecordId;

    /** If this holding is active. */
    @XmlElement
    private Boolean active;

    /** The vendor. */
    @XmlElement
    private String vendor;

    /** The thumbnail or jacket for this holding. */
    @XmlElement
    private String thumbnail;

    /** Classification. */
    @XmlElement
    private String classification;

    /** Floor map location. */
    @XmlElement
    private String mapLocation;

    /** Floor map. */
    @XmlElement
    private String floormap;

    /** Floor map. */
    @XmlElement
    private FloorMap floorMap;

    /** Area. */
    @XmlElement
    private String area;

    /** Floor. */
    @XmlElement
    private String floor;

    /** Requestable. */
    @XmlElement
    private boolean requestable;

    /** Total requests for this record. */
    @XmlElement
    private int totalRequests;

    /** Request. */
    @XmlElement
    private Request request;

    /** Popularity. */
    @XmlElement
    private Popularity popularity;

    /** User due date. */
    @XmlElement
    private Date userDueDate;

    /** Returned on. */
    @XmlElement
    private Date returned;

    /** Links. */
    @XmlElement
    private Links links;

    /** Marc holding information. */
    @XmlElementWrapper(name = "marcHoldings")
    @XmlElement(name = "marcHolding")
    private List<MarcHoldingSet> marcHoldings;

    /** Bound with. */
    @XmlElement
    private BoundWith boundWith;

    /** Nearby. */
    @XmlElement(name = "nearby")
    private Nearby nearby;

    /** Locations. */
    @XmlElementWrapper(name = "locations")
    @XmlElement(name = "location")
    private List<Location> locations;

    /**
     * Bound as the "orange" element and copied through Cloner in clone().
     */
    @XmlElement
    private OrangeRecord orange;

    /** Index. */
    @XmlTransient
    private int index;

    /**
     * Constructs a new holding.
     */
    public Holding() {
        // Both lists start empty, but the setters accept null, which is why the methods below
        // check for it.
        marcHoldings = new ArrayList<>();
        locations = new ArrayList<>();
    }

    /**
     * Gets the most available location, the one with the lowest ranking.
     * @return the most available location
     */
    public Location getMostAvailableLocation() {
        // A null or empty list yields null.
        if (locations == null) {
            return null;
        }

        Location mostAvailableLocation = null;

        for (final Location location : locations) {
            if (mostAvailableLocation == null) {
                mostAvailableLocation = location;
            } else {
                // Only a strictly lower ranking replaces the current pick, so ties keep the
                // earlier location: rankings 3.0, 1.5, 1.5 select the second entry.
                mostAvailableLocation =
                        location.getRanking() != null
                                && (mostAvailableLocation.getRanking() == null
                                        || location.getRanking() < mostAvailableLocation.getRanking())
                                ? location : mostAvailableLocation;
            }
        }

        return mostAvailableLocation;
    }

    /**
     * Sort key for this holding: the ranking of its most available location, as a primitive float.
     */
    public float getRanking() {
        final Location location = getMostAvailableLocation();
        // With no location or no ranking, Float.MAX_VALUE places this holding after every ranked
        // one.
        if (location == null || location.getRanking() == null) {
            return Float.MAX_VALUE;
        } else {
            return location.getRanking();
        }
    }

    /**
     * Gets a list of all barcodes amongst all locations.
     * @return a list of barcodes
     */
    public List<String> getBarcodes() {
        // Always a fresh list, never null; changing it leaves the locations untouched.
        final List<String> barcodes = new ArrayList<>();

        if (locations != null) {
            for (final Location location : locations) {
                // Locations without a barcodes list are skipped; order follows the locations, then
                // each location's own barcodes.
                if (location.getBarcodes() != null) {
                    barcodes.addAll(location.getBarcodes());
                }
            }
        }

        return barcodes;
    }

    /**
     * Determines whether this holding is an online resource.
     *
     * @return true if online
     */
    public boolean isOnline() {
        if (links != null) {
            final String resource = links.getResource();
            // Blank values count as absent: a resource of "  " gives false.
            if (resource != null && !resource.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Holding clone() {
        try {
            // super.clone() copies references only, so each mutable member below is replaced to
            // keep the clone from sharing it with this holding.
            final Holding clone = (Holding) super.clone();

            clone.request = (request != null ? request.clone() : null);
            clone.popularity = (popularity != null ? popularity.clone() : null);
            // Date is mutable, so it is cloned rather than shared.
            clone.userDueDate = (userDueDate != null ? (Date) userDueDate.clone() : null);
            clone.returned = (returned != null ? (Date) returned.clone() : null);
            clone.links = (links != null ? links.clone() : null);
            clone.marcHoldings = (List<MarcHoldingSet>) Cloner.clone(marcHoldings);
            clone.boundWith = (boundWith != null ? boundWith.clone() : null);
            clone.nearby = (nearby != null ? nearby.clone() : null);
            clone.locations = (List<Location>) Cloner.clone(locations);
            clone.orange = (OrangeRecord) Cloner.clone(orange);

            return clone;
        } catch (final CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    @Override
    public String toString() {
        // Null fields print as "null": collection "main", record id "42" and no call number give
        // "main/42/null".
        return collection + "/" + recordId + "/" + callNumber;
    }

    /**
     * @return the holdingId
     */
    public String getHoldingId() {
        return holdingId;
    }

    /**
     * @param holdingId the holdingId to set
     */
    public void setHoldingId(final String holdingId) {
        this.holdingId = holdingId;
    }

    /**
     * Gets record id.
     */
    public String getRecordId() {
        return recordId;
    }

    /**
     * @param recordId the record id to set
     */
    public void setRecordId(final String recordId) {
        this.recordId = recordId;
    }

    /**
     * @return the holdingType
     */
    public String getHoldingType() {
        return holdingType;
    }

    /**
     * @param holdingType the holding type to set
     */
    public void setHoldingType(final String holdingType) {
        this.holdingType = holdingType;
    }

    /**
     * @return the callNumber
     */
    public String getCallNumber() {
        return callNumber;
    }

    /**
     * @param callNumber the callNumber to set
     */
    public void setCallNumber(final String callNumber) {
        this.callNumber = callNumber;
    }

    /**
     * @return the collection
     */
    public String getCollection() {
        return collection;
    }

    /**
     * @param collection The collection to set
     */
    public void setCollection(final String collection) {
        this.collection = collection;
    }

    /**
     * @return the l10n
     */
    public String getL10n() {
        return l10n;
    }

    /**
     * @param l10n the l10n to set
     */
    public void setL10n(final String l10n) {
        this.l10n = l10n;
    }

    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param source the source to set
     */
    public void setSource(final String source) {
        this.source = source;
    }

    /**
     * @return the sourceRecordId
     */
    public String getSourceRecordId() {
        return sourceRecordId;
    }

    /**
     * @param sourceRecordId the sourceRecordId to set
     */
    public void setSourceRecordId(final String sourceRecordId) {
        this.sourceRecordId = sourceRecordId;
    }

    /**
     * @return the active
     */
    public Boolean getActive() {
        return active;
    }

    /**
     * @param active the active to set
     */
    public void setActive(final Boolean active) {
        // Boolean rather than boolean, so null stays distinct from false.
        this.active = active;
    }

    /**
     * @return the vendor
     */
    public String getVendor() {
        return vendor;
    }

    /**
     * @param vendor The vendor
     */
    public void setVendor(final String vendor) {
        this.vendor = vendor;
    }

    /**
     * @return the thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * @param thumbnail the thumbnail to set
     */
    public void setThumbnail(final String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * @return the classification
     */
    public String getClassification() {
        return classification;
    }

    /**
     * @param classification the classification to set
     */
    public void setClassification(final String classification) {
        this.classification = classification;
    }

    /**
     * @return the mapLocation
     */
    public String getMapLocation() {
        return mapLocation;
    }

    /**
     * @param mapLocation the mapLocation to set
     */
    public void setMapLocation(final String mapLocation) {
        this.mapLocation = mapLocation;
    }

    /**
     * @return value for floormap field
     */
    public String getFloormap() {
        // Separate from floorMap: this String is written as the "floormap" element, the FloorMap
        // object as "floorMap".
        return floormap;
    }

    /**
     * @param floormap the new value for floormap field
     */
    public void setFloormap(final String floormap) {
        this.floormap = floormap;
    }

    /**
     * @return value for floor map field
     */
    public FloorMap getFloorMap() {
        return floorMap;
    }

    /**
     * @param floorMap the new value for floor map field
     */
    public void setFloorMap(final FloorMap floorMap) {
        this.floorMap = floorMap;
    }

    /**
     * @return the area
     */
    public String getArea() {
        return area;
    }

    /**
     * @param area the area to set
     */
    public void setArea(final String area) {
        this.area = area;
    }

    /**
     * @return the floor
     */
    public String getFloor() {
        return floor;
    }

    /**
     * @param floor the floor to set
     */
    public void setFloor(final String floor) {
        this.floor = floor;
    }

    /**
     * Gets whether this record is requestable.
     */
    public boolean isRequestable() {
        return requestable;
    }

    public void setRequestable(final boolean requestable) {
        this.requestable = requestable;
    }

    /**
     * @return the total requests
     */
    public int getTotalRequests() {
        return totalRequests;
    }

    /**
     * @param totalRequests the total requests to set
     */
    public void setTotalRequests(final int totalRequests) {
        this.totalRequests = totalRequests;
    }

    /**
     * @return the request
     */
    public Request getRequest() {
        return request;
    }

    /**
     * @param request the request to set
     */
    public void setRequest(final Request request) {
        this.request = request;
    }

    /**
     * @return the popularity
     */
    public Popularity getPopularity() {
        return popularity;
    }

    /**
     * @param popularity the popularity to set
     */
    public void setPopularity(final Popularity popularity) {
        this.popularity = popularity;
    }

    /**
     * @return Date value of Due field
     */
    public Date getUserDueDate() {
        return userDueDate;
    }

    /**
     * @param userDueDate the new value for due field
     */
    public void setUserDueDate(final Date userDueDate) {
        this.userDueDate = userDueDate;
    }

    /**
     * @return Date value of returned field
     */
    public Date getReturned() {
        return returned;
    }

    /**
     * @param returned the new value for returned field
     */
    public void setReturned(final Date returned) {
        this.returned = returned;
    }

    /**
     * @return the links
     */
    public Links getLinks() {
        return links;
    }

    /**
     * @param links the links to set
     */
    public void setLinks(final Links links) {
        this.links = links;
    }

    /**
     * @return the value for marc holdings field
     */
    public List<MarcHoldingSet> getMarcHoldings() {
        return marcHoldings;
    }

    /**
     * @param marcHoldings the new value for marc holdings field
     */
    public void setMarcHoldings(final List<MarcHoldingSet> marcHoldings) {
        this.marcHoldings = marcHoldings;
    }

    /**
     * @return Value for bound with field
     */
    public BoundWith getBoundWith() {
        return boundWith;
    }

    /**
     * @param boundWith the new value for bound with field
     */
    public void setBoundWith(final BoundWith boundWith) {
        this.boundWith = boundWith;
    }

    /**
     * @return value for nearby fields
     */
    public Nearby getNearby() {
        return nearby;
    }

    /**
     * @param nearby the new value for nearby field
     */
    public void setNearby(final Nearby nearby) {
        this.nearby = nearby;
    }

    /**
     * @return the locations for this holding
     */
    public List<Location> getLocations() {
        // Returns the live list, so changes through it affect getMostAvailableLocation and
        // getBarcodes.
        return locations;
    }

    /**
     * @param locations the locations to set
     */
    public void setLocations(final List<Location> locations) {
        this.locations = locations;
    }

    /**
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @param index the index to set
     */
    public void setIndex(final int index) {
        // The index is excluded from XML by XmlTransient; clone() keeps it through the field copy.
        this.index = index;
    }
}
