/*
 * Runs HTTP requests on AsyncTask worker threads and delivers each outcome to a listener callback
 * from onPostExecute. Every request method fills a HashMap in doInBackground under the fixed keys
 * "statuscode", "rawresponse" and "iggerror", plus "headers" or "file" where needed, and
 * onPostExecute unpacks that map for the listener. The CGI methods sit on top of getRequest and
 * postRequest: they pass in their own GeneralRequestListener, cut a 32-character trailer from the
 * body, parse the rest as JSON and report through CGIRequestListener. A HeaderDelegate can add
 * request headers, and the two static timeouts are shared by all request methods.
 */
package com.syvitia.sdk.service;

import android.os.AsyncTask;
import android.util.Log;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.support.util.FileHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGService {
	/**
	 * Log tag used by most log calls; the first failure log in CGIRequest uses the literal
	 * "CGIRequest" instead.
	 */
	private static String TAG = "IGGService";
	/**
	 * In milliseconds. HttpURLConnection requests pass it to setConnectTimeout and use it as the
	 * default timeOut of the overloads; postFileRequest uses it as the socket read timeout.
	 */
	private static int SO_TIMEOUT_DELAY = 15000; //15 sec
	/**
	 * In milliseconds. HttpURLConnection requests pass it to setReadTimeout; postFileRequest uses
	 * it as the connection timeout.
	 */
	private static int CONNECTION_TIMEOUT_DELAY = 15000; //15 sec

	/**
	 * Passes a null HeaderDelegate, which applyHeaders skips, so only the Charset property is
	 * added.
	 */
	public void getRequest(final String URL,final  HashMap<String, String> parameters, final GeneralRequestListener listener) {
		getRequest(URL, parameters, null, listener);
	}

	/**
	 * Keys and values are put into the URL exactly as given, so callers must pass text that is
	 * already valid in a query string. The listener runs from onPostExecute, on the main thread,
	 * after the worker has finished reading the body.
	 */
	public void getRequest(final String URL,final  HashMap<String, String> parameters, final HeaderDelegate headerDelegate,
						   final GeneralRequestListener listener) {
	    AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                HttpURLConnection connection = null;
                // Carries the result from the worker to onPostExecute; every branch below puts all
                // three keys, so the Integer unboxing in onPostExecute always finds a value.
                HashMap<String, Object> asyncReturn = new HashMap<String, Object>();

                try {
                    String strParams = "";
                    String URLWithParams = URL;
                    if (parameters != null) {
                        // Example: {a=1, b=2} builds "a=1&b=2&". The pair order follows HashMap
                        // iteration, not insertion order.
                        for (String key : parameters.keySet()) {
                            strParams += key + "=" + parameters.get(key)
                                    + "&";
                        }
                    }
                    // An empty string means the map was null or empty; the URL is then used
                    // unchanged, with no "?" appended.
                    if (!strParams.equals(""))
                    {
                        // Drops the trailing '&': "a=1&b=2&" becomes "a=1&b=2", and the URL
                        // becomes URL + "?a=1&b=2".
                        strParams = strParams.substring(0, strParams.length() - 1);
                        URLWithParams += "?" + strParams;
                    }
                    URL url = new URL(URLWithParams);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(SO_TIMEOUT_DELAY);
                    connection.setReadTimeout(CONNECTION_TIMEOUT_DELAY);
                    connection.setRequestMethod("GET");
                    // Delegate headers go on before the Charset property, so a delegate key named
                    // "Charset" is overwritten by the next line.
                    applyHeaders(connection, headerDelegate);
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.connect();
                    // This sends the request and blocks for the status line within the two
                    // timeouts; a timeout throws and lands in the generic catch.
                    int code = connection.getResponseCode();
                    Log.i(TAG, "getRequest responseCode:" + code);
                    // Only 200 counts as success. Any other code, 204 included, is reported as
                    // status 0 with a systemError and a null body, so the listener never sees the
                    // real code.
                    if(code==HttpURLConnection.HTTP_OK){
                        asyncReturn.put("statuscode", code);
                        asyncReturn.put("rawresponse",
                                FileHelper.readStream(connection
                                        .getInputStream()));
                        asyncReturn.put("iggerror",IGGError.NoneError());

                    } else {
                        asyncReturn.put("statuscode", 0);
                        asyncReturn.put("rawresponse", null);
                        asyncReturn.put("iggerror",IGGError.systemError(
                                new Exception ()));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    asyncReturn.put("statuscode", 0);
                    asyncReturn.put("rawresponse", null);
                    asyncReturn.put("iggerror",IGGError.systemError(e));
                } catch (Exception e) {
                    e.printStackTrace();
                    asyncReturn.put("statuscode", 0);
                    asyncReturn.put("rawresponse", null);
                    asyncReturn.put("iggerror",IGGError.systemError(e));
                } finally {
                    // The connection is still null when the URL cannot be built or opened, so
                    // there is nothing to disconnect.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return asyncReturn;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Runs on the main thread; the cast matches the HashMap that doInBackground
                // returns.
                HashMap<String, Object> asyncReturn = (HashMap<String, Object>) result;
                int statusCode = (Integer) asyncReturn.get("statuscode");
                IGGError error = (IGGError) asyncReturn.get("iggerror");
                String responseString = null;
                if (asyncReturn.get("rawresponse") != null) {
                    responseString = (String) asyncReturn.get("rawresponse");
                }
                listener.onGeneralRequestFinished(error, statusCode, responseString);
            }
        };
        // The single null argument is ignored by doInBackground, which reads the captured final
        // parameters instead.
        task.execute(new Object[]{null});
	}

	/**
	 * Uses SO_TIMEOUT_DELAY as the connect timeout.
	 */
	public void getRequest(final String URL,final HashMap<String, String> parameters,
						   final HeadersRequestListener listener) {
		getRequest(URL,parameters,SO_TIMEOUT_DELAY,listener);
	}

	/**
	 * Unlike the other GET, this form takes a connect timeout, applies no HeaderDelegate, and
	 * passes the response headers back.
	 */
	public void getRequest(final String URL,final HashMap<String, String> parameters,
						   final int timeOut,final HeadersRequestListener listener) {
	    AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                HttpURLConnection connection = null;
                HashMap<String, Object> asyncReturn = new HashMap<String, Object>();

                try {
                    String strParams = "";
                    String URLWithParams = URL;
                    if (parameters != null) {
                        for (String key : parameters.keySet()) {
                            strParams += key + "=" + parameters.get(key)
                                    + "&";
                        }
                    }
                    if (!strParams.equals(""))
                    {
                        strParams = strParams.substring(0, strParams.length() - 1);
                        URLWithParams += "?" + strParams;
                    }
                    URL url = new URL(URLWithParams);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(timeOut);
                    connection.setReadTimeout(CONNECTION_TIMEOUT_DELAY);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.connect();
                    int code = connection.getResponseCode();
                    // Headers are read right after the status and before the 200 check, so a
                    // non-200 response still delivers its headers. If an exception happens
                    // earlier, "headers" is never put and the listener gets null.
                    asyncReturn.put("headers", readHeaders(connection));
                    Log.i(TAG, "getRequest responseCode:" + code);
                    if(code==HttpURLConnection.HTTP_OK){
                        asyncReturn.put("statuscode", code);
                        asyncReturn.put("rawresponse",
                                FileHelper.readStream(connection
                                        .getInputStream()));
                        asyncReturn.put("iggerror",IGGError.NoneError());

                    } else {
                        asyncReturn.put("statuscode", 0);
						asyncReturn.put("rawresponse", null);
						asyncReturn.put("iggerror", IGGError.systemError(
								new Exception()));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    asyncReturn.put("statuscode", 0);
					asyncReturn.put("rawresponse", null);
					asyncReturn.put("iggerror", IGGError.systemError(e));
				} catch (Exception e) {
					e.printStackTrace();
					asyncReturn.put("statuscode", 0);
					asyncReturn.put("rawresponse", null);
					asyncReturn.put("iggerror", IGGError.systemError(e));
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				return asyncReturn;
			}

			@Override
			protected void onPostExecute(Object result) {
				HashMap<String, Object> asyncReturn = (HashMap<String, Object>) result;
				IGGError error = (IGGError) asyncReturn.get("iggerror");
				String responseString = null;
				if (asyncReturn.get("rawresponse") != null) {
					responseString = (String) asyncReturn.get("rawresponse");
				}
				Header[] headers = null;
				if (asyncReturn.get("headers") != null) {
					headers = (Header[]) asyncReturn.get("headers");
				}
				// headers can be null after an exception, and responseString is null on any
				// non-200 status or failure.
				listener.onHeadersRequestFinished(error, headers, responseString);
			}
		};
		task.execute(new Object[]{null});
	}

	/**
	 * Passes a null HeaderDelegate to the full form.
	 */
	public void postRequest(final String URL, final HashMap<String, String> parameters, final int timeOut,
			final GeneralRequestListener listener) {
		postRequest(URL, parameters, timeOut, null, listener);
	}

	/**
	 * Builds the same query string as getRequest, so the parameters travel in the URL and nothing
	 * is written to a request body.
	 */
	public void postRequest(final String URL, final HashMap<String, String> parameters, final int timeOut,
			final HeaderDelegate headerDelegate, final GeneralRequestListener listener) {
	    AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                HttpURLConnection connection = null;
                HashMap<String, Object> asyncReturn = new HashMap<String, Object>();

                try {
                    String strParams = "";
                    String URLWithParams = URL;
                    if (parameters != null) {
                        for (String key : parameters.keySet()) {
                            strParams += key + "=" + parameters.get(key)
                                    + "&";
                        }
                    }
                    if (!strParams.equals(""))
                    {
                        strParams = strParams.substring(0, strParams.length() - 1);
                        URLWithParams += "?" + strParams;
                    }
                    URL url = new URL(URLWithParams);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(timeOut);
                    connection.setReadTimeout(CONNECTION_TIMEOUT_DELAY);
                    // Delegate headers are set first, so the fixed Accept-Charset and Content-Type
                    // below replace any delegate entries with the same names.
                    applyHeaders(connection, headerDelegate);
                    connection.setRequestProperty("Accept-Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    // These flags must be set before connect(); HttpURLConnection throws
                    // IllegalStateException if they change once connected.
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(true);
                    connection.connect();
                    int code = connection.getResponseCode();
                    Log.i(TAG, "getRequest responseCode:" + code);
                    // Same rule as getRequest: only 200 yields a body, and every other outcome
                    // gives status 0 and a systemError.
                    if(code==HttpURLConnection.HTTP_OK){
                        asyncReturn.put("statuscode", code);
                        asyncReturn.put("rawresponse",
                                FileHelper.readStream(connection
                                        .getInputStream()));
                        asyncReturn.put("iggerror",IGGError.NoneError());

                    } else {
                        asyncReturn.put("statuscode", 0);
                        asyncReturn.put("rawresponse", null);
                        asyncReturn.put("iggerror",IGGError.systemError(
                                new Exception ()));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    asyncReturn.put("statuscode", 0);
                    asyncReturn.put("rawresponse", null);
                    asyncReturn.put("iggerror",IGGError.systemError(e));
                } catch (Exception e) {
                    e.printStackTrace();
                    asyncReturn.put("statuscode", 0);
                    asyncReturn.put("rawresponse", null);
                    asyncReturn.put("iggerror",IGGError.systemError(e));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return asyncReturn;
            }

            @Override
            protected void onPostExecute(Object result) {
                HashMap<String, Object> asyncReturn = (HashMap<String, Object>) result;
                int statusCode = (Integer) asyncReturn.get("statuscode");
                IGGError error = (IGGError) asyncReturn.get("iggerror");
                String responseString = null;
                if (asyncReturn.get("rawresponse") != null) {
                    responseString = (String) asyncReturn.get("rawresponse");
                }
                 listener.onGeneralRequestFinished(error, statusCode, responseString);
            }
        };
        task.execute(new Object[]{null});
	}

	/**
	 * Defaults the connect timeout to SO_TIMEOUT_DELAY.
	 */
	public void postRequest(final String URL, final HashMap<String, String> parameters,
			final GeneralRequestListener listener) {
		postRequest(URL, parameters,SO_TIMEOUT_DELAY, listener);
	}
	
	public void postJSONRequest(final String URL, final String jsonString,
			final GeneralRequestListener listener) {
		// Defaults the connect timeout to SO_TIMEOUT_DELAY.
		postJSONRequest(URL,jsonString,SO_TIMEOUT_DELAY,listener);
	}

	/**
	 * Sends parameter as the raw request body; the URL is used as given, with no query string.
	 */
	public void postJSONRequest(final String URL, final String parameter,
							final int connectionTimeOut, final GeneralRequestListener listener) {
	    AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                HttpURLConnection connection = null;
                HashMap<String, Object> asyncReturn = new HashMap<String, Object>();

                try {
                    URL url = new URL(URL);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(connectionTimeOut);
                    connection.setReadTimeout(CONNECTION_TIMEOUT_DELAY);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(true);
                    connection.connect();
                    Log.i(TAG, "postJSONRequest doInBackground params:"
                            + parameter);
                    DataOutputStream out = new DataOutputStream(
                            connection.getOutputStream());
                    // The body is the UTF-8 bytes of parameter. A null parameter throws
                    // NullPointerException here, and the generic catch turns it into a
                    // systemError.
                    out.write(parameter.getBytes(Charset.forName("UTF-8")));
                    out.flush();
                    // The body must be complete and the stream closed before getResponseCode reads
                    // the response.
                    out.close();

                    int code = connection.getResponseCode();
                    Log.i(TAG, "postJSONRequest responseCode:" + code);
                    if(code==HttpURLConnection.HTTP_OK){
                        asyncReturn.put("statuscode", code);
                        asyncReturn.put("rawresponse",
                                FileHelper.readStream(connection
                                        .getInputStream()));
                        asyncReturn.put("iggerror",IGGError.NoneError());

                    } else {
                        asyncReturn.put("statuscode", 0);
                        asyncReturn.put("rawresponse", null);
                        asyncReturn.put("iggerror",IGGError.systemError(
                                new Exception ()));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    asyncReturn.put("statuscode", 0);
                    asyncReturn.put("rawresponse", null);
                    asyncReturn.put("iggerror",IGGError.systemError(e));
                } catch (Exception e) {
                    e.printStackTrace();
                    asyncReturn.put("statuscode", 0);
                    asyncReturn.put("rawresponse", null);
                    asyncReturn.put("iggerror",IGGError.systemError(e));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return asyncReturn;
            }

            @Override
            protected void onPostExecute(Object result) {
                HashMap<String, Object> asyncReturn = (HashMap<String, Object>) result;
                int statusCode = (Integer) asyncReturn.get("statuscode");
                IGGError error = (IGGError) asyncReturn.get("iggerror");
                String responseString = null;
                if (asyncReturn.get("rawresponse") != null) {
                    responseString = (String) asyncReturn.get("rawresponse");
                }
                listener.onGeneralRequestFinished(error, statusCode, responseString);
            }
        };
        task.execute(new Object[]{null});
	}

	public void CGIRequest(final String URL,final HashMap<String, String> params,
			final CGIRequestListener listener) {
		// Nested form sent as a POST without extra headers; the parsed object is result."0".
		CGIRequest(URL, params, false, null, false, listener);
	}

	public void CGIRequest(final String URL,final HashMap<String, String> params,
			final HeaderDelegate headerDelegate, final CGIRequestListener listener) {
		CGIRequest(URL, params, false, headerDelegate, false, listener);
	}

	public void CGIRequestForFlatStruct(final String URL,final HashMap<String, String> params,
			final CGIRequestListener listener) {
		// Flat form: the listener receives the "result" object itself, not its "0" child.
		CGIRequest(URL, params, true, null, false, listener);
	}

	public void CGIRequestForFlatStruct(final String URL,final HashMap<String, String> params,
			final HeaderDelegate headerDelegate, final CGIRequestListener listener) {
		CGIRequest(URL, params, true, headerDelegate, false, listener);
	}

	/**
	 * Flat form sent as a GET with the parameters in the query string.
	 */
	public void CGIGetRequestForFlatStruct(final String URL,final HashMap<String, String> params,
			final HeaderDelegate headerDelegate, final CGIRequestListener listener) {
		CGIRequest(URL, params, true, headerDelegate, true, listener);
	}

	/**
	 * Checks the response in order: transport error, status, null body, minimum length, JSON
	 * parse, errCode. Only a body that passes every step reaches the listener with NoneError. On
	 * any failure the results argument is null, but the raw responseString is still passed
	 * through.
	 */
	protected void CGIRequest(final String URL,final HashMap<String, String> params, final boolean isFlatStruct,
			final HeaderDelegate headerDelegate, final boolean isGet, final CGIRequestListener listener) {
		GeneralRequestListener task = new GeneralRequestListener() {

			@Override
			public void onGeneralRequestFinished(IGGError error,
					Integer statusCode, String responseString) {
				// An error from the underlying request is forwarded unchanged, without any
				// parsing.
				if (error.isOccurred()) {
					Log.e("CGIRequest","CGIRequest failed responseString:"+responseString);
					listener.onCGIRequestFinished(error, null, responseString);
				} else if (statusCode != 200) {
					// Reached only if a result marked as no error arrives with a status other than
					// 200; the underlying requests report failures with status 0 and an error
					// already set.
					String msg = "The response status code is "+statusCode+"but not HttpStatus.SC_OK";
					Log.e(TAG, msg);
					listener.onCGIRequestFinished(IGGError.remoteError(null, 0, msg), null,
							responseString);
				} else if (responseString == null) {
					String msg = "Can not read response content";
					Log.e(TAG, msg);
					listener.onCGIRequestFinished(IGGError.remoteError(null, 0, msg), null,
							responseString);
				} else if (responseString.length() < 32) {
					// Under 32 characters nothing would remain after the trailer is cut. At
					// exactly 32 the remainder is "", which fails to parse and ends in the
					// JSONException branch.
					String msg = "The length of response content is invalid. Actual length is: "+responseString.length();
					Log.e(TAG, msg);
					listener.onCGIRequestFinished(IGGError.remoteError(null, 0, msg), null,
							responseString);
				} else {
					// The last 32 characters of the response are not part of the JSON body
					String result = responseString.substring(0,
							responseString.length() - 32);
					// Example: a 100-character response leaves its first 68 characters as result.
					Log.i(TAG, "result:" + result);
					JSONObject JSON;
					try {
						JSON = new JSONObject(result);
						// getString throws if errCode is absent, which routes to remoteError
						// below; the value is compared as text against "0".
						String errorCode = JSON.getString("errCode");
						if (!errorCode.equals("0")) {
							String msg = "API error occured with code: "+errorCode;
							Log.e(TAG,msg);
							// optInt returns 0 when errCode cannot be read as a number, so a code
							// such as "E12" reaches businessError as 0. The message still shows
							// the text code.
							listener.onCGIRequestFinished(IGGError
									.businessError(null, JSON.optInt("errCode"), msg, JSON),
									null, responseString);
						} else {
							// A missing "result" or "0" object makes getJSONObject throw, and the
							// catch below reports it as remoteError.
							if(isFlatStruct){
								listener.onCGIRequestFinished(IGGError.NoneError(),
										JSON.getJSONObject("result"), responseString);
							}else{
								listener.onCGIRequestFinished(IGGError.NoneError(),
										JSON.getJSONObject("result").getJSONObject("0"),
										responseString);
							}
						}
					} catch (JSONException e) {
						// Covers both a parse failure and a missing key.
						listener.onCGIRequestFinished(IGGError.remoteError(e),
								null, responseString);
					}
				}
			}
		};
		// Goes through postRequest (getRequest for the GET form), so any non-200 response already
		// arrives here with its error set and status 0.
		if (isGet) {
			// The GET form uses getRequest, whose connect timeout is also SO_TIMEOUT_DELAY.
			getRequest(URL, params, headerDelegate, task);
		} else {
			postRequest(URL, params, SO_TIMEOUT_DELAY, headerDelegate, task);
		}
	}

    public void CGIGeneralRequest(final String URL,final HashMap<String, String> params,
            final CGIRequestListener listener) {
        // Passes a null HeaderDelegate and sends a POST.
        CGIGeneralRequest(URL, params, null, false, listener);
    }

    public void CGIGeneralRequest(final String URL,final HashMap<String, String> params,
            final HeaderDelegate headerDelegate, final CGIRequestListener listener) {
        CGIGeneralRequest(URL, params, headerDelegate, false, listener);
    }

    public void CGIGeneralGetRequest(final String URL,final HashMap<String, String> params,
            final HeaderDelegate headerDelegate, final CGIRequestListener listener) {
        CGIGeneralRequest(URL, params, headerDelegate, true, listener);
    }

    /**
     * Unlike CGIRequest, this does no status, length or errCode checks; any body that parses is
     * delivered whole with NoneError.
     */
    private void CGIGeneralRequest(final String URL,final HashMap<String, String> params,
            final HeaderDelegate headerDelegate, final boolean isGet, final CGIRequestListener listener) {
        GeneralRequestListener task = new GeneralRequestListener() {
            
            @Override
            public void onGeneralRequestFinished(IGGError error,
                    Integer statusCode, String responseString) {
                // The underlying request sets an error for any non-200 status, so this else branch
                // only sees 200 responses with a body.
                if (error.isOccurred()) {
                    listener.onCGIRequestFinished(error, null, responseString);
                } else {
                    // Math.max keeps substring from throwing on short bodies: a 10-character body
                    // yields "", which fails to parse and is reported as systemError.
                    String result = responseString.substring(0,
                            Math.max(0, responseString.length() - 32));
                    Log.i(TAG, "result:" + result);
                    JSONObject JSON;
                    try {
                        JSON = new JSONObject(result);
                        listener.onCGIRequestFinished(IGGError.NoneError(),
                                JSON, responseString);
                    } catch (JSONException e) {
                        // A parse failure is a systemError here, where CGIRequest reports
                        // remoteError.
                        listener.onCGIRequestFinished(IGGError.systemError(e),
                                null, responseString);
                    }
                }
            }
        };
        if (isGet) {
            getRequest(URL, params, headerDelegate, task);
        } else {
            postRequest(URL, params, SO_TIMEOUT_DELAY, headerDelegate, task);
        }
    }
	
	/**
	 * Uses Apache HttpClient for a multipart upload instead of HttpURLConnection. Any status code
	 * is passed to the listener with NoneError, so the caller must check statusCode itself.
	 */
	public void postFileRequest(final String URL, final String pathToOurFile, final String newFileName,
			final String fileParameterName, final HashMap<String, String> parameters,
			final GeneralRequestListener listener) {
	    AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                // A new client is built for each call and shut down in the finally block.
                HttpClient httpclient = new DefaultHttpClient();
                // This key is the standard HttpClient content-charset parameter; the next three
                // are stored as plain entries in the same parameter map.
                httpclient.getParams().setParameter("http.protocol.content-charset", "UTF-8");
                httpclient.getParams().setParameter("Content-Encoding", "UTF-8");
                httpclient.getParams().setParameter("; charset=", "UTF-8");
                httpclient.getParams().setParameter("US-ASCII", "UTF-8");
                // Here the two constants swap roles compared with the HttpURLConnection methods;
                // both are 15000 ms, so the limits match.
                httpclient.getParams().setIntParameter(
                        "http.connection.timeout",
                        CONNECTION_TIMEOUT_DELAY);
                Log.i(TAG, "getRequest timeOut:" + SO_TIMEOUT_DELAY);
                httpclient.getParams().setIntParameter(
                        "http.socket.timeout", 
                        SO_TIMEOUT_DELAY);
                HashMap<String, Object> asyncReturn = new HashMap<String, Object>();

                try {
                    Log.i(TAG, pathToOurFile);
                    Log.i(TAG, fileParameterName);
                    Log.i(TAG, newFileName);
                    HttpPost httppost = new HttpPost(URL);
                    File file = new File(pathToOurFile);
                    MultipartEntity mpEntity = new MultipartEntity();
                    // parameters must not be null: a null map throws here, and the catch reports
                    // it as a systemError.
                    Iterator<Map.Entry<String, String>> itr = parameters.entrySet()
                            .iterator();
                    while (itr.hasNext()) {
                        Map.Entry<String, String> entity = itr.next();
                        mpEntity.addPart(entity.getKey(), new StringBody(
                                entity.getValue(), Charset.forName("UTF-8")));
                    }

                    // The MIME string is the text after the last dot: "photo.jpg" gives index 6
                    // and "jpg". With no dot, lastIndexOf returns -1, index becomes 0, and the
                    // whole name is used.
                    int index = newFileName.lastIndexOf(".") + 1;
                    String mimeType = newFileName.substring(index);
                    Log.i(TAG, "postFileRequest mimeType:" + mimeType);
                    // The file is not checked here; a missing file fails while the entity is
                    // written during execute, and the catch handles it.
                    ContentBody cbFile = new FileBody(file, newFileName, mimeType,
                            "UTF-8");
                    mpEntity.addPart(fileParameterName, cbFile);

                    httppost.setEntity(mpEntity);
                    Log.i(TAG, "postFileRequest executing request "
                            + httppost.getRequestLine());
                    // Blocks the worker thread until the response arrives or a timeout expires.
                    HttpResponse httpResponse = httpclient.execute(httppost);
                    HttpEntity resEntity = httpResponse.getEntity();
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    // The body is read whatever the status; an exception while reading it replaces
                    // the whole result with a systemError.
                    String rawResponse = FileHelper.readStream(resEntity
                            .getContent());
                    Log.e(TAG, "postFileRequest rawResponse" + rawResponse);
                    asyncReturn.put("statuscode", statusCode);
                    asyncReturn.put("rawresponse", rawResponse);
                    asyncReturn.put("iggerror", IGGError.NoneError());
                } catch (Exception e) {
                    Log.w(TAG,
                            "Exception occured: " + e.getMessage());
                    asyncReturn.put("statuscode", 0);
                    asyncReturn.put("rawresponse", null);
                    asyncReturn.put("iggerror", IGGError.systemError(e));
                } finally {
                    // Releases the client's connections on both the success and the failure path.
                    httpclient.getConnectionManager().shutdown();
                }
                return asyncReturn;
            }

            @Override
            protected void onPostExecute(Object result) {
                HashMap<String, Object> asyncReturn = (HashMap<String, Object>) result;
                int statusCode = (Integer) asyncReturn.get("statuscode");
                IGGError error = (IGGError) asyncReturn.get("iggerror");
                String responseString = null;
                if (asyncReturn.get("rawresponse") != null) {
                    responseString = (String) asyncReturn.get("rawresponse");
                }
                 listener.onGeneralRequestFinished(error, statusCode, responseString);
            }
        };
        task.execute(new Object[]{null});
	}

	/**
	 * Writes the response to fileName under path through FileHelper, but only when Content-Type is
	 * exactly application/octet-stream. Several failure outcomes still report NoneError with a
	 * null file and a status message, so the listener must check file.
	 */
	public void DownloadFileRequest(final String httpURL, final String fileName, final String path,
			final DownloadRequestListener listener) {
	    AsyncTask<Object, Integer, Object> task = new  AsyncTask<Object, Integer, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                InputStream inputStream = null;
                HashMap<String, Object> asyncReturn = new HashMap<String, Object>();
                try {
                    URL url = new URL(httpURL);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(SO_TIMEOUT_DELAY);
                    urlConnection.setReadTimeout(CONNECTION_TIMEOUT_DELAY);
                    // HttpURLConnection throws IOException here for 4xx and 5xx responses, which
                    // the IOException catch turns into a systemError.
                    inputStream = urlConnection.getInputStream();
                    Log.i(TAG, "getContentType=>"
                            + urlConnection.getContentType());
                    // An exact string match: a value with parameters, such as
                    // "application/octet-stream; charset=x", or a null type falls to the failure
                    // branch.
                    if ("application/octet-stream".equals(
                            urlConnection.getContentType())) {
                        if (inputStream == null) {
                            asyncReturn.put("file", null);
                            asyncReturn.put("rawresponse",
                                    "inputStream is null");
                            asyncReturn.put("iggerror", IGGError.NoneError());
                        } else {
                            File file = FileHelper.writeSDFromInput(path,
                                    fileName, inputStream);
                            // A null return from writeSDFromInput is treated as a failed write.
                            if (file == null) {
                                asyncReturn.put("file", null);
                                asyncReturn.put("rawresponse",
                                        "download file failed");
                                asyncReturn.put("iggerror", IGGError.NoneError());
                            } else {
                                asyncReturn.put("file", file);
                                asyncReturn.put("rawresponse", "success");
                                asyncReturn.put("iggerror", IGGError.NoneError());
                            }
                        }
                    } else {
                        asyncReturn.put("file", null);
                        // This text is fixed and does not report the real Content-Type.
                        asyncReturn.put("rawresponse",
                                "download file failed,ContentType:text/html");
                        asyncReturn.put("iggerror", IGGError.NoneError());
                    }
                } catch (MalformedURLException e) {
                    Log.e(TAG, "MalformedURLException occured: " + e.getMessage());
                    asyncReturn.put("file", null);
                    asyncReturn.put("rawresponse", e.getMessage());
                    asyncReturn.put("iggerror", IGGError.systemError(e));
                } catch (IOException e) {
                    Log.e(TAG, "IOException occured: " + e.getMessage());
                    asyncReturn.put("file", null);
                    asyncReturn.put("rawresponse", e.getMessage());
                    asyncReturn.put("iggerror", IGGError.systemError(e));
                } finally {
                    // If close fails, its systemError overwrites the earlier result, even after a
                    // successful write.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "inputStream occured: " + e.getMessage());
                            asyncReturn.put("file", null);
                            asyncReturn.put("rawresponse", e.getMessage());
                            asyncReturn.put("iggerror", IGGError.systemError(e));
                        }
                    }
                }
                
                return asyncReturn;
            }

            @Override
            protected void onPostExecute(Object result) {
                // The file and message keys are put on every path the catches cover; the listener
                // receives null for whichever is absent.
                HashMap<String, Object> asyncReturn = (HashMap<String, Object>) result;
                 IGGError error = (IGGError) asyncReturn.get("iggerror");
                 String responseString = null;
                 if (asyncReturn.get("rawresponse") != null) {
                     responseString = (String) asyncReturn.get("rawresponse");
                 }
                 File file = null;
                 if (asyncReturn.get("file") != null) {
                     file = (File) asyncReturn.get("file");
                 }
                 listener.onDownloadRequestFinished(error, responseString, file);
            }
        };
        task.execute(new Object[]{null});
	}

	/**
	 * Sets each header the delegate gives; called off the main thread, since a delegate may block.
	 */
	private static void applyHeaders(HttpURLConnection connection, HeaderDelegate headerDelegate) {
		// A null delegate or a null map adds no headers.
		if (headerDelegate == null) {
			return;
		}
		// Read once per request on the worker thread, so the delegate can return fresh values for
		// each call.
		HashMap<String, String> headers = headerDelegate.getHeader();
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
	}

	/**
	 * Turns the response header map into one BasicHeader per value. Example: two Set-Cookie values
	 * yield two Set-Cookie headers.
	 */
	private static Header[] readHeaders(HttpURLConnection connection) {
		List<Header> headers = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
			// HttpURLConnection stores the status line under a null key; it is skipped, so only
			// named headers are returned.
			if (field.getKey() == null || field.getValue() == null) {
				continue;
			}
			for (String value : field.getValue()) {
				headers.add(new BasicHeader(field.getKey(), value));
			}
		}
		return headers.toArray(new Header[headers.size()]);
	}

	/**
	 * Supplies the HTTP headers of a request.
	 */
	public interface HeaderDelegate {
		HashMap<String, String> getHeader();
	}

	/**
	 * On failure results is null; responseString is the raw body, including the 32-character
	 * trailer.
	 */
	public interface CGIRequestListener {
		void onCGIRequestFinished(IGGError error, JSONObject results,
				String responseString);
	}

	/**
	 * For the HttpURLConnection methods statusCode is 200 on success and 0 on any failure;
	 * postFileRequest passes the server's actual code.
	 */
	public interface GeneralRequestListener {
		void onGeneralRequestFinished(IGGError error, Integer statusCode,
				String responseString);
	}
	
	/**
	 * headers is null only when the request failed before the response status was read.
	 */
	public interface HeadersRequestListener {
		void onHeadersRequestFinished(IGGError error,Header[] headers,
				String responseString);
	}

	/**
	 * rawResponse is a status text such as "success" or an error message, not the file contents;
	 * file is null unless the write succeeded.
	 */
	public interface DownloadRequestListener {
		void onDownloadRequestFinished(IGGError error, String rawResponse,
									   File file);
	}

}
