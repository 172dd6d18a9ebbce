/*
 * Times named sections: start stores the wall-clock millisecond under a tag in one lazily created
 * shared map, and end logs milliseconds elapsed since it.
 */
package com.ixtalin.engine.util;

import java.util.HashMap;

public class Performance {
	
	protected static Performance instance = null;
	
	HashMap<String, Long> tagMap;
	private Performance() {
		tagMap = new HashMap<String, Long>();
	}
	
	public static Performance getInstance() {
		
		if(instance == null) {
			instance = new Performance();
		}
		
		return instance;
	}
	
	public static void start(String tag) {
		if(tag != null) {
			Performance p = getInstance();
			Long t = System.currentTimeMillis();
			p.tagMap.put(tag, t);
		}
	}
	
	public static void end(String tag) {
		if(tag != null) {
			Long end = System.currentTimeMillis();
			Performance p = getInstance();
			Long start = p.tagMap.get(tag);
			// Entries stay in the map, so repeated end calls measure from the same start.
			if(start != null) {
				long time = end - start;
				LogUtil.debug("#Performance " + tag + ":" + time);
			}
		}
	}

}
