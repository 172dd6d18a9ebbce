/*
 * Shows HTML text in a WebView, either as a titled page or as a popup announcement board. Content
 * is chosen by a type constant and comes from design data, a bundled "credit" html file, or a
 * string from the caller. Before loading, modifyContent rewrites the content's placeholders and
 * width attributes. On KitKat and later the WebView is built inside runOnUiThread, and below that
 * it is built directly. A static field holds the last page WebView, and the announcement WebView
 * gets a fixed id so updateAnnouncementContext can reload it later.
 */
package com.ixtalin.ssg.view.setting;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class AboutView extends GameView {

    /**
     * Holds the WebView made by the latest setupWithPage call, or one created lazily by
     * getWebView. releaseWebView clears its cache and drops the reference.
     */
    private static WebView StaticWebView = null;
    private static final int ID_WEBVIEW = 2748;

    public AboutView(String title, boolean isShow) {
    	initWithTitle(title, isShow);
    }

    /**
     * The type selects both the title (getTitle) and the content source (setupWithPage).
     */
    public AboutView(int type) {
    	String title = getTitle(type);
		initWithTitle(title, false);
		setupWithPage(type, null);
    }

    public AboutView(int type, String detail) {
    	String title = getTitle(type);
		initWithTitle(title, false);
		setupWithPage(type, detail);
    }

    /**
     * The static init methods pass the literals 0, 2 and 3, which must stay equal to
     * ARENA_RULES_TYPE, PVP_TYPE and TERMS_TYPE.
     */
    public static final int ARENA_RULES_TYPE = 0;
    public static final int FAQ_TYPE = 1;
    public static final int PVP_TYPE = 2;
    public static final int TERMS_TYPE = 3;
    public static final int RAFFLE_TYPE = 4;
    public static final int SIDE_RULES_TYPE = 5;
    public static final int ACTIVITY_TYPE = 6;
    public static final int TOWER_TYPE = 7;
    public static final int EXPERIENCR_RULE_TYPE = 8;

    public static final int CREDIT_TYPE = 10;

	/**
	 * PVP_TYPE, RAFFLE_TYPE, TOWER_TYPE and any unlisted value fall through and give an empty
	 * title. FAQ_TYPE uses the UI_TERMS key.
	 */
	private String getTitle(int type) {
		String title = "";
    	switch(type){
		case ARENA_RULES_TYPE:
			title = Language.LKString("ARENA_RULES_TITLE");
			break;
		case TERMS_TYPE:
			title = Language.LKString("TERMS_TITLE");
			break;
		case SIDE_RULES_TYPE:
			title = Language.LKString("SIDE_RULES_TITLE");
			break;
		case EXPERIENCR_RULE_TYPE:
			title = Language.LKString("TRAIN_TITLE");
			break;
		case ACTIVITY_TYPE:
			title = Language.LKString("ACTIVITY_TITLE");
			break;
		case CREDIT_TYPE:
			title = Language.LKString("CREDIT_TITLE");
			break;
		case FAQ_TYPE:
			title = Language.LKString("UI_TERMS");
			break;
		}
		return title;
	}

	/**
	 * Builds the announcement popup: a plank background, a title label, a WebView showing the
	 * given HTML, and a back button. The whole view carries buttonTag as its id and reports clicks
	 * to uiMainView.
	 */
	public AboutView(final UIMainView uiMainView, final String methodName, final String context,final int buttonTag) {
		// A clickable view consumes touches, so taps on the overlay do not reach views underneath.
		this.setClickable(true);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(320), Scale2x(270), null, new int[]{RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE});
		Drawable drawable = DeviceInfo.getScaleImage("cj-plank.png", new Rect(-1, 31, -1, 31));
		final ViewGroup bgView = ViewHelper.addStretchableImage(this, drawable, params);

		params = ViewHelper.getParams2(Scale2x(170), Scale2x(29), 0, 0, 36, 0, new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		TextView textView = ViewHelper.addImageLabelTo(bgView,
				Language.LKString("LOTTERY_ANNOUN"), 18, Color.WHITE,
				Color.BLACK, "cj-planktitle.png", params);
		// The WebView below is placed with a BELOW rule on 9876, so this id and that rule must
		// match.
		textView.setId(9876);

		// Both branches build the same WebView. They differ only in whether the work runs directly
		// or is posted to the UI thread.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			WebView wv;
			wv = new WebView(getContext());
			wv.setBackgroundColor(0xffcdb9ad);
			// Initial zoom in percent is chosen from screen width. For example, 720 gives 70, 1080
			// gives 90, and 1440 gives 130.
			if (Screen.screenWidth < 810) {
				wv.setInitialScale(70);
			} else if (Screen.screenWidth < 1300) {
				wv.setInitialScale(90);
			} else {
				wv.setInitialScale(130);
			}
			int sidemargin = 40;
			int tailmargin = 30;
			// The side margin of 40 and bottom margin of 30 are raw pixels, while the top margin
			// is scaled with Scale2x.
			params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT, sidemargin, sidemargin,
					Scale2x(2), tailmargin, new int[] { RelativeLayout.BELOW, 9876 });
			bgView.addView(wv, params);
			String data = modifyContent(context);
			wv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
			// updateAnnouncementContext finds this WebView by ID_WEBVIEW.
			wv.setId(ID_WEBVIEW);
			WebSettings webSet = wv.getSettings();
			webSet.setFixedFontFamily("italic");
		}else{
			MainController.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebView wv;
					wv = new WebView(getContext());
					wv.setBackgroundColor(0xffcdb9ad);
					if (Screen.screenWidth < 810) {
						wv.setInitialScale(70);
					} else if (Screen.screenWidth < 1300) {
						wv.setInitialScale(90);
					} else {
						wv.setInitialScale(130);
					}
					int sidemargin = 40;
					int tailmargin = 30;
					RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT, sidemargin, sidemargin,
							Scale2x(2), tailmargin, new int[] { RelativeLayout.BELOW, 9876 });
					bgView.addView(wv, params);
					String data = modifyContent(context);
					wv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
					wv.setId(ID_WEBVIEW);

					WebSettings webSet = wv.getSettings();
					webSet.setFixedFontFamily("italic");
				}
			});
		}

		// The back button calls methodName on uiMainView by name, tagged with buttonTag.
		ViewHelper.addBackButtonTo(bgView, uiMainView, methodName, buttonTag);
		this.setId(buttonTag);
		this.setOnClickListener(uiMainView);
	}

	/**
	 * faq and Game Dcription
	 */
	public static AboutView initFAQ() {
		return new AboutView(FAQ_TYPE);
	}

	/**
	 * show credit
	 */
	public static AboutView initCredit() {
		return new AboutView(CREDIT_TYPE);
	}

	public static AboutView initRule() {
		// Uses the literal title given here rather than getTitle. The page is set up separately
		// with ARENA_RULES_TYPE.
		AboutView aboutView = new AboutView("Rule", true);
		aboutView.setupWithPage(0,null);
		return aboutView;
	}

	public static AboutView initPVPRule() {
		AboutView aboutView = new AboutView("Rule", true);
		aboutView.setupWithPage(2,null);
		return aboutView;
	}

	public static AboutView initTerms() {
		AboutView aboutView = new AboutView("Terms", true);
		aboutView.setupWithPage(3, null);
		return aboutView;
	}

	/**
	 * Created lazily from the main context, without being added to any layout, and reused until
	 * releaseWebView runs.
	 */
	public static WebView getWebView() {
	    if (null == StaticWebView) {
	        StaticWebView = new WebView(MainController.mainContext);
	    }
	    return StaticWebView;
	}

	public static void releaseWebView() {
	    if (StaticWebView != null) {
            StaticWebView.clearCache(true);
	    }
	    StaticWebView = null;
	}

	/**
	 * Null content becomes a visible placeholder message. Otherwise replaceAll treats each pattern
	 * as a regex: ##scale## becomes 1.0, ##width## becomes device-width, and any width="digits"
	 * attribute, for example width="126", becomes width ="device-width". The logo file name is
	 * redirected to a drawable resource URL at 25% width.
	 */
	private String modifyContent(String content) {
		String data = content;
		if (data == null) {
			data = "BUG: empty data";
		} else {
			String dstRegx = "##scale##";
			String dstString = "1.0";
			data = data.replaceAll(dstRegx, dstString);
			dstRegx = "##width##";
			dstString = "device-width";
			data = data.replaceAll(dstRegx, dstString);
			//width="126"
			data = data.replaceAll("width=\"\\d+\"", "width =\"".concat(dstString.concat("\"")));
			data = data.replaceAll("\"icon-lakoologo@2x.png\"", "\"file:///android_res/drawable/icon_lakoo_logo.png\" width=\"25%\"");
		}
		return data;
	}

    /*
	 * faq and game description
	 */
	private void setupWithPage(int type, String detail) {
		String data = null;
		switch(type) {
			case ACTIVITY_TYPE:
				data = detail;
				break;
			case CREDIT_TYPE:
				data = FileUtil.loadContent("credit", "html");
				break;
			default:
				data = DesignData.getInstance().getGameDescription(type);
				break;
		}

		setBottomHidden();
		// The WebView fills the screen apart from 8-pixel side margins and the title bar. For
		// example, a 1280-wide screen gives a width of 1264 starting at x 8, and the top sits at
		// TITLE_BAR_HEIGHT + 10.
		int sidemargin = 8, topmargin = TITLE_BAR_HEIGHT + 10, bottommargin = 10;
		ViewGroup.LayoutParams params = ViewHelper.getTLParams(Screen.screenWidth - 2*sidemargin,
        		Screen.screenHeight - topmargin - bottommargin, sidemargin,
    			topmargin);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			WebView wv = new WebView(getContext());
			// Replaces the static reference without releasing any WebView it held before.
			StaticWebView = wv;
			WebSettings webSet =wv.getSettings();
	        webSet.setJavaScriptCanOpenWindowsAutomatically(true);
			webSet.setJavaScriptEnabled(true);
			wv.requestFocus();
			wv.setBackgroundColor(0xfff8e8c6);
			if (Screen.screenWidth < 810) {
				wv.setInitialScale(70);
			} else if (Screen.screenWidth < 1300) {
				wv.setInitialScale(90);
			} else {
				wv.setInitialScale(130);
			}
			addView(wv, params);

			String surface_data = modifyContent(data);
			// Relative references in the HTML resolve against this base URL.
			wv.loadDataWithBaseURL("file:///Android_res/", surface_data, "text/html", "utf-8", null);
		}else{
			// The anonymous Runnable can only capture a final local, so the content is copied
			// here.
			final String d = data;
			MainController.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebView wv = new WebView(getContext());
					StaticWebView = wv;
					WebSettings webSet =wv.getSettings();
			        webSet.setJavaScriptCanOpenWindowsAutomatically(true);
					webSet.setJavaScriptEnabled(true);
					wv.requestFocus();
					wv.setBackgroundColor(0xfff8e8c6);
					if (Screen.screenWidth < 810) {
						wv.setInitialScale(70);
					} else if (Screen.screenWidth < 1300) {
						wv.setInitialScale(90);
					} else {
						wv.setInitialScale(130);
					}
					addView(wv, params);

					String surface_data = modifyContent(d);
					wv.loadDataWithBaseURL("file:///Android_res/", surface_data, "text/html", "utf-8", null);
				}
			});
		}
	}

	@Override
	public void viewLogic() {

	}

	@Override
	public void render(Renderer renderer) {

	}

	@Override
	public void clean() {

	}

	/**
	 * Rewrites the content on the calling thread and posts the reload to the UI thread. It works
	 * only on the announcement variant, the one constructor that gives a WebView the ID_WEBVIEW
	 * id.
	 */
	public void updateAnnouncementContext(final String context){
		final String htmlContext = modifyContent(context);
		final WebView webView = (WebView) findViewById(ID_WEBVIEW);
		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadDataWithBaseURL(null, htmlContext, "text/html", "utf-8", null);
				webView.postInvalidate();
			}
		});
	}

}
