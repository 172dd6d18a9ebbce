/*
 * Sprite actor that starts hidden, sets focusShow, and draws the icon-error.png image at its
 * position whenever both the image and the renderer are non-null.
 */
package com.ixtalin.ssg.view.city;

import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.ssg.gameActor.SpriteActor;

public class InfoActor extends SpriteActor {
	
	Image image;

	public InfoActor() {

		
		visible = false;
		image = Image.initWithPath( "icon-error.png" );
		focusShow = true;
	}

	public void draw( Renderer renderer ) {
		

		if( image != null && renderer != null ) {
			renderer.renderImage( image, position.x, position.y );
		}
	}

}
