/*
 * Plain holder for one device session: device and session IDs, user agent, device type, platform,
 * app version and a registered flag. Both the constructor and getDeviceType replace a null or
 * empty type with "TYPE_DEVICE", so the getter never returns such a type. deviceId, platform and
 * registered start unset and change only through their setters.
 */
package com.application.zomato.data;

import java.io.Serializable;

public class DeviceSession implements Serializable {

	private String deviceId;
	private String sessionId;
	private String userAgent;
	private String deviceType = "TYPE_DEVICE";
	private String platform;
	private String appVersion;
	private boolean registered;

	/**
	 * The device ID is not a parameter here; set it with setDeviceId afterwards. Example: new
	 * DeviceSession("s1", "", ua, v) stores "TYPE_DEVICE" as the type.
	 */
	public DeviceSession(
		String sessionId,
		String deviceType, String userAgent, String appVersion
	) {
		this.sessionId = sessionId;
		this.userAgent = userAgent;
		this.appVersion = appVersion;
		this.deviceType =
			(deviceType != null && !deviceType.isEmpty()) ? deviceType : "TYPE_DEVICE";
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public String getDeviceType() {
		// Applies the same fallback as the constructor and writes the result back into the field
		// before returning it.
		deviceType = (deviceType != null && !deviceType.isEmpty()) ? deviceType : "TYPE_DEVICE";
		return deviceType;
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getAppVersion() {
		return appVersion;
	}
}
