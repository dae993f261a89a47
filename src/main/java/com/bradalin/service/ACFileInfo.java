/*
 * Describes a file for storage: its bucket and name, content given as a byte array or as a File,
 * and an access-control list. getACL creates an empty list on first use and adds the logged-in
 * user on every call.
 */
package com.bradalin.service;

import com.bradalin.cloudservice.AC;
import com.bradalin.common.ACConfiguration;
import com.bradalin.utils.PreferencesUtils;

import java.io.File;

public class ACFileInfo {

	private String bucket;
	private String filename;
	private byte[] data;
	private File file;
	private ACACL acl;

	public ACFileInfo(String bucket,String filename) {
		this.bucket = bucket;
		this.filename = filename;
	}

	public String getBucket() { return bucket; }
	public String getFilename() {
		return filename;
	}
	public void setData(byte[] data){
		this.data = data;
	}
	public void setFile(String fileName){
		this.file = new File(fileName);
	}
	public void setFile(File file){
		this.file = file;
	}
	
	public byte[] getData(){
		return data;
	}
	public File getFile(){
		return file;
	}
	public void setACL(ACACL acl) {
		this.acl = acl;
	}
	public ACACL getACL() {
		if (acl == null) {
			acl = new ACACL();
		}

		// The stored user ID defaults to 0 when no login is saved, and then no write access is
		// added. Any positive ID gets write access each time this is called.
		long userId = PreferencesUtils.getLong(AC.context, ACConfiguration.KEY_USERID, 0);
		if (userId > 0) {
			acl.setUserAccess(ACACL.OpType.WRITE,PreferencesUtils.getLong(AC.context, ACConfiguration.KEY_USERID, 0));
		}
		return acl;
	}

}
