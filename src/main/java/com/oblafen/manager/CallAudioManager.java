/*
 * Plays the phone-call sounds (a looping incoming ring, a repeating vibration, and one-shot end
 * and error tones) and switches call audio between earpiece and speaker, audio mode and audio
 * focus. Each tone has its own MediaPlayer field, built on demand, prepared asynchronously and
 * started from its prepared callback, then released and set to null so the next request builds a
 * fresh player. The end and error tones run inside an RxJava Observable on the Android main thread
 * with a two-second timeout. The caller's listener is told once the tone finishes, fails or times
 * out. destroy stops ringing and vibration and releases both tone players.
 */
package com.oblafen.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.briletor.pglivemultidemoforas.R;
import com.oblafen.PhoneLogger;
import com.oblafen.base.system.SystemVer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CallAudioManager {
	private static final String TAG = CallAudioManager.class.getSimpleName();
	private Context mContext;
	private AudioManager mAudioManager;
	private MediaPlayer mRingerPlayer;
	private MediaPlayer mCallEndPlayer;
	private MediaPlayer mCallErrorPlayer;
	private Vibrator mVibrator;
	/**
	 * True only between a granted requestAudioFocus and a successful abandonAudioFocus, so
	 * repeated requests while focus is held do nothing.
	 */
	private boolean mAudioFocused;
	/**
	 * Kept from the granted request because abandonAudioFocus must pass the same listener.
	 */
	private AudioManager.OnAudioFocusChangeListener mFocusChangeListener;

	public CallAudioManager(Context context) {
		mContext = context;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Builds a player only when none exists, so calling this again while ringing has no effect;
	 * stopRinging sets the field back to null to allow a new ring.
	 */
	public synchronized void startRinging() {
		try {
			if (null == mRingerPlayer) {
				mRingerPlayer = new MediaPlayer();
				// AudioAttributes exist from API 21 (LOLLIPOP); older systems only accept the
				// legacy stream type.
				if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
					mRingerPlayer.setAudioAttributes(getMediaPlayerAudioAttributes(AudioManager.STREAM_RING));
				} else {
					mRingerPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				}
				Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.call_incoming_ring);
				mRingerPlayer.setDataSource(mContext, uri);
				mRingerPlayer.setLooping(true);
				mRingerPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				// Returns before preparation ends; playback starts in the prepared callback above,
				// so this method does not block the caller.
				mRingerPlayer.prepareAsync();
			}
		} catch (Exception e) {
			PhoneLogger.i(TAG, "startRingingException：" + e.getMessage());
		}
	}

	public synchronized void startVibrate() {
		// 0 ms delay, then 1000 ms on and 500 ms off; repeat index 1 loops back to the 1000 ms
		// entry, so the device buzzes 1 s and pauses 0.5 s until stopVibrate cancels it.
		long[] pattern = {0, 1000, 500};
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_ALARM)
					.build();
			mVibrator.vibrate(pattern, 1, audioAttributes);
		} else {
			mVibrator.vibrate(pattern, 1);
		}
	}

	public synchronized void stopRinging() {
		if (null != mRingerPlayer) {
			// stop is in its own try so a failing stop (for example on a player still preparing)
			// does not skip reset and release below.
			try {
				mRingerPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				mRingerPlayer.reset();
				mRingerPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mRingerPlayer = null;
		}
	}

	public synchronized void stopVibrate() {
		if (null != mVibrator) {
			mVibrator.cancel();
		}
	}

	/**
	 * True only for normal ringer mode; vibrate and silent both give false.
	 */
	public boolean isRingMode() {
		return AudioManager.RINGER_MODE_NORMAL == mAudioManager.getRingerMode();
	}

	public boolean isVibrateMode() {
		int ringMode = mAudioManager.getRingerMode();
		// True for normal or vibrate mode, so only silent mode turns vibration off.
		return (AudioManager.RINGER_MODE_NORMAL == ringMode) || (AudioManager.RINGER_MODE_VIBRATE == ringMode);
	}

	public Disposable playCallEndSound(final CallEndPlayerListener listener) {
		return playCallEndSound(AudioManager.STREAM_VOICE_CALL, listener);
	}

	public Disposable playCallEndSound(final int streamType, final CallEndPlayerListener listener) {
		// subscribeOn runs this body on the main thread; any earlier end-tone player is released
		// first so at most one exists in the field.
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
				if (null != mCallEndPlayer) {
					releaseCallEndPlayer();
				}

				try {
					mCallEndPlayer = new MediaPlayer();
					mCallEndPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Releases before signalling so the field is already null when the
							// listener runs.
							releaseCallEndPlayer();
							if (null != emitter && !emitter.isDisposed()) {
								emitter.onComplete();
							}
						}
					});
					mCallEndPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							releaseCallEndPlayer();
							if (null != emitter && !emitter.isDisposed()) {
								emitter.onError(new Throwable("extra：" + extra));
							}
							// Returning false makes MediaPlayer also call the completion listener;
							// the emitter is disposed after onError, so the isDisposed check keeps
							// onComplete from following the error.
							return false;
						}
					});
					// start is wrapped because a player released by an error or by a new play
					// request may still deliver this callback.
					mCallEndPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							try {
								mp.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
						mCallEndPlayer.setAudioAttributes(getMediaPlayerAudioAttributes(streamType));
					} else {
						mCallEndPlayer.setAudioStreamType(streamType);
					}

					Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.call_normal_end_sound);
					mCallEndPlayer.setDataSource(mContext, uri);
					mCallEndPlayer.prepareAsync();
				} catch (Exception e) {
					// A failure anywhere in setup tears down the half-built player and reports the
					// exception downstream, which still reaches the listener.
					releaseCallEndPlayer();
					PhoneLogger.i(TAG, "playCallEndSoundException：" + e.getMessage());
					if (null != emitter && !emitter.isDisposed()) {
						emitter.onError(e);
					}
				}
			}
		})
				//超时2秒，如果超时或者异常，则直接返回
				.timeout(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Boolean>() {
					// The Observable never calls onNext, so only the terminal callbacks below
					// matter.
					@Override
					public void accept(Boolean aBoolean) throws Exception {
					}
				}, new Consumer<Throwable>() {
					// Covers player errors, setup exceptions and the TimeoutException raised after
					// 2 s; the listener gets the same completion call, so the caller continues
					// either way.
					@Override
					public void accept(Throwable throwable) throws Exception {
						if (null != listener) {
							listener.onCallEndPlayerComplete();
						}
					}
				}, new Action() {
					// Normal path after the tone plays to its end.
					@Override
					public void run() throws Exception {
						if (null != listener) {
							listener.onCallEndPlayerComplete();
						}
					}
				});
	}

	/**
	 * Nulls the field even when teardown throws, so the next play always creates a new player.
	 */
	private void releaseCallEndPlayer() {
		if (null != mCallEndPlayer) {
			try {
				mCallEndPlayer.stop();
				mCallEndPlayer.reset();
				mCallEndPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCallEndPlayer = null;
		}
	}

	public Disposable playCallErrorSound(CallErrorPlayerListener listener) {
		return playCallErrorSound(AudioManager.STREAM_VOICE_CALL, listener);
	}

	/**
	 * Same flow as playCallEndSound but with its own player field and raw resource, so an end tone
	 * and an error tone do not release each other.
	 */
	public Disposable playCallErrorSound(final int streamType, final CallErrorPlayerListener listener) {
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
				if (null != mCallErrorPlayer) {
					releaseCallErrorPlayer();
				}

				try {
					mCallErrorPlayer = new MediaPlayer();
					mCallErrorPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							releaseCallErrorPlayer();
							if (null != emitter && !emitter.isDisposed()) {
								emitter.onComplete();
							}
						}
					});
					mCallErrorPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							releaseCallErrorPlayer();
							if (null != emitter && !emitter.isDisposed()) {
								emitter.onError(new Throwable("extra：" + extra));
							}
							return false;
						}
					});
					mCallErrorPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							try {
								mp.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
						mCallErrorPlayer.setAudioAttributes(getMediaPlayerAudioAttributes(streamType));
					} else {
						mCallErrorPlayer.setAudioStreamType(streamType);
					}

					Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.call_error_end_sound);
					mCallErrorPlayer.setDataSource(mContext, uri);
					mCallErrorPlayer.prepareAsync();
				} catch (Exception e) {
					releaseCallErrorPlayer();
					PhoneLogger.i(TAG, "playCallErrorSoundException：" + e.getMessage());
					if (null != emitter && !emitter.isDisposed()) {
						emitter.onError(e);
					}
				}
			}
		})
				//超时2秒，如果超时或者异常，则直接返回
				.timeout(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean aBoolean) throws Exception {
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						if (null != listener) {
							listener.onCallErrorPlayerComplete();
						}
					}
				}, new Action() {
					@Override
					public void run() throws Exception {
						if (null != listener) {
							listener.onCallErrorPlayerComplete();
						}
					}
				});
	}

	/**
	 * Mirrors releaseCallEndPlayer for the error-tone player.
	 */
	private void releaseCallErrorPlayer() {
		if (null != mCallErrorPlayer) {
			try {
				mCallErrorPlayer.stop();
				mCallErrorPlayer.reset();
				mCallErrorPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCallErrorPlayer = null;
		}
	}

	/**
	 * Turns the speaker off before setting the mode: MODE_IN_CALL when SystemVer.isAndroidLOrAbove
	 * is false, otherwise MODE_IN_COMMUNICATION.
	 */
	public void routeAudioToEarPiece() {
		setSpeakerphoneOn(false);
		if (!SystemVer.isAndroidLOrAbove()) {
			setAudioMode(AudioManager.MODE_IN_CALL);
		} else {
			setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}

	/**
	 * Same mode choice as routeAudioToEarPiece, with the speakerphone turned on instead.
	 */
	public void routeAudioToSpeaker() {
		setSpeakerphoneOn(true);
		if (!SystemVer.isAndroidLOrAbove()) {
			setAudioMode(AudioManager.MODE_IN_CALL);
		} else {
			setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}

	/**
	 * Writes the current voice-call volume back with flags 0, so no volume panel or sound is
	 * shown; errors are only printed.
	 */
	private void resetStreamVoiceCallVolume() {
		try {
			//获取电话音量
			int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			//重新设置为当前音量
			mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAudioManagerNormalMode() {
		setAudioMode(AudioManager.MODE_NORMAL);
	}

	/**
	 * Calls setMode only when the mode differs, so repeated routing calls leave an unchanged mode
	 * alone; exceptions are printed and swallowed.
	 */
	public void setAudioMode(int mode) {
		try {
			if (mAudioManager.getMode() != mode) {
				mAudioManager.setMode(mode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same check-before-set pattern as setAudioMode, applied to the speakerphone flag.
	 */
	private void setSpeakerphoneOn(boolean on) {
		try {
			if (on != mAudioManager.isSpeakerphoneOn()) {
				mAudioManager.setSpeakerphoneOn(on);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A denied request leaves mAudioFocused false so a later call tries again; while focus is
	 * held, new requests and their listeners are ignored.
	 */
	public void requestAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int audioStream, int focusRequest) {
		try {
			if (!mAudioFocused) {
				int result = mAudioManager.requestAudioFocus(focusChangeListener, audioStream, focusRequest);
				if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
					mAudioFocused = true;
					mFocusChangeListener = focusChangeListener;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void abandonAudioFocus() {
		try {
			if (mAudioFocused) {
				// The listener given to the granted requestAudioFocus is passed.
				mAudioManager.abandonAudioFocus(mFocusChangeListener);
				// Cleared only after abandonAudioFocus returns; if it throws, the flag stays true
				// and a later abandon tries again.
				mAudioFocused = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a legacy stream type to a content type and usage, keeping the stream type as well; for
	 * example STREAM_VOICE_CALL, the default of both tone methods, gives CONTENT_TYPE_SPEECH with
	 * USAGE_VOICE_COMMUNICATION.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AudioAttributes getMediaPlayerAudioAttributes(int audioStream) {
		AudioAttributes.Builder builder = new AudioAttributes.Builder();
		builder.setLegacyStreamType(audioStream);
		switch (audioStream) {
			case AudioManager.STREAM_RING:
				builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
				builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
				break;

			case AudioManager.STREAM_SYSTEM:
				builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
				builder.setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION);
				break;

			case AudioManager.STREAM_ALARM:
				builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
				builder.setUsage(AudioAttributes.USAGE_ALARM);
				break;

			case AudioManager.STREAM_NOTIFICATION:
				builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
				builder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
				break;

			// DTMF tones count as call signalling rather than as notifications.
			case AudioManager.STREAM_DTMF:
				builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
				builder.setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING);
				break;
			case AudioManager.STREAM_MUSIC:
				builder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
				builder.setUsage(AudioAttributes.USAGE_MEDIA);
				break;
			case AudioManager.STREAM_VOICE_CALL:
				builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
				builder.setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION);
				break;

			default:
				//默认类型为音乐，用途为未知类型
				builder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
				builder.setUsage(AudioAttributes.USAGE_UNKNOWN);
				break;
		}
		return builder.build();
	}

	/**
	 * Releases players and vibration only; audio focus, speakerphone and audio mode are left as
	 * they are, so callers reset them separately.
	 */
	public void destroy() {
		stopRinging();
		stopVibrate();
		releaseCallEndPlayer();
		releaseCallErrorPlayer();
	}

	/**
	 * Called at most once per playCallEndSound subscription, whether the tone finished, failed or
	 * timed out.
	 */
	public interface CallEndPlayerListener {
		void onCallEndPlayerComplete();
	}

	/**
	 * Called at most once per playCallErrorSound subscription, under the same rules as
	 * CallEndPlayerListener.
	 */
	public interface CallErrorPlayerListener {
		void onCallErrorPlayerComplete();
	}
}
