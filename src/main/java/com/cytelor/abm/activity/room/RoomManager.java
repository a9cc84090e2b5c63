/*
 * Holds the current room id in one process-wide static field; every access is synchronized, and
 * exitRoom resets it to 0.
 */
package com.cytelor.abm.activity.room;

public final class RoomManager {

	private static int mRoomId ;
	
	private static void init(){
		mRoomId = 0 ;
	}
	
	public synchronized static void setRoomId(int roomId){
		init();
		mRoomId = roomId ;
	}
	
	public synchronized static int getRoomId(){
		return mRoomId;
	}
	
	public synchronized static void exitRoom(){
		init();
	}
}
