/*
 * Lets the player pick one of three sides. Each frame, render() draws a full-screen background
 * texture, two layered sprites and a particle effect through OpenGL. Six tap areas, two per side,
 * call doSelectedSide. When the side changes, the sprites play that side's selection animation and
 * the confirm dialog opens after a delay. Confirming sends the choice to the server. The
 * constructor asks the server for a recommendation, and setRecommendSide preselects a side and
 * adds a flag, a box and a tip beside it. The shared field chooseSideType drives the animation
 * IDs: animation 2n plays on selection, and viewLogic switches to 2n+1 once it ends.
 */
package com.ixtalin.ssg.view;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.openGL.ParticleEmitter;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;

public class ChooseSideView extends GameView{
	//全屏背景上的图片引用
	private final Texture2D bgTexture;
	//全屏背景的缩放比例
	private final float bgScaleX,bgScaleY;	
	
	/**
	 * Layered with chooseSideFront at the same position and scale. setChooseSide recolours this
	 * sprite's fragments per side.
	 */
	Sprite chooseSideBottom;
	Sprite chooseSideFront;
	
	/**
	 * Started by setChooseSide. render() advances and draws it only while it is active.
	 */
	ParticleEmitter particleEffect;
	
	RelativeLayout.LayoutParams backgroundRect;
	/**
	 * Holds the larger tap panel for each side, indexed by side type. It is filled in the
	 * constructor and carries the name and info labels.
	 */
	RelativeLayout[] sideBottomView = new RelativeLayout[3];

	TextButton  confirmButton;
	UIButton  defaultButton;
	
	private static final int NEXT_SELECT_ID = 8888; 

	/**
	 * Set to -1 until a side is chosen. Selection compares against it, and the sprite animation
	 * IDs are derived from it.
	 */
	int chooseSideType = -1;
	/**
	 * Stays null until setRecommendSide first runs. After that it marks that the recommendation
	 * overlays exist.
	 */
	View recommendFlag;
	private ImageView recommendBox;
	private ViewGroup recommendTip;
	/**
	 * Set to -1 until setRecommendSide runs, so before that no chosen side counts as recommended.
	 */
	int recommendSideType = -1;
	
	public ChooseSideView(){
		
		float spriteScale = Scale2x(0.5f);
		bgTexture = Texture2D.initWithPath("TitlePage_1.png");
		// Stretches the texture to fill the screen on each axis independently. For example, a
		// 480-wide texture on a 960-wide screen gives a scale of 2.0.
		bgScaleX = (float)Screen.screenWidth/bgTexture.mWidth;
		bgScaleY = (float)Screen.screenHeight/bgTexture.mHeight;
		
		chooseSideBottom = new Sprite("Choseside1.ani");
		chooseSideBottom.setScaleSize(spriteScale);
		chooseSideBottom.setPosition(Screen.screenHalfWidth ,Screen.screenHalfHeight + Scale2x(50));
		chooseSideBottom.setCurrentAnimationID(1);
		
		chooseSideFront = new Sprite("Choseside2.ani");
		chooseSideFront.setScaleSize(spriteScale);
		chooseSideFront.setPosition(Screen.screenHalfWidth ,Screen.screenHalfHeight + Scale2x(50));
		chooseSideFront.setCurrentAnimationID(1);
		
		// particle from par file
		particleEffect = ParticleEmitter.initWithXml("Choseside.par");
		Texture2D texture = Texture2D.initWithPath("levelup_lizi.png");
		particleEffect.scale = spriteScale;
		particleEffect.texture = texture;
		particleEffect.sourcePosition = new PointF(Screen.screenHalfWidth, Screen.screenHalfHeight + 65);
		particleEffect.setMaxParticles(250);

		// Entries 0 to 2 are small areas near the centre. Entries 3 to 5 are larger panels on the
		// left, top and right. Entry i and entry i+3 belong to the same side.
		RelativeLayout.LayoutParams[] sideButtonRect = new RelativeLayout.LayoutParams[]{
				
				ViewHelper.getTLParams(Scale2x(60), Scale2x(60), Screen.screenHalfWidth - Scale2x(55), Screen.screenHalfHeight + Scale2x(60)),
				ViewHelper.getTLParams(Scale2x(55), Scale2x(52), Screen.screenHalfWidth - Scale2x(40), Screen.screenHalfHeight),
				ViewHelper.getTLParams(Scale2x(50), Scale2x(68), Screen.screenHalfWidth + Scale2x(15), Screen.screenHalfHeight+Scale2x(40)),
				
				ViewHelper.getTLParams(Scale2x(120),Scale2x(130), Screen.screenHalfWidth-Scale2x(180), Screen.screenHalfHeight-Scale2x(20)),
				ViewHelper.getTLParams(Scale2x(120), Scale2x(130), Screen.screenHalfWidth-Scale2x(56), Screen.screenHalfHeight-Scale2x(140)),
				ViewHelper.getTLParams(Scale2x(120), Scale2x(130), Screen.screenHalfWidth+Scale2x(80), Screen.screenHalfHeight-Scale2x(20)),
			};
		
		for(int i = 0; i < 6; i++){
			
			// 势力点击区域,tag为势力类型
			RelativeLayout botton = new RelativeLayout(getContext());
			// The tag is the side type, so i=4 selects side 1. The click handler reads this tag
			// back.
			botton.setTag(Integer.valueOf(i % 3));
			addView(botton,sideButtonRect[i]);
			botton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					doSelectedSide((Integer)v.getTag());
				}
			});
			
			// Only the larger panels are kept, so the labels added below go into them.
			if(i >= 3){
				sideBottomView[i % 3] = botton;
			}
		}
		
		for(int i = 0; i < 3; i++){
			String tag;
			
			//背景文本
			tag = String.format("UI_CHOOSESIDE_NAME_%d", i+1);
			// This translucent black strip fills the bottom Scale2x(40) of the panel and is inset
			// Scale2x(15) on each side. The name and info lines sit on it.
			RelativeLayout.LayoutParams params = ViewHelper.getTLParams(sideButtonRect[i+3].width - Scale2x(30), Scale2x(40), Scale2x(15), sideButtonRect[i+3].height - Scale2x(40));
			ViewHelper.addUIView(sideBottomView[i], DataConvertUtil.getColorWithWhite(0.f, 0.5f), params, 5);
			
			params = ViewHelper.getTLParams(sideButtonRect[i+3].width, Scale2x(20),  0, sideButtonRect[i+3].height - Scale2x(40));
			TextView textView = ViewHelper.addShadowTextViewTo(sideBottomView[i],Color.WHITE, Color.BLACK, 14, Language.LKString(tag), params);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);

			// side info text
			tag = String.format("UI_CHOOSESIDE_INFO_%d", i+1);
			// The info line sits Scale2x(20) below the name line. Together the two lines fill the
			// strip.
			params = ViewHelper.getTLParams(sideButtonRect[i+3].width, Scale2x(20),  0, sideButtonRect[i+3].height - Scale2x(20));
			textView = ViewHelper.addShadowTextViewTo(sideBottomView[i],Color.WHITE, Color.BLACK, 10, Language.LKString(tag), params);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);

		}
		
		//加入顶部UI
		addTitleUI();
		
		addActionButton();

		// The request is only sent here. Until a recommendation is applied, nothing is
		// preselected.
		RequestSender.requestRecommendInfo();
	}

	/**添加标题
	 * 
	 */
	private void addTitleUI(){
		// The same rect serves for both the translucent white box and the title text, so the text
		// is centred over the box. The cloud image is placed to overlap its right end.
		RelativeLayout.LayoutParams rect = ViewHelper.getTLParams(Scale2x(103), Scale2x(25), Scale2x(-3), Scale2x(6));
		RelativeLayout.LayoutParams imageRect = ViewHelper.getTLParams(Scale2x(73), Scale2x(38), Scale2x(56), Scale2x(1));
		ViewHelper.addUIView(this,DataConvertUtil.getColorWithWhite(1.0f, 0.6f), rect, 10);
		ViewHelper.addImageViewTo(this, "login-cloud.png", imageRect);
		TextView textView = ViewHelper.addShadowTextViewTo(this, Color.BLACK, Color.WHITE, 20, Language.LKString("TITLE_CHOOSE_SIDE"), rect);
		textView.setGravity(Gravity.CENTER);
	}
	
	private void addActionButton(){
		// The top is the screen height minus Scale2x(6) minus the row height Scale2x(17). This
		// leaves the tip's bottom edge Scale2x(6) above the screen bottom.
		RelativeLayout.LayoutParams rect = ViewHelper.getTLParams(ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(17), Scale2x(4),  Screen.screenHeight - Scale2x(6) - Scale2x(17));
		ViewHelper.addShadowTextViewTo(this, Color.WHITE, Color.BLACK, 12, Language.LKString("CHOOSE_SIDE_TIP2"), rect);
	}
	
	public void closeView(View v) {
		// Queues the stage-back action for the action manager rather than closing the view
		// directly.
		ActionManager.addAction(GameAction.ACTION_STAGE_BACK);
	}
	
	public void viewLogic() {
		chooseSideBottom.update();
		// Once the one-shot selection animation 2n reaches its end frame, each sprite switches to
		// animation 2n+1. For side 2, 4 becomes 5.
		if(chooseSideBottom.isEndFrameInCurrentAnimation()){
			chooseSideBottom.setCurrentAnimationID(chooseSideType*2+1,true);
			chooseSideBottom.loopCount = 0;
		}
		chooseSideFront.update();
		if(chooseSideFront.isEndFrameInCurrentAnimation()){
			chooseSideFront.setCurrentAnimationID(chooseSideType*2+1,true);
			chooseSideFront.loopCount = 0;
		}
	}
	
	public void render(Renderer r) {
		if( bgTexture!=null )
		{
			// The background is drawn first, then the sprites, and the particles last, so the
			// particles appear on top.
			bgTexture.draw(r.mGL, Screen.screenHalfWidth, Screen.screenHalfHeight, bgScaleX, bgScaleY);
		}
		chooseSideBottom.draw(r);
		chooseSideFront.draw(r);
		
		if(particleEffect.isActive()){
			// Advances the particles by a fixed 0.0333 s, about 1/30 s, on each render call,
			// regardless of real elapsed time.
			particleEffect.update(0.0333f);
			particleEffect.renderParticles(r.mGL);
		}
	}
	
	private void doSelectedSide(int sideType){
		
		// 锁定触摸,直到显示确认框
		allowInterceptTouchEvent = true;
		// Choosing a new side starts its animation and waits 1200 ms before the dialog opens.
		// Tapping the side already chosen opens the dialog at once.
		if(chooseSideType != sideType){
			setChooseSide(sideType);
			// 延迟显示确认框,让选择动画先播放
			postDelayed(new Runnable() {
				@Override
				public void run() {
					showChooseConfirmView();
				}
			}, 1200);
		}else{
			showChooseConfirmView();
		}
		
	}
	
	// 显示选择框
	private void showChooseConfirmView(){
		allowInterceptTouchEvent = false;
		
		// doConfirmChoose is named here as a string with this view as the target. Keep this string
		// in step with that method's name.
		ActionConfirmView confirmView = ActionConfirmView.showConfirmView(this,
				Language.LKString("UI_HINTS"), Language.LKString("CHOOSE_SIDE_HINT"), this, "doConfirmChoose");
		
		// Fades the dialog in from transparent to opaque over 300 ms.
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(300);
		confirmView.startAnimation(animation);
	}
	
	/**确认选择势力*/
	public void doConfirmChoose(View v){
		//向后台发送选择势力的请求
		RequestSender.requestChooseSide(getChooseSide(), isRecommendSide());
		// Advances the tutorial straight after the request is sent, without waiting for a reply.
		TutorialsManager.getInstance().nextStepSubTutorialsForce(true);
	}
	
	public int getChooseSide(){
		return chooseSideType;
	}
	
	/**判断选择的是否是推荐势力*/
	public boolean isRecommendSide(){
		// recommendSideType starts at -1, so before setRecommendSide runs, no side compares as
		// recommended.
		return recommendSideType == chooseSideType;
	}
	
	private void setChooseSide(int sideType){
		// Re-selecting the current side does nothing, so the animation and particles do not
		// restart.
		if(chooseSideType != sideType){
			
			chooseSideType = sideType;
			
			chooseSideBottom.setCurrentAnimationID(chooseSideType*2,true);
			chooseSideBottom.loopCount = 1;
			chooseSideFront.setCurrentAnimationID(chooseSideType*2,true);
			chooseSideFront.loopCount = 1;
			
			// Indexed by side type, this gives the fragment of the "Choseside" part that belongs
			// to each side.
			int[] fragmentID = {1, 9, 5,};
			int frontColor = Color.WHITE, bottomColor = Color.WHITE;
			// Indexed by side type: blue, yellow and green, all fully opaque.
			int[] sideColor = {	DataConvertUtil.getColor(0.0f, 0.3f, 1.f, 1.f), 
								DataConvertUtil.getColor(1.0f, 0.98f, 0.1f, 1.f), 
								DataConvertUtil.getColor(0.0f, 1.f, 0.3f, 1.f),
			};
			
			int fragmentColor;
			// The chosen side's fragment stays white, the other two turn gray, and the base takes
			// the side's colour. For side 1, fragment 9 stays white, fragments 1 and 5 turn gray,
			// and the base turns yellow. For a type outside 0 to 2, all three turn gray and the
			// base stays white.
			for(int i = 0; i < 3; i ++){
				if(chooseSideType == i){
					fragmentColor = frontColor;
					bottomColor = sideColor[i];
				}else{
					fragmentColor = Color.GRAY;
				}
				chooseSideBottom.setFragmentColor("Choseside", fragmentID[i], fragmentColor);
			}
			
			chooseSideBottom.setFragmentColor("Choseside1", 0, bottomColor);
			chooseSideBottom.setFragmentColor("Choseside1", 1, bottomColor);
			
			particleEffect.start();
		}
	}
	
	public void clean() {
		
	}
	@Override
	public void doNormalClick(View view) {
		switch (view.getId()) {
		case NEXT_SELECT_ID:
			break;
		}
	}
	
	public void setRecommendSide(int sideType){
		
		// Runs before recommendSideType is set, so the animation and recolouring happen only if
		// the recommended side differs from the current choice.
		setChooseSide(sideType);
		
		recommendSideType = sideType;
		chooseSideType = sideType;

		// Removes the previous overlays, so a second call moves the markers instead of stacking a
		// second set.
		if(recommendFlag != null){
			removeView(recommendFlag);
			removeView(recommendBox);
			removeView(recommendTip);
		}
		
		// The overlays are placed from the side panel's top-left margins. sideType must be 0 to 2,
		// because sideBottomView has only three entries.
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) sideBottomView[sideType].getLayoutParams();
		
		int y =  layout.topMargin;
		int x = layout.leftMargin;
		
		// Side 0 shifts the flag Scale2x(8) left and side 1 shifts it Scale2x(15) left. Side 2
		// shifts it to Scale2x(55) inside the panel's right edge, so the 45-wide flag ends
		// Scale2x(10) short of that edge.
		switch (sideType) {
		case 0:
			x += - Scale2x(8);
			break;
		case 1:
			x += - Scale2x(15);
			break;
		case 2:
			x += (layout.width -  Scale2x(55));
			break;
		default:
			break;
		}

		RelativeLayout.LayoutParams rect = ViewHelper.getTLParams(Scale2x(45), Scale2x(45), x, y);
		recommendFlag = ViewHelper.addImageViewTo(this, "login-tuijian.png", rect);
		int flagX = x;

		// For side 2 the gold box goes right of the flag. For other sides it goes left, touching
		// the flag's left edge, since the box is 37 wide. In both cases it sits a third of the
		// flag's height lower.
		if(sideType == 2){
			x += Scale2x(45);
		}else{
			x -=  Scale2x(37);
		}
		rect = ViewHelper.getTLParams(Scale2x(37), Scale2x(37), x, y + Scale2x(45)/3);
		recommendBox = ViewHelper.addImageViewTo(this, "icon-goldbox.png", rect);
		
		// The tip sits just below the flag. Its x is flagX plus (Scale2x(45) - Scale2x(66))/2, a
		// negative offset, so it starts slightly left of the flag.
		rect = ViewHelper.getTLParams(Scale2x(60), Scale2x(28), flagX + (Scale2x(45) - Scale2x(66))/2, y + Scale2x(45));
		recommendTip = ViewHelper.addUIView(this,
				DataConvertUtil.getColorWithWhite(0.0f, 0.5f), rect, 5);
		
		rect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
		ViewHelper.addTextViewTo(recommendTip, Color.WHITE, 10, Language.LKString("CHOOSE_SIDE_TIP"), rect).setGravity(Gravity.CENTER);
	}
	
}
