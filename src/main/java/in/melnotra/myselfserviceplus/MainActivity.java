/*
 * Builds the launcher screen as a three-page pager, each page a PageFragment made from its
 * position and titled from TITLES. Before the pager is set up, onCreate sets the static
 * PageFragment.isMy once from the network operator name. On Android 6 and later it also asks for
 * CALL_PHONE if that permission is missing. The request does not block: the pager is built whether
 * or not the user grants it.
 */
package in.melnotra.myselfserviceplus;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;

/**
 * The launcher: a pager of the three PageFragment lists.
 */
public class MainActivity extends FragmentActivity {

    private static final String[] TITLES = {"บริการ", "ข้อมูล", "Web App"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // USSD codes work only on the "my" network.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Lower-casing first makes the match case-insensitive, so "My" and "MY" also count, as
        // does any operator name with those two letters anywhere in it.
        PageFragment.isMy = tm.getNetworkOperatorName().toLowerCase().contains("my");

        // Since Android 6 dialling needs CALL_PHONE granted at run time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
        }

        ViewPager pager = findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only for a position it has no fragment for yet. It
        // tags each fragment "android:switcher:<pager id>:<position>", and the tests look pages up
        // by that tag.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PageFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // The page count comes from TITLES, so a new title also adds a page whose position
                // is passed to newInstance.
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }
}
