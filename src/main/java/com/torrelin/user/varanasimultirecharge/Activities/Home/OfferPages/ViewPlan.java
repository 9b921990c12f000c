/*
 * Shows the recharge plans a remote plan service offers for one phone number, operator and circle,
 * as rows in a list. onCreate reads the number, operator id and name, category and circle from the
 * launching intent and loads the top-up plans right away; each button handler reloads the list
 * from a different category of the same response. Every loader follows the same path: show a
 * blocking progress dialog, send a GET with type, operator and circle in the query, parse the
 * JSON, then either bind a new ViewPlan_Adapter of RechargeViewOffers_Contacts rows or show a
 * message dialog. The loaders read the fields set in onCreate, so those must be filled before any
 * handler runs.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.OfferPages;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torrelin.user.varanasimultirecharge.repository.AppRepository;
import com.torrelin.user.varanasimultirecharge.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each successful load replaces the RecyclerView's adapter rather than adding to it, so the list
 * holds the rows of one category at a time.
 */
public class ViewPlan extends AppCompatActivity {
    /**
     * num, cat, operator_id, opr_name and circle are filled once in onCreate and then copied into
     * every plan row and into every request URL, so all tabs query the same number, operator and
     * circle.
     */
    String username, opr_name, num, cat, operator_id, err = "connection problem",circle,rechargetype,checksm,bal;

    /**
     * Set only inside a successful status-1 response. Until the first such response they stay
     * null, and the RecyclerView shows no adapter.
     */
    private RecyclerView recycle;
    private RecyclerView.Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;

    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_plan);

        // The launching intent must carry extras. Without them getExtras returns null and the
        // getString calls below throw before any plan is loaded.
        Bundle extra = getIntent().getExtras();
        // cat goes into the type query parameter of every loader, so the category buttons change
        // only which array of the response is read, not what is requested.
        cat = extra.getString("cat");
        operator_id = extra.getString("id");
        num = extra.getString("number");
        username = extra.getString("username");
        opr_name = extra.getString("opr_name");
        circle = extra.getString("circle");

       // Loads the top-up category at start, so the screen opens on top-up plans without a tap.
       view_plan(num,operator_id);

    }

    /**
     * Shows a modal message box with a single OK button. Every loader uses it for status 0, for
     * empty arrays and for unparseable responses.
     */
    private void TopUp(String Message){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.top_up);
        // Not cancelable, so neither the back key nor a touch outside closes the box. Only the OK
        // listener below dismisses it.
        dialog.setCancelable(false);
        TextView message = dialog.findViewById(R.id.txt_message);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);

        // The text is shown as given, so a server msg string appears to the user exactly as the
        // service sent it.
        message.setText(Message);

        dialog.show();

        // The listener captures the final dialog, so each call closes only the box it created.
        // Calling TopUp twice stacks two boxes, and each needs its own OK.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    //   Talktime /////////////

    private void view_talktime(final String num, final String opr) {

        // Loads the full-talktime plans from the FULLTT array. Unlike the other loaders it reads
        // status as a string and never shows a server msg; status 0 always gives the fixed text.
        final ProgressDialog loading = new ProgressDialog(this);
        // The dialog is non-cancelable and stays up until the response or error listener dismisses
        // it, so the user cannot interact while the request is in flight.
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();


        // Built by plain concatenation with no encoding. A circle of "UP East" would put a raw
        // space into the query string.
        final String check_offer_plan ="https://plans-provider.example/web-services/mobile-url-go-new/offers/check-offer-plan?type="+cat+"&operator="+opr+"&circle="+circle;

        StringRequest str = new StringRequest(Request.Method.GET, check_offer_plan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, so the progress dialog closes even when parsing throws
                // and the catch shows the message box.
                loading.dismiss();

                try {


                    JSONObject jsonObject = new JSONObject(response);
                    // org.json getString turns a numeric status into text, so both 0 and "0" match
                    // the comparisons below. Any value other than 0 or 1 falls through both
                    // branches and nothing is shown.
                    String STATUS = jsonObject.getString("status");
                    if(STATUS.equals("0")){
                        TopUp("Full Talktime Plan Not Available");
                    }
                    else if (STATUS.equals("1")){
                        // Present only on status 1. If records or its FULLTT array is missing,
                        // getJSONArray throws and the catch shows the not-available box.
                        JSONObject jsonObject1 =jsonObject.getJSONObject("records");

                        List<RechargeViewOffers_Contacts> list = new ArrayList<>();
                        JSONArray inside= jsonObject1.getJSONArray("FULLTT");

                        // An empty array shows the box, but the empty list is still bound below,
                        // which clears rows left from an earlier category.
                        if (inside.length() > 0) {
                            for (int i = 0; i < inside.length(); i++) {
                                JSONObject insider = inside.getJSONObject(i);

                                // Each row combines per-plan fields from the JSON (rs, desc,
                                // validity) with the screen-wide number, category, operator and
                                // circle, so the adapter can start a recharge from a row alone.
                                RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();
                                obj.amount = insider.getString("rs");
                                obj.description = insider.getString("desc");
                                obj.validity = insider.getString("validity");
                                obj.num = num;
                                obj.cat = cat;
                                obj.opr_name = opr_name;
                                obj.opr_id = operator_id;
                                obj.circle = circle;
                                list.add(obj);
                            }
                        } else{
                            TopUp("Full Talktime Plan Not Available");
                        }


                        // A new LinearLayoutManager and adapter are created on every load; setting
                        // a new layout manager resets the scroll position to the top.
                        recycle = findViewById(R.id.recharge_view_plan_rec);
                        recylemanager = new LinearLayoutManager(ViewPlan.this);
                        recycle.setLayoutManager(recylemanager);
                        recycleadapter = new ViewPlan_Adapter(ViewPlan.this, list);
                        recycle.setAdapter(recycleadapter);
                    }

                } catch (JSONException e) {
                    // Also covers a single plan missing rs, desc or validity: the exception leaves
                    // the loop early, the partly built list is dropped, and the old adapter stays
                    // in place.
                    TopUp("Full Talktime Plan Not Available");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors only show a toast; the current list is left unchanged.
                loading.dismiss();
                Toast.makeText(ViewPlan.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads getParams only for POST and PUT bodies. This request is a GET, so
                // everything it sends is in the URL and the empty map has no effect.
                Map<String, String> map = new HashMap<>();


                return map;
            }

        };
        // The request is only queued here. The method returns at once, and all UI updates happen
        // later in the listeners.
        RequestQueue requestQueue = AppRepository.queue(this);
        requestQueue.add(str);
    }
    //  TOPUP RECHARGE APIS

    private void view_plan(final String num, final String opr) {

        // Loads the TOPUP array of the response. It runs from onCreate and again from the top-up
        // button, and each call opens its own progress dialog and request.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();


        final String check_offer_plan ="https://plans-provider.example/web-services/mobile-url-go-new/offers/check-offer-plan?type="+cat+"&operator="+opr+"&circle="+circle;

        StringRequest str = new StringRequest(Request.Method.GET, check_offer_plan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {

                    // Writes the raw response body and the request URL to standard output on every
                    // response. Only this loader does so.
                    System.out.println("responseresponsesdf "+response);
                    System.out.println("responseresponsesdf https://plans-provider.example/web-services/mobile-url-go-new/offers/check-offer-plan?type="+cat+"&operator="+opr+"&circle="+circle);

                    JSONObject jsonObject = new JSONObject(response);
                    // getInt also accepts a numeric string, so "1" and 1 both give 1. A value such
                    // as "ok" throws JSONException and ends in the catch with "Topup Plan not
                    // Available".
                    int STATUS = jsonObject.getInt("status");
                    if(STATUS == 0){
                        // On status 0 the server's records.msg is preferred. For example
                        // {"status":0,"records":{"msg":"Invalid circle"}} shows "Invalid circle",
                        // while {"status":0,"records":{}} shows the fixed text. A status 0 with no
                        // records object throws and reaches the catch.
                        JSONObject jsonObject1 =jsonObject.getJSONObject("records");

                        if(jsonObject1.has("msg")){
                            String  jsonObjectMSG = jsonObject1.getString("msg");
                            TopUp(""+jsonObjectMSG);
                        }else{
                            TopUp("Topup Plan not Available");
                        }

                    }
                    else if (STATUS == 1){
                        JSONObject jsonObject1 =jsonObject.getJSONObject("records");

                        List<RechargeViewOffers_Contacts> list = new ArrayList<>();
                        // The key must match the server's category name exactly. An element like
                        // {"rs":"149","desc":"Unlimited calls","validity":"28 days"} becomes one
                        // row with amount "149" and validity "28 days".
                        JSONArray inside= jsonObject1.getJSONArray("TOPUP");

                        if (inside.length() > 0) {
                            for (int i = 0; i < inside.length(); i++) {
                                JSONObject insider = inside.getJSONObject(i);

                                RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();
                                obj.amount = insider.getString("rs");
                                obj.description = insider.getString("desc");
                                obj.validity = insider.getString("validity");
                                obj.num = num;
                                obj.cat = cat;
                                obj.opr_name = opr_name;
                                obj.opr_id = operator_id;
                                obj.circle = circle;
                                list.add(obj);
                            }
                        } else{
                            // The empty-array box appears while the empty adapter is still bound
                            // below, so the user sees the message over a blank list.
                            TopUp("Topup Plan not Available");
                        }

                        // Binding happens only when status is 1. A status 0 reply leaves the
                        // previous category's rows on screen behind the message box.
                        recycle = findViewById(R.id.recharge_view_plan_rec);
                        recylemanager = new LinearLayoutManager(ViewPlan.this);
                        recycle.setLayoutManager(recylemanager);
                        recycleadapter = new ViewPlan_Adapter(ViewPlan.this, list);
                        recycle.setAdapter(recycleadapter);
                    }

                } catch (JSONException e) {
                    // The catch covers parse errors anywhere after dismiss, including a reply that
                    // is not JSON at all, such as an HTML error page with HTTP 200.
                    TopUp("Topup Plan not Available");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error listener does not call TopUp, so a failed request brings a short toast
                // rather than the modal box.
                loading.dismiss();
                Toast.makeText(ViewPlan.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();


                return map;
            }

        };
        RequestQueue requestQueue = AppRepository.queue(this);
        requestQueue.add(str);
    }



    //  3G/4G RECHARGE APIS

    private void view_plan_34G(final String num, final String opr) {

        // Loads the array stored under "3G/4G", with the slash as part of the key. Status handling
        // matches view_plan: server msg first, then the fixed 3G/4G text.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();


           final String check_offer_plan ="https://plans-provider.example/web-services/mobile-url-go-new/offers/check-offer-plan?type="+cat+"&operator="+opr+"&circle="+circle;

        StringRequest str = new StringRequest(Request.Method.GET, check_offer_plan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {


                    JSONObject jsonObject = new JSONObject(response);
                    // The same getInt rules hold: a non-numeric status reaches the catch and shows
                    // "3G/4G Plan Not Available...".
                    int STATUS = jsonObject.getInt("status");
                    if(STATUS == 0){
                        JSONObject jsonObject1 =jsonObject.getJSONObject("records");

                        if(jsonObject1.has("msg")){
                            String  jsonObjectMSG = jsonObject1.getString("msg");
                            TopUp(""+jsonObjectMSG);
                        }else {

                            TopUp("3G/4G Plan Not Available...");
                        }
                    }
                    else if (STATUS == 1){
                        JSONObject jsonObject1 =jsonObject.getJSONObject("records");

                        List<RechargeViewOffers_Contacts> list = new ArrayList<>();
                        // The key is read literally, so the response must name the array "3G/4G"
                        // and not "3G", "4G" or a lowercase form.
                        JSONArray inside= jsonObject1.getJSONArray("3G/4G");

                        if (inside.length() > 0) {
                            for (int i = 0; i < inside.length(); i++) {
                                JSONObject insider = inside.getJSONObject(i);

                                RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();
                                obj.amount = insider.getString("rs");
                                obj.description = insider.getString("desc");
                                obj.validity = insider.getString("validity");
                                obj.num = num;
                                obj.cat = cat;
                                obj.opr_name = opr_name;
                                obj.opr_id = operator_id;
                                obj.circle = circle;
                                list.add(obj);
                            }
                        } else{
                            TopUp("3G/4G Plan Not Available...");
                        }

                        // Only the key read above differs from the other loaders; the binding
                        // steps are the same, and a successful load here replaces whichever
                        // category was shown.
                        recycle = findViewById(R.id.recharge_view_plan_rec);
                        recylemanager = new LinearLayoutManager(ViewPlan.this);
                        recycle.setLayoutManager(recylemanager);
                        recycleadapter = new ViewPlan_Adapter(ViewPlan.this, list);
                        recycle.setAdapter(recycleadapter);
                    }

                } catch (JSONException e) {
                    TopUp("3G/4G Plan Not Available...");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(ViewPlan.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();


                return map;
            }

        };
        RequestQueue requestQueue = AppRepository.queue(this);
        requestQueue.add(str);
    }

    //   RATECUTTER RECHARGE APIS

    private void view_plan_rate(final String num, final String opr) {

        // Loads the array stored under "RATE CUTTER", with a space in the key. Like the other
        // numeric-status loaders, it prefers a server msg on status 0.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();


        final String check_offer_plan ="https://plans-provider.example/web-services/mobile-url-go-new/offers/check-offer-plan?type="+cat+"&operator="+opr+"&circle="+circle;


        StringRequest str = new StringRequest(Request.Method.GET, check_offer_plan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {


                    JSONObject jsonObject = new JSONObject(response);
                    // Status 2 or any other value matches neither branch: the progress dialog
                    // closes and the screen stays as it was, with no message.
                    int STATUS = jsonObject.getInt("status");
                    if(STATUS == 0){
                        JSONObject jsonObject1 =jsonObject.getJSONObject("records");

                        if(jsonObject1.has("msg")){
                            String  jsonObjectMSG = jsonObject1.getString("msg");
                            TopUp(""+jsonObjectMSG);
                        }else {


                            TopUp("Rate Cutter Plan not Available");
                        }
                    }
                    else if (STATUS == 1){
                        JSONObject jsonObject1 =jsonObject.getJSONObject("records");

                        List<RechargeViewOffers_Contacts> list = new ArrayList<>();
                        // Key lookup is case- and space-sensitive, so "RATE_CUTTER" or "Rate
                        // Cutter" in the response throws here and reaches the catch.
                        JSONArray inside= jsonObject1.getJSONArray("RATE CUTTER");

                        if (inside.length() > 0) {
                            for (int i = 0; i < inside.length(); i++) {
                                JSONObject insider = inside.getJSONObject(i);

                                RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();
                                obj.amount = insider.getString("rs");
                                obj.description = insider.getString("desc");
                                obj.validity = insider.getString("validity");
                                obj.num = num;
                                obj.cat = cat;
                                obj.opr_name = opr_name;
                                obj.opr_id = operator_id;
                                obj.circle = circle;
                                list.add(obj);
                            }
                        } else{
                            TopUp("Rate Cutter Plan not Available");
                        }

                        recycle = findViewById(R.id.recharge_view_plan_rec);
                        recylemanager = new LinearLayoutManager(ViewPlan.this);
                        recycle.setLayoutManager(recylemanager);
                        recycleadapter = new ViewPlan_Adapter(ViewPlan.this, list);
                        recycle.setAdapter(recycleadapter);
                    }

                } catch (JSONException e) {
                    TopUp("Rate Cutter Plan not Available");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(ViewPlan.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();


                return map;
            }

        };
        RequestQueue requestQueue = AppRepository.queue(this);
        requestQueue.add(str);
    }

    //  2G RECHARGE APIS

    private void view_plan_2G(final String num, final String opr) {

        // Loads the array stored under "2G", with the same status and message rules as the top-up
        // loader and its own fixed text.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();


           final String check_offer_plan ="https://plans-provider.example/web-services/mobile-url-go-new/offers/check-offer-plan?type="+cat+"&operator="+opr+"&circle="+circle;

        StringRequest str = new StringRequest(Request.Method.GET, check_offer_plan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {


                    JSONObject jsonObject = new JSONObject(response);
                    // Both branches read records. A status 0 reply must still carry a records
                    // object, or getJSONObject throws and the fixed 2G text comes from the catch
                    // instead.
                    int STATUS = jsonObject.getInt("status");
                    if(STATUS == 0){
                        JSONObject jsonObject1 =jsonObject.getJSONObject("records");

                        if(jsonObject1.has("msg")){
                            String  jsonObjectMSG = jsonObject1.getString("msg");
                            TopUp(""+jsonObjectMSG);
                        }else {



                            TopUp("2G Plan not Available");
                        }
                    } else if (STATUS == 1){
                        JSONObject jsonObject1 =jsonObject.getJSONObject("records");

                        List<RechargeViewOffers_Contacts> list = new ArrayList<>();
                        // The array is read only when status is exactly 1. A records object with a
                        // "2G" array is ignored on status 0.
                        JSONArray inside= jsonObject1.getJSONArray("2G");

                        if (inside.length() > 0) {
                            for (int i = 0; i < inside.length(); i++) {
                                JSONObject insider = inside.getJSONObject(i);

                                RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();
                                obj.amount = insider.getString("rs");
                                obj.description = insider.getString("desc");
                                obj.validity = insider.getString("validity");
                                obj.num = num;
                                obj.cat = cat;
                                obj.opr_name = opr_name;
                                obj.opr_id = operator_id;
                                obj.circle = circle;
                                list.add(obj);
                            }
                        } else {

                            TopUp("2G Plan not Available");
                        }

                        recycle = findViewById(R.id.recharge_view_plan_rec);
                        recylemanager = new LinearLayoutManager(ViewPlan.this);
                        recycle.setLayoutManager(recylemanager);
                        recycleadapter = new ViewPlan_Adapter(ViewPlan.this, list);
                        recycle.setAdapter(recycleadapter);
                    }

                } catch (JSONException e) {

                    TopUp("2G Plan not Available");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(ViewPlan.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();


                return map;
            }

        };
        RequestQueue requestQueue = AppRepository.queue(this);
        requestQueue.add(str);
    }


    //   SMS RECHARGE APIS

    private void view_plan_sms(final String num, final String opr) {

        // Loads the array stored under "SMS". Empty, missing or malformed data all end in the same
        // "SMS Plan not Available" box.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();


        final String check_offer_plan ="https://plans-provider.example/web-services/mobile-url-go-new/offers/check-offer-plan?type="+cat+"&operator="+opr+"&circle="+circle;

        StringRequest str = new StringRequest(Request.Method.GET, check_offer_plan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {


                    JSONObject jsonObject = new JSONObject(response);
                    // A missing status key throws here, so a reply without status shows the
                    // not-available box, not the network toast.
                    int STATUS = jsonObject.getInt("status");
                    if(STATUS == 0){
                        JSONObject jsonObject1 =jsonObject.getJSONObject("records");

                        if(jsonObject1.has("msg")){
                            String  jsonObjectMSG = jsonObject1.getString("msg");
                            TopUp(""+jsonObjectMSG);
                        }else {



                            TopUp("SMS Plan not Available");
                        }
                    }
                    else if (STATUS == 1){
                        JSONObject jsonObject1 =jsonObject.getJSONObject("records");

                        List<RechargeViewOffers_Contacts> list = new ArrayList<>();
                        // Every element must hold rs, desc and validity. A row lacking validity
                        // aborts the whole list, as the catch below shows.
                        JSONArray inside= jsonObject1.getJSONArray("SMS");

                        if (inside.length() > 0) {
                            for (int i = 0; i < inside.length(); i++) {
                                JSONObject insider = inside.getJSONObject(i);

                                RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();
                                obj.amount = insider.getString("rs");
                                obj.description = insider.getString("desc");
                                obj.validity = insider.getString("validity");
                                obj.num = num;
                                obj.cat = cat;
                                obj.opr_name = opr_name;
                                obj.opr_id = operator_id;
                                obj.circle = circle;
                                list.add(obj);
                            }
                        } else {

                            TopUp("SMS Plan not Available");
                        }


                        recycle = findViewById(R.id.recharge_view_plan_rec);
                        recylemanager = new LinearLayoutManager(ViewPlan.this);
                        recycle.setLayoutManager(recylemanager);
                        recycleadapter = new ViewPlan_Adapter(ViewPlan.this, list);
                        recycle.setAdapter(recycleadapter);
                    }

                } catch (JSONException e) {
                    TopUp("SMS Plan not Available");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(ViewPlan.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();


                return map;
            }

        };
        RequestQueue requestQueue = AppRepository.queue(this);
        requestQueue.add(str);
    }

    //   COMBO RECHARGE APIS

    private void view_plan_combo(final String num, final String opr) {

        // Loads the array stored under "COMBO". It is the last category loader and differs from
        // the others only in key and fixed message.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();


 final String check_offer_plan ="https://plans-provider.example/web-services/mobile-url-go-new/offers/check-offer-plan?type="+cat+"&operator="+opr+"&circle="+circle;


        StringRequest str = new StringRequest(Request.Method.GET, check_offer_plan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {


                    JSONObject jsonObject = new JSONObject(response);
                    // The status rules are the same as in the other numeric loaders: 0 shows a
                    // message, 1 binds rows, anything else does nothing visible.
                    int STATUS = jsonObject.getInt("status");
                    if(STATUS == 0){
                        JSONObject jsonObject1 =jsonObject.getJSONObject("records");

                        if(jsonObject1.has("msg")){
                            String  jsonObjectMSG = jsonObject1.getString("msg");
                            TopUp(""+jsonObjectMSG);
                        }else {



                            TopUp("COMBO Plan not Available");
                        }
                    }
                    else if (STATUS == 1){
                        JSONObject jsonObject1 =jsonObject.getJSONObject("records");

                        List<RechargeViewOffers_Contacts> list = new ArrayList<>();
                        // For example, records {"COMBO":[a,b,c]} gives three rows, in server
                        // order, since the loop walks index 0 to length-1.
                        JSONArray inside= jsonObject1.getJSONArray("COMBO");

                        if (inside.length() > 0) {
                            for (int i = 0; i < inside.length(); i++) {
                                JSONObject insider = inside.getJSONObject(i);

                                RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();
                                obj.amount = insider.getString("rs");
                                obj.description = insider.getString("desc");
                                obj.validity = insider.getString("validity");
                                obj.num = num;
                                obj.cat = cat;
                                obj.opr_name = opr_name;
                                obj.opr_id = operator_id;
                                obj.circle = circle;
                                list.add(obj);
                            }
                        } else {

                            TopUp("COMBO Plan not Available");
                        }


                        recycle = findViewById(R.id.recharge_view_plan_rec);
                        recylemanager = new LinearLayoutManager(ViewPlan.this);
                        recycle.setLayoutManager(recylemanager);
                        recycleadapter = new ViewPlan_Adapter(ViewPlan.this, list);
                        recycle.setAdapter(recycleadapter);
                    }

                } catch (JSONException e) {
                    // Parsing problems of any kind after the progress dialog closes end here with
                    // the fixed COMBO text; the stack trace goes to standard error.
                    TopUp("COMBO Plan not Available");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(ViewPlan.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();


                return map;
            }

        };
        RequestQueue requestQueue = AppRepository.queue(this);
        requestQueue.add(str);
    }



    /**
     * Closes this screen and returns to the previous activity in the back stack; no request is
     * cancelled, so a late response can still run its listener.
     */
    public void btn_finish(View view) {finish();}

    /**
     * Each handler is public with a single View parameter, the form Android requires for handlers
     * named in a layout's onClick attribute. Each one passes the stored number and operator id on
     * to its loader.
     */
    public void btn_topup(View view) {view_plan(num,operator_id);}
    public void btn_34G(View view) {view_plan_34G(num,operator_id);}
    public void btn_rate(View view) {view_plan_rate(num,operator_id);}
    public void btn_2G(View view) {view_plan_2G(num,operator_id);}
    public void btn_sms(View view) {view_plan_sms(num,operator_id);}
    public void btn_combo(View view) {view_plan_combo(num,operator_id);}

    /**
     * Reaches view_talktime, the one loader that reads status as a string and ignores server msg.
     */
    public void btn_talktime(View view) {view_talktime(num,operator_id);}
}
