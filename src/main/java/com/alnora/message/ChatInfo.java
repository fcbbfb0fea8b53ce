/*
 * Plain holder for one conversation entry: session type, title, jid, last message and time,
 * avatar, status, remark and a member list, with accessors and no other logic.
 */
package com.alnora.message;

import java.util.ArrayList;

public class ChatInfo 
{
	private int sessionType;
	private String title;
	private String jid;
	private String lastMessage;
	private String lastTime;
	private String avatar;
	private String status;
	private String remark;

	private ArrayList members;
	
	/**
	 * Every string starts empty and the list starts as a new empty list, so getters return
	 * non-null values until a setter stores null.
	 */
	public ChatInfo()
	{
		sessionType = 0;
		title = "";
		jid = "";
		lastMessage = "";
		lastTime = "";
		avatar = "";
		status = "";
		remark = "";

		members = new ArrayList();
	}

	public int getSessionType()
	{
		return sessionType;
	}
	public void setSessionType(int sessionType)
	{
		this.sessionType = sessionType;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	/**
	 * Keeps the caller's list reference, so later changes made through that list show up here.
	 */
	public void setMembers(ArrayList members)
	{
		this.members = members;
	}
	public String getTitle()
	{
		return title;
	}
	public void setJid(String jid)
	{
		this.jid = jid;
	}
	public String getJid()
	{
		return jid;
	}
	public void setLastMessage(String lastMessage)
	{
		this.lastMessage = lastMessage;
	}
	public String getLastMessage()
	{
		return lastMessage;
	}
	public void setLastTime(String lastTime)
	{
		this.lastTime = lastTime;
	}
	public String getLastTime() 
	{
		return lastTime;
	}
	public void setAvatar(String avatar) 
	{
		this.avatar = avatar;
	}
	public String getAvatar() 
	{
		return avatar;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public String getStatus()
	{
		return status;
	}
	public void setRemark(String remark) 
	{
		this.remark = remark;
	}
	
}
