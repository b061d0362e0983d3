/*
 * Records PCM audio from the platform AudioRecord and forwards it to native code. Open sizes the
 * buffers, creates and starts the recorder, and checks that one full packet can be read; only then
 * does it start a poll thread, which reads packets until Close clears its run flag. Close stops
 * and joins that thread before it releases the recorder, then notifies native code. Static state,
 * shared by every instance and guarded by the m_atomicOutCallback monitor, records whether input
 * is open and holds an optional OutCallback; after each packet, that callback decides whether the
 * next packet is forwarded.
 */
package com.briletor.plugin.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class pgSysAudioIn
{
	/**
	 * OnPoll runs after each packet the poll thread reads; if it returns false, the next packet is
	 * read but not passed to native code.
	 */
	public interface OutCallback
	{
		boolean OnPoll();
	}

	/**
	 * Used only as a lock for the static fields below.
	 */
	private static AtomicInteger m_atomicOutCallback = new AtomicInteger();
	private static boolean m_bInputOpened = false;// 录音器是否打开True：打开，False：关闭

	private static OutCallback m_outCallback;// 输出接口

	private int m_iID = 0;
	private AudioRecord m_Recorder = null;
	/**
	 * Sized to uPackBytes in Open and reused for every read.
	 */
	private byte[] m_byteData = null;
	private Thread m_threadPoll = null;
	/**
	 * Volatile so the poll thread sees the false value that Close writes.
	 */
	private volatile boolean m_bThreadPollRun = false;

	public pgSysAudioIn(int iID)
	{
		m_iID = iID;
	}

	class PollThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				Log.d("pgnpp","pgSysAudioIn.PollThread.run: start");

				// The first packet is always forwarded; each later one depends on the previous
				// OnPoll result.
				boolean bOutCall = true;
				int iLen;
				while (m_bThreadPollRun)
				{
					// Asks for a full packet; a result of zero or less, which means no data or an
					// error code, leads to a 10 ms sleep and another try.
					iLen = m_Recorder.read(m_byteData, 0, m_byteData.length);
					if(iLen > 0)
					{
						if (bOutCall)
						{
							pgSysJNI.AudioInOnRecord(m_iID, m_byteData, iLen);
						}
						bOutCall = PollOutCallback();
					}
					else
					{
						Thread.sleep(10);
					}
				}

				Log.d("pgnpp","pgSysAudioIn.PollThread.run: exit");
			}
			catch(Exception e)
			{
				Log.d("pgnpp", "pgSysAudioIn.PollThread Exception, ex="+e.toString());
			}
		}
	}

	public int Open(int uSampleBits, int uSampleRate, int uChannels, int uPackBytes, int iAudioSource)
	{
		try
		{
			Log.d("pgnpp","pgSysAudioIn.Open, uSampleBits="+uSampleBits+", uSampleRate="+uSampleRate+", uPackBytes="+uPackBytes);

			// 获取声道与采样格式
			m_byteData = new byte[uPackBytes];
			int iStreamType = AudioFormat.CHANNEL_IN_MONO;
			int nFmt;
			// Any sample size other than 16 is treated as 8-bit PCM.
			if (uSampleBits == 16)
				nFmt = AudioFormat.ENCODING_PCM_16BIT;
			else
				nFmt = AudioFormat.ENCODING_PCM_8BIT;

			int iMinBufSize = AudioRecord.getMinBufferSize(uSampleRate, iStreamType, nFmt);
			// getMinBufferSize returns a negative error code when the rate and format combination
			// is unsupported.
			if (iMinBufSize <= 0)
			{
				Log.d("pgnpp","pgSysAudioIn.Open, failed, get min buffer sise");
				return 0;
			}

			Log.d("pgnpp","pgSysAudioIn.Open, iMinBufSize="+iMinBufSize);

			// 音频引擎的buff
			int iBufSize = m_byteData.length*6;
			// This aims for six packets; if that is below the minimum, it rounds the minimum up to
			// the next packet multiple. For example, with 640-byte packets and a minimum of 4096,
			// 3840 is too small, so the size becomes 4096/640*640+640 = 4480.
			if(iBufSize < iMinBufSize)
				iBufSize = iMinBufSize/m_byteData.length*m_byteData.length+m_byteData.length;

			// 获取麦克风来源
			int iSource;
			// An iAudioSource of 0 selects the microphone; any other value is passed on as the
			// source.
			if(iAudioSource != 0)
				iSource = iAudioSource;
			else
				iSource = MediaRecorder.AudioSource.MIC;

			m_Recorder = new AudioRecord(iSource,
					uSampleRate, iStreamType, nFmt, iBufSize);
			if(m_Recorder.getState() != AudioRecord.STATE_INITIALIZED)
			{
				Log.d("pgnpp", "pgSysAudioIn.Open, failed, not inited");
				return 0;
			}

			m_Recorder.startRecording();

			// 尝试读取一包验证是否可用
			boolean bPassFlag = false;
			int iLen;
			int iReadLen = 0;

			for(int i = 0; i < 5; ++i)
			{
				// Up to five reads are tried; a short read is continued at offset iReadLen until a
				// full packet has been gathered.
				iLen = m_Recorder.read(m_byteData, iReadLen, m_byteData.length-iReadLen);
				if(iLen > 0)
				{
					iReadLen += iLen;
					if(iReadLen >= m_byteData.length)
					{
						bPassFlag = true;
						break;
					}
				}

				Log.d("pgnpp","pgSysAudioIn.Open: Read="+iLen);
			}

			if(bPassFlag)
			{
				m_bThreadPollRun = true;
				m_threadPoll = new PollThread();
				m_threadPoll.start();

				SetInputOpened(true);

				Log.d("pgnpp","pgSysAudioIn Open: success");
			}
			else
			{
				Log.d("pgnpp","pgSysAudioIn.Open: read first packet failed");
			}

			pgSysJNI.AudioInOnOpen(m_iID);
			return 1;
		}
		catch (Exception e)
		{
			Log.d("pgnpp","pgSysAudioIn.Open: ex="+e.toString());
		}

		return 0;
	}

	public void Close()
	{
		try
		{
			Log.d("pgnpp","pgSysAudioIn.Close");

			SetInputOpened(false);

			// The poll thread is told to stop and joined before the recorder is released, so it
			// never reads from a released recorder.
			m_bThreadPollRun = false;
			// Skips the join when Close runs on the poll thread itself, because a thread cannot
			// wait for its own end.
			if (m_threadPoll != null && m_threadPoll != Thread.currentThread())
			{
				try
				{
					m_threadPoll.join();
				}
				catch (InterruptedException e)
				{
					// Puts back the interrupt status that join cleared.
					Thread.currentThread().interrupt();
				}
				m_threadPoll = null;
			}
			if (m_Recorder != null)
			{
				m_Recorder.stop();
				m_Recorder.release();
				m_Recorder = null;
			}

			pgSysJNI.AudioInOnClose(m_iID);

			Log.d("pgnpp","pgSysAudioIn.Close: finish");

		}
		catch(Exception e)
		{
			// Native code gets the close notice on the failure path as well.
			pgSysJNI.AudioInOnClose(m_iID);
			Log.d("pgnpp","pgSysAudioIn.Close: ex="+e.toString());
		}
	}

	/**
	 * Always returns -1, because data arrives through the poll thread instead.
	 */
	public int Poll()
	{
		Log.d("pgnpp","pgSysAudioIn.Poll: No immplement");
		return -1;
	}

	public static boolean IsInputOpened()
	{
		boolean	bInputOpened = false;
		try
		{
			synchronized(m_atomicOutCallback)
			{
				bInputOpened = m_bInputOpened;
			}
		}
		catch (Exception e)
		{
			Log.d("pgnpp","pgSysAudioIn.IsInputOpened: ex="+e.toString());
		}

		return bInputOpened;
	}

	public static void SetOutCallback(OutCallback outCallback)
	{
		try
		{
			synchronized(m_atomicOutCallback)
			{
				m_outCallback = outCallback;
			}
		}
		catch(Exception e)
		{
			Log.d("pgnpp","pgSysAudioIn.SetOutCallback: ex="+e.toString());
		}
	}

	private static void SetInputOpened(boolean bInputOpened)
	{
		try
		{
			synchronized(m_atomicOutCallback)
			{
				m_bInputOpened = bInputOpened;
			}
		}
		catch(Exception e)
		{
			Log.d("pgnpp","pgSysAudioIn.SetInputOpened: ex="+e.toString());
		}
	}

	/**
	 * Takes the callback reference under the lock but calls OnPoll outside it, so SetOutCallback
	 * is not blocked while OnPoll runs; with no callback set, or if the call throws, the result is
	 * true.
	 */
	private static boolean PollOutCallback()
	{
		boolean bOutCall = true;
		try
		{
			OutCallback	outCallback = null;
			synchronized (m_atomicOutCallback)
			{
				if(m_outCallback != null)
				{
					outCallback = m_outCallback;
				}
			}

			if(outCallback != null)
			{
				bOutCall = outCallback.OnPoll();
			}
		}
		catch(Exception e)
		{
			Log.d("pgnpp","pgSysAudioIn.PollOutCallback: ex="+e.toString());
		}
		return  bOutCall;
	}
}
