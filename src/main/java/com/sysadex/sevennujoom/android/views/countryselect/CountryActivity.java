/*
 * Reads country entries from R.array.country_codes, each split on '|' into a name and a calling
 * code. They are shown in a ListView as the name, two spaces and the code. A tap splits the tapped
 * entry again and returns its two parts as extras with RESULT_OK, then closes the screen. Nothing
 * is returned unless an entry is tapped.
 */
package com.sysadex.sevennujoom.android.views.countryselect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a country and its calling code from R.array.country_codes ("name|+code" entries) and
 * returns them as the extras countryName and countryNumber.
 */
public class CountryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_select);
        // Kept final because the click listener reads the raw entries again by position.
        final String[] entries = getResources().getStringArray(R.array.country_codes);
        List<String> rows = new ArrayList<>();
        for (String entry : entries) {
            // Each entry must contain a '|' with text after it, since parts[1] is read without a
            // check. With more than one '|', only the first two pieces are used.
            String[] parts = entry.split("\\|");
            rows.add(parts[0] + "  " + parts[1]);
        }
        ListView listView = (ListView) findViewById(R.id.lv_country);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's rows are built in the same order as entries, so a list position
                // maps directly to its array entry.
                String[] parts = entries[position].split("\\|");
                Intent data = new Intent();
                data.putExtra("countryName", parts[0]);
                data.putExtra("countryNumber", parts[1]);
                // The caller reads countryName and countryNumber from the result intent.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected int getTitleTextResId() {
        // Supplies the title text for the screen.
        return R.string.select_country;
    }
}
