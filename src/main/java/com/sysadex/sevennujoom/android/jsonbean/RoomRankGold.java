/*
 * Carries one entry of a room ranking as plain fields with accessors, and extends
 * RoomRankBaseBean. Besides integers such as uid, cost and ul and the strings nk, pic and ufl, it
 * nests a UserAtrrBean in uatr. No method checks or converts its input, so each getter returns
 * exactly what was last set, and uatr stays null until it is assigned.
 */
package com.sysadex.sevennujoom.android.jsonbean;

public class RoomRankGold extends RoomRankBaseBean {

	private int bl;

	private int bt;

	private int cost;

	private int fg;

	private int good;

	private String nk;

	private String pic;

	private int surf;

	private UserAtrrBean uatr;

	private int uid;

	private int ul;
	private String ufl;

	public int getBl() {
		return bl;
	}

	public void setBl(int bl) {
		this.bl = bl;
	}

	public int getBt() {
		return bt;
	}

	public void setBt(int bt) {
		this.bt = bt;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getFg() {
		return fg;
	}

	public void setFg(int fg) {
		this.fg = fg;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public String getNk() {
		return nk;
	}

	public void setNk(String nk) {
		this.nk = nk;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getSurf() {
		return surf;
	}

	public void setSurf(int surf) {
		this.surf = surf;
	}

	public UserAtrrBean getUatr() {
		return uatr;
	}

	/**
	 * Stores the reference itself, so later changes to the passed UserAtrrBean show through
	 * getUatr.
	 */
	public void setUatr(UserAtrrBean uatr) {
		this.uatr = uatr;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUl() {
		return ul;
	}

	public void setUl(int ul) {
		this.ul = ul;
	}

	public String getUfl() {
		return ufl;
	}

	public void setUfl(String ufl) {
		this.ufl = ufl;
	}

}
