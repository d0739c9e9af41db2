/*
 * Lets the user browse device images grouped by MediaStore bucket and toggle up to MAX_PHOTO_COUNT
 * of them into a selection album, which is received and returned under the "albumSelected" intent
 * extra. onCreate runs initUI, initData, bindData and bindEvent in that order, because loading
 * needs the incoming selection and the adapters read the loaded albums. The album list and the
 * photo grid share one screen and are swapped by showAlbum and hiddeAlbum, with isQuit recording
 * which is shown for the back key. Both grids read the shared mPhotoAlbumSelected list, and count
 * is kept in step with its size.
 */
package com.dranemex.indoor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.adapter.PhotoAlbumAdapter;
import com.dranemex.indoor.bean.PhotoAlbum;
import com.dranemex.indoor.bean.PhotoItem;
import com.dranemex.indoor.utils.ImageUtils;
import com.dranemex.indoor.view.PhotoGridItem;
import com.dranemex.indoor.view.PictrueHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class PhotoAlbumActivity extends BaseActivity{
	/**
	 * Upper bound on selected photos, checked against count before each add in the photo grid
	 * click handler.
	 */
	private static final int MAX_PHOTO_COUNT = 7;
	/**
	 * getPhotoAlbums reads these by index, so ID, DATA, BUCKET_ID and BUCKET_DISPLAY_NAME must
	 * stay at positions 3 to 6.
	 */
	private static final String[] STORE_IMAGES = {
		MediaStore.Images.Media.DISPLAY_NAME, 
		MediaStore.Images.ImageColumns.LATITUDE,
		MediaStore.Images.ImageColumns.LONGITUDE, 
		MediaStore.Images.Media._ID, 
		MediaStore.Images.ImageColumns.DATA,
		MediaStore.Images.ImageColumns.BUCKET_ID,
		MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
		};
	
	private Button btn_cancle,btn_cofirm,btn_album;
	private ListView mListView;
	private GridView mGridView,photo_gridview;
	private PictrueHorizontalScrollView mPHSV;
	
	/**
	 * count starts from the incoming selection size and moves by one on each add or remove.
	 */
	private int mImageThumbSize,mImageThumbSpacing,count = 0;
	/**
	 * True while the album list is shown, so back closes the screen; false while a photo grid is
	 * shown, so back returns to the list.
	 */
	private boolean isQuit = true;
	
	private Handler mHandler = new Handler();
	private GridViewSelectedAdapter mGridViewSelectedAdapter;
	private PhotoAdappter mPhotoAdappter;
	private PhotoAlbumAdapter mPhotoAlbumAdapter;
	private List<PhotoAlbum> mPhotoAlbums;
	/**
	 * Selection carried in and out through the intent; getPhotoAlbums puts its own PhotoItem
	 * objects into the albums, so both share them.
	 */
	private PhotoAlbum mPhotoAlbumSelected;
	/**
	 * Album shown in the main grid; it stays null until one is picked in the list, which keeps the
	 * grid empty.
	 */
	private PhotoAlbum mPhotoAlbum;
	
	/**
	 * Fixed column width and gap, in pixels, for the selected-photo strip; its width is computed
	 * from these rather than measured.
	 */
	private int		cWidth = 120;
	private int		hSpacing = 4;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		
		initUI();
		initData();
		bindData();
		bindEvent();
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	} 

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	private void initUI(){
		btn_cancle = (Button)findViewById(R.id.btn_cancle);
		btn_cofirm = (Button)findViewById(R.id.btn_cofirm);
		btn_album = (Button)findViewById(R.id.btn_album);
		
		mListView = (ListView)findViewById(R.id.listview);
		mGridView = (GridView)findViewById(R.id.gridview);
		mPHSV = (PictrueHorizontalScrollView)findViewById(R.id.horizontal_scrollview);
		mPHSV.setHorizontalScrollBarEnabled(false);
		photo_gridview = (GridView)findViewById(R.id.photo_gridview);
	}

	private void initData(){
		// The selection is read before getPhotoAlbums runs, because that method uses it to reuse
		// already-selected items.
		mPhotoAlbumSelected = (PhotoAlbum)getIntent().getExtras().get("albumSelected"); 
		if(mPhotoAlbumSelected != null)
		   count = mPhotoAlbumSelected.getBitList().size();
		mPhotoAlbums = getPhotoAlbums();
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);	
	}
	
	private void bindData(){ 
		mPhotoAlbumAdapter = new PhotoAlbumAdapter(mPhotoAlbums,this);
		mListView.setAdapter(mPhotoAlbumAdapter);
		mPhotoAdappter = new PhotoAdappter(this);
		mGridView.setAdapter(mPhotoAdappter); 
		mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
				public void onGlobalLayout() {
	                // Runs after each layout pass and fits as many columns as thumbnail size plus
	                // spacing allow, e.g. a 720 px grid with 100 px thumbs and 20 px spacing gives
	                // 6 columns and cells of 720/6-20 = 100 px.
	                final int numColumns = (int) Math.floor(mGridView.getWidth()
                        / (mImageThumbSize + mImageThumbSpacing)); 
	                // Width is 0 before the first real layout, giving 0 columns; skipping that
	                // case avoids dividing by zero.
	                if (numColumns > 0) { 
	                    final int columnWidth = (mGridView.getWidth() / numColumns)
                            - mImageThumbSpacing;
	                    mPhotoAdappter.setItemHeight(columnWidth);
	                }
	            }
	        });
		
		mGridViewSelectedAdapter  = new GridViewSelectedAdapter(this);
		photo_gridview.setAdapter(mGridViewSelectedAdapter);
		 
		// Strip width is one cWidth plus one hSpacing per selected photo, e.g. 3 photos give
		// 3*120+3*4 = 372 px; the column count equals the item count so all sit in one scrollable
		// row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mGridViewSelectedAdapter.getCount() * cWidth + (mGridViewSelectedAdapter.getCount()) * hSpacing, LinearLayout.LayoutParams.WRAP_CONTENT);
		photo_gridview.setLayoutParams(params);
		photo_gridview.setColumnWidth(cWidth);
		photo_gridview.setHorizontalSpacing(hSpacing);
		photo_gridview.setStretchMode(GridView.NO_STRETCH);
		photo_gridview.setNumColumns(mGridViewSelectedAdapter.getCount()); 
	}
	
	private void bindEvent(){
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_cofirm.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); 
				// Returns the edited selection under the same key it was received with.
				intent.putExtra("albumSelected", mPhotoAlbumSelected); 
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		btn_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlbum();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Switches the grid to the tapped album; notifyDSC rebuilds the selected-ID
				// snapshot so this album's photos show their checks.
				mPhotoAlbum = mPhotoAlbums.get(position);
				mPhotoAdappter.notifyDSC();
				hiddeAlbum();
			}
		});	
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 更新选中
				PhotoItem photoItem = mPhotoAlbum.getBitList().get(position);	

				// isSelect is written by getView from the selected IDs, so it reflects the state
				// at the last render.
				if( !mPhotoAlbum.getBitList().get(position).isSelect()){
					// Only adding is capped; removing still works when count is at the limit.
					if(count >= MAX_PHOTO_COUNT){
						Toast.makeText(PhotoAlbumActivity.this, "最多只能选取"+MAX_PHOTO_COUNT+"张", Toast.LENGTH_SHORT).show();
						return;
					}	
					// The same PhotoItem object is added here and later passed to remove(Object),
					// which must find it in the list.
					mPhotoAlbumSelected.getBitList().add(photoItem);
					count++; 
	   			}else{
	   				mPhotoAlbumSelected.getBitList().remove(photoItem);
	   				count--;
	   			}
				
				mPhotoAdappter.notifyDSC(); 
				
				//更新selected
				mGridViewSelectedAdapter.notifyDSC(); 
				
				// Scrolls toward the strip's end so the newest entry is visible, e.g. 3 items give
				// 3*120+2*4 = 368 px.
				int x = mGridViewSelectedAdapter.getCount() * cWidth + (mGridViewSelectedAdapter.getCount()-1) * hSpacing;			
				mPHSV.smoothScrollTo(x, 0);
			}
		});
		
		photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 更新选中
				mPhotoAlbumSelected.getBitList().remove(position);
				count--;
				mPhotoAdappter.notifyDSC();
				//更新selected
				mGridViewSelectedAdapter.notifyDSC(); 
			}
		});
	}

	private void hiddeAlbum(){
		// A zero-delay post defers the view swap to a later turn of the message loop instead of
		// running it inside the click callback.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
				btn_album.setVisibility(View.VISIBLE);
				isQuit = false;
			}
		}, 0);
	}
	
	private void showAlbum(){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGridView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				btn_album.setVisibility(View.GONE);
				isQuit = true;
			}
		}, 0);
	}
	
	@Override
	public void onBackPressed() {
		// While a photo grid is shown, back returns to the album list instead of closing.
		if(!isQuit){
			showAlbum();
		}else{
			finish();
		}
	}
	
	/**
	 * Adapter for the main grid over mPhotoAlbum; cell height comes from setItemHeight and check
	 * marks from the ID snapshot taken in notifyDSC.
	 */
	private class PhotoAdappter extends BaseAdapter {
		private AbsListView.LayoutParams mImageViewLayoutParams;
		/**
		 * Null until notifyDSC first runs; getCount stays 0 until then because mPhotoAlbum is only
		 * set right before that call.
		 */
		private List<Integer> photoSelectedId;
		private Context context;
		private int mItemHeight = 0;
		
		public PhotoAdappter(Context context) {
			this.context = context;
			mImageViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}

		/**
		 * Rebuilds the ID snapshot from the current selection, then redraws; call it after every
		 * change to mPhotoAlbumSelected or mPhotoAlbum.
		 */
		public void notifyDSC(){
			photoSelectedId = new ArrayList<Integer>();
			if(mPhotoAlbumSelected != null){
				if(mPhotoAlbumSelected.getBitList().size() > 0){
					for (PhotoItem photoItem : mPhotoAlbumSelected.getBitList()) {
						photoSelectedId.add(photoItem.getPhotoID());
					}
				}
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mPhotoAlbum == null ? 0 : mPhotoAlbum.getBitList().size();
		}

		@Override
		public Object getItem(int position) {
			// Items are addressed by position only; cell data is read from mPhotoAlbum directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoGridItem item;
			if(convertView == null){
				item = new PhotoGridItem(context);
				item.setLayoutParams(mImageViewLayoutParams);
			}else{
				item = (PhotoGridItem)convertView;
			}

			// Recycled cells may still carry a height from before the last setItemHeight, so they
			// receive the current params again.
			if (item.getLayoutParams().height != mItemHeight) {
				item.setLayoutParams(mImageViewLayoutParams);
            } 
			
			// Loads the MediaStore micro thumbnail by photo ID each time a cell is bound; nothing
			// here caches it.
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), mPhotoAlbum.getBitList().get(position).getPhotoID(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
            item.SetBitmap(bitmap);
			boolean flag = false;
			
			if(photoSelectedId.contains(mPhotoAlbum.getBitList().get(position).getPhotoID()))
				flag = true; 
			
			// Writes the check state back into the PhotoItem, which the grid click handler reads
			// to choose add or remove.
			mPhotoAlbum.getBitList().get(position).setSelect(flag);
			item.setChecked(flag); 
			return item;
		}
		
        /**
         * onGlobalLayout fires repeatedly, so an unchanged height returns early; otherwise the
         * shared params are rebuilt and the grid redrawn.
         */
        public void setItemHeight(int height) {
            if (height == mItemHeight) {
                return;
            }
            
            mItemHeight = height;
            mImageViewLayoutParams =
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
            notifyDataSetChanged();
        }
	}
	
	/**
	 * Adapter for the horizontal strip of selected photos, one cell per entry of
	 * mPhotoAlbumSelected in list order.
	 */
	private class GridViewSelectedAdapter extends BaseAdapter {
		 Context context ;
		 LayoutInflater mInflater;
		 /**
		  * Not filled from the display; the 200x200 values only act as the size passed to
		  * ImageUtils.decodeBitmapFromFile.
		  */
		 DisplayMetrics metrics = new DisplayMetrics();
		 
		 public GridViewSelectedAdapter(Context mContext) {
			   mInflater = LayoutInflater.from(mContext);      
			   context = mContext;
			   metrics.widthPixels = 200;
			   metrics.heightPixels = 200; 
		}  
		 
		/**
		 * Besides redrawing, resizes photo_gridview with the same width rule as bindData so the
		 * row grows or shrinks with the selection.
		 */
		public void notifyDSC(){
			notifyDataSetChanged();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mGridViewSelectedAdapter.getCount() * cWidth + (mGridViewSelectedAdapter.getCount()) * hSpacing, LinearLayout.LayoutParams.WRAP_CONTENT);
			photo_gridview.setLayoutParams(params);
			photo_gridview.setColumnWidth(cWidth);
			photo_gridview.setHorizontalSpacing(hSpacing);
			photo_gridview.setStretchMode(GridView.NO_STRETCH);
			photo_gridview.setNumColumns(mGridViewSelectedAdapter.getCount()); 
		}
		
		@Override
		public int getCount() {
			return  mPhotoAlbumSelected == null ? 0 :  mPhotoAlbumSelected.getBitList().size();  
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder;
			if (convertView == null) { 
				convertView = mInflater.inflate(R.layout.gridview_item_photo_selected, null);
				holder = new ViewHolder1();
				holder.imageView = (ImageView)convertView.findViewById(R.id.imageview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			
			List<PhotoItem> bits = mPhotoAlbumSelected.getBitList();
	         
			Bitmap bitmap = null;  
			
			// An ID of -1 means the item has no MediaStore ID, so the image is decoded from its
			// stored path.
			if(bits.get(position).getPhotoID() != -1){
	        	bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), bits.get(position).getPhotoID(), MediaStore.Images.Thumbnails.MICRO_KIND, null); 
	        }else{  
	        	//非相册照片 
	    		bitmap = ImageUtils.decodeBitmapFromFile(bits.get(position).getPhotoPath(), metrics); 
	    	}
			 
			holder.imageView.setImageBitmap(bitmap);
			return convertView;
		}
	}
		
	static class ViewHolder1 {
		ImageView imageView;
	}
	
	@SuppressLint("SimpleDateFormat") 
	private List<PhotoAlbum> getPhotoAlbums() {
		// IDs of already-selected photos, used to place the existing selection objects into the
		// albums so selection state is shared.
		List<Integer> photoId = new ArrayList<Integer>(); 
		if(mPhotoAlbumSelected != null){
			if(mPhotoAlbumSelected.getBitList().size() > 0){
				for (PhotoItem photoItem : mPhotoAlbumSelected.getBitList()) {
					photoId.add(photoItem.getPhotoID());
				}
			}
		}
		
		List<PhotoAlbum> albumList = new ArrayList<PhotoAlbum>();
		// Queries all external images; each row is grouped into a PhotoAlbum keyed by BUCKET_ID.
		Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES); 

		Map<String, PhotoAlbum> countMap = new HashMap<String, PhotoAlbum>();
		while (cursor.moveToNext()) {
			String id = cursor.getString(3); // 获取照片ID
			String path = cursor.getString(4); // 获取照片路径 
			String bucket_id = cursor.getString(5);
			String bucket_name = cursor.getString(6); 
			  
			PhotoAlbum pa = null;
			// The first image seen in a bucket becomes its cover; the count is kept as a String,
			// so each later image parses and rewrites it, e.g. "2" becomes "3".
			if (!countMap.containsKey(bucket_id)) {
				pa = new PhotoAlbum();
				pa.setName(bucket_name);
				pa.setCoverId(Integer.parseInt(id)); 
				pa.setCount("1");
				countMap.put(bucket_id, pa);
			} else {
				pa = countMap.get(bucket_id);
				pa.setCount(String.valueOf(Integer.parseInt(pa.getCount())+1));
			}
			
			// Selected photos reuse the selection's own PhotoItem so later remove(Object) calls on
			// the selection match it.
			if(photoId.contains(Integer.valueOf(id))){
				for (PhotoItem item : mPhotoAlbumSelected.getBitList()) {
					if(Integer.valueOf(id).equals(item.getPhotoID())){
						pa.getBitList().add(item); 
						break;
					}
				}
			}else{
				pa.getBitList().add(new PhotoItem(Integer.valueOf(id), path));
			}

		}
		cursor.close();
		
		// HashMap iteration order is unspecified, so album order in the list is not fixed.
		for (String key : countMap.keySet()) {
			albumList.add(countMap.get(key));
		}

		return albumList;
	}
}
