/*
 * Turns a shared video page address into a saved .mp4 file in three stages. doInBackground fetches
 * the page with Jsoup, pulls the video id out of the text after "detail/" and before the next
 * "refer", and queues a POST to the detail API on a new Volley queue. ResponseListener reads the
 * first play address from the JSON reply and calls startDownload, which registers a DownloadTask
 * in the DownloadQueue singleton and submits it to the DownloadCore executor. The progress dialog
 * and its text exist only when the context is a URLActivity, and every use checks that first.
 */
package app.download;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import app.download.executor.DownloadCore;
import app.download.internal.DownloadQueue;
import app.download.internal.DownloadRunnable;
import app.download.task.DownloadRequest;
import app.download.task.DownloadTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import com.beldaro.videodownloader.R;
import com.beldaro.videodownloader.activity.URLActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.UnsupportedMimeTypeException;
import org.jsoup.nodes.Document;

public class VideoDownloadTask extends AsyncTask {

    public Context context;
    public String sourceUrl;
    public Dialog progressDialog;
    public TextView progressText;
    public int downloadId;
    /**
     * Evaluated once when the class loads, from the external storage root; startDownload creates
     * the directory on demand with mkdirs.
     */
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory() + "/tikDownloader/saved/";
    /**
     * Written by ResponseListener when a reply is parsed, so doInBackground, onPostExecute and
     * getDownloadUrl see null until then.
     */
    public String downloadUrl = null;
    /**
     * Stays null unless doInBackground got as far as building the queue; onPostExecute uses that
     * to decide whether it must dismiss the dialog itself.
     */
    public RequestQueue requestQueue;
    public String apiUrl;
    /**
     * Base address of the detail API; runs and tests point it at the stand-in on this machine.
     */
    public static String apiBase = "http://api2-21-h2.musical.ly";




    /**
     * Outside a URLActivity, progressDialog and progressText stay null.
     */
    public VideoDownloadTask(String sourceUrl, Context context) {
        this.context = context;
        this.sourceUrl = sourceUrl;
        if (this.context instanceof URLActivity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The Material light dialog theme needs Lollipop; older versions get the default
                // dialog style.
                progressDialog = new Dialog(context, android.R.style.Theme_Material_Light_Dialog);
            } else {
                progressDialog = new Dialog(context);
            }

            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            // The user cannot close it by back press or outside touch; this class closes it only
            // in onPostExecute and ResponseErrorListener.
            progressDialog.setCancelable(false);
            progressText = progressDialog.findViewById(R.id.progressText);

        }
    }

    /**
     * Names the file after the current millisecond, so a clock value of 1234 gives 1234.mp4, and
     * registers the task in DownloadQueue.tasks before handing it to the download executor.
     */
    public void startDownload(String url) {
        File saveDir = new File(SAVE_DIR);
        if(!saveDir.exists()){
            saveDir.mkdirs();
        }
        Long time = System.currentTimeMillis();
        String fileName = time.toString() + ".mp4";


        DownloadRequest request = new DownloadRequest(url, SAVE_DIR, fileName);
        DownloadTask task = new DownloadTask(request);
        // Cancellation runs the empty onCancel, so it changes nothing on screen.
        task.cancelListener = new CompletionListener();

        task.completeListener = new CompletionHandler(fileName);

        task.listener = new ProgressListener();

        task.pauseListener = new PauseListener();

        DownloadQueue queue = DownloadQueue.getInstance();
        // The download id is derived from an MD5 digest of the request's location fields
        String hash = task.url + File.separator + task.filePath + File.separator + task.fileName;
        byte[] bytes;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(hash.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        // Hex-encodes the digest two characters per byte: masking turns byte -1 into 255, written
        // "ff", and 10 is padded to "0a", so 16 digest bytes give 32 characters.
        StringBuilder hex = new StringBuilder(bytes.length * 2);

        for (byte b : bytes) {

            int i = b & 0xFF;

            if (i < 0x10) {
                hex.append('0');
            }
            hex.append(Integer.toHexString(i));
        }
        // The id is the hex string's hashCode, so equal url, path and name give equal ids, and put
        // then replaces the earlier task under that id; the millisecond file name limits this to
        // starts in the same millisecond.
        task.taskId = hex.toString().hashCode();
        queue.tasks.put(task.taskId, task);

        task.status = DownloadStatus.QUEUED;
        // sequence only grows, so each later submission gets a larger priority number.
        task.priority = queue.sequence.incrementAndGet();
        DownloadCore.getInstance().executorSupplier.downloadExecutor.submit(new DownloadRunnable(task));




        downloadId = task.taskId;
        // Reads the task back right after submission; the executor thread may already have moved
        // it past QUEUED, and a missing entry reports UNKNOWN.
        DownloadTask registered = DownloadQueue.getInstance().tasks.get(downloadId);
        DownloadStatus status = registered != null ? registered.status : DownloadStatus.UNKNOWN;
        System.out.println("Status of download is ::" + status);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the dialog is up while the page loads.
        if (context instanceof URLActivity) {
            progressDialog.show();
        }
    }

    @Override
    public void onPostExecute(Object s) {
        super.onPostExecute(s);

        System.out.println("FINAL URL " + String.valueOf(this.downloadUrl));
        StringBuilder stringBuilder = new StringBuilder("FINAL URL ").append(this.downloadUrl);
        Log.i("VideoDownloader", "stringBuilder : " + stringBuilder.toString() + "DownloadURL: " + this.downloadUrl);
        // No request was queued when the page could not be read, so no response will dismiss the
        // dialog.
        if (context instanceof URLActivity && requestQueue == null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public Object doInBackground(Object[] objects) {
        try {
            // The page is fetched with a mobile browser user agent, and ignoreContentType lets a
            // non-HTML reply be parsed instead of rejected.
            Connection connection = Jsoup.connect(this.sourceUrl);
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Linux; U; Android 4.1.1; en-us; Samsung Galaxy S2 - 4.1.1 - API 16 - 480x800 Build/JRO03S) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
            // The exception is built only to read back its second argument, so the Content-Type
            // header sent is application/json.
            String mimeType = new UnsupportedMimeTypeException("Hey this is Mime", "application/json", "http://dictionary.cambridge.org/dictionary/english/reality").getMimeType();
            connection.header("Content-Type", mimeType);
            connection.ignoreContentType(true);



            Document document = connection.get();
            System.out.println("Document hhhhhhhhhhhhhhhhhh " + document.html());

            String full_result = document.html();
            // The regex is an optional backslash followed by "refer", so
            // "x/aweme/detail/67?refer=web" splits into "x/aweme/detail/67?" and "=web"; the
            // question mark stays with the first part.
            String[] list = full_result.split("\\\\?refer");
            System.out.println("getVideoURL " + list.length);
            // Pick the first segment of the page that refers to a video
            String videoSegment = "";
            for (int i=0;i<list.length;i++)
            {
                System.out.println("aaaaaaaaaaaaa="+list[i]);
                // The first segment containing "aweme" wins. If none does, videoSegment stays "",
                // and reading index 1 of the "detail/" split below throws the
                // ArrayIndexOutOfBoundsException caught further down.
                if (list[i].contains("aweme"))
                {
                    videoSegment = list[i];
                    break;
                }
            }
             System.out.println("list=" + videoSegment);
            if (videoSegment == null) {
                return null;
            }
            String[] parts = videoSegment.split("\\\\?refer");
            System.out.println("dummy=" + parts[0]);
            String url = parts[0];

            String beforeDetail = url.split("detail/")[0];
            System.out.println("url=" + Arrays.toString(beforeDetail.split("aweme")));
            // Takes the text after the first "detail/" up to any later one; in the example above
            // that is "67?".
            String afterDetail = url.split("detail/")[1];
            System.out.println("u=" + afterDetail);
            // Removes every question mark, leaving "67" as the id.
            String videoId = afterDetail.replace("?","");
            System.out.println("a=" + videoId);
            // The id goes into aweme_id as it is, without URL encoding; the rest of the query is
            // fixed text.
            apiUrl = apiBase + "/aweme/v1/aweme/detail/?aweme_id="+videoId+"&origin_type=web&retry_type=no_retry&iid=YOUR_IID&device_id=YOUR_DEVICE_ID&ac=wifi&channel=googleplay&aid=1233&app_name=musical_ly&version_code=110203&version_name=11.2.3&device_platform=android&ab_version=11.2.3&ssmix=a&device_type=LS-5021&device_brand=LYF&language=en&os_api=22&os_version=5.1.1&openudid=YOUR_OPENUDID&manifest_version_code=2019051203&resolution=1080*1920&dpi=480&update_version_code=2019051203&_rticket=1560166739657&build_number=11.2.3&region=US&uoo=0&timezone_name=Asia%2FCalcutta&timezone_offset=19800&pass-route=1&residence=IN&sys_region=IN&app_language=en&pass-region=1&is_my_cn=0&current_region=IN&ts=1560166825&as=YOUR_AS&cp=YOUR_CP&mas=YOUR_MAS";
            System.out.println("new=" + apiUrl);
            // A new queue per task; once set, it marks that a request was sent, which
            // onPostExecute checks.
            requestQueue = Volley.newRequestQueue(context);
            TikTokApiRequest request =
                    new TikTokApiRequest(this,
                            Request.Method.POST, apiUrl, new ResponseListener(), new ResponseErrorListener());
            // A 60000 ms timeout, one retry and multiplier 1: Volley grows the timeout by itself
            // times the multiplier, so the retry waits up to 120000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
            requestQueue.add(request);
            System.out.println("requestttttttt=" + request);
            System.out.println("queue=" + requestQueue.toString());
            System.out.println("get=" + request);




            System.out.println(" final_result::" + apiUrl);

            // Returns whatever downloadUrl holds now; the reply is handled later by
            // ResponseListener, not through this return value.
            return downloadUrl;
        } catch (ArrayIndexOutOfBoundsException e2) {
            System.out.println("Do not cross size of array sir." + e2);
            return null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            System.out.println("IOException in Scraping Data::" + ioe.toString());
            return null;
        } catch (Exception e) {
            System.out.println("Exception " + e);
            return null;
        }
    }

    public class ResponseListener implements Response.Listener<String> {
        /**
         * Follows aweme_detail, video, play_addr and url_list and takes the first URL. A missing
         * key, a wrong type or an empty list throws JSONException, which goes to the same
         * dismiss-and-toast path as a network error, and startDownload is skipped.
         */
        public void onResponse(String response) {
            try {
                downloadUrl = new JSONObject(response).getJSONObject("aweme_detail").getJSONObject("video")
                        .getJSONObject("play_addr").getJSONArray("url_list").getString(0);
            } catch (JSONException e) {
                new ResponseErrorListener().onErrorResponse(new ParseError(e));
                return;
            }
            startDownload(downloadUrl);
        }
    }

    public class ResponseErrorListener implements Response.ErrorListener    {
        public void onErrorResponse(VolleyError error) {
            // The dialog only exists for a URLActivity context, hence the guard before dismiss.
            if (context instanceof URLActivity && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(context, "Download Failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static read of downloadUrl, which is null until ResponseListener has parsed a reply.
     */
    public static String getDownloadUrl(VideoDownloadTask videoDownloadTask) {
        return videoDownloadTask.downloadUrl;
    }


    public class ProgressListener implements DownloadListener {
        public ProgressListener() {
        }

        public void onProgress(DownloadTask task) {
            // Multiplies before dividing so integer math keeps the percentage, e.g. 512 and 2048
            // give 25. A totalBytes of 0 throws ArithmeticException.
            long prog = (task.downloadedBytes * 100L) / task.totalBytes;
            StringBuilder progressText = new StringBuilder();
            progressText.append(prog);
            progressText.append("%");
            Log.i("VideoDownloader", "" + progressText);
            // The local StringBuilder shadows the field, so the TextView is reached through
            // VideoDownloadTask.this; it exists only for a URLActivity context.
            if (context instanceof URLActivity) {
                VideoDownloadTask.this.progressText.setText(progressText.toString());
            }
        }
    }

    /**
     * Attached as task.cancelListener in startDownload; its onCancel does nothing.
     */
    public class CompletionListener implements DownloadCancelListener {

        public void onCancel() {

        }
    }

    /**
     * Attached as task.completeListener; keeps the generated file name next to a reference to the
     * owning task.
     */
    public class CompletionHandler implements DownloadCompleteListener {
        public final VideoDownloadTask owner = VideoDownloadTask.this;
        public final String fileName;

        public CompletionHandler(String fileName) {
            this.fileName = fileName;
        }
    }

    /**
     * Attached as task.pauseListener; holds only a reference to the owning task.
     */
    public class PauseListener implements DownloadPauseListener {
        public final VideoDownloadTask owner = VideoDownloadTask.this;
    }
}
