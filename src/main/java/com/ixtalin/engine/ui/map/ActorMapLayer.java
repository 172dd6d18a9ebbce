/*
 * Holds the map's actors in four draw groups plus allNpcs, the registry of every actor added. The
 * add methods reject null and any actor already in allNpcs, so an actor sits in at most one group.
 * logic updates every registered actor. drawMapContent draws the pre group, then npcs and
 * variableNpcs merged and sorted by y, then the post group, so actors lower on screen cover those
 * above them.
 */
package com.ixtalin.engine.ui.map;

import android.graphics.RectF;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameActor.Actor;

import java.util.ArrayList;
import java.util.List;

public class ActorMapLayer extends MapLayer {

	protected ArrayList<Actor> npcs = new ArrayList<Actor>();
	protected ArrayList<Actor> variableNpcs = new ArrayList<Actor>();
	protected ArrayList<Actor> preNpcs = new ArrayList<Actor>();
	protected ArrayList<Actor> postNpcs = new ArrayList<Actor>();
	public ArrayList<Actor> allNpcs = new ArrayList<Actor>();

	public boolean checkNpcInside(Actor npc) {
		return allNpcs.contains(npc);
	}

	// slave 的 y 坐标大于 leader 的 y 坐标时，输出 true
	// 坐标 左上角为原点(0，0)，向下 y 增长
	public boolean compare(Actor slave, Actor leader) {
		return slave.position.y > leader.position.y;
	}

	/**
	 * Inserts before the first element whose y is greater than the new actor's, which keeps the
	 * list ascending by y. Equal y values keep their arrival order. Example: with ys [10, 20, 30],
	 * a new 20 stops at index 2, giving [10, 20, 20(new), 30].
	 */
	protected void addToSortedArray(List<Actor> list, Actor newActor) {
		if (newActor != null && list != null) {
			int index = 0;
			int size = list.size();
			Actor tempActor = null;

			for (int i = 0; i < size; i++) {
				tempActor = list.get(i);
				if (compare(tempActor, newActor)) {//升序
					break;
				} else {
					index++;
				}
			}
			if (index >= size) {
				list.add(newActor);
			} else {
				list.add(index, newActor);
			}
		}
	}

	//返回值 true 表示冲突，不允许！
	private boolean checkNotAllowToAdd(Actor actor) {
		boolean conflict = true;
		if (actor == null) {
			LogUtil.error("Not allow to add <null>.");
		} else if (checkNpcInside(actor)) {
			LogUtil.error("Not allow to add the same actor.");
		} else {
			//OK
			conflict = false;
		}
		return conflict;
	}

	public void addActorToLayer(Actor actor) {

		if (checkNotAllowToAdd(actor)) {
			return;
		}

		addToSortedArray(npcs, actor);

		allNpcs.add(actor);
	}

	public void addActorToPostNpcs(Actor actor) {

		if (checkNotAllowToAdd(actor)) {
			return;
		}

		addToSortedArray(postNpcs, actor);

		allNpcs.add(actor);
	}

	public void addActorToPreNpc(Actor actor) {

		if (checkNotAllowToAdd(actor)) {
			return;
		}

		addToSortedArray(preNpcs, actor);

		allNpcs.add(actor);
	}

	public void addActorToVariableNpc(Actor actor) {

		if (checkNotAllowToAdd(actor)) {
			return;
		}

		addToSortedArray(variableNpcs, actor);

		allNpcs.add(actor);
	}

	protected boolean actorShouldUpdate(Actor actor) {
		return (actor != null);
	}

	protected boolean actorShouldShow(Actor actor) {
		boolean show = false;
		if (actor != null) {
			// Invisible actors are never shown. focusShow skips the culling test. Otherwise, the
			// actor's visible rect must overlap displayRect in layer content coordinates.
			if (actor.visible) {
				if (actor.focusShow) {
					show = true;
				} else {
					//取到的是实际显示的际域
					RectF actorVisisbleRect = actor.getVisibleRect();
					//坐标网格必须一致
					show = RectF.intersects(this.displayRect, actorVisisbleRect);
				}
			}
		}
		return show;
	}

	protected ArrayList<Actor> sortedList = new ArrayList<Actor>();

	/**
	 * 将 npcs 与 variableNpcs 中 “可显示”的 actor 排序后放置到 sortedList
	 * @param filter true 剔除；false 不剔除
	 */
	protected void sortedArray(boolean filter) {

		// sortedList is rebuilt from scratch on each call, so actors whose y changed since the
		// last frame are reordered.
		sortedList.clear();

		Actor actor;

		if (filter) {

			for (int i = 0, size = npcs.size(); i < size; i++) {
				actor = npcs.get(i);
				if (actorShouldShow(actor)) {
					addToSortedArray(sortedList, actor);
				}
			}

			for (int i = 0, size = variableNpcs.size(); i < size; i++) {
				actor = variableNpcs.get(i);
				if (actorShouldShow(actor)) {
					addToSortedArray(sortedList, actor);
				}
			}
		} else {

			for (int i = 0, size = npcs.size(); i < size; i++) {
				actor = npcs.get(i);
				addToSortedArray(sortedList, actor);
			}

			for (int i = 0, size = variableNpcs.size(); i < size; i++) {
				actor = variableNpcs.get(i);
				addToSortedArray(sortedList, actor);
			}
		}

	}

	protected void drawPreActor(Renderer renderer) {

		int size = preNpcs.size();
		Actor actor;
		for (int i = 0; i < size; i++) {
			actor = preNpcs.get(i);
			if (actorShouldShow(actor)) {
				actor.draw(renderer);
			}
		}
	}

	/**
	 * There is no visibility check here, because sortedArray(true) has already filtered the list.
	 */
	protected void drawSortedActor(Renderer renderer) {
		int size = sortedList.size();
		Actor actor;
		for (int i = 0; i < size; i++) {
			actor = sortedList.get(i);
			actor.draw(renderer);
		}
	}

	protected void drawPostActor(Renderer renderer) {
		Actor actor;
		int size = postNpcs.size();
		for (int i = 0; i < size; i++) {
			actor = postNpcs.get(i);
			if (actorShouldShow(actor)) {
				actor.draw(renderer);
			}
		}
	}

	public void removeNpc(Actor npc) {
		removeNpc(npc, true);
	}

	/**
	 * Passing false lets removeAllNpcs walk allNpcs by index without that list changing under it;
	 * it clears allNpcs once the walk is done.
	 */
	private void removeNpc(Actor npc, boolean fromAllRemove) {
		if (npc != null) {
			if (fromAllRemove) {
				this.allNpcs.remove(npc);
			}
			this.npcs.remove(npc);
			this.postNpcs.remove(npc);
			this.preNpcs.remove(npc);
			this.variableNpcs.remove(npc);
		}
	}

	/**
	 * Returns the first actor in insertion order whose checkMatch accepts the object, or null if
	 * none does.
	 */
	public Actor getMatchActor(Object object) {
		if (allNpcs != null && object != null) {
			int size = this.allNpcs.size();
			Actor actor = null;
			for (int i = 0; i < size; i++) {
				actor = allNpcs.get(i);
				if (actor.checkMatch(object)) {
					return actor;
				}
			}
			return null;
		}
		return null;
	}

	protected boolean checkMatch(Object object, Actor leader) {
		// 默认不匹配，由子类覆盖
		return false;
	}

	public void removeAllNpcs() {

		int allNpcsSize = this.allNpcs.size();
		Actor actor;
		for (int i = 0; i < allNpcsSize; i++) {
			actor = this.allNpcs.get(i);
			removeNpc(actor, false);
		}
		this.allNpcs.clear();
	}

	/**
	 * 所有的 actor 逻辑
	 */
	@Override
	public void logic() {
		// The size is read once, so any actor appended to allNpcs during this loop is first
		// updated on the next call.
		int size = allNpcs.size();
		Actor actor;
		for (int i = 0; i < size; i++) {
			actor = allNpcs.get(i);
			if (actorShouldUpdate(actor)) {
				actor.logic();
			}
		}
	}

	@Override
	protected void drawMapContent(Renderer r) {
		drawPreActor(r);

		//将 npcs 与 variableNpcs 中可显示的 actor 排序后，添加到 sortedList；
		sortedArray(true);
		//根据 y 坐标，确定 actor与 actor 之间，谁显示在谁的前面的问题
		drawSortedActor(r);

		drawPostActor(r);
	}
	
}
