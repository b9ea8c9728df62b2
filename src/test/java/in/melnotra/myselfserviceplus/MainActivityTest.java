/*
 * Robolectric tests that drive MainActivity the way a user would. setUp grants CALL_PHONE and
 * starts the activity under an operator name containing "my". The helpers switch the pager to a
 * page, tap a list row, press a button on the latest dialog, and read the next intent the activity
 * started. Tests check the action and tel: data of dialled intents, the extras passed to
 * PromptActivity and WebActivity, and toast texts. A press only works after a tap has opened a
 * dialog, and each read of the started-intent queue removes the intent it returns.
 */
package in.melnotra.myselfserviceplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Replaced by each start call, so a test that restarts checks the new instance.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Granting before the first start keeps onCreate from requesting the permission.
        // startAsksForCallPermissionNotYetGranted depends on that to see no request at first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        start("my by CAT");
    }

    private void start(String network) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The name must be set before setupActivity because onCreate reads it only once, when it
        // sets PageFragment.isMy.
        shadowOf(tm).setNetworkOperatorName(network);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private PageFragment page(int page) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        // Idling the main looper lets the pager commit the fragment for that page. Otherwise a
        // page not yet created, such as page 2, is missing from the fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        return (PageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
    }

    private ListView list(int page) {
        return page(page).getView().findViewById(R.id.listView1);
    }

    private void tap(int page, int position) {
        // Calls the list's item click listener for this position directly, with a null view and id
        // 0.
        list(page).performItemClick(null, position, 0);
    }

    private void press(int button) {
        // Uses whichever dialog was shown last, so the tap that opens it must come first.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String dialled() {
        // getNextStartedActivity removes the intent it returns and gives null when none is left.
        // This lets each test see its starts one by one.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getDataString();
    }

    @Test
    public void startShowsThreeTitledPagesOfItems() {
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("บริการ", pager.getAdapter().getPageTitle(0));
        assertEquals("ข้อมูล", pager.getAdapter().getPageTitle(1));
        assertEquals("Web App", pager.getAdapter().getPageTitle(2));
        // Page 0 holds 18 rows, page 1 holds 4 and page 2 holds 2.
        assertEquals(18, list(0).getAdapter().getCount());
        assertEquals(4, list(1).getAdapter().getCount());
        assertEquals(2, list(2).getAdapter().getCount());

        // Passing a null convertView makes the adapter inflate a fresh row.
        View row = list(0).getAdapter().getView(0, null, list(0));
        assertEquals("เช็คเบอร์ my", ((TextView) row.findViewById(R.id.heading)).getText().toString());
        assertEquals("USSD", ((TextView) row.findViewById(R.id.subHeading)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void directDialItemCallsItsCode() {
        tap(0, 0);
        assertEquals("tel:*%2399%23", dialled());
    }

    @Test
    public void onOffDialogDialsTheChosenCode() {
        // Row 2 opens a dialog with three buttons. The positive and negative buttons each dial a
        // different code, and the neutral one only closes the dialog.
        tap(0, 2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:*211*1*1%23", dialled());
        tap(0, 2);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("tel:*106%23", dialled());
        tap(0, 2);
        press(DialogInterface.BUTTON_NEUTRAL);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private PromptActivity divertAllPrompt() {
        // On row 7 the positive button starts PromptActivity instead of dialling, so the intent is
        // checked for that class.
        tap(0, 7);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromptActivity.class.getName(), prompt.getComponent().getClassName());
        // Building the activity from the started intent runs its onCreate with the same SUB_TITLE,
        // MESSAGE and COMMAND extras.
        return Robolectric.buildActivity(PromptActivity.class, prompt).setup().get();
    }

    @Test
    public void divertOnTakesTheNumberAndDialsTheDivertCode() {
        PromptActivity prompt = divertAllPrompt();
        assertEquals("ตั้งค่าการโอนสายทุกสาย", prompt.getTitle().toString());
        assertEquals("ป้อนหมายเลขโทรศัพท์ปลายทางที่ต้องการจะโอนสายไป",
                ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        ((EditText) prompt.findViewById(R.id.number)).setText("0812345678");
        prompt.findViewById(R.id.button).performClick();
        Intent call = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Traced: COMMAND divert_all gives "21", which is joined as "tel:**" + "21" + "*" +
        // "0812345678" + "%23".
        assertEquals("tel:**21*0812345678%23", call.getDataString());
    }

    @Test
    public void divertOnWithNoNumberDialsNothing() {
        PromptActivity prompt = divertAllPrompt();
        // With the field empty, onClick shows the toast and returns before any intent is started.
        prompt.findViewById(R.id.button).performClick();
        assertNull(shadowOf(prompt).getNextStartedActivity());
        assertEquals("กรุณาป้อนหมายเลขโทรศัพท์ปลายทาง", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void divertOffDialsTheCancelCode() {
        tap(0, 7);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("tel:%23%2321%23", dialled());
    }

    @Test
    public void webAppOpensInsideTheApp() {
        tap(0, 1);
        // Row 1 on page 0 starts an intent carrying the same URL extra that row 1 on page 2 later
        // gives WebActivity.
        assertEquals("http://myservice.mybycat.com/myiService/coreservice.aspx",
                shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
        tap(2, 1);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity webActivity = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("Web App", webActivity.getTitle().toString());
        // WebActivity sets the WebView itself as its content view, so it is the first child of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) webActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://myservice.mybycat.com/myiService/coreservice.aspx",
                shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(webView).getWebViewClient());
    }

    @Test
    public void browserItemViewsItsAddress() {
        // Row 16 opens its address with ACTION_VIEW rather than dialling it.
        tap(0, 16);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.mybycat.com/index.php", view.getDataString());
    }

    @Test
    public void offTheMyNetworkUssdOnlyWarnsAndCallsStillGo() {
        // Restarting under an operator name without "my" resets PageFragment.isMy to false. The
        // USSD row then only shows a warning and starts nothing, while row 15 still dials a plain
        // number.
        start("AIS");
        tap(0, 0);
        assertEquals("ไม่ได้อยู่ในเครือข่าย 'my'", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(0, 15);
        assertEquals("tel:024012222", dialled());
    }

    @Test
    public void confirmDialsOnlyWhenConfirmed() {
        PageFragment fragment = page(0);
        // Calls the dialog method directly with a code whose # is already written as %23, which
        // reaches the dialled data unchanged.
        fragment.ComfirmRequest("*123%23", "ยืนยัน", "confirm");
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("ยืนยัน", message.getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        fragment.ComfirmRequest("*123%23", "ยืนยัน", "confirm");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:*123%23", dialled());
    }

    @Test
    public void aDialThatCannotStartShowsWhy() {
        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // no activity handles. Both the page's dial and PromptActivity's dial catch it and show
        // its message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PromptActivity prompt = divertAllPrompt();
        tap(0, 0);
        // Robolectric's ActivityNotFoundException says the intent's action.
        assertEquals(Intent.ACTION_CALL, ShadowToast.getTextOfLatestToast());
        // Clearing the toasts ensures the second assertion can only pass on a toast from the
        // prompt's own dial.
        ShadowToast.reset();
        ((EditText) prompt.findViewById(R.id.number)).setText("0812345678");
        prompt.findViewById(R.id.button).performClick();
        assertEquals(Intent.ACTION_CALL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startAsksForCallPermissionNotYetGranted() {
        // A null result confirms that setUp's grant stopped onCreate from asking. Denying and
        // restarting then makes it ask.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        start("my by CAT");
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CALL_PHONE));
    }
}
