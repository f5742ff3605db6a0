package co.cyvelor;

import com.google.gson.JsonObject;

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
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**細部処理クラス */
public class PostStation
  implements Serializable
{
  private static final long serialVersionUID = -2343786331307406337L;
  private static final Logger logger = Logger.getLogger(PostStation.class.getName());

  private static final String APPLICATION_JSON = "application/json";
  private static final String ACCEPT = "accept";
  private static final String CONTENT_TYPE = "Content-Type";
  private static final String COURIERINSERT = "courierInsert";
  private static final String COURIERINSERTCONFIRM = "courierInsertConfirm";
  private static final String COURIERREMOVE = "courierRemove";
  private static final String COURIERREMOVECONFIRM = "courierRemoveConfirm";
  private static final String CUSTOMERINSERT = "customerInsert";
  private static final String CUSTOMERINSERTCONFIRM = "customerInsertConfirm";
  private static final String CUSTOMERREMOVE = "customerRemove";
  private static final String CUSTOMERREMOVEREPEAT = "customerRemoveRepeat";
  private static final String GETTIKEN = "getToken";
  private static final String GETTIKENMK = "getTokenMK";
  private static final String GETTIKENSENDER = "getTokenSender";
  private static final String VERIFYTOKEN = "verifyToken";
  /**
   * Key names read inside a response's result object: any Error value other than 0 is thrown
   * together with the ErrorDetails text.
   */
  private static final String ERROR = "Error";
  private static final String RESULT = "result";
  private static final String RESULT_CODE = "result_code";
  private static final String RESULT_INFO = "result_info";
  private static final String OK = "ok";
  private static final String TOKEN = "token";
  private static final String TRANSID = "transID";
  public static final String HTTP_RETURN_D_S_S = "HTTP RETURN : %d %s %s";

  public static final String CRLF = "\r\n";
  public static final String SYSTEM_ERROR_S_S = "SYSTEM ERROR : %s : %s";
  public static final String ERROR_DETAILS = "ErrorDetails";
  /**
   * Used for result.Error failures, e.g. Error 5 with details "busy" gives "SYSTEM ERROR : 5 \r\n
   * busy".
   */
  public static final String SYSTEM_ERROR_D_S_S = "SYSTEM ERROR : %d %s %s";
  /**
   * Filled from result.token by getTokens and sent by goPOST as the token header only while
   * TokenVerify is true; each failure path resets it to empty.
   */
  private String token = "";
  /**
   * Copied from result.time_valid on a successful token request and reset to 0 together with
   * token.
   */
  private int time_valid = 0;
  /**
   * Gates the token header in goPOST; set by a successful verifyToken, cleared by a fresh token
   * fetch, a non-ok result or any non-200 status.
   */
  public boolean TokenVerify = false;
  /**
   * Hands an ID from a first step to its follow-up: courierInsert, courierRemove, customerRemove
   * and custometInsert store result.transID here, and the confirm or repeat calls send it back as
   * transID. Insert and courierRemove blank it first, so a failed first step leaves an empty ID.
   */
  private String TransID = "";

  /**
   * Sent with pass as an HTTP Basic Authorization header on every request built by goPOST.
   */
  private String login = "app";

  private String pass = "YOUR_API_PASSWORD";

  /**
   * Base address; each endpoint URL is this plus "/" plus the operation name.
   */
  private String urls = "https://api.lockers.example";

  /**
   * Posts an empty body to the endpoint named by method, with body as a path segment stripped of
   * every '+'; e.g. method getToken and body "ab+c" give urls + "/getToken/abc". On an ok reply it
   * stores result.token and result.time_valid and clears TokenVerify, so the new token is not sent
   * as a header until ValidateToken succeeds. If body itself equals verifyToken (any case), only
   * TokenVerify is set. A non-ok reply clears all token state and throws with result_code and
   * result_info.
   */
  private void getTokens( String method, String body )
    throws Exception
  {
    try
    {
      String url = this.urls + "/" + method + "/" + body.replace("+", "");
      JSONObject resp = goPOST(url, "");
      if( (resp.getString("result_info")).equalsIgnoreCase("ok") )
      {
        if( body.equalsIgnoreCase("verifyToken") )
        {
          TokenVerify = true;
        }else{
          JSONObject jobj = resp.getJSONObject("result");
          this.token = jobj.getString("token");
          this.time_valid = jobj.getInt("time_valid");
          TokenVerify = false;
        }
      }else{
        this.token = "";
        this.time_valid = 0;
        TokenVerify = false;
        throw new Exception(String.format("SYSTEM ERROR : %s : %s",resp.getString("result_code"), resp.getString("result_info")));
      }
    }catch (Exception e){
      // Rethrows every failure, including JSON errors for a missing key, as a new plain Exception
      // carrying only the message text.
      throw new Exception(e.getMessage());
    }
  }

  /**
   * Posts the stored token and the caller's body as pass. After a fresh getTokens call TokenVerify
   * is false, so the token travels only in the JSON body here. Success sets TokenVerify so later
   * goPOST calls add the token header; failure clears all token state.
   */
  private void verifyToken(String body)
    throws Exception
  {
    try
    {
      JsonObject json = new JsonObject();
      json.addProperty("token", this.token);
      json.addProperty("pass", body);
      String url = this.urls + "/" + "verifyToken";
      JSONObject resp = goPOST(url, json.toString());
      if( (resp.getString("result_info")).equalsIgnoreCase("ok") )
      {
        TokenVerify = true;
      }else{
        this.token = "";
        this.time_valid = 0;
        TokenVerify = false;
        throw new Exception(String.format("SYSTEM ERROR : %s : %s",resp.getString("result_code"), resp.getString("result_info")));
      }
    }catch (Exception e){
      throw new Exception(e.getMessage());
    }
  }

  public void ValidateToken(String body)
    throws Exception
  {
    verifyToken( body );
  }

  /**
   * The three token getters differ only in the endpoint name handed to getTokens; body becomes the
   * path segment described there.
   */
  public void getTokenMK(String body)
    throws Exception
  {
    getTokens( "getTokenMK", body );
  }

  public void getToken(String body)
    throws Exception
  {
    getTokens( "getToken", body );
  }

  public void getTokenSender(String body)
    throws Exception
  {
    getTokens( "getTokenSender", body );
  }
  /**
   * First step of a courier insert: blanks TransID, posts branch, courier, shipment, order and
   * cell size, and keeps result.transID for courierInsertConfirm. Two error layers are checked:
   * result_info must be ok, and then result.Error must be 0.
   */
  public void courierInsert(String BranchIDRef, String CourierIDRref, String ShipmentIDRref,
                            Integer OrderID, String CellSize)
    throws Exception
  {
    try
    {
      this.TransID = "";
      JsonObject json = new JsonObject();
      json.addProperty("BranchIDRef", BranchIDRef);
      json.addProperty("CourierIDRref", CourierIDRref);
      json.addProperty("ShipmentIDRref", ShipmentIDRref);
      json.addProperty("OrderID", OrderID);
      json.addProperty("CellSize", CellSize);
      String url = this.urls + "/" + "courierInsert";
      JSONObject resp = goPOST(url, json.toString());
      if( (resp.getString("result_info")).equalsIgnoreCase("ok") )
      {
        JSONObject jobj = resp.getJSONObject("result");
        int errocd = jobj.getInt(ERROR);
        // ErrorDetails is read before Error is tested, so a result without it throws even when
        // Error is 0.
        String BapiReturn = jobj.getString(ERROR_DETAILS);
        if ( errocd != 0 )
        {
          throw new Exception(String.format(SYSTEM_ERROR_D_S_S, errocd, CRLF, BapiReturn));
        }
        this.TransID = (jobj.getString(TRANSID));
      }else{
        throw new Exception(String.format("SYSTEM ERROR : %s : %s",resp.getString("result_code"), resp.getString("result_info")));
      }
    }catch (Exception e){
      throw new Exception(e.getMessage());
    }
  }

  /**
   * Sends the TransID left by courierInsert and leaves it unchanged; if that call failed, transID
   * goes out empty.
   */
  public void courierInsertConfirm(String BranchIDRef, String CourierIDRref, String ShipmentIDRref)
    throws Exception
  {
    try
    {
      JsonObject json = new JsonObject();
      json.addProperty("BranchIDRef", BranchIDRef);
      json.addProperty("CourierIDRref", CourierIDRref);
      json.addProperty("ShipmentIDRref", ShipmentIDRref);
      json.addProperty("transID", this.TransID);
      String url = this.urls + "/" + "courierInsertConfirm";
      JSONObject resp = goPOST(url, json.toString());
      if( (resp.getString("result_info")).equalsIgnoreCase("ok") )
      {
        JSONObject jobj = resp.getJSONObject("result");
        int errocd = jobj.getInt(ERROR);
        String BapiReturn = jobj.getString(ERROR_DETAILS);
        if ( errocd != 0 )
        {
          throw new Exception(String.format(SYSTEM_ERROR_D_S_S, errocd, CRLF, BapiReturn));
        }
      }else{
        throw new Exception(String.format("SYSTEM ERROR : %s : %s",resp.getString("result_code"), resp.getString("result_info")));
      }
    }catch (Exception e){
      throw new Exception(e.getMessage());
    }
  }

  /**
   * Same pattern as courierInsert without a cell size; the returned transID is kept for
   * courierRemoveConfirm.
   */
  public void courierRemove(String BranchIDRef, String CourierIDRref, String ShipmentIDRref, Integer OrderID )
    throws Exception
  {
    try
    {
      this.TransID = "";
      JsonObject json = new JsonObject();
      json.addProperty("BranchIDRef", BranchIDRef);
      json.addProperty("CourierIDRref", CourierIDRref);
      json.addProperty("ShipmentIDRref", ShipmentIDRref);
      json.addProperty("OrderID", OrderID);
      String url = this.urls + "/" + "courierRemove";
      JSONObject resp = goPOST(url, json.toString());
      if( (resp.getString("result_info")).equalsIgnoreCase("ok") )
      {
        JSONObject jobj = resp.getJSONObject("result");
        int errocd = jobj.getInt(ERROR);
        String BapiReturn = jobj.getString(ERROR_DETAILS);
        if ( errocd != 0 )
        {
          throw new Exception(String.format(SYSTEM_ERROR_D_S_S, errocd, CRLF, BapiReturn));
        }
        // courierRemoveConfirm sends this ID back as "transID".
        this.TransID = (jobj.getString(TRANSID));
      }else{
        throw new Exception(String.format("SYSTEM ERROR : %s : %s",resp.getString("result_code"), resp.getString("result_info")));
      }
    }catch (Exception e){
      throw new Exception(e.getMessage());
    }
  }

  /**
   * Confirms with the TransID from courierRemove, then overwrites TransID with the transID this
   * reply returns.
   */
  public void courierRemoveConfirm(String BranchIDRef, String CourierIDRref, String ShipmentIDRref)
    throws Exception
  {
    try
    {
      JsonObject json = new JsonObject();
      json.addProperty("BranchIDRef", BranchIDRef);
      json.addProperty("CourierIDRref", CourierIDRref);
      json.addProperty("ShipmentIDRref", ShipmentIDRref);
      json.addProperty("transID", this.TransID);
      String url = this.urls + "/" + "courierRemoveConfirm";
      JSONObject resp = goPOST(url, json.toString());
      if( (resp.getString("result_info")).equalsIgnoreCase("ok") )
      {
        JSONObject jobj = resp.getJSONObject("result");
        int errocd = jobj.getInt(ERROR);
        String BapiReturn = jobj.getString(ERROR_DETAILS);
        if ( errocd != 0 )
        {
          throw new Exception(String.format(SYSTEM_ERROR_D_S_S, errocd, CRLF, BapiReturn));
        }
        this.TransID = (jobj.getString(TRANSID));
      }else{
        throw new Exception(String.format("SYSTEM ERROR : %s : %s",resp.getString("result_code"), resp.getString("result_info")));
      }
    }catch (Exception e){
      throw new Exception(e.getMessage());
    }
  }

  /**
   * Stores result.transID for customerRemoveRepeat but does not blank TransID first, so a failed
   * call leaves the previous ID in place.
   */
  public void customerRemove(String BranchIDRef, String ShipmentIDRref, Integer OrderID )
    throws Exception
  {
    try
    {
      JsonObject json = new JsonObject();
      json.addProperty("BranchIDRef", BranchIDRef);
      json.addProperty("ShipmentIDRref", ShipmentIDRref);
      json.addProperty("OrderID", OrderID);
      String url = this.urls + "/" + "customerRemove";
      JSONObject resp = goPOST(url, json.toString());
      if( (resp.getString("result_info")).equalsIgnoreCase("ok") )
      {
        JSONObject jobj = resp.getJSONObject("result");
        int errocd = jobj.getInt(ERROR);
        String BapiReturn = jobj.getString(ERROR_DETAILS);
        if ( errocd != 0 )
        {
          throw new Exception(String.format(SYSTEM_ERROR_D_S_S, errocd, CRLF, BapiReturn));
        }
        this.TransID = (jobj.getString(TRANSID));
      }else{
        throw new Exception(String.format("SYSTEM ERROR : %s : %s",resp.getString("result_code"), resp.getString("result_info")));
      }
    }catch (Exception e){
      throw new Exception(e.getMessage());
    }
  }

  /**
   * Resends the removal using the TransID stored by customerRemove; TransID is not changed here.
   */
  public void customerRemoveRepeat(String BranchIDRef, String ShipmentIDRref)
    throws Exception
  {
    try
    {
      JsonObject json = new JsonObject();
      json.addProperty("BranchIDRef", BranchIDRef);
      json.addProperty("ShipmentIDRref", ShipmentIDRref);
      json.addProperty("transID", this.TransID);
      String url = this.urls + "/" + "customerRemoveRepeat";
      JSONObject resp = goPOST(url, json.toString());
      if( (resp.getString("result_info")).equalsIgnoreCase("ok") )
      {
        JSONObject jobj = resp.getJSONObject("result");
        int errocd = jobj.getInt(ERROR);
        String BapiReturn = jobj.getString(ERROR_DETAILS);
        if ( errocd != 0 )
        {
          throw new Exception(String.format(SYSTEM_ERROR_D_S_S, errocd, CRLF, BapiReturn));
        }
      }else{
        throw new Exception(String.format("SYSTEM ERROR : %s : %s",resp.getString("result_code"), resp.getString("result_info")));
      }
    }catch (Exception e){
      throw new Exception(e.getMessage());
    }
  }

  /**
   * Sends one POST and returns the parsed reply. A non-200 status clears token, time_valid and
   * TokenVerify before throwing, so any HTTP failure also drops the verified session. The reader
   * is closed in finally, and the body is parsed only after the try completes normally.
   */
  private JSONObject goPOST(String urls, String json)
    throws Exception
  {
    HttpClient httpClient = null;
    BufferedReader in = null;
    HttpResponse response = null;
    String line;

    try
    {
      // クライアント
      // A new client is built for every request, so no connection is reused between calls.
      httpClient = new DefaultHttpClient();

      // sslClient returns a new client that shares this one's connection manager and has https on
      // port 443 registered; it returns null when the TLS setup throws.
      httpClient = sslClient(httpClient);

      // リクエスト
      HttpPost httpPost = new HttpPost(urls);
      // getTokens passes an empty string, which yields a zero-length body with the JSON content
      // type.
      StringEntity entity = new StringEntity(json, "UTF-8");
      entity.setContentType("application/json");
      // Builds an Authorization: Basic header from login and pass encoded as UTF-8; false marks it
      // as a server header rather than a proxy one.
      httpPost.setHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(login, pass), "UTF-8", false));
      // Only after verifyToken succeeds does every later request carry the token as a header.
      if ( this.TokenVerify )
      {
        httpPost.addHeader("token", this.token);
      }
      httpPost.setEntity(entity);

      // リクエストの送信
      response = httpClient.execute(httpPost);

      // ステータスコードの確認
      if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
      {
        // E.g. a 401 reply logs and throws "HTTP(S) FAIL status code: 401 \r\n Unauthorized" after
        // the token state is reset.
        this.token = "";
        this.time_valid = 0;
        TokenVerify = false;
        final String ms = String.format("HTTP(S) FAIL status code: %d %s %s", response.getStatusLine().getStatusCode(), "\r\n", response.getStatusLine().getReasonPhrase());
        logger.log(Level.SEVERE, ms );
        throw new Exception( ms);
      }

      in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

      // 応答の読み取り
      line = readAll(in);
    }
    finally
    {
      // バッファのクリア
      if (in != null)
      {
        // A close failure here throws from finally, which replaces any exception already raised in
        // the try block.
        try
        {
          in.close();
        }
        catch ( IOException e )
        {
          String ms = "BUFFER Clear errors : " + e.getMessage();
          logger.log(Level.SEVERE, ms );
          throw new Exception( ms );
        }
      }
    }
    // line is definitely assigned here because any early exit from the try throws out of the
    // method.
    try
    {
      return new JSONObject(line);
    }
    catch (Exception e)
    {
      // On a parse failure the raw body follows the parser message after a CRLF, so a non-JSON
      // reply can be read from the exception text.
      throw new Exception(e.getMessage() + "\r\n" + line);
    }
  }

  /**
   * Posts to the customerInsert endpoint; unlike the courier calls, OrderID is sent as a JSON
   * string. It blanks TransID first and keeps result.transID for custometInsertConfirm.
   */
  public void custometInsert(String BranchIDRef, String ShipmentIDRref, String ShipmentNumber,
                             String OrderID, String CellSize)
    throws Exception
  {
    try
    {
      this.TransID = "";
      JsonObject json = new JsonObject();
      json.addProperty("BranchIDRef", BranchIDRef);
      json.addProperty("ShipmentIDRref", ShipmentIDRref);
      json.addProperty("ShipmentNumber", ShipmentNumber);
      json.addProperty("OrderID", OrderID);
      json.addProperty("CellSize", CellSize);
      String url = this.urls + "/" + "customerInsert";
      JSONObject resp = goPOST(url, json.toString());
      if( (resp.getString("result_info")).equalsIgnoreCase("ok") )
      {
        JSONObject jobj = resp.getJSONObject("result");
        int errocd = jobj.getInt(ERROR);
        String BapiReturn = jobj.getString(ERROR_DETAILS);
        if ( errocd != 0 )
        {
          throw new Exception(String.format(SYSTEM_ERROR_D_S_S, errocd, CRLF, BapiReturn));
        }
        this.TransID = (jobj.getString(TRANSID));
      }else{
        throw new Exception(String.format("SYSTEM ERROR : %s : %s",resp.getString("result_code"), resp.getString("result_info")));
      }
    }catch (Exception e){
      throw new Exception(e.getMessage());
    }
  }

  /**
   * Confirms against customerInsertConfirm with the TransID from custometInsert and leaves TransID
   * unchanged.
   */
  public void custometInsertConfirm(String BranchIDRef, String ShipmentIDRref)
    throws Exception
  {
    try
    {
      JsonObject json = new JsonObject();
      json.addProperty("BranchIDRef", BranchIDRef);
      json.addProperty("ShipmentIDRref", ShipmentIDRref);
      json.addProperty("transID", this.TransID);
      String url = this.urls + "/" + "customerInsertConfirm";
      JSONObject resp = goPOST(url, json.toString());
      if( (resp.getString("result_info")).equalsIgnoreCase("ok") )
      {
        JSONObject jobj = resp.getJSONObject("result");
        int errocd = jobj.getInt(ERROR);
        String BapiReturn = jobj.getString(ERROR_DETAILS);
        if ( errocd != 0 )
        {
          throw new Exception(String.format(SYSTEM_ERROR_D_S_S, errocd, CRLF, BapiReturn));
        }
      }else{
        throw new Exception(String.format("SYSTEM ERROR : %s : %s",resp.getString("result_code"), resp.getString("result_info")));
      }
    }catch (Exception e){
      throw new Exception(e.getMessage());
    }
  }

  /**
   * Reads one char at a time until read returns -1; the caller passes a BufferedReader, so these
   * calls do not each reach the network stream. Each value other than -1 is in 0..65535, so the
   * char cast keeps it intact.
   */
  private static String readAll(Reader rd)
    throws IOException
  {
    StringBuilder sb = new StringBuilder();
    int cp;
    while (( cp = rd.read()) != -1)
    {
      sb.append((char)cp);
    }
    return sb.toString();
  }

  /**
   * Registers a TLS socket factory for https on the passed client's connection manager. Any setup
   * exception is logged as a warning and null is returned.
   */
  private HttpClient sslClient(HttpClient httpClient)
  {
    HttpClient client = null;
    try
    {
      SSLContext ctx = SSLContext.getInstance("TLS");
      // 既定のトラストマネージャでサーバ証明書を検証する
      ctx.init(null, null, null);
      SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
      // The browser-compatible verifier checks that the host name matches the certificate,
      // allowing a wildcard to cover subdomains at any depth.
      ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
      ClientConnectionManager ccm = httpClient.getConnectionManager();
      SchemeRegistry sr = ccm.getSchemeRegistry();
      sr.register(new Scheme("https", ssf, 443));
      // The new client reuses the original connection manager and params, so the https scheme
      // registered just above applies to it.
      client = new DefaultHttpClient(ccm, httpClient.getParams());
    }catch (Exception e){
      logger.log(Level.WARNING, "X509Trustmanager : " + e.getMessage() );
    }
    return client;
  }

  /**
   * Adapts a JSSE SSLContext to HttpClient's SSLSocketFactory by overriding both createSocket
   * methods, so each socket comes from sslContext instead of the parent's own context. It is an
   * inner class, so each instance is tied to a PostStation.
   */
  public class MySSLSocketFactory extends SSLSocketFactory
  {
    /**
     * Runs before either constructor body; the SSLContext constructor replaces it with the context
     * it is given.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    /**
     * Builds trust managers from the given store and initialises the field context with them and
     * no key managers.
     */
    public MySSLSocketFactory(KeyStore truststore)
      throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
      super(truststore);

      // 指定のトラストストア（null なら既定）で検証する
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(truststore);
      sslContext.init(null, tmf.getTrustManagers(), null);
    }

    public MySSLSocketFactory(SSLContext context)
      throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException
    {
      // Initialises the parent with no trust store; its own context is never used, because both
      // createSocket overrides read sslContext.
      super((KeyStore) null);
      sslContext = context;
    }

    /**
     * Layers TLS over an already connected socket; autoClose set to true closes the underlying
     * socket together with the TLS one.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
      throws IOException, UnknownHostException
    {
      return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    /**
     * Returns an unconnected TLS socket that HttpClient connects itself.
     */
    public Socket createSocket()
      throws IOException
    {
      return sslContext.getSocketFactory().createSocket();
    }
  }

}
