/*
 * Posts the fragment's user id and agenda id to add_agenda.php on a background thread and reports
 * the server's answer. onPreExecute sets running and shows the fragment's progress dialog,
 * doInBackground sends the form and returns the trimmed body or null, and onPostExecute dismisses
 * the dialog and turns the JSON success code into a toast or an alert. The fragment's userId,
 * agendaId, progressDialog and context must be set first, as addAgenda does.
 */
package com.sytelix.pes;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class AsyncAddAgenda extends AsyncTask<Object, Object,String> {
    /**
     * Set in onPreExecute and cleared by onCancelled; requestAgenda checks it once, before opening
     * the connection.
     */
    private boolean running;
    private AgendaFragment fragment;
    AsyncAddAgenda(AgendaFragment fragment){
        this.fragment = fragment;
    }

    @Override
    protected void onCancelled(String s) {
        running = false;
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        running = true;
        // The check avoids calling show on a dialog that is already visible.
        if(!fragment.progressDialog.isShowing()){
            fragment.progressDialog.show();
        }
    }

    private String requestAgenda(){
        String url  = "add_agenda.php";
        String response = null;
        String fullUrl = "http://agenda-server.example/"+url;

        if(running){
            HttpURLConnection connection = null;
            OutputStream outputStream;
            InputStream inputStream;
            BufferedWriter bufferedWriter;
            BufferedReader bufferedReader;
            StringBuilder stringBuilder;

            try {
                URL url_local = new URL(fullUrl);
                connection = (HttpURLConnection) url_local.openConnection();

                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                outputStream = connection.getOutputStream();
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));

                // Form body, e.g. userId "12" and agendaId "5" give user_id=12&agenda_id=5.
                String data = URLEncoder.encode("user_id", "UTF-8")+"="+ URLEncoder.encode(fragment.userId,"UTF-8")+"&"+
                        URLEncoder.encode("agenda_id", "UTF-8")+"="+ URLEncoder.encode(fragment.agendaId,"UTF-8");

                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();

                outputStream.close();

                inputStream = connection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso_8859_1"));
                stringBuilder = new StringBuilder();

                // Each line passes through the fragment's line field and triggers publishProgress;
                // the newline appended per line is trimmed off the end below.
                while ((fragment.line = bufferedReader.readLine()) != null){
                    publishProgress(1);
                    stringBuilder.append(fragment.line+"\n");
                }
                bufferedReader.close();
                inputStream.close();
                connection.disconnect();
                response = stringBuilder.toString().trim();
                // The finally block still runs and disconnects after this return.
                return response;

            } catch (MalformedURLException e) {
                // Any error falls through to return null, which onPostExecute reports as a network
                // problem.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

        }
        return response;
    }



    @Override
    protected String doInBackground(Object... params) {
        return requestAgenda();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        updateProgress();
    }

    private static  void updateProgress(){

    }

    @Override
    protected void onPostExecute(String s) {
        if(fragment.progressDialog.isShowing()){
            fragment.progressDialog.dismiss();
        }
        // Stays -1 when the body is not JSON or has no integer success key, which leads to the
        // generic alert; e.g. {"success":2} shows the already-added toast.
        int result = -1;


        if(s != null){
            try {
                JSONObject jsonObject = new JSONObject(s);
                result = jsonObject.getInt("success");


            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(result == 1){
                Toast.makeText(fragment.context,"Successfully added"  , Toast.LENGTH_SHORT).show();
            }else if(result==2){
                Toast.makeText(fragment.context,"This Agenda Already added"  , Toast.LENGTH_SHORT).show();
            }else {
                fragment.notifyAlert("Something went wrong .. please try again");
            }
        }else {
            fragment.notifyAlert("Network problem");
        }
    }
}
