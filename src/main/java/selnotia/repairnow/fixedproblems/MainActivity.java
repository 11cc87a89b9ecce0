package selnotia.repairnow.fixedproblems;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import selnotia.repairnow.fixedproblems.Fragments.PhoneInfos.PhoneInformation;
import selnotia.repairnow.fixedproblems.Fragments.RepairSystem.FixSystem;

/**
 * The start: the page title above a pager of the two pages. Each page sets the title from
 * setUserVisibleHint, so the adapter is made with the one-argument constructor.
 */
public class MainActivity extends FragmentActivity {

    public static TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Assigned before the adapter is set, as the pages' setUserVisibleHint writes to it.
        name = findViewById(R.id.name);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new PhoneInformation() : new FixSystem();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
}
