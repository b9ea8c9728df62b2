/*
 * Asks for a destination number and dials a call-divert code for it. The title and message come
 * from the SUB_TITLE and MESSAGE extras, and the COMMAND extra is turned into a divert code once,
 * in onCreate. On a button press the trimmed number is checked: an empty one shows a toast,
 * otherwise an ACTION_CALL intent dials "tel:**<code>*<number>#". For example, divert_all with
 * 0812345678 dials tel:**21*0812345678%23.
 */
package in.melnotra.myselfserviceplus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Takes the number to divert calls to and dials the divert code of the "COMMAND" extra.
 */
public class PromptActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt);
        setTitle(getIntent().getStringExtra("SUB_TITLE"));
        ((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("MESSAGE"));

        // COMMAND must be present, because switching on a null string throws NullPointerException
        // and onCreate would fail.
        final String divertCode = DivertCode(getIntent().getStringExtra("COMMAND"));
        final EditText number = findViewById(R.id.number);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, and it also drops spaces
                // around a typed number.
                String to = number.getText().toString().trim();
                if(to.isEmpty()) {
                    Toast.makeText(PromptActivity.this, "กรุณาป้อนหมายเลขโทรศัพท์ปลายทาง", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The # is encoded as %23 because a raw # would start a URI fragment and be
                    // cut from the dialled number.
                    startActivity(new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:**" + divertCode + "*" + to + Uri.encode("#"))));
                } catch (Exception ex) {
                    // Any start failure lands here, such as ActivityNotFoundException when nothing
                    // handles the call. The exception message is shown rather than letting the
                    // activity crash.
                    Toast.makeText(PromptActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The GSM code of each divert command that PageFragment hands on.
     */
    private static String DivertCode(String command) {
        // Unknown commands fall through to the same code as divert_busy, so every input, null
        // aside, yields a code.
        switch (command) {
            case "divert_all":
                return "21";
            case "divert_noanswer":
                return "61";
            case "divert_unreach":
                return "62";
            case "divert_busy":
            default:
                return "67";
        }
    }
}
