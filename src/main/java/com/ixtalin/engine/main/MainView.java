/*
 * Root layout that holds the drawing surface and the stage views. The constructor picks either a
 * GLView with an empty full-size View above it, or a CanvasSurfaceView, from the renderer's mode.
 * Stage views are added, removed and updated by sending messages to viewHandler, so the game loop
 * thread can request changes that run on the handler's thread. A temporary flag lets this layout
 * take touches away from its children.
 */
package com.ixtalin.engine.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtalin.engine.openGL.GLView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;

public class MainView extends RelativeLayout
{
	public GLView glSurfaceView;

	private CanvasSurfaceView canvasSurfaceView;
	
	public MainView(Context context) 
	{
		super(context);
		
		Renderer renderer=MainController.mainRenderer;
		// Without a renderer, no surface view is added.
		if(renderer==null)  
		{
			LogUtil.error("init mainView, mainRenderer is null");
			return;
		}
		
        mainLP=new RelativeLayout.LayoutParams(Screen.screenWidth,Screen.screenHeight);
        
		if(renderer.isGLMode())
		{            
            glSurfaceView=new GLView(context);
            addView(glSurfaceView);
            View marsks=new View(context);
            // -1 is MATCH_PARENT, so the empty view covers the whole GL surface.
            addView(marsks,-1,-1);
		}
		else if(renderer.isCanvasMode())
		{
            canvasSurfaceView=new CanvasSurfaceView(context);
            addView(canvasSurfaceView);
		}
	}
	public static RelativeLayout.LayoutParams mainLP=null;
	
	public SurfaceView getSurfaceView()
	{
		// Returns null when the surface for the active mode was not created.
		return MainController.mainRenderer.isGLMode() ? glSurfaceView : canvasSurfaceView;
	}	
	
	public static final int MSG_ADD_VIEW=1;
	public static final int MSG_REMOVE_VIEW=2;
	public static final int MSG_VIEW_UPDATE=3;
	
	/**
	 * Can be called from the game loop thread; the actual addView happens later on the handler's
	 * thread, so the view is not attached when this returns.
	 */
	public void addToMainView(UIView uiView)
	{
		if(uiView==null)
		{
			return;
		}
		
		Message msg=Message.obtain();
		
		msg.what=MSG_ADD_VIEW;
		msg.obj=uiView;
		
		viewHandler.sendMessage(msg);		
	}
	
	public void removeFromMainView(UIView uiView)
	{
		if(uiView==null)
		{
			return;
		}
		
		Message msg=Message.obtain();
		
		msg.what=MSG_REMOVE_VIEW;
		msg.obj=uiView;
		
		viewHandler.sendMessage(msg);		
	}
	
	/**
	 * messageID and msgObject go to whichever view is current when the message is handled, not the
	 * one current at send time.
	 */
	public void updateView(int messageID,Object msgObject)
	{
		Message msg=Message.obtain();
		
		msg.what=MSG_VIEW_UPDATE;
		msg.arg1=messageID;
		msg.obj=msgObject;
		
		viewHandler.sendMessage(msg);	
	}
	
	 /**
     * 重写Handler,实现消息机制
     */
    public Handler viewHandler = new Handler()
    {
		// The handler uses the Looper of the thread that constructs MainView; add and remove are
		// deferred once more through View.post, adding one more queue hop before the view tree
		// changes.
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg==null)
			{
				return;
			}

			switch(msg.what)
			{
			case MSG_ADD_VIEW:
			{
				final UIView uiView=(UIView)msg.obj;
				
				if(uiView==null)
				{
					LogUtil.error("MSG_ADD_VIEW, view is null");
					return;
				}
				// Children are added full size, since -1 is MATCH_PARENT, on top of existing
				// children.
				post(new Runnable(){public void run(){addView(uiView,-1,-1);}});
				
				break;
			}
			case MSG_REMOVE_VIEW:
			{
				final UIView uiView=(UIView)msg.obj;
				
				if(uiView==null)
				{
					LogUtil.error("MSG_REMOVE_VIEW, view is null");
					return;
				}
				
				post(new Runnable(){public void run(){removeView(uiView);}});
				
				break;
			}
			case MSG_VIEW_UPDATE:
			{
				UIView uiView=MainController.instance().getCurrentView();
				
				if(uiView==null)
				{
					LogUtil.error("MSG_VIEW_UPDATE, view is null");
					return;
				}
				
				int messageID=msg.arg1;
				Object msgObject=msg.obj;
				
				uiView.updateView(messageID, msgObject);
				break;
			}
			default:break;
			}
		}
    };
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
		// Returning true makes this layout take the gesture instead of its children.
		return isAllowInterceptTouchEvent();
    }
    
 	private boolean allowInterceptTouchEvent = false;
 	public boolean isAllowInterceptTouchEvent()
 	{
 		return allowInterceptTouchEvent;
 	}

 	/**
 	 * Turning interception on is temporary: a task posted for one second later turns it off again.
 	 * MainController turns it off after every stage switch.
 	 */
 	public void setAllowInterceptTouchEvent(boolean allowInterceptTouchEvent) 
 	{
 		this.allowInterceptTouchEvent = allowInterceptTouchEvent;
 		if(allowInterceptTouchEvent)
 		{
 			postDelayed(new Runnable() 
 			{
 				@Override
 				public void run() 
 				{
 					MainView.this.allowInterceptTouchEvent = false;
 				}
 			} , 1000);
 		}
 	}
 	public void onResume() 
 	{

	}

	public void onPause()
	{
 		
	}
}
