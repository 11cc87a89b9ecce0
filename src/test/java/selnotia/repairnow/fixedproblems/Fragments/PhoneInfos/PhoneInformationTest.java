/*
 * Opens MainActivity on its first page and checks the ten-row information list: each row's label,
 * its value and the resource id of its icon. The storage sizes, Build fields and Android ID are
 * fixed through Robolectric shadows before the activity starts. RAM cannot be fixed this way, so
 * only the format of its value is checked.
 */
package selnotia.repairnow.fixedproblems.Fragments.PhoneInfos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import selnotia.repairnow.fixedproblems.MainActivity;
import selnotia.repairnow.fixedproblems.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PhoneInformationTest {

    @Test
    public void listsTheTenRowsWithIconsAndValues() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ShadowStatFs counts 4096-byte blocks: 2,621,440 blocks are 10 GB, 200,000 are 781 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2621440, 0, 0);
        // Both paths report the same total, so Total Storage reads 10GB whichever path is used.
        // Only the data directory reports free and available blocks, and those give the 781MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2621440, 200000, 200000);
        ShadowBuild.setManufacturer("Acme");
        // SERIAL and HOST are written straight into the Build fields by reflection.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SER123");
        ShadowBuild.setModel("Model X");
        ShadowBuild.setVersionRelease("15");
        ReflectionHelpers.setStaticField(Build.class, "HOST", "build-host");
        // The Android ID is read from Settings.Secure, so it is written to the application's
        // content resolver before the activity is built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-thread work still queued after setup, including fragment creation and row
        // binding, so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.show_all_information);

        // Rows are listed in adapter order. The null marks Total RAM, whose value depends on the
        // test device, so only its pattern is checked.
        String[][] rows = {
                {"Total RAM", null}, {"Total Storage", "10GB"}, {"Free Storage", "781MB"},
                {"Manufacturer", "Acme"}, {"Serial", "SER123"}, {"Android ID", "a1b2c3"},
                {"Model", "Model X"}, {"Android Version", "15"},
                {"SDK", String.valueOf(Build.VERSION.SDK_INT)}, {"Host", "build-host"}};
        int[] icons = {R.drawable.ic_memory, R.drawable.ic_storage, R.drawable.ic_total_storage,
                R.drawable.ic_model, R.drawable.ic_serial, R.drawable.ic_s_n, R.drawable.ic_model,
                R.drawable.ic_android_version, R.drawable.ic_sdk, R.drawable.ic_host};
        assertEquals(10, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.text_information)).getText().toString());
            String value = ((TextView) row.findViewById(R.id.show_text_information)).getText().toString();
            if (rows[i][1] == null) {
                // Unlike the storage rows, the RAM value must have a space before its unit, for
                // example "3.5 GB".
                assertTrue(value, value.matches("[\\d.,]+ (KB|MB|GB|TB)"));
            } else {
                assertEquals(rows[i][1], value);
            }
            ImageView icon = row.findViewById(R.id.ic_icon_custom_information);
            // The shadow records the resource id each drawable was built from. Manufacturer and
            // Model both expect ic_model.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
