/*
 * Holds a saved map bookmark (position, icon, city name) and can turn it into a minimal city
 * record whose id comes from the coordinates.
 */
package com.ixtalin.ssg.gameData.bookmark;

import android.graphics.Point;

import com.ixtalin.ssg.gameData.city.BaseCityData;

public class BookMark {

	public Point position = null;
	public int icon = -1;
	public String cityName = null;

	public BaseCityData getBaseCityData()
	{
		BaseCityData shortCityInfo = new BaseCityData();
		shortCityInfo.name = cityName;
		shortCityInfo.cityID = BaseCityData.getCityIDByXY(position.x, position.y);
		return shortCityInfo;
	}
}
