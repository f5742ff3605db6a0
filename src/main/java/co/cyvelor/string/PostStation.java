/*
 * Sends JSON commands to a remote HTTPS service and keeps the session state that those commands
 * depend on. Every call goes through goPOST, which adds a Basic authorization header built from
 * login and pass, adds the token header once TokenVerify is set, and parses the reply into a
 * JSONObject. The caller then checks result_info and, for courier and customer actions, the Error
 * code inside result. getToken or getTokenMK fill token and time_valid, ValidateToken then sets
 * TokenVerify, and any non-200 reply clears all three. courierInsert and courierRemove store a
 * TransID that the matching confirm call sends back, so each confirm must follow its own first
 * step.
 */
package co.cyvelor.string;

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
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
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

public class PostStation implements Serializable {

	private static final long serialVersionUID = -2343786331307406337L;

	private final static Logger logger = Logger.getLogger(PostStation.class
			.getName());

	/**
	 * Every reply's result_info is compared to this case-insensitively, so "OK" and "Ok" also
	 * pass.
	 */
	private final static String STATUS_OK = "ok";

	private final static String TOKEN = "token";
	private final static String TRANSID = "transID";
	private final static String GETTIKEN = "getTokenMK";
	private final static String VERIFYTOKEN = "verifyToken";

	private final static String COURIERINSERT = "courierInsert";
	private final static String COURIERINSERTCONFIRM = "courierInsertConfirm";
	private final static String COURIERREMOVE = "courierRemove";
	private final static String COURIERREMOVECONFIRM = "courierRemoveConfirm";
	private final static String CUSTOMERREMOVE = "customerRemove";

	/**
	 * Top-level reply keys; result_code is read only to build the error message when result_info
	 * is not ok.
	 */
	private static final String RESULT_CODE = "result_code";
	private static final String RESULT_INFO = "result_info";

	/**
	 * Integer under the nested result object, where any value other than 0 is treated as a
	 * failure; ErrorDetails holds the matching text.
	 */
	private static final String ERROR = "Error";
	public static final String ERROR_DETAILS = "ErrorDetails";
	private static final String RESULT = "result";

	private static final String ACCEPT = "accept";
	private static final String CONTENT_TYPE = "Content-Type";
	private static final String APPLICATION_JSON = "application/json";

	public static final String CRLF = "\r\n";

	public static final String SYSTEM_ERROR_S_S = "SYSTEM ERROR : %s : %s";
	/**
	 * With Error 5 and ErrorDetails "busy", the message becomes "SYSTEM ERROR : 5 \r\n busy",
	 * because CRLF is passed as the middle argument.
	 */
	public static final String SYSTEM_ERROR_D_S_S = "SYSTEM ERROR : %d %s %s";
	public static final String HTTP_RETURN_D_S_S = "HTTP RETURN : %d %s %s";

	/**
	 * token, time_valid and TokenVerify are reset together on a non-ok token reply and on any
	 * non-200 HTTP status, so the session must be rebuilt afterwards.
	 */
	private String token = "";
	private int time_valid = 0;
	/**
	 * Only while this is true does goPOST attach the token header.
	 */
	public boolean TokenVerify = false;
	/**
	 * Handoff between a courier action and its confirm call; it is empty until an insert or remove
	 * succeeds.
	 */
	private String TransID = "";


	/**
	 * Used for the Basic header of every request, and independent of the pass argument taken by
	 * the token methods.
	 */
	private String login ="app";
	private String pass = "YOUR_API_PASSWORD";
	private String urls = "https://poststation-api.example/poststation";

	// GetTokens AND ValidateToken
	private void getTokens(String getTIKEN, String pass) throws Exception {
		// The argument is placed in the URL path, as in urls + "/getTokenMK/abc", and the request
		// body is empty.
		try {
			JSONObject jsonobj = goPOST(urls + "/" + getTIKEN + "/" + pass,
					"");
			if (!jsonobj.getString(RESULT_INFO).equalsIgnoreCase(STATUS_OK)) {
				this.token = "";
				this.time_valid = 0;
				this.TokenVerify = false;
				throw new Exception(String.format(SYSTEM_ERROR_S_S,
						jsonobj.getString(RESULT_CODE),
						jsonobj.getString(RESULT_INFO)));
			}

			// The argument is compared here, not the reply: "verifyToken" only sets the flag,
			// while any other value reads token and time_valid from result and leaves the flag
			// false until ValidateToken runs.
			if (pass.equalsIgnoreCase(VERIFYTOKEN))
				this.TokenVerify = true;
			else{
				JSONObject r = jsonobj.getJSONObject(RESULT);
				this.token = r.getString(TOKEN);
				this.time_valid = r.getInt("time_valid");
				this.TokenVerify = false;}
		} catch (Exception e) {
			// Every failure, including a missing JSON key, is rethrown as a plain Exception
			// carrying only the message.
			throw new Exception(e.getMessage());
		}
	}

	private void verifyToken(String pass) throws Exception {
		try {

			// Unlike getTokens, this sends the current token together with the given value in a
			// JSON body.
			JsonObject jObject = new JsonObject();
			jObject.addProperty(TOKEN, this.token);
			jObject.addProperty("pass", pass);

			String content = jObject.toString();

			JSONObject jsonobj = goPOST(urls + "/verifyToken", content);
			if (!jsonobj.getString(RESULT_INFO).equalsIgnoreCase(STATUS_OK)) {
				this.token = "";
				this.time_valid = 0;
				this.TokenVerify = false;
				throw new Exception(String.format(SYSTEM_ERROR_S_S,
						jsonobj.getString(RESULT_CODE),
						jsonobj.getString(RESULT_INFO)));
			}
			// Reached only after an ok reply, and from then on goPOST adds the token header.
			this.TokenVerify = true;
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	public void ValidateToken(String pass) throws Exception {
		verifyToken(pass);
	}

	/**
	 * getTokenMK and getToken do exactly the same thing.
	 */
	public void getTokenMK(String pass) throws Exception {
		getTokens(GETTIKEN, pass);
	}

	public void getToken(String pass) throws Exception {
		getTokens(GETTIKEN, pass);
	}

	// COURIER ACTIONS
	public void courierInsert(String BranchIDRef, String CourierIDRref,
			String ShipmentIDRref, String OrderID, String CellSize) throws Exception {

		try {
			// TransID is cleared first, so a failed insert leaves it empty rather than keeping the
			// previous transaction.
			this.TransID = "";
			JsonObject jObject = new JsonObject();
			jObject.addProperty("BranchIDRef", BranchIDRef);
			jObject.addProperty("CourierIDRref", CourierIDRref);
			jObject.addProperty("ShipmentIDRref", ShipmentIDRref);
			jObject.addProperty("OrderID", OrderID);
			jObject.addProperty("CellSize", CellSize);

			String content = jObject.toString();

			JSONObject jsonobj = goPOST(urls + "/" + COURIERINSERT, content);
			if (!jsonobj.getString(RESULT_INFO).equalsIgnoreCase(STATUS_OK)) {
				throw new Exception(String.format(SYSTEM_ERROR_S_S,
						jsonobj.getString(RESULT_CODE),
						jsonobj.getString(RESULT_INFO)));
			}

			// The result object must hold Error and ErrorDetails; if either is absent, getInt or
			// getString throws, and the catch below rethrows that.
			JSONObject r = jsonobj.getJSONObject(RESULT);
			int err = r.getInt(ERROR);
			String errdetail = r.getString(ERROR_DETAILS);

			if (err != 0) {
				throw new Exception(String.format(SYSTEM_ERROR_D_S_S, err,
						CRLF, errdetail));
			}
			// TransID is stored only when Error is 0, ready for courierInsertConfirm.
			this.TransID = r.getString(TRANSID);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	public void courierInsertConfirm(String BranchIDRef, String CourierIDRref,
			String ShipmentIDRref) throws Exception {
		try {
			JsonObject jObject = new JsonObject();
			jObject.addProperty("BranchIDRef", BranchIDRef);
			jObject.addProperty("CourierIDRref", CourierIDRref);
			jObject.addProperty("ShipmentIDRref", ShipmentIDRref);
			// This sends whatever courierInsert last stored, or an empty string if it failed or
			// never ran.
			jObject.addProperty("transID", this.TransID);

			String content = jObject.toString();

			JSONObject jsonobj = goPOST(urls + "/" + COURIERINSERTCONFIRM,content);
			if (!jsonobj.getString(RESULT_INFO).equalsIgnoreCase(STATUS_OK)) {
				throw new Exception(String.format(SYSTEM_ERROR_S_S,
						jsonobj.getString(RESULT_CODE),
						jsonobj.getString(RESULT_INFO)));
			}

			JSONObject r = jsonobj.getJSONObject(RESULT);
			int err = r.getInt(ERROR);
			String errdetail = r.getString(ERROR_DETAILS);

			if (err != 0) {
				throw new Exception(String.format(SYSTEM_ERROR_D_S_S, err,
						CRLF, errdetail));
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	public void courierRemove(String BranchIDRef, String CourierIDRref,
			String ShipmentIDRref, String OrderID) throws Exception {

		try {
			// TransID is cleared for the same reason as in courierInsert, and later read by
			// courierRemoveConfirm.
			this.TransID = "";
			JsonObject jObject = new JsonObject();
			jObject.addProperty("BranchIDRef", BranchIDRef);
			jObject.addProperty("CourierIDRref", CourierIDRref);
			jObject.addProperty("ShipmentIDRref", ShipmentIDRref);
			jObject.addProperty("OrderID", OrderID);

			String content = jObject.toString();

			JSONObject jsonobj = goPOST(urls + "/" + COURIERREMOVE, content);
			if (!jsonobj.getString(RESULT_INFO).equalsIgnoreCase(STATUS_OK)) {
				throw new Exception(String.format(SYSTEM_ERROR_S_S,
						jsonobj.getString(RESULT_CODE),
						jsonobj.getString(RESULT_INFO)));
			}

			JSONObject r = jsonobj.getJSONObject(RESULT);
			int err = r.getInt(ERROR);
			String errdetail = r.getString(ERROR_DETAILS);

			if (err != 0) {
				throw new Exception(String.format(SYSTEM_ERROR_D_S_S, err,
						CRLF, errdetail));
			}
			this.TransID = r.getString(TRANSID);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	public void courierRemoveConfirm(String BranchIDRef, String CourierIDRref,
			String ShipmentIDRref) throws Exception {

		
		try {
			JsonObject jObject = new JsonObject();
			jObject.addProperty("BranchIDRef", BranchIDRef);
			jObject.addProperty("CourierIDRref", CourierIDRref);
			jObject.addProperty("ShipmentIDRref", ShipmentIDRref);
			// This must follow a successful courierRemove, because that call sets this TransID.
			jObject.addProperty("transID", this.TransID);

			String content = jObject.toString();

			JSONObject jsonobj = goPOST(urls + "/" + COURIERREMOVECONFIRM,content);
			if (!jsonobj.getString(RESULT_INFO).equalsIgnoreCase(STATUS_OK)) {
				throw new Exception(String.format(SYSTEM_ERROR_S_S,
						jsonobj.getString(RESULT_CODE),
						jsonobj.getString(RESULT_INFO)));
			}
			
			
			JSONObject r = jsonobj.getJSONObject(RESULT);
			int err = r.getInt(ERROR);
			String errdetail = r.getString(ERROR_DETAILS);

			if (err != 0) {
				throw new Exception(String.format(SYSTEM_ERROR_D_S_S, err,
						CRLF, errdetail));
			}
			
			// The confirm reply's own transID overwrites the stored one, so its result must
			// contain that key or the call fails.
			this.TransID = r.getString(TRANSID);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	// CUSTOMER ACTIONS
	public void customerRemove(String BranchIDRef, String ShipmentIDRref, String OrderID) throws Exception {
		// This sends no TransID and changes no session field directly; only goPOST may reset the
		// token state.
		try {
			JsonObject jObject = new JsonObject();
			jObject.addProperty("BranchIDRef", BranchIDRef);
			jObject.addProperty("ShipmentIDRref", ShipmentIDRref);
			jObject.addProperty("OrderID", OrderID);
			
			String content = jObject.toString();

			JSONObject jsonobj = goPOST(urls + "/" + CUSTOMERREMOVE, content);
			if (!jsonobj.getString(RESULT_INFO).equalsIgnoreCase(STATUS_OK)) {
				throw new Exception(String.format(SYSTEM_ERROR_S_S,
						jsonobj.getString(RESULT_CODE),
						jsonobj.getString(RESULT_INFO)));
			}

			JSONObject r = jsonobj.getJSONObject(RESULT);
			int err = r.getInt(ERROR);
			String errdetail = r.getString(ERROR_DETAILS);

			if (err != 0) {
				throw new Exception(String.format(SYSTEM_ERROR_D_S_S, err,
						CRLF, errdetail));
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	// HTTP(S) + JSON
	private JSONObject goPOST(String urls, String content)throws Exception {
		JSONObject jobj = null;
		String respJSON = null;
		BufferedReader rd = null;
		try {
			// A new client is built for each request, with the https scheme registered by
			// sslClient.
			HttpClient client = sslClient(new DefaultHttpClient());
			HttpPost post = new HttpPost(urls);
			StringEntity entity = new StringEntity(content, "UTF-8");
			entity.setContentType(APPLICATION_JSON);
			
			// Preemptive Basic credentials come from the login and pass fields, encoded as UTF-8.
			Header header = BasicScheme.authenticate( new UsernamePasswordCredentials (this.login,this.pass), "UTF-8", false);
			
			post.setHeader(header);
			
			// The token is sent only after a successful ValidateToken, so calls made right after
			// getToken go out without it.
			if (this.TokenVerify)
				post.addHeader("token", this.token);
			
			post.setEntity(entity);

			HttpResponse response = client.execute(post);

			// Any status other than 200 wipes the token state before throwing, so the caller must
			// fetch and validate a new token.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				this.token = "";
				this.time_valid = 0;
				this.TokenVerify = false;
				String mess = String.format(
						"HTTP(S) FAIL status code: %d%s%s",
						response.getStatusLine().getStatusCode(),
						CRLF, response.getStatusLine().getReasonPhrase());
				logger.log(Level.SEVERE, mess);
				throw new Exception(mess);
			}
			// The body is decoded as UTF-8 whatever charset the response declares.
			rd = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent(), "UTF-8"));
			respJSON = readAll(rd);

			// If parsing fails, the raw body is added to the message to show what the service
			// returned.
			try {
				jobj = new JSONObject(respJSON);
			} catch (Exception e) {
				throw new Exception(e.getMessage() + CRLF + respJSON);
			}
		} finally {
			// The reader exists only when a 200 reply was read; if close fails, its exception
			// replaces any earlier one.
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException e) {
					String errmsg = "BUFFER Clear errors : " + e.getMessage();
					logger.log(Level.SEVERE, errmsg);
					throw new Exception(errmsg);
				}
			}
		}
		return jobj;
	}

	private static String readAll(Reader rd) throws IOException {
		StringBuilder sb = new StringBuilder();
		int cp;
		// read() returns a char value from 0 to 65535 or -1 at the end, so the cast never
		// truncates.
		while ((cp = rd.read()) != -1) {
			sb.append((char) cp);
		}
		return sb.toString();
	}

	/**
	 * Registers a TLS socket factory for https on port 443 in the given client's connection
	 * manager, then returns a new client sharing that manager and its params; any failure is only
	 * logged at WARNING level.
	 */
	private HttpClient sslClient(HttpClient client) {
		try {
			// Default trust managers of the platform
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, null, null);
			MySSLSocketFactory ssf = new MySSLSocketFactory(ctx);
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = client.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", ssf, 443));
			return new DefaultHttpClient(ccm, client.getParams());
		} catch (Exception ex) {
			logger.log(Level.WARNING, "X509Trustmanager : " + ex.getMessage());
			return null;
		}
	}
	
	
	/**
	 * Inner, non-static class, so it needs an enclosing PostStation instance, which sslClient
	 * supplies.
	 */
	public class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * The field initializer runs before either constructor body, so the SSLContext constructor
		 * replaces this instance.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			sslContext.init(null, null, null);
		}

		public MySSLSocketFactory(SSLContext context)
				throws KeyManagementException, NoSuchAlgorithmException,
				KeyStoreException, UnrecoverableKeyException {
			// The null keystore cast selects the superclass's KeyStore constructor; all sockets
			// are then created by the given context.
			super((KeyStore) null);
			sslContext = context;
		}

		// Layers TLS over an existing socket, checking the host name
		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
			// verify throws when the peer certificate does not match host, so a mismatched socket
			// is never returned.
			getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
			return sslSocket;
		}

		// Unconnected socket from the own SSL context
		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}	

}
