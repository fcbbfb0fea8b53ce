/*
 * Carries one chat message as MessageStore writes and reads it: row id, message text or, for
 * pictures, the image file path, both jids, send time, direction and delivery flags, media type
 * code, size string and an optional thumbnail. Static helpers derive a readable file size, a media
 * type code from its name, a file length and the current time as text.
 */
package com.alnora.message;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatMessage 
{
	private int msgId;
	private int mediaType;//0, 文本；1，图片；2，语音；3，视频；4，其他文件

	/**
	 * sideJid, meJid, sendTime and mediaSize are not set by the constructor and stay null until a
	 * setter runs.
	 */
	private String sideJid;
	private String meJid;
	private String sendTime;
	private String mediaSize;

	private boolean send;
	private boolean hadSend;

	private String msgInfo;
	
	private Drawable thumbnail;

	public ChatMessage()
	{
		msgId = 0;
		mediaType = 0;
		send = true;
		hadSend = false;
		msgInfo = "";
		thumbnail = null;
	}

	/**
	 * Divides by 1024 per step with integer truncation and appends the unit: 1536 gives 1 K,
	 * 5,000,000 gives 4 M. Values of 1024 G or more leave the result empty, and negative input
	 * stays in bytes.
	 */
	public static String formatFileSize(long nFileSize)
	{
		String szSize = "";
		
		try
		{
			if(nFileSize < 1024)
			{
				szSize = nFileSize + " B";
			}
			else
			{
				nFileSize = nFileSize/1024;
				
				if(nFileSize < 1024)
				{
					szSize = nFileSize + " K";
				}
				else
				{
					nFileSize = nFileSize/1024;
					
					if(nFileSize < 1024)
					{
						szSize = nFileSize + " M";
					}
					else
					{
						nFileSize = nFileSize/1024;
						
						if(nFileSize < 1024)
						{
							szSize = nFileSize + " G";
						}
					}
				}
			}
		}
		catch (Exception oError) 
		{
			
		}
		
		return szSize;
	}

	/**
	 * Case-insensitive match of a media name to the codes listed on mediaType; null or an unknown
	 * name gives 0, the text code.
	 */
	public static int mediaTypeCode(String sMediaType)
	{
		int nCode = 0;
		
		try
		{
			if("picture".equalsIgnoreCase(sMediaType))
			{
				nCode = 1;
			}
			else if("audio".equalsIgnoreCase(sMediaType))
			{
				nCode = 2;
			}
			else if("video".equalsIgnoreCase(sMediaType))
			{
				nCode = 3;
			}
			else if("file".equalsIgnoreCase(sMediaType))
			{
				nCode = 4;
			}
		}
		catch (Exception oError)
		{
			
		}
		
		return nCode;
	}
	
	/**
	 * File.length returns 0 for a missing file, so 0 means either empty or absent.
	 */
	public static long fileLength(String filePath)
	{    
		long fileLength = 0L;  
		File file = new File(filePath);  

		try 
		{  
			fileLength = file.length();  
		} 
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
		
		return fileLength;  
	}  
	
	/**
	 * Formats the current time with the given pattern in the default locale; an invalid pattern is
	 * caught and yields an empty string.
	 */
	public static String formatTimestamp(String strDateFormat)
	{
		String strSendTime = "";
		
		try
        {
            SimpleDateFormat formatter = new SimpleDateFormat(strDateFormat, Locale.getDefault());
            strSendTime = formatter.format(new Date(System.currentTimeMillis()));
		}
        catch(Exception oFormatError)
        {
        	
        }
		
		return strSendTime;
	}
	
	public int getMsgId()
	{
		return msgId;
	}
	public void setMsgId(int msgId)
	{
		this.msgId = msgId;
	}
	/**
	 * Wraps the bitmap in a new BitmapDrawable, so getThumbnail hands out a Drawable rather than
	 * the Bitmap.
	 */
	public void setThumbnail(Bitmap oBitmap)
	{
		thumbnail = new BitmapDrawable(oBitmap);
	}
	public void setMsgInfo(String msgInfo)
	{
		this.msgInfo = msgInfo;
	}
	public void setSend(boolean bSend)
	{
		send = bSend;
	}
	public String getMsgInfo()
	{
		return msgInfo;
	}
	public void setSideJid(String sSideJid)
	{
		sideJid = sSideJid;
	}
	public void setHadSend(boolean hadSend)
	{
		this.hadSend = hadSend;
	}
	public void setMediaType(int mediaType)
	{
		this.mediaType = mediaType;
	}
	public String getSideJid()
	{
		return sideJid;
	}
	public void setMeJid(String meJid)
	{
		this.meJid = meJid;
	}
	public String getMeJid()
	{
		return meJid;
	}
	public void setSendTime(String sendTime)
	{
		this.sendTime = sendTime;
	}
	public String getSendTime()
	{
		return sendTime;
	}
	public void setMediaSize(String mediaSize)
	{
		this.mediaSize = mediaSize;
	}
	public boolean isSend()
	{
		return send;
	}
	public boolean isHadSend()
	{
		return hadSend;
	}
	public int getMediaType()
	{
		return mediaType;
	}
	public String getMediaSize()
	{
		return mediaSize;
	}
	public Drawable getThumbnail()
	{
		return thumbnail;
	}
	public void clearThumbnail()
	{
		if(thumbnail != null)
		{
			thumbnail = null;
		}
	}
}
