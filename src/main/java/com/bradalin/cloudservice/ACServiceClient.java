/*
 * Runs one service call as an AsyncTask. doInBackground opens the connection, writes the
 * marshalled request, then reads and unmarshals the reply, and onPostExecute reports the outcome.
 * Any failure in the background step is saved in the exception field and signalled by returning
 * null, which onPostExecute turns into a call to error; a non-null reply goes to finish.
 */
package com.bradalin.cloudservice;

import android.os.AsyncTask;

import com.bradalin.common.ACConfiguration;
import com.bradalin.common.ACSignature;
import com.bradalin.service.ACContext;
import com.bradalin.service.ACException;
import com.bradalin.service.ACMsg;
import com.bradalin.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * One service request: POST {router}/{service}/v{version}/{msgName} with the marshalled message as
 * body and its context as X-Zc-* headers. The reply is named after its X-Zc-Msg-Name header.
 * The listener is called on the main thread.
 */
public class ACServiceClient extends AsyncTask<Void, Void, ACMsg> {
    public static final String TAG = "ACServiceClient";

    private String serviceName;
    private int version;
    private String routerAddr;
    private ACMsg req;
    private ACMsgListener listener;
    /**
     * Set only on the paths that return null; onPostExecute reads it after doInBackground has
     * finished.
     */
    private ACException exception;

    public ACServiceClient(String serviceName, int version, String routerAddr, ACMsg req, ACMsgListener listener) {
        this.serviceName = serviceName;
        this.version = version;
        this.routerAddr = routerAddr;
        this.req = req;
        this.listener = listener;
    }

    @Override
    protected ACMsg doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            // Router R, service S, version 2 and message listDevices give the URL
            // R/S/v2/listDevices.
            conn = (HttpURLConnection) new URL(routerAddr + "/" + serviceName + "/v" + version + "/" + req.getName()).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The configuration is in seconds and HttpURLConnection takes milliseconds, so a value
            // of 10 becomes 10000.
            conn.setConnectTimeout(ACConfiguration.CONNECT_TIMEOUT * 1000);
            conn.setReadTimeout(ACConfiguration.READ_TIMEOUT * 1000);
            conn.setRequestProperty("Content-Type", "application/x-zc-object");
            ACContext context = req.getContext();
            header(conn, "X-Zc-Major-Domain", context.getMajorDomain());
            header(conn, "X-Zc-Sub-Domain", context.getSubDomain());
            // Unlike the other context headers this one is always sent, since String.valueOf never
            // yields null.
            header(conn, "X-Zc-User-Id", String.valueOf(context.getUserId()));
            header(conn, "X-Zc-Access-Mode", context.getAccessMode());
            ACSignature sign = context.getSignature();
            // Messages built without a signature send none of the four signature headers.
            if (sign != null) {
                header(conn, "X-Zc-Timestamp", String.valueOf(sign.getTimestamp()));
                header(conn, "X-Zc-Timeout", String.valueOf(sign.getTimeout()));
                header(conn, "X-Zc-Nonce", sign.getNonce());
                header(conn, "X-Zc-User-Signature", sign.getSignature());
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(ACObjectMarshaller.marshal(req));
            }
            // Any status other than 200 fails with its code in the message, and the body is not
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                exception = new ACException(ACException.INTERNAL_ERROR, "http status " + conn.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Reads until the end of the stream, so the whole body is buffered before parsing.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // A reply without the X-Zc-Msg-Name header gets a null name, since getHeaderField
            // returns null for an absent header.
            ACMsg resp = new ACMsg(conn.getHeaderField("X-Zc-Msg-Name"));
            ACObjectMarshaller.unmarshal(resp, body.toByteArray());
            return resp;
        } catch (SocketTimeoutException e) {
            exception = new ACException(ACException.TIMEOUT, "timeout");
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
            exception = new ACException(ACException.INTERNAL_ERROR, e.toString());
        } finally {
            // Runs on success and failure alike, after the return value has been computed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    private static void header(HttpURLConnection conn, String name, String value) {
        if (value != null) {
            conn.setRequestProperty(name, value);
        }
    }

    @Override
    protected void onPostExecute(ACMsg resp) {
        if (resp != null) {
            listener.finish(resp);
        } else {
            listener.error(exception);
        }
    }
}
