/*
 * Records one pending command by id and a 16-bit type built from two bytes, plus a removed flag.
 * Static helpers find list positions by live type or by id.
 */
package com.valderex.valderex;

import java.util.List;

class TaskEntry{
	private long id = 0;
	private int type = -1;
	private boolean removed = false;
	
	public TaskEntry(long _id, byte _hi, byte _lo){
		this.id = _id;
		// Masking stops sign extension: hi 0x12 and lo 0xFF give type 0x12FF, which is 4863, so
		// types are always 0 to 65535.
		this.type = ((_hi & 0xFF) << 8) | (_lo & 0xFF);
	}
	
	public static int findIndexByType(List aList, int _type){
		// Negative types return -1 at once; constructed entries never have one.
		if(_type < 0)return -1;
		try{
			if(aList != null && aList.size() >= 1){
				int len = aList.size();
				for(int i = 0; i < len; i++){
					TaskEntry item = (TaskEntry)aList.get(i);
					// Entries marked removed are skipped, so the first live entry of that type
					// wins.
					if(!item.isRemoved() && item.getType() == _type){
						return i;
					}
				}
			}
		}catch(Exception ex){}
		return -1;
	}
	
	public static int findIndexById(List aList, long _id){
		// Ids below 1 count as absent and give -1.
		if(_id < 1)return -1;
		try{
			if(aList != null && aList.size() >= 1){
				int len = aList.size();
				for(int i = 0; i < len; i++){
					TaskEntry item = (TaskEntry)aList.get(i);
					// Unlike findIndexByType, this also finds entries marked removed, which
					// ItemCleanupThread needs to drop them; a null or foreign element throws and
					// yields -1.
					if(item.getId() == _id){
						return i;
					}
				}
			}
		}catch(Exception ex){}
		return -1;
	}
	
	public long getId(){
		return this.id;
	}
	
	public int getType(){
		return this.type;
	}
	
	public boolean isRemoved(){
		return this.removed;
	}
	
	public void markRemoved(){
		this.removed = true;
	}
}
