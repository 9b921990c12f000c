/*
 * Fetches the mobile recharge offers for a number and operator and shows them in a list, or shows
 * a message dialog when no list comes back. onCreate copies the launching intent's extras into
 * fields and then calls recharge_offer_list1. That method sends a GET request through the queue
 * from AppRepository and parses the JSON reply on callback. Each parsed offer becomes a
 * RechargeViewOffers_Contacts item that carries the stored fields. The items are handed to
 * RechargeViewOffers_Adapter. recharge_offer_list does the same for a POST request that returns a
 * differently shaped reply.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.OfferPages;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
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

public class RechargeViewOffers extends AppCompatActivity {

    private RecyclerView recycle;
    private RecyclerView.Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;

    /**
     * Set from the intent extras in onCreate and copied onto every offer item. The response
     * callbacks read these fields, so they must be filled before a request is sent.
     */
    String cat;
    String operator_id;
    String num;
    String username;
    String bal;

    Bundle bundle;
    String opr_name;
    String circle;
    String rechargetype;
    String checksm;
    /**
     * Shown as a toast whenever Volley reports a request error.
     */
    String err = "connection problem";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_view_offers);

        // The activity must be started with extras, because extra is dereferenced at once. Any key
        // missing from the bundle leaves its field null.
        Bundle extra = getIntent().getExtras();
        cat = extra.getString("cat");
        operator_id = extra.getString("id");
        num = extra.getString("number");
        username = extra.getString("username");
        opr_name = extra.getString("opr_name");
        circle = extra.getString("circle");
        // Called last, so every field above is already set when the response arrives.
        recharge_offer_list1(username,operator_id,num,cat);
    }

    /**
     * Shows a modal message whose only exit is the OK button. Pressing OK dismisses the dialog and
     * finishes the activity, so showing a message always ends this screen.
     */
    private void TopUp(String Message) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.top_up);
        dialog.setCancelable(false);
        TextView message = dialog.findViewById(R.id.txt_message);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);

        message.setText(Message);
        dialog.show();

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

    }


    /**
     * Shows a non-cancelable progress dialog, then builds a GET URL from type, opr_id and mobile
     * and queues the request. The parsing below runs later in the Volley response callback.
     */
    private void recharge_offer_list1(String key, String opr_id, String mobile, String type){
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.setCancelable(false);
        loading.show();
        // Each value is percent-encoded so that spaces or '&' cannot split the query. For example,
        // "a b" becomes "a%20b".
        String url = "https://offers-service.example/web-services/mobile-url-go-new/offers/check-offer-view?type=" +Uri.encode(type)+ "&operator=" +Uri.encode(opr_id)+ "&number=" +Uri.encode(mobile);
        final StringRequest str = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the spinner disappears whether or not the JSON is
                // valid.
                loading.dismiss();

                try {
                    System.out.println("responseresponsecfsf "+url);
                    System.out.println("responseresponsecff "+response);
                    // If tel, operator or status is missing, getString throws and the catch shows
                    // "Offer not available", even when records holds offers.
                    final JSONObject jsonObject = new JSONObject(response);
                    String tel  = jsonObject.getString("tel");
                    String operator = jsonObject.getString("operator");
                    String status = jsonObject.getString("status");


                  // An object under "records" carries a message instead of an offer list
                  JSONObject dataObject= jsonObject.optJSONObject("records");

                    // optJSONObject returns null when records is an array or absent, so this
                    // branch runs only for an object. Its desc becomes the dialog text.
                    if (dataObject!=null){
                    String checkmes=dataObject.getString("desc");
                    TopUp(checkmes);
                }

                    else {
                        if (dataObject!=null) {
                            String checkmes = dataObject.getString("desc");
                            TopUp(checkmes);
                        }
                    List<RechargeViewOffers_Contacts> list = new ArrayList<RechargeViewOffers_Contacts>();

                    // Throws if records is missing or is not an array, which leads to the catch.
                    // An empty array gives an empty list and no dialog.
                    JSONArray inside = jsonObject.getJSONArray("records");

                    for (int i = 0; i < inside.length(); i++) {

                        JSONObject insider = inside.getJSONObject(i);
                        final RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();
                        // Every element needs both rs and desc. getString turns a numeric rs such
                        // as 199 into "199".
                        obj.amount = insider.getString("rs");
                        obj.description = insider.getString("desc");
                        // Each item keeps a copy of the activity's request context next to its own
                        // amount and description.
                        obj.bal = bal;
                        obj.opr_id = operator_id;
                        obj.cat = cat;
                        obj.num = num;
                        obj.opr_name = opr_name;
                        obj.key = username;
                        obj.circle = circle;

                        list.add(obj);

                    }

                    // The RecyclerView gets a new layout manager and adapter on each successful
                    // parse.
                    recycle = findViewById(R.id.recharge_view_offer_rec);
                    recylemanager = new LinearLayoutManager(RechargeViewOffers.this);
                    recycle.setLayoutManager(recylemanager);
                    recycleadapter = new RechargeViewOffers_Adapter(RechargeViewOffers.this,list);
                    recycle.setAdapter(recycleadapter);
                }}catch (JSONException e) {
                    // Any parse failure anywhere above ends here. The dialog then closes the
                    // activity when OK is pressed.
                    TopUp("Offer not available");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // On a network or HTTP error only a toast appears, and the activity stays open
                // with an empty screen.
                Toast.makeText(RechargeViewOffers.this,err,Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                return map;
            }
        };
        // Queueing returns immediately, and the callbacks above run once the reply or an error
        // arrives.
        AppRepository.queue(RechargeViewOffers.this).add(str);
    }



    /**
     * POSTs the key, operator id and mobile as form fields. It expects a "server" array whose
     * first element carries RESPONSESTATUS, with a MESSAGE or a DATA list of AMT/AMTMSG pairs.
     * Items built here get no circle.
     */
    private void recharge_offer_list(String key, String opr_id, String mobile){
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("	Authenticating...");
        loading.setCancelable(false);
        loading.show();
        String url = "";
        final StringRequest str = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    JSONArray inObject = jsonObject.getJSONArray("server");

                    // Only the first element is read. An empty server array throws into the catch
                    // below.
                    JSONObject inobject = inObject.getJSONObject(0);
                    String checkst = inobject.getString("RESPONSESTATUS");

                    // Compared as strings: "0" shows the message dialog, and "1" builds the list.
                    // Any other status leaves the screen empty with the spinner gone.
                    if (checkst.equals("0")) {
                        String checkmes = inobject.getString("MESSAGE");
                        TopUp(checkmes);
                    } else if (checkst.equals("1")) {
                        List<RechargeViewOffers_Contacts> list = new ArrayList<RechargeViewOffers_Contacts>();

                        JSONArray inside = inobject.getJSONArray("DATA");

                        for (int i = 0; i < inside.length(); i++) {

                            JSONObject insider = inside.getJSONObject(i);
                            final RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();
                            obj.amount = insider.getString("AMT");
                            obj.description = insider.getString("AMTMSG");
                            obj.bal = bal;
                            obj.opr_id = operator_id;
                            obj.cat = cat;
                            obj.num = num;
                            obj.opr_name = opr_name;
                            obj.key = username;




                            list.add(obj);

                        }

                        recycle = findViewById(R.id.recharge_view_offer_rec);
                        recylemanager = new LinearLayoutManager(RechargeViewOffers.this);
                        recycle.setLayoutManager(recylemanager);
                        recycleadapter = new RechargeViewOffers_Adapter(RechargeViewOffers.this,list);
                        recycle.setAdapter(recycleadapter);
                    }



                } catch (JSONException e) {
                    // Parse failures here are only logged, with no dialog or toast.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(RechargeViewOffers.this,err,Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Form fields sent in the POST body. Their names are the ones the reply parser
                // above relies on the server to accept.
                map.put("username", key);
                map.put("opr_id", opr_id);
                map.put("mobile",mobile);

                return map;
            }
        };
        AppRepository.queue(RechargeViewOffers.this).add(str);
    }
}
