package edu.byu.hbll.healthcheck.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.ejb.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The container keeps one shared instance; resolveIP is static and needs none.
 */
@Singleton
public class Utils {
	/**
	 * Sl4J Logger object
	 */
	Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	private String REVISION = "-1";

	/**
	 * Resolves the given host and returns its host name up to the first dot.
	 * @param host the host name or IP address to resolve
	 * @return The short host name, or "N/A" if the host could not be resolved.
	 */
	public static String resolveIP(String host) {
		try {
			InetAddress inetAddress = InetAddress.getByName(host);

			// Only the part before the first dot is kept, so "web1.lib.local" becomes "web1"; a
			// name without a dot is returned whole.
			if (inetAddress.getHostName().contains(".")) {
				return inetAddress.getHostName().substring(0, inetAddress.getHostName().indexOf('.'));
			}

			return inetAddress.getHostName();
		} catch (UnknownHostException e) {
			// Placeholder value indicating the host could not be resolved.
			return "N/A";
		}
	}

	public String getRevision() {
		return REVISION;
	}
}
