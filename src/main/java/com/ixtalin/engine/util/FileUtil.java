/*
 * Opens files from the app's assets by logical name through MainController.mainContext.
 * searchFileInDir walks an asset directory tree and records each file under its name with "-tw" or
 * "_tw" removed, and getPathFromAssets maps a name through that index, falling back to the name
 * itself. The readers build on getInputStream and return null when the asset cannot be opened.
 * getDataInputStream records each wrapper against its raw stream in inputStreamHashMap so that
 * safeCloseInputStream can close and forget both.
 */
package com.ixtalin.engine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixtalin.engine.main.MainController;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;

public class FileUtil {
	/*
	 * 因美术资源一直未分语言，对于资源名后缀带有tw的，统一给出去后缀去掉的名字设置的路径
	 */
	 static final HashMap<String, String> paths = new HashMap<String, String>();
	static boolean init = false;

	public static void initFilePaths(Context context) {
		if(!init){
			init=true;
		}
	}
	/**
	 * Recurses through the asset tree; names containing a dot count as files and all others as
	 * directories. Example: "ui/btn_tw.png" is stored under key "btn.png". Files with the same
	 * name in different folders share one key, so the last one visited wins. An empty path lists
	 * the asset root and adds no prefix.
	 */
	public static void searchFileInDir(String path, Context context) {
		try {
			String[] paths1 = context.getAssets().list(path);
			String newPath = null;
			for (String f : paths1) {
				newPath = f;
				if (path.length() > 0)
					newPath = path.concat("/").concat(f);
				if (f.indexOf('.') != -1) {
					
					paths.put(f.replaceAll("[-_]tw", ""), newPath);
				}
				else {
					searchFileInDir(newPath, context);
				}
			}
		} catch (IOException e) {
			// A listing failure is printed, and the remaining entries of that directory are
			// skipped.
			e.printStackTrace();
		}
	}
	
	public static String getPathFromAssets(String fileName) {
		if (fileName == null) {
			return null;
		}
		String path = paths.get(fileName);
		return path != null ? path : fileName;
	}
	
	/**
	 * Returns null, after logging, when the asset cannot be opened, including for a null name.
	 */
	public static InputStream getInputStream(String fileName)
	{
		String path = getPathFromAssets(fileName);
		path = path != null ? path : fileName;
		
		InputStream inputStream = null;
		try
		{	
			inputStream = MainController.mainContext.getAssets().open(path);
		}
		catch(Exception e)
		{
			LogUtil.error("FileUtil: getInputStream: e=" + e + " file=" + fileName);
		}
		return inputStream;
	}

	public static DataInputStream getDataInputStream(String fileName) {
		InputStream io = getInputStream(fileName);
		if (io == null) {
			return null;
		}
		DataInputStream dataStream = new DataInputStream(io);

		// The entry stays until safeCloseInputStream is called with dataStream.
		inputStreamHashMap.put(dataStream, io);

		return dataStream;
	}

	
	/**
	 * With filterANote set, lines are trimmed and blank or "//" lines dropped; kept lines are
	 * joined by "\n" with none at the end. Example: "a", "", "// x", "b" gives "a\nb". Returns
	 * null when the file is missing or reading fails.
	 */
	public static String getFileContent(String filename, boolean filterANote) {
		String content = null;
		InputStream is = getInputStream(filename);
		if (is != null) {
			BufferedReader br = null;
			InputStreamReader isr = null;
			try {
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				StringBuffer sbf = new StringBuffer();
				String line = null;
				boolean begin = true;
				while ((line = br.readLine()) != null) {
					if (filterANote) {
						line = line.trim();
						if (line.length() == 0 || line.startsWith("//"))
							continue;
					}
					if (!begin)
						sbf.append("\n");
					sbf.append(line);
					begin = false;
				}
				content = sbf.toString();
			} catch (Exception e) {
			} finally {
				closeStream(is);
				if (br != null) {
					try {
						br.close();
					} catch (IOException ex) {

					}
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException ex) {

					}
				}
			}
		}
		return content;
	}
	public static Bitmap readBitmap(String fileName) {
		byte[] data = readByteArray(fileName);
		if(data == null){
			LogUtil.error("FileUtil: readBitmap: data is null. file name is:" + fileName);
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
		
	}
	
	public static byte[] readByteArray(String fileName)
	{
		InputStream is = getInputStream(fileName);
		if(is == null)
		{
			return null;
		}
		
		DataInputStream dis = new DataInputStream(is);
		try
		{
			// The array is sized from available() and filled with readFully, so the result has
			// whatever length available() reports.
			int bytesize = dis.available();
			byte[] data = new byte[bytesize];
			dis.readFully(data);
			return data;
		}
		catch(IOException e)
		{
			LogUtil.error("FileUtil: getInputStream: e=" + e + " file=" + fileName);
			return null;
		}
		finally {
			closeStream(dis);
			closeStream(is);
		}
	}
	
	public static void closeStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ex) {

			}
		}
	}

	private static final byte[] buffer = new byte[1024];

	/**
	 * Closes the raw stream registered by getDataInputStream, then the wrapper itself; errors are
	 * ignored.
	 */
	public static void safeCloseInputStream(InputStream ips) {
		if (ips == null) {
			return;
		}
		if (ips != null) {
			try {
				InputStream io = inputStreamHashMap.remove(ips);
				if (io != null) {
					io.close();
				}
				ips.close();
			} catch (Exception e) {
			}
		}
	}

	public static void safeCloseOutputStream(OutputStream ops) {
		if (ops == null) {
			return;
		}
		if (ops != null) {
			try {
				ops.close();
			} catch (Exception e) {
			}
		}
	}
	
	//取新文件内容覆盖旧文件内容
	public  static DataInputStream replaceContentToFile(DataInputStream fis, int begin,	int end, DataInputStream isr)
	{
		try 
		{
			InputStreamReader reader = new InputStreamReader(fis);
			BufferedReader bufferReader = new BufferedReader(reader);
			StringBuilder stringBuffer = new StringBuilder();

			InputStreamReader readerr = new InputStreamReader(isr);
			BufferedReader bufferReaderr = new BufferedReader(readerr);
			StringBuilder stringBufferr = new StringBuilder();

			String line;

			// Both inputs are read while ready() reports data, and lines are appended with no
			// separator, so begin and end count characters in the joined text.
			while (bufferReaderr.ready()) {
				line = bufferReaderr.readLine();
				stringBufferr.append(line);
			}

			while (bufferReader.ready()) {
				line = bufferReader.readLine();
				stringBuffer.append(line);
			}
			
			// Replaces characters begin to end-1 with the replacement text; begin -1 returns the
			// original text unchanged. Example: "abcdef" with begin 1, end 3 and "XY" gives
			// "aXYdef".
			if(begin != -1)
			{
				stringBuffer.delete(begin, end);
				stringBuffer.insert(begin, stringBufferr);
			}

			// Re-encodes the result with the platform default charset.
			return new DataInputStream(new ByteArrayInputStream(stringBuffer
					.toString().getBytes()));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Joins name and suffix with a dot, e.g. "map" and "txt" become "map.txt", and reads it
	 * without comment filtering.
	 */
	public static String loadContent(String fileName,String postFix){
		String fullName = fileName +"."+ postFix;
		return FileUtil.getFileContent(FileUtil.getPathFromAssets(fullName),false);
	}
	
	/**
	 * Maps each DataInputStream handed out by getDataInputStream to the stream it wraps.
	 */
	public static HashMap<InputStream, InputStream> inputStreamHashMap = new HashMap<InputStream, InputStream>();
}
