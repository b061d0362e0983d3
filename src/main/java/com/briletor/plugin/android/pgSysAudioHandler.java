/*
 * Shares one background Looper thread, at urgent-audio priority, between at most one audio-input
 * user and one audio-output user. A Get call starts the thread if it is not already running and
 * hands out its Handler once per side; a second Get on the same side returns null until that side
 * is released. A Release call clears its side and stops the thread only when the other side is
 * also free. The flags and thread references change under the monitor of s_atomicHandler, and the
 * thread clears its own Looper and Handler after its loop ends.
 */
package com.briletor.plugin.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class pgSysAudioHandler
{
	/**
	 * Used only as a lock object; its integer value is never read or changed.
	 */
	private static AtomicInteger s_atomicHandler = new AtomicInteger();
	/**
	 * True while the input side holds the Handler; it blocks a second input Get.
	 */
	private static boolean s_bInputHandler;
	private static boolean s_bOutputHandler;
	private static Thread s_threadHandler = null;// 后台消息线程
	private static Looper s_thisLooper = null;
	private static Handler s_thisHandler = null;
	/**
	 * Set by the new thread once its Handler exists; ThreadStart polls it to know startup has
	 * finished.
	 */
	private static boolean s_bThreadHandlerRun = false;

	static class HandlerThread extends Thread
	{
		@Override
		public void run()
		{
			pgSysAudioHandler.ThreadProc();
		}
	}

	public static Handler InputHandlerGet()
	{
		try
		{
			synchronized(s_atomicHandler)
			{
				Handler	ret = null;
				// ThreadStart runs only when the input side is free, so a duplicate request
				// neither starts a thread nor changes the flag.
				if (!s_bInputHandler && ThreadStart())
				{
					ret = s_thisHandler;
					s_bInputHandler = true;
				}
				return ret;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static void InputHandlerRelease()
	{
		try
		{
			synchronized(s_atomicHandler)
			{
				if (s_bInputHandler)
				{
					s_bInputHandler = false;
					// Stops the thread only if the output side does not still hold the shared
					// Handler.
					if (!s_bOutputHandler)
						ThreadStop();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static Handler OutputHandlerGet()
	{
		try
		{
			synchronized(s_atomicHandler)
			{
				Handler	ret = null;
				if (!s_bOutputHandler && ThreadStart())
				{
					ret = s_thisHandler;
					s_bOutputHandler = true;
				}
				return ret;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static void OutputHandlerRelease()
	{
		try
		{
			synchronized(s_atomicHandler)
			{
				if (s_bOutputHandler)
				{
					s_bOutputHandler = false;
					if (!s_bInputHandler)
						ThreadStop();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void ThreadProc()
	{
		try
		{
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			Log.d("pgnpp","pgSysAudioHandler.ThreadProc: running");

			Looper.prepare();//准备Looper
			s_thisLooper = Looper.myLooper();
			// The no-argument Handler binds to the Looper that the current thread has just
			// prepared, so any message posted to it runs on this thread.
			s_thisHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) 
				{
					super.handleMessage(msg);
				}
			};
			// Set only after s_thisHandler is assigned, so ThreadStart never returns true while
			// the Handler is still null.
			s_bThreadHandlerRun = true;
			Looper.loop();//启动Looper
			// Reached after quitSafely ends loop(); the statics are cleared so a later start makes
			// new ones, unless a newer thread has already replaced them.
			synchronized(s_atomicHandler)
			{
				// If a newer thread has already installed its own Looper, this check leaves that
				// thread's state alone.
				if (s_thisLooper == Looper.myLooper())
				{
					s_bThreadHandlerRun = false;

					s_thisHandler = null;
					s_thisLooper = null;
				}
			}
			Log.d("pgnpp","pgSysAudioHandler.ThreadLooperProc: exit");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static boolean ThreadStart()
	{
		try
		{
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

			// When a thread already exists, this returns true at once, so the input and output
			// sides share the same thread.
			if (s_threadHandler == null)
			{
				s_bThreadHandlerRun = false;
				s_threadHandler = new HandlerThread();
				s_threadHandler.start();

				// 等待消息线程的Looper启动，最多约2秒
				for(int i = 0; i < 200 && !s_bThreadHandlerRun; i++)
				{
					Thread.sleep(10);
				}

				// The wait loop above allows 200 rounds of 10 ms, about 2 s; if the flag is still
				// false, the thread reference is dropped so a later start creates a new thread.
				if (!s_bThreadHandlerRun)
				{
					s_threadHandler = null;
					return false;
				}
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	private static void ThreadStop()
	{
		try
		{
			if (s_threadHandler != null && s_thisLooper != null)
			{
				// quitSafely ends loop() after messages that are already due; clearing
				// s_threadHandler lets the next ThreadStart create a new thread.
				s_thisLooper.quitSafely();

				s_threadHandler = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
