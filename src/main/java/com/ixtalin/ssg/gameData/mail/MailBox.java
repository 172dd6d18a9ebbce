/*
 * Keeps the inbox as a SparseArray of Mail keyed by mailID, queues ids marked read locally, and
 * tracks when the inbox should be loaded again. addInboxMail stores a batch and schedules the next
 * load TIME_INTERVAL later; shouldLoad is true before any batch and once that time has passed.
 * setMailAsRead sets the flag and queues the id; callers take the queue with getReadSet and empty
 * it with clearReadSet. Listings copy the stored mails and sort them by descending mailID.
 */
package com.ixtalin.ssg.gameData.mail;

import android.util.SparseArray;

import com.ixtalin.engine.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MailBox {
	
	/**
	 * 60 seconds in milliseconds.
	 */
	public static final int TIME_INTERVAL = 60*1000;
	public static final int ERROR_TIME_INTERVAL = 30*1000;

	private Mail sendingMail = null;

	/**
	 * -1 means no batch has been loaded yet.
	 */
	private long lastUpdateTime = 0;
	private long nextUpdateTime = 0;
	public SparseArray<Mail> inbox;
	public ArrayList<Integer> mailReadList;
	
	/**
	 * Sorts by descending mailID, so ids 5 and 9 come out as 9 then 5.
	 */
	private Comparator<Mail> mailComparator = new Comparator<Mail>() {
		@Override
		public int compare(Mail mail1, Mail mail2) {
			
			return mail2.mailID- mail1.mailID;
		}
	};
	
	public MailBox(){
		super();
		this.inbox = new SparseArray<Mail>();
		this.mailReadList = new ArrayList<Integer>(); 
		lastUpdateTime = -1;
		nextUpdateTime = -1;
	}
	
	/** 添加邮件 */
	public int addMail(Mail mail){
		if(inbox == null){
			LogUtil.error("Mail.addMail: inbox is null");
			return -3;
		}
		
		if(mail == null){
			LogUtil.error("Mail.addMail: mail is null");
			return -3;
		}else{
			// A mail with an existing id replaces the stored one; a null mail returns -3 instead.
			inbox.put(mail.mailID, mail);
			return 0;
		}
	}
	
	/** 添加邮件列表 */
	public int addInboxMail(ArrayList<Mail> mailArray){
		
		if(inbox == null){
			LogUtil.error("Mail.addInboxMail: inbox is null");
			
			return -3;
		}
		
		// Null entries are skipped, and the load times below are updated even for an empty batch.
		for(Mail mail : mailArray){
			if(mail != null){
				inbox.put(mail.mailID, mail);
			}
		}
		
		lastUpdateTime = System.currentTimeMillis();
		nextUpdateTime = lastUpdateTime + TIME_INTERVAL;
		
		return 0;
	}
	
	/** 获取邮件 */
	private Mail getMail(int mailID){
		Mail mail = null;
		
		if(inbox == null){
			LogUtil.error("Mail.getMail: inbox is null");
			return null;
		}
		
		mail  = inbox.get(mailID);
		
		return mail;
	}
	
	/** 删除邮件 */
	public int removeMail(int mailID){
		
		if(inbox == null){
			LogUtil.error("Mail.addInboxMail: inbox is null");
			return -3;
		}
		
		// Removing an absent id does nothing and still returns 0.
		inbox.remove(mailID);
		
		return 0;
	}
	
	/** 删除邮件 */
	public void removeAllMail(){
		inbox.clear();
	}
	
	public boolean hasReadSet(){
		return mailReadList.size() > 0;
	}
	
	
	public ArrayList<Integer> getReadSet(){
		// Returns the live list, so clearReadSet also empties any list a caller holds from here.
		return this.mailReadList;
	}
	
	public void clearReadSet(){
		this.mailReadList.clear();
	}
	
	/** 标记邮件为已读 */
	public void setMailAsRead( int mailID){
		
		Mail mail = getMail(mailID);
		
		if(mail == null){
			LogUtil.error("Mail.setMailAsRead: mail is null");
			return;
		}
		
		// A mail that is already read is not queued again.
		if(mail.isReaded()){
			return;
		}
		
		mail.markAsRead();
		
		mailReadList.add(mailID);
	}
	
	private void updateMailStatus(int mailID,int status){
		Mail mail = getMail(mailID);
		if(mail != null){
			// Replaces the whole status rather than adding bits.
			mail.status = status;
		}
	}
	
	/** 获取所有邮件 */
	public ArrayList<Mail> getInbox(){
		
		ArrayList<Mail> array = new ArrayList<Mail>();
		int count = inbox.size();
		for(int i=0; i < count; i++){
			Mail mail = inbox.valueAt(i);
			array.add(mail);
		}
		
		Collections.sort(array, mailComparator);
		
		return array;
	}
	
	/*******************NEXT LOAD SECTION*******************/
	private void setNextUpdateTime(long upTime){
		nextUpdateTime = upTime;
	}
	
	public boolean shouldLoad(){
		// Negative until the first addInboxMail, so the first check always asks for a load.
		if(nextUpdateTime < 0){
			return true;
		}
		
		long curTime = System.currentTimeMillis();
		if(curTime >= nextUpdateTime){
			return true;
		}
		
		return false;
	}
 /*******************END SECTION*******************/
	
	public boolean hasUnReadMail(){
		
		int count = inbox.size();
		for(int i = 0; i < count ; i++){
			Mail mail = inbox.valueAt(i);
			
			// Stops at the first unread mail, unlike getUnReadMailCount, which scans all of them.
			if(!mail.isReaded()){
				return true;
			}
		}
		
		return false; 
	}
	
	public int getUnReadMailCount(){
		
		int count = inbox.size();
		int mailCount = 0;
		for(int i = 0; i < count ; i++){
			Mail mail = inbox.valueAt(i);
			if(!mail.isReaded()){
				mailCount++;
			}
		}
		
		return mailCount; 
	}
	
	/** 获取所有普通邮件 */
	public ArrayList<Mail> getCommonInbox(){
		
		ArrayList<Mail> array = new ArrayList<Mail>();
		int count = inbox.size();
		for(int i=0; i < count; i++){
			Mail mail = inbox.valueAt(i);
			// Everything that isSystem rejects, including sender id 0 and ids above 500.
			if(!mail.isSystem()){
				array.add(mail);
			}
		}
		
		Collections.sort(array,mailComparator);
		
		return array;
	}
	
	/** 获取所有系统邮件 */
	public ArrayList<Mail> getSystemInbox(){
		
		ArrayList<Mail> array = new ArrayList<Mail>();
		int count = inbox.size();

		for(int i=0; i<count; i++){
			Mail mail = inbox.valueAt(i);
			if(mail.isSystem()){
				array.add(mail);
			}
		}
		
		Collections.sort(array,mailComparator);
		
		return array;
	}
}
