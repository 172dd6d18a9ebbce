/*
 * Hosts a quest list and a reusable quest detail panel, turning user taps into actions queued on
 * the engine's ActionManager. The list reports selections back through the delegate interface. A
 * selection fills the detail view and attaches it or brings it to the front, while
 * removeSelectedQuest shrinks it away with a scale animation. Hint requests become tutorial
 * notifications plus stage switches, chosen from the quest's building, clearance and special hint
 * types. The needUpDetailView flag is shared by selection, removal and the animation callback, so
 * a quest picked during the shrink keeps its panel.
 */
package com.ixtalin.ssg.view.quest;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameUI.common.MenuButtonType;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.SettingStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.view.activity.ActivityView;

import java.util.ArrayList;

public class QuestMainView extends GameView implements CityQuestViewDelegate {
	CityQuestView questListView;
	CityQuestDetailView questDetailView;

	/**
	 * Set by questSelected and cleared by removeSelectedQuest; the animation-end callback reads it
	 * to decide whether the detail view is really removed.
	 */
	boolean needUpDetailView;
	boolean removeQuestFlag = false;
	public QuestMainView() {
		super();
		questListView = new CityQuestView();
		questListView.delegate = this;
		// The string names the questListBack method below, so renaming one means renaming the
		// other.
		questListView.setBackTarget(this, "questListBack");

		// Built once and reused; only the list is attached here, and the detail view is added on
		// the first selection.
		questDetailView = new CityQuestDetailView(this, null);
		addView(questListView);
	}

	@Override
	public void viewLogic() {
	}

	@Override
	public void render(Renderer r) {
	}

	@Override
	public void clean() {
	}

	public void updateQuestStatus(){
		// Re-applies the quest the detail view already holds, refreshing what it shows without
		// changing the selection.
		questDetailView.updateQuest(questDetailView.quest);
	}
	
	public void updateQuestData(ArrayList<QuestInfo> questArray) {
		questListView.updateQuestData(questArray);
	}

	/**
	 * One quest ID is handled first; otherwise a building hint wins over a clearance hint, which
	 * wins over a special hint. For example, with building type 0 and clearance type 2, a
	 * clearance hint is shown, a switch to ClearanceStage is queued, and the city stage is also
	 * queued at the end.
	 */
	public void questShowHint(UIView v, final QuestInfo quest) {
		int buildingType = quest.getRequiresForBuildingType();
		int clearanceType = quest.getHintForClearanceType();
		int specialType = quest.getHintForSpecialType();
		if(quest.questID == 74980)
		{
			ActionManager.addAction(CityStage.class);
			TutorialsManager.getInstance().notificationBuildingHint(44);
		}
		else
		{
			if (buildingType > 0) {
				TutorialsManager.getInstance().notificationBuildingHint(
						buildingType);
			} else if (clearanceType > 0) {
				TutorialsManager.getInstance().notificationClearanceHint(
						clearanceType);

				Action action = new Action(GameAction.ACTION_SWITCH);
				action.stageClass = ClearanceStage.class;
				ActionManager.addAction(action);
			} else if (specialType > 0) {
				TutorialsManager.getInstance().notificationSpecialHint(
						specialType);

				if (specialType == 3999) {
					ActionManager.addAction(SettingStage.class);
					return;
				} else if (specialType == 3988) {
					// Only a non-blank URL opens the link and marks facebookDone; a null or blank
					// URL returns without queuing any stage.
					String facebookURL = DesignData.getInstance().facebookURL;

					if (facebookURL != null && facebookURL.trim().length() > 0) {
						Uri uri = Uri.parse(facebookURL);

						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						MainController.mainActivity.startActivity(intent);

						GameContext.getInstance().facebookDone = true;
					}
					else {
						return;
					}
				}else if (specialType == 3992) {
					
					Action action = new Action(GameAction.ACTION_SWITCH);
					action.stageClass = GameStage.STAGE_UPGRADE;
					ActionManager.addAction(action);
					return;
				}else if (specialType == 3990) {
					{
						// Each listed quest ID queues its own stage and returns early; any other
						// ID breaks out and reaches the city-stage action at the end.
						switch (quest.questID) {
						case 74984:
							ActionManager.addAction(UpgradeStage.class);
							UpgradeStage.defaultTab = 5;
							return;

						case 74989:
							ActionManager.addAction(UpgradeStage.class);							
							return;
						case 74983:
							ActionManager.addAction(CityStage.class);
							TutorialsManager.getInstance().notificationButtonHint(MenuButtonType.MenuSanfen.getIndex()+100);
							return;
						case 74986:
							ActionManager.addAction(CityStage.class);
							TutorialsManager.getInstance().notificationBuildingHint(38);
							return;
						case 74987:
							ActionManager.addAction(CityStage.class);
							TutorialsManager.getInstance().notificationBuildingHint(36);
							return;	
						case 74988:
							ActionManager.addAction(CityStage.class);
							TutorialsManager.getInstance().notificationBuildingHint(35);
							return;
						case 74990:
							ActionManager.addAction(CityStage.class);
							TutorialsManager.getInstance().notificationButtonHint(MenuButtonType.MenuActivity.getIndex()+100);
							ActivityView.showFirstTab=true;
							return;
						case 74991:
							ActionManager.addAction(CityStage.class);
							TutorialsManager.getInstance().notificationButtonHint(MenuButtonType.MenuFriend.getIndex()+100);
							return;
						default:
							break;
					}
					}
				}
			}
			// Reached by building and clearance hints, by a successful link open, by special types
			// with no branch of their own, and by unlisted quest IDs.
			ActionManager.addAction(CityStage.class);
		}		
	}

	public void questRewardCollected(QuestInfo quest) {
		Action action = new Action(GameAction.ACTION_COLLECT_QUEST_REWARD);
		action.int0 = 1;
		// The quest is carried in object0 to whatever handles the collect action.
		action.object0 = quest;
		ActionManager.addAction(action);
	}
	
	public void questListBack(View v){
		Action action = new Action(GameAction.ACTION_VIEW_BACK);
		ActionManager.addAction(action);
	}
	
	@Override
	public void closeView(View v) {
		// Does the same as questListBack, so both paths leave the view the same way.
		Action action = new Action(GameAction.ACTION_VIEW_BACK);
		ActionManager.addAction(action);
	}

	@Override
	public void questSelected(QuestInfo quest) {
		needUpDetailView = true;
		questDetailView.updateQuest(quest);
		// A null parent means the view was never added or was removed after a shrink animation;
		// otherwise it is brought in front of the list.
		ViewParent parentview = questDetailView.getParent();
		if (parentview == null) {
			addView(questDetailView);
		} else {
			parentview.bringChildToFront(questDetailView);
		}
		// Called after attaching, so it runs for both a newly added and a reused detail view.
		questDetailView.viewWillShow();
	}

	
	public void removeSelectedQuest() {
		needUpDetailView = false;
		removeQuestFlag = true;
		// If the panel isn't visible, no animation runs and it stays attached; only the list
		// resources are refreshed.
		if (questDetailView.isShown()) {
			// The animation is started through runOnUiThread, since Android view changes belong on
			// the UI thread.
			MainController.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Shrink the detail view to its center, then remove it
					questDetailView.actionButton.setClickable(true);
					AnimationSet animationSet = new AnimationSet(true);
					// Scales both axes from 1 to 0 around the view's own center (pivot 0.5, 0.5)
					// over 600 ms.
					ScaleAnimation disappearAnimation = new ScaleAnimation(1f,
							0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);

					animationSet.addAnimation(disappearAnimation);

					animationSet.setDuration(600);
					animationSet
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// Rechecked at the end because a selection made during the
									// animation sets the flag again and must keep the view.
									if (!needUpDetailView) {
										QuestMainView.this
												.removeView(questDetailView);
									}
								}
							});

					questDetailView.startAnimation(animationSet);
				}				
			});
		}
		// Runs at once, without waiting for the animation to finish.
		questListView.updateResource();
	}

	public void battleDone(boolean myCityWin) {
		// Passes the battle outcome on to the detail view, which holds the current quest.
		questDetailView.battleDone(myCityWin);
	}
	
}
