/*
 * Draws a floating label over a city building: the building's name texture on a stretched
 * background strip, a level badge when the building has upgrade data, and a countdown row with a
 * clock icon when a timer is active. A digit font, a clamped global scale and a table of name
 * textures are static and shared by every label. A caller sets the position, calls
 * updateBuildingLabel to refresh the remaining time from game time, then calls draw, which
 * recomputes strip widths only after the global scale changes.
 */
package com.ixtalin.ssg.gameUI;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.openGL.ImageFont;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Fragment;
import com.ixtalin.engine.sprite.FragmentFile;
import com.ixtalin.engine.sprite.FragmentFileManager;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DateUtil;

public class BuildingLabel
{
	public static final String	BUILDING_LABEL_SPRITE_FILE	= "buildingname";
	public static final int		BUILDING_LABEL_FONT_SIZE	= UIMainView.Scale2x(10);
	public static final float	BUILDING_LABEL_MIN_SCALE	= 0.8f;
	public static final float	BUILDING_LABEL_MAX_SCALE	= 1.0f;

	public static final int		BUILDING_LABEL_BORDER_WIDTH	= 1;
	public static final int		BUILDING_LABEL_SPACE		= 5;

	public static final int		BUILDING_LABEL_LEVEL_ID		= 0;
	public static final int		BUILDING_LABEL_TIME_ID		= 1;
	public static final int		BUILDING_LABEL_NAME			= 2;

	public static final int		BUILDING_LABEL_WAITING_ANI	= 0;
	public static final int		BUILDING_LABEL_TIME_ANI		= 1;

	private static SparseArray<Texture2D>	nameTextures = new SparseArray<Texture2D>();
	/**
	 * Glyphs are built from the digits and a colon only; this font draws the level number and the
	 * countdown text.
	 */
	private static ImageFont		font				= ImageFont.initWithText( "1234567890:", Typeface.DEFAULT_BOLD, BUILDING_LABEL_FONT_SIZE, Color.WHITE, 3, Color.BLACK );

	private BuildingData		data				= null;
	private PointF				position			= new PointF();
	private Fragment			level				= null;
	private Fragment			timeIcon			= null;
	private Fragment			nameFragment			= null;
	private int					backgroundWidth		= 0;
	private int					timeBackgroundWidth		= 0;

	/**
	 * Shared by all labels; preScale starts at -1 so the first updateSize always computes the
	 * widths.
	 */
	private static float			currentScale		= 1.0f;
	private float				preScale			= -1;

	private String				timeText 			= null;
	private Boolean				showClock 			= false;
	private long				remainTime			= 0;
	
	private Texture2D			nameTex	        	= null;
	public static final int		BUILDING_OFFSET_X		= 0;
	public static final int		BUILDING_OFFSET_Y		= 10;
	
	private Image				image               = null;

	/**
	 * Clamps into the 0.8 to 1.0 range, so 0.5 becomes 0.8 and 1.3 becomes 1.0.
	 */
	public static void updateFontScale( float scale )
	{
		if ( scale < BUILDING_LABEL_MIN_SCALE )
		{
			scale = BUILDING_LABEL_MIN_SCALE;
		}
		else if ( scale > BUILDING_LABEL_MAX_SCALE )
		{
			scale = BUILDING_LABEL_MAX_SCALE;
		}

		if ( scale != currentScale )
		{
			currentScale = scale;
		}
	}
	
	/**
	 * Negative ids give null; otherwise the texture comes from nameTextures or, when absent there,
	 * is built as bordered text from the building's name.
	 */
	public static Texture2D getBuildingName( int buildingID )
	{
		Texture2D name = null;
		if(buildingID < 0)
		{
			return name;
		}
		
		name = nameTextures.get(buildingID);
		
		if(name == null)
		{
			String nameText = Common.getBuildingName(buildingID, -1);
			name = Texture2D.initWithBorderText(nameText, Color.BLACK, Color.WHITE, 2, BUILDING_LABEL_FONT_SIZE, GameConstant.GAME_FONT );
		}
		
		return name;
	}
	
	public BuildingLabel( BuildingData _data )
	{
		data = _data;

		FragmentFile f = FragmentFileManager.instance().getFragmentFile( BUILDING_LABEL_SPRITE_FILE );
		level = f.getFragment( BUILDING_LABEL_LEVEL_ID );
		timeIcon = f.getFragment( BUILDING_LABEL_TIME_ID );
		nameFragment = f.getFragment( BUILDING_LABEL_NAME );
		
		image = f.getImage(0);

		nameTex = getBuildingName(_data.buildingID);
	}

	public void setPosition( PointF pt )
	{
		if ( pt != null )
		{
			setPosition( pt.x, pt.y );
		}
	}

	public void setPosition( float x, float y )
	{
		position.x = x;
		position.y = y;
	}
	

	public void updateBuildingLabel()
	{
		if(data == null)
		{
			return;
		}
		
		// -1 marks "no known time"; in that case timeText keeps its previous value.
		remainTime = -1;
		// A positive finishTime is an absolute end in game milliseconds, a negative one means the
		// data holds a remaining-seconds value, and zero means no timer. Example: finishTime 65000
		// at gameTime 60000 leaves 5000 ms, and a past finishTime clamps to 0.
		if ( data.finishTime > 0 )
		{
			long TimeInMS = MainController.gameTime;
			long timeInterval = data.finishTime - TimeInMS;
			if ( timeInterval < 0 )
			{
				timeInterval = 0;
			}
			remainTime = timeInterval;
		}
		else if ( data.finishTime < 0 )
		{
			remainTime = data.getRemainTimeValue() * 1000L;
		}
		
		if ( remainTime >= 0 )
		{
			timeText = DateUtil.millisIntervalToNSString( remainTime );
		}
		
		showClock = data.finishTime != 0;
	}

	private void updateSize()
	{
		if ( preScale != currentScale )
		{
			preScale = currentScale;

			if ( data != null )
			{
				// Adding 0.5f before the int cast rounds to the nearest pixel; a name 80 wide
				// gives 80 + 10 = 90. nameTex must be non-null here.
				backgroundWidth = ( int ) ( nameTex.mWidth + ( BUILDING_LABEL_SPACE * 2 ) + 0.5f );
				// Sized for the widest "00:00:00" text so the time strip keeps one width as digits
				// change.
				timeBackgroundWidth = ( int ) ( font.stringWidth("00:00:00") + ( BUILDING_LABEL_SPACE * 2 ) + 0.5f );
			}
		}
	}
	
	private void drawBackground(Renderer renderer, float x, float y, float width)
	{
		if(nameFragment == null || image == null) return;
		
		int oldColor = renderer.getColor();
		renderer.setColor(0xFFFFFFFF);
		final float bgWidth = width * 1.0f;
		// scaleX stretches the fragment to the requested width; scaleY makes it as tall as the
		// level badge drawn at the same half Scale2x scale.
		float scaleX = bgWidth / nameFragment.width;
		float scaleY = (level.height * UIMainView.Scale2x(0.5f)) / nameFragment.height;
		renderer.renderImage(image, x, y, 0, scaleX, scaleY, nameFragment.x, nameFragment.y, nameFragment.width, nameFragment.height, false, false, 0, 0, 1, GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		renderer.setColor(oldColor);
	}

	public void draw( Renderer renderer, float sceneScale )
	{
		int oldColor = renderer.getColor();

		renderer.save();
		renderer.translate( position.x, position.y );
		renderer.setColor( 0xFFFFFFFF );
		// Dividing by sceneScale cancels the scene zoom, so only the clamped label scale affects
		// the on-screen size.
		renderer.scale( currentScale / sceneScale );
		
		updateSize();

		float scale = UIMainView.Scale2x(0.5f);
		
		float levelViewHeight = level.height*scale;
		// y is the centre of the name row, half a badge height below BUILDING_OFFSET_Y.
		float x, y = BUILDING_OFFSET_Y+levelViewHeight/2.0f;
		float drawWidth;
		
		renderer.save();
	
		if(data.upgradeData != null)
		{
			// The strip widens by one badge width and starts at -drawWidth/2, centring it on the
			// position; the badge sits centred inside its left end.
			drawWidth = backgroundWidth+level.width*scale;
			x = -BUILDING_OFFSET_X-drawWidth/2.0f;
			x += (level.width*scale)/2.0f;
			drawBackground(renderer, x-(level.width*scale)/2.0f , BUILDING_OFFSET_Y, drawWidth);
			
			renderer.translate(x, y);
			
	        renderer.save();
			renderer.scale(scale, scale);
			level.render( renderer, image );
	        renderer.restore();
	
	        font.drawStringCenter(renderer, String.valueOf(data.level), 0.0f, 0.0f);
			
			//offset
			renderer.translate(drawWidth*0.5f, 0.0f);
		}
		else
		{
			// Without a badge the strip spans from -backgroundWidth to 0, and the name is drawn
			// from half that width left of the position (integer division).
			drawBackground(renderer, -BUILDING_OFFSET_X-backgroundWidth , BUILDING_OFFSET_Y, backgroundWidth);		
			x = -BUILDING_OFFSET_X-backgroundWidth/2;
			renderer.translate(x, y);
		}

		
		// Negative finishTime tints the name magenta; otherwise it turns green when the game
		// context reports the building can upgrade, and stays white if not.
		if ( data.finishTime < 0 )
		{
			int lightTrainsformColor = Color.rgb( 255, 0, 255 );
			renderer.setColor( lightTrainsformColor );
		}
		else
		{
			GameContext context = GameContext.getInstance();
			if ( context.canBuildingUpgrade( data.buildingID ) )
			{
				int forceColor = Color.rgb( 0x00, 0xFF, 0x00 );
				renderer.setColor( forceColor );
			}
		}
		
		nameTex.draw( renderer.mGL, 0, 0 );
		
        renderer.restore();
		
		if ( showClock )
		{
			renderer.save();
			
			// A finished timer tints the countdown text red; drawBackground restores this colour
			// after drawing the strip.
			if( remainTime == 0 )
			{
				int forceColor = Color.rgb( 0xFF, 0x00, 0x00 );
				renderer.setColor(forceColor);
			}
			
			// The time row sits one pixel below the name row, starting at the same x.
			int offsetY = (int)(BUILDING_OFFSET_Y+levelViewHeight+1);
			y += levelViewHeight+1;
			drawBackground(renderer, x , offsetY, timeBackgroundWidth+(level.width*scale)/2.0f);
			
			
			font.drawStringCenter(renderer, timeText, x+(level.width*scale)/2.0f+timeBackgroundWidth/2, y );

			// Resets to white so the clock icon is never tinted red.
			renderer.setColor(0xFFFFFFFF);
			renderer.translate(x, offsetY+levelViewHeight/2);
			
			timeIcon.render( renderer , image);

	
			renderer.restore();
		}
		
		// Pops the position translate and scale pushed at the start; the caller's colour is put
		// back separately.
		renderer.restore();
		renderer.setColor( oldColor );
	}
}
