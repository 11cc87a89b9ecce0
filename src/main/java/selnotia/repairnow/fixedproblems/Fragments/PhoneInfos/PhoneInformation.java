/*
 * Fragment page that lists device facts in a RecyclerView. onCreateView inflates the layout and
 * gives the list a vertical LinearLayoutManager. It then builds ten InformationPhoneAdapter rows
 * in display order from the MemoryInformation helpers, Build fields and the secure ANDROID_ID
 * setting, and hands the list to an InformationAdapter. Values are read once per view creation and
 * are not refreshed while the view lives. When the page becomes visible, it writes its title into
 * MainActivity.name.
 */
package selnotia.repairnow.fixedproblems.Fragments.PhoneInfos;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import selnotia.repairnow.fixedproblems.MainActivity;
import selnotia.repairnow.fixedproblems.R;

public class PhoneInformation extends Fragment {

    protected RecyclerView show_all_information;
    List<InformationPhoneAdapter> InformationList;
    protected View view;

    @SuppressLint("HardwareIds")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.phone_information,container,false);

        show_all_information = view.findViewById(R.id.show_all_information);
        // The row count is fixed once the list is built, so adapter changes need not resize the
        // RecyclerView.
        show_all_information.setHasFixedSize(true);
        show_all_information.setLayoutManager(new LinearLayoutManager(getContext()));




        // The order of the add calls is the order of the rows on screen.
        InformationList = new ArrayList<>();
        InformationList.add(
                new InformationPhoneAdapter(R.drawable.ic_memory,getString(R.string.total_ram),MemoryInformation.getTotalRAM())
        );

        // getTotalExternalMemorySize returns null when external storage is not mounted, so this
        // row's value can be null.
        InformationList.add(
                new InformationPhoneAdapter(R.drawable.ic_storage,getString(R.string.total_storage),MemoryInformation.getTotalExternalMemorySize())
        );
        // The free figure comes from the internal data directory, while the total row above comes
        // from external storage.
        InformationList.add(
                new InformationPhoneAdapter(R.drawable.ic_total_storage,getString(R.string.free_total_storage),MemoryInformation.getAvailableInternalMemorySize())
        );

        InformationList.add(
                new InformationPhoneAdapter(R.drawable.ic_model,getString(R.string.manufacturer),String.valueOf(Build.MANUFACTURER))
        );

        InformationList.add(
                new InformationPhoneAdapter(R.drawable.ic_serial,getString(R.string.serial),String.valueOf(Build.SERIAL))
        );

        // Read through the application context's content resolver; getContext() is set here
        // because onCreateView runs while the fragment is attached.
        InformationList.add(
                new InformationPhoneAdapter(R.drawable.ic_s_n,getString(R.string.s_n), Settings.Secure.getString(getContext().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID))
        );

        InformationList.add(
                new InformationPhoneAdapter(R.drawable.ic_model,getString(R.string.model),String.valueOf(Build.MODEL))
        );

        InformationList.add(
                new InformationPhoneAdapter(R.drawable.ic_android_version,getString(R.string.android_version),String.valueOf(Build.VERSION.RELEASE))
        );

        InformationList.add(
                new InformationPhoneAdapter(R.drawable.ic_sdk,getString(R.string.sdk),String.valueOf(Build.VERSION.SDK))
        );

        InformationList.add(
                new InformationPhoneAdapter(R.drawable.ic_host,getString(R.string.host),String.valueOf(Build.HOST))
        );

        // The adapter keeps this same list instance.
        InformationAdapter adapter = new InformationAdapter(getContext(), InformationList);
        show_all_information.setAdapter(adapter);



        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the true case acts, so the title changes when this page is shown and is left alone
        // when it is hidden.
        if (isVisibleToUser){
            MainActivity.name.setText("Phone Infos");
        }
    }
}
