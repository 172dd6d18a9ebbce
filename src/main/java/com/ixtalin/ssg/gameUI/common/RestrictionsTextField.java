/*
 * An EditText that validates its text against restriction flags held in returnType, plus an
 * optional length range. Callers set the flags with setReturnType and the range with setRange
 * before calling checkErr. checkErr runs the checks in a fixed order, stops at the first error and
 * shows that error's alert. Each check returns IllegalNone or one single-bit error code.
 */
package com.ixtalin.ssg.gameUI.common;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixtalin.ssg.util.Language;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestrictionsTextField extends EditText{
	/**
	 * These are combined as bits. Because has() needs every bit of a flag, RestrictionsIllegalText
	 * (3) is selected only when bits 1 and 2 are both set, and setting it also selects
	 * RestrictionsIllegalCharacters.
	 */
	public static final int RestrictionsNone = 0;
	public static final int RestrictionsIllegalCharacters = 1;
	public static final int RestrictionsIllegalText = 3;
	public static final int RestrictionsOnlyNumber = 4;
	public static final int RestrictionsOnlyLetter = 8;
	public static final int RestrictionsEmailText = 16;
	public static final int RestrictionsIllegalLength = 32;
	public static final int RestrictionsOnlyNumberLetter = 64;
	public static final int RestrictionsOnlyNumberLetterAndSpace = 128;
	
	public static final int IllegalNone = 0;
	public static final int IllegalCharactersErr = 1<<1;
	public static final int IllegalEmptyErr = 1<<0;
	public static final int IllegalEmailTextErr = 1<<5;
	public static final int IllegalLetterErr = 1<<4;
	/**
	 * Example of the message mapping: 1<<3 has three trailing zeros, so it shows
	 * RESTRICTIONS_TEXT_ERR_4. Both number-letter checks share 1<<7 and so show ERR_8.
	 */
	public static final int IllegalNumberErr = 1<<3;
	public static final int IllegalTextErr = 1<<2;
	public static final int IllegalTextLength = 1<<6;
	public static final int IllegalErrCount = 9;
	public static final int IllegalNumberLetterErr = 1 << 7;
	
	private TextRange textRange;
	private TextPaint paint;
	private int returnType = 0;
	
	public RestrictionsTextField(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public RestrictionsTextField(Context context) {
		super(context);
		
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	
	public void setBackground(int color){
		this.setBackgroundColor(color);
	}
	
	
	
	/**
	 * Runs the validators that the restriction bits select, and the length check where a range is
	 * set; the first error shows its RESTRICTIONS_TEXT_ERR_n text (n - 1 is the error's bit) and
	 * returns true.
	 */
	public boolean checkErr(){
		String text = getText().toString();
		int err = IllegalNone;
		if (has(RestrictionsIllegalCharacters)) err = handleIllegalCharacters(text);
		if (err == IllegalNone && has(RestrictionsIllegalText)) err = handleIllegalText(text);
		if (err == IllegalNone && has(RestrictionsOnlyNumber)) err = handleOnlyNumber(text);
		if (err == IllegalNone && has(RestrictionsOnlyLetter)) err = handleOnlyLetter(text);
		if (err == IllegalNone && has(RestrictionsEmailText)) err = handleIllegalEmail(text);
		// The length check runs before the number-letter checks, so text that is too long and also
		// has symbols reports the length error.
		if (err == IllegalNone && textRange != null) err = handleIllegalTextlength(text);
		if (err == IllegalNone && has(RestrictionsOnlyNumberLetter)) err = handleOnlyNumberLetter(text);
		if (err == IllegalNone && has(RestrictionsOnlyNumberLetterAndSpace)) err = handleOnlyNumberLetterAndSpace(text);
		if (err == IllegalNone) return false;
		AlertView.showAlert(Language.LKString("RESTRICTIONS_TEXT_ERR_" + (Integer.numberOfTrailingZeros(err) + 1)));
		return true;
	}

	private boolean has(int restriction){
		return (returnType & restriction) == restriction;
	}
	
	
	//只能由数字字母和空格组成
	private int handleOnlyNumberLetterAndSpace(String text)
	{
		// matches() must cover the whole text and + needs one character, so empty text fails this
		// and every other "only" check.
		Pattern pattern = Pattern.compile("[A-Za-z0-9\\s]+$");
		
		Matcher matcher = pattern.matcher(text);
		
		boolean rs = matcher.matches();
		return rs == true ? IllegalNone : IllegalNumberLetterErr;
	}
	
	//只能由数字和字母组成
	private int handleOnlyNumberLetter(String text)
	{
		Pattern pattern = Pattern.compile("[A-Za-z0-9]+$");
		
		Matcher matcher = pattern.matcher(text);
		
		boolean rs = matcher.matches();
		return rs == true ? IllegalNone : IllegalNumberLetterErr;
	}
	
	//输入内容长度
	private int handleIllegalTextlength(String string)
	{
		int len = string.length();
		// location is the inclusive minimum and length the inclusive maximum: after setRange(4,
		// 12), 3 characters fail and 12 pass.
		boolean rs = (len >= this.textRange.location)&&(len <= this.textRange.length);
		return rs == true ? IllegalNone : IllegalTextLength;
	}

	//邮箱的合法性
	private int handleIllegalEmail(String text){
		Pattern pattern = Pattern.compile("[\\w._%+-]+@[\\w.-]+\\.[A-Za-z]{2,4}");
		
		Matcher matcher = pattern.matcher(text);
		
		boolean rs = matcher.matches();
		return rs == true ? IllegalNone : IllegalEmailTextErr;
	}

	//只能由字母组成
	private int handleOnlyLetter(String text){
		Pattern pattern = Pattern.compile("[A-Za-z]+$");
		
		Matcher matcher = pattern.matcher(text);
		
		boolean rs = matcher.matches();
		return rs == true ? IllegalNone : IllegalLetterErr;
	}

	//只能由数字组成
	private int handleOnlyNumber(String text){
		Pattern pattern = Pattern.compile("[0-9]+$");
		
		Matcher matcher = pattern.matcher(text);
		
		boolean rs = matcher.matches();
		return rs == true ? IllegalNone : IllegalNumberErr;
		
	}

	//以GM或gm或system或者SYSTEM为开头的文字
	private int handleIllegalText(String text){
		// A match is the error here. \w* cannot take spaces, so "gm x" is accepted, and mixed case
		// such as "Gm1" is accepted too.
		Pattern pattern = Pattern.compile("(gm\\w*)|(GM\\w*)|(system\\w*)|(SYSTEM\\w*)");
		
		Matcher matcher = pattern.matcher(text);
		
		boolean rs = matcher.matches();
		return rs == true ? IllegalTextErr : IllegalNone;
		
	}

	/**
	 * Returns no error for any input, so flag 1 never rejects text.
	 */
	private int handleIllegalCharacters(String text){
		return IllegalNone;
	}

	public void setReturnType(int returnType) {
		this.returnType = returnType;
	}

	public int getReturnType() {
		return returnType;
	}
	
	/**
	 * Each call replaces the previous range.
	 */
	public void setRange(int loc, int len)
	{
		textRange = new TextRange();
		this.textRange.location = loc;
		this.textRange.length = len;
	}

	class TextRange{
		int location;
		int length;
	}
}
