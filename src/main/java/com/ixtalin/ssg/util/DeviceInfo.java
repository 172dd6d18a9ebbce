package com.ixtalin.ssg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;

import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the game's images from assets by file name and scales them for the screen, and reads the
 * device strings that requests carry.
 *
 * The art is drawn at twice the layout's dp units (Scale2x), so a loaded bitmap is scaled by
 * density / 2, the same factor Texture2D applies in GL mode. Every bitmap handed out is a new one
 * that the caller owns, with DENSITY_NONE, so its drawables measure in the scaled pixels.
 */
public final class DeviceInfo {

	/** Chunk with a one-pixel stretch at the middle on both axes. */
	public static final Rect DEFAULT_CHUCK_RECT = new Rect(-1, -1, -1, -1);
	/** Chunk that stretches the middle column only; the whole height scales. */
	public static final Rect DEFAULT_HOR_CHUCK_RECT = new Rect(-1, 0, -1, 0);
	/** Marks "no nine-patch": the image is handed out as a plain bitmap. */
	public static final Rect DEFAULT_NO_NINE_RECT = new Rect(0, 0, 0, 0);

	/**
	 * Set by ChatMsg right before each Html.fromHtml; when false, img tags add nothing.
	 */
	public static boolean allowAddImageSpan = true;

	private DeviceInfo() {
	}

	// ------------------------------------------------------------------------------------
	// Images
	// ------------------------------------------------------------------------------------

	public static Drawable getScaleImage(String name) {
		return getScaleImage(name, null, null);
	}

	public static Drawable getScaleImage(String name, Rect chunk) {
		return getScaleImage(name, chunk, null);
	}

	/**
	 * A BitmapDrawable when chunk is null or DEFAULT_NO_NINE_RECT, otherwise a nine-patch whose
	 * borders are chunk, in pixels of the scaled bitmap. Null when the file can't be read.
	 */
	public static Drawable getScaleImage(String name, Rect chunk, Rect padding) {
		return getDrawable(getScaleBitmap(name), chunk, padding);
	}

	/**
	 * Mirrored left to right; "icon-leftarrow.png" becomes a right arrow.
	 */
	public static Drawable getFlipImage(String name) {
		return getScaleImageFlipHorizontal(name, null, null);
	}

	/**
	 * 0 mirrors left to right, 1 turns the image a quarter clockwise and 2 a quarter
	 * anticlockwise, so a right arrow points down with 1 and up with 2.
	 */
	public static Drawable getFlipImage(String name, int mode) {
		Bitmap bmp = getScaleBitmap(name);
		if (bmp == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		switch (mode) {
		case 0:
			matrix.preScale(-1, 1);
			break;
		case 1:
			matrix.postRotate(90);
			break;
		case 2:
			matrix.postRotate(-90);
			break;
		default:
			break;
		}
		return getDrawable(transform(bmp, matrix), null, null);
	}

	public static Drawable getFlipImage(String name, Rect chunk, Rect padding) {
		return getScaleImageFlipHorizontal(name, chunk, padding);
	}

	/**
	 * The chunk applies to the mirrored image: a bubble whose tail is on the left in the file
	 * has it on the right here.
	 */
	public static Drawable getScaleImageFlipHorizontal(String name, Rect chunk, Rect padding) {
		Bitmap bmp = getScaleBitmap(name);
		if (bmp == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		return getDrawable(transform(bmp, matrix), chunk, padding);
	}

	public static Drawable getScaleImageFlipVertical(String name, Rect chunk, Rect padding) {
		Bitmap bmp = getScaleBitmap(name);
		if (bmp == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		return getDrawable(transform(bmp, matrix), chunk, padding);
	}

	/**
	 * The overlay is drawn over the whole base image.
	 */
	public static Drawable getOverlapImage(String baseName, String overlayName, Rect chunk) {
		Bitmap base = getScaleBitmap(baseName);
		if (base == null) {
			return null;
		}
		Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
		base.recycle();
		Bitmap overlay = getScaleBitmap(overlayName);
		if (overlay != null) {
			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()),
					new Paint(Paint.FILTER_BITMAP_FLAG));
			overlay.recycle();
		}
		result.setDensity(Bitmap.DENSITY_NONE);
		return getDrawable(result, chunk, null);
	}

	/**
	 * The file's bitmap scaled for the screen, or null when it can't be read.
	 */
	public static Bitmap getScaleBitmap(String name) {
		return scaleForScreen(getOriginBitmap(name));
	}

	/**
	 * The file's bitmap at its own size, or null when it can't be read.
	 */
	public static Bitmap getOriginBitmap(String name) {
		if (name == null) {
			return null;
		}
		Bitmap bmp = FileUtil.readBitmap(name);
		if (bmp != null) {
			bmp.setDensity(Bitmap.DENSITY_NONE);
		}
		return bmp;
	}

	/**
	 * Joins the pieces side by side, top-aligned, in the given order (the -a/-b/-c parts of a
	 * bar). Pieces that can't be read are left out; null when none can be read.
	 */
	public static Bitmap makeJPG(String[] names) {
		if (names == null) {
			return null;
		}
		List<Bitmap> parts = new ArrayList<Bitmap>();
		int width = 0;
		int height = 0;
		for (String name : names) {
			Bitmap part = getScaleBitmap(name);
			if (part != null) {
				parts.add(part);
				width += part.getWidth();
				height = Math.max(height, part.getHeight());
			}
		}
		if (parts.isEmpty()) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setDensity(Bitmap.DENSITY_NONE);
		Canvas canvas = new Canvas(result);
		int left = 0;
		for (Bitmap part : parts) {
			canvas.drawBitmap(part, left, 0, null);
			left += part.getWidth();
			part.recycle();
		}
		return result;
	}

	/**
	 * Cuts the given borders (left, top, right, bottom, in pixels of the file) off the image and
	 * scales the rest for the screen. Null when the file can't be read.
	 */
	public static Bitmap getCutBitmap(String name, int left, int top, int right, int bottom) {
		Bitmap origin = getOriginBitmap(name);
		if (origin == null) {
			return null;
		}
		int x = Math.max(0, Math.min(left, origin.getWidth() - 1));
		int y = Math.max(0, Math.min(top, origin.getHeight() - 1));
		int w = Math.max(1, origin.getWidth() - x - Math.max(0, right));
		int h = Math.max(1, origin.getHeight() - y - Math.max(0, bottom));
		Bitmap cut = Bitmap.createBitmap(origin, x, y, w, h);
		if (cut != origin) {
			origin.recycle();
		}
		cut.setDensity(Bitmap.DENSITY_NONE);
		return scaleForScreen(cut);
	}

	/**
	 * A copy of bmp with its corners rounded by radius pixels.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bmp, int radius) {
		if (bmp == null) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		result.setDensity(Bitmap.DENSITY_NONE);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, rect, rect, paint);
		return result;
	}

	/**
	 * Draws a view that is not on screen. A view not yet laid out is measured from its layout
	 * params, or its content where they give no size.
	 */
	public static Bitmap getViewBitmap(View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			if (params != null && params.width > 0) {
				widthSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
			}
			if (params != null && params.height > 0) {
				heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
			}
			view.measure(widthSpec, heightSpec);
			width = view.getMeasuredWidth();
			height = view.getMeasuredHeight();
			view.layout(0, 0, width, height);
		}
		return drawView(view, width, height);
	}

	/**
	 * Lays the view out at width x height and draws it.
	 */
	public static Bitmap getViewBitmap(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		return drawView(view, width, height);
	}

	/**
	 * An image sent as bytes (the captcha), as it comes; null when the bytes are no image.
	 */
	public static Drawable getImageFromBytes(byte[] data) {
		if (data == null) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bmp == null) {
			return null;
		}
		bmp.setDensity(Bitmap.DENSITY_NONE);
		return new BitmapDrawable(MainController.mainRes, bmp);
	}

	/**
	 * An alliance flag colour as opaque ARGB. The stored value packs each channel as a percentage
	 * (ColorPickerView.getChooseColor): 0x643200 is (100%, 50%, 0%), giving 0xFFFF8000.
	 */
	public static int getFlagColor(int flagColor) {
		int r = ((flagColor >> 16) & 0xFF) * 255 / 100;
		int g = ((flagColor >> 8) & 0xFF) * 255 / 100;
		int b = (flagColor & 0xFF) * 255 / 100;
		return Color.rgb(Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
	}

	private static Drawable getDrawable(Bitmap bmp, Rect chunk, Rect padding) {
		if (bmp == null) {
			return null;
		}
		if (chunk == null || chunk.equals(DEFAULT_NO_NINE_RECT)) {
			return new BitmapDrawable(MainController.mainRes, bmp);
		}
		return NinePatchTool.getNinePatchDrawable(bmp, chunk, padding);
	}

	/**
	 * Density / 2. Before Screen.init has read the metrics the density is 0, and the file's own
	 * size is used, as Texture2D does with a zero scale.
	 */
	private static Bitmap scaleForScreen(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		float scale = UIMainView.Scale2x(0.5f);
		if (scale <= 0 || scale == 1) {
			return bmp;
		}
		int width = Math.max(1, Math.round(bmp.getWidth() * scale));
		int height = Math.max(1, Math.round(bmp.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, true);
		if (scaled != bmp) {
			bmp.recycle();
		}
		scaled.setDensity(Bitmap.DENSITY_NONE);
		return scaled;
	}

	private static Bitmap transform(Bitmap bmp, Matrix matrix) {
		Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		if (result != bmp) {
			bmp.recycle();
		}
		result.setDensity(Bitmap.DENSITY_NONE);
		return result;
	}

	private static Bitmap drawView(View view, int width, int height) {
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		bmp.setDensity(Bitmap.DENSITY_NONE);
		Canvas canvas = new Canvas(bmp);
		view.draw(canvas);
		return bmp;
	}

	// ------------------------------------------------------------------------------------
	// Chat text (ChatMsg.getMessage)
	// ------------------------------------------------------------------------------------

	/**
	 * img tags in chat markup load the named image; nothing is shown for them while
	 * allowAddImageSpan is false.
	 */
	public static Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable;
			if (allowAddImageSpan) {
				drawable = getScaleImage(source);
			} else {
				drawable = new ColorDrawable(Color.TRANSPARENT);
			}
			if (drawable != null) {
				drawable.setBounds(0, 0, Math.max(0, drawable.getIntrinsicWidth()),
						Math.max(0, drawable.getIntrinsicHeight()));
			}
			return drawable;
		}
	};

	/**
	 * The game's own tags in chat markup. Each one's text is replaced by its label and made
	 * clickable: item ("itemID|level|perfectValue|specials") shows "[name]" and opens the item,
	 * player ("id#[name] ") keeps "[name] " and opens the player, battle ("playerID#battleID")
	 * offers the battle report, help ("playerID") asks to help that player. tik (the dummy tag
	 * that opens the markup) and clickable add nothing.
	 */
	public static Html.TagHandler tagClickHandler = new Html.TagHandler() {
		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			if (opening) {
				int start = output.length();
				output.setSpan(new TagMark(tag), start, start, Spannable.SPAN_MARK_MARK);
				return;
			}
			TagMark mark = null;
			TagMark[] marks = output.getSpans(0, output.length(), TagMark.class);
			for (int i = marks.length - 1; i >= 0; i--) {
				if (marks[i].tag.equalsIgnoreCase(tag)) {
					mark = marks[i];
					break;
				}
			}
			if (mark == null) {
				return;
			}
			int start = output.getSpanStart(mark);
			output.removeSpan(mark);
			int end = output.length();
			String text = output.subSequence(start, end).toString();
			String label = null;
			Object span = null;
			if (tag.equalsIgnoreCase("item")) {
				PlayerItem playerItem = PlayerItem.getPlayerItemFromChatStr(text);
				Item item = playerItem == null ? null : playerItem.getItem();
				if (item != null) {
					label = String.format("[%s]", item.name);
					span = new ObjectClickSpan(playerItem);
				}
			} else if (tag.equalsIgnoreCase("player")) {
				int index = text.indexOf('#');
				if (index >= 0) {
					label = text.substring(index + 1);
					span = new NameClickSpan(text.substring(0, index));
				}
			} else if (tag.equalsIgnoreCase("battle")) {
				String[] info = text.split("#");
				if (info.length >= 2) {
					List<Object> data = new ArrayList<Object>();
					data.add(DataConvertUtil.getIntValue(info, 0));
					data.add(DataConvertUtil.getLongValue(info, 1));
					label = String.format("[%s]", Language.LKString("BATTLE_REPORT"));
					span = new ObjectClickSpan(ChatMsg.CHAT_CONTEXT_TYPE_BATTLE, data);
				}
			} else if (tag.equalsIgnoreCase("help")) {
				label = String.format("[%s]", Language.LKString("UI_SEIZE_HELP"));
				span = new ObjectClickSpan(ChatMsg.CHAT_CONTEXT_TYPE_HELP, DataConvertUtil.getIntValue(text));
			}
			if (label != null) {
				output.replace(start, end, label);
				end = start + label.length();
			}
			if (span != null && end > start) {
				output.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	};

	/** Where an open tag began in the output. */
	private static class TagMark {
		final String tag;

		TagMark(String tag) {
			this.tag = tag;
		}
	}

	// ------------------------------------------------------------------------------------
	// Device strings
	// ------------------------------------------------------------------------------------

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * Null when the system doesn't give it (no READ_PHONE_STATE, or an app not allowed to read
	 * device ids).
	 */
	public static String getPhoneIMEI() {
		try {
			return getTelephonyManager().getDeviceId();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String getPhoneIMSI() {
		try {
			return getTelephonyManager().getSubscriberId();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String getMacAddr() {
		try {
			WifiManager wifi = (WifiManager) MainController.mainContext.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info == null ? null : info.getMacAddress();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The User-Agent of game requests, for example "Android 15; Pixel 8 Build/AP4A".
	 */
	public static String getPhoneSystemInfo() {
		return String.format("Android %s; %s Build/%s", Build.VERSION.RELEASE, Build.MODEL, Build.ID);
	}

	private static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) MainController.mainContext.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
