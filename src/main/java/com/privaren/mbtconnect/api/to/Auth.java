/*
 * Carries a sign-in request to the MConnect server: MCClient sends it as the JSON body of its
 * authType, checkMfaCode, authStatus and sendTempPassword calls.
 */
package com.privaren.mbtconnect.api.to;

/**
 * What the client sends to the MConnect server about a sign-in.
 */
public class Auth {

	private String userId;
	private String mfaCode;
	private String instanceGuid;
	private String clientVersion;
	/**
	 * email and text have only setters, yet they still reach the server, because MCClient's mapper
	 * reads fields of any visibility.
	 */
	private boolean email;
	private boolean text;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMfaCode() {
		return mfaCode;
	}

	public void setMfaCode(String mfaCode) {
		this.mfaCode = mfaCode;
	}

	public String getInstanceGuid() {
		return instanceGuid;
	}

	public void setInstanceGuid(String instanceGuid) {
		this.instanceGuid = instanceGuid;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setEmail(boolean email) {
		this.email = email;
	}

	public void setText(boolean text) {
		this.text = text;
	}
}
