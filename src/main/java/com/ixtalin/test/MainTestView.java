/*
 * Shows a searchable list of test class names. Tapping an entry first tries to build that class by
 * reflection and hand the new view to the parent TestView. If that fails, it calls a method of the
 * same name on this view. The click handler and the adapter both read testList or tempList
 * depending on isSearch, so that flag, the adapter and the filtered list must change together, as
 * the Enter handler does.
 */
package com.ixtalin.test;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Keyboard;
import com.ixtalin.engine.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainTestView extends UIView{
	/**
	 * Names relative to the package prefix in addTestCase(String). This is both the full list and
	 * the source that searches filter.
	 */
	public static final String[] TEST_METHOD = {"graphic.TestDrawImage","sprite.TestSpriteBase","view.TestViewHelper"};
	UIView currentTestView;
	Context context;
	LinearLayout linearLayout;
	ListView listView;
	EditText searchText;
	private ArrayList<String> testList = new ArrayList<String>();
	/**
	 * Search results, valid only while isSearch is true.
	 */
	ArrayList<String> tempList = new ArrayList<String>();
	boolean isSearch = false;
	TestListAdapter adapter = null;
	public MainTestView(Context _context){
		context = _context;
		init();
	}
	public void invokeMethod(String methodName) {
		try {
			Method m = getClass().getMethod(methodName);
			if (m == null) {
				Log.d("TEST", "invokeMethod: method is null. name=" + methodName);
			} else {
				m.invoke(this);
			}
		} catch (NoSuchMethodException e) {
			Log.d("TEST", "invokeMethod: Method not found: " + methodName);
		} catch (Exception e) {
			Log.d("TEST", "invokeMethod: Exception=" + e + " method=" + methodName);
			e.printStackTrace();
		}
	}
	public void init(){
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		for(int i=0;i<TEST_METHOD.length;i++){
			testList.add(TEST_METHOD[i]);
		}
		adapter = new TestListAdapter(context, testList);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.BLACK);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the list currently shown, chosen by the same flag the adapter
				// reads.
				String test = null;
				if(isSearch){
					test = tempList.get(position);
				}else{
					test = testList.get(position);
				}
				// Reflection on a method is the fallback only when no UIView could be created from
				// the name.
				boolean isInvoke = addTestCase(test);
				if(!isInvoke){
					invokeMethod(test);
				}
			}
			
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			
		});
		listView.requestFocus();
		searchText = new EditText(context);
		searchText.setSingleLine(true);
		searchText.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					// Enter gives a down and an up event; acting on ACTION_UP only runs the filter
					// once per press.
					if(event.getAction() == KeyEvent.ACTION_UP){
						String filter = ((EditText)v).getText().toString();
						// Matching is a case-insensitive substring test, so "sprite" keeps only
						// "sprite.TestSpriteBase". An empty query restores the full list.
						if(filter!=null && filter.length()>0){
							tempList.clear();
							for(int i=0;i<TEST_METHOD.length;i++){
								if(TEST_METHOD[i].toLowerCase().indexOf(filter.toLowerCase())>-1){
									tempList.add(TEST_METHOD[i]);
								}
							}
							isSearch = true;
							adapter = new TestListAdapter(context, tempList);
						}else{
							isSearch = false;
							adapter = new TestListAdapter(context, testList);
						}
						// A new adapter is set so the list redraws from the newly chosen list.
						listView.setAdapter(adapter);
						Keyboard.hideKeyboard(MainController.mainActivity);
					}
					
				}
				// Returning false leaves the key to the text field's own handling.
				return false;
			}
			
		});
		linearLayout.addView(searchText);
		linearLayout.addView(listView);
		addView(linearLayout);
	}


	@Override
	public void clean() {
			
		}

	@Override
	public void render(Renderer r) {
		if(currentTestView!=null){
			currentTestView.render(r);
	}
		
	}

	@Override
	public void updateView(int updateID, Object obj) {
		if(currentTestView!=null){
			currentTestView.updateView(updateID, obj);
		
	}
      	
		
	}

	@Override
	public void viewLogic() {
		if(currentTestView!=null){
			currentTestView.viewLogic();
		}
		
	}
	
	/**
	 * Expects the parent to be a TestView; the cast throws ClassCastException otherwise.
	 */
	public void addTestCase(UIView view){
		if(view == null){
			LogUtil.test("addTestCase, view is null");
		} else {
			TestView testView = (TestView)getParent();
			testView.addSubview(view);
		}
	}
	
	/**
	 * Builds the fully qualified name from a fixed package prefix and needs a public constructor
	 * taking a Context. Returns true only when the object is a UIView and was passed on. A missing
	 * class, a missing constructor or a constructor error is printed and yields false.
	 */
	public boolean addTestCase(String classname){
		boolean  z = false;
		if(classname != null){
			String s = "com.lakoo.test.testcase." + classname;
			try{
				Class<?> cl = Class.forName(s);
				Class classParam = Class.forName("android.content.Context");
				Constructor<?> co = cl.getConstructor(classParam);
				Object object = co.newInstance(context);
				if(object instanceof UIView){
					addTestCase((UIView)object);
					z = true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return z;
	}
	
	public class TestListAdapter extends ArrayAdapter<String>{
		private Context myContext;
		
		public TestListAdapter(Context _context, List<String> menu){
			// getView below builds its own rows, so the resource id 0 is not used for them.
			super(_context, 0, menu);
			myContext = _context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup  parent){
			// Reads the row text from the list that isSearch selects rather than from the
			// adapter's own items. The two match as long as each adapter is built over that same
			// list.
			String test = null;
			if(isSearch){
				test = tempList.get(position);
			}else{
				test = testList.get(position);
			}
			ViewHolder holder = null;
			// Rows are created once and then recycled; the holder kept in the tag saves finding
			// the text view again.
			if(convertView==null){
				holder = new ViewHolder();
				AbsoluteLayout layout = new AbsoluteLayout(myContext);
				holder.layout = layout;
				TextView tv = new TextView(myContext);
				tv.setTextSize(21.0f);
				tv.setSingleLine(true);
				layout.addView(tv);
				holder.testName = tv;
				convertView = layout;
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.testName.setText(test);
			return convertView;
		}
	}
	static class ViewHolder{
		AbsoluteLayout layout; 
		TextView testName;
	}
}
