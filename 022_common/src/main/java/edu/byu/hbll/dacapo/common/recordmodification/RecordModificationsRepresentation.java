/*
 * Wraps a list of record modification representations together with a links object holding a next
 * URI.
 */
package edu.byu.hbll.dacapo.common.recordmodification;

import edu.byu.hbll.dacapo.common.misc.LinksRepresentation;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import lombok.Getter;

public class RecordModificationsRepresentation {

	@XmlElement(nillable=true) @Getter private List<RecordModificationRepresentation> recordModifications;
	/**
	 * Starts as a new LinksRepresentation, so links is present even before any next URI is set.
	 */
	@XmlElement(nillable=true) @Getter private LinksRepresentation links = new LinksRepresentation();

	private RecordModificationsRepresentation() {}

	public RecordModificationsRepresentation(List<RecordModificationRepresentation> recordModifications) {
		this.recordModifications = recordModifications;
	}

}
