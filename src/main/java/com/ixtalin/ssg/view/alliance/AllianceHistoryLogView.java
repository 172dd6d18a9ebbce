/*
 * Builds a history screen: a padded, scrollable text view whose text holds one line per history
 * entry, written as "[time]: info". The constructor keeps the given list and builds the view and
 * its text once, so later changes to the list do not show.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameUI.common.ArrowScrollView;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DateUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.List;

public class AllianceHistoryLogView extends GameView {

	private final List<ArrayList<String>> historys;
	private TextView textView;

	public AllianceHistoryLogView(List<ArrayList<String>> historyArray) {
		this.hasBottomView = false;
		this.initWithTitle(Language.LKString("UI_ALLIANCE_HISTORY"), false);

		this.historys = historyArray;

		this.addListView();
	}

	private void addListView() {

		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT,
				null,
				new int[] {});
		
		ScrollView scrollView = new ArrowScrollView(getContext());
		mainContentView.addView(scrollView, params2);
		Drawable chunkImage = DeviceInfo.getScaleImage("base-filter-professional.png",
				DeviceInfo.DEFAULT_CHUCK_RECT);
		scrollView.setBackgroundDrawable(chunkImage);
		
		int px = Scale2x(10);
		int py = Scale2x(10);
		scrollView.setPadding(px, py, px, py);

		params2 = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
				null,
				new int[] {});
		
		textView = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 12, "", Typeface.DEFAULT, params2);
		// The helper attaches the text view to mainContentView. It is then moved into the
		// ScrollView, since a view can have only one parent.
		mainContentView.removeView(textView);
		scrollView.addView(textView, params2);
		
		// A null list leaves the text empty.
		if (historys != null) {
			StringBuffer buffer = new StringBuffer();
			for (ArrayList<String> history : historys) {
				// Entry element 0 is read as a long timestamp and formatted as yyyy-MM-dd HH:mm;
				// element 1 is the message, with "" if it is absent.
				String timeString = DateUtil.formatTime(DataConvertUtil.getLongValue(history, 0), "yyyy-MM-dd HH:mm");
				String info = DataConvertUtil.getStringValue(history, 1, "");
				buffer.append(String.format("[%s]: %s\n", timeString, info));
			}
			textView.setText(buffer);
		}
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

}
