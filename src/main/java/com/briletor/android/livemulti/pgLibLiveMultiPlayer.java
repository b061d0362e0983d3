/*
 * Plays media files into a view or a window handle through a native node object and reports start,
 * progress and stop events to a listener. Initialize loads the native library, creates and starts
 * the node, then starts a background thread that pumps node messages. Node callbacks arrive in the
 * node-process subclass and are handed to an Android Handler on the initializing thread, while the
 * calling thread blocks until that handler has produced a return value. Playback commands are sent
 * as command strings and are refused until the node has started. Clean undoes these steps in
 * reverse order and also works after a partial Initialize.
 */
package com.briletor.android.livemulti;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.briletor.plugin.lib.pgLibJNINode;
import com.briletor.plugin.lib.pgLibJNINodeProc;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Return codes used by the public methods are 0 for success, 1 for a general or native failure, 2
 * for a bad argument or a rejected command, and 6 for the wrong state; VideoModeSize can also pass
 * through a positive native error code.
 */
public class pgLibLiveMultiPlayer {

    //--------------------
    // 播放事件监听接口
    //--------------------
    public interface    OnEventListener {
        /**
         * Called on the thread that ran Initialize, from _OnPlayEvent; sEvent is PlayStart,
         * PlayProgress or PlayStop, and sData is an ampersand-joined key list built from the node
         * message.
         */
        void        event(String sEvent,           // 事件（如："PlayStart"）
                          String sData,            // 播放数据（如："file=xxx&frmcur=xxx"）
                          String sExtra);           // 扩展信息
    }

    //--------------------
    // 组件版本号，附加在 Version() 返回值的末尾
    //--------------------
    public static final String  _LIVE_VER = "2";

    //--------------------
    // 事件监听对象
    //--------------------
    private OnEventListener     m_eventListener = null;
    //--------------------
    // 节点对象，只能在初始化内创建，释放时置空
    //--------------------
    public pgLibJNINode         m_Node = null;
    //--------------------
    // 节点处理函数回调对象，只能在初始化内创建
    //--------------------
    public pgLibLiveMultiNodeProc m_NodeProc = null;
    //--------------------
    // 初始化标志
    //--------------------
    private boolean             m_bInited = false;
    //--------------------
    // 启动参数
    //--------------------
    private String              m_sInitParam = "";
    //--------------------
    // 启动标志，节点未启动时屏蔽外部播放请求
    //--------------------
    private boolean             m_bStarted = false;
    //--------------------
    // 消息转发的同步对象
    //--------------------
    private final AtomicInteger m_dispAtomic = new AtomicInteger();
    //--------------------
    // 转发用属性
    //--------------------
    private Handler             m_handlerDisp = null;               // 转发用消息执行句柄
    /**
     * Single shared slot that carries one callback's arguments to the handler thread and its
     * result back; it is accessed only while holding the m_dispAtomic monitor, and is null before
     * _NodeDispInit and after _NodeDispClean.
     */
    private DispItem            m_dispItem = null;                  // 当前转发消息项
    //--------------------
    // 节点消息接收线程
    //--------------------
    private Thread              m_thread = null;                    // 节点消息接收线程
    /**
     * _ThreadProc leaves its loop only when this is true, and _NodeDispPost and the runnable stop
     * dispatching once it is set.
     */
    private boolean             m_bThreadExit = false;              // 退出消息接收线程标志
    //--------------------
    // 转发用消息项
    //--------------------
    class DispItem {
        /**
         * Type 0 carries a reply and type 1 an extended request; for a reply iParam0 holds the
         * state, for a request iParam0 holds the request type and iParam1 the request's own
         * integer parameter.
         */
        public int iType = 0;
        public String sObject = "";
        public String sParam0 = "";
        public String sParam1 = "";
        public int iParam0 = 0;
        public int iParam1 = 0;
        /**
         * Preset to 1 before each post, overwritten by the runnable and read back by
         * _NodeDispPost.
         */
        public int iReturn = 0;
    };

    //--------------------
    // 节点消息接收线程运行类
    //--------------------
    class DispThread extends Thread {
        public void run() {
            // Pumps node messages for as long as dispatch is active; started in _NodeDispInit and
            // joined in _NodeDispClean.
            _ThreadProc();
        }
    }

    public pgLibLiveMultiPlayer() {
    }

    public void SetEventListener(OnEventListener listener) {
        m_eventListener = listener;
    }

    public boolean IsInitialized() {
        return m_bInited;
    }

    /**
     * Returns 0 on success, 6 if already initialized and 2 for a null parameter. It returns 1 when
     * the native library fails to load, when dispatch setup fails or when an exception occurs, and
     * otherwise returns the error from _NodeStart. Keys such as LogLevel0 to LogLevel3, Debug,
     * VideoOutExternal and AudioOutExternal are read from sInitParam.
     */
    public int Initialize(String sInitParam, Context context) {
        try {
            // 是否已经初始化过了
            if (m_bInited) {
                _OutString("pgLibLiveMultiPlayer.Initialize: node has been initialized.");
                return 6;
            }
            if (sInitParam == null) {
                _OutString("pgLibLiveMultiPlayer.Initialize: sInitParam is null");
                return 2;
            }
            // 加载 Briletor 库
            if (!pgLibLiveMultiNode.NodeLibInit(context)) {
                _OutString("pgLibLiveMultiPlayer.Initialize: Briletor plugin invalid.");
                return 1;
            }
            // The flag is raised before the node is created so that the Clean calls on the failure
            // paths below also release the library loaded above.
            m_bInited = true;
            // 创建节点对象，只能在初始化之后创建
            m_Node = new pgLibJNINode();
            // 创建自己的节点处理函数回调对象，只能在节点对象创建之后创建
            m_NodeProc = new pgLibLiveMultiNodeProc();
            // 初始化组件启动标志
            m_bStarted = false;
            m_sInitParam = sInitParam;
            // 组件私有初始化
            _InitPrivate(sInitParam);
            // 节点启动
            int iErr = _NodeStart(sInitParam);
            // Clean tears down the node and the library, which leaves the object ready for another
            // Initialize.
            if (iErr > 0) {
                Clean();
                _OutString("pgLibLiveMultiPlayer.Initialize: Node start failed.");
                return iErr;
            }
            // 启动转发
            if (!_NodeDispInit()) {
                // Dispatch setup creates a Handler bound to the current thread's Looper, so
                // calling Initialize from a thread without a Looper ends here with 1.
                Clean();
                _OutString("pgLibLiveMultiPlayer.Initialize: Init dispatch failed.");
                return 1;
            }
            return 0;
        } catch(Exception e) {
            _OutString("pgLibLiveMultiPlayer.Initialize: ex=" + e.toString());
            Clean();
            return 1;
        }
    }

    /**
     * Each step checks for null or for the init flag, so Clean can run repeatedly. Dispatch is
     * shut down first so that the pump thread has exited before the node it pumps is stopped and
     * dropped.
     */
    public void Clean() {
        try {
            // 停止转发
            _NodeDispClean();
            // 节点停止
            _NodeStop();
            if (m_Node != null) {
                m_Node.Stop();
                m_Node = null;
            }
            m_NodeProc = null;
            // 组件内反初始化
            if (m_bInited) {
                // The library is released only if Initialize got past loading it.
                pgLibLiveMultiNode.NodeLibClean();
                m_bInited = false;
            }
        } catch(Exception e) {
            _OutString("pgLibLiveMultiPlayer.Clean: ex=" + e.toString());
        }
    }

    public pgLibJNINode GetNode() {
        return m_Node;
    }

    /**
     * nodeView may be a view whose class name ends with pgSysWnd, in which case the node linked to
     * that view supplies the window description. It may also be an Integer handle: 42 gives
     * "(PosX){0}(PosY){0}(SizeX){1}(SizeY){1}(Handle){42}". Null or any other class leaves the
     * description empty and returns 2. Returns 0 only when AviPlay replies "1".
     */
    public int Start(String sFile, Object nodeView) {
        if (!m_bStarted) {
            // 节点还没有完成初始化
            _OutString("pgLibLiveMultiPlayer.Start: Not initialize");
            return 6;
        }
        String sWnd = "";
        if (nodeView != null) {
            // 不为空，获取窗口描述
            String sName = nodeView.getClass().getName();
            if (sName.endsWith("pgSysWnd")) {
                // 是通过本控件自动创建的窗口
                pgLibJNINode node = pgLibLiveMultiView.GetNodeByView((SurfaceView)nodeView);
                if (node != null) {
                    // nodeView 关联的窗口描述通过 pgLibJNINode.utilGetWndRect 方法来获得
                    sWnd = node.utilGetWndRect();
                }
            } else if (sName.endsWith("Integer")) {
                // 传入的是窗口句柄
                sWnd = "(PosX){0}(PosY){0}(SizeX){1}(SizeY){1}(Handle){" + ((Integer)nodeView).toString() + "}";
                _OutString("pgLibLiveMultiPlayer.Start: nodeView is Integer" + ", sWndEle=" + sWnd);
            } else {
                _OutString("pgLibLiveMultiPlayer.Start: nodeView is invalid class: " + sName);
            }
        }
        if (sWnd.equals("")) {
            return 2;
        }
        // 打开媒体文件，播放
        String sCmd = "(File){" + m_Node.omlEncode(sFile) + "}(Wnd){" + sWnd + "}";
        // The file name passes through omlEncode, while the window description is inserted
        // unchanged.
        String sRet = m_Node.utilCmd("AviPlay", sCmd);
        if (sRet.equals("1")) {
            return 0;
        }
        return 2;
    }

    /**
     * Does nothing before start or for an empty name, and the AviStop reply is not checked;
     * _OnPlayEvent also calls this when the player reports a stop.
     */
    public void Stop(String sFile) {
        if (!m_bStarted) {
            _OutString("pgLibLiveMultiPlayer.Stop: Not initialize");
            return;
        }
        if (sFile.equals(""))
            return;
        // 停止播放
        String sCmd = "(File){" + m_Node.omlEncode(sFile) + "}";
        m_Node.utilCmd("AviStop", sCmd);
    }

    /**
     * bPause is sent as Flag 1 or 0. Returns 0 only when AviPause replies "1", 2 for an empty name
     * or a rejected command, and 6 before start.
     */
    public int Pause(String sFile, boolean bPause) {
        if (!m_bStarted) {
            _OutString("pgLibLiveMultiPlayer.Pause: Not initialize");
            return 6;
        }
        if (sFile.equals(""))
            return 2;
        // 暂停播放
        String sCmd = "(File){" + m_Node.omlEncode(sFile) + "}(Flag){" + (bPause ? "1" : "0") + "}";
        String sRet = m_Node.utilCmd("AviPause", sCmd);
        if (sRet.equals("1")) {
            return 0;
        }
        return 2;
    }

    /**
     * iPos is sent unchanged as the Position value; the return rules are the same as for Pause.
     */
    public int Seek(String sFile, int iPos) {
        if (!m_bStarted) {
            _OutString("pgLibLiveMultiPlayer.Seek: Not initialize");
            return 6;
        }
        if (sFile.equals(""))
            return 2;
        // 设置播放位置
        String sCmd = "(File){" + m_Node.omlEncode(sFile) + "}(Position){" + iPos + "}";
        String sRet = m_Node.utilCmd("AviSeek", sCmd);
        if (sRet.equals("1")) {
            return 0;
        }
        return 2;
    }

    /**
     * The settings go through a temporary video object named _vTemp, which is added, sent one
     * request and deleted. Returns 1 if the object cannot be added, the request's error if it is
     * positive, and 0 otherwise.
     */
    public int VideoModeSize(int iMode, int iWidth, int iHeight) {
        if (!m_bStarted) {
            _OutString("pgLibLiveMultiPlayer.VideoModeSize: Not initialize");
            return 6;
        }
        int iRet = 1;
        // 添加临时视频输出对象
        if (m_Node.ObjectAdd("_vTemp", "PG_CLASS_Video", "", 0)) {
            String sValue = "(Mode){" + iMode + "}(Width){" + iWidth + "}(Height){" + iHeight + "}";
            // Mode 1 at 640 by 480 builds "(Mode){1}(Width){640}(Height){480}", which is encoded
            // and then nested as the Value.
            String sItem = "(Item){12}(Value){" + m_Node.omlEncode(sValue) + "}";
            iRet = m_Node.ObjectRequest("_vTemp", 2, sItem, "");
            if (iRet > 0) {
                _OutString("pgLibLiveMultiPlayer.VideoModeSize: iErr=" + iRet);
            } else {
                iRet = 0;
            }
            // 删除临时视频输出对象
            m_Node.ObjectDelete("_vTemp");
        }
        return iRet;
    }

    /**
     * The request result is ignored here, so 0 only means the temporary object could be added;
     * returns 6 before start and 1 if adding fails.
     */
    public int VideoShowMode(int iMode) {
        if (!m_bStarted) {
            return 6;
        }
        // 添加临时视频输出对象
        if (m_Node.ObjectAdd("_vTemp", "PG_CLASS_Video", "", 0)) {
            String sItem = "(Item){10}(Value){" + iMode + "}";
            m_Node.ObjectRequest("_vTemp", 2, sItem, "");
            // 删除临时视频输出对象
            m_Node.ObjectDelete("_vTemp");
        } else {
            _OutString("pgLibLiveMultiPlayer.VideoShowMode: Add object failed.");
            return 1;
        }
        return 0;
    }

    /**
     * Returns "" before start. Otherwise it drops the first character of the node's Version
     * content and appends "." plus _LIVE_VER, so content of zero or one character gives ".2".
     */
    public String Version() {
        if (!m_bStarted) {
            return "";
        }
        String sVer = "";
        if (m_Node != null) {
            // 解析节点返回的版本号，去掉首字符
            sVer = m_Node.omlGetContent(m_Node.utilCmd("Version", ""), "Version");
            if (sVer.length() > 1) {
                sVer = sVer.substring(1);
            } else {
                sVer = "";
            }
            sVer += "." + _LIVE_VER;
        } else {
            sVer = _LIVE_VER;
        }
        return sVer;
    }

    //---------------------------------------------
    // 静  态 函 数
    //---------------------------------------------

    private static int _ParseInt(String sValue, int iDefault) {
        // Empty text, non-numeric text and null all yield iDefault; null works because its equals
        // call throws and the exception is caught. For example, "abc" with a default of 1 gives 1.
        try {
            if (sValue.equals("")) {
                return iDefault;
            }
            return Integer.parseInt(sValue);
        } catch (Exception e) {
            return iDefault;
        }
    }

    private static void _OutString(String sMsg) {
        // All diagnostics of this class go to standard output.
        System.out.println(sMsg);
    }

    //---------------------------------------------
    // 内  部  函  数
    //---------------------------------------------

    // 事件方法
    private void _OnEvent(String sEvent, String sData, String sExtra) {
        // Listener exceptions are caught here so that they do not propagate back through the
        // dispatch runnable.
        try {
            if (m_eventListener != null) {
                m_eventListener.event(sEvent, sData, sExtra);
            }
        } catch(Exception e) {
            _OutString("pgLibLiveMultiPlayer._OnEvent: ex=" + e.toString());
        }
    }

    // 节点启动
    private int _NodeStart(String sParam) {
        // 启动参数
        int iLogLevel0 = _ParseInt(m_Node.omlGetContent(sParam, "LogLevel0"), 1);
        int iLogLevel1 = _ParseInt(m_Node.omlGetContent(sParam, "LogLevel1"), 1);
        int iLogLevel2 = _ParseInt(m_Node.omlGetContent(sParam, "LogLevel2"), 0);
        int iLogLevel3 = _ParseInt(m_Node.omlGetContent(sParam, "LogLevel3"), 0);
        // With none of these keys in the parameter, the result is
        // "Type=1;PumpMessage=1;LogLevel0=1;LogLevel1=1;LogLevel2=0;LogLevel3=0;Debug=0".
        String sControlCfg =
                "Type=1;PumpMessage=1;LogLevel0=" + iLogLevel0 +
                ";LogLevel1=" + iLogLevel1 +
                ";LogLevel2=" + iLogLevel2 +
                ";LogLevel3=" + iLogLevel3 +
                ";Debug=" + _ParseInt(m_Node.omlGetContent(sParam, "Debug"), 0);
        _OutString("pgLibLiveMultiPlayer._NodeStart: sControlCfg=" + sControlCfg);
        // 构造配置参数字符串
        String sNodeCfg = "Type=0";
        _OutString("pgLibLiveMultiPlayer._NodeStart: sNodeCfg=" + sNodeCfg);
        // 启动播放节点
        m_Node.Control = sControlCfg;
        m_Node.Node = sNodeCfg;
        m_Node.Class = "PG_CLASS_Video:2;PG_CLASS_Audio:2";
        // The local address and the server and relay entries all point at the loopback host.
        m_Node.Local = "Addr=0:0:0:127.0.0.1:0:0";
        m_Node.Server = "Name=pgConnectSvr;Addr=127.0.0.1:1234";
        m_Node.NodeProc = m_NodeProc;
        m_Node.Relay = "(Relay0){(Type){0}(Load){0}(Addr){127.0.0.1:1234}}";
        // 启动解码节点
        if (!m_Node.Start(0)) {
            _OutString("pgLibLiveMultiPlayer._NodeStart: Start node failed.");
            return 1;
        }
        // 设置播放节点的输出参数
        _NodeExternal(sParam);
        // 节点启动成功
        m_bStarted = true;
        return 0;
    }
    // 节点停止
    private void _NodeStop() {
        // Only clears the start flag; Clean stops the node itself afterwards.
        m_bStarted = false;
    }
    // 修改外部输出模式
    private void _NodeExternal(String sParam) {
        // 确定是否采用外部视频输出
        int iVideoOutExternal = _ParseInt(m_Node.omlGetContent(sParam, "VideoOutExternal"), 0);
        // 视频外部渲染输出参数
        int iVideoOutExtCmp = _ParseInt(m_Node.omlGetContent(sParam, "VideoOutExtCmp"), 0);
        // 视频外部输出软解码参数
        int iVideoSoftDecode = _ParseInt(m_Node.omlGetContent(sParam, "VideoSoftDecode"), 0);
        // The temporary object is created only when a video option is non-zero. VideoOutExtCmp
        // takes priority over VideoOutExternal when both are set, while VideoSoftDecode is applied
        // independently.
        if (iVideoOutExternal != 0 || iVideoOutExtCmp != 0 || iVideoSoftDecode != 0) {
            // 添加临时视频输出对象
            if (m_Node.ObjectAdd("_vTemp", "PG_CLASS_Video", "", 0)) {
                if (iVideoOutExtCmp != 0) {
                    // 打开外部渲染输出功能
                    m_Node.ObjectRequest("_vTemp", 2, "(Item){13}(Value){1}", "");
                } else if (iVideoOutExternal != 0) {
                    // 打开外部输出功能
                    m_Node.ObjectRequest("_vTemp", 2, "(Item){11}(Value){1}", "");
                }
                if (iVideoSoftDecode != 0) {
                    // 打开视频软解码功能
                    m_Node.ObjectRequest("_vTemp", 2, "(Item){16}(Value){0}", "");
                }
                // 删除临时视频输出对象
                m_Node.ObjectDelete("_vTemp");
            }
        }
        // 确定是否采用外部音频输出
        int iAudioOutExternal = _ParseInt(m_Node.omlGetContent(sParam, "AudioOutExternal"), 0);
        // 音频外部硬件输出参数
        int iAudioOutExtCmp = _ParseInt(m_Node.omlGetContent(sParam, "AudioOutExtCmp"), 0);
        // Audio follows the same pattern: AudioOutExtCmp takes priority over AudioOutExternal, and
        // both go through a temporary _aTemp object.
        if (iAudioOutExternal != 0 || iAudioOutExtCmp != 0) {
            // 应用配置到音频输出对象
            if (m_Node.ObjectAdd("_aTemp", "PG_CLASS_Audio", "", 0)) {
                if (iAudioOutExtCmp != 0) {
                    // 打开外部硬件输出功能
                    m_Node.ObjectRequest("_aTemp", 2, "(Item){19}(Value){1}", "");
                } else if (iAudioOutExternal != 0) {
                    // 打开外部输出功能
                    m_Node.ObjectRequest("_aTemp", 2, "(Item){5}(Value){1}", "");
                }
                // 删除临时音频对象
                m_Node.ObjectDelete("_aTemp");
            }
        }
    }

    // 处理播放器消息回调
    // 播放事件回调：
    //  1：播放开始，2：播放进度发生变化，3：播放停止
    private void _OnPlayEvent(String sMesssage) {
        String sEvent = m_Node.omlGetContent(sMesssage, "Event");
        String sFile = m_Node.omlGetContent(sMesssage, "File");
        // sData always lists all four keys, for example
        // "file=a.mp4&frmcur=10&frmrate=25&frmtotal=500".
        String sData = "file=" + sFile +
                "&frmcur=" + m_Node.omlGetContent(sMesssage, "FrmCur") +
                "&frmrate=" + m_Node.omlGetContent(sMesssage, "FrmRate") +
                "&frmtotal=" + m_Node.omlGetContent(sMesssage, "FrmTotal");
        // Event codes other than 1, 2 and 3 are ignored. On a stop, the listener is told first and
        // then Stop sends AviStop for that file.
        if (sEvent.equals("1")) {
            // 播放开始
            _OnEvent("PlayStart", sData, "");
        } else if (sEvent.equals("2")) {
            // 播放进度发生变化
            _OnEvent("PlayProgress", sData, "");
        } else if (sEvent.equals("3")) {
            // 播放停止
            _OnEvent("PlayStop", sData, "");
            // 停止
            Stop(sFile);
        }
    }

    // 节点消息回调
    private int _NodeOnExtRequest(String sObject, int iType, String sParam0, int iParam0, String sParam1) {
        // Only requests with an empty object name and type 33 are handled, and the result is 0 in
        // every case.
        _OutString("pgLibLiveMultiPlayer._NodeOnExtRequest: " + sObject + ", " + iType + ", " + sParam0 + ", " + sParam1);
        if (sObject.equals("")) {
            switch (iType) {
				case 33:
                    // 播放事件回调：
                    //  1：播放开始，2：播放进度发生变化，3：播放停止
					_OnPlayEvent(sParam0);
					break;
				default:
					break;
			}
		}
		return 0;
	}

    // 节点应答回调
    private int _NodeOnReply(String sObject, int iState, String sParam0, String sParam1) {
        // Replies are only logged, and each one returns 1.
        _OutString("pgLibLiveMultiPlayer._NodeOnReply: " + sObject + ", " + iState + ", " + sParam0 + ", " + sParam1);
        return 1;
    }

    /**
     * Runs on DispThread and calls PumpMessage(0) repeatedly. The loop ends only when a call
     * returns true while m_bThreadExit is set, which is why _NodeDispClean posts a message after
     * setting the flag. If m_Node is null the thread ends at once.
     */
    private void _ThreadProc() {
        if (m_Node != null) {
            while (true) {
                // 处理节点消息，收到消息且已标记退出时结束
                if (m_Node.PumpMessage(0)) {
                    if (m_bThreadExit) {
                        break;
                    }
                }
            }
        }
    }

    // 节点消息回调
    private int _NodeDispPost(int iType, String sObject, String sParam0, String sParam1, int iParam0, int iParam1) {
        // By default replies (type 0) give 0 and requests give 1. While uninitialized, exiting or
        // without a handler, replies give 0 and requests give 6.
        int iReturn = (iType == 0) ? 0 : 1;
        try {
            if ((!m_bInited) || m_bThreadExit) {
                return (iType == 0) ? 0 : 6;
            }
            synchronized(m_dispAtomic) {
                if ((m_dispItem == null) || (m_handlerDisp == null)) {
                    return (iType == 0) ? 0 : 6;
                }
                m_dispItem.iType = iType;
                m_dispItem.sObject = sObject;
                m_dispItem.sParam0 = sParam0;
                m_dispItem.sParam1 = sParam1;
                m_dispItem.iParam0 = iParam0;
                m_dispItem.iParam1 = iParam1;
                m_dispItem.iReturn = 1;
                // wait releases the monitor so that the runnable on the handler thread can take
                // it, store iReturn and notify, and the caller stays blocked until then. If the
                // post fails, the default result is returned.
                if (m_handlerDisp.post(m_RunnableNodeProc)) {
                    m_dispAtomic.wait();
                    if (m_dispItem != null) {
                        iReturn = m_dispItem.iReturn;
                    }
                } else {
                    _OutString("pgLibLiveMultiPlayer._NodeDispPost: Post run failed");
                }
            }
        } catch (Exception e) {
            _OutString("pgLibLiveMultiPlayer._NodeDispPost: ex=" + e.toString());
        }
        return iReturn;
    }

    // 节点消息转发初始化
    private boolean _NodeDispInit() {
        try {
            // The item and the handler exist before the thread starts, so the first forwarded
            // callback finds them.
            m_dispItem = new DispItem();
            // new Handler() binds to the Looper of the thread that called Initialize, and
            // forwarded callbacks run on that thread; without a Looper this throws and setup
            // returns false.
            m_handlerDisp = new Handler();
            // 接收节点消息线程初始化
            m_bThreadExit = false;
            m_thread = new DispThread();
            m_thread.start();
            return true;
        } catch(Exception e) {
            _OutString("pgLibLiveMultiPlayer._NodeDispInit: ex=" + e.toString());
            _NodeDispClean();
        }
        return false;
    }

    // 节点消息转发释放
    private void _NodeDispClean() {
        try {
            _OutString("pgLibLiveMultiPlayer._NodeDispClean: begin");
            // 退出接收消息线程
            m_bThreadExit = true;
            // 投递一个退出消息，使 PumpMessage 立即返回
            if (m_Node != null) {
                m_Node.PostMessage("__exit");
            }
            // 有锁释放消息和资源
            synchronized(m_dispAtomic) {
                // Under the lock, a queued runnable that has not yet run is removed, and a caller
                // blocked in _NodeDispPost is notified so it is not left waiting for a runnable
                // that will never run.
                if (m_handlerDisp != null) {
                    m_handlerDisp.removeCallbacks(m_RunnableNodeProc);
                }
                if (m_dispItem != null) {
                    m_dispAtomic.notify();
                }
            }
            // 释放节点线程
            if (m_thread != null) {
                // join waits until the pump loop has seen the exit flag. The handler and item are
                // cleared only afterwards, under the lock, so a later callback finds null and
                // returns without posting.
                m_thread.join();
                m_thread = null;
            }
            // 清除资源对象
            synchronized(m_dispAtomic) {
                m_handlerDisp = null;
                m_dispItem = null;
            }
            _OutString("pgLibLiveMultiPlayer._NodeDispClean: finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 转发消息的执行代码
    private Runnable m_RunnableNodeProc = new Runnable() {
        public void run() {
            // Runs on the handler thread. It dispatches only when not exiting and the item exists,
            // but it always notifies at the end so the waiting poster is released even when
            // nothing was dispatched.
            synchronized(m_dispAtomic) {
                if (!m_bThreadExit && m_dispItem != null) {
                    int iReturn = (m_dispItem.iType == 0) ? 0 : 1;
                    try {
                        switch (m_dispItem.iType) {
							case 0: {
								iReturn = _NodeOnReply(m_dispItem.sObject, m_dispItem.iParam0, m_dispItem.sParam0, m_dispItem.sParam1);
								break;
							}
							case 1: {
								// The slots are read in the order OnExtRequest stored them:
								// iParam0 is the request type and iParam1 is the request's integer
								// parameter.
								iReturn = _NodeOnExtRequest(m_dispItem.sObject, m_dispItem.iParam0, m_dispItem.sParam0, m_dispItem.iParam1, m_dispItem.sParam1);
								break;
							}
							default:
								_OutString("m_RunnableNodeProc.run: invalid type.");
								break;
						}
                    } catch(Exception e) {
                        _OutString("m_RunnableNodeProc.run: ex=" + e.toString());
                    }
                    if (m_dispItem != null) {
                        m_dispItem.iReturn = iReturn;
                    }
                }
                m_dispAtomic.notify();
            }
        }
    };

    // Node inherited class of pgLibJNINodeProc
    class pgLibLiveMultiNodeProc extends pgLibJNINodeProc {

        public pgLibLiveMultiNodeProc() {
        }

        //---------------------------------------------
        // Override Virtual Function of pgLibJNINodeProc
        //---------------------------------------------

        public int OnReply(String sObject, int iState, String sParam0, String sParam1) {
            // Replies and requests both go through _NodeDispPost, which blocks until the handler
            // thread has run them and then hands their result back to the node.
            return _NodeDispPost(0, sObject, sParam0, sParam1, iState, 0);
        }

        public int OnExtRequest(String sObject, int iType, String sParam0, int iParam0, String sParam1) {
            return _NodeDispPost(1, sObject, sParam0, sParam1, iType, iParam0);
        }
    }

    //--------------------
    // 组件私有初始化，默认不做处理
    //--------------------
    private void _InitPrivate(String sInitParam) {
    }
}
