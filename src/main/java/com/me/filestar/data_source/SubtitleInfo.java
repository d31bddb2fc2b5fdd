/*
 * Carries FTP connection details and file facts (checksum, real size, extension) for a subtitle as
 * mapped by Gson. The port, id and password getters replace a missing value with 0 or an empty
 * string. setIPFromHost overwrites the mapped ip with NetworkUtil's lookup for a host name.
 */
package com.me.filestar.data_source;

import com.google.gson.annotations.SerializedName;
import com.me.filestar.utility.NetworkUtil;

import java.io.Serializable;

public class SubtitleInfo implements Serializable {
	
	@SerializedName("ip")
	private String ip;
	
	@SerializedName("ftp_id")
	private String ftpId;
	
	@SerializedName("ftp_pwd")
	private String ftpPwd;

	@SerializedName("ftp_port")
	private String ftpPort;

	@SerializedName("md5sum")
	private String md5sum;

	@SerializedName("realsize")
	private String realSize;

	@SerializedName("ext")
	private String ext;

	public String getIp() {
		return ip;
	}
	
	/**
	 * A port that is present but not numeric still throws NumberFormatException.
	 */
	public int getPort() {
		return (ftpPort == null) ? 0 : Integer.parseInt(ftpPort);
	}
	
	public String getFtpId() {
		return (ftpId == null) ? "" : ftpId;
	}
	
	public String getFtpPwd() {
		return (ftpPwd == null) ? "" : ftpPwd;
	}

	public String getMd5sum() {
		return md5sum;
	}

	public String getRealSize() {
		return realSize;
	}

	public String getExt() {
		return ext;
	}

	public void setIPFromHost(String hostName) {
		ip = NetworkUtil.getIpByName(hostName);
	}
}
