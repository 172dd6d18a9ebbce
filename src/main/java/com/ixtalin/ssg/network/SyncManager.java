package com.ixtalin.ssg.network;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.GameContext;

/**
 * Decides when the city sync request is sent, based on game time and the nearest building finish
 * time.
 */
public class SyncManager {
	private static SyncManager instance = null;
	
	public static final int ERROR_SYNC_INTERVAL = 30000;
	
	/**
	 * Intervals are in milliseconds. They are not final, so other code may change them at run
	 * time.
	 */
	public static int TIME_INTERVAL_NORMAL = 10000;
	public static int TIME_INTERVAL_LOW = 30000;
	public static int TIME_INTERVAL = 15000;

    public static final int TIME_INTERVAL_FOR_QUEUE = 5000 ;

	public static boolean enableSlowNetword = false;
	
	private long nextSyncTime = 0;	//The time when we will request to sync again
	
	
	private int errorCount = 0;
	
	private boolean enableRequest = false;
    private SyncManager(){
    	nextSyncTime = 0;
    	errorCount = 0;
    	enableRequest = true;
    }
    
    /**
     * Created on first call; later calls return the same object.
     */
    public static SyncManager getInstance(){
    	if(null == instance){
    		instance = new SyncManager();
    	}
    	return instance;
    }
    
    /**
     * Sets nextSyncTime and returns whether a sync request should go out now.
     */
    public boolean updateSyncTime(){
    	GameContext gameContext = GameContext.getInstance();
    	long firstFinishTime = gameContext.nearestBuildingFinishTime();
    	long currentTime = MainController.gameTime;
    	
    	long newSyncTime = currentTime ;
    	boolean requestForce = false;
    	
    	
    	// The low interval applies only when the device is off Wi-Fi and enableSlowNetword is set.
    	if(!HTTPConnector.isWifiNetwork(MainController.mainContext) && enableSlowNetword){
    		newSyncTime += TIME_INTERVAL_LOW;
    	}else{
    		newSyncTime += TIME_INTERVAL_NORMAL;
    	}
    	
    	// A finish time of -1 always takes this branch, because every current time is at least -1.
    	// A finish time of 0 never takes it.
    	if( currentTime >= firstFinishTime && (firstFinishTime > 0 || firstFinishTime == -1) ){
    		//The finish time has been reached: first sync at the finish time,
    		//and if the same finish time comes again, fall back to the normal interval.
    		if (nextSyncTime != firstFinishTime) {
				// This returns false, so the request waits one more call. Example: finish 98000,
				// next 95000, now 100000 sets next to 98000. The following doSync finds the two
				// equal, sends, and schedules now plus the interval.
				this.nextSyncTime = firstFinishTime;
			}else{
				this.nextSyncTime = newSyncTime;
				requestForce = true;
			}
    		
    	}else if(nextSyncTime > firstFinishTime && firstFinishTime != 0){
    		//The finish time may change because of queue
    		this.nextSyncTime = firstFinishTime;
    		requestForce = true;
    	}else if(nextSyncTime == firstFinishTime && firstFinishTime != 0){
    		// if the two time same ,
    		requestForce = true;
    	}else if(nextSyncTime < firstFinishTime && newSyncTime > firstFinishTime){
    		// The finish time comes before the next regular sync, so sync 500ms after it.
			this.nextSyncTime = 500 + firstFinishTime;
			
    	}else{
    		this.nextSyncTime = newSyncTime;
    		requestForce = true;
    	}
    	return requestForce;
    }
    
    public boolean doSync() {
    	return this.doSync(1);
    }
    
    public boolean doSync(int requestLevel) {
    	
    	boolean realRequest = false;
    	long serverTime = MainController.gameTime;

    	if ( nextSyncTime <= serverTime ) {
    		HTTPConnector httpConnector = HTTPConnector.getInstance();
    		// While the connector is busy, nextSyncTime is left unchanged, so the next call tries
    		// again at once.
    		if(!httpConnector.isBusy()){
    			LogUtil.debug("SyncManager: doSync is called");
    			// updateSyncTime runs before enableRequest is checked, so the schedule still moves
    			// on when requests are off.
    			if(updateSyncTime() && enableRequest ){
    				RequestSender.requestSyncCity(requestLevel);
    				realRequest = true;
    			}
    		}
    	}
    	return realRequest;
    }
    
    
    /**
     * After a sync error, delay the next sync by ERROR_SYNC_INTERVAL
     * */
    public void handleSyncError(){
    	long currentTimeWithDuration = MainController.gameTime;
    	// Each error sets the delay to a full ERROR_SYNC_INTERVAL from now. The delay does not
    	// grow with repeated errors, and errorCount is not changed.
    	nextSyncTime = currentTimeWithDuration + ERROR_SYNC_INTERVAL;
    }
    
    
    

}
