/*
 * Downloads a ticket or voucher PDF for an order and opens it in an external viewer. With a ticket
 * code, start runs FileDownloadTask directly; without one, TicketCodeTask first posts the order id
 * to fetch the code and then starts FileDownloadTask. The file is cached in the external cache
 * directory as the order id plus .pdf and reused when present. The optional listener hears
 * onStarted once when work begins and onResult once at the end, both on the main thread through
 * AsyncTask callbacks.
 */
package ir.elnolin.travel.android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfDownloader {
    Context context;
    String orderId;
    private String ticketCode = "";
    private boolean hasTicketCode = false;
    DownloadListener listener;
    private static String pdfMimeType = "application/pdf";

    public PdfDownloader(Context context, String orderId) {
        this.context = context;
        this.orderId = orderId;
        hasTicketCode = false;
        this.ticketCode = "";
    }

    public PdfDownloader(Context context, String orderId, String ticketCode) {
        this.context = context;
        this.orderId = orderId;
        hasTicketCode = true;
        this.ticketCode =ticketCode;
    }

    /**
     * Checks for a viewer using a plain file Uri, then swaps in a FileProvider content Uri under
     * the authority package name plus ".provider" and grants read access, since the viewer runs in
     * another app. Returns false and shows a toast when no activity handles PDFs.
     */
    public static boolean openPdf(Context context, String filePath) {
        File pdfFile = new File(filePath);
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(pdfIntent.resolveActivity(context.getPackageManager()) != null){
            pdfIntent.setDataAndType(FileProvider.getUriForFile(context,
                    context.getApplicationContext()
                            .getPackageName() + ".provider", pdfFile), pdfMimeType);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(pdfIntent);
            return true;
        }
        Toast.makeText(context, context.getString(R.string.message_no_app_pdf_display), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Each call builds new task objects, so start may be called again; once a file exists for the
     * order, the download step returns it without a request.
     */
    public void start() {
        if(hasTicketCode)
            new FileDownloadTask(ticketCode).execute();
        else
            new TicketCodeTask().execute();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    private class FileDownloadTask extends AsyncTask<String, Void, String> {
        String url = "";

        public FileDownloadTask(String ticketCode) {

            // An all-digit code longer than two characters selects the train report path: "12345"
            // gives reports/TrainReport/Ticket/12345, while "AB12" or "12" gives tickets/pdf/AB12
            // or tickets/pdf/12 under base_url.
            if (ticketCode.matches("[0-9]+") && ticketCode.length() > 2) {
                url = context.getString(R.string.reports,"reports/TrainReport/Ticket/"+ticketCode);
            }
            else
                url = context.getString(R.string.base_url, "tickets/pdf/" + ticketCode);
        }

        @Override
        protected String doInBackground(String... strings) {
            InputStream stream = null;
            OutputStream output = null;
            File file = null;
            try {
                // The cache name depends only on orderId, so any earlier file for the order is
                // returned without a request, whatever ticket code this task was built with.
                file = new File(context.getExternalCacheDir(),orderId+".pdf");
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // A read timeout of 0 disables OkHttp's read timeout, so a slow download is not
                // cut off mid-file.
                builder.readTimeout(0, TimeUnit.SECONDS);

                OkHttpClient client = builder.build();
                Request.Builder b = new Request.Builder();
                b.url(url);

                Request request = b.build();
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code());
                }
                stream = response.body().byteStream();
                output = new BufferedOutputStream(new FileOutputStream(file));
                byte bytes[] = new byte[1024];
                int x;
                while ((x = stream.read(bytes)) != -1) {
                    output.write(bytes, 0, x);
                }
                output.flush();
                output.close();
            } catch (Exception e) {
                // On any failure a partly written file is deleted so a later cache check does not
                // find a truncated PDF, and the empty result reports failure.
                if (file != null && file.exists())
                    file.delete();
                Log.d("Downloading PDF: ", e.toString());
                file = null;
            }
            finally {
                try {
                    if (stream != null)
                        stream.close();
                }
                catch (Exception ignored) { }
                try {
                    if (output != null)
                        output.close();
                }
                catch (Exception ignored) { }
            }

            // An empty string, not null, signals failure to onPostExecute.
            return file == null ? "" : file.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String path) {
            if(TextUtils.isEmpty(path)) {
                if(listener != null)
                    listener.onResult(false);
            }
            else {
                if(listener != null)
                    listener.onResult(true);
                // onResult(true) is reported before the viewer opens and openPdf's return value is
                // ignored, so success means the file was downloaded even if no viewer app exists.
                PdfDownloader.openPdf(context, path);
            }
        }

        @Override
        protected void onPreExecute() {
            if (hasTicketCode) {
                if (listener != null)
                    listener.onStarted();
            }
        }
    }

    public interface DownloadListener {
        void onStarted();
        void onResult(boolean success);
    }

    public class TicketCodeTask extends android.os.AsyncTask<Void, String, String> {

        /**
         * voucher_code is read after ticket_code, so when both exist the voucher code wins; when
         * neither exists the result is an empty string. Malformed JSON throws JSONException to the
         * caller.
         */
        private String extractCode(String raw) throws JSONException {
            JSONObject json = new JSONObject(raw);
            String code = "";
            try {
                code = json.getString("ticket_code");
            } catch (Exception ignored) { }
            try {
                code = json.getString("voucher_code");
            } catch (Exception ignored) { }
            return code;
        }

        @Override
        protected String doInBackground(Void... voids) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(100, TimeUnit.SECONDS);
            builder.readTimeout(100, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            MediaType JSON = MediaType.parse("application/json");
            // The body is {"order_id": orderId} sent as JSON, with the headers
            // Splash.addRequestHeaders sets for Splash.authorization.
            JSONObject postData = new JSONObject();
            try {
                postData.put("order_id", orderId);
            } catch (JSONException ignored) {}
            RequestBody body = RequestBody.create(JSON, postData.toString());

            String url = context.getString(R.string.base_url, context.getString(R.string.ticket_get_pdf_token_url));
            String token = Splash.authorization;
            Request.Builder b = new Request.Builder();
            b.url(url);
            b.post(body);
            Splash.addRequestHeaders(context, token, b);
            Request request = b.build();
            try {
                // Any network, body or parsing error becomes an empty string, which onPostExecute
                // reports as onResult(false).
                return extractCode(client.newCall(request).execute().body().string());
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String ticketCode) {
            if(TextUtils.isEmpty(ticketCode)) {
                if(listener != null)
                    listener.onResult(false);
            }
            else {
                // hasTicketCode is false on this path, so the file task does not call onStarted a
                // second time. The task builds the download URL from the code itself.
                new FileDownloadTask(ticketCode).execute();
            }
        }

        @Override
        protected void onPreExecute() {
            if(listener != null)
                listener.onStarted();
        }
    }

}
