/*
 * Static and instance helpers that native code reaches through pgSysJNI, each pulling the host
 * Context from pgSysJNI.SysGetContext(0) and reporting back with simple ints or strings. They
 * cover library-name selection, a blocking update/install prompt, directory lookup, APK install,
 * music volume, proxy and link type, a file dialog, a screenshot and a posted notice. Most catch
 * exceptions and return 0, an empty string or null instead of throwing. MessageBox and s_MsgClick
 * share s_iMsgResult, which must be reset before each dialog is shown.
 */
package com.briletor.plugin.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.briletor.plugin.R;

import java.io.File;
import java.io.FileOutputStream;

public class pgSysCmn
{
	public static String sLibName = "pgJNI";

	
	/**
	 * Only records which library name to use (nonzero flag selects "pgJNI"); the return is 1 when
	 * a host context is already available, else 0.
	 */
	public static int	LoadJNI(int iFlag)
	{
		Log.d("pgnpp", "LoadJNI");
		
		if(iFlag != 0)
		{
			sLibName = "pgJNI";
		}
		else
		{
			sLibName = "pgnpp-plugin";
		}
		Log.d("pgnpp", "LoadJNI, sLibName=" + sLibName);

		Context cxt;
		cxt = pgSysJNI.SysGetContext(0);
		if(cxt != null)
		{
			return(1);
		}
		else
		{
			return(0);
		}
	}
	
	
	
	/**
	 * -1 means no button chosen yet; 1 for OK, 0 for Cancel.
	 */
	private static int	s_iMsgResult = -1;
	private static OnClickListener s_MsgClick = new OnClickListener() {
		public void onClick(DialogInterface dialog2, int which)
		{
			if(which == DialogInterface.BUTTON_POSITIVE)
			{
				s_iMsgResult = 1;
			}
			else
			{
				s_iMsgResult = 0;
			}
			// Leaves the nested message loop started in MessageBox.
	        throw new RuntimeException();
		}
	};
	
	/**
	 * Returns 0 for an unknown flag or any setup error, otherwise the button result; flag 0 is the
	 * update prompt built around sVerSvr, flag 1 the install prompt.
	 */
	public static int	MessageBox(int iFlag, String sVerSvr, String sUrl)
	{
        int	iRet;
		
		try
		{
			String	sTitle, sMsg;
			String	sOk, sCancel;
			
			AlertDialog.Builder	dlg;
			Context cxt =  pgSysJNI.SysGetContext(0);
			Context cxtPlugin;
			try
			{
				cxtPlugin = cxt.createPackageContext("com.briletor.plugin", Context.CONTEXT_IGNORE_SECURITY);
			}
			catch(Exception ex)
			{
				// Strings then come from the host context's own resources.
				cxtPlugin = cxt;
			}

			
			if(iFlag == 0)
			{
				sTitle = cxtPlugin.getString(R.string.TxtInfo);
				sMsg = cxtPlugin.getString(R.string.TxtUpdate0) + sVerSvr + cxtPlugin.getString(R.string.TxtUpdate1);
			}
			else if(iFlag == 1)
			{
				sTitle = cxtPlugin.getString(R.string.TxtInfo);
				sMsg = cxtPlugin.getString(R.string.TxtInstall);
			}
			else
			{
				return(0);
			}
			sOk = cxtPlugin.getString(R.string.BtnOK);
			sCancel = cxtPlugin.getString(R.string.BtnCancel);
			
			
			dlg = new AlertDialog.Builder(cxt);
			dlg.setTitle(sTitle);
			dlg.setMessage(sMsg);
			dlg.setPositiveButton(sOk, s_MsgClick);
			dlg.setNegativeButton(sCancel, s_MsgClick);
	        
			// Reset before show, so a stale answer from an earlier dialog is never returned.
			s_iMsgResult = -1;
			dlg.show();
		}
		catch(Exception ex)
		{
			return(0);
		}
        
		// Block in a nested loop until a button is clicked.
    	try
    	{
    		Looper.getMainLooper();
    		Looper.loop();
    	}
    	catch(RuntimeException ex)
    	{
    	}
		
        iRet = s_iMsgResult;
        return(iRet);
	}

	
	
	
	
	
	
	/**
	 * Returns an empty string for an unknown type, unmounted storage or failure.
	 */
	public static String	GetSysDir(int iType)
	{
		String	sSysDir = "";
		
		if(iType == 0)
		{
		    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		    {
		    	File file = Environment.getExternalStorageDirectory();
		    	if(file != null)
		    	{
		    		sSysDir = file.toString();
		    	}
		    }
		}
		else if(iType == 1)
		{
		    // Type 1 is also gated on external storage being mounted, though it returns the
		    // download cache directory.
		    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		    {
		    	File file = Environment.getDownloadCacheDirectory();
		    	if(file != null)
		    	{
		    		sSysDir = file.toString();
		    	}
		    }
		}
		else if(iType == 2)
		{
			try
			{
				String	sPath;
				Context	cxt = pgSysJNI.SysGetContext(0);
				Log.d("pgnpp", "GetSysDir: iType=2, sPath="
						+ cxt.getFilesDir().getAbsolutePath());
				sPath = cxt.getFilesDir().getAbsolutePath();
				int	nPos;
				// Strips the last segment, e.g. "/data/data/app/files" becomes "/data/data/app".
				nPos = sPath.lastIndexOf('/');
				if(nPos >= 0)
				{
					sSysDir = sPath.substring(0, nPos);
				}
				else
				{
					sSysDir = sPath;
				}
			}
			catch(Exception ex)
			{
				Log.d("pgnpp", "GetSysDir: iType=2, ex=" + ex.toString());
			}
		}
		else if(iType == 3)
		{
			sSysDir = "/data/data/com.briletor.plugin";
		}
		
		return(sSysDir);
	}
	
	
	
	
	public static int	InstallApk(String sApkFile)
	{
		try
		{
			Context cxt =  pgSysJNI.SysGetContext(0);
			
			File file = new File(sApkFile);
	        Intent intent = new Intent();
	        // NEW_TASK is needed because the context may not be an Activity.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction(android.content.Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	        cxt.startActivity(intent);
	        return(1);
		}
		catch(Exception ex)
		{
			return(0);
		}
	}
	
	
	
	
	
	
	
	/**
	 * Type 0 scales a 0-100 percentage to the music stream range with integer division, e.g. 50
	 * with max 15 gives 750/100 = 7; other types change nothing but still return 1.
	 */
	public  int	AudioVolumeSet(int iType, int iValue)
	{
		Log.d("pgnpp", "AudioVolumeSet");
		
		try
		{
			Context cxt =  pgSysJNI.SysGetContext(0);
			
			AudioManager	audio = (AudioManager)cxt.getSystemService(Context.AUDIO_SERVICE);
		

			if(iType == 0)
			{
				int nMax;
				nMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, (iValue*nMax)/100, 0); 
			}
			
			return(1);
		}
		catch(Exception ex)
		{
			Log.d("pgnpp", "AudioVolumeSet Exception");
			return(0);
		}
	}
	
	/**
	 * Inverse of AudioVolumeSet, truncating: level 7 of 15 gives 700/15 = 46, so a set-then-get
	 * round trip can drift.
	 */
	public  int	AudioVolumeGet(int iType)
	{
		Log.d("pgnpp", "AudioVolumeGet");
		int iVol = 0;
		
		try
		{
			Context cxt =  pgSysJNI.SysGetContext(0);
			
			AudioManager	audio = (AudioManager)cxt.getSystemService(Context.AUDIO_SERVICE);
		

			if(iType == 0)
			{
				int nMax;
				nMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				iVol = ((audio.getStreamVolume(AudioManager.STREAM_MUSIC))*100)/nMax; 
			}
		}
		catch(Exception ex)
		{
			Log.d("pgnpp", "AudioVolumeGet Exception");
		}

		return(iVol);
	}
	
	
	
	
	
	
	
	/**
	 * Returns "host:port", or an empty string when no proxy host is set or a lookup throws.
	 */
	public  String	NetGetProxy(int iType)
	{
		Log.d("pgnpp", "NetGetProxy");
		String sProxy = "";
		
		try
		{
			Context cxt =  pgSysJNI.SysGetContext(0);
			String	sHost;
			int		nPort;
			sHost = Proxy.getHost(cxt);
			if(sHost != null)
			{
				nPort = Proxy.getPort(cxt);
				sProxy = String.format("%s:%d", sHost, nPort);
			}
		}
		catch(Exception ex) 
		{
		}

		return(sProxy);
	}
	

	

	/**
	 * Returns null when the connectivity service or an active network is missing, otherwise the
	 * network's type name.
	 */
	public  String	NetGetLinkType()
	{
		Log.d("pgnpp", "NetGetLinkType");
		
		String	sLinkType;
		sLinkType = null;
		
        ConnectivityManager	connect;
        connect = (ConnectivityManager)pgSysJNI.SysGetContext(0)
        		.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connect == null)
        {
        	return(sLinkType);
        }
        
        NetworkInfo	info;
        info = connect.getActiveNetworkInfo();
        if(info == null)
        {
        	return(sLinkType);
        }
        
        sLinkType = info.getTypeName();
		return(sLinkType);
	}




	
	
    /**
     * Types outside 0..2 return null at once; null is also returned when the dialog reports zero
     * or something throws.
     */
    public String UIDlgFile(int iType, int iFlag, String sInitPath, String sFilter, String sTxt, pgSysWnd wnd)
    {
    	Log.d("pgnpp", "UIDlgFile 0");
    	
    	String	sFile = null;
    	
    	if(iType < 0 || iType > 2)
    	{
    		return(sFile);
    	}
    	
    	try
    	{
			Context cxt = wnd.getContext();
			cxt.createPackageContext("com.briletor.plugin", Context.CONTEXT_IGNORE_SECURITY);

			
			pgSysFileDialog dig;

			dig = new pgSysFileDialog(cxt, iType, sInitPath, sFilter, sTxt);
			// A nonzero result from DoModel is taken as a confirmed selection.
			if(dig.DoModel() != 0)
			{
	    		Log.d("pgnpp", "UIDlgFile 2");
				sFile = dig.getPath();
			}
    	}
    	catch(Exception ex)
    	{
    		Log.d("pgnpp", "UIDlgFile ex=%s" + ex.toString());
    	}
    	
    	return(sFile);
    }
    
    

	
	
	
	
	/**
	 * Returns 1 only when the PNG is written; the quality argument has no effect for PNG.
	 */
	public  int	UICapScreen(int iPage, String sFile, pgSysWnd wndPlugin)
	{
		Log.d("pgnpp", "UICapScreen 0");
		try
		{
			wndPlugin.getRootView().setDrawingCacheEnabled(true);
	        Bitmap bitmap = wndPlugin.getDrawingCache();
	        
	        FileOutputStream fos = new FileOutputStream(sFile);   

	        if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
	        {
	        	fos.close();
	        	return(1);
	        }
			
	        fos.close();
			return(0);
		}
		catch(Exception ex)
		{
			Log.d("pgnpp", String.format("UICapScreen ex=%s", ex.toString()));
		}
		return(0);
	}
	
	
	
	
	
	
	
	/**
	 * The dialog is built inside a Runnable posted to the window with no delay, so returning 1
	 * means it was posted, not that it was shown.
	 */
	public  int	PopupMessage(int iRes, final String strText, final pgSysWnd pluginWnd)
	{
		int iRet = 0;
		
		try
		{
			pluginWnd.PostRunnable(new Runnable() {public void run() {

				Context cxt =  pluginWnd.getContext();
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(cxt);
				dialog.setTitle("Notes");
				dialog.setMessage(strText);
			    dialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
								// Only closes the dialog; no result is reported back.
								dialog.dismiss();
						    }
						});

		        dialog.show();
			}
			}, 0);
			
			iRet = 1;
		}
		catch(Exception ex)
		{
		}
		
		return(iRet);
	}	
	
}
