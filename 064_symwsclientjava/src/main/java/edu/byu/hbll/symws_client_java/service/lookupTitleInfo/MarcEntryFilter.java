/*
 * Values for the marcEntryFilter query parameter, sent by constant name.
 */
package edu.byu.hbll.symws_client_java.service.lookupTitleInfo;

public enum MarcEntryFilter
{
	ALL,
	BRIEF,
	FULL,
	NONE,
	TEMPLATE
}
