package com.ixtalin.ssg.util;

import com.ixtalin.ssg.gameData.mail.Mail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataUtil {
	/**
	 * Zero gives an empty string; 5 gives "101". Because of >>>, a negative value gives all 32
	 * digits.
	 */
	public static String getBinaryString(int data) {
		StringBuffer outStr = new StringBuffer();

		while(data != 0){
			outStr.insert(0, ((data&1) != 0) ? "1" : "0");
			data >>>= 1;
		}

		return outStr.toString();
	}
	/**
	 * True if any bit of flag is set in data, not only when all of them are.
	 */
	public static boolean hasFlag(int flag, int data) {
		return (flag & data) != 0;
	}

	public static int setFlag(int flag, int data) {
		return data|flag;
	}

	public static int unsetFlag(int flag, int data) {
		return data&~flag;
	}

	/**
	 * create a sorted Arraylist of value objects in the given HashMap
	 * after sorting the keys specifided in the HashMap by the actual key values
	 * 
	 * @param 	inputMap:	HashMap where the keys are the keys used for sorting
	 * @param 	isAscending:	whether the keys are sorted in ascending order
	 * 
	 * */
	public static ArrayList<Mail> createSortedArrayWithHashMap(HashMap<?,?> inputMap, boolean isAscending){
		// create the array of sortedKeys
		ArrayList<Integer> inputArray = new ArrayList<Integer>();
		Iterator<?> it = inputMap.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry<?,?> entry = (Map.Entry<?,?>) it.next();
	        // Keys must be Integer and values Mail, or the casts throw ClassCastException.
	        Integer key = (Integer)entry.getKey();
	        inputArray.add( key );
	    }
	    
	    ArrayList<Integer> sortedKeys;
	    sortedKeys = sortNumberArray(inputArray, isAscending);
	    
	    ArrayList<Mail> returnArray = new ArrayList<Mail>();
	    
	    //	create the array of sorted objects
	    Iterator<Integer> keyIt = sortedKeys.iterator();
	    while(keyIt.hasNext()) {
	    	Mail object = (Mail)inputMap.get(keyIt.next());
	    	returnArray.add(object);
	    }
	    
		return returnArray;
	}

	private static ArrayList<Integer> sortNumberArray(ArrayList <Integer> inputArray, boolean isAscending) {
		Comparator<Integer> cmp = getNumberComparator(isAscending);
		// Sorts the given list in place and returns that same list.
		Collections.sort(inputArray, cmp);    
	    
		return inputArray;
	}
	
	private static Comparator<Integer> getNumberComparator( boolean isAscending ) {
		
		Comparator<Integer> cmpAscending = new Comparator<Integer>() {
			
			@Override
			public int compare(Integer lhs, Integer rhs) {
				return lhs - rhs;
			}
		};
		
		Comparator<Integer> cmpDescending = new Comparator<Integer>() {
			
			@Override
			public int compare(Integer lhs, Integer rhs) {
				return rhs - lhs;
			}
		};
		
		
		return isAscending ? cmpAscending :  cmpDescending;
	}
	
	
	@SuppressWarnings("rawtypes")
	private static ArrayList getSortedKeyFromMap(HashMap map, Comparator comparator) {
		return null;
	}
	
	/**创建解锁数组
	 * @param value 总值
	 * @param count 每个元素的上限
	 * @param unlockValues 解锁数组
	 */
	public static void createArray(int value ,int count ,int[] unlockValues) {
		// The array is left untouched on any of these inputs.
		if(unlockValues == null || unlockValues.length == 0 || value <= 0 || count <= 0) {
			return;
		}
		int length = unlockValues.length;
		// Fills from the front with at most count each: value 7, count 3, length 4 gives {3, 3, 1}
		// and leaves the last slot untouched. Value left over once the array is full is dropped.
		for(int i = 0; i < length && value > 0; i++) {
			int temp = value < count ? value : count;
			unlockValues[i] = temp;
			value = value - temp;
		}
	}
}
