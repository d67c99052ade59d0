/*
 * Holds the result of a licence check in memory, with no persistence: active and blocked status,
 * registered and local MAC addresses, the licence type and its display text, a master IP, a
 * temporary use period, a daily date and an error message. It has no logic; callers fill it
 * through the full constructor or the setters and read it back through the getters.
 */
package fr.brivevio.dorreria.dao.entities;

import java.util.Date;

public class LicenceInfo {

	private boolean active;
	private boolean blocked;
	private String addressMac;
	private String addressMacLocal;
	private String type;
	private String typedisplay;
	private String ipmaster;
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private int temporary_use_period ;
	private Date daily_date;
	private String erreurMsg;

	public LicenceInfo() {

	}

	public LicenceInfo(boolean active, boolean blocked, String addressMac, String addressMacLocal, String type,
			String typedisplay, String ipmaster, int temporary_use_period, Date daily_date, String erreurMsg,boolean isGoodResponse) {
		this.active = active;
		this.blocked = blocked;
		this.addressMac = addressMac;
		this.addressMacLocal = addressMacLocal;
		this.type = type;
		this.typedisplay = typedisplay;
		this.ipmaster = ipmaster;
		this.temporary_use_period  = temporary_use_period ;
		this.daily_date = daily_date;
		this.erreurMsg = erreurMsg;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public String getAddressMac() {
		return addressMac;
	}

	public String getAddressMacLocal() {
		return addressMacLocal;
	}

	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * getTypeDisplay/getTypedisplay, getIpMaster/getIpmaster,
	 * getTemporaryUsePeriod/getTemporary_use_period and getDailyDate/getDaily_date each read the
	 * same field, so either naming style returns the same value.
	 */
	public String getTypeDisplay() {
		return typedisplay;
	}

	public String getIpMaster() {
		return ipmaster;
	}

	public int getTemporaryUsePeriod() {
		return temporary_use_period;
	}

	public Date getDailyDate() {

		return daily_date;

	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getTypedisplay() {
		return typedisplay;
	}

	public void setTypedisplay(String typedisplay) {
		this.typedisplay = typedisplay;
	}

	public String getIpmaster() {
		return ipmaster;
	}

	public void setIpmaster(String ipmaster) {
		this.ipmaster = ipmaster;
	}

	public int getTemporary_use_period() {
		return temporary_use_period;
	}

	public void setTemporary_use_period(int temporary_use_period) {
		this.temporary_use_period = temporary_use_period;
	}

	public Date getDaily_date() {
		return daily_date;
	}

	public void setDailyDate(Date daily_date) {
		this.daily_date = daily_date;
	}

	/**
	 * Reads erreurMsg, which setErreurMsg writes despite the different spelling.
	 */
	public String getErrorMsg() {
		return erreurMsg;
	}

	public void setErreurMsg(String erreurMsg) {
		this.erreurMsg = erreurMsg;
	}

	
}
