/*
 * Declares the Java side of a native audio-input device: format and parameter codes, native entry
 * points that pass captured audio and settings to native code, and a callback interface that
 * native code uses to open and close capture. Each native call takes the integer device ID that
 * identifies the Java audio-input object. The static initializer loads the native library when the
 * class is first used, before any native method can run.
 */
package com.briletor.plugin.android;

public class pgDevAudioIn
{
	public static final int PG_DEV_AUDIO_IN_FMT_PCM16 = 0;
	public static final int PG_DEV_AUDIO_IN_FMT_G711A = 1;
	public static final int PG_DEV_AUDIO_IN_FMT_AAC = 2;
	public static final int PG_DEV_AUDIO_IN_FMT_G711U = 3;

	/**
	 * Codes passed as nCtrl to GetParam and SetParam; a value read or written for DEST_FORMAT is
	 * one of the FMT codes above.
	 */
	public static final int PG_DEV_AUDIO_IN_PARAM_SAMPLE_RATE = 0;// 采样率
	public static final int PG_DEV_AUDIO_IN_PARAM_DEST_FORMAT = 1;// 目标格式
	public static final int PG_DEV_AUDIO_IN_PARAM_PACKET_SAMPLES = 2;// 打包样本数量

	// ---------------------------------------------------------
	// 函数说明：录音事件
	// 参数说明：iAudioInID：Java层音频输入对象ID
	// 　　　　　pData：数据
	// 　　　　　nLen：数据长度
	// 　　　　　nTimes：录音时长
	public static native void RecordProc(int iAudioInID, byte[] pData, int nLen, int nTimes);
	/**
	 * Takes the same buffer, length and duration as RecordProc, plus a timestamp and pitch for
	 * that buffer.
	 */
	public static native void RecordProcEx(int iAudioInID, byte[] pData, int nLen, int nTimes, int nTimestamp, int nPitch);

	// ---------------------------------------------------------
	// 函数说明：获取配置
	// 参数说明：iAudioInID：Java层音频输入对象ID
	// 　　　　　nCtrl：配置属性
	// 返回说明：配置值
	public static native int GetParam(int iAudioInID, int nCtrl);

	// ---------------------------------------------------------
	// 函数说明：设置配置
	// 参数说明：iAudioInID：Java层音频输入对象ID
	// 　　　　　nCtrl：配置属性
	// 　　　　　nValue：配置值
	// 返回说明：1：成功，返回0失败
	public static native int SetParam(int iAudioInID, int nCtrl, int nValue);

	/**
	 * Registered with SetCallback; uPackBytes given to Open sets the length of every later
	 * recorded buffer.
	 */
	public interface OnCallback
	{
		// ---------------------------------------------
		// 功能说明：打开回调，声音数据打包数目大于等于3时，回调顺序为：
		// Open(iAudioInID, uSampleBits, uSampleRate, uChannels, uPackBytes) --> Record() --> Record() --> Record()...
		// 参数说明：iAudioInID：音频输入控件的唯一标识
		// 　　　　　uSampleBits：PCM采样精度
		// 　　　　　uSampleRate：PCM采样率
		// 　　　　　uChannels：PCM通道数量
		// 　　　　　uPackBytes：打包字节数，每次传递给Record()函数的数据长度。
		// 返回说明：1：成功；0：失败。
		public int Open(int iAudioInID, int uSampleBits, int uSampleRate, int uChannels, int uPackBytes);

		// ---------------------------------------------
		// 功能说明：关闭回调
		// 参数说明：iAudioInID：音频输入控件的唯一标识
		public void Close(int iAudioInID);
	}

	// ---------------------------------------------------------
	// 函数说明：设置回调函数
	// 参数说明：rCallback：回调接口
	public static native void SetCallback(OnCallback rCallback);

	static
	{
		// The library name comes from pgSysCmn.sLibName, and all four device classes in this
		// package load it the same way.
		System.loadLibrary(pgSysCmn.sLibName);
	}	
}
