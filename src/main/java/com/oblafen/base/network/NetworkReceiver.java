/*
 * Tracks device connectivity and sends each change to registered listeners. initialize caches the
 * ConnectivityManager, registers a receiver for connectivity-change broadcasts and runs one check
 * at once. Each broadcast reruns that check, which updates the static curNetworkInfo and connected
 * flag and posts the result to every listener on the Android main thread through RxJava. Listeners
 * live in one static list guarded by its own monitor, and a newly added listener is called once
 * straight away. isConnected() ignores the cached flag and asks the system on each call.
 */
package com.oblafen.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblafen.base.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver
{
    /**
     * Called on the main thread with the state of the active network; networkInfo may be null when
     * no network is active.
     */
    public interface Listener
    {
        void networkChange(boolean connected, NetworkInfo networkInfo);
    }

    private static boolean isConnected;
    private static boolean isInternet;
    private static NetworkInfo curNetworkInfo;
    private static final List<Listener> mListeners = new ArrayList<>();
    private static ConnectivityManager connManager;

    /**
     * Private, so initialize is the only place a receiver is created.
     */
    private NetworkReceiver()
    {

    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        onNetworkChangeHandle(context);
    }

    public static void initialize(Context context)
    {
        connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.setPriority(1000);
        BroadcastReceiver broadcastReceiver = new NetworkReceiver();
        context.registerReceiver(broadcastReceiver, filter);
        // Runs one check now so the cached state and listeners reflect the network before the
        // first broadcast arrives.
        onNetworkChangeHandle(context);
    }

    private static void onNetworkChangeHandle(Context context)
    {
        try
        {
            // Falls back to the supplied context when no manager is cached yet.
            if (connManager == null)
                connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = null;
            if (connManager != null)
                activeNetwork = connManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (isConnected)
                onAvailableHandle(activeNetwork);
            else
                onLostHandle(activeNetwork);
        } catch (Exception e)
        {
            // Any failure is only printed; the cached state and listeners are left as they were.
            e.printStackTrace();
        }
    }

    private static void onAvailableHandle(NetworkInfo network)
    {
        NetworkReceiver.curNetworkInfo = network;
        isConnected = true;
        networkChangeCallback(true, NetworkReceiver.curNetworkInfo);
    }

    /**
     * Used both when no network is active (network is null) and when the active one is not
     * connected, so curNetworkInfo can end up null.
     */
    private static void onLostHandle(NetworkInfo network)
    {
        NetworkReceiver.curNetworkInfo = network;
        isConnected = false;
        isInternet = false;
        networkChangeCallback(false, NetworkReceiver.curNetworkInfo);
    }

    public static void addNetworkChangeListener(Listener listener)
    {
        synchronized (mListeners)
        {
            // A listener added twice is stored twice, so it is notified twice per change.
            mListeners.add(listener);
            // The immediate callback queries connectivity live but passes the cached NetworkInfo,
            // which is null before the first check.
            Observable.just(listener).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Listener>()
                {
                    @Override
                    public void accept(Listener listener) throws Exception
                    {
                        listener.networkChange(isConnected(), getCurNetworkInfo());
                    }
                },
                new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {

                    }
                });
        }
    }

    public static void removeListener(Listener listener)
    {
        synchronized (mListeners)
        {
            if (mListeners.contains(listener))
                mListeners.remove(listener);
        }
    }

    private static void networkChangeCallback(final boolean connected, final NetworkInfo networkInfo)
    {
        // The emptiness check runs outside the lock. The lock matters because fromIterable walks
        // the list synchronously during subscribe, before observeOn hands each item to the main
        // thread.
        if (mListeners.isEmpty())
            return;

        synchronized (mListeners)
        {
            Observable.fromIterable(mListeners).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Listener>()
                {
                    @Override
                    public void accept(Listener listener) throws Exception
                    {
                        // If a listener throws, the stream ends in the empty error handler, and
                        // listeners later in the list get no call for this change.
                        listener.networkChange(connected, networkInfo);
                    }
                },
                new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                    }
                });
        }
    }

    /**
     * Reads the system state through the application context on every call, apart from the
     * broadcast-driven cache; any exception yields false.
     */
    public static boolean isConnected()
    {
        NetworkInfo activeNetwork = null;
        try
        {
            ConnectivityManager connManager = (ConnectivityManager) Utils.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null)
                activeNetwork = connManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            return isConnected;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static NetworkInfo getCurNetworkInfo()
    {
        return curNetworkInfo;
    }

    private static volatile Disposable pingDisposable;
}
