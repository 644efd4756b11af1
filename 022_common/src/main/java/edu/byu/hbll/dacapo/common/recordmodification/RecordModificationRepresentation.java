/*
 * Marshallable view of a RecordModification with catalogKey, timestamp and cursor, convertible in
 * both directions.
 */
package edu.byu.hbll.dacapo.common.recordmodification;

import edu.byu.hbll.dacapo.common.adapter.InstantAdapter;

import java.time.Instant;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import lombok.Getter;

public class RecordModificationRepresentation {

	@XmlElement(nillable=true) @Getter private String catalogKey;
	/**
	 * The Instant is converted through InstantAdapter when marshalled.
	 */
	@XmlElement(nillable=true) @XmlJavaTypeAdapter(InstantAdapter.class) @Getter private Instant timestamp;
	@XmlElement(nillable=true) @Getter private Long cursor;

	private RecordModificationRepresentation() {}

	public RecordModificationRepresentation(RecordModification model) {
		catalogKey = model.getCatalogKey();
		timestamp = model.getDacapoTimestamp();
		cursor = model.getCursor();
	}

	/**
	 * Rebuilds through the validating constructor, so a null or non-numeric catalogKey throws
	 * IllegalArgumentException and a trailing pipe is dropped.
	 */
	public RecordModification toModel() {
		RecordModification model = new RecordModification(getCatalogKey());
		model.setCursor(getCursor());
		model.setDacapoTimestamp(getTimestamp());
		return model;
	}
}
