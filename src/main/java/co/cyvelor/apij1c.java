/*
 * Sends signed JSON calls to a remote service through one shared instance that uses separate GET
 * and PUT script paths appended to a base URL. execGET signs user, password, function, where and
 * order. execPUT signs user, password, function, the request text, request id and wait value. Both
 * build a flat body carrying login and sign, post it through getURLS, and throw when errors.code
 * is above zero. getURLS uses a TLS-registered client for https URLs, logs the raw reply, rewrites
 * null literals to empty strings, and parses the body as a JSON object. ReadURL posts with no body
 * and returns the open response reader.
 */
package co.cyvelor;

import android.annotation.SuppressLint;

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

/**
 * toLowerCase here uses the default locale when getURLS and ReadURL test the https prefix.
 */
@SuppressLint("DefaultLocale")
public class apij1c implements Serializable {
    private static final long serialVersionUID = -2143786181307406337L;
    private static final Logger logger = Logger.getLogger(apij1c.class.getName());
    /**
     * Created on the first getInstance call and shared by every caller, so Setting on it affects
     * all of them.
     */
    private static apij1c Api1C;
    /**
     * Script paths are appended straight to URL, so a base ending in /api gives .../api/put.php; a
     * trailing slash on URL would double it.
     */
    private String PUT = "/put.php";
    private String GET = "/get.php";
    private String URL = "";
    private String User = "";
    private String Password = "";
    /**
     * While true, getURLS turns null literals in each reply into empty strings; no shown method
     * changes it.
     */
    private boolean modeReplaceNull = true;



    /**
     * Stores the base URL and credentials that execGET and execPUT read on every call; nothing is
     * checked for null or empty.
     */
    public void Setting(String url, String user, String password) {
        setURL(url);
        setPassword(password);
        setUser(user);
    }


    public static apij1c getInstance() {
        if(Api1C == null) {
            Api1C = new apij1c();
        }
        return Api1C;
    }

    public JsonObject execGET(String function,String reserved,String where,String order ) throws Exception {
        Date systemDate = new Date();

        logger.log(Level.INFO,"QUERY");
        // concat throws NullPointerException if function, where or order is null, before any
        // request is built.
        logger.log(Level.INFO,"Function : ".concat(function));
        logger.log(Level.INFO,"Where    : ".concat(where));
        logger.log(Level.INFO,"Order    : ".concat(order));

        // Request signature
        String Sign = md5(this.getUser() + this.getPassword() + function  + where + order);
        // The signature is the MD5 of user, password, function, where and order joined without
        // separators, so the server must join the same fields in the same order; the password is
        // not sent.
        JsonObject pRequest = new JsonObject();
        pRequest.addProperty("login", this.User);
        pRequest.addProperty("function", function);
        pRequest.addProperty("where",where);
        pRequest.addProperty("order", order);
        pRequest.addProperty("sign", Sign);


        String text = pRequest.toString();
        JsonObject WebReturn;
        WebReturn = getURLS(this.getURL()+this.getGET(), text);

        // Whole seconds by integer division, e.g. 2500 ms elapsed gives 2.
        Long seconds = (new Date().getTime() - systemDate.getTime()) / 1000;

        logger.log(Level.INFO,WebReturn.toString());
        logger.log(Level.INFO,"Stop exeute  : " + function +" "+ seconds.toString() + " sec.");

        // Success is read from errors.code: any value above zero throws with errors.name as the
        // message, and a reply with no errors block throws NullPointerException.
        JsonObject error = getResultErrors(WebReturn);
        if (error.get("code").getAsInt() > 0) {
            throw new Exception(error.get("name").getAsString());
        }

        return WebReturn;

    }

    public JsonObject getResultErrors(JsonObject pReturn) {
        JsonObject oReturn;
        oReturn = (JsonObject) pReturn.get("errors");
        return oReturn;
    }

    /**
     * Reads result_table as an object, while getResultGETTables casts the same member to an array,
     * so a given reply suits only one of them.
     */
    public JsonObject getCheckErrors(JsonObject pReturn) {
        JsonObject oReturn;
        oReturn = pReturn.get("result_table").getAsJsonObject();
        return oReturn;
    }

    public JsonArray getResultGETTables(JsonObject pReturn) {
        JsonArray oReturn;
        oReturn = (JsonArray) pReturn.get("result_table");
        return oReturn;
    }
    public JsonObject execPUT(String function,String pRequest_, String pRequest_ID, int pWait ) throws Exception {

        Date systemDate = new Date();

        // wait is signed as its decimal text, e.g. 30 gives "30". pRequest_ is signed as given,
        // but the body carries it re-serialized by the parser, so whitespace in pRequest_ is in
        // the signature and not in the sent text.
        String Sign = md5(this.getUser() + this.getPassword() + function  + pRequest_+ pRequest_ID + String.valueOf(pWait));

        JsonParser parser = new JsonParser();
        JsonObject pRequest = new JsonObject();
        pRequest.addProperty("login", getUser());
        pRequest.addProperty("function", function);
        // Malformed pRequest_ makes the parser throw here, before anything is sent.
        pRequest.add("request",parser.parse(pRequest_));
        pRequest.addProperty("request_id", pRequest_ID);
        pRequest.addProperty("wait", pWait);
        pRequest.addProperty("sign", Sign);
        String text = pRequest.toString();

        logger.log(Level.INFO,"EXECUTE");
        logger.log(Level.INFO,"Function : ".concat(function));
        logger.log(Level.INFO,"_Request : ".concat(pRequest_));
        logger.log(Level.INFO,"RequestID: ".concat(pRequest_ID));
        logger.log(Level.INFO,"Wait     : " + String.valueOf(pWait));
        // The logged body includes the login and the signature.
        logger.log(Level.INFO,"text     : " + text);

        JsonObject WebReturn;
        WebReturn = getURLS(this.getURL()+this.getPUT(), text);

        Long seconds = (new Date().getTime() - systemDate.getTime()) / 1000;
        logger.log(Level.INFO,"Stop exe : " + function +" "+ seconds.toString() + " sec.");

        JsonObject error = getResultErrors(WebReturn);
        if (error.get("code").getAsInt() > 0) {
            throw new Exception(error.get("name").getAsString());
        }

        return WebReturn;
    }


    /**
     * Reads character by character until end of stream, relying on the caller's BufferedReader.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Builds the same TLS setup as in api1c_2: default JSSE trust material, the browser-compatible
     * host-name verifier, and https registered on port 443.
     */
    private HttpClient sslClient(HttpClient client) {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, null);
            SSLSocketFactory ssf = new MySSLSocketFactory(ctx);

            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = client.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            sr.register(new Scheme("https", ssf, 443));
            return new DefaultHttpClient(ccm, client.getParams());
        } catch (Exception ex) {
            // Returns null without logging; getURLS then fails in execute, and its catch block
            // logs and wraps that failure.
            return null;
        }
    }


    private JsonObject getURLS(String urlName, String query) throws Exception {
        HttpResponse response;
        BufferedReader responseStream = null;
        HttpClient httpClient = null;
        StringEntity params;
        HttpPost post;
        String Set;

        try {
            if (urlName.toLowerCase().startsWith("https://")) {
                httpClient = new DefaultHttpClient();
                httpClient = sslClient(httpClient);
            } else {
                httpClient = new DefaultHttpClient();
            }

            post = new HttpPost(urlName);
            params = new StringEntity(query,"UTF-8");
            params.setContentType("application/json");
            post.setEntity(params);

            response = httpClient.execute(post);

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                String st = "HTTP(S) Request result status code: " + response.getStatusLine().getStatusCode();
                logger.log(Level.SEVERE,st);
                throw new Exception(st);
            }
            responseStream = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            Set = readAll(responseStream);

            // Every successful body is logged at SEVERE level.
            logger.log(Level.SEVERE,"SERVER RETURN : " + Set);
        } catch (Exception ex) {
            logger.log(Level.SEVERE,ex.getMessage());
            throw new Exception(ex);
        } finally {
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

        // Every null text is replaced, e.g. {"a":null} becomes {"a":""}. A string value "null"
        // first becomes four quotes, and the second replace collapses it back to "".
        if (modeReplaceNull){
            Set = Set.replace("null", "\"\"");
            Set = Set.replace("\"\"\"\"", "\"\"");

        }

        // A parse failure here is not wrapped with the body, but getURLS has already logged that
        // body.
        return new JsonParser().parse(Set).getAsJsonObject();

    }

    /**
     * Matches the factory in api1c_2: sockets come from the given SSLContext, and layered sockets
     * are checked against the host name by the factory's verifier.
     */
    public class MySSLSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);
            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

        public MySSLSocketFactory(SSLContext sslContext) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
            super((KeyStore) null);
            this.sslContext = sslContext;
        }

    }



    /**
     * Lowercase 32-character MD5 hex of the platform-default bytes of s; each byte is masked to
     * 0..255 and padded to two digits.
     */
    private static final String md5(final String s) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(s.getBytes());
        final byte messageDigest[] = digest.digest();

        // Create Hex String
        final StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
            String h = Integer.toHexString(0xFF & messageDigest[i]);
            while (h.length() < 2) h = "0" + h;
            hexString.append(h);
        }
        return hexString.toString();
    }

    /**
     * Sends a POST with no entity and accepts only status 200. The reader uses the platform
     * default charset, and the caller owns it and must close it.
     */
    public BufferedReader ReadURL(String urlName) throws Exception {
        HttpClient httpClient;
        if (urlName.toLowerCase().startsWith("https://")) {
            httpClient = new DefaultHttpClient();
            httpClient = sslClient(httpClient);
        } else {
            httpClient = new DefaultHttpClient();
        }
        HttpResponse response = httpClient.execute(new HttpPost(urlName));

        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            throw new Exception("ReadURL RESULT : " + response.getStatusLine().getStatusCode());
        }
        return new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
    }

    public String getURL() {
            return URL;
    }
    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getPUT() {
        return PUT;
    }
    /**
     * Lets callers change the script path that execPUT appends to URL.
     */
    public void setPUT(String PUT) {
        this.PUT = PUT;
    }

    public String getGET() {
        return GET;
    }
    /**
     * Lets callers change the script path that execGET appends to URL.
     */
    public void setGET(String GET) {
        this.GET = GET;
    }

    public String getUser() {
        return User;
    }
    public void setUser(String pUser) {
        this.User = pUser;
    }

    public String getPassword() {
        return Password;
    }
    public void setPassword(String pPassword) {
        this.Password = pPassword;
    }

}
