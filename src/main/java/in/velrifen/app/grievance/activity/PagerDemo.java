/*
 * Fills a ViewPager with attachment URLs taken from a JSON array passed as the intent extra
 * KEY_JSON_ARRAY_ATTACHMENT. Each URL is built as Constant.baseUrl plus the item's path, and one
 * fixed image URL is appended after them. A DotsIndicator is then linked to the pager.
 */
package in.velrifen.app.grievance.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import in.velrifen.app.R;
import in.velrifen.app.grievance.adapter.GrievanceDtlsAttachmentAdapter;
import in.velrifen.app.util.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagerDemo extends AppCompatActivity {
    ArrayList<String> attachmentUrlArrayList;
    GrievanceDtlsAttachmentAdapter grievanceDtlsAttachmentAdapter;
    ViewPager attachmentViewPager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_attach);
        attachmentViewPager = (ViewPager) findViewById(R.id.attachmentViewPager);

        String attachmentUrls[] = {
                "http://203.0.113.10:8080/images/documents/External/grievance/2NoHT9OgF0MQHl0CmAmFYS6uk0PI3h.jpg",
                "http://203.0.113.10:8080/images/documents/External/grievance/WIg58kObxZ9HmUEugcjVjmWGYoUew6.mp4",
                "http://library.example/Course/MAD/Android%20Book.pdf"
        };
        attachmentUrlArrayList = new ArrayList<>();
        String jsonarray = getIntent().getStringExtra("KEY_JSON_ARRAY_ATTACHMENT");
        try {
            // If the extra is not a valid JSON array, the JSONException is caught, and the pager
            // is still set up with whatever URLs were added before the failure.
            JSONArray attachmentJSONArray = new JSONArray(jsonarray);
            for(int i=0;i<attachmentJSONArray.length();i++) {
                JSONObject jsonObject = attachmentJSONArray.getJSONObject(i);

                // The path is concatenated to baseUrl with no separator added.
                String url = Constant.baseUrl+jsonObject.getString("path");
                attachmentUrlArrayList.add(url);
            }
            // The fixed URL is appended only when the whole array parses without an exception.
            attachmentUrlArrayList.add("https://www.shareicon.net/data/128x128/2016/07/08/117545_google_512x512.png");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is set only after the list is complete, and the indicator is linked after
        // the adapter exists.
        grievanceDtlsAttachmentAdapter = new GrievanceDtlsAttachmentAdapter(this,attachmentUrlArrayList);
        attachmentViewPager.setAdapter(grievanceDtlsAttachmentAdapter);

        DotsIndicator dotsIndicator = (DotsIndicator) findViewById(R.id.dots_indicator);
        dotsIndicator.setViewPager(attachmentViewPager);
    }
}
