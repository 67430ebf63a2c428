/*
 * Downloads the file at the fragment's downloadUrl into the root of external storage on a
 * background thread, while a non-cancelable progress dialog blocks the screen. onPreExecute must
 * run first, because it arms the running flag that doInBackground checks. A non-null result (true)
 * means the whole body was written, and onPostExecute turns the result into a success or failure
 * alert through the fragment.
 */
package com.sytelix.pes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

 class AsyncDownloadFile extends AsyncTask {

    /**
     * Set in onPreExecute and cleared by onCancelled; while it is false, doInBackground skips all
     * work and returns null.
     */
    private boolean running;
    private Context mContext;
    private ProgressDialog dialog;
    DiscussionFragment fragment;
    public AsyncDownloadFile(DiscussionFragment fragment, Context context) {
        this.fragment=fragment;
        this.mContext=context;
        dialog=new ProgressDialog(mContext);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        if (running) {
            try {
                FileOutputStream f;
                URL url = new URL(fragment.downloadUrl);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.setDoInput(true);

                InputStream in = c.getInputStream();

                byte[] buffer = new byte[1024 * 1024]; // 1 MB
                int bufferLength = 0;

                // The saved name is "PES" plus the last URL path segment, so a URL ending in
                // "/scan.pdf" is written as PESscan.pdf in the external storage directory.
                f = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),"/PES"+fragment.downloadUrl.substring(fragment.downloadUrl.lastIndexOf("/") + 1)));

                // read returns -1 at the end of the stream, which stops the loop; each pass writes
                // only the bytes actually read into the 1 MB buffer.
                while ((bufferLength = in.read(buffer)) > 0) {
                    f.write(buffer, 0, bufferLength);
                }

                f.close();

                c.disconnect();
                return true;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {

        if(dialog.isShowing()){
            dialog.dismiss();
        }
        if (result != null) {
            fragment.notifyAlert("File Downloaded Successfully",mContext);
        } else {
            fragment.notifyAlert("Something went wrong. please try again",mContext);
        }
    }

    @Override
    protected void onPreExecute() {
        running=true;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("Downloading");
        dialog.show();

    }

    @Override
    protected void onCancelled(Object result) {
        running = false;
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {

    }
}
