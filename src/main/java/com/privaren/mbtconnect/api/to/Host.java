/*
 * Holds one entry of the server's hostList answer. MCClient's mapper fills the private fields
 * directly, which is why most of them need no setter. MConnect builds its location and group lists
 * from these getters.
 */
package com.privaren.mbtconnect.api.to;

import java.io.Serializable;

/**
 * A host the user may reach, as the MConnect server sends it.
 */
public class Host implements Serializable {

	/**
	 * An explicit value keeps the serialization class check stable when fields change; without it
	 * the JVM derives one from the class structure.
	 */
	private static final long serialVersionUID = 1L;

	private String hostID;
	private String description;
	/**
	 * location and group may be null; MConnect leaves nulls out of its location and group lists.
	 */
	private String location;
	private String group;
	private String host;
	/**
	 * The port stays as text here, as the server sends it.
	 */
	private String port;
	private String type;
	private String method;
	private String url;
	private String user;
	private String password;
	private String gateway;
	private String route;
	private String remoteHost;
	private String remotePort;
	/**
	 * Stays false when the JSON has no viaRelay field.
	 */
	private boolean viaRelay;

	public String getHostID() {
		return hostID;
	}

	public String getDescription() {
		return description;
	}

	public String getLocation() {
		return location;
	}

	public String getGroup() {
		return group;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getType() {
		return type;
	}

	public String getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getGateway() {
		return gateway;
	}

	public String getRoute() {
		return route;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public String getRemotePort() {
		return remotePort;
	}

	public boolean isViaRelay() {
		return viaRelay;
	}
}
