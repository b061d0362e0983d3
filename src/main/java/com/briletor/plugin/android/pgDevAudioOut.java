/*
 * Declares the Java side of a native audio-output device. Native code drives playback through the
 * registered OnCallback: Open sets the PCM layout and packet size, Play delivers each packet, and
 * Close ends the session. Java reports progress back through PlayedProc and PlaySilent, and reads
 * or changes settings through GetParam and SetParam using the PARAM codes. The static initializer
 * loads the native library before any of these calls can run.
 */
package com.briletor.plugin.android;

public class pgDevAudioOut
{
	/**
	 * Open must return 1 before Play is called; each Play call carries one packet of the
	 * uPackBytes length given to Open.
	 */
	public interface OnCallback
	{
		// ---------------------------------------------
		// 功能说明：打开回调函数
		// 参数说明：iAudioOutID：音频输出对象ID
		// 　　　　　uSampleBits：数据位数,如：16
		// 　　　　　uSampleRate：采样频率,如：8000
		// 　　　　　uChannels：声道数,如：1
		// 　　　　　uPackBytes：打包字节数,即：每次回调Play函数时的数据长度
		// 返回说明：回调是否成功，返回：1：成功；0：失败，回调后应做Close清理相关。
		public int Open(int iAudioOutID, int uSampleBits, int uSampleRate, int uChannels, int uPackBytes);

		// ---------------------------------------------
		// 功能说明：关闭回调函数
		// 参数说明：iAudioOutID：音频输出对象ID
		public void Close(int iAudioOutID);

		// ---------------------------------------------
		// 功能说明：数据播放回调函数
		// 参数说明：iAudioOutID：音频输出对象ID
		// 　　　　　rData：收到的数据
		// 　　　　　nLen：数据长度
		public int Play(int iAudioOutID, byte[] rData, int nLen);
	}

	// ---------------------------------------------------------
	// 函数说明：设置回调函数
	// 参数说明：rCallback：回调接口
	public static native void SetCallback(OnCallback rCallback);


	/**
	 * Values for PG_DEV_AUDIO_OUT_PARAM_DEST_FORMAT; they use the same numbering as the FMT codes
	 * in pgDevAudioIn, so PCM16 is 0 on both sides.
	 */
	public static final int PG_DEV_AUDIO_OUT_FMT_PCM16 = 0;
	public static final int PG_DEV_AUDIO_OUT_FMT_G711A = 1;
	public static final int PG_DEV_AUDIO_OUT_FMT_AAC = 2;
	public static final int PG_DEV_AUDIO_OUT_FMT_G711U = 3;

	/**
	 * Codes passed as nCtrl to GetParam and SetParam; codes 3 and 4 exist only on the output side.
	 */
	public static final int PG_DEV_AUDIO_OUT_PARAM_SAMPLE_RATE = 0;// 采样率
	public static final int PG_DEV_AUDIO_OUT_PARAM_DEST_FORMAT = 1;// 目标格式
	public static final int PG_DEV_AUDIO_OUT_PARAM_PACKET_SAMPLES = 2;// 打包样本数量
	public static final int PG_DEV_AUDIO_OUT_PARAM_PLAY_SLENT = 3;// 静音时长
	public static final int PG_DEV_AUDIO_OUT_PARAM_SYNC_INPUT = 4;// 与输入声音同步

	// ---------------------------------------------------------
	// 函数说明：数据播放处理函数
	// 参数说明：iAudioOutID：音频输出对象ID
	// 　　　　　nLen：数据长度
	// 　　　　　nTimes：播放时长
	public static native void PlayedProc(int iAudioOutID, int nLen, int nTimes);

	// ---------------------------------------------------------
	// 函数说明：静音处理函数
	// 参数说明：iAudioOutID：音频输出对象ID
	// 　　　　　nLen：静音长度
	public static native int PlaySilent(int iAudioOutID, int nLen);

	// ---------------------------------------------------------
	// 函数说明：获取配置
	// 参数说明：iAudioOutID：Java层音频输出对象ID
	// 　　　　　nCtrl：配置属性,参见前面定义所示
	// 返回说明：配置值
	public static native int GetParam(int iAudioOutID, int nCtrl);

	// ---------------------------------------------------------
	// 函数说明：设置配置
	// 参数说明：iAudioOutID：Java层音频输出对象ID
	// 　　　　　nCtrl：配置属性,参见前面定义所示
	// 　　　　　nValue：配置值
	// 返回说明：1：成功，返回0失败
	public static native int SetParam(int iAudioOutID, int nCtrl, int nValue);

	static
	{
		// Runs once, when the class is first used, so that the native methods above are bound
		// before anything calls them.
		System.loadLibrary(pgSysCmn.sLibName);
	}	
}
