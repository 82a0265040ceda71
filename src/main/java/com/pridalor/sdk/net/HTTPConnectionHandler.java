package com.pridalor.sdk.net;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class handles connections to the web server. This class can be used to
 * handle low level HTTP communication with the server.
 */
class HTTPConnectionHandler {

    URLConnection connection = null;
    /**
     * Starts true and only a 2xx response clears it, so every other outcome, including 1xx and 3xx
     * codes, counts as an error.
     */
    private boolean errorOccured = true;
    OutputStream outputStream ;
    InputStream inputStream = null;

    /**
     * Execute the request.
     * 
     * @param networkRequest
     *            The request that needs to be executed.
     * @throws Exception 
     */
    public void executeRequest(final NetworkRequest networkRequest) throws Exception {
        try {
            final URI uri = new URI(networkRequest.getRequestURL());
            final URL url = uri.toURL();

            Log.d("PridaLor", "URL Called:" + uri);
            // The HttpURLConnection casts below throw ClassCastException for any URL whose
            // connection is of another type.
            connection = url.openConnection();
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setAllowUserInteraction(false);
            ((HttpURLConnection) connection).setRequestMethod(networkRequest
                    .getRequestMethod().name());
            if (networkRequest.getRequestMethod() == NetworkRequest.RequestMethod.POST) {

                String data = networkRequest.getPostData();

                // The body carries the session token, so only its size is logged
                Log.d("PridaLor", "Data to send: " + data.length() + " chars");
                // Must be set before getOutputStream, which opens the connection; request
                // properties cannot be changed once connected.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        networkRequest.getContentType());
                // Writes with the platform default charset; closing the writer finishes the body
                // before the response is read.
                final OutputStreamWriter out = new OutputStreamWriter(
                        connection.getOutputStream());
                out.write(data);
                out.close();

            }

            // For POST the connection is already open through getOutputStream, and a repeated
            // connect is ignored.
            connection.connect();

            int responseCode = ((HttpURLConnection) connection)
                    .getResponseCode();

            Log.d("PridaLor", "Request Completed with Code:" + responseCode);
            if (responseCode >= 200 && responseCode < 300) {
                inputStream = connection.getInputStream();
                errorOccured = false;
            } else if (responseCode >= 400 && responseCode < 500) {
                // getErrorStream returns null when the server sent no body; getResponseInputStream
                // then throws NullPointerException.
                inputStream = ((HttpURLConnection) connection).getErrorStream();
                errorOccured = true;
            } else {
                // Other codes are rewrapped so the body starts with the status, e.g. 503 with body
                // "busy" becomes "503 : busy", or just "503" with no body.
                inputStream = ((HttpURLConnection) connection).getErrorStream();
                if (inputStream != null) {
                    String responseBody = responseCode + " : "
                            + NetworkUtils.inputStreamToString(inputStream);
                    inputStream = NetworkUtils.stringToInputStream(responseBody);
                } else {
                    inputStream = NetworkUtils.stringToInputStream(""
                            + responseCode);
                }
            }

        } catch (URISyntaxException e) {
            // Each catch rethrows unchanged, so callers see the original exception type.
            throw e;
        } catch (MalformedURLException e) {
            throw e;
        } catch (ProtocolException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * @return InputStream of the response from the server.
     * @throws NullPointerException
     *             if response input stream is null.
     * @throws IOException
     */
    public InputStream getResponseInputStream() throws IOException {
        if (inputStream == null) {
            throw new NullPointerException("inputStream was null.");
        }

        return inputStream;
    }

    /**
     * Close the connection established with the server.
     * @throws Exception 
     */
    public void closeConnection() throws Exception {
        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }

        if (connection != null) {
            ((HttpURLConnection) connection).disconnect();
            connection = null;
        }

        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
    }

    /**
     * @return whether the error occurred when call was made.
     */
    public boolean isErrorOccured() {
        return errorOccured;
    }

}
