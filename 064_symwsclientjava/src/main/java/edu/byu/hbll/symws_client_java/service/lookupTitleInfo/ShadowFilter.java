/*
 * Values for the includeShadowed query parameter, sent by constant name.
 */
package edu.byu.hbll.symws_client_java.service.lookupTitleInfo;

public enum ShadowFilter
{
	NONE,
	ONLY,
	BOTH
}
