/*
 * Declares the Java side of a native video-capture device. Native code opens capture through
 * OnCallback.Open with size, format, frame rate, rotation and camera facing, sends requests such
 * as a key-frame pull through Ctrl, and closes it through Close. Java hands each captured frame
 * down through CaptureProc or CaptureProcExt and marks key frames with the FLAG value. Settings
 * are read and written by ID with the PARAM codes. The static initializer loads the native library
 * first.
 */
package com.briletor.plugin.android;

public class pgDevVideoIn
{
	/**
	 * uFormat in Open takes one of the PG_DEV_VIDEO_IN_FMT codes, and uCode in Ctrl takes a
	 * PG_DEV_VIDEO_IN_CTRL code.
	 */
	public interface OnCallback
	{
		// ---------------------------------------------
		// 功能说明：打开回调函数
		// 参数说明：iVideoInID：视频输入对象ID
		// 　　　　　uWidth：图像宽度,如：320
		// 　　　　　uHeight：图像高度,如：240
		// 　　　　　uFormat：图像输出格式
		// 　　　　　uFrmRate：帧率,如：15
		// 　　　　　uImgRotate：输出图像旋转
		// 　　　　　uCamFacing：摄像头方向
		// 返回说明：回调是否成功，返回：1：成功；0：失败，回调后应做Close清理相关。
		public int Open(int iVideoInID, int uWidth, int uHeight, int uFormat, int uFrmRate,
				int uImgRotate, int uCamFacing);

		// ---------------------------------------------
		// 功能说明：关闭回调函数
		// 参数说明：iVideoInID：视频输入对象ID
		public void Close(int iVideoInID);

		// ---------------------------------------------
		// 功能说明：控制回调
		// 参数说明：iVideoInID：视频输入对象ID
		// 　　　　　uCode：控制消息，如PG_DEV_VIDEO_IN_CTRL_PULL_KEY_FRAME
		// 　　　　　uValue：消息参数
		public void Ctrl(int iVideoInID, int uCode, int uValue);
	}

	// ---------------------------------------------------------
	// 函数说明：设置回调函数
	// 参数说明：rCallback：回调接口
	public static native void SetCallback(OnCallback rCallback);


	// 视频图像出入格式（视频输入）
	public static final int PG_DEV_VIDEO_IN_FMT_RGB24 = 0; ///< BMP图像格式（数据从下往上排），支持Capture方式
	/**
	 * These numbers differ from the PG_DEV_VIDEO_OUT_FMT codes, so a format must be mapped before
	 * it crosses from input to output; for example, H264 is 7 here but 3 on the output side.
	 */
	public static final int PG_DEV_VIDEO_IN_FMT_YUV422SP = 1; ///< YUV422格式，支持Capture方式
	public static final int PG_DEV_VIDEO_IN_FMT_YUV420SP = 2; ///< YUV420格式，支持Capture方式
	public static final int PG_DEV_VIDEO_IN_FMT_YUYV = 3; ///< YUV422格式，支持Capture方式
	public static final int PG_DEV_VIDEO_IN_FMT_YV12 = 4; ///< YV12格式，支持Capture方式
	public static final int PG_DEV_VIDEO_IN_FMT_MJPEG = 5; ///< JPEG格式，支持Snap方式
	public static final int PG_DEV_VIDEO_IN_FMT_VP8 = 6; ///< VP8格式，支持Snap方式
	public static final int PG_DEV_VIDEO_IN_FMT_H264 = 7; ///< H264格式，支持Snap方式
	public static final int PG_DEV_VIDEO_IN_FMT_H265 = 8; ///< H265格式，支持Snap方式
	public static final int PG_DEV_VIDEO_IN_FMT_NV21 = 9; ///< NV21(YUV420SP VU) 格式，支持Capture方式
	public static final int PG_DEV_VIDEO_IN_FMT_I420 = 10; ///< I420(YUV420P IUV) 格式，支持Capture方式

	/**
	 * Codes passed as iCode to GetParam and SetParam; PARAM_NO (0) is the placeholder used when no
	 * parameter applies.
	 */
	public static final int PG_DEV_VIDEO_IN_PARAM_NO = 0;// 无参数，填写为0
	public static final int PG_DEV_VIDEO_IN_PARAM_FACING = 1;// 摄像头方向
	public static final int PG_DEV_VIDEO_IN_PARAM_ROTATE = 2;// 图像旋转
	public static final int PG_DEV_VIDEO_IN_PARAM_IMG_ROTATE = 3;// 输出图像旋转
	/**
	 * Sets the frame rate used when frames are assembled into packets.
	 */
	public static final int PG_DEV_VIDEO_IN_PARAM_ASSEM_FRAME = 4; // 组包帧率


	// 视频捕获状态（视频输入）
	public static final int PG_DEV_VIDEO_IN_CTRL_PULL_KEY_FRAME = 0; ///< 请求I帧
	/**
	 * Passed in uFlags of the capture calls, while PULL_KEY_FRAME is a Ctrl uCode; the two codes
	 * belong to separate value spaces.
	 */
	public static final int PG_DEV_VIDEO_IN_FLAG_KEY_FRAME = 1; ///< 当前帧为I帧 pgDevVideoIn::CaptureProc()

	// ---------------------------------------------------------
	// 函数说明：图像捕获事件
	// 参数说明：iVideoInID：视频输入对象ID
	// 　　　　　rData：帧数据
	// 　　　　　uSize：帧数据大小，以字节为单位
	// 　　　　　uFlags：帧标记
	public static native void CaptureProc(int iVideoInID, byte[] rData, int uSize, int uFlags);

	// ---------------------------------------------------------
	// 函数说明：图像捕获事件
	// 参数说明：iVideoInID：视频输入对象ID
	// 　　　　　rData：帧数据
	// 　　　　　uSize：帧数据大小，以字节为单位
	// 　　　　　uFlags：帧标记
	// 　　　　　nTimestamp：时间戳
	// 　　　　　nPitch：对齐宽度，一般和视频图像宽度是一样的
	public static native void CaptureProcExt(int iVideoInID, byte[] rData, int uSize, int uFlags, int nTimestamp, int nPitch);

	// ---------------------------------------------------------
	// 函数说明：获取配置
	// 参数说明：iVideoInID：视频输入对象ID
	// 　　　　　iCode：配置属性
	// 返回说明：配置值
	public static native int GetParam(int iVideoInID, int iCode);

	// ---------------------------------------------------------
	// 函数说明：设置配置
	// 参数说明：iVideoInID：视频输入对象ID
	// 　　　　　iCode：配置属性
	// 　　　　　iValue：配置值
	public static native int SetParam(int iVideoInID, int iCode, int iValue);

	static
	{
		// Loads the shared native library when the class is first used.
		System.loadLibrary(pgSysCmn.sLibName);
	}
}
