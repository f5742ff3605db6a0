/*
 * Builds signed XML parameter strings for three kinds of remote calls, posts them to a configured
 * base URL plus a query or document path, and parses the line-oriented XML reply into a results
 * object holding rows. Setting or SettingV3 supplies the URL, credentials, paths and API version
 * before any call, and the version and request mode then pick the Content-Type header. Each public
 * call signs its fields with an MD5 hex digest of the user, password and parameters and hands the
 * payload to ExecureURLS. ExecureURLS keeps its parse state in three instance flags and turns
 * every failure into a results carrying an error code and name. HTTPS requests go through a socket
 * factory subclass that wraps an SSLContext.
 */
package co.cyvelor;

import android.util.Log;

import co.cyvelor.db.results;
import co.cyvelor.db.rows;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class api1c {

	private final String TAG = "API-1C";


	/**
	 * Open and close tags matched against trimmed reply lines; a value is cut from the end of the
	 * open tag up to the last occurrence of its close tag.
	 */
	private final String HTTP_apiOpen = "<api>";
	private final String HTTP_apiClose = "</api>";

	private final String HTTP_versionOpen = "<apiversion>";
	private final String HTTP_versionClose = "</apiversion>";

	private final String HTTP_returnOpen = "<return>";
	private final String HTTP_returnClose = "</return>";

	private final String HTTP_result_tableOpen = "<result_table>";
	private final String HTTP_result_tableClose = "</result_table>";

	private final String HTTP_itemsOpen = "<items>";
	private final String HTTP_itemsClose = "</items>";

	private final String HTTP_result_uuidOpen = "<result_uuid>";
	private final String HTTP_result_uuidClose = "</result_uuid>";

	private final String HTTP_errorsOpen = "<errors>";
	private final String HTTP_errorsClose = "</errors>";
	private final String HTTP_errorsCodeOpen = "<code>";
	private final String HTTP_errorsCodeClose = "</code>";
	private final String HTTP_errorsNameOpen = "<name>";
	private final String HTTP_errorsNameClose = "</name>";

	/**
	 * Base address; _1C_Query or _1C_Document is appended to it for each request.
	 */
	private String ExecurteURL = "";
	private String User = "";
	private String Password = "";


	private api1c _instance = null;
	
	/**
	 * Any version string other than "3" makes ExecureURLS send the body as application/atom+xml,
	 * whatever the request mode.
	 */
	public void Setting(String ExecurteURL, String User, String Password, String _1C_Query, String _1C_Document, String _1C_VersionApi) {
		this.ExecurteURL = ExecurteURL;
		this.User = User;
		this.Password = Password;
		this._1C_Query = _1C_Query;
		this._1C_Document = _1C_Document;
		this._1C_VersionApi = _1C_VersionApi;
	}

	/**
	 * Fixes the paths and version "3", so the given mode alone decides between the XML and JSON
	 * content types; the body built by the callers is XML either way.
	 */
	public void SettingV3(String ExecurteURL, String User, String Password, ModeRequest mode) {
		this.ExecurteURL = ExecurteURL;
		this.User = User;
		this.Password = Password;
		this._1C_Query = "/get.php";
		this._1C_Document = "/put.php";
		this._1C_VersionApi = "3";
		this.setModeRequest(mode);


	}


	/**
	 * Lazily creates and caches a second api1c in this object's field; the new object starts with
	 * the default fields and does not receive this one's URL or credentials.
	 */
	public api1c getInstance() {
		if (_instance == null) {
			_instance = new api1c();
		}

		return _instance;
	}
	
	/**
	 * The signature covers function, where and order but not idRefDate, so the start value is sent
	 * unsigned; any exception thrown here, such as a missing MD5 provider, comes back as code 502.
	 */
	public results Api_1C_Query(String FunctionName, String idRefDate, String where, String order) {
		try {
			Log.i(TAG, "Staring query execute: " + FunctionName);
			// The hash is taken over the raw values while the XML carries their escaped form, and
			// a null argument appears as the text null in both.
			String SecurityHash = md5(User + Password + FunctionName + where + order);
	
			String xmlParam = "<param><login>" + User+"</login>"
					+ "<function>" + FunctionName+"</function>"
					+ "<start>" + EncodeXMLString(idRefDate) +"</start>"
					+ "<where>" + EncodeXMLString(where)+"</where>"
					+ "<order>" + EncodeXMLString(order)+"</order>"
					+ "<sign>" + SecurityHash+"</sign></param>";				
									
			results retVal;
			retVal = ExecureURLS(ExecurteURL + _1C_Query, xmlParam);
			Log.i(TAG, "Stop query execute: " + FunctionName);
			return retVal;
		} catch (Exception e) {
			Log.i(TAG, "Errors query execute: " + e.getLocalizedMessage());
			return returnInner(502, e.getMessage());
		}
	}

	/**
	 * Posts to the document path; the hash appends barCode last even though it is the first
	 * parameter, so the server must concatenate in that same order.
	 */
	public results Api_1C_QueryScanner(String barCode, String FunctionName, String idRefDocument, String idRefEmploeey, String idRefDevision) {
		try {
			String SecurityHash = md5(User + Password + FunctionName + idRefDocument + idRefEmploeey + idRefDevision + barCode);
			String xmlParam = "<param><login>" + User+"</login>"
					+ "<function>" + FunctionName+"</function>"
					+ "<idRefDocument>" + EncodeXMLString(idRefDocument) +"</idRefDocument>"
					+ "<idRefEmploeey>" + EncodeXMLString(idRefEmploeey) +"</idRefEmploeey>"
					+ "<idRefDevision>" + EncodeXMLString(idRefDevision) +"</idRefDevision>"
					+ "<BarCode>" + EncodeXMLString(barCode) +"</BarCode>"
					+ "<sign>" + SecurityHash+"</sign></param>";
			results retVal;
			retVal = ExecureURLS(ExecurteURL + _1C_Document, xmlParam);
			Log.i(TAG, "Stop query execute: " + FunctionName);
			return retVal;
		} catch (Exception e) {
			Log.i(TAG, "Errors query execute: " + e.getLocalizedMessage());
			return returnInner(502, e.getMessage());
		}
	}

	/**
	 * Posts to the document path like the scanner call; on failure it reports the localized
	 * message rather than getMessage.
	 */
	public results Api_1C_Execute(String FunctionName, String request, String request_id, String wait) {
		try {
			Log.i(TAG, "Staring request execute: " + FunctionName);
			String SecurityHash = md5(User + Password + FunctionName + request + request_id + wait);

			String xmlParam = "<param><login>" + User+"</login>"
					+ "<function>" + FunctionName+"</function>"
					+ "<request>" + EncodeXMLString(request) +"</request>"
					+ "<request_id>" + EncodeXMLString(request_id)+"</request_id>"
					+ "<wait>" + EncodeXMLString(wait)+"</wait>"
					+ "<sign>" + SecurityHash+"</sign></param>";
			results retVal;
			retVal = ExecureURLS(ExecurteURL + _1C_Document, xmlParam);
			Log.i(TAG, "Stop request execute: " + FunctionName);
			return retVal;
		} catch (Exception e) {
			Log.i(TAG, "Errors query execute: " + e.getLocalizedMessage());
			return returnInner(502, e.getLocalizedMessage());
		}
	}

	/**
	 * Builds a results carrying only an error code and name; codes used in this class are a
	 * non-200 HTTP status, 500 for protocol errors, 501 for I/O errors and 502 for anything else.
	 */
	private results returnInner(int errorCode, String errorName) {
		results retVal = new results();
		retVal.setErrorCODE(errorCode);
		retVal.setErrorNAME(errorName);
		return retVal;
	}

	private results ExecureURLS(String Url, String xmlParam) {
		results retVal = new results();		
		BufferedReader in = null;
		String qValue = "";
		rows item = null;

		try {
			HttpClient httpCline;

			// The scheme test ignores case; if sslClient returns null, execute throws and the
			// general catch reports 502.
			if (Url.toLowerCase().startsWith("https://")) {
				httpCline = sslClient(new DefaultHttpClient());
			} else {
				httpCline = new DefaultHttpClient();
			}

			HttpPost postRequest = new HttpPost(Url);

			StringEntity input = new StringEntity(xmlParam, "UTF-8");
			// Example: version "3" with mode JSON sends application/json; version "2" sends
			// application/atom+xml even in JSON mode.
			if (_1C_VersionApi.equals("3")) {
				if (getModeRequest().equals(ModeRequest.XML)) {
					input.setContentType(contentTypeXML);
				} else {
					input.setContentType(contentTypeJSON);
				}
			} else {
				input.setContentType("application/atom+xml");
			}


			postRequest.setEntity(input);

			HttpResponse response = httpCline.execute(postRequest);

			// A non-200 reply skips parsing, e.g. a 404 yields code 404 and name "HTTP: Not
			// Found".
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return returnInner(response.getStatusLine().getStatusCode(), "HTTP: "+ response.getStatusLine().getReasonPhrase());
			}

			in = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));


			// The response is parsed line by line, one tag per line
			lineerrorsOpen = false;
			// The flags are fields, so they are reset here before each parse; one instance should
			// parse only one reply at a time.
			lineresult_tableOpen = false;
			linerows = false;
			while ((qValue = in.readLine()) != null) {
				if (qValue != null) {
					qValue = qValue.trim();
				}
				// lastIndexOf equal to 0 means the line starts with the tag and the tag does not
				// recur later in it, e.g. "<api>x</api>" gives "x"; a missing close tag makes
				// substring throw, which is reported as 502.
				if (qValue.lastIndexOf(HTTP_apiOpen) == 0) {
					retVal.setApi(qValue.substring(HTTP_apiOpen.length(),qValue.lastIndexOf(HTTP_apiClose)));
					continue;
				}
				if (qValue.lastIndexOf(HTTP_versionOpen) == 0) {
					retVal.setVersion(qValue.substring(HTTP_versionOpen.length(),qValue.lastIndexOf(HTTP_versionClose)));
					continue;
				}
				if (qValue.lastIndexOf(HTTP_result_uuidOpen) == 0) {
					retVal.setResult_Uuid(qValue.substring(HTTP_result_uuidOpen.length(),qValue.lastIndexOf(HTTP_result_uuidClose)));
					continue;
				}
				// Lines outside an errors block are handled here; the first line reaching the else
				// branch is the opening errors tag.
				if ((qValue.lastIndexOf(HTTP_errorsOpen) != 0) && (lineerrorsOpen == false)) {
					// Until the result_table tag appears, lines such as the return wrapper are
					// skipped.
					if ((qValue.lastIndexOf(HTTP_result_tableOpen) != 0) && (lineresult_tableOpen == false) && (linerows == false)) {
						if (qValue.lastIndexOf(HTTP_returnClose) != 0) {
							
						}
						continue;
					}

					// Closing the table clears both flags, so later field lines are skipped again.
					if ((qValue.lastIndexOf(HTTP_result_tableClose) == 0)) {
						lineresult_tableOpen = false;
						linerows = false;
						continue;					
					} else 	if ((qValue.lastIndexOf(HTTP_itemsClose) == 0)) {
						retVal.getResult_table().add(item);
						linerows = false;
						continue;
					}else if ((lineresult_tableOpen == false)) {
						lineresult_tableOpen = true;
						continue;
					}

					if ((qValue.lastIndexOf(HTTP_itemsOpen) == 0)) {
						item = new rows();
						linerows = true;
						continue;
					} else {
						// Example: "<qty>5</qty>" has ">" at 4 and "</" at 6, so the tag is "qty"
						// and the value "5"; a one-letter tag like "<a>1</a>" fails the first test
						// and is skipped, as is a line with no closing tag.
						if (qValue.indexOf(">") > 2) {
							String Tag = qValue.substring(1, qValue.indexOf(">"));
							String Val = "";
							if (qValue.indexOf("</") > 3) {
								Val = qValue.substring(qValue.indexOf(">") + 1,qValue.indexOf("</"));
								item.add(Tag,  DecodeXMLString(Val));	
							}	

						}
						continue;
					}
					
				} else {
					// The opening errors line only sets the flag; code and name follow on their
					// own lines.
					if (lineerrorsOpen == false) {
						lineerrorsOpen = true;
						continue;
					}
					if ((qValue.lastIndexOf(HTTP_errorsCodeOpen) == 0)) {
						String code = qValue.substring(HTTP_errorsCodeOpen.length(),qValue.lastIndexOf(HTTP_errorsCodeClose));
						// An empty code becomes 0; a non-numeric code throws and ends the parse as
						// 502.
						retVal.setErrorCODE(code.equals("") ? 0 : Integer.valueOf(code));
						continue;
					}
					if ((qValue.lastIndexOf(HTTP_errorsNameOpen) == 0)) {
						retVal.setErrorNAME(qValue.substring(HTTP_errorsNameOpen.length(), qValue.lastIndexOf(HTTP_errorsNameClose)));
						// The name line closes the error block, so the code must come before the
						// name to be read.
						lineerrorsOpen = false;
						continue;
					}					
				}	
			} 

		
			
		}catch(ClientProtocolException subExcept1) {
			// qValue still holds the last line read, which shows where in the reply the failure
			// occurred.
			return returnInner(500,qValue + " >>" + subExcept1.toString() + "->"+ subExcept1.getLocalizedMessage());
		}catch(IOException subExcept2) {
			return returnInner(501,qValue + " >>" + subExcept2.toString() + "->"+ subExcept2.getLocalizedMessage());
		}catch(Exception subExcept3) {
			return returnInner(502,qValue + " >>"+ subExcept3.toString() + "->"+ subExcept3.getLocalizedMessage());
		}finally {
		    if (in != null) {
		        try {
		            in.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
	    }
		return retVal;
	}
	
	/**
	 * Posts with no body and returns the open reader, which the caller must close; a non-200
	 * status throws with the URL and code in the message.
	 */
	public BufferedReader ReadURL(String Url) throws Exception
	{
		HttpClient httpCline;

		if (Url.toLowerCase().startsWith("https://")) {
			httpCline = sslClient(new DefaultHttpClient());
		} else {
			httpCline = new DefaultHttpClient();
		}

		HttpPost postRequest = new HttpPost(Url);

		HttpResponse response = httpCline.execute(postRequest);
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new Exception("URL:  " + Url + " exception. Return code : " + response.getStatusLine().getStatusCode());
		}

		BufferedReader in = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));
		
		return in;
	}

	/**
	 * Default paths and version "2" apply until Setting or SettingV3 replaces them.
	 */
	private String _1C_Query = "/1C_Query.php";

	private String _1C_Document = "/1C_Document.php";

	private String _1C_VersionApi = "2";

	/**
	 * Hashes the platform-default byte encoding of s and writes each byte as two lowercase hex
	 * digits, e.g. 0x0A becomes "0a", giving 32 characters.
	 */
	private static final String md5(final String s) throws Exception {
	     // Create MD5 Hash
	     MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	     digest.update(s.getBytes());
	     byte[] messageDigest = digest.digest();
	        
	     // Create Hex String
	     StringBuffer hexString = new StringBuffer();
	     for (int i=0; i<messageDigest.length; i++) {
	    	 String tmp = Integer.toHexString(0xFF & messageDigest[i]);
	    	 while (tmp.length()< 2) {
	    		 tmp = "0" +  tmp;
	    	 }
	    	 hexString.append(tmp);
	     }
	     return hexString.toString();
	 }
	
	/**
	 * Because "&amp;" is replaced after "&lt;" and "&gt;", "&amp;lt;" decodes to "&lt;" rather
	 * than "<".
	 */
	private String DecodeXMLString(String xmlString)
	{
		String qValue = xmlString;
		if (qValue != null) {
			qValue = qValue.replace("&lt;" , "<");
			qValue = qValue.replace("&gt;" , ">");
			qValue = qValue.replace("&amp;" , "&");
			qValue = qValue.replace("&quot;" , "\"");
			qValue = qValue.replace("&apos;" , "'");
			return qValue;
		} else
		{
			return null;
		}
		
	}

	/**
	 * Ampersands are escaped first so the entities added by the later replacements are not escaped
	 * again, e.g. "a<b" becomes "a&lt;b".
	 */
	private String EncodeXMLString(String value)
	{
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}


	
	/**
	 * Parse flags for ExecureURLS: inside an errors block, inside the result table, and inside an
	 * items row.
	 */
	private boolean lineerrorsOpen = false;
	private boolean lineresult_tableOpen = false;
	private boolean linerows = false;
	
	
	/**
	 * Initialises TLS with null key managers, trust managers and random source, registers it for
	 * https on port 443 with the browser-compatible hostname check, and returns a new client
	 * sharing the old client's connection manager and parameters; any exception yields null.
	 */
	private HttpClient sslClient(HttpClient client) {
	    try {
	    	org.apache.http.conn.ssl.SSLSocketFactory ssl;
	        SSLContext ctx = SSLContext.getInstance("TLS");
	        ctx.init(null, null, null);
	        ssl = new MySSLSocketFactory(ctx);
	        ssl.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	        
	        ClientConnectionManager ccm  =client.getConnectionManager();
	        SchemeRegistry sr = ccm.getSchemeRegistry();
	        sr.register(new Scheme("https", ssl, 443));
	        return new DefaultHttpClient(ccm, client.getParams());
	    } catch (Exception ex) {
	        return null;
	    }
	}
	
	/**
	 * Overrides both socket creators so every socket comes from the held SSLContext rather than
	 * from the base factory.
	 */
	public class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * The initializer runs before either constructor body; the SSLContext constructor replaces
		 * it with the given context.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(truststore);

			sslContext.init(null, tmf.getTrustManagers(), null);
		}

		public MySSLSocketFactory(SSLContext context)
				throws KeyManagementException, NoSuchAlgorithmException,
				KeyStoreException, UnrecoverableKeyException {
			super((KeyStore) null);
			sslContext = context;
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
				throws IOException, UnknownHostException {
			// Layered sockets are checked against the host name after creation, and a mismatch
			// throws from verify before the socket is returned.
			Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	public ModeRequest getModeRequest() {
		return modeRequest;
	}

	public void setModeRequest(ModeRequest modeRequest) {
		this.modeRequest = modeRequest;
	}

	/**
	 * Consulted only when the API version is "3".
	 */
	private ModeRequest modeRequest = ModeRequest.XML;



	public static enum ModeRequest {
		XML, JSON
	}

	private final String contentTypeXML = "text/xml; charset=UTF-8";
	private final String contentTypeJSON = "application/json; charset=UTF-8";
}
