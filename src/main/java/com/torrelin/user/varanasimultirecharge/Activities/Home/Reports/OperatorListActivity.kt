/*
 * Fetches the operator list from the portal and shows it as a two-column grid, tagging each row
 * with the category passed in the launching intent. onCreate reads the category and stored token,
 * wires the back arrow, then calls HitOperatorListApi. That method shows a modal progress dialog,
 * queues a Volley request and fills model_list from the JSON reply.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.Reports

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.Adapters.Reports.OperatorList_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.OperatorListModel
import com.torrelin.user.varanasimultirecharge.R
import org.json.JSONObject

class OperatorListActivity : AppCompatActivity() {
    lateinit var RecyclerView: RecyclerView
    lateinit var back_link: ImageView
    private val model_list = ArrayList<OperatorListModel>()
    private lateinit var adapter: OperatorList_Adapter
    var Token = ""
    var category: String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_operator_list)

        /*****Getting Token from shared preference****/
        Token = TokenInfo.getSharedPreferences(applicationContext,AppInfo.login_key)

        back_link=findViewById(R.id.back_link)
        RecyclerView= findViewById(R.id.RecyclerView)

        val bundle=intent.extras
        // Throws if started without extras; this value is copied into every OperatorListModel
        // built from the reply.
        category= bundle!!.getString("category").toString()

        /****BackPress*****/
        back_link.setOnClickListener {
            this.onBackPressed()
        }

        /****Calling Operator List Api****/
        HitOperatorListApi()
    }

    /**
     * The dialog is not cancelable, so it blocks the screen until the success, parse-error or
     * network-error path dismisses it.
     */
    fun HitOperatorListApi(){
        val loading = ProgressDialog(this)
        loading.setMessage("\tPlease Wait...")
        loading.setCancelable(false)
        loading.show()
        // Cleared on each call so that repeated calls do not stack duplicate rows in the list the
        // adapter shows.
        model_list.clear()
        try {
            val URL = "https://recharge-portal.example/web-services/mobile-url-go-new/load-opr"
            val registerRequest = object : OperatorListRequest(URL, this, Response.Listener { response ->
                System.out.println("fffff$response")
                loading.dismiss()
                try {
                    // Expected reply shape:
                    // {"server":[{"RESPONSESTATUS":"1","data":[{"std_op_id":..,"std_op_name":..,"status":..}]}]};
                    // only the first element of server is read.
                    val jsonObject = JSONObject(response)
                    val jsonArray = jsonObject.getJSONArray("server")
                    val inobject = jsonArray.getJSONObject(0)
                    val RESPONSESTATUS = inobject.getString("RESPONSESTATUS")
                    // Status "0", and any value other than "1", leaves the grid empty with no
                    // message.
                    if (RESPONSESTATUS != "0") {
                        if (RESPONSESTATUS == "1") {
                            val inside = inobject.getJSONArray("data")
                            if (inside.length() > 0) {
                                for (i in 0 until inside.length()) {
                                    // All three keys must be present, or getString throws
                                    // JSONException, which the catch below handles, keeping the
                                    // rows added so far.
                                    val insider = inside.getJSONObject(i)
                                    val id = insider.getString("std_op_id")
                                    val name = insider.getString("std_op_name")
                                    val status = insider.getString("status")
                                    val Models = OperatorListModel(id, name, status,category)
                                    model_list.add(Models)
                                    adapter = OperatorList_Adapter(applicationContext,model_list)
                                    // Two columns: e.g. five operators fill three rows, with the
                                    // last row holding one cell.
                                    val mLayoutManager = GridLayoutManager(applicationContext,2)
                                    RecyclerView.layoutManager = mLayoutManager
                                    RecyclerView.itemAnimator = DefaultItemAnimator()
                                    RecyclerView.adapter = adapter
                                    adapter.notifyDataSetChanged()
                                }
                            } else if (inside.length() == 0) {
                                // An empty data array is the only case in which the user is told
                                // that nothing was found.
                                PopupTools.Popup(this, "No Record Found")
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Malformed JSON or missing keys are only printed to stdout.
                    loading.dismiss()
                    System.out.println("fffff+$e")
                }
            }, Response.ErrorListener { error ->
                loading.dismiss()
                System.out.println("fffff+" + error.toString())
                Log.d("ERROR", "could not resolve: $error")
            }) {
            }
            // Volley runs the request in the background and delivers the listeners on the main
            // thread, which is why they can touch the views directly.
            AppRepository.queue(this).add(registerRequest)
        }catch (e:Exception){}
    }




}
