/*
 * Full-screen viewer for the image at the "url" intent extra, loaded by the universal image loader
 * into a zoomable ImageViewTouch. The progress bar appears when loading starts and hides on
 * completion, failure or cancellation. The loaded bitmap is kept in mBitmap for saving. A single
 * tap cancels the load and closes the screen. The save button runs an AsyncTask that writes the
 * bitmap as a JPEG to external storage and reports one of three result codes in a toast.
 */
package com.dranemex.indoor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dranemex.indoor.utils.ImageUtils;
import com.dranemex.indoor.utils.MD5;
import com.dranemex.indoor.utils.PhoneUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 显示图片界面
 *
 */
public class ShowImageActivity extends BaseActivity{
	
	private ImageViewTouch mImageViewTouch;
	private String imageUrl;
	private Bitmap mBitmap;
	private ProgressBar pb;
	private Button bt_save;
	
	/**
	 * Created fresh and never changed here, so isIdentity() stays true and null is passed to
	 * setImageBitmap.
	 */
	private Matrix imageMatrix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showimage);
		ApplicationEx.getInstance().addActivity(this);
		imageUrl=getIntent().getStringExtra("url");
		initUI();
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

	private void initUI() {
		imageMatrix=new Matrix();
		mImageViewTouch=(ImageViewTouch) findViewById(R.id.image);
		bt_save=(Button) findViewById(R.id.bt_save);
		pb=(ProgressBar) findViewById(R.id.pb);
		mImageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
		mImageViewTouch.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
			@Override
			public void onSingleTapConfirmed() {
				// The pending display task is cancelled before finishing, so the loader stops
				// delivering to this view.
				ImageLoader.getInstance().cancelDisplayTask(mImageViewTouch);
				ShowImageActivity.this.finish();
			}
		});
		bt_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		ImageLoader.getInstance().displayImage(imageUrl, mImageViewTouch, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				pb.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				pb.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				pb.setVisibility(View.GONE);
				ImageViewTouch iv=(ImageViewTouch) view;
				iv.setImageBitmap(loadedImage, imageMatrix.isIdentity() ? null : imageMatrix, -1, -1);
				// Saving relies on this bitmap, which is only set after a successful load.
				mBitmap=loadedImage;
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				pb.setVisibility(View.GONE);
			}
		});
	}
	
	
	/**
	 * Result codes passed from doInBackground to onPostExecute to pick the toast.
	 */
	private static final int SAVE_SUCCESS=0;
	private static final int SAVE_FAILD=1;
	private static final int FILE_EXISTS=2;
	
	private void save() {
		// Filled with the full file path in the background and read in onPostExecute to show that
		// path.
		final StringBuilder sb=new StringBuilder();
		new AsyncTask<Void, Void, Integer>(){

			@Override
			protected Integer doInBackground(Void... params) {
				if (PhoneUtils.isSDCardOk()) {
					// The path resource is appended directly to the storage directory with no
					// separator, so it must supply its own leading one.
					File dirFile=new File(Environment.getExternalStorageDirectory()+getString(R.string.pic_save_path));
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					int saveResult=SAVE_FAILD;
					FileOutputStream fileOutputStream = null;
					try {
						byte[] imageByte=ImageUtils.Bitmap2Bytes(mBitmap);
						// the file is named after the MD5 of the image bytes
						String picName=MD5.getFileMd5(imageByte);
						sb.append(dirFile.getAbsolutePath()).append("/").append(picName).append(".jpg");
						File f=new File(sb.toString());
						// The same image bytes give the same MD5 name, so a repeated save reports
						// FILE_EXISTS without writing again.
						if (f.exists()) {
							saveResult=FILE_EXISTS;
						}else {
							fileOutputStream=new FileOutputStream(sb.toString());
							// Compressed at quality 100, the highest JPEG setting.
							mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
							saveResult=SAVE_SUCCESS;
						}
					} catch (Exception e) {
						// Any exception while hashing, opening or writing ends as SAVE_FAILD; the
						// stream is still closed in finally.
						e.printStackTrace();
						saveResult=SAVE_FAILD;
					}finally{
						if (fileOutputStream!=null) {
							try {
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					return saveResult;
				}else {
					// Without a usable SD card, nothing is written and the failure toast is shown.
					return SAVE_FAILD;
				}
			}
			
			protected void onPostExecute(Integer result) {
				switch (result) {
				// The toast shows the saved file's full path taken from sb.
				case SAVE_SUCCESS:
					StringBuilder newSb=new StringBuilder();
					newSb.append("图片保存成功(").append(sb).append(")");
					Toast.makeText(ShowImageActivity.this, newSb.toString(), Toast.LENGTH_LONG).show();
					break;
				case SAVE_FAILD:
					Toast.makeText(ShowImageActivity.this, "图片保存失败，请检查SD卡", Toast.LENGTH_LONG).show();
					break;
				case FILE_EXISTS:
					StringBuilder newSb2=new StringBuilder();
					newSb2.append("图片已保存(").append(sb).append(")");
					Toast.makeText(ShowImageActivity.this, newSb2.toString(), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		}.execute();
	}

	
}
