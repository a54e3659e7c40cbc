/*
 * Synchronizes the app with a PHP server over HTTP. Static methods post tablet status,
 * registration, accessories, surveys and manual loads as JSON, and fetch the logo, people, product
 * types, accessory setups, accessories, patterns and sites, writing fetched rows into local
 * database adapters. Every call builds its own DefaultHttpClient and resolves the script address
 * through url() from the default shared preferences. Network, status and parse failures become the
 * ERROR_TYPE codes it returns, instead of exceptions. Fetch methods clear the target table (all of
 * it, or one site and pattern) only after the response parsed, so the server's list replaces the
 * local copy; some then broadcast BROADCAST_ACTION through sendIntent so screens can reload.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: the only shared data are the server URL and the "version" and "logo"
 * values kept in the default preferences.
 */
public final class PhpLib {

	/**
	 * Result codes returned by the php* methods; 0 means success, and the post methods that start
	 * with err = 0 use that same value.
	 */
	public static final int ERROR_TYPE_NONE = 0;
	public static final int ERROR_TYPE_INVALID_LOGIN = 1;
	public static final int ERROR_TYPE_SERVER_ERROR = 2;
	public static final int ERROR_TYPE_NO_DEVICES = 3;

	// message, type of data
	public static final int NEW_PEOPLE = 0;
	/**
	 * Values for the "source" extra of the broadcast, telling receivers which call finished;
	 * NEW_SETTINGS, NEW_PATTERNS and NEW_SITES are sent with errorType 0, while REGISTER carries
	 * the registration result.
	 */
	public static final int NEW_PRODUCTS = 1;
	public static final int NEW_PATTERNS = 2;
	public static final int NEW_SITES = 3;
	public static final int NEW_SETTINGS = 4;
	public static final int REGISTER = 5;

	// broadcast string for intent
	public static final String BROADCAST_ACTION = "com.phpLib";

	// The server's base address is a setting in the default preferences; the company's server
	// unless it is set.
	public static final String KEY_SERVER_URL = "serverUrl";
	/**
	 * The base has to end with a slash, because url() appends the script name directly after it.
	 */
	public static final String DEFAULT_SERVER_URL = "https://www.service.example/php/test/";

	/**
	 * Builds a script address: base B and script "tabletSitesDS" give B + "tabletSitesDS.php". The
	 * preference is read on every call, so a changed server setting applies to the next request.
	 */
	private static String url(String script) {
		return PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext())
				.getString(KEY_SERVER_URL, DEFAULT_SERVER_URL) + script + ".php";
	}

	/**
	 * Reports the tablet id, the settings version saved by phpGetLogo, the app version name, the
	 * mode and, when known, the GPS position, then stores the company id, name and description
	 * from the answer. Returns 0 on HTTP 200 with a parsable answer, ERROR_TYPE_INVALID_LOGIN on
	 * any other status, and ERROR_TYPE_SERVER_ERROR on a network failure or a missing company
	 * field.
	 */
	public static Integer phpPostStatus(Context context, String uuid) {

		Integer err = 0;
		Integer tabletVer = 0;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());
		// The same "version" key phpGetLogo writes after a new logo arrives; it reads 0 until one
		// has been saved.
		tabletVer = sp.getInt("version", 0);
		
		try{
		
			// Get GPS location
			Location l = GpsService.getLocation();
			
			//mode
			Integer mode = 1;
			// Later checks override earlier ones, so the priority is priming (4), then survey (3),
			// then quaryMode (2), else 1; with survey and priming both set, the mode sent is 4.
			if(SetupActivity.quaryMode){mode = 2;}
			if(SetupActivity.survey){mode = 3;}
			if(SetupActivity.priming){mode = 4;}
			
			
			JSONObject uuidjsonobj = new JSONObject();
	
			// A failing put is only printed, and the body is still sent with whatever keys were
			// added before it.
			try {
				uuidjsonobj.put("uuid", uuid);
				uuidjsonobj.put("version", tabletVer);
				uuidjsonobj.put("versionName", BuildConfig.VERSION_NAME);
				uuidjsonobj.put("mode", mode);
				if (l != null) {
					uuidjsonobj.put("latitude", l.getLatitude());
					uuidjsonobj.put("longitude", l.getLongitude());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			// A new client per request, so no connection or cookie carries over between calls.
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost request = new HttpPost(
					url("tabletStatusDS"));
	
			StringEntity se = new StringEntity(uuidjsonobj.toString(), "UTF-8");
			se.setContentType("application/json");
			request.setEntity(se);
			// Blocks until the server answers; an IOException here lands in the outer catch and is
			// returned as a server error.
			HttpResponse response = httpclient.execute(request);
	
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				err = 0;
				// Get response
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
	
				// Convert to JSON
				String line = "";
				StringBuffer sb = new StringBuffer();
	
				// The loop ends after its first pass, so only the first line of the body is kept
				// and parsed; the reader is closed before parsing.
				while ((line = rd.readLine()) != null) {
					sb.append(line);
					break;
				}
				rd.close();
				String strResponse = sb.toString();
				// JSon
				try {
					JSONObject jsonObject = new JSONObject(strResponse);
					// getString throws when a key is absent, in which case nothing is saved and
					// the result is a server error.
					RegisterActivity.save(jsonObject.getString("companyId"),
							jsonObject.getString("companyName"),
							jsonObject.getString("description"));
				} catch (Exception e) {
					err = ERROR_TYPE_SERVER_ERROR;
				}
			} else {
				// Any status other than 200, server faults included, is reported as an invalid
				// login.
				err = ERROR_TYPE_INVALID_LOGIN;
			}
		} catch (Exception e) {
			err = ERROR_TYPE_SERVER_ERROR;
		} 
		
		return err;		
	}	

	/**
	 * Posts the registration and always broadcasts REGISTER with the resulting error type, whether
	 * it succeeded or failed.
	 */
	public static int phpPostRegister(Context context, String uuid, String companyName,
			String password, String description) {
		
		// Same flow as phpPostStatus, but the server has to answer 201 Created; the password
		// travels in the JSON body of the POST.
		Integer err = 0;
		
		try{
		
			JSONObject uuidjsonobj = new JSONObject();
			
			// Put uuid into JSONobject
			try {
				uuidjsonobj.put("uuid", uuid);
				uuidjsonobj.put("companyName", companyName);
				uuidjsonobj.put("password", password);
				uuidjsonobj.put("description", description);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost request = new HttpPost(url("tabletRegisterDS"));
			
			StringEntity se = new StringEntity(uuidjsonobj.toString(), "UTF-8");
            se.setContentType("application/json");
           	request. setEntity(se);
            HttpResponse response = httpclient.execute(request);
			
            // Only 201 counts as success here; a 200 answer is treated as an invalid login.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) {
            	err = 0;
	            // Get response
				BufferedReader rd = new BufferedReader( new InputStreamReader(response.getEntity().getContent()));	
	
				// Convert to JSON
				String line = "";
				StringBuffer sb = new StringBuffer();	
				while ((line = rd.readLine()) != null) {
					sb.append(line);
					break;
				}
				rd.close();
				String strResponse = sb.toString();
				//JSon
				try{
					JSONObject jsonObject = new JSONObject(strResponse);
					// Stored through RegisterActivity.save, as in phpPostStatus, so both calls
					// leave the same three company values saved.
					RegisterActivity.save(jsonObject.getString("companyId"),jsonObject.getString("companyName"),jsonObject.getString("description"));
				}catch(Exception e){
					err = ERROR_TYPE_SERVER_ERROR;
				}
            }else{
            	err = ERROR_TYPE_INVALID_LOGIN;
            }
            
        } catch (Exception e) {
        	err = ERROR_TYPE_SERVER_ERROR;
        }
		
		//Send broadcast
		sendIntent(REGISTER,err);
		
		return err;

	}	
	
	/**
	 * Fetches the company settings and, when the server's version differs from the stored one,
	 * saves the new version and logo and broadcasts NEW_SETTINGS. The body is read whatever the
	 * HTTP status; a body that is not the expected JSON yields ERROR_TYPE_SERVER_ERROR, and an
	 * unchanged version returns 0 with no broadcast.
	 */
	public static Integer phpGetLogo(Context context, String uuid){

		Integer err = ERROR_TYPE_NONE;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());
		Integer tabletVer = sp.getInt("version", 0);

		try {

			JSONObject uuidjsonobj = new JSONObject();

			// Put uuid and tabletVer into JSONobject
			try {
				uuidjsonobj.put("uuid", uuid);
				uuidjsonobj.put("version",tabletVer);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost request = new HttpPost(
					url("tabletSettingsDS"));

			StringEntity se = new StringEntity(uuidjsonobj.toString(), "UTF-8");
			se.setContentType("application/json");
			request.setEntity(se);
			HttpResponse response = httpclient.execute(request);

			// Get response
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));

			// Convert to JSON
			String line = "";
			StringBuffer sb = new StringBuffer();

			while ((line = rd.readLine()) != null) {
				sb.append(line);
				break;
			}
			rd.close();
			String strResponse = sb.toString();

			// JSon
			// Get new version from server
			// if == to the one saved in local prefs, ignore
			// Else save logo string in local prefs, send intent
			try {
				JSONObject obj = new JSONObject(strResponse);
				int ver = obj.getInt("version");
				String str;
				// Inequality rather than greater-than, so any change replaces the logo: stored 5
				// with server 5 is skipped, while server 4 or 6 both overwrite.
				if (ver != tabletVer) {

					str = obj.getString("base64");
					// Strip constant characters
					str = str.substring(str.indexOf(",") + 1);

					// save in prefs
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("version", ver);
					editor.putString("logo", str);
					// commit writes synchronously, so the new logo is in the preferences before
					// the broadcast goes out.
					editor.commit();

					//broadcast change
					sendIntent(NEW_SETTINGS);
				}

			} catch (Exception e) {
				err = ERROR_TYPE_SERVER_ERROR;
			}

		} catch (Exception e) {
			err = ERROR_TYPE_SERVER_ERROR;
		}
		
		return err;
	}

	
	/**
	 * Downloads the people list with a GET carrying the uuid as a query parameter and replaces the
	 * local people table with it. No broadcast is sent; callers rely on the returned code.
	 */
	public static Integer phpGetPeople(Context context, String uuid){

		Integer err = ERROR_TYPE_NONE;
		
		try {
			JSONObject uuidjsonobj = new JSONObject();

			// Put uuid into JSONobject
			try {
				uuidjsonobj.put("uuid", uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Encode and add to url
			String encuuid = URLEncoder.encode(uuid, "UTF-8");

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(
					url("tabletPeopleDS") + "?uuid="
							+ encuuid);
			// The status code is not examined; an error page simply fails the array parse below.
			HttpResponse response = httpclient.execute(request);

			// Get response
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));

			// Convert to JSON
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				sb.append(line);
				break;
			}
			rd.close();
			String strResponse = sb.toString();

			// JSon
			try {
				// The body has to be a JSON array; anything else throws before the table is
				// touched, so the old rows survive a bad response.
				JSONArray arr = new JSONArray(strResponse);
				DbPeopleAdapter dbPeopleAdapter = DbPeopleAdapter
						.getInstance();
				DbPeopleRecord rec;
				dbPeopleAdapter.open();
				// Clearing happens only after a successful parse, so an empty array leaves an
				// empty table.
				dbPeopleAdapter.clear();
				// One record object is refilled for every element and handed to add.
				rec = new DbPeopleRecord();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					// An element missing a field is skipped silently: its partly filled record is
					// not added and the loop goes on.
					try {
						rec.id = obj.getInt("id");
						rec.name = obj.getString("name");
						rec.typeId = obj.getInt("typeId");
						dbPeopleAdapter.add(rec);
					} catch (Exception e) {
						
					}
				}
				dbPeopleAdapter.close();			
			}catch (Exception e) {
				err = ERROR_TYPE_SERVER_ERROR;
			}

		} catch (Exception e) {
			err = ERROR_TYPE_SERVER_ERROR;
		}
		
		return err;
	}

	
	/**
	 * Same replace-the-table download as phpGetPeople, here for product types, with the uuid sent
	 * both as a query parameter and as a header.
	 */
	public static Integer phpGetProductTypes(Context context, String uuid) {

		Integer err = ERROR_TYPE_NONE;
		
		try {
			JSONObject uuidjsonobj = new JSONObject();

			// Put uuid into JSONobject
			try {
				uuidjsonobj.put("uuid", uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Encode and add to url
			String encuuid = URLEncoder.encode(uuid, "UTF-8");

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url("tabletProductTypesDS") + "?uuid="+ encuuid);
			request.addHeader("uuid", uuid);
			HttpResponse response = httpclient.execute(request);

			// Get response
			BufferedReader rd = new BufferedReader(new InputStreamReader(	response.getEntity().getContent()));

			// Convert to JSON
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				sb.append(line);
				break;
			}
			rd.close();
			String strResponse = sb.toString();

			// JSon
			try {
				JSONArray arr = new JSONArray(strResponse);
				DbProductTypeAdapter dbProductTypeAdapter = DbProductTypeAdapter.getInstance();
				DbProductTypeRecord rec;
				dbProductTypeAdapter.open();
				dbProductTypeAdapter.clear();
				rec = new DbProductTypeRecord();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					try {
						rec.id = obj.getInt("id");
						rec.description = obj.getString("description");
						rec.densityStart = obj.getDouble("densityStart");
						rec.densityFinal = obj.getDouble("densityFinal");
						// gassed and manual arrive as integers; only 1 means true, so 0, 2 or any
						// other value becomes false.
						rec.gassed = (obj.getInt("gassed") == 1);
						rec.manual = (obj.getInt("manual") == 1);
						rec.unitWeight = obj.getDouble("unitWeight");
						dbProductTypeAdapter.add(rec);
					} catch (Exception e) {
						
					}
				}
				dbProductTypeAdapter.close();			
			}catch (Exception e) {
				err = ERROR_TYPE_SERVER_ERROR;
			}

		} catch (Exception e) {
			err = ERROR_TYPE_SERVER_ERROR;
		}
		
		return err;		
	}	
	
	/**
	 * Replaces the accessory setup table from the server in the same way; each row carries an id,
	 * description, barcode and type.
	 */
	public static Integer phpGetAccessorySetup(Context context, String uuid) {

		Integer err = ERROR_TYPE_NONE;
		
		try {
			JSONObject uuidjsonobj = new JSONObject();

			// Put uuid into JSONobject
			try {
				uuidjsonobj.put("uuid", uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Encode and add to url
			String encuuid = URLEncoder.encode(uuid, "UTF-8");

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url("tabletAccessorySetupDS") + "?uuid="+ encuuid);
			request.addHeader("uuid", uuid);
			HttpResponse response = httpclient.execute(request);

			// Get response
			BufferedReader rd = new BufferedReader(new InputStreamReader(	response.getEntity().getContent()));

			// Convert to JSON
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				sb.append(line);
				break;
			}
			rd.close();
			String strResponse = sb.toString();

			// JSon
			try {
				JSONArray arr = new JSONArray(strResponse);
				DbAccessorySetupAdapter dbAccessorySetupAdapter = DbAccessorySetupAdapter.getInstance();
				DbAccessorySetupRecord rec;
				dbAccessorySetupAdapter.open();
				dbAccessorySetupAdapter.clear();
				rec = new DbAccessorySetupRecord();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					try {
						rec.id = obj.getInt("id");
						rec.description = obj.getString("description");
						rec.barcode = obj.getString("barcode");
						rec.type = obj.getString("type");
						dbAccessorySetupAdapter.add(rec);
					} catch (Exception e) {
						
					}
				}
				dbAccessorySetupAdapter.close();			
			}catch (Exception e) {
				err = ERROR_TYPE_SERVER_ERROR;
			}

		} catch (Exception e) {
			err = ERROR_TYPE_SERVER_ERROR;
		}
		
		return err;		
	}	
	
	/**
	 * Full download: the empty patternNo selects the unfiltered URL and a full clear, and the -1
	 * siteId is never sent.
	 */
	public static Integer phpGetAccessories(Context context, String uuid) {
		return phpGetAccessories(context, uuid, -1, "");
	}
	
	/**
	 * With a non-empty patternNo, asks only for that site and pattern and deletes only those local
	 * rows first, leaving accessories of other patterns in place. This fetch uses a new adapter
	 * instance and wraps the clear and all inserts in one transaction.
	 */
	public static Integer phpGetAccessories(Context context, String uuid, Integer siteId, String patternNo) {

		Integer err = ERROR_TYPE_NONE;
		
		try {
			JSONObject uuidjsonobj = new JSONObject();

			// Put uuid into JSONobject
			try {
				uuidjsonobj.put("uuid", uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Encode and add to url
			String encuuid = URLEncoder.encode(uuid, "UTF-8");

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request;
			// A null patternNo throws here and is returned as a server error.
			if(patternNo.isEmpty()){
				request = new HttpGet(url("tabletAccessoriesDS") + "?uuid="+ encuuid);
			}else{
				String encpattern = URLEncoder.encode(patternNo, "UTF-8");				
				request = new HttpGet(url("tabletAccessoriesDS") + "?uuid="+ encuuid+"&siteId="+siteId.toString()+"&patternNo="+encpattern);				
			}

			HttpResponse response = httpclient.execute(request);

			// Get response
			BufferedReader rd = new BufferedReader(new InputStreamReader(	response.getEntity().getContent()));

			// Convert to JSON
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				sb.append(line);
				break;
			}
			rd.close();
			String strResponse = sb.toString();

			// JSon
			try {
				JSONArray arr = new JSONArray(strResponse);
					
				DbAccessoriesAdapter dbAccessoriesAdapter = new DbAccessoriesAdapter();
				DbAccessoryRecord rec;
				dbAccessoriesAdapter.open();
				dbAccessoriesAdapter.beginTransaction();

				if (patternNo.isEmpty()) {
					dbAccessoriesAdapter.clear();
				} else {
					dbAccessoriesAdapter.clear(siteId, patternNo);
				}
				
				rec = new DbAccessoryRecord();

				for (int i = 0; i < arr.length(); i++) {

					JSONObject obj = arr.getJSONObject(i);
					try {
						
						rec.accessoryId = obj.getInt("accessoryId");
						rec.siteId = obj.getInt("siteId");
						rec.patternNo = obj.getString("patternNo");
						rec.holeNo = obj.getString("holeNo");
						rec.deckNo = obj.getString("deckNo");
						rec.latitude = obj.getDouble("latitude");
						rec.longitude = obj.getDouble("longitude");
						rec.dateTime = obj.getString("dateTime");
						rec.blasterName = obj.getString("blasterName");
						rec.description = obj.getString("description");
						rec.type = obj.getString("type");
						rec.quantity = obj.getInt("quantity");
						rec.depthCm = obj.getInt("depthCm");
						rec.notes = obj.getString("notes");
						// Every row from the server is marked with txState 2, the same value given
						// to downloaded survey rows.
						rec.txState = 2;
						
						dbAccessoriesAdapter.add(rec);
						
					} catch (Exception e) {
						
					}
				}
				dbAccessoriesAdapter.endTransaction();	
				dbAccessoriesAdapter.close();
			}catch (Exception e) {
				err = ERROR_TYPE_SERVER_ERROR;
			}

		} catch (Exception e) {
			err = ERROR_TYPE_SERVER_ERROR;
		}
		
		return err;		
	}
	
	/**
	 * Full download of all patterns: the empty patternNo selects the unfiltered URL and full
	 * clears, and -1 is never sent.
	 */
	public static Integer phpGetPatterns(Context context, String uuid) {
		return phpGetPatterns(context, uuid, -1, "");
	}	
	
	/**
	 * Downloads patterns with their decks, surveys and loads, asking for gzip, and writes them
	 * into four tables that are each opened and put in a transaction before any row is inserted.
	 * Returns a server error for any non-200 status or an unparsable body; on success it
	 * broadcasts NEW_PATTERNS once all four transactions are ended.
	 */
	public static Integer phpGetPatterns(Context context, String uuid, Integer siteId, String patternNo) {

		Integer err = ERROR_TYPE_NONE;
		
		try {
			JSONObject uuidjsonobj = new JSONObject();

			// Put uuid into JSONobject
			try {
				uuidjsonobj.put("uuid", uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Encode and add to url
			String encuuid = URLEncoder.encode(uuid, "UTF-8");

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request;
						
			if(patternNo.isEmpty()){
				request = new HttpGet(url("tabletPatternsSurvey7DS") + "?uuid="+ encuuid);
			}else{
				String encpattern = URLEncoder.encode(patternNo, "UTF-8");				
				request = new HttpGet(url("tabletPatternsSurvey7DS") + "?uuid="+ encuuid+"&siteId="+siteId.toString()+"&patternNo="+encpattern);
			}

			request.addHeader("uuid", uuid);
			// DefaultHttpClient does not unpack compressed bodies by itself, so the
			// Content-Encoding check below decides whether the stream is wrapped in
			// GZIPInputStream.
			request.addHeader("Accept-Encoding", "gzip");
			HttpResponse response = httpclient.execute(request);

			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				InputStream is = response.getEntity().getContent();
				
				Header contentHeader = response.getFirstHeader("Content-Encoding");
				
				BufferedReader rd;
				// The server may ignore the gzip request; a missing or different Content-Encoding
				// is read as plain text.
				if (contentHeader != null && 
					    contentHeader.getValue().equalsIgnoreCase("gzip")){
					// Get response		
					rd = new BufferedReader(new InputStreamReader(new GZIPInputStream(is)));
				}else{
					rd = new BufferedReader(new InputStreamReader(is));					
				}
	
				// Convert to JSON
				String line = "";
				StringBuffer sb = new StringBuffer();
				while ((line = rd.readLine()) != null) {
					sb.append(line);
					break;
				}
				rd.close();
				String strResponse = sb.toString();
				
				try {		
					
					JSONArray pattarr = new JSONArray(strResponse);
					
					DbPatternDataAdapter dbPatternDataAdapter = new DbPatternDataAdapter();
					dbPatternDataAdapter.open();
					dbPatternDataAdapter.beginTransaction();
					// A full refresh (empty patternNo) wipes all four tables, except surveys not
					// sent yet. A refresh of one pattern keeps the pattern and deck tables and only
					// clears loads and sent surveys for that siteId and patternNo. The decks and
					// pattern rows that follow are then added on top of the existing ones.
					if (patternNo.isEmpty()) {
						dbPatternDataAdapter.clear();
					}				
					
					DbDeckAdapter dbDeckAdapter = new DbDeckAdapter();
					dbDeckAdapter.open();
					dbDeckAdapter.beginTransaction();
					if (patternNo.isEmpty()) {
						dbDeckAdapter.clear();
					}				

					DbLoadAdapter dbLoadAdapter = new DbLoadAdapter();				
					dbLoadAdapter.open();
					dbLoadAdapter.beginTransaction();
					if (patternNo.isEmpty()) {
						dbLoadAdapter.clear();
					} else {
						dbLoadAdapter.clear(siteId, patternNo);
					}
		
					DbSurveyDataAdapter dbSurveyDataAdapter = new DbSurveyDataAdapter();				
					dbSurveyDataAdapter.open();
					dbSurveyDataAdapter.beginTransaction();
					if (patternNo.isEmpty()) {
						dbSurveyDataAdapter.clear();
					} else {
						dbSurveyDataAdapter.clear(siteId, patternNo);
					}
										
					// One pattern record is reused, but its deck, survey and load lists are
					// replaced with new lists for each pattern, and every child row is a new
					// object.
					DbPatternDataRecord patternRec = new DbPatternDataRecord();
		
					// Loop through patterns
					for (int i = 0; i < pattarr.length(); i++) {
						// This call sits outside the per-pattern try, so an element that is not an
						// object aborts the whole loop into the server-error path.
						JSONObject patternObj = pattarr.getJSONObject(i);
						
						// A pattern with a missing field is logged and skipped; deck, survey or
						// load rows already added for it before the failure stay in their tables,
						// while the pattern row is not added.
						try {
							//Pattern table data
							patternRec.siteId = patternObj.getInt("siteId");
							patternRec.siteDescription = patternObj.getString("siteDescription");
							patternRec.patternNo = patternObj.getString("patternNo");
							patternRec.holeNo = patternObj.getString("holeNo");
							patternRec.latitude = patternObj.getDouble("latitude");
							patternRec.longitude = patternObj.getDouble("longitude");
							patternRec.altitude = patternObj.getInt("altitude");
							patternRec.diameter = patternObj.getInt("diameter");
							patternRec.surveyState = patternObj.getInt("surveyState");
							patternRec.surveyNotes = patternObj.getString("surveyNotes");
							patternRec.postDrillState = patternObj.getInt("postDrillState");
							patternRec.preLoadState = patternObj.getInt("preLoadState");
							patternRec.postLoadState = patternObj.getInt("postLoadState");
							patternRec.preStemState = patternObj.getInt("preStemState");
							patternRec.loadedWeight = patternObj.getInt("loadedWeight");
							patternRec.designWeight = patternObj.getInt("designWeight");
							patternRec.noLoads  = patternObj.getInt("noLoads");
							patternRec.dateTime  = patternObj.getString("dateTime");
							patternRec.productDescription  = patternObj.getString("productDescription");
							patternRec.holeState  = patternObj.getInt("holeState");
							patternRec.surveyWaterDepth = patternObj.getInt("waterDepth");
							patternRec.surveyTemperature = patternObj.getInt("temperature");
							

							//Decks table data
							JSONArray decksarr = patternObj.getJSONArray("decks");
							patternRec.decks = new ArrayList<DbDeckRecord>();							
							for (int j = 0; j < decksarr.length(); j++) {

								JSONObject deckObj = decksarr.getJSONObject(j);
								DbDeckRecord deckRec = new DbDeckRecord();
								// Child rows take siteId, patternNo and holeNo from the pattern,
								// so those keys are never read from the child JSON.
								deckRec.siteId = patternRec.siteId;
								deckRec.patternNo = patternRec.patternNo;
								deckRec.holeNo = patternRec.holeNo;
								deckRec.deckNo = deckObj.getInt("deckNo");
								deckRec.startDepth = deckObj.getInt("startDepth");
								deckRec.columnHeight = deckObj.getInt("columnHeight");
								deckRec.columnWeight = deckObj.getInt("columnWeight");
								deckRec.productType = deckObj.getString("productType");
								deckRec.density = deckObj.getDouble("density");
								deckRec.deckingHeight = deckObj.getInt("deckingHeight");
								deckRec.deckingType = deckObj.getString("deckingType");
								deckRec.adjColumnWeight = deckObj.getInt("adjColumnWeight");
								deckRec.adjDepth = deckObj.getInt("adjDepth");
								deckRec.adjStemming = deckObj.getInt("adjStemming");
								patternRec.decks.add(deckRec);
								dbDeckAdapter.add(deckRec);
							}
												
							//Survey table data
							JSONArray surveysarr = patternObj.getJSONArray("surveys");
							patternRec.surveys = new ArrayList<DbSurveyDataRecord>();
							for (int j = 0; j < surveysarr.length(); j++) {

								JSONObject surveyObj = surveysarr.getJSONObject(j);
								DbSurveyDataRecord surveyRec = new DbSurveyDataRecord();
								surveyRec.siteId = patternRec.siteId;
								surveyRec.patternNo = patternRec.patternNo;
								surveyRec.holeNo = patternRec.holeNo;
								surveyRec.deckNo = surveyObj.getString("deckNo");
								surveyRec.id = surveyObj.getInt("id");
								surveyRec.deckNo = surveyObj.getString("deckNo");
								surveyRec.options = surveyObj.getInt("options");
								surveyRec.depth = surveyObj.getString("depth");
								surveyRec.waterDepth = surveyObj.getString("waterDepth");
								surveyRec.temperature = surveyObj.getString("temperature");
								surveyRec.notes = surveyObj.getString("notes");
								surveyRec.holeState = surveyObj.getInt("holeState");
								surveyRec.dateTime = surveyObj.getString("dateTime");
								// Downloaded surveys get txState 2, like downloaded accessories.
								surveyRec.txState = 2;
								patternRec.surveys.add(surveyRec);
								dbSurveyDataAdapter.add(surveyRec);
							}
							
							//Load table data
							JSONArray loadsarr = patternObj.getJSONArray("loads");
							patternRec.loads = new ArrayList<DbLoadRecord>();
							for (int j = 0; j < loadsarr.length(); j++) {

								JSONObject loadObj = loadsarr.getJSONObject(j);
								DbLoadRecord loadRec = new DbLoadRecord();
								loadRec.dateTime = loadObj.getString("dateTime");
								loadRec.siteId = patternRec.siteId;
								loadRec.patternNo = patternRec.patternNo;
								loadRec.holeNo = patternRec.holeNo;
								loadRec.deckNo = loadObj.getInt("deckNo");
								loadRec.loadedWeight = loadObj.getString("loadedWeight");
								loadRec.productDescription = loadObj.getString("productDescription");
								loadRec.density = loadObj.getString("density");
								loadRec.driverName = loadObj.getString("driverName");
								loadRec.blasterName = loadObj.getString("blasterName");
								loadRec.vehicleName = loadObj.getString("vehicleName");
								patternRec.loads.add(loadRec);
								dbLoadAdapter.add(loadRec);
							}
							//Add complete pattern rec to pattern table
							dbPatternDataAdapter.add(patternRec);
							
						}catch(Exception e){
							Log.d("phpGetPatterns:JSON Err",e.toString());
						}
						
					}
					
					// Each adapter's transaction is ended and the adapter closed, in the order
					// they were opened.
					dbPatternDataAdapter.endTransaction();				
					dbPatternDataAdapter.close();					

					dbDeckAdapter.endTransaction();				
					dbDeckAdapter.close();					
					
					dbLoadAdapter.endTransaction();				
					dbLoadAdapter.close();					
					
					dbSurveyDataAdapter.endTransaction();				
					dbSurveyDataAdapter.close();					
		
					//Send broadcast
					sendIntent(NEW_PATTERNS);

				} catch (Exception e) {
					err = ERROR_TYPE_SERVER_ERROR;
				}
				
			}else{
				
				err =  ERROR_TYPE_SERVER_ERROR;
			}  
			
		} catch (Exception e) {
			err = ERROR_TYPE_SERVER_ERROR;
		}
			
		return err;		
	}
	
	
	/**
	 * Replaces the local site table with the server's list and then broadcasts NEW_SITES, without
	 * a transaction and whatever the HTTP status. A body that is not a JSON array returns a server
	 * error with no broadcast.
	 */
	public static Integer phpGetSites(Context context, String uuid){

		Integer err = ERROR_TYPE_NONE;
		
			try{
			
			JSONObject uuidjsonobj = new JSONObject();
	
			// Put uuid into JSONobject
			try {
				uuidjsonobj.put("uuid", uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
	
			// Encode and add to url
			String encuuid = URLEncoder.encode(uuid, "UTF-8");
	
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url("tabletSitesDS") + "?uuid="+ encuuid);
			
			request.addHeader("uuid", uuid);
			HttpResponse response = httpclient.execute(request);
	
			// Get response
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	
			// Convert to JSON
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				sb.append(line);
				break;
			}
			rd.close();
			String strResponse = sb.toString();
	
			try{
				JSONArray datarr = new JSONArray(strResponse);	
				DbSiteDataAdapter dbSiteDataAdapter = new DbSiteDataAdapter();
				dbSiteDataAdapter.open();
				dbSiteDataAdapter.clear();
				DbSiteDataRecord rec = new DbSiteDataRecord();
					
				for(int i = 0; i<datarr.length(); i++) {			
				
		        	// Here getJSONObject is inside the per-element try, so a non-object element is
		        	// skipped like one with a missing field.
		        	try {
		        		
		        		JSONObject obj = datarr.getJSONObject(i);
		        		
						rec.siteId = obj.getInt("siteId");
						rec.siteName = obj.getString("siteName");
						rec.latitude = obj.getDouble("latitude");
						rec.longitude = obj.getDouble("longitude");
						dbSiteDataAdapter.add(rec);					
														
					} catch (Exception e) {
						
					}
				}			
	
				dbSiteDataAdapter.close();
				
				//Send broadcast
				sendIntent(NEW_SITES);
	
			} catch (Exception e) {
				err =  ERROR_TYPE_SERVER_ERROR;
			}
			
		} catch (Exception e) {
			err =  ERROR_TYPE_SERVER_ERROR;
		} 
		
		return err;		
	}	
	
	/**
	 * Broadcasts a finished download with errorType 0.
	 */
	private static void sendIntent(int source) {
		
		sendIntent(source,0);
	}	
	
	/**
	 * Receivers filter on BROADCAST_ACTION and read id, source (a NEW_* or REGISTER value) and
	 * errorType. The application context from HomeActivity is used, so the broadcast goes out
	 * whatever Context the caller passed.
	 */
	private static void sendIntent(int source, int error) {
	
		// Send broadcast
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra("id", Id.PHP_SERVICE_INTENT);
		intent.putExtra("source", source);
		intent.putExtra("errorType", error);
		HomeActivity.getAppContext().sendBroadcast(intent);
	}	
	
	/**
	 * Uploads accessory records grouped by hole and deck: consecutive records with equal siteId,
	 * patternNo, holeNo and deckNo form one entry in "holes", each with its own "accessories"
	 * array. Returns 0 only on 201 Created and a server error for any other status or failure.
	 */
	public static int phpPostAccessories(Context context, String uuid, ArrayList<DbAccessoryRecord> accRecs) {

		Integer err = 0;
		
		try{		
		
			JSONObject uuidjsonobj = new JSONObject();
	
			// Put uuid into JSONobject
			try {
				uuidjsonobj.put("uuid", uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost request = new HttpPost(url("tabletAccessoriesAddDS"));
			// Put records in array
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("uuid", uuid);
			
			//Create Accessory object
			JSONArray arrDecks = new JSONArray();
			JSONArray arrAcc = new JSONArray();
			// An empty list sends a body holding only uuid, with no "holes" key.
			if (accRecs.size() > 0) {
				DbAccessoryRecord rec = accRecs.get(0);
				// Only neighbouring records are grouped, so equal keys that are not adjacent
				// become separate groups: keys A, A, B, A give three groups of 2, 1 and 1 records.
				for (int i = 0; i < accRecs.size(); i++) {
					
					// A key change closes the group started by rec, and rec then moves to the
					// current record, which opens the next group; the first record never triggers
					// this, since it is compared with itself.
					if ((!(rec.siteId.equals(accRecs.get(i).siteId)))
							|| (!(rec.patternNo.equals(accRecs.get(i).patternNo)))
							|| (!(rec.holeNo.equals(accRecs.get(i).holeNo)))							
							|| (!(rec.deckNo.equals(accRecs.get(i).deckNo)))) {

						JSONObject deck = new JSONObject();
						deck.put("siteId", rec.siteId);
						deck.put("patternNo",rec.patternNo);
						deck.put("holeNo", rec.holeNo);						
						deck.put("deckNo", rec.deckNo);

						// A group's image comes from its first record only; images on later
						// records of the same group are not sent.
						if(rec.image != null){
							deck.put("base64", Base64.encodeToString(rec.image, Base64.DEFAULT));
						}					
						
						deck.put("accessories", arrAcc);
						arrDecks.put(deck);
						arrAcc = new JSONArray();
						rec = accRecs.get(i);
					}

					// The current record is added after any flush, so it lands in the group it
					// belongs to.
					JSONObject acc = new JSONObject();
					acc.put("latitude", accRecs.get(i).latitude);
					acc.put("longitude", accRecs.get(i).longitude);					
					acc.put("deckNo", accRecs.get(i).deckNo);
					acc.put("accessoryId", accRecs.get(i).accessoryId);
					acc.put("quantity", accRecs.get(i).quantity);
					acc.put("holeState", accRecs.get(i).holeState);
					acc.put("notes", accRecs.get(i).notes);
					acc.put("blasterId", accRecs.get(i).blasterId);
					acc.put("dateTime", accRecs.get(i).dateTime); 
					acc.put("depth", accRecs.get(i).depthCm);
					
					arrAcc.put(acc);
				}
				
				// Closes the last group, which the loop itself never flushes.
				JSONObject deck = new JSONObject();
				deck.put("siteId", rec.siteId);
				deck.put("patternNo",rec.patternNo);
				deck.put("holeNo", rec.holeNo);				
				deck.put("deckNo", rec.deckNo);
				
				if(rec.image != null){
					deck.put("base64", Base64.encodeToString(rec.image, Base64.DEFAULT));
				}
				
				deck.put("accessories", arrAcc);
				arrDecks.put(deck);
				jsonobj.put("holes", arrDecks);
			}

			StringEntity se = new StringEntity(jsonobj.toString(), "UTF-8");
			request.addHeader("uuid", uuid);
			request.setEntity(se);
			HttpResponse response = httpclient.execute(request);
	        
	        // Only 201 counts as success; the body of the answer is not read.
	        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) {
				err = 0;
			} else {
				err = ERROR_TYPE_SERVER_ERROR;
			}
        
        } catch (Exception e) {
        	err = ERROR_TYPE_SERVER_ERROR;
        }       
		
		return err;
	}
	
	/**
	 * Uploads each survey as one flat object in "surveys", in list order, with its image as Base64
	 * when present. Returns 0 only on 201 Created and a server error for any other status or
	 * failure; an empty list sends an empty array.
	 */
	public static int phpPostSurveys(Context context, String uuid, ArrayList<DbSurveyDataRecord> surveys) {

		Integer err = 0;
		
		try{		
		
			JSONObject uuidjsonobj = new JSONObject();
	
			// Put uuid into JSONobject
			try {
				uuidjsonobj.put("uuid", uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost request = new HttpPost(url("tabletSurveysAddDS2"));
			// Put records in array
			
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("uuid", uuid);
			
			//Create survey object
			JSONArray arrsurvey = new JSONArray();
			for (int i = 0; i < surveys.size(); i++) {
				JSONObject jo = new JSONObject();
				jo.put("siteId", surveys.get(i).siteId);
				jo.put("patternNo", surveys.get(i).patternNo);
				jo.put("holeNo", surveys.get(i).holeNo);
				jo.put("deckNo", surveys.get(i).deckNo);
				jo.put("depth", surveys.get(i).depth);
				jo.put("stemming", surveys.get(i).stemming);
				jo.put("notes", surveys.get(i).notes);
				jo.put("surveyerId", surveys.get(i).surveyerId);
				jo.put("holeState", surveys.get(i).holeState);
				jo.put("options", surveys.get(i).options);
				jo.put("latitude", surveys.get(i).latitude);
				jo.put("longitude", surveys.get(i).longitude);
				jo.put("utc", surveys.get(i).utc);
				jo.put("dateTime", surveys.get(i).dateTime);
				jo.put("waterDepth", surveys.get(i).waterDepth);
				jo.put("temperature", surveys.get(i).temperature);
				
				// Base64.DEFAULT wraps long encoded output with line breaks.
				if(surveys.get(i).image != null){
					jo.put("base64", Base64.encodeToString(surveys.get(i).image, Base64.DEFAULT));
				}
				
				arrsurvey.put(jo);
			}
				
			jsonobj.put("surveys", arrsurvey);

			StringEntity se = new StringEntity(jsonobj.toString(), "UTF-8");

			request.addHeader("uuid", uuid);
			request.setEntity(se);
			HttpResponse response = httpclient.execute(request);
	        
	        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) {
				err = 0;
			} else {
				err = ERROR_TYPE_SERVER_ERROR;
			}
        
        } catch (Exception e) {
        	err = ERROR_TYPE_SERVER_ERROR;
        }       
		
		return err;


	}
	
	
	/**
	 * Uploads manual loads as a flat "manualLoads" array in list order and returns 0 only on 201
	 * Created, a server error otherwise.
	 */
	public static int phpPostManualLoads(Context context, String uuid, ArrayList<DbManualLoadRecord> loadRecs) {

		Integer err = 0;

		try {

			JSONObject uuidjsonobj = new JSONObject();

			// Put uuid into JSONobject
			try {
				uuidjsonobj.put("uuid", uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost request = new HttpPost(
					url("tabletManualLoadsAddDS"));
			// Put records in array

			JSONObject jsonobj = new JSONObject();
			jsonobj.put("uuid", uuid);

			// Create manual load objects
			JSONArray arrLoads = new JSONArray();
			for (int i = 0; i < loadRecs.size(); i++) {

				JSONObject jo = new JSONObject();
				jo.put("siteId", loadRecs.get(i).siteId);
				jo.put("patternNo", loadRecs.get(i).patternNo);
				jo.put("holeNo", loadRecs.get(i).holeNo);
				jo.put("deckNo", loadRecs.get(i).deckNo);					
				// Several unit-suffixed fields are sent under bare names: depthCm as depth,
				// stemmingCm as stemming, weightKg as weight and diameterCm as diameter.
				jo.put("depth", loadRecs.get(i).depthCm);
				jo.put("stemming", loadRecs.get(i).stemmingCm);
				jo.put("dateTime", loadRecs.get(i).dateTime);
				jo.put("holeState", loadRecs.get(i).holeState);
				jo.put("notes", loadRecs.get(i).notes);
				jo.put("driverId", loadRecs.get(i).driverId);
				jo.put("blasterId", loadRecs.get(i).blasterId);
				jo.put("latitude", loadRecs.get(i).latitude);
				jo.put("longitude", loadRecs.get(i).longitude);
				jo.put("weight", loadRecs.get(i).weightKg);
				jo.put("density", loadRecs.get(i).density);
				jo.put("diameter", loadRecs.get(i).diameterCm);
				jo.put("productType", loadRecs.get(i).productType);		

				arrLoads.put(jo);
			}

			jsonobj.put("manualLoads", arrLoads);

			StringEntity se = new StringEntity(jsonobj.toString(), "UTF-8");

			request.addHeader("uuid", uuid);
			request.setEntity(se);
			HttpResponse response = httpclient.execute(request);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) {
				err = 0;
			} else {
				err = ERROR_TYPE_SERVER_ERROR;
			}

		} catch (Exception e) {
			err = ERROR_TYPE_SERVER_ERROR;
		}

		return err;

	}
	
	
}
