/*
 * Sends signed JSON calls to a remote HTTP(S) endpoint through one shared instance that Setting
 * configures. exec wraps a function name and a parameter string in a request object stamped with
 * the current time. It signs that object with an MD5 hex digest of user, password and the
 * request's JSON text, then posts the envelope through getURLS, which registers a TLS socket
 * factory for https on port 443 and parses the reply body as a JSON object. A reply whose
 * successful flag is false becomes an exception built from its detail block. execPUT also checks
 * the first item of executed.result.Items for error codes.
 */
package co.cyvelor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class api1c_2 implements Serializable {


    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE_TIME2 = "yyyy-MM-dd'T'HH:mm:ss";

    private static final long serialVersionUID = -2343786181307406337L;
    private static final Logger logger = Logger.getLogger(api1c_2.class.getName());
    /**
     * Endpoint and credentials that every exec call reads; they stay empty strings until Setting
     * stores real values.
     */
    private String URL = "";
    private String User = "";
    private String Password = "";
    /**
     * Stored by Setting and setSOL and returned by getSOL; no other shown method reads it.
     */
    private String SOL = "";
    /**
     * Created on the first getInstance call and handed to every later caller, so Setting on it
     * changes the endpoint for all of them.
     */
    private static api1c_2 Api1Cj;
    /**
     * Separates a JSON parse error message from the raw reply body in the exception getURLS
     * throws.
     */
    public static final String CRLF = "\r\n";

    public String getSOL() {
        return SOL;
    }
    public void setSOL(String SOL) {
        this.SOL = SOL;
    }

    /**
     * Adapts a JSSE SSLContext to the Apache HttpClient SSLSocketFactory, so sockets come from
     * that context while the host-name check still uses the verifier set on this factory.
     */
    public class MySSLSocketFactory extends SSLSocketFactory {
        /**
         * The SSLContext constructor replaces this instance; only the KeyStore constructor
         * initializes it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            // Trust managers come from the given store with the platform's default algorithm, and
            // no key managers are passed, so no client certificate is offered.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);
            sslContext.init(null, tmf.getTrustManagers(), null);
        }
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            // The context's socket factory does not compare the certificate with the host name, so
            // this call does. A mismatch makes verify throw, and the socket is never returned.
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            return sslSocket;
        }
        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

        public MySSLSocketFactory(SSLContext sslContext) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
            // The parent gets a null key store; the context passed in is used for every socket
            // this factory creates.
            super((KeyStore) null);
            this.sslContext = sslContext;
        }

    }


    public enum Api1cMode {
        API
    }
    /**
     * Stores the endpoint, credentials and SOL value that exec reads on every later call; nothing
     * is checked for null or empty.
     */
    public void Setting(String url, String user, String password,String sol) {
        setURL(url);
        setPassword(password);
        setUser(user);
        setSOL(sol);
    }

    private void setURL(String url) {
        URL = url;
    }
    private void setPassword(String password) {
        Password = password;
    }
    private void setUser(String user) {
        User = user;
    }


    /**
     * Builds a Gson that routes String values through StringConverter and reads and writes dates
     * as yyyy-MM-dd HH:mm:ss; the instance returned comes from the last create call.
     */
    public Gson createmyGson (){
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(String.class, new StringConverter());
        builder.setDateFormat(FORMAT_DATE_TIME).create();
        return builder.create();
    }

    public static api1c_2 getInstance() {
        if(Api1Cj == null) {
            Api1Cj = new api1c_2();
        }
        return Api1Cj;
    }

    public JsonObject exec(String function, String parameters) throws Exception {
        JsonObject pRequest = new JsonObject();
        // The timestamp makes each request text differ between calls, and with it the signature.
        pRequest.addProperty("time", new Date().toString());
        pRequest.addProperty("function", function);
        // An empty JSON array in the parameter text is rewritten to one holding an empty string,
        // e.g. {"ids":[]} becomes {"ids":[""]}. The parameters go out as a string property, not as
        // nested JSON, and a null value throws NullPointerException here.
        pRequest.addProperty("parameters",parameters.replace("[]","[\"\"]"));
        // Request signature
        String Sign = md5(this.User + this.Password + pRequest.toString());
        // The signature covers user, password and the exact serialized request, so the server must
        // hash the same text; the password itself is never sent.
        JsonObject parameter = new JsonObject();
        parameter.addProperty("user", this.User);
        parameter.addProperty("sign", Sign);
        parameter.add("request", pRequest);
        String text = parameter.toString();
        JsonObject WebReturn;

        // getURLS has already thrown if the status was not 200 or the body was not a JSON object.
        WebReturn = getURLS(this.URL, text);

        // If the reply has no successful member, get returns null and getAsBoolean throws
        // NullPointerException.
        Boolean result = WebReturn.get("successful").getAsBoolean();
        if (!result) {
            // The exception message is the detail block's code and name joined by " : ", e.g. 12 :
            // Not found.
            JsonObject error = getDetailBlock(WebReturn);
            throw new Exception(
            error.get("code").getAsString() +
                    " : " +
            error.get("name").getAsString());
        }
        return WebReturn;
    }


    /**
     * Casts the detail member, so the result is null when the member is absent and a
     * ClassCastException is thrown when it is not an object.
     */
    public JsonObject getDetailBlock(JsonObject pReturn) {
        JsonObject oReturn;
        oReturn = (JsonObject) pReturn.get("detail");
        return oReturn;
    }

    public JsonObject getResultErrors(JsonObject pReturn) {
        JsonObject oReturn;
        oReturn = (JsonObject) pReturn.get("errors");
        return oReturn;
    }
    /**
     * getAsJsonObject throws IllegalStateException when result_table is not an object.
     */
    public JsonObject getCheckErrors(JsonObject pReturn) {
        JsonObject oReturn;
        oReturn = pReturn.get("result_table").getAsJsonObject();
        return oReturn;
    }

    /**
     * Reads the same executed.result.Items path as getResultGETTables and getResultPUTTables.
     */
    public JsonArray PUT_getResultGETTables(JsonObject pReturn) {
        JsonArray oReturn;
        oReturn = (JsonArray) ((JsonObject) ((JsonObject) pReturn.get("executed")).get("result")).get("Items");
        return oReturn;
    }

    public JsonArray getResultGETTables(JsonObject pReturn) {
        JsonArray oReturn;
        oReturn = (JsonArray) ((JsonObject) ((JsonObject) pReturn.get("executed")).get("result")).get("Items");
        return oReturn;
    }

    public JsonArray getResultPUTTables(JsonObject pReturn) {
        JsonArray oReturn;
        oReturn = (JsonArray) ((JsonObject) ((JsonObject) pReturn.get("executed")).get("result")).get("Items");
        return oReturn;
    }

    /**
     * Adds no checks beyond exec's successful flag.
     */
    public JsonObject execGET(String function,String parameters) throws Exception {
        return exec(function,parameters);
    }

    public JsonObject execPUT(String function, String parameters) throws Exception {

        JsonObject WebReturn = exec(function,parameters);
        // Only the first item is examined, and an empty Items array makes get(0) throw
        // IndexOutOfBoundsException.
        JsonObject ResTables = (JsonObject) getResultPUTTables(WebReturn).get(0);
        // When an Error member is present, ErrorCode is not checked even if Error is 0; e.g.
        // {Error:0, ErrorCode:5} passes.
        if (  ResTables.get("Error")!=null){
            if (ResTables.get("Error").getAsInt() > 0) {
                throw new Exception(ResTables.get("Error").getAsString() + "/" + ResTables.get("ErrorsDetail").getAsString());
            }
        } else
            if (  ResTables.get("ErrorCode")!=null){
                if (ResTables.get("ErrorCode").getAsInt() > 0) {
                    throw new Exception(ResTables.get("ErrorCode").getAsString() + "/" + ResTables.get("ErrorName").getAsString());
                }
            }

        return WebReturn;
    }


    private JsonObject getURLS(String urlName, String query) throws Exception {

        HttpResponse response;
        BufferedReader responseStream = null;
        HttpClient httpClient = null;
        StringEntity params;
        HttpPost post;
        String Set;
        try {
            // Each call builds a new client. sslClient returns null if TLS setup fails, and
            // execute then throws NullPointerException.
            httpClient = new DefaultHttpClient();
            httpClient = sslClient(httpClient);
            post = new HttpPost(urlName);
            params = new StringEntity(query,"UTF-8");
            params.setContentType("application/json");
            post.setEntity(params);

            response = httpClient.execute(post);

            // Any status other than 200 is rejected, including other 2xx codes such as 204.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                String st = "HTTP(S) Request result status code: " + response.getStatusLine().getStatusCode();
                logger.log(Level.SEVERE,st);
                throw new Exception(st);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            responseStream = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            Set = readAll(responseStream);
        }
        finally {
            // An IOException on close replaces any exception already thrown in the try block.
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException e) {
                    String st = "BUFFER Clear errors : " + e.getMessage();
                    logger.log(Level.SEVERE,st);
                    throw new Exception(st);
                }
            }
        }

        JsonObject json = null;
        try {
            json= new JsonParser().parse(Set).getAsJsonObject();
        }
        catch (Exception e)
        {
            // The raw body is appended to the parse error so the failing reply shows in the
            // message.
            throw new Exception(e.getMessage() + CRLF + Set);
        }
        return json ;
    }

    /**
     * Reads character by character until end of stream; the BufferedReader passed in keeps the
     * single-char reads cheap.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }


    private HttpClient sslClient(HttpClient client) {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null arguments make JSSE use its default key managers, trust managers and random
            // source.
            ctx.init(null, null, null);
            SSLSocketFactory ssf = new MySSLSocketFactory(ctx);

            // The browser-compatible verifier set here is the one MySSLSocketFactory calls on
            // layered sockets.
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = client.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            // Registers only https on port 443; the client keeps its default http scheme.
            sr.register(new Scheme("https", ssf, 443));
            return new DefaultHttpClient(ccm, client.getParams());
        } catch (Exception ex) {
            // Setup failures are logged as warnings, and the caller gets null instead of an
            // exception.
            logger.log(Level.WARNING, "X509Trustmanager : " + ex.getMessage());
            return null;
        }
    }




    /**
     * Returns 32 lowercase hex characters. getBytes uses the platform default charset, so
     * non-ASCII input can hash differently on systems with other defaults.
     */
    public static final String md5(final String s) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(s.getBytes());
        final byte messageDigest[] = digest.digest();

        // Create Hex String
        final StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
            // Masking with 0xFF maps a signed byte to 0..255, and the loop pads to two digits;
            // e.g. byte -1 gives ff, and byte 10 gives a, padded to 0a.
            String h = Integer.toHexString(0xFF & messageDigest[i]);
            while (h.length() < 2) h = "0" + h;
            hexString.append(h);
        }
        return hexString.toString();
    }



    /**
     * A plain Gson with no StringConverter, using the space-separated date format.
     */
    public Gson getGson(){
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat(FORMAT_DATE_TIME).create();
        return builder.create();
    }

    /**
     * Same as getGson but with the ISO form that has a literal T between date and time.
     */
    public Gson getGson2(){
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat(FORMAT_DATE_TIME2).create();
        return builder.create();
    }




}
