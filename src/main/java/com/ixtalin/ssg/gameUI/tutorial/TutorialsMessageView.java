/*
 * Builds a clickable tutorial overlay with a getColorWithWhite(0, 0.5f) background. It routes its
 * own clicks to its inherited onClick handler and adds the text through addMessageView using the
 * isDown flag.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import com.ixtalin.ssg.util.DataConvertUtil;

public class TutorialsMessageView extends TutorialsComponent {
    public TutorialsMessageView( String message, boolean isDown, TutorialsInfo _tutorialsInfo, Object _delegate )
    {
        super( _tutorialsInfo, _delegate );
        setClickable( true );
        setBackgroundColor(DataConvertUtil.getColorWithWhite( 0, 0.5f ) );
        setOnClickListener( this );
        addMessageView( message, isDown );
    }
}
