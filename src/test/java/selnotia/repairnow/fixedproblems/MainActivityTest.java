/*
 * Checks that MainActivity.name reads "Phone Infos" once the first page shows, and "Repair System"
 * after the pager turns to the second page.
 */
package selnotia.repairnow.fixedproblems;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnPhoneInfosAndTurnsToRepairSystem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Phone Infos", MainActivity.name.getText().toString());

        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // The title changes only after the main looper is idled, which lets the page switch and
        // the page's visibility callback run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Repair System", MainActivity.name.getText().toString());
    }
}
