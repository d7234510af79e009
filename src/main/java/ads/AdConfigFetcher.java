/*
 * Background task that downloads a JSON ad configuration and copies it into default
 * SharedPreferences and into the myBanner and myInterstitial tables of MyApplication.database.
 * doInBackground proceeds only when AdUtils.canLoadAds allows it. It calls fetchConfig for the
 * HTTP GET, then storePreference for scalar keys and storeBanners and storeInterstitials for the
 * arrays. Each store step catches its own exceptions, so a missing key or array leaves the
 * previously stored value or rows in place without stopping the later steps.
 */
package ads;

import app.common.ads.util.AdUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;

import app.common.text.util.StringUtils;

import com.utils.MyApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigFetcher extends AsyncTask<String, Void, Boolean> {
    public Context context;
    /**
     * Holds the last DELETE issued by storeBanners or storeInterstitials; the INSERT statements do
     * not update it.
     */
    public String lastSql;

    public AdConfigFetcher(Context context) {
        this.context = context;
    }

    /**
     * Sends a GET with these query parameters: package, versionCode (0 if it cannot be read),
     * fixed myversion 20, market, type, mode and language. Connect and read timeouts are 5 s each,
     * and the whole body is parsed as one JSONObject. Returns null on any network or parse
     * failure, which doInBackground reports as false.
     */
    public final JSONObject fetchConfig() {
        JSONObject jsonObject = null;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        String pkg = "";
        try {
            pkg = context.getPackageName().toString();
        } catch (Exception ex) {
        }

        String version = "0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = String.valueOf(pInfo.versionCode);
        } catch (Exception ex) {
        }
        String myVersion = "20";

        params.add(new BasicNameValuePair("package", pkg));
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("myversion", myVersion));
        params.add(new BasicNameValuePair("market", "playstore"));
        params.add(new BasicNameValuePair("type", "utils"));
        params.add(new BasicNameValuePair("mode", "hsa"));
        try {
            String lang = Locale.getDefault().getLanguage();
            params.add(new BasicNameValuePair("lan",lang));
        } catch (Exception ex) {
        }

        // The endpoint is assembled at runtime from two Base64-encoded pieces joined together.
        String url = StringUtils.concat(new String(Base64.decode("aHR0cDovL2FuZHJvaWRhZHMuaXI", Base64.DEFAULT)), new String(Base64.decode("L2Fkdmlldy9nZXRfYWRzLnBocA", Base64.DEFAULT)));
        try {
            URL url2 = new URL(url + "?" + URLEncodedUtils.format(params, "utf-8"));
            URLConnection ucon = url2.openConnection();
            ucon.setConnectTimeout(5000);
            ucon.setReadTimeout(5000);
            try (InputStream is = ucon.getInputStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder sb = new StringBuilder();
                int read;
                // Reads one char at a time using the platform default charset; anything other than
                // a single JSON object fails parsing and yields null.
                while ((read = reader.read()) != -1) {
                    sb.append((char) read);
                }
                String json = sb.toString();
                jsonObject = new JSONObject(json);
            }
        } catch (Exception e) {
        }
        return jsonObject;
    }

    @Override
    public Boolean doInBackground(String... args) {
        try {

            if (AdUtils.canLoadAds(context)) {

                boolean result;
                JSONObject jsonObject = fetchConfig();
                if (jsonObject == null) return Boolean.FALSE;

                int isDebugMode = 0;
                // check if debug mode ...
                isDebugMode = context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;

                // The ad network keys are overwritten only in non-debuggable builds, so a
                // debuggable build keeps whatever these six keys already hold. The V_ keys and the
                // tables below update in both kinds of build.
                if (isDebugMode == 0) {
                    try {
                        storePreference(jsonObject, "AType", false);
                        storePreference(jsonObject, "AInt", false);
                        storePreference(jsonObject, "ABan", false);
                        storePreference(jsonObject, "AId", true);
                        storePreference(jsonObject, "ABanner", true);
                        storePreference(jsonObject, "AInterstitial", true);
                    } catch (Exception ex) {
                    }
                }

                try {
                    storePreference(jsonObject, "V_", true);
                    storePreference(jsonObject, "V_pn_", true);
                    storePreference(jsonObject, "V_pn_check", true);
                    storePreference(jsonObject, "V_force", false);
                    storePreference(jsonObject, "V_again", false);
                } catch (Exception ex) {
                }
                storeBanners(jsonObject);
                storeInterstitials(jsonObject);
                storePreference(jsonObject, "jsonUrl", true);


                result = true;
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;


    }

    /**
     * Replaces the myBanner table from the myBanner array. All rows are deleted first, then each
     * entry is inserted only if AdUtils.isPackageAllowed accepts its pn. An entry missing any
     * field throws and ends the loop, keeping only the rows inserted before it. If the array
     * itself is missing, the DELETE is never reached.
     */
    public final void storeBanners(JSONObject jsonObject) {
        try{
            storePreference(jsonObject, "RandomBanner", false);

        JSONArray myBannersJSON = jsonObject.getJSONArray("myBanner");
        String query = "DELETE from myBanner;";
        lastSql = query;
        MyApplication.database.execSQL(query);

        for (int i = 0; i < myBannersJSON.length(); i++) {
            JSONObject o = myBannersJSON.getJSONObject(i);
            String id = o.getString("id");
            String pn = o.getString("pn");
            String imgUrl = o.getString("imgUrl");
            String pn_ = o.getString("pn_");
            String pn_check = o.getString("pn_check");
            if (AdUtils.isPackageAllowed(context, pn)) {
                query = "INSERT INTO myBanner VALUES(?,?,?,?,?);";
                MyApplication.database.execSQL(query, new Object[]{id, pn, imgUrl, pn_, pn_check});
            }
        }

        }catch(Exception ex){

        }

    }

    /**
     * Uses the same replace-all scheme as storeBanners, for myInterstitial, with four extra text
     * fields. Values are positional, so their order must match the nine columns created by
     * AdDatabaseHelper.
     */
    public final void storeInterstitials(JSONObject jsonObject) {
        try{
            storePreference(jsonObject, "RandomInterstitial", false);

        JSONArray myInterstitialsJSON = jsonObject.getJSONArray("myInterstitial");

        String query = "DELETE from myInterstitial;";
        lastSql = query;
        MyApplication.database.execSQL(query);

        for (int i = 0; i < myInterstitialsJSON.length(); i++) {
            JSONObject o = myInterstitialsJSON.getJSONObject(i);
            String id = o.getString("id");
            String pn = o.getString("pn");
            String imgUrl = o.getString("imgUrl");
            String pn_ = o.getString("pn_");
            String pn_check = o.getString("pn_check");
            String title = o.getString("title");
            String content = o.getString("content");
            String btnOK = o.getString("btnOK");
            String btnCancel = o.getString("btnCancel");

            if (AdUtils.isPackageAllowed(context, pn)) {
                query = "INSERT INTO myInterstitial VALUES(?,?,?,?,?,?,?,?,?);";
                MyApplication.database.execSQL(query, new Object[]{id, pn, imgUrl, pn_, pn_check,
                        title, content, btnOK, btnCancel});
            }
        }}catch(Exception ex){
    }
    }

    /**
     * Copies one key into default preferences, either as a string or parsed as an int; for
     * example, {"ABan": 1} is read as "1" and stored as int 1. A missing key or a non-numeric
     * value such as "1a" throws and is skipped, leaving the old preference unchanged. commit
     * writes synchronously.
     */
    public final void storePreference(JSONObject jsonObject, String key, boolean asString) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try{
            if (asString) {
                prefs.edit().putString(key, jsonObject.getString(key)).commit();
            } else {
                prefs.edit().putInt(key, Integer.parseInt(jsonObject.getString(key))).commit();
            }
        }catch(Exception ex){
        }
    }

}
