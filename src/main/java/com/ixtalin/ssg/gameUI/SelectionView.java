/*
 * Shows a horizontal Gallery of item views supplied by an ISelectionViewListener, with left and
 * right arrow buttons that step through them one at a time. The listener supplies the count and
 * each item's view, and the adapter caches each built view by position and lays a mask over it.
 * The mask is hidden only on the item the Gallery currently reports as selected. Selection changes
 * from the arrows, from moveToSelection or from swiping the Gallery all end in
 * selectViewWithIndex, which stores the index, plays a sound when replacing an earlier selection
 * and calls the listener back. The isButtonClick flag keeps the Gallery's own selection event from
 * repeating a callback that an arrow press already made.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.sound.GameSound;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;

public class SelectionView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	public static final int BORDER_COLOR = Color.WHITE;
	public static final int LEFT_SLIDER_VIEW_ID = 501;
	public static final int RIGHT_SLIDER_VIEW_ID = 502;
	public static final int FOCUS_VIEW_ID = 2735;
	public static final int SELECTION_OFFSET = 1;
	public static final int START_SPACE_X = 20;
	public static final int TAG_MASKVIEW = 60007;
	/**
	 * Scaled horizontal inset applied on each side of the gallery container; onLayout also uses
	 * twice this value when it shifts the gallery left.
	 */
	public static int sliderOffset = UIMainView.Scale2x(5);
	private ISelectionViewListener listener;
	int gridSize;
	int halfGridSize;
	int selectPos;
	Gallery gallery;
	private GalleryAdapter adapter;

	/**
	 * Index last passed to the listener, or -1 when nothing has been chosen yet; -1 also
	 * suppresses the selection sound on the next pick.
	 */
	private int selection = -1;//选中的自定义view
	/**
	 * Starts true so the Gallery event caused by the constructor's initial setSelection does not
	 * call the listener; onItemSelected clears it after each event, and the arrow handlers set it
	 * again before moving.
	 */
	private boolean isButtonClick = true; //左右按钮的点击动作
	/**
	 * When true, onLayout stretches the gallery's left edge so the selected item sits at the left
	 * instead of the centre.
	 */
	public boolean leftAlign = true; //默认居左，缺省值

	private SelectionView(int pgridSize, int pselectPos, ISelectionViewListener plistener){
		super(MainController.mainContext);
		this.listener = plistener;
		
		this.gridSize = pgridSize;
		this.halfGridSize = gridSize / 2;
		this.light = 1.0f;
		this.unlight = 0.4f;

		gallery = new Gallery(getContext());
		adapter = new GalleryAdapter();
		gallery.setAdapter(adapter);
		gallery.setSpacing(0);
		gallery.setOnItemSelectedListener(this);

		// The container fills the width with sliderOffset on its left and right, while the arrow
		// buttons are added directly to this view, not to the container.
		RelativeLayout.LayoutParams ls = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, new Rect( sliderOffset, 0, sliderOffset, 0), new int[]{});
		RelativeLayout galleryContainer = new RelativeLayout(this.getContext());
		this.addView(galleryContainer, ls);
		galleryContainer.addView(gallery, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// Must follow the gallery setup, because addSlider ends in updateListSlider, which reads
		// the gallery's selected position and the listener's count.
		addSlider();

		// Moves the gallery without animation; the listener is not called for this, since
		// isButtonClick is still true when the Gallery reports the selection.
		this.setSelection(pselectPos, false);
	}
	
	public SelectionView(int pgridSize, ISelectionViewListener plistener) {
		this(pgridSize, 0, plistener);
	}
	
	/**
	 * Builds the two arrow buttons, 44 by 52 scaled units, vertically centred at the left and
	 * right edges; the right arrow uses mirrored copies of the left arrow images, and their IDs
	 * are the ones onClick switches on.
	 */
	private void addSlider() {
		// 列表左右滚动条
		int sliderWidth = UIMainView.Scale2x(44);
		int sliderHeight = UIMainView.Scale2x(52);
		int offset = UIMainView.Scale2x(0);
		RelativeLayout.LayoutParams leftSlider = ViewHelper.getParams2(sliderWidth, sliderHeight, offset, 0,0,0, new int[]{ RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE });
		RelativeLayout.LayoutParams rightSlider = ViewHelper.getParams2(sliderWidth, sliderHeight, 0, offset, 0, 0, new int[]{ RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
		
		Drawable sliderLeft = DeviceInfo.getScaleImage("icon-leftarrow.png");
		Drawable sliderLeftTouch = DeviceInfo.getScaleImage("icon-leftarrow-touch.png");
		
		Drawable sliderRight = DeviceInfo.getFlipImage("icon-leftarrow.png");
		Drawable sliderRightTouch = DeviceInfo.getFlipImage("icon-leftarrow-touch.png");
		
		listSliderLeft = ViewHelper.addButtonViewTo(this, this, "doPreSelect", LEFT_SLIDER_VIEW_ID, sliderLeft, sliderLeftTouch, leftSlider);
		listSliderRight = ViewHelper.addButtonViewTo(this, this , "doNextSelect", RIGHT_SLIDER_VIEW_ID, sliderRight, sliderRightTouch, rightSlider);
		updateListSlider();
	}
	
	/**
	 * Only records the index and moves the gallery; the range is not checked here, and the
	 * listener and arrows are updated later through onItemSelected.
	 */
	public void setSelection(int position, boolean animate){
		selection = position;
		if (gallery!=null)
			gallery.setSelection(position, animate);
	}
	
	/**
	 * Posts the refresh to the UI thread, so it can be called from any thread but has not happened
	 * when this returns. Cached item views are kept, so positions already built show the same view
	 * again; only the count and new positions are read fresh.
	 */
	public void notifyChanged() {
		MainController.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				gallery.postInvalidate();
			}
		});
	}
	
	private void highlightView(UIView subView){
		View maskView = subView.findViewById(TAG_MASKVIEW);
		if (maskView!=null)
			maskView.setVisibility(View.INVISIBLE);
	}
	
	private void unhighlightView(UIView subView){
		if (subView==null)
			return;
		ViewGroup maskView = (ViewGroup) subView.findViewById(TAG_MASKVIEW);
		if (maskView==null)
			ViewHelper.addUIView(subView, Color.argb(0xb2, 0,0,0), (LayoutParams) subView.getLayoutParams()).setId(TAG_MASKVIEW);
		else{
			maskView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows each arrow only when there is something to move to in its direction: with 5 items,
	 * position 0 hides the left arrow and position 4 hides the right; with 1 item both hide, and
	 * with 0 items both hide whatever the gallery reports. The null check covers calls made before
	 * the buttons exist, and a shown arrow has its animation restarted on every call.
	 */
	private void updateListSlider(){
		if (listSliderRight!=null){
			int s = gallery.getSelectedItemPosition();
			int pm = listener.getSelectionCount();
			if (pm==0){
				listSliderRight.setVisibility(View.INVISIBLE);
				listSliderLeft.setVisibility(View.INVISIBLE);
			}
			else{
				boolean hideRight = (s >= pm - 1);
				if (!hideRight) {
					listSliderRight.startAnimation(RVGUIUtil.getRightAnimation());
				}else {
					listSliderRight.clearAnimation();
				}
				listSliderRight.setVisibility(hideRight ? View.INVISIBLE : View.VISIBLE);
				boolean hideLeft = s == 0;
				if (!hideLeft) {
					listSliderLeft.startAnimation(RVGUIUtil.getLeftAnimation());
				}else {
					listSliderLeft.clearAnimation();
				}
				listSliderLeft.setVisibility(hideLeft ? View.INVISIBLE : View.VISIBLE);
			}
		}
	}
	
	/**
	 * Resets selection to -1 first so that choosing index 0 plays no sound; the listener is called
	 * with 0 at once, before the posted adapter refresh runs, and not at all when the count is 0.
	 */
	public void reloadSubViewWithCount() {
		notifyChanged();
		selection=-1;
		snapToGridToSelection(0, false);
		selectViewWithIndex(0, true);
	}
	
	public void moveToSelection(int viewIndex) {
		moveToSelection(viewIndex, true);
	}
	
	public void moveToSelection(int viewIndex, boolean animated) {
		moveToSelection(viewIndex, animated, true);
	}
	
	/**
	 * Moves the gallery, then stores the index and optionally calls the listener, then refreshes
	 * the arrows; an index outside 0 to count-1 leaves the stored selection and the listener
	 * untouched.
	 */
	public void moveToSelection(int viewIndex, boolean animated, boolean callback) {
		snapToGridToSelection(viewIndex, animated);
		selectViewWithIndex(viewIndex, callback);
		updateListSlider();
	}
	
	private void selectViewWithIndex(int viewIndex, boolean callback) {
		if (viewIndex < 0 || viewIndex >= listener.getSelectionCount())
			return;

		// The sound plays only when replacing an earlier selection, not for the first pick after a
		// reset.
		if (selection!=-1)
			GameSound.playSound(14);
		selection = viewIndex;
		if (callback)
			listener.selectionView(this, selection);
	}
	
	private void snapToGridToSelection(int viewIndex) {
		snapToGridToSelection(viewIndex, true);
	}
	
	private void snapToGridToSelection(int viewIndex, boolean animated) {
		gallery.setSelection(viewIndex, animated);
	}
	
	 /**
	  * The listener must already have dropped the item, so the index may equal its count. The whole
	  * cache is dropped and the adapter replaced, so every item is rebuilt from the listener. The
	  * view then returns to index 0 with a callback.
	  */
	 public void removeSubViewAtIndex(int index)
	 {
		 if (index < 0 || index > listener.getSelectionCount())
		 {
			 return;
		 }
		 views.remove(index);
		 // The cache must be emptied because it is keyed by position: after removing item 2 of 5,
		 // position 2 would otherwise still show the removed item and positions 3 and 4 the items
		 // that have moved down.
		 views.clear();
		 gallery.setAdapter(null);
		 adapter = new GalleryAdapter();
		 gallery.setAdapter(adapter);
		 gallery.refreshDrawableState();
		 this.notifyChanged();
		 this.selection=-1;
		 this.snapToGridToSelection(0, true);
	 	 this.selectViewWithIndex(0, true);
	 }
	 
	 /**
	  * Items are identified only by position: getItem and getItemId both return the position
	  * itself, and the count is read from the listener on each call.
	  */
	 private class GalleryAdapter extends BaseAdapter
	 {
		public int getCount() {
			return listener.getSelectionCount();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the cached view for this position when there is one, so the listener is
			// asked for each position only once until the cache is cleared.
			View v = views.get(position);
			if (v==null)
			{
				ViewGroup group = listener.getView(position, convertView, parent);
				if (group==null)
				{
					// A null from the listener is returned as is and not cached, so the listener
					// is asked again the next time this position is shown.
					return null;
				}
				// The item is made non-clickable, disabled and unfocusable so touches and focus
				// stay with the Gallery, which does the selecting.
				group.setClickable(false);
				group.setEnabled(false);
				group.setFocusable(false);				 

				// A mask drawn over the whole item, inset 5 on each side; it stays visible on
				// every item except the selected one, which onItemSelected finds by FOCUS_VIEW_ID.
				View maskView = new View(getContext());
				maskView.setClickable(false);
				Drawable mask = ViewHelper.getDefaultBackground(DataConvertUtil.getColorWithWhite(0.0f, 0.5f), 10);
				maskView.setBackgroundDrawable(mask);
				RelativeLayout.LayoutParams rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, new Rect(5,5,5,5), new int[]{});
				group.addView(maskView, rect);
				maskView.setId(FOCUS_VIEW_ID);
				views.put(position, group);
				v = group;
			}
			return v;
		}	
	 }
	 
	/**
	 * Built item views keyed by position; filled by the adapter and emptied by
	 * removeSubViewAtIndex.
	 */
	public SparseArray<View> views = new SparseArray<View>();

	public void doPreSelect(View v) {
		// Set before moving so the Gallery's resulting onItemSelected does not call the listener a
		// second time.
		this.isButtonClick = true;
		// No move at index 0 or when nothing is selected; from 3 it moves to 2 and the listener
		// receives 2.
		if (this.selection>0) {
			this.snapToGridToSelection(this.selection-1);
			this.selectViewWithIndex(this.selection-1, true);
		}
	}
	
	public void doNextSelect(View v) {
		this.isButtonClick = true;
		// With 4 items, index 3 stays put; from -1 this moves to index 0.
		if (this.selection<this.listener.getSelectionCount()-1) {
			this.snapToGridToSelection(this.selection+1);
			this.selectViewWithIndex(this.selection+1, true);
		}
	}

	/**
	 * Item view the Gallery last reported as selected; its mask is shown again when the selection
	 * moves away.
	 */
	public View selectedView = null;
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (selectedView!=null) {
			View v = selectedView.findViewById(FOCUS_VIEW_ID);
			v.setVisibility(View.VISIBLE);
		}
		selectedView = view;
		if (selectedView!=null) {
			selectedView.findViewById(FOCUS_VIEW_ID).setVisibility(View.INVISIBLE);
		}
		// Only a swipe or tap on the gallery reaches this call; after an arrow press or the
		// initial selection the flag is set, so the event only updates masks and arrows.
		if (!this.isButtonClick)
		{
			this.selectViewWithIndex(position, true);
		}
		this.isButtonClick = false;
		this.updateListSlider();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	UIButton listSliderLeft;
	UIButton listSliderRight;
	float light;
	float unlight;

	//居左时，将gallery左移以使item从左侧开始显示
	@Override
	protected void onLayout(boolean changed, int l,int t, int r, int b) 
	{ 
		// When the size has not changed, super is skipped and each gallery child is laid out again
		// at its current bounds, so the gallery keeps the shifted left edge set below.
		if (!leftAlign){
			super.onLayout(changed, l, t, r, b); 
		}else {
			if (!changed){
				int childCount = this.gallery.getChildCount(); 
				for (int i = 0; i < childCount; i++) { 
					View child = this.gallery.getChildAt(i); 
					if (child.getVisibility() != View.GONE && (child instanceof ViewGroup)) 
					{ 
						ViewGroup cvg = (ViewGroup) child;
						cvg.layout(cvg.getLeft(), cvg.getTop(), cvg.getRight(), cvg.getBottom());
					}  
				}  
				return;
			}
			super.onLayout(changed, l, t, r, b);
			int width = this.getWidth();
			// Gallery centres its selected item, so stretching its left edge moves that centre
			// left. Example: width 480, gridSize 100, sliderOffset 10 give a container 460 wide
			// and a gallery from -360 to 460, whose centre 50 puts a 100-wide item over 0 to 100,
			// the container's left edge.
			if (width>0) {
				this.gallery.layout(-width+gridSize+sliderOffset*2, this.gallery.getTop(), this.gallery.getRight(),this.gallery.getBottom());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Routes the two arrow buttons by view ID; any other ID is ignored.
		switch (v.getId()){
		case LEFT_SLIDER_VIEW_ID:
			this.doPreSelect(v);
			break;
		case RIGHT_SLIDER_VIEW_ID:
			this.doNextSelect(v);
		}
	}
	/**
	 * 设置左右箭头是否隐藏
	 * @param isHidden true,隐藏，不可点击;false,不隐藏，可点击
	 */
	public void setSliderButtonHidden(boolean isHidden){

		// Ignores the current position, unlike updateListSlider; the next selection change calls
		// updateListSlider and can show an arrow again.
		if (!isHidden){
			listSliderRight.startAnimation(RVGUIUtil.getRightAnimation());
		}else {
			listSliderRight.clearAnimation();
		}
		listSliderRight.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
		
		if (!isHidden){
			listSliderLeft.startAnimation(RVGUIUtil.getLeftAnimation());
		}else {
			listSliderLeft.clearAnimation();
		}
		listSliderLeft.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
	}
	/**
	 * 隐藏所有滚动条, 同setSliderButtonHidden(true);
	 */
	public void unSelectAll(){
		setSliderButtonHidden(true);
	}
	/**
	 * 是否可滚动
	 * @param isScroll
	 */
	public void setEnableScroll(boolean isScroll){
		// Only the arrows are affected; the gallery itself can still be swiped.
		setSliderButtonHidden(!isScroll);
	}
	/**
	 * 横向item之间的间距
	 * @param spacing 间距
	 */
	public void setSpacing(int spacing){
		// Gallery spacing is in pixels; the constructor starts it at 0.
		gallery.setSpacing(spacing);
	}
}
