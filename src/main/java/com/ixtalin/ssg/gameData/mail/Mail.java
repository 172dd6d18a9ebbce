/*
 * Represents one mail: sender, receiver, a bit-flag status and a flat attachment list of id/value
 * pairs. MailBox stores these by mailID. Bits 0 and 1 (read, accepted) go through DataUtil, and
 * bits 2 to 5 are tested directly by shifting.
 */
package com.ixtalin.ssg.gameData.mail;

import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DataUtil;

import java.util.List;

public class Mail {

	/**
	 * Senders with ids from 1 to 500 count as system.
	 */
	public static final int SYSTEM_ID_END = 500;
	
	public static final int FLAG_READ = 1;      // 已读
	public static final int FLAG_ACCEPTED = 2;  // 已接受
	
	public int mailID = 0;
	public int status = 0;
	public int receiverID = 0;
	public String receiverName = null;
	public int senderID = 0;
	public String senderName = null;
	public long sendTime = 0;
	public String message = null; 
	/**
	 * Even indexes hold ids and odd indexes hold a count or a PlayerItem; [10001, 3] is one item
	 * with id 10001 and count 3.
	 */
	public List attachItems;
	
	public static final int DEFAULT_TAX = 10;
	
	public Mail(){
		this.reset();
	}
	
	/**
	 * mailID and sendTime are left untouched.
	 */
	public void reset(){
		senderName = "";
		senderID = 0;
		receiverName = "";
		receiverID = 0;
		status = 0;
		message = "";
		attachItems = null;
	}
	
	/** 是否有附件 */
	public boolean hasAttachment(){
		if(attachItems != null && attachItems.size() > 0){
			return true;
		}
		
		return false;
	}
	/**
	 * 判断PlayerItem附件
	 */
	public boolean hasItem(){
		if(attachItems == null){
			return false;
		}
		
		// size>>1 counts whole pairs, so a trailing unpaired element is ignored.
		int length = (attachItems.size()>>1);
		for(int i=0; i<length; i++){
			int id = DataConvertUtil.getIntValue(attachItems, i<<1);
			// Ids above 10000 are treated as items; lower ids are read as resource types by
			// getReceiveResource.
			if(id > 10000){
					return true;
			}
		}
		
		return false;
	}
	/**
	 * 获取PlayerItem附件
	 */
	public PlayerItem getAttachItem(){
		if(attachItems == null){
			return null;
		}
		
		int length = (attachItems.size()>>1);
		for(int i=0; i<length; i++){
			int id = DataConvertUtil.getIntValue(attachItems, i<<1);
			// Uses the first item pair that has a value: a stored PlayerItem is returned as is,
			// otherwise a non-zero numeric count builds a new PlayerItem, and a count of 0 moves
			// on to the next pair.
			if(id > 10000 && attachItems.size() > (i<<1)+1){
				Object item = attachItems.get(((i<<1)+1));
				if(item instanceof PlayerItem){
					return (PlayerItem) item;
				}
				
				int count =  DataConvertUtil.getIntValue(attachItems, (i<<1)+1);
				if(count != 0){
					return new PlayerItem(id,count);
				}
			}
		}
		
		return null;
	}
	
	public void setAttachment(PlayerItem item,int tax){
	}
	
	/** 计算税款 */
	public int calcTaxWithGold(int g,int speedup,boolean isHasDefault){
		int taxDefault = 0;
		
		if(isHasDefault){
			taxDefault = DEFAULT_TAX;
		}
		
		// Integer division: with g=25, speedup=7 and the default tax this gives 10 + 50/10 + 14/10
		// = 10 + 5 + 1 = 16.
		int taxGold = 2 * g/10;
		int taxSpeedup = 2 * speedup/10;
		
		
		return taxDefault + taxGold + taxSpeedup;
	}
	
	public int getAcceptTax(){
		return 0;
	}
	
	public int getShippingTax(){
		return 0;
	}
	
	public boolean isSystem(){
		// senderID 0 is excluded so that an unset sender is not taken as system.
		return senderID <= SYSTEM_ID_END && senderID != 0;
	}
	
	public String getTitle(){
		return message;
	}
	
	/**
	 * ORs in any bits, so flags are only added here, never cleared.
	 */
	public void addStatus(int s){
		status |= s;
	} 
	
	public boolean isReaded(){
		return DataUtil.hasFlag(FLAG_READ, status);
	}
	
	public boolean isAccepted(){
		return DataUtil.hasFlag(FLAG_ACCEPTED, status);
	}
	
	public void markAsRead(){
		status = DataUtil.setFlag(FLAG_READ, status);
	}
	
	public void markAsAccepted(){
		status = DataUtil.setFlag(FLAG_ACCEPTED, status);
	}
	
	public boolean isRejected(){
		// Tests bit 2; bits 3, 4 and 5 follow below for deleted, expired and replied.
		return ((status >> 2) % 2) == 1;
	}
	
	public boolean isDeleted(){
		return ((status >> 3) % 2) == 1;
	}
	
	public boolean isExpired(){
		return ((status >> 4) % 2) == 1;
	}
	
	public boolean isReplied(){
		return ((status >> 5) % 2) == 1;
	}
	
	public boolean canSend(){
		if(receiverName == null || "".equals(receiverName)){
			return false;
		}
		
		return true;
	}
	
	public String getSystemSenderName(){
		if(!this.isSystem()){
			return senderName;
		}
		
		// For system mail, only names of 2 or 3 characters starting with "GM" in any case give
		// "GM", so "gm1" gives "GM" and "ab" gives "".
		String newname = senderName.toUpperCase();
		int length = newname.length();
		if(length != 2 && length != 3){
			return "";
		}
		
		String name = null;
		name = newname.substring(0, 2);
		if(name != null && name.equals("GM")){
			name = "GM";
		}else{
			name = "";
		}
		
		return name;
	}
	
	public int getReceiveResource(int type){
		if(attachItems == null){
			return 0;
		}
		
		int length = (attachItems.size()>>1);
		for(int i=0; i<length; i++){
			int id = DataConvertUtil.getIntValue(attachItems, i<<1);
			// Returns the value of the first pair whose id equals type, or 0 when there is none.
			if(id == type){
				return DataConvertUtil.getIntValue(attachItems, (i<<1)+1);
			}
		}
		
		return 0;
	}
}
