/*
 * Stand-in for the Easemob chat SDK (com.easemob), whose chat server cannot be reached here.
 * Login and one conversation per user are kept in memory; no reply is made up.
 */
package com.easemob.chat;

/** A sent message: a text, or a place with its address. */
public class EMMessage {

	public enum Type {
		TXT, LOCATION
	}

	private final Type type;
	private final String to;
	private String from;
	private String text;
	private double latitude;
	private double longitude;
	private String address;
	private final long msgTime = System.currentTimeMillis();

	private EMMessage(Type type, String to) {
		this.type = type;
		this.to = to;
	}

	public static EMMessage createTxtSendMessage(String text, String to) {
		EMMessage m = new EMMessage(Type.TXT, to);
		m.text = text;
		return m;
	}

	public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
		EMMessage m = new EMMessage(Type.LOCATION, to);
		m.latitude = latitude;
		m.longitude = longitude;
		m.address = address;
		return m;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public Type getType() { return type; }
	public String getTo() { return to; }
	public String getFrom() { return from; }
	public String getText() { return text; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getAddress() { return address; }
	public long getMsgTime() { return msgTime; }
}
