/*
 * Declares the Java side of a native video-output device. Native code opens a renderer by ID
 * through OnCallback, sends decoded or encoded frames through Image along with their size, pitch,
 * format, flags and timestamp, asks for buffered packets to be dropped through Clean, and then
 * closes it. Java sends events such as a paint request back through EventProc and sets the display
 * format and other settings through SetPixFormat and SetParam. The constants define the format,
 * flag, fill-mode, parameter, event and rotation codes used by these calls.
 */
package com.briletor.plugin.android;

public class pgDevVideoOut
{
	/**
	 * Open receives only the ID, because the width, height, format and pitch come with each Image
	 * call, so every frame can have a different size.
	 */
	public interface OnCallback
	{
		// ---------------------------------------------
		// 功能说明：打开回调
		// 参数说明：iVideoOutID：视频输出对象ID
		// 返回说明：回调是否成功，返回：1：成功；0：失败，回调后应做Close清理相关。
		public int Open(int iVideoOutID);

		// ---------------------------------------------
		// 功能说明：关闭回调
		// 参数说明：iVideoOutID：视频输出对象ID
		public void Close(int iVideoOutID);

		// ---------------------------------------------
		// 功能说明：清除缓存视频包
		// 参数说明：iVideoOutID：视频输出对象ID
		public void Clean(int iVideoOutID);

		// ---------------------------------------------
		// 功能说明：图像处理
		// 参数说明：iVideoOutID：视频输出对象ID
		// 　　　　　rData：数据指针
		// 　　　　　uSize：数据长度
		// 　　　　　uWidth：图像宽度
		// 　　　　　uHeight：图像高度
		// 　　　　　iPitch：图像尺寸，一般与宽度相同
		// 　　　　　iFormat：图像格式，格式定义见上
		// 　　　　　uFlags：标记信息
		// 　　　　　nTimestamp：时间戳
		// 　　　　　uKey：附加参数
		public void Image(int iVideoOutID, byte[] rData, int uSize, int uWidth, int uHeight,
				int iPitch, int iFormat, int uFlags, int nTimestamp, int uKey);
	}

	// ---------------------------------------------------------
	// 函数说明：设置回调函数
	// 参数说明：rCallback：回调接口
	public static native void SetCallback(OnCallback rCallback);


	// 图像输出格式（视频输出）
	public static final int PG_DEV_VIDEO_OUT_FMT_RGB24 = 0; ///< BMP图像格式（数据从下往上排）
	/**
	 * Values for iFormat in Image and for SetPixFormat; they are numbered apart from the input
	 * formats, so I420 is 5 here but 10 in pgDevVideoIn.
	 */
	public static final int PG_DEV_VIDEO_OUT_FMT_MJPEG = 1; ///< JPEG格式
	public static final int PG_DEV_VIDEO_OUT_FMT_VP8 = 2; ///< VP8格式
	public static final int PG_DEV_VIDEO_OUT_FMT_H264 = 3; ///< H264格式
	public static final int PG_DEV_VIDEO_OUT_FMT_H265 = 4; ///< H265格式
	public static final int PG_DEV_VIDEO_OUT_FMT_I420 = 5; ///< I420(YUV420P IUV)

	// 图像帧标记（视频输出）
	public static final int PG_DEV_VIDEO_OUT_FLAG_KEY_FRAME = 1; ///< 当前帧为I帧

	// 图像摆放方式（视频输出）
	// Java的视频输出窗口只有这三种方式
	public static final int PG_DEV_VIDEO_OUT_FILL_MODE_DST_IN_SRC = 0; ///< 宿主视频窗填充图像
	/**
	 * At most three fill modes are defined, and any other value lies outside this set.
	 */
	public static final int PG_DEV_VIDEO_OUT_FILL_MODE_SRC_IN_DST = 1; ///< 图像填充宿主视频窗
	public static final int PG_DEV_VIDEO_OUT_FILL_MODE_SRC_FIT_DST = 2;///< 视频图像适应宿主窗口大小

	/**
	 * Codes passed as nCtrl to SetParam and GetParam.
	 */
	public static final int PG_DEV_VIDEO_OUT_PARAM_PIXEL_FORMAT = 0;// 像素点格式，以RGB为例：ARGB_8888、RGB_565、RGB_888等
	public static final int PG_DEV_VIDEO_OUT_PARAM_FRAME_RATE = 1;// 渲染的最大帧率

	/**
	 * Value for nEvent in EventProc.
	 */
	public static final int PG_DEV_VIDEO_OUT_EVENT_PAINT = 0;// 刷新图像到窗口

	/**
	 * Rotation codes are indexes, not degrees: the angle is the code times 90, so code 3 means 270
	 * degrees clockwise.
	 */
	public static final int PG_DEV_VIDEO_OUT_ROTATE_0 = 0;// 视频输出未做任何处理，即0度
	public static final int PG_DEV_VIDEO_OUT_ROTATE_90 = 1;// 顺时针旋转90度
	public static final int PG_DEV_VIDEO_OUT_ROTATE_180 = 2;// 顺时针旋转180度
	public static final int PG_DEV_VIDEO_OUT_ROTATE_270 = 3;// 顺时针旋转270度,等同于逆时针旋转90度

	// ---------------------------------------------------------
	// 函数说明：应用参数设置
	// 参数说明：iVideoOutID：视频输出对象ID
	// 　　　　　nCtrl：配置项编码
	// 　　　　　nValue：配置项数值
	// 返回说明：设置是否成功 1：成功
	public static native int SetParam(int iVideoOutID, int nCtrl, int nValue);

	// ---------------------------------------------------------
	// 函数说明：应用参数获取
	// 参数说明：iVideoOutID：视频输出对象ID
	// 　　　　　nCtrl：配置项编码
	// 返回说明：应用参数值
	public static native int GetParam(int iVideoOutID, int nCtrl);

	// ---------------------------------------------------------
	// 函数说明：事件处理函数
	// 参数说明：iVideoOutID：视频输出对象ID
	// 　　　　　nEvent：事件类型：如PG_DEV_VIDEO_OUT_EVENT_PAINT
	// 　　　　　nCode：事件参数
	public static native void EventProc(int iVideoOutID, int nEvent, int nCode);

	// ---------------------------------------------------------
	// 函数说明：设置显示视频图像格式
	// 参数说明：iVideoOutID：视频输出对象ID
	// 　　　　　iFormatCode：图像格式，上面定义格式
	// 返回说明：1：成功
	public static native int SetPixFormat(int iVideoOutID, int iFormatCode);

	static
	{
		// Binds the native methods above by loading the library named in pgSysCmn.sLibName.
		System.loadLibrary(pgSysCmn.sLibName);
	}
}
