/*
 * Models one modified catalog record: a numeric catalog key, the cursor stored with it, and when
 * it was recorded.
 */
package edu.byu.hbll.dacapo.common.recordmodification;

import java.io.Serializable;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class RecordModification implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Accepts one to ten digits with an optional trailing pipe, so "12345" and "12345|" pass but
     * "12a" does not.
     */
    static public boolean isCatalogKey(String string) {
        return (string != null)
                && ! string.isEmpty()
                && string.matches("\\d{1,10}\\|?");
    }

    @Setter private Long cursor;
    private String catalogKey;
    @Setter private Instant dacapoTimestamp;

    public RecordModification() {
    }

    public RecordModification(String catalogKey) {
		if ( ! isCatalogKey(catalogKey) ) {
			throw new IllegalArgumentException("Parameters cannot be null or empty");
		}
        // Strips the trailing pipe, so "12345|" is stored as "12345".
        if (catalogKey.endsWith("|")) {
            catalogKey = catalogKey.substring(0, catalogKey.length()-1);
        }
		this.catalogKey = catalogKey;
    }

	/**
	 * Prepares for insert by clearing the cursor and stamping the current time in whole seconds.
	 */
	public void validate() {
		cursor = null;
		dacapoTimestamp = Instant.now().truncatedTo(ChronoUnit.SECONDS);
    }
}
