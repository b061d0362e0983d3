/*
 * Shows a modal file chooser for opening a file, saving a file or picking a directory, and reports
 * the choice as a result code plus a path. Browsing starts at the mounted external storage root,
 * or "/" if none is mounted. The list shows subdirectories and the files whose names end in one of
 * the filter extensions. List clicks and the Back button change m_strPath and post m_RunAdd to
 * refill the shared list. OK and Cancel end the dialog through EndDialog, which needs the handler
 * that DoModel creates, so the dialog must be run with DoModel; getPath then returns the chosen
 * path, or an empty string after a cancel.
 */
package com.briletor.plugin.android;

import android.app.Dialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briletor.plugin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class pgSysFileDialog extends Dialog implements View.OnClickListener
{
	public static final int					TYPE_Open			= 0;
	public static final int					TYPE_Save			= 1;
	public static final int					TYPE_Dir			= 2;

	Context m_Context;
	private LinearLayout	m_Layout;
	private TextView		m_txtCurPath;
	private EditText		m_editFileName;
	private Button			m_btnBack;
	private Button			m_btnOK;
	private Button			m_btnCancel;
	private ArrayList<String>	m_arrList = new ArrayList();
	private ListView		m_lsView;
	private ArrayAdapter<String>	m_Adapter;

	private Handler					m_Handler	= null;
	private int						m_iResult	= 0;
	private int						m_iType		= TYPE_Save;
	private String m_strPath;
	private String[]		m_arrFileExt= null;
	private String			m_strExt = "";

	/**
	 * 构造函数
	 * @param context	上下文
	 * @param iType		对话框类型，打开、保存或选择目录
	 * @param strPath	默认打开或保存路径
	 * @param strFilter	过滤文件类型
	 * @param strExt	保存时的文件类型
	 */
	public pgSysFileDialog(Context context, int iType, String strPath, String strFilter, String strExt)
	{
		super(context, R.style.pgFileDialog);
		Log.d("pgnpp", "pgSysFileDialog");

		m_iType = iType;
		// Only the last path segment is kept, e.g. "/sdcard/a.txt" becomes "a.txt"; it seeds the
		// save name field in onCreate before onCreate overwrites m_strPath with the storage root.
		int iPos = strPath.lastIndexOf('/');
		if (iPos >= 0)
		{
			m_strPath = strPath.substring(iPos+1);
		}
		else
		{
			m_strPath = strPath;
		}

		m_arrFileExt = ParseFilter(strFilter);
		// With no explicit extension, the first filter entry is used, e.g. ".txt" for the filter
		// "Text|*.txt||All|*.*".
		if (!strExt.equals(""))
		{
			m_strExt = strExt;
		}
		else
		{
			if (m_arrFileExt.length > 0)
			{
				m_strExt = m_arrFileExt[0];
			}
		}
		m_Context = context;
	}

  public String getPath()
  {
    Log.d("pgnpp", String.format("pgSysFileDialog. path=%s", m_strPath));

    return m_strPath;
  }

	/**
	 * 获取过滤的文件类型
	 */
	private String[] ParseFilter(String strFilter)
	{
		ArrayList<String> oArr	= new ArrayList();
		int iPos = 0;
		int iTemp = 0;
		while (true)
		{
			// Segments are separated by "||", and each segment keeps only the text after "|*". An
			// empty filter yields one empty entry, and an empty entry matches every file in
			// getDirs.
			iTemp = strFilter.indexOf("||", iPos);
			String strTemp = "";
			if (iTemp < 0)
			{
				strTemp = strFilter.substring(iPos);
			}
			else
			{
				strTemp = strFilter.substring(iPos, iTemp);
			}

			// iPos is reused as an index into the segment; this is harmless because it is reset to
			// iTemp+2 before the next search, or the loop ends.
			iPos = strTemp.indexOf("|*");
			if (iPos >= 0)
			{
				strTemp = strTemp.substring(iPos+2);
			}
			oArr.add(strTemp);

			if (iTemp < 0)
			{
				break;
			}
			else
			{
				iPos = iTemp+2;
			}
		}

		return oArr.toArray(new String[0]);
	}
	
    /** Called when the dialog is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("pgnpp", "pgSysFileDialog.onCreate 0");
		try
		{
			//以插件包创建上下文，失败时使用默认上下文
			Context myContext;
			try
			{
				// Resources are read from the plugin package when its context can be created,
				// otherwise from the caller's context.
				myContext = m_Context.createPackageContext("com.briletor.plugin", Context.CONTEXT_IGNORE_SECURITY);
			}
			catch (Exception e)
			{
				myContext = m_Context;
			}
			//加载资源
			if (m_iType == TYPE_Open)
			{
				setTitle(myContext.getString(R.string.OpenFile));
			}
			else if (m_iType == TYPE_Save)
			{
				setTitle(myContext.getString(R.string.SaveFile));
			}
			else
			{
				setTitle(myContext.getString(R.string.OpenDir));
			}
			XmlResourceParser parser = myContext.getResources().getLayout(R.layout.filedlg);
			LayoutInflater inflater = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(parser, null);
			setContentView(view);

			Log.d("pgnpp", "pgSysFileDialog.onCreate 2");

			m_Layout = (LinearLayout)findViewById(R.id.FileChooserDirLayout);
			
			// Open and directory modes show a read-only current-path label, while Save mode shows
			// an editable name field.
			if ((m_iType == TYPE_Open)||(m_iType == TYPE_Dir))
			{
				Log.d("pgnpp", "pgSysFileDialog.onCreate 7");
				
				m_txtCurPath = new TextView(myContext);

				m_txtCurPath.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				m_txtCurPath.setPadding(2,0,2,0);
				m_txtCurPath.setText(getSDPath());
				m_Layout.addView(m_txtCurPath);
			}
			else if (m_iType == TYPE_Save)
			{
				Log.d("pgnpp", "pgSysFileDialog.onCreate 8");
				
				m_editFileName = new EditText(myContext);

				m_editFileName.setWidth(240);
				m_editFileName.setHeight(LayoutParams.MATCH_PARENT);
				m_editFileName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				m_editFileName.setPadding(2,0,2,0);
				
				m_editFileName.setText(m_strPath);
				m_Layout.addView(m_editFileName);
			}

			Log.d("pgnpp", "pgSysFileDialog.onCreate 3");

			//返回按钮
			m_btnBack = (Button)findViewById(R.id.FileChooserBackBtn);
			m_btnBack.setText(myContext.getString(R.string.BtnBack));
			m_btnBack.setOnClickListener(this);

			Log.d("pgnpp", "pgSysFileDialog.onCreate 1");

			// This must come after the name field is filled, because from here on m_strPath holds
			// the browsed path and no longer the default file name.
			m_strPath = getSDPath();
			m_arrList = (ArrayList<String>)getDirs(m_strPath);
			m_Adapter = new ArrayAdapter(myContext, android.R.layout.simple_list_item_1, m_arrList);
			m_lsView = (ListView)findViewById(R.id.FileChooserDirList);
			m_lsView.setAdapter(m_Adapter);
			m_lsView.setOnItemClickListener(m_lvList);
			
			Log.d("pgnpp", "pgSysFileDialog.onCreate 4");
			
			m_btnOK = (Button)this.findViewById(R.id.FileChooserOkBtn);
			m_btnOK.setText(myContext.getString(R.string.BtnOK));
			m_btnOK.setOnClickListener(this);
			
			Log.d("pgnpp", "pgSysFileDialog.onCreate 5");
			
			m_btnCancel = (Button)this.findViewById(R.id.FileChooserCancelBtn);
			m_btnCancel.setText(myContext.getString(R.string.BtnCancel));
			m_btnCancel.setOnClickListener(this);
		}
		catch (Exception e)
		{
			Log.d("pgnpp", "Exception");
		}
		
		Log.d("pgnpp", "pgSysFileDialog.onCreate 9");
	}
	
	private List<String> getDirs(String strPath)
	{
		List<String> arrDirs = new ArrayList();

		File[] arr = null;
		arr = new File(strPath).listFiles();

		if (arr != null)
		{
			for (File oFile : arr)
			{
				// A directory is listed by its last name segment, with any trailing slash trimmed
				// first.
				if (oFile.isDirectory())
				{
					String strTemp = oFile.toString();
					if (strTemp.endsWith("/"))
					{
						strTemp = strTemp.substring(0, strTemp.length()-1);
					}
					int iPos = strTemp.lastIndexOf("/");
					arrDirs.add(strTemp.substring(iPos+1, strTemp.length()));
				}
				else if (oFile.isFile())
				{
					if (m_arrFileExt != null)
					{
						for (int i = 0; i < m_arrFileExt.length; i++)
						{
							int iLen = m_arrFileExt[i].length();
							if (oFile.getPath().length() >= iLen
								&& oFile.getPath().substring(oFile.getPath().length()-iLen).equalsIgnoreCase(m_arrFileExt[i]))
							{
								// A matching file is listed relative to m_strPath by cutting the
								// directory prefix and its separator.
								arrDirs.add(oFile.toString().substring(m_strPath.length()+1, oFile.toString().length()));
							}
						}
					}
				}
			}
		}

		// An empty or unreadable directory still gets "..", so the user can always go up.
		if (arrDirs.size() == 0)
		{
			arrDirs.add("..");
		}
		return arrDirs;
	}

	private ListView.OnItemClickListener		m_lvList = new ListView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View source, int position, long id)
		{
			String strTemp = (String)parent.getItemAtPosition(position);
			if (strTemp.equals(".."))
			{
				m_strPath = getSubDir(m_strPath);
			}
			else if (m_strPath.equals("/"))
			{
				m_strPath = m_strPath + strTemp;
			}
			else
			{
				File oFile = new File(m_strPath);
				if (oFile.isDirectory())
				{
					m_strPath = m_strPath + "/" + strTemp;
				}
				else
				{
					// When the current path is a file, picked earlier, the new entry
					// is taken as a sibling in the file's parent directory.
					m_strPath = getSubDir(m_strPath) + "/" + strTemp;
				}
			}
			if ((m_iType == TYPE_Open)||(m_iType == TYPE_Dir))
			{
				m_txtCurPath.setText(m_strPath);
			}
			
			// The list is refilled only for directories; clicking a file leaves the list as it is
			// and makes the file the current path.
			if (new File(m_strPath).isDirectory())
			{
				new Handler().post(m_RunAdd);
			}
		}
	};

	Runnable					m_RunAdd = new Runnable()
	{
		public void run()
		{
			// The same list object is refilled in place because the adapter holds this reference;
			// assigning a new list would leave the view showing the old one.
			m_arrList.clear();

			List<String> oList = getDirs(m_strPath);
			for (int i = 0; i < oList.size(); i++)
			{
				m_arrList.add(oList.get(i));
			}
			m_Adapter.notifyDataSetChanged();
		}
	};
	
	private String	getSubDir(String strPath)
	{
		String strTemp = strPath;
		if (strTemp.endsWith("/"))
		{
			strTemp = strTemp.substring(0, strTemp.length()-1);
		}
		int iPos = strTemp.lastIndexOf("/");
		// Examples: "/sdcard/Download" gives "/sdcard", "/sdcard" gives "/" (iPos is 0), and "/"
		// gives "/" (iPos is -1 after trimming).
		if (iPos > 0)
		{
			return strTemp.substring(0, iPos);
		}
		return "/";
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == m_btnBack.getId())
		{
			// If a file is the current path, Back moves to its folder; from "/sdcard/a.txt" it
			// goes to "/sdcard".
			m_strPath = getSubDir(m_strPath);
			if ((m_iType == TYPE_Open)||(m_iType == TYPE_Dir))
			{
				m_txtCurPath.setText(m_strPath);
			}
			Handler oAddHandler = new Handler();
			oAddHandler.post(m_RunAdd);
		}
		else if (v.getId() == m_btnOK.getId())
		{
			if (m_iType == TYPE_Save)	// m_iType == 1	“另存为”
			{
				String strFileName = m_editFileName.getText().toString();
				// A file picked from the list becomes the current path; the name is saved in its folder.
				String strDir = new File(m_strPath).isFile() ? getSubDir(m_strPath) : m_strPath;
				// A name without a dot gets the default extension, e.g. "report" with ".txt" gives
				// strDir + "/report.txt"; "report.doc" is kept unchanged.
				int iPos = strFileName.lastIndexOf(".");
				if (iPos < 0)
				{
					m_strPath = strDir + "/" + strFileName + m_strExt;
				}
				else
				{
					m_strPath = strDir + "/" + strFileName;
				}
				EndDialog(1);
			}
			else if (m_iType == TYPE_Open)	// m_iType == 0	“打开”
			{
				// Open accepts only an existing file as the current path; otherwise OK does
				// nothing and the dialog stays open.
				if (new File(m_strPath).isFile())
				{
					EndDialog(1);
				}
			}
			else							// m_iType == 2	“打开目录”
			{
				if (new File(m_strPath).isDirectory())
				{
					EndDialog(1);
				}
			}
		}
		else if (v.getId() == m_btnCancel.getId())
		{
			// The path is cleared so that getPath reports no selection after a cancel.
			m_strPath = "";
			EndDialog(0);
		}
	}

	// The back key and a touch outside cancel the dialog; that ends it as the Cancel button does.
	@Override
	public void cancel()
	{
		super.cancel();
		m_strPath = "";
		EndDialog(0);
	}

	// 结束对话框， 获取返回结果
	private void EndDialog(int iResult)
	{
		// The result is stored before the message is sent, so DoModel reads it once its loop
		// unwinds.
		m_iResult = iResult;
		dismiss();
		// m_Handler is set only while DoModel runs.
		Message oMsg = m_Handler.obtainMessage();
		m_Handler.sendMessage(oMsg);
	}

	// 模态 Model
	// 显示对话框，消息循环在结束对话框时以异常退出
	public int DoModel()
	{
		// The handler binds to the calling thread's looper, and its only job is to throw, which
		// breaks out of the nested loop below.
		m_Handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				throw new RuntimeException();
			}
		};

		super.show();
		try
		{
			Looper.getMainLooper();
			// The nested loop keeps dispatching UI events while the caller stays blocked here; it
			// ends only when EndDialog's message makes the handler throw, and that exception is
			// caught below.
			Looper.loop();
		}
		catch (RuntimeException e2)
		{
		}

		// The handler is cleared so that no later EndDialog call can reach this finished loop.
		m_Handler = null;
		return m_iResult;
	}
	
	// 获取sdcard的目录路径功能
	private String getSDPath()
	{
		File sdDir = null;
		// Only a mounted state counts; read-only or missing storage falls back to "/".
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);	
		//判断sd卡是否存在
		if   (sdCardExist)
		{  
			sdDir = Environment.getExternalStorageDirectory();//获取根目录
		}
		if (sdDir == null)
		{
			return "/";
		}
		return sdDir.toString();
	}
}
