/*
 * Describes how one resource type grows: growthCount units per timeUnit, converted to a rate per
 * hour.
 */
package com.ixtalin.ssg.gameData.city;

public class ProduceType{
	public int 	resType	        = 0;
	public int	growthCount		= 0;
	public int	timeUnit		= 0;
	
	public ProduceType(){}
	public ProduceType(int _resType, int _growthCount, int _time){
		resType		= _resType;
		growthCount = _growthCount;
		timeUnit	= _time;
	}
	
	public int getHourRate(){
		if(timeUnit==0){
			return 0;
		} else {
			// Treats timeUnit as milliseconds and uses integer division: growthCount 5 and
			// timeUnit 60000 give 5 * 60 = 300.
			return growthCount * (3600000 / timeUnit);
		}
	}
}
