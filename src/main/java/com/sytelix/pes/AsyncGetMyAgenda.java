/*
 * Loads the agenda entries for both the date and the user id held in an AgendaFragment into that
 * fragment's members list. onPreExecute marks the task running and shows the fragment's progress
 * dialog. doInBackground posts both form fields and reads the whole reply, and onPostExecute
 * dismisses the dialog, parses the "server_response" array into User rows and refreshes the
 * fragment's adapter. The fragment's dataAdapter, progressDialog, members, date, userId and line
 * fields are used directly, so they must be set before execute is called.
 */
package com.sytelix.pes;

import android.os.AsyncTask;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AsyncGetMyAgenda extends AsyncTask<Object, Object,String> {
    /**
     * Set true in onPreExecute and false on cancellation. requestMyAgenda sends nothing unless it
     * is true, and it is not checked again once the request has started.
     */
    private boolean running;
    private AgendaFragment fragment;


    AsyncGetMyAgenda(AgendaFragment fragment){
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
        // Refreshes the list with whatever members holds before any reply arrives.
        fragment.dataAdapter.notifyDataSetChanged();


        if(!fragment.progressDialog.isShowing()){
            fragment.progressDialog.show();
        }
    }

    /**
     * Returns the trimmed reply body, or null when the task is not running or a connection step
     * throws. An empty body gives "", which onPostExecute fails to parse and answers with the
     * alert.
     */
    private String requestMyAgenda(){
        String url  = "get_my_agenda.php";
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

                // Two form fields joined by "&", each name and value URL-encoded, so a date "a b"
                // with id 7 gives a_date=a+b&id=7.
                String data = URLEncoder.encode("a_date", "UTF-8")+"="+ URLEncoder.encode(fragment.date,"UTF-8")+"&"+
                        URLEncoder.encode("id", "UTF-8")+"="+ URLEncoder.encode(fragment.userId,"UTF-8");

                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();

                outputStream.close();

                inputStream = connection.getInputStream();
                // The request is written as UTF-8 but the reply is decoded as ISO-8859-1, so each
                // reply byte becomes exactly one char.
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso_8859_1"));
                stringBuilder = new StringBuilder();

                // Each line is also left in fragment.line. Lines are joined again with "\n", and
                // the final trim drops the last newline and any outer whitespace.
                while ((fragment.line = bufferedReader.readLine()) != null){
                    publishProgress(1);
                    stringBuilder.append(fragment.line+"\n");
                }

                bufferedReader.close();
                inputStream.close();
                connection.disconnect();
                response = stringBuilder.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on failure too, so the connection is released even when a stream call
                // throws.
                if (connection != null) {
                    connection.disconnect();
                }
            }

        }
        return response;
    }

    @Override
    protected String doInBackground(Object... params) {
        return requestMyAgenda();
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

        if(s != null){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("server_response");
                // Cleared only once "server_response" is found, so a reply that is not such JSON
                // keeps the earlier rows. A row that fails partway leaves the rows read before it
                // in the list.
                fragment.members.clear();
                if(jsonArray.length() > 0){
                    for(int i =0; i<jsonArray.length();i++){
                        jsonObject = jsonArray.getJSONObject(i);
                        User user = new User();
                        user.setUserId(jsonObject.getInt("id"));
                        user.setUserName(jsonObject.getString("title"));
                        user.setSpeciality(jsonObject.getString("category"));
                        user.setAddress(jsonObject.getString("venue"));
                        user.setMornAdd(jsonObject.getString("s_time"));
                        user.setEvenAdd(jsonObject.getString("e_time"));
                        // Every row from this task is tagged "2", which sets it apart from
                        // AsyncGetAgenda's rows tagged "1".
                        user.setCnin("2");

                        fragment.members.add(user);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                fragment.notifyAlert("Something went wrong. please try agian");
            }
            // Also after an empty or broken reply, so the list shows no rows it no longer holds.
            fragment.dataAdapter.notifyDataSetChanged();
        }else  {
            // Null means no request ran or it failed, and the list is left as it was.
            fragment.notifyAlert("Something went wrong. please try agian");
        }
    }
}
