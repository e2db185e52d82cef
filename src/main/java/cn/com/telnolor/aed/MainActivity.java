/*
 * Hosts four tab screens switched by a RadioGroup, each shown as a fragment in one content frame.
 * Every change of the checked tab builds one transaction that hides all existing fragments and
 * then adds or shows the chosen one. Fragments are created on first selection and tagged, so
 * onCreate can find them again after a recreation. Three of the fragments hold maps, and their
 * MapViews are set to GONE when hidden and VISIBLE when shown again.
 */
package cn.com.telnolor.aed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private RadioGroup main_tab_bar;
    private RadioButton tab_aed;

    private AedFragment aedFragment;
    private GuideFragment guideFragment;
    private VolunteerFragment volunteerFragment;
    private HospitalFragment hospitalFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fragmentManager = getSupportFragmentManager();
        // After a recreation the restored fragments are tracked again, found by their tags.
        aedFragment = (AedFragment) fragmentManager.findFragmentByTag("aed");
        guideFragment = (GuideFragment) fragmentManager.findFragmentByTag("guide");
        volunteerFragment = (VolunteerFragment) fragmentManager.findFragmentByTag("volunteer");
        hospitalFragment = (HospitalFragment) fragmentManager.findFragmentByTag("hospital");

        main_tab_bar=(RadioGroup)findViewById(R.id.main_tab_bar);
        main_tab_bar.setOnCheckedChangeListener(this);
        tab_aed =(RadioButton)findViewById(R.id.tab_aed);
        // The listener is attached first, so this call runs onCheckedChanged and creates the AED
        // tab at startup. A recreated activity restores its checked tab instead.
        if (savedInstanceState == null) {
            tab_aed.setChecked(true);
        }


    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A fresh transaction for each change, committed once at the end so the hides and the show
        // apply together.
        FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
        switch (checkedId){
            case R.id.tab_aed:
                hiddenAllFragment(fragmentTransaction);
                // First selection creates and adds the fragment with its tag; later selections
                // reuse it.
                if(aedFragment == null){
                    aedFragment =new AedFragment();
                    fragmentTransaction.add(R.id.frameLayout_content,aedFragment,"aed");
                }else {
                    // Undoes the GONE that hiddenAllFragment has just set; a new fragment needs no
                    // such step because its view is not built yet.
                    aedFragment.mapView.setVisibility(View.VISIBLE);
                }
                fragmentTransaction.show(aedFragment);

                break;
            case R.id.tab_guide:
                hiddenAllFragment(fragmentTransaction);
                if(guideFragment == null){
                    guideFragment =new GuideFragment();
                    fragmentTransaction.add(R.id.frameLayout_content,guideFragment,"guide");
                }
                // The guide fragment is only hidden and shown, since it has no map view to toggle.
                fragmentTransaction.show(guideFragment);

                break;
            case R.id.tab_volunteer:
                hiddenAllFragment(fragmentTransaction);
                if(volunteerFragment == null){
                    volunteerFragment=new VolunteerFragment();
                    fragmentTransaction.add(R.id.frameLayout_content,volunteerFragment,"volunteer");
                }else {
                    volunteerFragment.mapViewV.setVisibility(View.VISIBLE);
                }
                fragmentTransaction.show(volunteerFragment);

                break;
            case R.id.tab_hospital:
                hiddenAllFragment(fragmentTransaction);
                if(hospitalFragment == null){
                    hospitalFragment =new HospitalFragment();
                    fragmentTransaction.add(R.id.frameLayout_content,hospitalFragment,"hospital");
                }else {
                    hospitalFragment.mapViewH.setVisibility(View.VISIBLE);
                }
                fragmentTransaction.show(hospitalFragment);

        }
        fragmentTransaction.commit();
    }
    /**
     * Hides each existing fragment, including the one about to be chosen; the caller's later show
     * in the same transaction wins. Example: going from the AED tab to the hospital tab hides
     * both, then shows the hospital one and makes its map visible again.
     */
    private void hiddenAllFragment(FragmentTransaction fragmentTransaction){
        if(aedFragment !=null){
            aedFragment.mapView.setVisibility(View.GONE);
            fragmentTransaction.hide(aedFragment);
        }
        if(guideFragment !=null){

            fragmentTransaction.hide(guideFragment);
        }
        if(volunteerFragment !=null){
            volunteerFragment.mapViewV.setVisibility(View.GONE);
            fragmentTransaction.hide(volunteerFragment);
            volunteerFragment.mapViewV.setVisibility(View.GONE);

        }
        if(hospitalFragment !=null){
            hospitalFragment.mapViewH.setVisibility(View.GONE);
            fragmentTransaction.hide(hospitalFragment);
            hospitalFragment.mapViewH.setVisibility(View.GONE);
        }

    }


}
