/*
 * Runs the game loop on its own thread and owns the current stage. init wires up the activity,
 * renderer, root MainView and stage factory, then enters the first stage, starts the loop and
 * installs the view. Each frame the loop reads one pending action and lets the stage update; it
 * switches stages when a new class comes back, then draws through a Canvas or GL surface according
 * to the renderer mode. A stack of stage classes records navigation history, so back actions and
 * revisits unwind it. Most engine state lives in static fields shared with MainView and Stage.
 * setRenderMode must come before init because the renderer is built from it.
 */
package com.ixtalin.engine.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixtalin.engine.openGL.GLView;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.BitmapFont;
import com.ixtalin.engine.render.RenderMode;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.render.RendererFactory;
import com.ixtalin.engine.sound.MusicManager;
import com.ixtalin.engine.util.CanvasUtil;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.stage.WorldStage;

import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

public class MainController extends Thread
{
	/**
	 * Built in init from renderMode; render, MainView and Stage all read it, and it stays null if
	 * init stops at a null activity.
	 */
	public static Renderer mainRenderer=null;
	public static Activity mainActivity;
	public static MainView mainView;
	public static Context mainContext;
	public static Resources mainRes;	
	/**
	 * Global render switch that render checks; it and the per-instance isNeedRender must both be
	 * true for a frame to be drawn.
	 */
	public static boolean needRender = true;
	public static RenderMode renderMode;
	
	public static final int STANDARD_FPS = 30;
	/**
	 * Target frame length in milliseconds: integer division gives 1000/30 = 33.
	 */
	public final static int SLEEP_TIME = 1000/STANDARD_FPS;
	/**
	 * Floor on the per-frame sleep, so the loop yields even when a frame overruns SLEEP_TIME.
	 */
	public final static int MIN_SLEEP = 10;

	/** 游戏时间 */
	public static long gameTime=0;

	/** 游戏时间与本地时间的偏差 */
	private static long gameTimeOffset = 0;

	public Intent intent;
	/**
	 * Records an externally supplied time and keeps its distance from the local clock, so later
	 * frames advance it with the wall clock. Given 1,000,500 while the local clock reads
	 * 1,000,000, the offset is 500, and a later local reading of 1,002,000 yields 1,002,500.
	 */
	public static void  adjustTime(long newGameTime)
	{
		gameTime = newGameTime;
		gameTimeOffset = gameTime - System.currentTimeMillis();
	}
	
	private  static void updateGameTime()
	{
		// Called once per frame under the surface lock; until adjustTime is called the offset is 0
		// and gameTime equals local time.
		gameTime = gameTimeOffset + System.currentTimeMillis();
	}
	/** instance */
	protected static MainController instance;
	/**
	 * Lazily creates, then reuses, the single controller that MainView and the stages reach
	 * through this method.
	 */
	public static MainController instance()
	{
		if(instance == null)
		{
			instance = new MainController();
		}
		return instance;
	}
	/**
	 * Order matters here. The renderer must exist before MainView is built, because the view picks
	 * its surface type from it. The factory must hold the creator before changeStage asks it for
	 * the first stage. The loop starts before setContentView attaches the view. A null activity,
	 * creator or factory logs and stops partway, leaving the later steps undone.
	 */
	public void init(Activity mainActivity,Class<? extends Stage> firstStageID,StageCreator mStageCreator)
	{
		if(mainActivity==null)
		{
			LogUtil.error("MainController init(): activity is null");
			return;
		}
		MainController.mainActivity = mainActivity;
		MainController.mainContext = mainActivity;
		MainController.mainRes=mainActivity.getResources();
		MainController.mainRenderer = RendererFactory.instance().create(renderMode);
		MainController.mainView = new MainView(mainContext);
		
		if(mStageCreator==null)
		{
			LogUtil.error("MainController init(): creator is null");
			return;
		}
		StageFactory factory = StageFactory.instance();
		if(factory==null)
		{
			LogUtil.error("MainController init(): factory is null");
			return;
		}
				
		factory.init(mStageCreator);

		    changeStage(firstStageID,false);
		    start();
		    mainActivity.setContentView(MainController.mainView);
	}
	@Override
	public void start()
	{
		// isRunning is set before the new thread starts so the loop's first check passes; the loop
		// runs in a new Thread wrapping this object, not in this Thread itself.
		isRunning = true;
		new Thread(this).start();
	}
	/**
	 * 停止线程
	 */
	public void stopThread()
	{
		// The loop sees this at its next check because isRunning is volatile; a frame already in
		// progress completes first.
		isRunning = false;
	}
	
	public void setRenderMode(RenderMode mode)
	{
	    renderMode = mode;
	}
	public void setSurfaceHolder(SurfaceHolder SurfaceHolder)
	{
		this.surfaceHolder = SurfaceHolder;
	}
	
	

	
	/** isRunning */
	volatile boolean isRunning = true;
	/** fps */
	public int fps = 0;
	public int fpsCount = 0;
	public long lastFPS=0;
	
	public long drawTime=0;
	public long minDrawTime=999; 
	public long maxDrawTime=0;
	
	long lastTime;
	/**
	 * Seconds between the starts of the last two loop iterations; lastTime starts at 0, so the
	 * first value is the whole current epoch time in seconds.
	 */
	float timeDelta=0;
	public float getTimeDelta()
	{
		return timeDelta;
	}
	public SurfaceHolder surfaceHolder=null;

	int counter = 0;
	byte[] lock = new byte[0];

	@Override
	public void run()
	{
		// Gives the loop thread a Looper so code on this thread that creates a Handler does not
		// throw; loop() is not entered here.
		Looper.prepare();
		while(isRunning)
		{
			long  curTime = System.currentTimeMillis();
			
			// Milliseconds to seconds: a 33 ms gap gives 0.033.
			timeDelta=(curTime-lastTime)*0.001f;				
			lastTime= curTime;
			
			
			// Until setSurfaceHolder is called, the loop only sleeps and runs neither logic nor
			// rendering.
			if(surfaceHolder!=null)
			{
				try 
				{
					// Logic and drawing run while holding the holder's monitor, so other code
					// synchronizing on the same holder waits for the whole frame; an exception
					// from either is printed and the loop goes on to the next frame.
					synchronized(surfaceHolder)
					{
						updateGameTime();
						logic();
						if(isNeedRender)
						{
						    render();
						}
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}			
			}
			// Frame cost is measured from curTime: a 20 ms frame sleeps 13 ms, while a 30 ms frame
			// would sleep 3 ms and is raised to 10.
			long endTime = System.currentTimeMillis();
			
			// 睡眠到下一帧的时刻
			long sleepTime = SLEEP_TIME - (endTime - curTime);
			
			// 至少睡眠MIN_SLEEP毫秒
			if ( sleepTime < MIN_SLEEP )
			{
				sleepTime = MIN_SLEEP;
			}
			
			try 
			{
				// An interruption only ends the sleep early; the loop then rechecks isRunning.
				sleep(sleepTime);
			}
			catch (InterruptedException e)
			{
				
			}			
		}
	}
	
	
	
	public Stage currentStage=null;
	/**
	 * Navigation history of stage classes, oldest first; the top is normally the current stage,
	 * except that the create-player stage is recorded as the city stage.
	 */
	Stack<Class<? extends Stage>> viewControllers=new Stack<Class<? extends Stage>>();
	
	
	public boolean isNeedRender = true;
	
	/**
	 * Takes one action per frame. A back action moves to the entry below the top of the history
	 * and does nothing when only one entry exists. Any other action, or none, goes to the stage,
	 * and a returned class different from the current one triggers a switch; with ACTION_SWITCH
	 * that switch replaces the top of the history.
	 */
	public void logic()
	{
		if(currentStage==null)
		{
			LogUtil.error("logic():: the currentStage is null");
			return;
		}
		
		Action action = ActionManager.getAction();
		
		if((action!=null)&&(action.actionID==GameAction.ACTION_STAGE_BACK))
		{
			int size=viewControllers.size();
			if(size>1)
			{
				// With history [A, B, C] this picks B, and changeStage then trims the stack back
				// to [A, B].
				Class<? extends Stage> preViewStageID=viewControllers.get(size-2);
				
				changeStage(preViewStageID,false);
			}
			return;
		}
		Class<? extends Stage> newStageID=currentStage.updateForGameLoop(action);
		
		// 切换场景
		if (newStageID != Stage.STAGE_NO_CHANGE&&newStageID!=currentStage.stageID)
		{
			boolean needHide=(action!=null&&action.actionID == GameAction.ACTION_SWITCH);
			
		    changeStage(newStageID, needHide);
		}
	}

	
	
	/**
	 * The new stage is created, initialised and given its view before the current stage is
	 * touched, so a null stage or null view leaves the current stage running. Next, the old view
	 * is made unclickable, notified and queued for removal, and the history is updated. Pending
	 * actions are then cleared so none aimed at the old stage reach the new one, and finally the
	 * new view is queued for addition.
	 */
	public void changeStage(Class<? extends Stage> newStageID,boolean needHide)
	{
		Stage newStage=StageFactory.instance.create(newStageID);
		if(newStage==null)
		{
			LogUtil.error("changeStage, newStage is null, currentStageID="+(currentStage!=null?currentStage.stageID:null)+"  newStageID="+newStageID);
			return;
		}
		
		newStage.init();
		newStage.initDefaultView();
		
		if(newStage.mainView == null)
		{
			LogUtil.error("changeStage,newStageID="+newStageID+", view in stage is null");
			return;
		}
		
		if(currentStage!=null)
		{
			currentStage.mainView.setClickable(false);
		    currentStage.viewWillDisappear();
		    currentStage.removeDefaultView();
		    currentStage.clean();
		}
	    
		// Revisiting a stage already in history unwinds everything above it: going from [A, B, C]
		// to B gives [A, B] with preStage A. The bottom entry gets no preStage, and nothing is
		// pushed.
		if(viewControllers.contains(newStage.stageID))
		{
			int pos=viewControllers.indexOf(newStage.stageID);
			for(int i=viewControllers.size()-1;i>pos;i--)
			{
				viewControllers.remove(i);
			}
			if(pos>0)
			{
				newStage.preStage=viewControllers.get(pos-1);
			}
			
		}
		else
		{
			if(needHide)
			{
				// Replacing: the top entry is dropped and the new stage is pushed in its place, so
				// switching from [A, B, C] to D gives [A, B, D] with preStage B. Stack.pop throws
				// EmptyStackException on an empty stack.
				Class<? extends Stage> viewStageID=viewControllers.pop();
				if(viewStageID!=null&&(!viewControllers.isEmpty()))
				{
					newStage.preStage=viewControllers.peek();
				}
			}
			else
			{
				// Normal forward move: preStage is the outgoing stage's class, or null when there
				// is none.
				newStage.preStage=(currentStage!=null?currentStage.stageID:Stage.STAGE_NO_CHANGE);
			}
			if(newStage.stageID!=GameStage.STAGE_CREATE_PLAYER)
			{
				viewControllers.push(newStage.stageID);
			} 
			// 创建角色场景不入栈，以主城场景代替
			else
			{
				viewControllers.push(GameStage.STAGE_CITY);
			}
		}        

	    ActionManager.clearAction();
	    newStage.viewWillAppear();
	    newStage.addDefaultView();
        
        currentStage=newStage;
        // After every switch, touches are routed to child views again.
        mainView.setAllowInterceptTouchEvent(false);
	}
	
	/**
	 * Draws nothing without a renderer or when needRender is false; otherwise the renderer's mode
	 * picks the Canvas or GL path, and a renderer in neither mode draws nothing.
	 */
	public void render()
	{
		if(mainRenderer == null)
		{
			return;
		} 
		if(!needRender)
		{
			return;
		}
		
		if(mainRenderer.isCanvasMode())
		{			
			drawCanvas();			
		}
		else if(mainRenderer.isGLMode())
		{
			drawGL();
		}
	}
	
	public void drawCanvas()
	{
		Canvas canvas=null;		
		try
		{
			// lockCanvas returns null when the surface is not ready; the frame is then skipped
			// without posting.
			canvas=surfaceHolder.lockCanvas();
			
			if (canvas == null)
			{
				return;
			}			
			
			// 绘制
			mainRenderer.mCanvas=canvas;
			
			CanvasUtil.clearScreen(canvas);
			
			if(currentStage!=null&&currentStage.mainView!=null)
			{			
				currentStage.mainView.render(mainRenderer);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(canvas!=null)
			{
				// Posting in finally releases the surface even if stage rendering throws, and it
				// only runs when the lock succeeded.
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}		
	}
	/**
	 * Writes the fps and the current, minimum and maximum draw times as bordered text at fixed
	 * positions.
	 */
	private void drawCanvasDebugMsg(Canvas canvas) 
	{
		String fpsStr=String.format("fps:%d",fps);	
		CanvasUtil.drawBorderString(canvas, Color.BLACK, Color.WHITE, fpsStr, 100, 20);
		
		String drawTimeStr=String.format("%d %d %d", drawTime,minDrawTime,maxDrawTime);
		CanvasUtil.drawBorderString(canvas, Color.BLACK, Color.WHITE, drawTimeStr, 100, 50);		
	}
	public void drawGL()
	{
		// The surface view is cast to GLView, which MainView creates in GL mode. A null GL from
		// begin skips the frame without calling end.
		SurfaceView surfaceView=mainView.getSurfaceView();
		if(surfaceView==null)
		{
			LogUtil.error("drawGL surfaceView is null");
			return;
		}
		GLView glSurfaceView=(GLView)surfaceView;
		GL10 gl= glSurfaceView.begin();
		
		if(gl==null)
		{
			return;
		}
		
		Texture2D.textureLoadInFrame=false;
		
		// Each GL frame starts with white as the renderer colour and with this frame's GL handle.
		mainRenderer.setColor(Color.WHITE);
		mainRenderer.mGL=gl;
		
		if(currentStage!=null&&currentStage.mainView!=null)
		{			
			currentStage.mainView.render(mainRenderer);
		}
		
		glSurfaceView.end();
	}
	/**
	 * Draws the fps value with alpha blending at screenWidth-180, screenHeight-140, scaled by 1.5.
	 */
	private void drawGLDebugMsg(GL10 gl) 
	{
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		String fpsStr=String.valueOf(fps);
		
		BitmapFont.bf.drawString(mainRenderer, fpsStr, Screen.screenWidth-180, Screen.screenHeight-140,1.5f);		
	}
	
	
	
	/**
	 * Key and touch input go only to the current stage's view; with no stage they are dropped.
	 */
	public void onKeyDown(int keyCode,KeyEvent event)
	{
		UIView view=getCurrentView();
		
		if(view!=null)
		{
			view.onKeyDown(keyCode, event);
		}
	}
	
	public void onTouchEvent(MotionEvent event)
	{
		UIView view=getCurrentView();
		
		if(view!=null)
		{
			view.onTouchEvent(event);
		}
	}
	/**
	 * Removes every pending runnable and message posted with this token. Handler treats a null
	 * token as all, which would also drop queued view additions and removals.
	 */
	public static void cancelPostRun(Object target)
	{
		if(mainView!=null)
		{
			mainView.viewHandler.removeCallbacksAndMessages(target);
		}

	}
	
	/**
	 * Schedules the runnable on the MainView handler's thread after delayTime ms of uptime, tagged
	 * with object so cancelPostRun can drop it; nothing is scheduled before MainView exists.
	 */
	public static void runThread(Object object, Runnable runnable,long delayTime)
	{
		if(mainView!=null)
		{
			mainView.viewHandler.postAtTime(runnable, object, SystemClock.uptimeMillis() + delayTime);
		}
	}
	
	/**
	 * Does nothing before init has set the activity.
	 */
	public static void runOnUiThread(Runnable runnable)
	{
		if(mainActivity!=null)
		{
			mainActivity.runOnUiThread(runnable);
		}

	}
	
	public Stage getCurrentStage()
	{
		return currentStage;
	}
	
	public UIView getCurrentView()
	{
		return currentStage==null? null:currentStage.mainView;
	}
	
	public static AssetManager getAssets()
	{
		return mainContext==null? null:mainContext.getAssets();
	}
	
	/**
	 * Restarts music and forwards the resume to the current stage's view, if there is one; onPause
	 * mirrors this.
	 */
	public void onResume()
	{
		MusicManager.instance().restart();
		gamePaused = false;
		UIView curView = instance().getCurrentView();
		if(curView != null)
		{
			curView.onResume();
		}
	}
	
	public void onPause()
	{
		MusicManager.instance().pause();
		gamePaused = true;
		UIView curView = instance().getCurrentView();
		if(curView != null)
		{
			curView.onPause();
		}
	}
	
	private boolean gamePaused = false;

	public boolean isContainStage(Class<WorldStage> class1) {
		return false;
	}

	/**
	 * Moves forward to the start stage, or unwinds to it if it is already in the history.
	 */
	public void backToGameStartStage() 
	{
		changeStage(GameStage.STAGE_GAME_START,false);
	}

}
