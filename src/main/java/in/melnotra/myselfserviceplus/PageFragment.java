/*
 * Shows one of three tabbed lists of phone self-service actions and turns a tap on an item into a
 * phone call, an in-app web page, a browser visit or a choice dialog. newInstance stores the page
 * index in the arguments, onCreate copies it into mPage, and onCreateView builds the TableItem
 * list for that page, hands it to MyListViewAdapter and attaches a click listener. The listener
 * takes the tapped item by position, applies the shared static isMy gate to USSD entries, then
 * picks a helper by the item's command string. The helpers dial a tel: URI with ACTION_CALL, show
 * an AlertDialog that dials one of two codes or opens PromptActivity, or start WebActivity or an
 * external viewer.
 */
package in.melnotra.myselfserviceplus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PageFragment extends Fragment {

    /**
     * Bundle key shared by newInstance, which writes the page index, and onCreate, which reads it
     * back.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Only 0, 1 and 2 have lists in onCreateView; any other value leaves the list empty and the
     * ListView shows no rows.
     */
    private int mPage;

    /**
     * Static, so one value is seen by every instance of this fragment; while true USSD items dial
     * normally, and when false every item whose sub heading lower-cases to "ussd" only shows a
     * toast.
     */
    public static Boolean isMy = true;

    /**
     * Putting the page in the arguments Bundle rather than a field lets the framework hand the
     * same value back when it recreates the fragment, for example after rotation.
     */
    public static PageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment built with the plain constructor, so this line
        // throws unless the instance came from newInstance.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_page, container, false);

        // สร้าง ListView
        // ก่อนอื่นเลยต้อง สร้าง List ของเรา โดยที่ข้อมูลที่เก็บใน List จะเป็น Object ของ TableItem
        // Object นี้จะเป็นตัวเก็บ หัวข้อ , หัวข้อที่2 , รหัสของรูปภาพ และคำสั่ง

        List<TableItem> tableItemList = new ArrayList<TableItem>();

        // Insertion order below is the on-screen order, and the click listener relies on it
        // because it maps a row position straight back to an entry in this list.
        if(mPage == 0) {

            tableItemList.clear();

            // The sub heading is more than a label: the click listener compares it to "ussd" for
            // the isMy check, and for "Web App" items it becomes the title passed to WebActivity.
            TableItem ti = new TableItem();
            ti.setHeading("เช็คเบอร์ my");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.number);
            ti.setCommand("check_num");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("ข้อมูลการใช้งาน");
            ti.setSubHeading("Web App");
            ti.setImageResourceId(R.drawable.usage);
            ti.setCommand("general_usage_web");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("ตั้งค่าการใช้งานข้อมูล (3G)");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.data3g);
            ti.setCommand("enable_data");
            tableItemList.add(ti);


            ti = new TableItem();
            ti.setHeading("ตั้งค่าบริการแจ้งเตือนสายที่ไม่ได้รับ");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.missed2);
            ti.setCommand("mca");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("ตรวจสอบสถานะบริการรับสายซ้อน");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.wait);
            ti.setCommand("check_wait");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("ตั้งค่าบริการรับสายซ้อน");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.wait);
            ti.setCommand("enable_wait");
            tableItemList.add(ti);


            ti = new TableItem();
            ti.setHeading("ตรวจสอบสถานะการโอนสายทุกสาย");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.divert);
            ti.setCommand("check_divert_all");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("ตั้งค่าการโอนสายทุกสาย");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.divert);
            ti.setCommand("divert_all");
            tableItemList.add(ti);


            ti = new TableItem();
            ti.setHeading("ตรวจสอบสถานะการโอนสายเมื่อไม่ได้รับสาย");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.divert);
            ti.setCommand("check_divert_noanswer");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("ตั้งค่าการโอนสายเมื่อไม่ได้รับสาย");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.divert);
            ti.setCommand("divert_noanswer");
            tableItemList.add(ti);


            ti = new TableItem();
            ti.setHeading("ตรวจสอบสถานะการโอนสายเมื่อไม่มีสัญญาณ");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.divert);
            ti.setCommand("check_divert_unreach");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("ตั้งค่าการโอนสายเมื่อไม่มีสัญญาณ");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.divert);
            ti.setCommand("divert_unreach");
            tableItemList.add(ti);


            ti = new TableItem();
            ti.setHeading("ตรวจสอบสถานะการโอนสายเมื่อสายไม่ว่าง");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.divert);
            ti.setCommand("check_divert_busy");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("ตั้งค่าการโอนสายเมื่อสายไม่ว่าง");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.divert);
            ti.setCommand("divert_busy");
            tableItemList.add(ti);


            // call center
            ti = new TableItem();
            // These two entries use the sub heading "Call", so they pass the isMy check and still
            // dial even when USSD items are blocked.
            ti.setHeading("แจ้งยกเลิก SMS ประชาสัมพันธ์, SMS ที่คิดค่าบริการ");
            ti.setSubHeading("Call");
            ti.setImageResourceId(R.drawable.sms);
            ti.setCommand("call_137");
            tableItemList.add(ti);


            ti = new TableItem();
            ti.setHeading("ติดต่อเจ้าหน้าที่คอลเซ็นเตอร์");
            ti.setSubHeading("Call");
            ti.setImageResourceId(R.drawable.callcenter);
            ti.setCommand("callcenter");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("เว็บไซต์ my by CAT");
            ti.setSubHeading("Browser");
            ti.setImageResourceId(R.drawable.globe);
            ti.setCommand("website");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("my by CAT Facebook");
            ti.setSubHeading("Browser");
            ti.setImageResourceId(R.drawable.facebook);
            ti.setCommand("facebook");
            tableItemList.add(ti);
        } else if(mPage == 1) {

            tableItemList.clear();

            // Page 1 holds four account queries, each dialled at once without a dialog.
            TableItem ti = new TableItem();
            ti.setHeading("เช็คยอดเงินคงเหลือ");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.balance);
            ti.setCommand("check_balance");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("ตรวจสอบโปรโมชั่นหลักปัจจุบัน");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.phone);
            ti.setCommand("check_pro1");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("ตรวจสอบโปรโมชั่นเสริมปัจจุบัน");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.phone);
            ti.setCommand("check_pro2");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("ตรวจสอบสถานะการลงทะเบียนเลขหมาย");
            ti.setSubHeading("USSD");
            ti.setImageResourceId(R.drawable.registered);
            ti.setCommand("check_simcard_register");
            tableItemList.add(ti);

        } else if(mPage == 2) {

            tableItemList.clear();

            // general_usage_web also appears on page 0; both rows reach the same branch and open
            // the same web page.
            TableItem ti = new TableItem();
            ti.setHeading("ข้อมูลทั่วไป");
            ti.setSubHeading("Web App");
            ti.setImageResourceId(R.drawable.info);
            ti.setCommand("general_information_web");
            tableItemList.add(ti);

            ti = new TableItem();
            ti.setHeading("ข้อมูลการใช้งาน");
            ti.setSubHeading("Web App");
            ti.setImageResourceId(R.drawable.usage);
            ti.setCommand("general_usage_web");
            tableItemList.add(ti);
        }


        // เสร็จแล้วก็สร้าง Adapter ของเรา


        MyListViewAdapter adpt = new MyListViewAdapter(getActivity(), tableItemList);

        // The layout must contain a ListView with the id listView1, or setting the adapter below
        // fails on null.
        ListView listView = view.findViewById(R.id.listView1);

        // ใส่ Adapter เข้าไป
        listView.setAdapter(adpt);

        // เป็น Event ของ ListView ที่ระบุว่าถ้าคลิกเลือกที่ Item แล้วจะให้ทำอะไร

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Dispatch is a chain keyed on the command string; a command with no matching branch,
            // like a new item added without one, makes the tap do nothing.
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                // Uri.encode("#") yields "%23"; a raw "#" inside Uri.parse would start the URI
                // fragment and be cut off the dialled code, so every hash in a code below uses
                // this value.
                String encodedHash = Uri.encode("#");
                // position indexes the same list object that was given to the adapter, so rows and
                // entries stay aligned only while that list is not reordered.
                TableItem ti = tableItemList.get(position);

                // The sub heading is lower-cased first, so "USSD" matches, and this check runs
                // before any command branch, blocking every USSD item regardless of its command.
                if(isMy == false && "ussd".equals(ti.getSubHeading().toLowerCase())) {

                    Toast.makeText(getActivity(), "ไม่ได้อยู่ในเครือข่าย 'my'", Toast.LENGTH_SHORT).show();
                }
                else if(ti.getCommand() == "check_num") {
                    // Builds "*" + "%23" + "99" + "%23" = "*%2399%23", which NoComfirmRequest
                    // turns into tel:*%2399%23 and dials without asking.
                    NoComfirmRequest("*" + encodedHash + "99" + encodedHash, ti.getHeading(), ti.getSubHeading());
                }
                else if(ti.getCommand() == "general_information_web") {
                    // The item's sub heading, "Web App", becomes the title that OpenWebApp passes
                    // along.
                    OpenWebApp(ti.getSubHeading(), "http://www.cat1322.com/self-service/login");
                }
                else if(ti.getCommand() == "general_usage_web") {
                    OpenWebApp(ti.getSubHeading(),"http://myservice.mybycat.com/myiService/coreservice.aspx");
                }
                else if(ti.getCommand() == "e_service_web") {
                    OpenBrowser("http://eservice.cattelecom.com/index.html");
                }
                else if(ti.getCommand() == "enable_data") {
                    // The dialog's "เปิด" button dials "*211*1*1%23" and its "ปิด" button dials
                    // "*106%23".
                    EnableRequestNoTextBox(ti.getHeading(), "*211*1*1" + encodedHash, "*106" + encodedHash);
                }
                else if(ti.getCommand() == "mca") {
                    // Two codes differing only in the last digit, "*214*1%23" for "เปิด" and
                    // "*214*0%23" for "ปิด".
                    EnableRequestNoTextBox(ti.getHeading(), "*214*1" + encodedHash, "*214*0" + encodedHash);
                }
                else if(ti.getCommand() == "check_wait") {
                    NoComfirmRequest("*" + encodedHash + "43" + encodedHash, ti.getHeading(), ti.getSubHeading());
                }
                else if(ti.getCommand() == "enable_wait") {
                    // The second code starts with the encoded hash, giving "%2343%23" for the
                    // "ปิด" button, while "เปิด" dials "*43%23".
                    EnableRequestNoTextBox(ti.getHeading(), "*43" + encodedHash, encodedHash + "43" + encodedHash);
                }
                else if(ti.getCommand() == "call_137") {
                    // Contains no hash, so the string is dialled unchanged as tel:*137.
                    NoComfirmRequest("*137", ti.getHeading(), ti.getSubHeading());
                }
                else if(ti.getCommand() == "callcenter") {
                    // A plain phone number, dialled directly through ACTION_CALL with no
                    // confirmation.
                    NoComfirmRequest("024012222", ti.getHeading(), ti.getSubHeading());
                }
                else if(ti.getCommand() == "website") {
                    OpenBrowser("http://www.mybycat.com/index.php");
                }
                else if(ti.getCommand() == "facebook") {
                    OpenBrowser("https://www.facebook.com/mybycat");
                }
                // ตั้งค่าการโอนสาย
                else if(ti.getCommand() == "check_divert_all") {
                    NoComfirmRequest("*" + encodedHash + "21" + encodedHash, ti.getHeading(), ti.getSubHeading());
                }
                else if (ti.getCommand() == "divert_all") {
                    // Turning on needs a target number, so "เปิด" opens PromptActivity with the
                    // command "divert_all" instead of dialling, while "ปิด" dials "%23%2321%23".
                    EnableRequestTextBox(ti.getHeading(), "ป้อนหมายเลขโทรศัพท์ปลายทางที่ต้องการจะโอนสายไป", ti.getCommand(), encodedHash + encodedHash + "21" + encodedHash);
                }
                else if(ti.getCommand() == "check_divert_noanswer") {
                    // Same pattern as the other status checks: "*%2361%23", dialled at once.
                    NoComfirmRequest("*" + encodedHash + "61" + encodedHash, ti.getHeading(), ti.getSubHeading());
                }
                else if(ti.getCommand() == "divert_noanswer") {
                    // Same dialog as divert_all; PromptActivity receives the command
                    // "divert_noanswer" and "ปิด" dials "%23%2361%23".
                    EnableRequestTextBox(ti.getHeading(), "ป้อนหมายเลขโทรศัพท์ปลายทางที่ต้องการจะโอนสายไป", ti.getCommand(), encodedHash + encodedHash + "61" + encodedHash);
                }
                else if(ti.getCommand() == "check_divert_unreach") {
                    NoComfirmRequest("*" + encodedHash + "62" + encodedHash, ti.getHeading(), ti.getSubHeading());
                }
                else if(ti.getCommand() == "divert_unreach") {
                    // PromptActivity receives "divert_unreach"; "ปิด" dials "%23%2362%23".
                    EnableRequestTextBox(ti.getHeading(), "ป้อนหมายเลขโทรศัพท์ปลายทางที่ต้องการจะโอนสายไป", ti.getCommand(), encodedHash + encodedHash + "62" + encodedHash);
                }
                else if(ti.getCommand() == "check_divert_busy") {
                    NoComfirmRequest("*" + encodedHash + "67" + encodedHash, ti.getHeading(), ti.getSubHeading());
                }
                else if(ti.getCommand() == "divert_busy") {
                    // PromptActivity receives "divert_busy"; "ปิด" dials "%23%2367%23".
                    EnableRequestTextBox(ti.getHeading(), "ป้อนหมายเลขโทรศัพท์ปลายทางที่ต้องการจะโอนสายไป", ti.getCommand(), encodedHash + encodedHash + "67" + encodedHash);
                }

                // ข้อมูล
                else if(ti.getCommand() == "check_balance") {
                    // The balance and promotion queries end with one encoded hash, e.g. "*902%23".
                    NoComfirmRequest("*902" + encodedHash, ti.getHeading(), ti.getSubHeading());
                }
                else if(ti.getCommand() == "check_pro1") {
                    NoComfirmRequest("*905*00" + encodedHash, ti.getHeading(), ti.getSubHeading());
                }
                else if(ti.getCommand() == "check_pro2") {
                    NoComfirmRequest("*906*00" + encodedHash, ti.getHeading(), ti.getSubHeading());
                }
                else if(ti.getCommand() == "check_simcard_register") {
                    NoComfirmRequest("*151" + encodedHash, ti.getHeading(), ti.getSubHeading());
                }
                else if(ti.getCommand() == "topup") {
                    // This branch only shows a notice; its OK button has an empty handler, so the
                    // dialog just closes and nothing is dialled.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("โปรดทราบ");
                    builder.setMessage("รายการนี้ถูกปิดไว้ เนื่องการเกี่ยวข้องกับการเติมเงิน ผู้พัฒนาต้องขออภัยผู้ใช้เพราะอาจเกิดข้อผิดพลาดได้ ซึ่งผุ้พัฒนาไม่สามารถรับผิดชอบความเสียหายได้");
                    builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
            }
        });


        return view;
    }

    /**
     * Dials only after the user presses "ทำรายการ"; "เลิกทำ" closes the dialog without dialling.
     */
    public void ComfirmRequest(final String code, String th, String en) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("โปรดยืนยันการทำการการ");
        builder.setMessage(th);
        builder.setPositiveButton("ทำรายการ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // ACTION_CALL places the call directly; if the activity cannot start, for
                    // example without the CALL_PHONE permission, the exception message is shown as
                    // a long toast instead of crashing.
                    startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + code)), 1);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
        builder.setNegativeButton("เลิกทำ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }


    /**
     * Dials immediately with no dialog; the caller must already have encoded any "#" in code,
     * since it is appended to "tel:" as is.
     */
    public void NoComfirmRequest(String code, String th, String en) {
        try {
            // Request code 1 is the same for every dial in this fragment, so a result cannot tell
            // which action started it.
            startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + code)), 1);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts WebActivity inside the app, passing the page title and address under the extra keys
     * "TITLE" and "URL".
     */
    public void OpenWebApp(String title, String url) {
        Intent i = new Intent(getActivity(), WebActivity.class);
        i.putExtra("TITLE", title);
        i.putExtra("URL", url);
        startActivity(i);
    }

    /**
     * Shows a three-button dialog: "เปิด" dials eCode, "ปิด" dials dCode, and the neutral "เลิกทำ"
     * button just closes it. Both codes must come pre-encoded.
     */
    public void EnableRequestNoTextBox(String title, final String eCode, final String dCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("เลือกการกระทำ");
        builder.setMessage(title);
        builder.setPositiveButton("เปิด", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Failures are caught per button, so a failed dial leaves a toast and the
                    // fragment stays usable.
                    startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + eCode)), 1);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
        builder.setNegativeButton("ปิด", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dCode)), 1);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
        builder.setNeutralButton("เลิกทำ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }



    /**
     * Despite its name, the last parameter is dialled only by the "ปิด" button.
     */
    public void EnableRequestTextBox(final String title, final String massage, final String command, final String dCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("เลือกการกระทำ");
        builder.setMessage(title);
        builder.setPositiveButton("เปิด", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No code is dialled here; the title, prompt message and command string go to
                // PromptActivity under "SUB_TITLE", "MESSAGE" and "COMMAND", and that activity
                // handles the number entry.
                Intent i = new Intent(getActivity(), PromptActivity.class);

                i.putExtra("SUB_TITLE", title);
                i.putExtra("MESSAGE", massage);
                i.putExtra("COMMAND", command);

                startActivity(i);
            }
        });
        builder.setNegativeButton("ปิด", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dCode)), 1);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
        // The neutral button has an empty handler, so it only dismisses the dialog.
        builder.setNeutralButton("เลิกทำ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }


    /**
     * Hands the address to whichever installed app handles ACTION_VIEW; unlike the dialling
     * helpers there is no try block, so an ActivityNotFoundException from startActivity is not
     * caught here.
     */
    public void OpenBrowser(String url) {
        // เปิด url ด้วยเบราว์เซอร์ภายนอก
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }


}
