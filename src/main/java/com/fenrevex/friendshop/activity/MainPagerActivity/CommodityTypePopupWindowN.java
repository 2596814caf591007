/*
 * Shows a full-screen two-level category picker over an activity: a list of top-level
 * GetHomePageTypeModel entries and a grid of the chosen entry's subclasses. The constructor picks
 * the first highlighted top-level row by name and stores it in the static firSelect, which
 * FirstAdapter reads when initView creates it, so the constructor must set it before calling
 * initView. Tapping a list row reloads the grid with that row's subclasses, while tapping a grid
 * cell only moves the grid's highlight. The confirm button reports the highlighted subclass and
 * its parent's name to the registered MainPopupWindowInterface.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.GetHomePageTypeModel;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面的popupwindow
 * @see PopupWindow
 */
public class CommodityTypePopupWindowN extends PopupWindow {
	private Activity mContext;
	FirstAdapter adapter1;
	SecondAdapter secondAdapter;
	MainPopupWindowInterface popupWindowInterface;
	GridView gridview;
	ListView listview;
	LinearLayout ll_layout;
	TextView hightview ;
	List<GetHomePageTypeModel> classifys;
	/**
	 * Shared by every instance; the constructor writes it and FirstAdapter's constructor copies it
	 * into its own currentSelect.
	 */
	static int firSelect = 0;
	
	public void initView(){
		 View view = View.inflate(mContext, R.layout.commodity_popupwindow, null);
		 setContentView(view);
		 ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
		 hightview = (TextView)view.findViewById(R.id.hightview);
		 listview = (ListView)view.findViewById(R.id.listview);
		 gridview = (GridView)view.findViewById(R.id.gridview);
	     	   
	     this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	     this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	     // A non-null background lets the focusable, outside-touchable window be dismissed by a
	     // touch outside it or by the back key.
	     this.setBackgroundDrawable(new BitmapDrawable());
	     this.setFocusable(true);
	     this.setOutsideTouchable(true);
	     adapter1 = new FirstAdapter(mContext);
	     listview.setAdapter(adapter1);
		 adapter1.refreshDate(classifys);
	     secondAdapter = new SecondAdapter(mContext);
	     gridview.setAdapter(secondAdapter);
	     // Guarded because get(firSelect) throws on an empty list; with no categories the grid
	     // simply stays empty.
	     if(classifys.size()>0) secondAdapter.refreshDate(classifys.get(firSelect).getSubclass());
	     
	     // Each tap on a top-level row swaps the grid's data, and SecondAdapter.refreshDate resets
	     // the grid's highlight to its first cell.
	     adapter1.setOnMyClickListener(new FirstAdapter.onListViewItemClickListener(){
			@Override
			public void onclick(GetHomePageTypeModel datas) {
				secondAdapter.refreshDate(datas.getSubclass());
			}});
	     
	     // Tapping this view closes the window without reporting a choice.
	     view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 dismiss();
				}
			});
		 view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if(popupWindowInterface!=null) {
					try {
						// Looks up the subclass at the grid's highlighted index inside the
						// category at the list's highlighted index; if that lookup throws, the
						// catch skips the callback and the window still closes.
						popupWindowInterface.onClick(classifys.get(adapter1.currentSelect).getSubclass().get(secondAdapter.currentSelect),classifys.get(adapter1.currentSelect).getName());
						} catch (Exception e) {
						}
				// The window is closed here only when a listener has been registered.
				dismiss();
				}
		
			}
		});
	
	} 
	
	
    /**
     * The context is cast to Activity, and classify must be non-null. Every name is compared, so
     * the last match wins, and with no match firSelect stays 0; for example, names [A, B, B] with
     * secondname B give firSelect 2.
     */
    public CommodityTypePopupWindowN(Context context,List<GetHomePageTypeModel> classify,String secondname) {
        this.mContext = (Activity) context;
        this.classifys=classify;
    	firSelect = 0;
        for (int i = 0; i < classify.size(); i++) {
			if(TextUtils.equals(secondname,classify.get(i).getName())){
				firSelect = i;
			}
		}
        
        initView();
    }
    /**
     * Sets hightview's height to the distance from the top of the activity's visible frame to the
     * anchor's top on screen; for example, a frame top of 75 px and an anchor at y 300 give 225
     * px. The window is then shown centred over the anchor.
     */
    public void showWindow(View parent){
    	Rect r = new Rect();	
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		System.out.println("getLocationInWindow:"+location[0]+","+location[1]);
		LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, location[1] - r.top);
		hightview.setLayoutParams(lp);
    	this.showAtLocation(parent, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
    	
    }
	
	/**
	 * Grid adapter for the subclasses of the selected category; currentSelect marks the
	 * highlighted cell, and the confirm button reads it.
	 */
	public static class SecondAdapter extends BaseAdapter {
	private Context context;
	int currentSelect=0;
	private List<GetHomePageTypeModel> list = new ArrayList<GetHomePageTypeModel>();
	private onListViewItemClickListener listener;
	
	public SecondAdapter(Context context) {
	this.context = context;
	}
	
	@Override
	public int getCount() {
	return list.size();
	}
	
	@Override
	public Object getItem(int position) {
	return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
	return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		   GridItemHolder holder;
		   
		   if (convertView == null) {
		    convertView = View.inflate(context, R.layout.item_popupwindow_grid, null);
		    holder = new GridItemHolder(convertView);
		    convertView.setTag(holder);
		   } else {
		    holder = (GridItemHolder) convertView.getTag();
		   }
		   holder.bind(list.get(position), position);
	return convertView;
	}
	
	/**
	 * Copies the given items into its own list, so later structural changes to the caller's list
	 * do not show here; the argument must be non-null. Also resets the highlight to index 0.
	 */
	public void refreshDate(List<GetHomePageTypeModel> list) {
	 LogUtil.log("======list---"+(this.list==null));
	this.currentSelect = 0;
	this.list.clear();
	this.list.addAll(list);
	notifyDataSetChanged();
	}
	
	public void setOnMyClickListener(onListViewItemClickListener listener) {
	this.listener = listener;
	}
	
	public interface onListViewItemClickListener{
		  void onclick(String value);  
		}
	
	 class GridItemHolder {
		TextView textView;
		ImageView checkIcon;
		View divider;
		LinearLayout itemLayout;
		
	  public GridItemHolder(View convertView) {
	   textView = (TextView) convertView.findViewById(R.id.textview);
	   checkIcon = (ImageView) convertView.findViewById(R.id.iv_duigou);
	   divider = convertView.findViewById(R.id.line);
	   itemLayout = (LinearLayout) convertView.findViewById(R.id.layout);
	  }
	  
	/**
	 * The highlighted cell gets red text and shows the check icon and divider; the others use the
	 * textcolorgre color and hide both, keeping their space. A tap moves the highlight and redraws
	 * the grid.
	 */
	public void bind(final GetHomePageTypeModel datas,final int position) {
		   textView.setText(datas.getName());
		   itemLayout.setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		     currentSelect = position;
		     notifyDataSetChanged();
		    }
		   });
		   if (currentSelect == position) {
		    textView.setTextColor(0xffff0000);
		    checkIcon.setVisibility(View.VISIBLE);
		    divider.setVisibility(View.VISIBLE);
		   } else {
		    textView.setTextColor(context.getResources().getColor(R.color.textcolorgre));
		    checkIcon.setVisibility(View.INVISIBLE);
		    divider.setVisibility(View.INVISIBLE);
		   }
		  }
	}
	}
	
	/**
	 * List adapter for the top-level categories; its currentSelect starts at the static firSelect,
	 * so it must be created after the popup's constructor has set that value.
	 */
	public static class FirstAdapter extends BaseAdapter {
		private Context context;
		private onListViewItemClickListener listener;
		int currentSelect = 0;
		private List<GetHomePageTypeModel> list = new ArrayList<GetHomePageTypeModel>();
		
		public FirstAdapter(Context context) {
		this.context = context;
		this.currentSelect = firSelect;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			   ListItemHolder holder;
			   if (convertView == null) {
				   convertView = View.inflate(context, R.layout.item_popupwindow_list, null);
			    holder = new ListItemHolder(convertView);
			    convertView.setTag(holder);
			   } else {
			    holder = (ListItemHolder) convertView.getTag();
			   }
			   holder.bind(list.get(position), position);
		return convertView;
		}
		
		/**
		 * Unlike SecondAdapter.refreshDate, this keeps currentSelect, so the initial highlight
		 * taken from firSelect survives the first load.
		 */
		public void refreshDate(List<GetHomePageTypeModel> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
		}
		
		class ListItemHolder {
			TextView textView;
			 LinearLayout itemLayout;
			public ListItemHolder(View convertView) {
				 textView = (TextView) convertView.findViewById(R.id.text_view);
				 itemLayout = (LinearLayout) convertView.findViewById(R.id.layout);
			}
		
			/**
			 * The selected row gets a white background and the rest a transparent one. A tap moves
			 * the selection, redraws the list, and then passes that row's model to the listener.
			 */
			public void bind(final GetHomePageTypeModel datas,final int position) {
			  textView.setText(datas.getName());
			  if(position==currentSelect){
						      itemLayout.setBackgroundColor(0xffffffff);
			      }else{
			       itemLayout.setBackgroundColor(0x00000000);
				      }
				  itemLayout.setOnClickListener(new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
				    currentSelect = position;
				    notifyDataSetChanged();
				    if(listener!=null) listener.onclick(datas);
				   }
				  });
			  }

		}
		
		public void setOnMyClickListener(onListViewItemClickListener listener) {
		this.listener = listener;
		}
		
		public interface onListViewItemClickListener{
		  void onclick(GetHomePageTypeModel value);  
		}

	}
	/**
	 * Receives the chosen subclass and the name of the top-level category it belongs to.
	 */
	public interface MainPopupWindowInterface{
		public void onClick(GetHomePageTypeModel datas,String ReceiveNodeName);
	}
	
	public void setMainPopupWindowInterface(MainPopupWindowInterface mainPopupWindowInterface){
		this.popupWindowInterface=mainPopupWindowInterface;
	}
}
