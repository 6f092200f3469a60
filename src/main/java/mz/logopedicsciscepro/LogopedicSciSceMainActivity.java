/*
 * Exercise menu: a ViewPager shows three tabs whose fragments come from SectionsPagerAdapter. Each
 * onClick method opens WordsActivity with a raw word-list resource id in the RESFILE2OPEN extra
 * and VOICERECOGNIZERENABLE set to true, except onClickCoppieMinime, which opens
 * CoppieMinimeActivity with no extras. The options menu offers the settings screen, the info
 * dialog and closing, like the other screens. PlaceholderFragment is a single-label page that
 * getItem builds only as its default.
 */
package mz.logopedicsciscepro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import mz.logopedicscisce.R;

public class LogopedicSciSceMainActivity extends AppCompatActivity {

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager viewPager;
    /**
     * Created in onCreate with the support fragment manager, so the tab fragments must be
     * support-library fragments, as getItem returns.
     */
    SectionsPagerAdapter sectionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logopedic_sci_sce_main);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(sectionsAdapter);
        // The action bar can be absent depending on the theme, hence the null check.
        if (getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_inizia));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_logopedic_sci_sce_main_menu, menu);
        return true;
    }

    /**
     * Event Handler for Different menu items selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // settings and unknown items return the superclass result, while info, exit and close
        // report the event as handled; there is no home case here, so the up arrow reaches the
        // superclass through default.
        switch (item.getItemId()) {

            case R.id.settings:
                startActivity(new Intent(this,
                        OptionsActivity.class));
                // The options screen is started first, then the superclass result is returned
                // instead of true.
                return super.onOptionsItemSelected(item);
            case R.id.info:
                InfoDialogFragment infoFragment = new InfoDialogFragment();
                infoFragment.show(getFragmentManager(), null);
                // The dialog goes through the framework fragment manager, while the pager uses the
                // support one.
                break;
            case  R.id.exit:
            case R.id.closeAction:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The launchers below differ only in the raw resource id sent as RESFILE2OPEN, an int extra.
     */
    public void onClickCeCi(View view) {
        Intent in = new  Intent(this, WordsActivity.class);
        in.putExtra("RESFILE2OPEN",  R.raw.cice);
        in.putExtra("VOICERECOGNIZERENABLE",  true);
        this.startActivity(in);
    }

    public void onClickFrasiSciSce(View view) {
        Intent in = new Intent(this, WordsActivity.class);
        in.putExtra("RESFILE2OPEN",  R.raw.frasiscisce);
        in.putExtra("VOICERECOGNIZERENABLE", true);
        this.startActivity(in);
    }

    public void onClickFrasiTaTeTi(View view) {
        Intent in = new  Intent(this, WordsActivity.class);
        in.putExtra("RESFILE2OPEN",  R.raw.frasitateti);
        in.putExtra("VOICERECOGNIZERENABLE", true);
        this.startActivity(in);
    }

    public void onClickGaGeGi(View view) {
        Intent in = new  Intent(this, WordsActivity.class);
        in.putExtra("RESFILE2OPEN",  R.raw.gagegigogu);
        in.putExtra("VOICERECOGNIZERENABLE", true);
        this.startActivity(in);
    }

    public void onClickGla(View view) {
        Intent in = new  Intent(this, WordsActivity.class);
        in.putExtra("RESFILE2OPEN",  R.raw.gla);
        in.putExtra("VOICERECOGNIZERENABLE", true);
        this.startActivity(in);
    }

    public void onClickGle(View view) {
        Intent in = new  Intent(this, WordsActivity.class);
        in.putExtra("RESFILE2OPEN",  R.raw.gle);
        in.putExtra("VOICERECOGNIZERENABLE", true);
        this.startActivity(in);
    }

    public void onClickGli(View view) {
        Intent in = new  Intent(this, WordsActivity.class);
        in.putExtra("RESFILE2OPEN",  R.raw.gli);
        in.putExtra("VOICERECOGNIZERENABLE", true);
        this.startActivity(in);
    }

    public void onClickGlo(View view) {
        Intent in = new  Intent(this, WordsActivity.class);
        in.putExtra("RESFILE2OPEN",  R.raw.glo);
        in.putExtra("VOICERECOGNIZERENABLE", true);
        this.startActivity(in);
    }

    public void onClickGlu(View view) {
        Intent in = new Intent(this, WordsActivity.class);
        in.putExtra("RESFILE2OPEN",  R.raw.glu);
        in.putExtra("VOICERECOGNIZERENABLE", true);
        this.startActivity(in);
    }

    public void onClickGn(View view) {
        Intent in = new  Intent(this, WordsActivity.class);
        in.putExtra("RESFILE2OPEN",  R.raw.gn);
        in.putExtra("VOICERECOGNIZERENABLE", true);
        this.startActivity(in);
    }

    public void onClickSciSce(View view) {
        Intent in = new  Intent(this, WordsActivity.class);
        in.putExtra("RESFILE2OPEN",  R.raw.scisceschische);
        in.putExtra("VOICERECOGNIZERENABLE",  true);
        this.startActivity(in);
    }

    public void onClickScioglilinguaTaTeTi(View view) {
        Intent in = new  Intent(this, WordsActivity.class);
        in.putExtra("RESFILE2OPEN",  R.raw.scioglilinguatateti);
        in.putExtra("VOICERECOGNIZERENABLE",  true);
        this.startActivity(in);
    }

    public void onClickTaTeTi(View view) {
        Intent in = new  Intent(this, WordsActivity.class);
        in.putExtra("RESFILE2OPEN",  R.raw.tatetitotu);
        in.putExtra("VOICERECOGNIZERENABLE",  true);
        this.startActivity(in);
    }

    /**
     * Opens the pair drill, which loads its own list and needs no extras.
     */
    public void onClickCoppieMinime(View view) {
        startActivity (new  Intent(this, CoppieMinimeActivity.class));
    }

    /**
     * Builds the three tab fragments by position; FragmentPagerAdapter keeps fragments it has
     * created and may reuse them instead of calling getItem again, so getItem should return a new
     * instance each time.
     */
    public class SectionsPagerAdapter extends  FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called to instantiate the fragment for the given page.
            // Falls back to a PlaceholderFragment for any other position.
            Fragment fragment = new PlaceholderFragment();
            // Since getCount is 3, only positions 0 to 2 are asked for, and each replaces the
            // default PlaceholderFragment made above.
            switch(position) {
                case 0:

                   fragment = new LogopedicsciscFragment();
                    break;
                case 1:
                    fragment = new CoppieMinimeFragment();
                    break;
                case 2:
                    fragment = new GlaGleGliGloGluFragment();
                    break;

            }
            return fragment;
        }

        /**
         * Must stay equal to the number of cases handled in getItem and getPageTitle.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles are upper-cased with the device's default locale.
            Locale l = Locale.getDefault();
            String sectionTitle = null;
            switch(position) {
                case 0:
                    sectionTitle = getString(R.string.title_sectionMainSciSce).toUpperCase(l);
                    break;
                case 1:
                    sectionTitle = getString(R.string.title_sectionCoppieMinime).toUpperCase(l);
                    break;
                case 2:
                    sectionTitle = getString(R.string.title_sectionGlaGleGliGloGlu).toUpperCase(l);
                    break;
            }

            // Null for any position outside 0 to 2.
            return sectionTitle;
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The system recreates fragments through this public no-argument constructor, so it must
         * stay.
         */
        public PlaceholderFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main_dummy, container, false);
            TextView textView = rootView.findViewById(R.id.section_label);
            // Needs arguments holding ARG_SECTION_NUMBER, set before the fragment is added;
            // getItem creates it without any.
            textView.setText(Integer.toString(getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }
}
