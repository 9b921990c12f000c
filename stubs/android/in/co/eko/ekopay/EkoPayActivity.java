/*
 * Stand-in for the AEPS SDK's activity (the third-party SDK that drives the fingerprint device and the
 * AEPS payment service; neither can be had here). AEPSActivity starts it for a result with the eleven
 * session parameters that aeps/transaction/initiate answers. It shows whom the session is for and
 * finishes: "Done" gives RESULT_OK with a "result" extra (a JSON text naming the session), back gives
 * RESULT_CANCELED with the reason. A missing parameter finishes it at once with RESULT_CANCELED.
 */
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EkoPayActivity extends Activity {
    static final String[] KEYS = {"environment", "product", "secret_key_timestamp", "secret_key", "developer_key",
            "initiator_id", "callback_url", "user_code", "initiator_logo_url", "partner_name", "language"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        for (String key : KEYS) {
            if (extras == null || extras.getString(key) == null) {
                setResult(RESULT_CANCELED, new Intent().putExtra("result", "missing " + key));
                finish();
                return;
            }
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView text = new TextView(this);
        text.setText("AEPS SDK stand-in\n\n" + extras.getString("partner_name") + " (" + extras.getString("user_code")
                + ")\nProduct: " + extras.getString("product") + ", " + extras.getString("environment")
                + "\n\nNo fingerprint device or AEPS service here: no transaction is made.");
        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("Done");
        done.setOnClickListener(v -> {
            String result = "{\"status\":\"closed\",\"user_code\":\"" + extras.getString("user_code")
                    + "\",\"initiator_id\":\"" + extras.getString("initiator_id") + "\"}";
            setResult(RESULT_OK, new Intent().putExtra("result", result));
            finish();
        });
        layout.addView(text);
        layout.addView(done);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent().putExtra("result", "cancelled by the user"));
        super.onBackPressed();
    }
}
