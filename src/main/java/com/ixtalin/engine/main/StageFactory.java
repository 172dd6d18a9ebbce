/*
 * Singleton that forwards stage creation to the creator given in init, returning null until one is
 * set.
 */
package com.ixtalin.engine.main;

import com.ixtalin.engine.util.LogUtil;

public class StageFactory 
{
	/**
	 * 	实例
	 */
	protected static StageFactory instance;
	/**
	 * MainController.changeStage reads the instance field directly, so this must have run first,
	 * which MainController.init does.
	 */
	public static StageFactory instance()
	{
        if(instance == null)
        {
            instance = new StageFactory();
        }

       return instance;
	}
	private StageCreator mCreator = null;
	public void init(StageCreator creator)
	{
		this.mCreator = creator;
	}
	public Stage create(Class<? extends Stage> stageID)
	{
		if(mCreator == null)
		{
			LogUtil.error("StageCreator is null");
			return null;
		}
		return mCreator.create(stageID);
	}
}
