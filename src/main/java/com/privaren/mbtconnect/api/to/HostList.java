/*
 * The server's hostList answer as MCClient.getHostList deserializes it; MConnect keeps it for the
 * session.
 */
package com.privaren.mbtconnect.api.to;

import java.util.List;

/**
 * The server's answer to a host list request.
 */
public class HostList {

	private List<Host> hosts;
	/**
	 * False when the JSON lacks the field.
	 */
	private boolean authenticationSuccessful;
	private String serverURL;

	public List<Host> getHosts() {
		return hosts;
	}

	public boolean isAuthenticationSuccessful() {
		return authenticationSuccessful;
	}

	public void setAuthenticationSuccessful(boolean authenticationSuccessful) {
		this.authenticationSuccessful = authenticationSuccessful;
	}

	public String getServerURL() {
		return serverURL;
	}
}
