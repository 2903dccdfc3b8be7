/*
 * Builds ListView rows from parallel lists: rulesModelArrayList gives each row's heading and
 * content, dataAvailList flags rows that carry a numbered list, and listDataModelArrayList holds
 * those lists in order. getView inflates a fresh row, sets the heading, then adds either one HTML
 * paragraph with clickable links or one serial-and-text child per list item. A row's inner list is
 * found by counting the "Yes" flags above it, so listDataModelArrayList needs one entry for each
 * "Yes" up to the last row that shows a list.
 */
package in.velrifen.app.information.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.information.activity.DuplicateLicenseActivity;
import in.velrifen.app.information.model.DataModel;
import in.velrifen.app.information.model.ListDataModel;

import java.util.ArrayList;
import java.util.Collections;

public class DuplicateLicenseAdapter extends BaseAdapter {
    DuplicateLicenseActivity context;
    ArrayList<DataModel> rulesModelArrayList;
    ArrayList<ArrayList<ListDataModel>> listDataModelArrayList;
    ArrayList<String> dataAvailList;
    /**
     * Static, so each construction replaces the inflater that every instance of this class uses.
     */
    private static LayoutInflater inflater = null;
    int count = 0;
    public DuplicateLicenseAdapter(DuplicateLicenseActivity context, ArrayList<DataModel> rulesModelArrayList, ArrayList<ArrayList<ListDataModel>> listDataModelArrayList, ArrayList<String> dataAvailList) {
        try {
            this.rulesModelArrayList = rulesModelArrayList;
            this.listDataModelArrayList = listDataModelArrayList;
            this.dataAvailList = dataAvailList;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Row count comes from rulesModelArrayList, so dataAvailList must hold at least as many
        // flags.
        return rulesModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed: this returns null, and getItemId returns 0 for every row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class Holder {
        LinearLayout linearData;
        LinearLayout mainLinearData;
        TextView header;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;
        // A fresh row is inflated on every call and convertView is ignored, so children added to
        // linearData never pile up on a reused row.
        rowView = inflater.inflate(R.layout.adapter_row_common, null);

        try {
            holder.header = rowView.findViewById(R.id.tv_header);
            holder.linearData = rowView.findViewById(R.id.linear_data);

            holder.header.setText(rulesModelArrayList.get(position).getHeading());

            View itemview;



            // Content equal to the text "null", in any case, means the row has no paragraph and
            // may show a list instead.
            if (!rulesModelArrayList.get(position).getContent().equalsIgnoreCase("null")) {

                // Inflate the Child View from the XML Layout file.
                itemview = LayoutInflater.from(context).inflate(R.layout.adapter_row_paragraph, holder.linearData, false);

                // Get Control Reference.
                TextView myContent = itemview.findViewById(R.id.tv_paragraph);
                myContent.setMovementMethod(LinkMovementMethod.getInstance());
                myContent.setText(Html.fromHtml(rulesModelArrayList.get(position).getContent()));
                // Add the Child View into the Parent(Main Layout)
                holder.linearData.addView(itemview);
            } else {

                // A row with "null" content and no "Yes" flag shows only its heading.
                if (dataAvailList.get(position).equalsIgnoreCase("Yes")) {
                    // The inner lists belong to the "Yes" rows in order: this row's list follows
                    // those of the "Yes" rows above it, however often getView is called.
                    count = Collections.frequency(dataAvailList.subList(0, position), "Yes");
                    // Only exact "Yes" entries are counted, although the check above ignores case.
                    // Flags [No, Yes, Yes] make row 2 use inner list 1, and "Yes" rows that show a
                    // paragraph still take up an index.
                    int size = listDataModelArrayList.get(count).size();
                    for (int i = 0; i < size; i++) {
                        // Inflate the Child View from the XML Layout file.
                        itemview = LayoutInflater.from(context).inflate(R.layout.adapter_row_list, holder.linearData, false);
                        // Get Control Reference.
                        TextView txtSerialNo = itemview.findViewById(R.id.tv_sr_no);
                        TextView txtData = itemview.findViewById(R.id.tv_data);
                        txtData.setMovementMethod(LinkMovementMethod.getInstance());
                        // Each list item adds one child row: its number in the serial column and
                        // its HTML text, with clickable links.
                        String sr = listDataModelArrayList.get(count).get(i).getItemno();
                        String data=listDataModelArrayList.get(count).get(i).getItemtext();
                        txtSerialNo.setText(sr);
                        txtData.setText(Html.fromHtml(data));

                        holder.linearData.addView(itemview);
                    }
                }

            }

        } catch (Exception e) {
            // An error such as a missing inner list is logged, and the row is returned with
            // whatever was added so far.
            e.printStackTrace();
        }

        return rowView;
    }
}
