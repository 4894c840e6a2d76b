/*
 * Sends a JSON string as the body of an HTTP POST on a background thread and hands the response
 * text back to a Handler. Call order comes from AsyncTask: construct, then execute. onPreExecute
 * runs on the UI thread and may show a progress dialog. doInBackground then does the network call.
 * onPostExecute runs back on the UI thread, dismisses that dialog and posts the result. The
 * progressDialog field is the only state shared between these steps.
 */
package com.obmebex.scanner.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ThreadGetResponsePost extends AsyncTask<Object, Object, String> {
    private static final String TAG = ThreadGetResponsePost.class.getSimpleName();
    private Handler handler;
    private String mUrl, jsonObject;
    private ProgressDialog progressDialog;
    private Context context;
    private boolean isShowProgress;

    /**
     * The handler must be non-null, because onPostExecute sends to it every time. The context is
     * used only to build the dialog when isShowProgress is true.
     */
    public ThreadGetResponsePost(Context context, Handler h, String urlString, String jsonObject, boolean isShowProgress) {
        Log.d("test", "Url:: " + urlString);
        Log.d(TAG, "Payload:: " + jsonObject);
        this.context = context;
        handler = h;
        this.mUrl = urlString;
        this.jsonObject = jsonObject;
        this.isShowProgress = isShowProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(TAG, "on pre execute");
        // When the flag is false, progressDialog stays null, and onPostExecute's null check then
        // skips the dismiss.
        if (isShowProgress){
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

    }

    @Override
    protected String doInBackground(Object... args) {

        // stays null when the request fails
        String result = null;
        try {
            URL url = new URL(mUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");

            httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            // The body is encoded as UTF-8 bytes so that it matches the charset declared in the
            // Content-Type header.
            outputStream.write(jsonObject.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
            outputStream.close();

            // For an error status (400 or above), getInputStream throws IOException, so the catch
            // below runs and the result stays null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            StringBuffer stringBuffer = new StringBuffer();
            String inputLine;

            // readLine strips each line terminator, and a "\n" is appended after every line. A
            // body "ok\r\n" or "ok" therefore both come back as "ok\n", always ending in a
            // newline.
            while ((inputLine = reader.readLine()) != null)
                stringBuffer.append(inputLine + "\n");
            reader.close();
            result=stringBuffer.toString();


        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.d("test", "exception:" + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("test", "io exception:" + e.toString());
        }
        return result;
    }

    @Override
    protected void onPostExecute(String Result) {
        super.onPostExecute(Result);
        Log.d("test", "on post execute:");
        if (progressDialog != null)
            progressDialog.dismiss();
        // msg.obj is the response text, or null if either exception was caught. The receiving
        // Handler's handleMessage must treat null as a failed request.
        Message msg = new Message();
        msg.obj = Result;
        handler.sendMessage(msg);
    }

}
