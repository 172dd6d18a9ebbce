/*
 * Lazily created singleton that reads three text assets through FileUtil into in-memory lookups:
 * building coordinates and alliance building coordinates, each keyed by integer ID, and a list of
 * Region objects. The getters find nothing until loadData has run; loadData runs the three loaders
 * once and then sets isLoad, so later calls do nothing. Building lines are parsed by splitting on
 * runs of non-digits, and region lines by splitting on "name=" tokens. Lookups by region ID or
 * code are linear scans of regions, and getSortedRegionArray returns a copy ordered by code.
 */
package com.ixtalin.ssg.gameData;

import android.graphics.PointF;

import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.ssg.gameData.region.Region;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class GameResource
{
    /**
     * Holds the single instance handed out by getInstance, created on its first call.
     */
    private static GameResource instance = null;
    /**
     * Building ID to map coordinate, filled by loadBuildingCoordinate; a repeated ID in the file
     * keeps the last line's point.
     */
    public HashMap<Integer, PointF> buildingCoordinates = new HashMap<Integer, PointF>();
    public HashMap<Integer, PointF> alliancebuildingCoordinates = new HashMap<Integer, PointF>();
    /**
     * Filled in file order by loadRegionCoordinate, and that order decides which region wins when
     * two share an ID or code.
     */
    public ArrayList<Region> regions = new ArrayList<Region>();
    /**
     * Set after all three loaders return, including when a loader caught an IOException, so a
     * partial load is not retried.
     */
    public boolean isLoad = false;

    private GameResource()
    {
    }

    public static GameResource getInstance()
    {
        if (instance == null)
        {
            instance = new GameResource();
        }
        return instance;
    }

    public void loadData()
    {
        // Only the first call reads the files; every later call returns at once.
        if (!isLoad)
        {
            String dataFile = null;
            dataFile = "building-coordinate.txt";
            loadBuildingCoordinate(dataFile);
            dataFile = "alliance-coordinate.txt";
            loadAllianceCoordinate(dataFile);
            dataFile = "region-coordinate.txt";
            loadRegionCoordinate(dataFile);
            isLoad = true;
        }
    }

    /**
     * 获取建筑坐标
     */
    public PointF getBuildingCoordinate(int buildingID)
    {
        // Returns null when the ID has no entry.
        PointF value = buildingCoordinates.get(buildingID);
        value = (null != value) ? value : null;
        return value;
    }

    public PointF getallianceBuildingCoordinate(int buildingID)
    {
        PointF value = alliancebuildingCoordinates.get(buildingID);
        value = (null != value) ? value : null;
        return value;
    }

    // 获取领土id为regionid的领土信息
    public Region getRegionInfoWithID(int regionID)
    {
        Region region = null;
        // The first region with a matching ID wins; the result is null when none matches.
        for (Region r : regions)
        {
            if (r.regionID == regionID)
            {
                region = r;
                break;
            }
        }
        return region;
    }

    // 根据code获取领土信息
    public Region getRegionInfoWithCode(String code)
    {
        Region region = null;
        for (Region r : regions)
        {
            // The stored code is compared with equals, so matching is case-sensitive and the first
            // match wins.
            if (r.code.equals(code))
            {
                region = r;
                break;
            }
        }

        return region;
    }

    public ArrayList<Region> getSortedRegionArray()
    {
        // Sorting a copy leaves the order of the regions field untouched.
        ArrayList<Region> sortedArray = new ArrayList<Region>(regions);
        Collections.sort(sortedArray, new Comparator<Region>()
        {
            @Override
            public int compare(Region r1, Region r2)
            {
                // This is a lexicographic String order, so a code "10" sorts before "9".
                return r1.code.compareTo(r2.code);
            }
        });
        return sortedArray;
    }

    private void parseBuildingCoordinate(String line, HashMap<Integer, PointF> output)
    {
        if (null != line)
        {
            String trimmed = line.trim();
            // Lines that are empty or only whitespace are skipped, but the split below still runs
            // on the untrimmed line.
            if (trimmed.length() != 0)
            {
                // Example: "id=12 x=340 y=56" splits into ["", "12", "340", "56"], and the leading
                // empty string puts the ID, x and y at indices 1 to 3. A line that begins with a
                // digit has no empty first element, so its values shift down by one.
                String[] array = line.split("\\D+");
                int buildingID = DataConvertUtil.getIntValue(array, 1);
                int x = DataConvertUtil.getIntValue(array, 2);
                int y = DataConvertUtil.getIntValue(array, 3);
                // The integer coordinates are widened to float in the PointF.
                PointF point = new PointF(x, y);
                output.put(buildingID, point);
            }
        }
    }

    /**
     * 联盟建筑坐标
     */
    private void loadAllianceCoordinate(String dataFile)
    {
        InputStream is = FileUtil.getInputStream(dataFile);
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        try
        {
            while (true)
            {
                String line = in.readLine();
                if (line == null)
                {
                    break;
                }
                // A line counts as a comment only if "//" is its very first text; an indented "//"
                // line is still parsed.
                if (line.startsWith("//"))
                {
                    continue;
                }
                parseBuildingCoordinate(line, alliancebuildingCoordinates);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // The finally block closes both the stream and the reader whether or not reading
                // failed; a failure on close is only printed.
                is.close();
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取坐标
     */
    private void loadBuildingCoordinate(String dataFile)
    {
        InputStream is = FileUtil.getInputStream(dataFile);
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        try
        {
            while (true)
            {
                String line = in.readLine();
                if (line == null)
                {
                    break;
                }
                if (line.startsWith("//"))
                {
                    continue;
                }
                // Fills the same map type and goes through the same parser as alliance
                // coordinates; only the target map differs.
                parseBuildingCoordinate(line, buildingCoordinates);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                is.close();
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void parseRegionCoordinate(String line, ArrayList<Region> output)
    {
        if (null != line)
        {
            // Lines of zero or one character are skipped. Unlike the building loaders, this parser
            // has no "//" comment handling.
            if (line.length() <= 1)
            {
                return;
            }
            // Splits on optional whitespace followed by a word and "=". Example: "code=ABC x=10
            // y=20 id=3" gives ["", "ABC", "10", "20", "3"], so the code, startX, startY and
            // regionID sit at indices 1 to 4.
            String[] array = line.split("(\\s+)?\\w+=");
            String strCode = DataConvertUtil.getStringValue(array, 1);
            int startX = DataConvertUtil.getIntValue(array, 2);
            int startY = DataConvertUtil.getIntValue(array, 3);
            int regionID = DataConvertUtil.getIntValue(array, 4);
            // The display name is looked up under the key "STATE_" plus the code, while the region
            // keeps the bare code for getRegionInfoWithCode.
            String code = "STATE_".concat(strCode);
            String regionName = Language.LKString(code);
            Region region = new Region(regionName, startX, startY);
            region.regionID = regionID;
            region.code = strCode;
            output.add(region);
        }
    }

    private void loadRegionCoordinate(String dataFile)
    {
        InputStream is = FileUtil.getInputStream(dataFile);
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        try
        {
            while (true)
            {
                String line = in.readLine();
                if (line == null)
                {
                    break;
                }
                // Every line, comment-looking or not, is handed to parseRegionCoordinate.
                parseRegionCoordinate(line, regions);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                is.close();
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
