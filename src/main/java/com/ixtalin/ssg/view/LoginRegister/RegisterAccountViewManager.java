/*
 * A GameView subclass whose frame logic, render, clean and close methods all have empty bodies and
 * which holds no state.
 */
package com.ixtalin.ssg.view.LoginRegister;

import android.view.View;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.ssg.main.GameView;

public class RegisterAccountViewManager extends GameView 
{
	@Override
	public void viewLogic() 
	{	
		
	}

	@Override
	public void render(Renderer r) 
	{
		
	}

	@Override
	public void clean() 
	{
		
	}
	public void close(View view) 
	{
		
	}

}
