/*
 * Starts an outside chooser, camera, sound recorder or video recorder, and hands its result back
 * to one caller at a time. Each start method builds an intent and goes through startForResult.
 * That method first fails any request still pending, then stores the listener and, for photos, the
 * Uri the camera writes into. onActivityResult prefers that stored Uri over the one in the
 * returned intent. deliverResult clears both fields before calling the listener, so a stored
 * listener is called at most once.
 */
package com.oblafen.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.oblafen.base.FilePathSession;
import com.oblafen.base.FileProvider;
import com.oblafen.base.utils.ToastUtils;

import java.io.File;

/**
 * Lets a screen (and the web pages it shows) choose an image or file, take a photo, or record
 * audio or video; the result goes to the listener of the one request under way.
 */
public class FileActivity extends AppCompatActivity {

    /**
     * onActivityResult checks this code so that results of the activity's other requests are
     * ignored here.
     */
    private static final int REQUEST_CODE_FILE_CHOOSE = 20001;

    public interface OnFileChooseListener {
        void fileChooseComplete(boolean success, Uri uri);
    }

    private OnFileChooseListener mFileChooseListener;
    private Uri mOutputUri;

    public void startImageChooseActivity(String title, OnFileChooseListener listener) {
        startFileChooseActivity(title, "image/*", listener);
    }

    public void startFileChooseActivity(String title, String acceptType, OnFileChooseListener listener) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A null or empty accept type falls back to any MIME type.
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        startForResult(Intent.createChooser(intent, title), null, listener);
    }

    public void startTakePictureActivity(String title, OnFileChooseListener listener) {
        Uri output;
        try {
            // Names the file from the current time in milliseconds, e.g. IMG_1700000000000.jpg. If
            // the directory or the Uri cannot be made, the listener gets a failure straight away
            // and any pending request is left as it was.
            File file = new File(FilePathSession.createExternalTakePicturesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            output = FileProvider.getUriForFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            listener.fileChooseComplete(false, null);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The camera app needs write access to the content Uri to save the picture into it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(intent, output, listener);
    }

    public void startRecordAudioActivity(String title, OnFileChooseListener listener) {
        startForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), null, listener);
    }

    public void startRecordVideoActivity(String title, OnFileChooseListener listener) {
        startForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), null, listener);
    }

    private void startForResult(Intent intent, Uri outputUri, OnFileChooseListener listener) {
        // A request still under way is answered as failed before the new one starts.
        deliverResult(false, null);
        mFileChooseListener = listener;
        mOutputUri = outputUri;
        try {
            // If this throws, for example because no app handles the intent, a toast is shown and
            // the listener stored just above gets a failure.
            startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSE);
        } catch (Exception e) {
            ToastUtils.show("没有可用的应用");
            deliverResult(false, null);
        }
    }

    /**
     * Copies the listener and clears the fields before the call, so a listener that starts a new
     * request from its callback is not failed or overwritten by this delivery.
     */
    private void deliverResult(boolean success, Uri uri) {
        OnFileChooseListener listener = mFileChooseListener;
        mFileChooseListener = null;
        mOutputUri = null;
        if (listener != null)
            listener.fileChooseComplete(success, uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_FILE_CHOOSE)
            return;
        boolean ok = resultCode == Activity.RESULT_OK;
        // When EXTRA_OUTPUT was given, the stored output Uri is used, since the camera's returned
        // intent may carry no data. Otherwise the Uri comes from the returned intent.
        Uri uri = mOutputUri != null ? mOutputUri : (data == null ? null : data.getData());
        // Success needs both RESULT_OK and a Uri. RESULT_OK with no data gives (false, null), and
        // a cancelled photo also gives (false, null) even though an output Uri was stored.
        deliverResult(ok && uri != null, ok ? uri : null);
    }
}
