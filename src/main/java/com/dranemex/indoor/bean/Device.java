/*
 * Plain holder for the device id, model, system string and app version. There are no checks or
 * defaults, so any field stays null until its setter is called.
 */
package com.dranemex.indoor.bean;

/**
 * 设备信息，随每个请求发送
 */
public class Device {
	private String deviceId;		//设备ID
	private String devices;		//设备型号
	private String system;		//系统（android,版本）
	private String version;		//应用版本

	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDevices() {
		return devices;
	}
	public void setDevices(String devices) {
		this.devices = devices;
	}
	public String getSystem() {
		return system;
	}
	public void setSystem(String system) {
		this.system = system;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

}
