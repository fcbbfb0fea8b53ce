/*
 * Persists ChatMessage objects in the Message table of message.db and reads them back. The
 * constructor opens the writable database once; saveMessage inserts a row and then calls findMsgId
 * to copy the new row's id into the message, while loadMessage and listRecentMessages rebuild
 * messages from rows and decode a thumbnail for pictures through BitmapUtils. Each method swallows
 * its own exceptions.
 */
package com.alnora.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class MessageStore 
{
    private SQLiteDatabase oDataBase = null;

    /**
     * If opening fails, oDataBase stays null and each later call fails inside its own try block,
     * returning -1, null, an empty list or true.
     */
    public MessageStore(Context context)
    {
        try
        {
        	 MessageDbHelper oOpenHelper = new MessageDbHelper(context, "message.db", 1);       	
             oDataBase = oOpenHelper.getWritableDatabase();   
		} 
        catch (Exception e) 
        {

		}
    }

    /**
     * Matches all four fields as bound parameters and keeps only the highest MsgId, so among
     * identical rows the newest one wins; -1 means no match or an error.
     */
    public int findMsgId(String sMsgInfo, String sSideJid, String sMeJid, String sSendTime)
    {
        int nMsgId = -1;

        try 
        {
        	String strSql = "";
        	
        	strSql += "select MsgId, MsgInfo ";
        	strSql += "from Message ";
        	strSql += "WHERE ";
        	strSql += "MsgInfo = ? and ";
        	strSql += "MsgSideJid = ? and ";
        	strSql += "MsgMeJid = ? and ";
        	strSql += "SendTime = ? ";
        	strSql += "order by MsgId desc limit 1";
  
       		@SuppressWarnings("deprecation")
			Cursor oCursor = oDataBase.rawQuery(strSql, new String[] { sMsgInfo, sSideJid, sMeJid, sSendTime });
       		
       		if(oCursor != null)
       		{
	       		if(oCursor.moveToLast())
	       		{
					nMsgId = oCursor.getInt(oCursor.getColumnIndex("MsgId"));
				}
       		}
       		
       		if(oCursor != null)
       		{
       			oCursor.close();
       		}
		}
        catch(Exception oInsertError)
    	{
        	
    	}
        return nMsgId;
    }

    /**
     * MsgId is the primary key, so at most one row comes back and the ordering has no effect; the
     * result is null when no row matches or a read fails.
     */
    public ChatMessage loadMessage(int nMsgId)
    {
    	ChatMessage oChatMessage = null;
    	
		try 
		{
			Cursor oCursor = null;

			String strSql = "";
			
			strSql += "select MsgId, MsgInfo, MsgSideJid, MsgMeJid, SendTime, IsSend, HadSend, MediaType, MediaSize ";
			strSql += "from Message ";
			strSql += "WHERE ";
			strSql += "MsgId = " + nMsgId + " ";
			strSql += "order by SendTime";

			oCursor = oDataBase.rawQuery(strSql, null);
			
			if(oCursor != null)
			{
				if(oCursor.moveToLast())
				{
					oChatMessage = new ChatMessage();

					oChatMessage.setMsgId(oCursor.getInt(oCursor.getColumnIndex("MsgId")));
					oChatMessage.setMsgInfo(oCursor.getString(oCursor.getColumnIndex("MsgInfo")));
					oChatMessage.setSideJid(oCursor.getString(oCursor.getColumnIndex("MsgSideJid")));
					oChatMessage.setMeJid(oCursor.getString(oCursor.getColumnIndex("MsgMeJid")));
					oChatMessage.setSendTime(oCursor.getString(oCursor.getColumnIndex("SendTime")));

					boolean bValue = (oCursor.getInt(oCursor.getColumnIndex("IsSend")) == 1);
					
					oChatMessage.setSend(bValue);
					
					bValue = (oCursor.getInt(oCursor.getColumnIndex("HadSend")) == 1);
					
					oChatMessage.setHadSend(bValue);
					oChatMessage.setMediaType(oCursor.getInt(oCursor.getColumnIndex("MediaType")));
					oChatMessage.setMediaSize(oCursor.getString(oCursor.getColumnIndex("MediaSize")));

					// Code 1 marks a picture, whose MsgInfo is an image path decoded here on the
					// calling thread.
					if(oChatMessage.getMediaType() == 1)
					{
						oChatMessage.setThumbnail(BitmapUtils.decodeSampledBitmap(oChatMessage.getMsgInfo()));
					}
				}
			}
			
			if(oCursor != null)
			{
				oCursor.close();
			}
		} 
		catch (Exception oQueryError)
		{
			
		}
		
    	return oChatMessage;
    }
    
	/**
	 * Fetches the ten highest MsgIds for the peer in descending order, then walks the cursor from
	 * last to first, so the list ends up ascending: with ids 1 to 15 the query returns 15 down to
	 * 6 and the list holds 6 up to 15.
	 */
	public ArrayList listRecentMessages(String sSideJid)
	{
    	ArrayList oMessageList = new ArrayList();
    	
		try 
		{
			Cursor oCursor = null;

			String strSql = "";
			
			strSql += "select MsgId, MsgInfo, MsgSideJid, MsgMeJid, SendTime, IsSend, HadSend, MediaType, MediaSize ";
			strSql += "from Message ";
			strSql += "WHERE ";
			strSql += "MsgSideJid = ? ";
			strSql += "order by MsgId desc limit 10";

			oCursor = oDataBase.rawQuery(strSql, new String[] { sSideJid });

			if(oCursor != null)
			{
				if(oCursor.moveToLast())
				{
					do
					{
						ChatMessage oChatMessage = new ChatMessage();

						oChatMessage.setMsgId(oCursor.getInt(oCursor.getColumnIndex("MsgId")));
						oChatMessage.setMsgInfo(oCursor.getString(oCursor.getColumnIndex("MsgInfo")));
						oChatMessage.setSideJid(oCursor.getString(oCursor.getColumnIndex("MsgSideJid")));
						oChatMessage.setMeJid(oCursor.getString(oCursor.getColumnIndex("MsgMeJid")));
						oChatMessage.setSendTime(oCursor.getString(oCursor.getColumnIndex("SendTime")));

						boolean bValue = (oCursor.getInt(oCursor.getColumnIndex("IsSend")) == 1);
						
						oChatMessage.setSend(bValue);
						
						bValue = (oCursor.getInt(oCursor.getColumnIndex("HadSend")) == 1);
						
						oChatMessage.setHadSend(bValue);

						oChatMessage.setMediaType(oCursor.getInt(oCursor.getColumnIndex("MediaType")));
						oChatMessage.setMediaSize(oCursor.getString(oCursor.getColumnIndex("MediaSize")));

						if(oChatMessage.getMediaType() == 1)
						{
							oChatMessage.setThumbnail(BitmapUtils.decodeSampledBitmap(oChatMessage.getMsgInfo()));
						}
						
						oMessageList.add(oChatMessage);
						
					}while(oCursor.moveToPrevious());
				}
			}
			
			if(oCursor != null)
			{
				oCursor.close();
			}
		} 
		catch (Exception oQueryError)
		{
			
		}
		
		return oMessageList;
	}

    public void updateHadSend(int nMsgId, boolean bHadSend)
    {
        try 
        {
            String strSql = "";

            // Both values are numbers built here, so concatenating them into the SQL needs no
            // quoting.
            strSql += "update Message set HadSend = " + (bHadSend ? 1 : 0) + " ";
            strSql += " WHERE MsgId = " + nMsgId + " ";

            // rawQuery would never step an UPDATE statement, so run it directly
            oDataBase.execSQL(strSql);
        }
        catch (Exception oUpdateError)
        {
        	
        }
    }
    
    /**
     * Inserts the row and then looks its id up again by content; since findMsgId takes the highest
     * matching MsgId, the row just inserted is found even when identical rows exist. The message
     * keeps its old id if the lookup returns -1, and the method returns true in every case,
     * including a null message.
     */
    public boolean saveMessage(ChatMessage oChatMessage)
    {
        if (oChatMessage != null)
        {
        	try 
        	{
            	ContentValues oOCValues = new ContentValues();

            	oOCValues.put("MsgInfo", oChatMessage.getMsgInfo());
            	oOCValues.put("MsgSideJid", oChatMessage.getSideJid());
            	oOCValues.put("MsgMeJid", oChatMessage.getMeJid());
            	oOCValues.put("SendTime", oChatMessage.getSendTime());
        		oOCValues.put("IsSend", oChatMessage.isSend() ? 1 : 0);
        		oOCValues.put("HadSend", oChatMessage.isHadSend() ? 1 : 0);
            	oOCValues.put("MediaType", oChatMessage.getMediaType());
            	oOCValues.put("MediaSize", oChatMessage.getMediaSize());
                oDataBase.insert("Message", null, oOCValues);

                int nMsgId = findMsgId(oChatMessage.getMsgInfo(), oChatMessage.getSideJid(), oChatMessage.getMeJid(), oChatMessage.getSendTime());

                // Logs at error level under the XMPP tag on each save.
                Log.e("XMPP", "nMsgId:" + nMsgId + ", MsgSideJid:" + oChatMessage.getSideJid());

                if(nMsgId >= 0)
                {
                    oChatMessage.setMsgId(nMsgId);
                }
			} 
        	catch (Exception oInsertError) 
        	{

        	}
        }
     	return true;
    }

}
