/*
 * Implements a two-step phone check against a remote JSON API: getTokens posts the phone number
 * and stores the returned token and expiry, then verifyToken posts that token with a user-supplied
 * pass and records whether it was verified. Both steps share goPOST, which builds an HTTPS client
 * through sslClient, sends the JSON body with a fixed header, and parses the reply into a
 * JSONObject. The Phone, Token, expiresIn and TokenVerify fields carry state between the two
 * calls, so getTokens must succeed before verifyToken has a token to send.
 */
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
import org.json.JSONObject;

public class ValidatePhoneToken implements Serializable {


	/**
	 * Shared by all instances; goPOST logs HTTP and stream-close failures as SEVERE, and sslClient
	 * logs setup failures as WARNING.
	 */
	private final static Logger logger = Logger.getLogger(ValidatePhoneToken.class.getName());

	//Global data
	private final String urls = "https://api.meest.com/v3.0/app";
	/**
	 * Sent as the "token" header on every POST from goPOST, separate from the per-phone Token
	 * field.
	 */
	private final String TokenRequest = "YOUR_API_TOKEN";
	/**
	 * Used only to space out error messages, such as the raw response body appended after a JSON
	 * parse failure.
	 */
	private final static String CRLF = "\r\n"; 
	private final static String UTF_8 = "UTF-8";
	private final static String APPLICATION_JSON = "application/json";

	/**
	 * Appended to urls to form the endpoint URL for each of the two steps.
	 */
	private final static String GET_TOKEN = "/getToken";
	private final static String CONFIRM_TOKEN = "/confirmToken";

	//Return data
	private final static String STATUS = "status";
	/**
	 * Compared with equalsIgnoreCase, so "ok" in a reply also counts as success.
	 */
	private final static String OK = "OK";
	private final static String INFO = "info";
	private final static String RESULT = "result";
	//GET
	private final static String PHONE = "phone";
	private final static String EXPIRES_IN = "expiresIn";
	private final static String TOKEN = "token";
	//VERIFY
	private final static String PASS = "pass";
	private final static String VERIFIED = "verified";


	/**
	 * Set by getTokens and read by verifyToken; these start empty and are reset to empty by
	 * ClearData.
	 */
	private String Phone = "";
	private String expiresIn = "";
	private String Token = "";
	private boolean TokenVerify = false;

	/**
	 * Resets every piece of per-phone state so a failed getTokens leaves no token from an earlier
	 * request.
	 */
	private void ClearData()
	{
		TokenVerify = false;
		Phone = "";
		expiresIn = "";
		Token = "";
	}

	//1- Request a token for the phone
	public void getTokens(String phone) throws Exception
	{
		try
		{
			// Runs before the request, so if it throws, Token stays empty and TokenVerify stays
			// false.
			ClearData();
			
			//-------------------------------------------------------------------------------------------
			JsonObject inputJSON = new JsonObject();
			// Strips every plus sign before sending, so "+123" is posted as "123".
			inputJSON.addProperty(PHONE, phone.replace("+", ""));
			//Check
			JSONObject res = goPOST(urls+GET_TOKEN,inputJSON.toString());
			//Take Status
			if(!res.getString(STATUS).equalsIgnoreCase(OK))
			{	
				//Errors is here
				String info = res.getJSONObject(STATUS).getString(INFO);
				// Any non-OK status throws with the server's info text; the outer catch rethrows
				// it as a plain Exception with the same message.
				throw new Exception(info);
			}
			
			//Take Values
			this.Token = res.getJSONObject(RESULT).getString(TOKEN);
			this.expiresIn = res.getJSONObject(RESULT).getString(EXPIRES_IN);
			// Stores the phone as passed in, including any plus sign, not the stripped form that
			// was sent.
			this.Phone = phone;
			
		}catch(Exception e){throw new Exception(e.getMessage());}
	}

	//2- Confirm the token with the received pass
	public void verifyToken(String pass) throws Exception
	{
		try
		{
			//-------------------------------------------------------------------------------------------
			JsonObject inputJSON = new JsonObject();
			// Uses the token saved by getTokens; without a prior successful call this is an empty
			// string.
			inputJSON.addProperty(TOKEN, this.Token);
			inputJSON.addProperty(PASS, pass);
			//Check
			JSONObject res = goPOST(urls+CONFIRM_TOKEN,inputJSON.toString());
			//Take Status
			if(!res.getString(STATUS).equalsIgnoreCase(OK))
			{	
				//Errors is here
				String info = res.getJSONObject(STATUS).getString(INFO);
				// On failure TokenVerify keeps its previous value; on success it becomes exactly
				// the server's verified boolean.
				throw new Exception(info);
			}

			//Take values
			if(res.getJSONObject(RESULT).getBoolean(VERIFIED)){this.TokenVerify = true;}else{this.TokenVerify = false;}

		}catch(Exception e){throw new Exception(e.getMessage());}
	}


	//######################################################################################################
	//######################################################################################################
	// BASE FUNCTIONS
	//######################################################################################################
	//######################################################################################################
	//POST
	private JSONObject goPOST(String url,String POST) throws Exception
	{
		// Declared outside the try so the finally block can close the reader; line holds the raw
		// response body for parsing after the finally.
		BufferedReader br = null;
		String line = "";
		try
		{
			HttpClient client_ = sslClient(new DefaultHttpClient());
			HttpPost post = new HttpPost(url);
			// The body is encoded as UTF-8 and labelled application/json.
			StringEntity params = new StringEntity(POST,UTF_8);
			params.setContentType(APPLICATION_JSON);
			post.addHeader("token",TokenRequest);//Add SECRET TOKEN KEY
			post.setEntity(params);

			HttpResponse responses = client_.execute(post);

			//Errors HTTPS
			if(responses.getStatusLine().getStatusCode()!=HttpStatus.SC_OK)
			{
				// A non-200 reply also clears any earlier verification before the exception is
				// thrown.
				this.TokenVerify = false;
				String info = String.format("HTTP(S) FAIL status code: %d %s %s %s",
						responses.getStatusLine().getStatusCode(),CRLF,CRLF,
						responses.getStatusLine().getReasonPhrase());
				logger.log(Level.SEVERE, info);
				throw new Exception(info);
			}
			// The response body is decoded as UTF-8 to match the request encoding.
			br = new BufferedReader(new InputStreamReader((responses.getEntity().getContent()),UTF_8));
			line = readAll(br);
		}finally
		{
			// If closing fails, the close error is thrown from the finally block in place of any
			// earlier result or exception.
			if(br!=null){try{br.close();}catch(IOException e){
				String info = "BUFFER Clear errors : "+e.getMessage();
				logger.log(Level.SEVERE,info);
				throw new Exception(info);
			}}
		}

		try
		{
			// On a parse failure, the raw body is added after the parser's message for diagnosis.
			return new JSONObject(line);
		}catch(Exception e){throw new Exception(e.getMessage()+CRLF+line);}

	}

	/**
	 * Reads one char at a time until read returns -1, so the whole stream ends up in memory.
	 */
	private static String readAll(Reader rd) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		int cp;
		while ((cp = rd.read()) != -1)
		{
			sb.append((char) cp);
		}    
		return sb.toString();
	}

	//Register an HTTPS scheme on the client's connection manager
	private HttpClient sslClient(HttpClient client) 
	{
		try
		{
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Null arguments make TLS use the JVM's default key managers, trust managers and
			// random source.
			ctx.init(null, null, null);
			SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = client.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			// Registers HTTPS on port 443 with the custom factory, replacing any https scheme
			// already registered on this manager.
			sr.register(new Scheme("https", ssf, 443));
			// The new client shares the original client's connection manager and parameters, so
			// the registered scheme applies to it.
			return new DefaultHttpClient(ccm, client.getParams());
		}catch (Exception e){logger.log(Level.WARNING, "X509Trustmanager : "+e.getMessage());return null;}
	}
	/**
	 * Sends socket creation through its own SSLContext rather than the one chosen by the parent
	 * SSLSocketFactory.
	 */
	public class MySSLSocketFactory extends SSLSocketFactory
	{
		SSLContext sslContext = SSLContext.getInstance("TLS");

		/**
		 * Passes the trust store to the parent, but its own sslContext is initialised with
		 * defaults and does not use that store.
		 */
		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, 
		KeyStoreException, UnrecoverableKeyException 
		{
			super(truststore);
			sslContext.init(null, null, null);
		}

		public MySSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException, 
		KeyStoreException, UnrecoverableKeyException 
		{
			// The cast picks the KeyStore constructor of the parent; the supplied context then
			// replaces the default one.
			super((KeyStore) null);
			sslContext = context;
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			// Layers TLS over an existing socket, as used when tunnelling through a proxy.
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}
		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	//=====================================================================================================
	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		this.Phone = phone;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		this.Token = token;
	}

	/**
	 * True only after a verifyToken call whose reply reported verified; ClearData and a non-200
	 * reply both reset it.
	 */
	public boolean isTokenVerify() 
	{
		return TokenVerify;
	}

	public void setTokenVerify(boolean tokenVerify) 
	{
		this.TokenVerify = tokenVerify;
	}

	public String getTokenRequest() {
		return TokenRequest;
	}
}
