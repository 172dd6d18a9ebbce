/*
 * A top-level test menu: a grid of title cells whose taps open a full-size TestUIView, open a
 * TestView, or run stub vendor and notification hooks. Back closes whichever opened view is still
 * shown and brings the grid back. With no view shown, Back posts an action to change to the game
 * start stage. Only the TestUIView receives render calls.
 */
package com.ixtalin.test;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;

public class TestMainview extends GameView{

	GridView gridview;
	
	/**
	 * Order matters: each index matches a case in the click switch, so reordering titles means
	 * changing the switch too.
	 */
	private String[] titles = new String[]{"test-UI","test-sprite","vendor-login","vendor-pay","add-notification"};

	TestView testSpriteView;
	
	TestUIView testUIView;
	
	public TestMainview(Context context) {
		
		gridview = new GridView(context);
		gridview.setAdapter(new ImageAdapter(context));
		gridview.setBackgroundColor(Color.WHITE);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Shows a short toast that includes the tapped title.
				Toast.makeText(context, "\u95bf\u71b8\u67bb\u93b7\u51e4\u62f7?\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9 " + titles[position] + " ", Toast.LENGTH_SHORT).show();
				switch(position)
				{
				case 0:
					// Hiding the grid with GONE lets the opened view take its space; onKeyDown
					// shows the grid again.
					gridview.setVisibility(View.GONE);
					testUIView = new TestUIView(context);
					addView(testUIView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
					break;
				case 1:
					gridview.setVisibility(View.GONE);
					testSpriteView = new TestView(context);
					addView(testSpriteView);
					break;
				case 2:
					doLogin();
					break;
				case 3:
					
					break;
				case 4:
					addNotificaction();
					break;
				}
			}
		});
		addView(gridview);
	}
	
	class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return titles.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				textView = new TextView(mContext);
				// Cells are fixed at 145 by 85 pixels with 10-pixel padding. Recycled cells keep
				// these settings, so only the text is set again.
				textView.setLayoutParams(new AbsListView.LayoutParams(145, 85));
				textView.setPadding(10, 10, 10, 10);
				textView.setBackgroundColor(Color.CYAN);
			} else {
				textView = (TextView) convertView;
			}
			textView.setText(titles[position]);
			textView.setTextColor(Color.BLACK);
			return textView;
		}

	}

	protected void doLogin(){
		System.out.println("do vendor login here!");
	}
	
	private void addNotificaction() {
		
	}
	@Override
	public void viewLogic() {
	}

	@Override
	public void render(Renderer r) {
		// Only testUIView is rendered; the sprite TestView is not forwarded here.
		if(testUIView!=null){
			testUIView.render(r);
		}
		
	}

	@Override
	public void clean() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled; other keys go to the superclass.
		boolean z = true;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Both view fields stay set after removal, so isShown decides which one is open. The
			// UI view is checked first.
			if(testUIView!=null && testUIView.isShown()){
				gridview.setVisibility(View.VISIBLE);
				testUIView.removeFromSuperView();
			}else if(testSpriteView!=null && testSpriteView.isShown()){
				gridview.setVisibility(View.VISIBLE);
				testSpriteView.removeFromSuperView();
			}
			else{
				// With no test view open, Back leaves the test menu through the action queue.
				Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
				action.stageClass = GameStage.STAGE_GAME_START;
				ActionManager.addAction(action);
			}
			
		}
		else{
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}

	@Override
	public ViewGroup tutorialActionView(TutorialsInfo tutorialsInfo) {
		return null;
	}
	@Override
	public void tutorialsDelegateAction() {
		
	}

	@Override
	public boolean tutorialsAction(TutorialsInfo tutorialInfo) {
		return false;
	}

	@Override
	public boolean tutorialsActionEnd(TutorialsInfo tutorialInfo) {
		return false;
	}

}
