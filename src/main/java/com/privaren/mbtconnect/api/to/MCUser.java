/*
 * The login answer that MCClient.getUserWithCredentials deserializes. Its token is what MCClient
 * sends as X-Auth-Token once it is set.
 */
package com.privaren.mbtconnect.api.to;

/**
 * The signed in user, as the MConnect server sends it.
 */
public class MCUser {

	private String userId;
	private String token;
	private boolean authenticationSuccessful;
	private boolean mfa;
	private boolean passwordExpired;
	private boolean sso;
	/**
	 * Boxed and preset to FALSE, so isAdmin gives FALSE when the answer omits the field; an
	 * explicit JSON null would still set it to null.
	 */
	private Boolean admin = Boolean.FALSE;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public boolean isAuthenticationSuccessful() {
		return authenticationSuccessful;
	}

	public boolean isMfa() {
		return mfa;
	}

	public boolean isPasswordExpired() {
		return passwordExpired;
	}

	public void setPasswordExpired(boolean passwordExpired) {
		this.passwordExpired = passwordExpired;
	}

	public boolean isSso() {
		return sso;
	}

	public void setSso(boolean sso) {
		this.sso = sso;
	}

	public Boolean isAdmin() {
		return admin;
	}
}
