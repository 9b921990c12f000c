/*
 * Fetches DTH plans for one operator and subscriber number from a plans web service and lists them
 * in a RecyclerView, each plan priced for the duration the user picked. The screen first reads its
 * Intent extras into fields, and onCreate loads the one-month prices at once. Each duration
 * handler reloads the fields and calls a fetch method that sends the same Volley GET query. In the
 * response listener, the code parses records.Plan, reads one key of each entry's rs object, builds
 * RechargeViewOffers_Contacts rows and binds them through DTHViewPlan_Adapter. A status of 0 or an
 * empty plan array opens a dialog whose OK button closes the screen.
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
 * Every fetch method writes list, recycle, recylemanager and recycleadapter from its Volley
 * callback on the main thread, so the rows on screen always come from the most recently handled
 * response.
 */
public class DTHViewPlan extends AppCompatActivity {

    /**
     * Of these, cat, operator_id, num, username, opr_name and circle are the ones assigned in this
     * class, all from Intent extras. cat also becomes the type query parameter, and all of them
     * except num are copied into every row, so each row carries the request context next to its
     * price.
     */
    String bal,operator_id,username,opr_name,circle,num,cat,err = "connection problem",rechargetype,checksm;
    /**
     * A new list is created for each parsed response rather than cleared, and the adapter receives
     * it by reference when it is built.
     */
    List<RechargeViewOffers_Contacts> list;
    private RecyclerView.Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;
    private RecyclerView recycle;
    Bundle bundle;

    /**
     * Precondition: the launching Intent carries extras with the keys cat, id, number, username,
     * opr_name and circle. The monthly fetch runs right away so the list has content before any
     * duration button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dthview_plan);
        Bundle extra=getIntent().getExtras();
        cat=extra.getString("cat");
        operator_id=extra.getString("id");
        num=extra.getString("number");
        username=extra.getString("username");
        opr_name=extra.getString("opr_name");
        circle=extra.getString("circle");
        dth_plan1(operator_id,num);


    }

    /**
     * Shows Message in a dialog that the back key and outside touches cannot close. Its OK button
     * is the only way out and it ends the activity too, so every 'Plan not Available' result
     * leaves this screen once acknowledged.
     */
    private void TopUp(String Message) {

        final Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.top_up);
        dialog.setCancelable(false);

        TextView message=dialog.findViewById(R.id.txt_message);

        Button btn_ok=dialog.findViewById(R.id.btn_ok);

        message.setText(Message);

        dialog.show();

        // Dismissing before finish takes the dialog window down while its activity is still alive.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

    }

    /**
     * The four duration handlers re-read the same extras into the fields and differ only in the
     * fetch they start: btn_1 uses the 1 MONTHS price, btn_3 uses 3 MONTHS, btn_6 uses 6 MONTHS
     * and btn_year uses 1 YEAR. They take a View so they fit the click-handler signature.
     */
    public void btn_1(View view){
        Bundle extra=getIntent().getExtras();
        cat=extra.getString("cat");
        operator_id=extra.getString("id");
        num=extra.getString("number");
        username=extra.getString("username");
        opr_name=extra.getString("opr_name");
        circle=extra.getString("circle");
        dth_plan1(operator_id,num);
    }
    public void btn_3(View view){
        Bundle extra=getIntent().getExtras();
        cat=extra.getString("cat");
        operator_id=extra.getString("id");
        num=extra.getString("number");
        username=extra.getString("username");
        opr_name=extra.getString("opr_name");
        circle=extra.getString("circle");
        dth_plan3(operator_id,num);
    }
    public void btn_6(View view){
        Bundle extra=getIntent().getExtras();
        cat=extra.getString("cat");
        operator_id=extra.getString("id");
        num=extra.getString("number");
        username=extra.getString("username");
        opr_name=extra.getString("opr_name");
        circle=extra.getString("circle");
        dth_plan6(operator_id,num);
    }
    public void btn_year(View view){
        Bundle extra=getIntent().getExtras();
        cat=extra.getString("cat");
        operator_id=extra.getString("id");
        num=extra.getString("number");
        username=extra.getString("username");
        opr_name=extra.getString("opr_name");
        circle=extra.getString("circle");
        dth_plan_year(operator_id,num);
    }

    /**
     * Loads the plan list and prices each plan at its six-month rate. The method returns as soon
     * as the request is queued, and all parsing and binding happen later in the listener.
     */
    private void dth_plan6(final String opr, final String number) {

        // The non-cancelable progress dialog blocks input until a callback runs. Both the success
        // and the error callback call dismiss before anything else.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.setCancelable(false);
        loading.show();

        // Values are concatenated as given. For example, cat "dth", opr "7" and number "3012" give
        // ...?type=dth&operator=7&number=3012. All four fetch methods send this same URL, and only
        // the rs key read below selects the duration.
        String url_offer = "https://plans-service.example/web-services/mobile-url-go-new/offers/check-offer-plan?type="+cat+"&operator="+opr+"&number="+number;
        StringRequest str = new StringRequest(Request.Method.GET, url_offer, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                JSONObject jsonObject1 = null;
                try {
                    // Expected shape: {status, records:{Plan:[{rs:{...}, desc, plan_name}, ...]}}.
                    // A missing or non-numeric status makes getInt throw, which jumps to the catch
                    // block.
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // With status 0 the list is not rebuilt here, and the dialog ends the screen
                    // once OK is pressed.
                    if (status == 0) {
                        TopUp("Plan not Available");
                    } else {

                        JSONObject jsonObject11 = jsonObject.getJSONObject("records");

                        list = new ArrayList<RechargeViewOffers_Contacts>();
                        RechargeViewOffers_Contacts obj;

                        JSONArray inside = jsonObject11.getJSONArray("Plan");

                        // An empty array opens the dialog but still falls through to bind the new,
                        // empty list below.
                        if (inside.length()>0)
                        {
                            for (int i=0;i<inside.length();i++)
                            {

                                JSONObject insider = inside.getJSONObject(i);

                                obj = new RechargeViewOffers_Contacts();

                                // Reads the price under the exact key "6 MONTHS". For example, rs
                                // {"1 MONTHS":"250","6 MONTHS":"1400"} gives amount "1400". If any
                                // entry lacks this key, getString throws, and the catch block
                                // replaces the whole list, including rows already added.
                                obj.amount = insider.getJSONObject("rs").getString("6 MONTHS");
                                obj.description = insider.getString("desc");
                                obj.plan_name = insider.getString("plan_name");
                                // num comes from the number argument; the other context fields
                                // come from the values copied out of the extras.
                                obj.num = number;
                                obj.cat = cat;
                                obj.opr_name=opr_name;
                                obj.opr_id=operator_id;
                                obj.circle=circle;
                                obj.key = username;

                                list.add(obj);

                            }
                        }

                        else
                        {
                            TopUp("Plan not Available");

                        }


                        // A fresh layout manager and adapter replace any left by an earlier
                        // duration, so switching durations never mixes rows.
                        recycle = findViewById(R.id.dthviewplan_rec);

                        recylemanager = new LinearLayoutManager(DTHViewPlan.this);
                        recycle.setLayoutManager(recylemanager);

                        recycleadapter = new DTHViewPlan_Adapter(DTHViewPlan.this, list);
                        recycle.setAdapter(recycleadapter);
                    }
                } catch (JSONException e) {
                    // Reached on any JSONException: text that is not JSON, a missing key or a
                    // value of the wrong type.
                    try {
                        jsonObject1 = new JSONObject(response);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    // The list becomes a single row holding a fixed amount and the request
                    // context, with description and plan_name left unset, so the recycler still
                    // has one entry.
                    RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();
                    list = new ArrayList<RechargeViewOffers_Contacts>();

                    try {
                        if (jsonObject1 != null) {
                            JSONArray inside = jsonObject1.getJSONArray("Plan");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    obj.amount = "34";
                    obj.num = number;
                    obj.cat = cat;
                    obj.opr_name=opr_name;
                    obj.opr_id=operator_id;
                    obj.circle=circle;
                    obj.key = username;
                    list.add(obj);

                }

                // Runs after the success path, the status 0 path and the catch path alike, binding
                // whatever list holds at that moment. On the success path it repeats the binding
                // above with the same list.
                recycle = findViewById(R.id.dthviewplan_rec);

                recylemanager = new LinearLayoutManager(DTHViewPlan.this);
                recycle.setLayoutManager(recylemanager);

                recycleadapter = new DTHViewPlan_Adapter(DTHViewPlan.this, list);
                recycle.setAdapter(recycleadapter);
            }

        }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for timeouts, connection failures and responses outside the
                // 2xx range. The list and recycler keep what they showed before.
                loading.dismiss();
                Toast.makeText(DTHViewPlan.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();

            }
        })
        {
            // Volley uses getParams only to build a body for POST or PUT, so for this GET the
            // empty map has no effect and all inputs travel in the query string.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> details = new HashMap<String, String>();

                return details;
            }

        };
        // The queue comes from AppRepository.queue. Volley runs the request off the main thread
        // and posts both callbacks back to it, which is why the listeners can touch views
        // directly.
        RequestQueue requestQueue = AppRepository.queue(this);
        requestQueue.add(str);
    }

    /**
     * Same flow as dth_plan6, but it prices each plan under "1 MONTHS" and leaves the catch-path
     * row's amount empty. This is also the fetch onCreate starts.
     */
    private void dth_plan1(final String opr, final String number) {

        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.setCancelable(false);
        loading.show();

        String url_offer = "https://plans-service.example/web-services/mobile-url-go-new/offers/check-offer-plan?type="+cat+"&operator="+opr+"&number="+number;
        StringRequest str = new StringRequest(Request.Method.GET, url_offer, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Writes the raw response and the request URL to standard output before parsing.
                // The URL contains the subscriber number.
                System.out.println("responseresponse "+response);
                System.out.println("responseresponse https://plans-service.example/web-services/mobile-url-go-new/offers/check-offer-plan?type="+cat+"&operator="+opr+"&number="+number);
                loading.dismiss();
                JSONObject jsonObject1 = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // As in dth_plan6, a missing status goes to the catch block and 0 opens the
                    // closing dialog.
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        TopUp("Plan not Available");
                    } else {

                        JSONObject jsonObject11 = jsonObject.getJSONObject("records");

                        list = new ArrayList<RechargeViewOffers_Contacts>();
                        RechargeViewOffers_Contacts obj;

                        JSONArray inside = jsonObject11.getJSONArray("Plan");

                        if (inside.length()>0)
                        {
                            for (int i=0;i<inside.length();i++)
                            {

                                JSONObject insider = inside.getJSONObject(i);

                                obj = new RechargeViewOffers_Contacts();

                                // For example, rs {"1 MONTHS":"250","3 MONTHS":"700"} gives amount
                                // "250". An entry without "1 MONTHS" sends control to the catch
                                // block.
                                obj.amount = insider.getJSONObject("rs").getString("1 MONTHS");
                                obj.description = insider.getString("desc");
                                obj.plan_name = insider.getString("plan_name");
                                obj.num = number;
                                obj.cat = cat;
                                obj.opr_name=opr_name;
                                obj.opr_id=operator_id;
                                obj.circle=circle;
                                obj.key = username;

                                list.add(obj);

                            }
                        }

                        else
                        {
                            // The empty-array dialog still lets the empty list be bound below.
                            TopUp("Plan not Available");

                        }


                        recycle = findViewById(R.id.dthviewplan_rec);

                        recylemanager = new LinearLayoutManager(DTHViewPlan.this);
                        recycle.setLayoutManager(recylemanager);

                        recycleadapter = new DTHViewPlan_Adapter(DTHViewPlan.this, list);
                        recycle.setAdapter(recycleadapter);
                    }
                } catch (JSONException e) {
                    // Any JSONException from the parsing above lands here.
                    try {
                        jsonObject1 = new JSONObject(response);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();
                    list = new ArrayList<RechargeViewOffers_Contacts>();

                    try {
                        if (jsonObject1 != null) {
                            JSONArray inside = jsonObject1.getJSONArray("Plan");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // Unlike dth_plan6, the single fallback row here gets an empty amount.
                    obj.amount = "";
                    obj.num = number;
                    obj.cat = cat;
                    obj.opr_name=opr_name;
                    obj.opr_id=operator_id;
                    obj.circle=circle;
                    obj.key = username;
                    list.add(obj);

                }

                // Common binding for every path of this response, replacing the adapter from any
                // earlier fetch.
                recycle = findViewById(R.id.dthviewplan_rec);

                recylemanager = new LinearLayoutManager(DTHViewPlan.this);
                recycle.setLayoutManager(recylemanager);

                recycleadapter = new DTHViewPlan_Adapter(DTHViewPlan.this, list);
                recycle.setAdapter(recycleadapter);
            }

        }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: the progress dialog goes and the current list stays.
                loading.dismiss();
                Toast.makeText(DTHViewPlan.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        })
        {
            // The empty map is never sent for a GET; the query string carries the inputs.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> details = new HashMap<String, String>();

                return details;
            }

        };
        // Queued like the other fetches; the callbacks arrive on the main thread.
        RequestQueue requestQueue = AppRepository.queue(this);
        requestQueue.add(str);
    }

    /**
     * Same flow as dth_plan6, but it prices each plan under "3 MONTHS" and leaves the catch-path
     * row's amount empty.
     */
    private void dth_plan3(final String opr, final String number) {

        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.setCancelable(false);
        loading.show();

        String url_offer = "https://plans-service.example/web-services/mobile-url-go-new/offers/check-offer-plan?type="+cat+"&operator="+opr+"&number="+number;
        StringRequest str = new StringRequest(Request.Method.GET, url_offer, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                JSONObject jsonObject1 = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status handling matches the other fetches: a missing status goes to catch,
                    // and 0 opens the closing dialog.
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        TopUp("Plan not Available");
                    } else {

                        JSONObject jsonObject11 = jsonObject.getJSONObject("records");

                        list = new ArrayList<RechargeViewOffers_Contacts>();
                        RechargeViewOffers_Contacts obj;

                        JSONArray inside = jsonObject11.getJSONArray("Plan");

                        if (inside.length()>0)
                        {
                            for (int i=0;i<inside.length();i++)
                            {

                                JSONObject insider = inside.getJSONObject(i);

                                obj = new RechargeViewOffers_Contacts();

                                // For example, rs {"3 MONTHS":"700","6 MONTHS":"1400"} gives
                                // amount "700". An entry without "3 MONTHS" throws and replaces
                                // the list in the catch block.
                                obj.amount = insider.getJSONObject("rs").getString("3 MONTHS");
                                obj.description = insider.getString("desc");
                                obj.plan_name = insider.getString("plan_name");
                                obj.num = number;
                                obj.cat = cat;
                                obj.opr_name=opr_name;
                                obj.opr_id=operator_id;
                                obj.circle=circle;
                                obj.key = username;

                                list.add(obj);

                            }
                        }

                        else
                        {
                            // The dialog shows, yet the empty list is still bound below.
                            TopUp("Plan not Available");

                        }


                        recycle = findViewById(R.id.dthviewplan_rec);

                        recylemanager = new LinearLayoutManager(DTHViewPlan.this);
                        recycle.setLayoutManager(recylemanager);

                        recycleadapter = new DTHViewPlan_Adapter(DTHViewPlan.this, list);
                        recycle.setAdapter(recycleadapter);
                    }
                } catch (JSONException e) {
                    // Handles any JSONException from the parsing above.
                    try {
                        jsonObject1 = new JSONObject(response);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();
                    list = new ArrayList<RechargeViewOffers_Contacts>();

                    try {
                        if (jsonObject1 != null) {
                            JSONArray inside = jsonObject1.getJSONArray("Plan");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // The fallback row's amount is empty, as in dth_plan1.
                    obj.amount = "";
                    obj.num = number;
                    obj.cat = cat;
                    obj.opr_name=opr_name;
                    obj.opr_id=operator_id;
                    obj.circle=circle;
                    obj.key = username;
                    list.add(obj);

                }

                // Binds the current list on every path through this response.
                recycle = findViewById(R.id.dthviewplan_rec);

                recylemanager = new LinearLayoutManager(DTHViewPlan.this);
                recycle.setLayoutManager(recylemanager);

                recycleadapter = new DTHViewPlan_Adapter(DTHViewPlan.this, list);
                recycle.setAdapter(recycleadapter);
            }

        }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure toast leaves the previous rows in place.
                loading.dismiss();
                Toast.makeText(DTHViewPlan.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();

            }
        })
        {
            // This map is never sent for a GET.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> details = new HashMap<String, String>();

                return details;
            }

        };
        // Queued on the queue from AppRepository; the callbacks run on the main thread.
        RequestQueue requestQueue = AppRepository.queue(this);
        requestQueue.add(str);
    }

    /**
     * Same flow as dth_plan6, but it prices each plan under "1 YEAR" and leaves the catch-path
     * row's amount empty.
     */
    private void dth_plan_year(final String opr, final String number) {

        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.setCancelable(false);
        loading.show();

        String url_offer = "https://plans-service.example/web-services/mobile-url-go-new/offers/check-offer-plan?type="+cat+"&operator="+opr+"&number="+number;
        StringRequest str = new StringRequest(Request.Method.GET, url_offer, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                JSONObject jsonObject1 = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing status goes to catch; 0 opens the closing dialog without
                    // rebuilding the list.
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        TopUp("Plan not Available");
                    } else {

                        JSONObject jsonObject11 = jsonObject.getJSONObject("records");

                        list = new ArrayList<RechargeViewOffers_Contacts>();
                        RechargeViewOffers_Contacts obj;

                        JSONArray inside = jsonObject11.getJSONArray("Plan");

                        if (inside.length()>0)
                        {
                            for (int i=0;i<inside.length();i++)
                            {

                                JSONObject insider = inside.getJSONObject(i);

                                obj = new RechargeViewOffers_Contacts();

                                // For example, rs {"6 MONTHS":"1400","1 YEAR":"2600"} gives amount
                                // "2600". The key must match "1 YEAR" exactly, or getString throws
                                // and the catch block takes over.
                                obj.amount = insider.getJSONObject("rs").getString("1 YEAR");
                                obj.description = insider.getString("desc");
                                obj.plan_name = insider.getString("plan_name");
                                obj.num = number;
                                obj.cat = cat;
                                obj.opr_name=opr_name;
                                obj.opr_id=operator_id;
                                obj.circle=circle;
                                obj.key = username;

                                list.add(obj);

                            }
                        }

                        else
                        {
                            // The dialog opens and the empty list is still bound below.
                            TopUp("Plan not Available");

                        }


                        recycle = findViewById(R.id.dthviewplan_rec);

                        recylemanager = new LinearLayoutManager(DTHViewPlan.this);
                        recycle.setLayoutManager(recylemanager);

                        recycleadapter = new DTHViewPlan_Adapter(DTHViewPlan.this, list);
                        recycle.setAdapter(recycleadapter);
                    }
                } catch (JSONException e) {
                    // Handles any JSONException raised while parsing this response.
                    try {
                        jsonObject1 = new JSONObject(response);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();
                    list = new ArrayList<RechargeViewOffers_Contacts>();

                    try {
                        if (jsonObject1 != null) {
                            JSONArray inside = jsonObject1.getJSONArray("Plan");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // The fallback row's amount is empty here too.
                    obj.amount = "";
                    obj.num = number;
                    obj.cat = cat;
                    obj.opr_name=opr_name;
                    obj.opr_id=operator_id;
                    obj.circle=circle;
                    obj.key = username;
                    list.add(obj);

                }

                // Binds the current list for every path through this response, replacing the
                // previous adapter.
                recycle = findViewById(R.id.dthviewplan_rec);

                recylemanager = new LinearLayoutManager(DTHViewPlan.this);
                recycle.setLayoutManager(recylemanager);

                recycleadapter = new DTHViewPlan_Adapter(DTHViewPlan.this, list);
                recycle.setAdapter(recycleadapter);
            }

        }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the progress dialog is removed and a toast shown; the rows from an
                // earlier duration remain.
                loading.dismiss();
                Toast.makeText(DTHViewPlan.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> details = new HashMap<String, String>();

                return details;
            }

        };
        // Queued like the other fetches; parsing runs only once the response callback arrives.
        RequestQueue requestQueue = AppRepository.queue(this);
        requestQueue.add(str);
    }

}
