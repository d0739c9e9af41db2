/*
 * Builds the app's custom pop-ups: a centered toast, several image-button dialogs, text dialogs
 * with one or two buttons, and a progress dialog. Every dialog helper follows the same steps:
 * create a Dialog with a translucent no-title theme, set a layout, look up its controls by id,
 * attach the caller's listeners by array index, then usually show it and return it. An index with
 * no listener leaves that control without a click handler. The remaining helpers unescape five
 * HTML entities, record a one-time first-run flag in private preferences, and fill a LinearLayout
 * with equal-width toolbar items from an int table.
 */
package com.dranemex.indoor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dranemex.indoor.R;

/**
 * Holds only static helpers. Each call builds fresh views, so calls share no state except the
 * "packageInfo" preference that isFirstRun reads and writes.
 */
public class ActivityUtils {
	public   static final void AlertInfo(Activity activity,String info){
        
		// The layout is inflated without a parent. It must contain tv_done_tip, or findViewById
		// returns null and setText throws.
		View view=View.inflate(activity, R.layout.toast, null);
		  TextView tv_done_tip = (TextView) view.findViewById(R.id.tv_done_tip);
		  
		  tv_done_tip.setText(info);
	        tv_done_tip.setTextColor(Color.WHITE);
	        // A Toast given its own view shows that view in place of the default text. The zero
	        // offsets with CENTER place it in the middle of the screen.
	        Toast toast = new Toast(activity);
	        toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.setDuration(1000);
	        toast.setView(view);
	        toast.show();

    }

	/**
	 * Index 0 goes to iv_xz and index 1 to iv_fx. Clicking either one does not close the dialog,
	 * so a listener that should close it must call dismiss on the returned Dialog.
	 */
	public static Dialog AlertDownLoadPic(Activity activity, OnClickListener[] listeners){
		
		 // The translucent theme gives the window a transparent background, so only the layout's
		 // own content is drawn. requestWindowFeature must run before setContentView, because
		 // Android refuses to request window features once content has been added.
		 final Dialog lDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		 lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 lDialog.setContentView(R.layout.download_pic);
		 ImageView iv_xz = (ImageView)lDialog.findViewById(R.id.iv_xz);
		 ImageView iv_fx = (ImageView)lDialog.findViewById(R.id.iv_fx);
			if(listeners!=null){
				if(listeners.length>0){
					iv_xz.setOnClickListener(listeners[0]);
				}
				if(listeners.length>1){
					iv_fx.setOnClickListener(listeners[1]);
				}
			}
			lDialog.show();
	    return lDialog;  
}
	
	/**
	 * The cancel image closes the dialog itself and the download image runs the caller's listener.
	 * Both are wired only when listener is non-null, so a null listener leaves both images inert.
	 */
	public static Dialog AlertDownLoadPicBig(Activity activity, OnClickListener listener){
		
		 final Dialog lDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		 lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 lDialog.setContentView(R.layout.download_big);
		 ImageView iv_cancel = (ImageView)lDialog.findViewById(R.id.iv_cancel);
		 ImageView iv_down = (ImageView)lDialog.findViewById(R.id.iv_down);
			if(listener!=null){
				// lDialog is final so this anonymous listener can capture it and dismiss the same
				// dialog it belongs to.
				iv_cancel.setOnClickListener(new OnClickListener(){
					public void onClick(View arg0) {
						lDialog.dismiss();
						
					}});
				iv_down.setOnClickListener(listener);
			}
			
			lDialog.show();
	    return lDialog;  
}
	
	/**
	 * Same index rule as AlertDownLoadPic: 0 is iv_xz, 1 is iv_cancel.
	 */
	public static Dialog AlertDownLoadSmall(Activity activity, OnClickListener[] listeners){
		
		 final Dialog lDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		 lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 lDialog.setContentView(R.layout.download_work_pic);
		 ImageView iv_xz = (ImageView)lDialog.findViewById(R.id.iv_xz);
		 ImageView iv_cancel = (ImageView)lDialog.findViewById(R.id.iv_cancel);
			if(listeners!=null){
				if(listeners.length>0){
					iv_xz.setOnClickListener(listeners[0]);
				}
				if(listeners.length>1){
					iv_cancel.setOnClickListener(listeners[1]);
				}
			}
			lDialog.show();
	    return lDialog;  
}
	
	
	/**
	 * Same wiring and index rule as AlertDownLoadPic; only the layout differs.
	 */
	public static Dialog AlertDownLoadPicLogout(Activity activity, OnClickListener[] listeners){
		
		 final Dialog lDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		 lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 lDialog.setContentView(R.layout.download_pic_logout);
		 ImageView iv_xz = (ImageView)lDialog.findViewById(R.id.iv_xz);
		 ImageView iv_fx = (ImageView)lDialog.findViewById(R.id.iv_fx);
			if(listeners!=null){
				if(listeners.length>0){
					iv_xz.setOnClickListener(listeners[0]);
				}
				if(listeners.length>1){
					iv_fx.setOnClickListener(listeners[1]);
				}
			}
			lDialog.show();
	    return lDialog;  
}
	
	
	
	/**
	 * Wires listeners the same way as AlertDownLoadPic, with index 0 for iv_xz and index 1 for
	 * iv_fx, but uses the share_pic_logout layout.
	 */
	public static Dialog AlertSharePicLogout(Activity activity, OnClickListener[] listeners){
		
		 final Dialog lDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		 lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 lDialog.setContentView(R.layout.share_pic_logout);
		 ImageView iv_xz = (ImageView)lDialog.findViewById(R.id.iv_xz);
		 ImageView iv_fx = (ImageView)lDialog.findViewById(R.id.iv_fx);
			if(listeners!=null){
				if(listeners.length>0){
					iv_xz.setOnClickListener(listeners[0]);
				}
				if(listeners.length>1){
					iv_fx.setOnClickListener(listeners[1]);
				}
			}
			lDialog.show();
	    return lDialog;  
}
		
	   /**
	    * Has no buttons or listeners. The caller keeps the returned Dialog and dismisses it when
	    * its work ends.
	    */
	   public static Dialog alertProgress(Activity activity){
		   final Dialog lDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar); 
		   lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		   lDialog.setContentView(R.layout.popupdialogview);
		   lDialog.show();
		   return lDialog;
	  }
	   
	   
	    /**
	     * &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<". Moving it first
	     * would unescape twice. A null url throws.
	     */
	    public static String translation(String url){
			
			// The contains checks only skip a needless replace. replaceAll reads each entity as a
			// regex, which matches literally here because none of them holds a metacharacter. For
			// example, 'say &quot;hi&quot; &amp; go' becomes 'say "hi" & go'.
			if (url.contains("&lt;")) {
				url=url.replaceAll("&lt;", "<");
			}
			if(url.contains("&gt;")){
				url=url.replaceAll("&gt;", ">");
			}
			if(url.contains("&#039;")){
				url=url.replaceAll("&#039;", "'");
			}
			if(url.contains("&quot;")){
				url=url.replaceAll("&quot;", "\"");
			}
			if(url.contains("&amp;")){
				url=url.replaceAll("&amp;", "&");
			}
			return url;
		}
		
        
		
		
		/**
		 * Returns true only once per preference file. The first call commits false before
		 * returning, so every later call returns false even if the caller's first-run work never
		 * finishes.
		 */
		public static boolean isFirstRun(Context context){
			
			// The default of true makes a missing key count as a first run. commit writes the file
			// synchronously, so the flag is stored before true is returned.
			SharedPreferences sp = context.getSharedPreferences("packageInfo", Context.MODE_PRIVATE);
			boolean isFirstRun=sp.getBoolean("isFirstRun", true);
			if (isFirstRun) {
			
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirstRun", false);
			editor.commit();
				return true;
			}else{
			   return false;	
			}
		}
		/**
		 * Each row of data is {kind, resource id, view id}. Kind 0 adds a TextView whose text is
		 * the string resource d[1]. Any other kind adds an ImageView showing the drawable d[1].
		 * d[2] becomes the view id that callers can later look up.
		 */
		public static void initToolbar(Context ctx,int[][] data,LinearLayout LY)
		{
			if (LY != null) {
				// Clearing first makes repeated calls rebuild the toolbar instead of adding to it.
				LY.removeAllViews();
			}
			int len = data.length;
			for (int i = 0;i < len;i ++) {
				int[] d = data[i];
				if(d[0] ==0){
					TextView tv = new TextView(ctx);
					// Width 0 with weight 1 splits the row equally among all items. For example,
					// four rows give each item a quarter of the width.
					LayoutParams p1 = new LayoutParams(0,LayoutParams.MATCH_PARENT);
					p1.gravity = Gravity.CENTER_VERTICAL;
					p1.weight = 1;
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(15);
					tv.setText(d[1]);
					tv.setTextColor(ctx.getResources().getColor(R.color.main_bg));
					tv.setId(d[2]);
					tv.setSingleLine(true);
					tv.setPadding(10, 0, 10, 0);
					LY.addView(tv,p1);
				}else{
					ImageView iv = new ImageView(ctx);
					LayoutParams p1 = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
					p1.gravity = Gravity.CENTER;
					p1.weight = 1;
					iv.setImageResource(d[1]);
					iv.setId(d[2]);
					// Every image item except the last gets R.drawable.border as its background.
					// Text items never get it.
					if (i != len-1) {
					iv.setBackgroundResource(R.drawable.border);
					}
					LY.addView(iv,p1);
				}
			}
			
			
		
		}
		
		
	
	 	/**
	 	 * Shows a single-button dialog. OK dismisses the dialog first and then calls click with a
	 	 * null View, so the callback must not use its argument.
	 	 */
	 	public static void Alert(Activity activity,String title, String message,final OnClickListener click){
			 final Dialog lDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
				
				lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog.setContentView(R.layout.r_okcanceldialogview);
				
				TextView d_Title=(TextView)lDialog.findViewById(R.id.dialog_title);
				d_Title.setText(title);
				 
				TextView d_Message=(TextView)lDialog.findViewById(R.id.dialog_message);
				d_Message.setText(message);
				
				Button ok = (Button)lDialog.findViewById(R.id.ok);
				
				ok.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						lDialog.dismiss();
						if (click != null) {
							click.onClick(null);
						}
					}
					
				});
				
				Button cancel = (Button)lDialog.findViewById(R.id.cancel);
				// GONE rather than INVISIBLE, so the hidden cancel button takes no space and OK
				// can use the room.
				cancel.setVisibility(View.GONE);
				lDialog.show();
		 }
	     /**
	      * The same single-button dialog without a callback. OK only dismisses it.
	      */
	     public static void Alert(Activity activity,String title, String message){
			
			 final Dialog lDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
			
			lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog.setContentView(R.layout.r_okcanceldialogview);
			
			TextView d_Title=(TextView)lDialog.findViewById(R.id.dialog_title);
			d_Title.setText(title);
			 
			TextView d_Message=(TextView)lDialog.findViewById(R.id.dialog_message);
			d_Message.setText(message);
			
			Button ok = (Button)lDialog.findViewById(R.id.ok);
			
			ok.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					lDialog.dismiss();
				}
				
			});
			
			Button cancel = (Button)lDialog.findViewById(R.id.cancel);
			cancel.setVisibility(View.GONE);
			lDialog.show();

			
		    
	 }
	
		
		/**
		 * btns[0] and btns[1] relabel OK and cancel. listeners[0] and listeners[1] are attached to
		 * the same two buttons. Unlike the single-button Alert, neither button closes the dialog
		 * unless the caller's listener dismisses the returned Dialog.
		 */
		public static Dialog Alert(Activity activity,String title, String message,String[] btns, final OnClickListener[] listeners){

			final Dialog lDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog.setContentView(R.layout.r_okcanceldialogview);
			
			TextView d_Title=(TextView)lDialog.findViewById(R.id.dialog_title);
			d_Title.setText(title);
			
			TextView d_Message=(TextView)lDialog.findViewById(R.id.dialog_message);
			d_Message.setText(message);
			
			Button ok = (Button)lDialog.findViewById(R.id.ok);
			
			Button cancel = (Button)lDialog.findViewById(R.id.cancel);
			
			if(btns != null){
				if (btns.length > 0) {
					ok.setText(btns[0]);
				}
				if (btns.length > 1) {
					cancel.setText(btns[1]);
				}
				
			}
			
			if(listeners!=null){
				if(listeners.length>0){
					ok.setOnClickListener(listeners[0]);
				}
				if(listeners.length>1){
					cancel.setOnClickListener(listeners[1]);
				}
			}
			lDialog.show();
		    return lDialog;  
	}
	
		/**
		 * The order here is cancel first: index 0 goes to iv_cancle and index 1 to iv_download.
		 * The content string fills tv_content.
		 */
		public static Dialog AlertDownLoad(Activity activity, String content, final OnClickListener[] listeners){

			final Dialog lDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog.setContentView(R.layout.download_new);
			
			TextView tvContent=(TextView)lDialog.findViewById(R.id.tv_content);
			tvContent.setText(content);
			
			ImageView iv_cancle = (ImageView)lDialog.findViewById(R.id.iv_cancle);
			ImageView iv_download = (ImageView)lDialog.findViewById(R.id.iv_download);
			
			if(listeners!=null){
				if(listeners.length>0){
					iv_cancle.setOnClickListener(listeners[0]);
				}
				if(listeners.length>1){
					iv_download.setOnClickListener(listeners[1]);
				}
			}
			lDialog.show();
		    return lDialog;  
	}
	
	
	
		/**
		 * The message comes from a string resource id and uses the common_dialog layout. Labels
		 * and listeners follow the same index rule as the two-button Alert.
		 */
		public static Dialog Alert(Activity activity,int mesId,String[] btns, final OnClickListener[] listeners){

			final Dialog lDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog.setContentView(R.layout.common_dialog);
			
			TextView d_Message=(TextView)lDialog.findViewById(R.id.dialog_message);
			d_Message.setText(mesId);
			
			Button ok = (Button)lDialog.findViewById(R.id.ok);
			
			Button cancel = (Button)lDialog.findViewById(R.id.cancel);
			
			if(btns != null){
				if (btns.length > 0) {
					ok.setText(btns[0]);
				}
				if (btns.length > 1) {
					cancel.setText(btns[1]);
				}
				
			}
			
			if(listeners!=null){
				if(listeners.length>0){
					ok.setOnClickListener(listeners[0]);
				}
				if(listeners.length>1){
					cancel.setOnClickListener(listeners[1]);
				}
			}
			
		    // The dialog is returned without being shown, so the caller must call show().
		    return lDialog;  
	}
		
		
		/**
		 * listeners[0] goes to the login image and listeners[1] to the cancel image. Like the
		 * resource-id Alert, the dialog is returned unshown.
		 */
		public static Dialog AutoLoginError(Activity activity, String[] btns, final OnClickListener[] listeners){

			final Dialog lDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog.setContentView(R.layout.dialog_autologinerror);
	
			ImageView login = (ImageView)lDialog.findViewById(R.id.iv_login);
			ImageView cancel = (ImageView)lDialog.findViewById(R.id.iv_cancel);
			
			if(listeners!=null){
				if(listeners.length>0){
					login.setOnClickListener(listeners[0]);
				}
				if(listeners.length>1){
					cancel.setOnClickListener(listeners[1]);
				}
			}
			
		    return lDialog;  
	}


}
