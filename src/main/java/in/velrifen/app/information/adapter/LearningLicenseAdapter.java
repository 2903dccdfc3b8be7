/*
 * Builds ListView rows from parallel lists: rulesModelArrayList supplies headings and content,
 * dataAvailList flags rows with a numbered list, and listDataModelArrayList holds those lists in
 * order. Each getView call inflates a fresh row and sets the heading. It then adds either an HTML
 * paragraph with clickable links, or a single horizontal line holding every serial and text view
 * of the row's inner list. The inner list is chosen by counting the "Yes" flags above the row, so
 * the lists must line up with those flags in order.
 */
package in.velrifen.app.information.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.information.activity.LicenseActivity;
import in.velrifen.app.information.model.DataModel;
import in.velrifen.app.information.model.ListDataModel;

import java.util.ArrayList;
import java.util.Collections;

public class LearningLicenseAdapter extends BaseAdapter {
    LicenseActivity context;
    ArrayList<DataModel> rulesModelArrayList;
    ArrayList<ArrayList<ListDataModel>> listDataModelArrayList;
    ArrayList<String> dataAvailList;
    /**
     * Static, so each construction replaces the inflater that every instance of this class uses.
     */
    private static LayoutInflater inflater = null;
    int count = 0;

    public LearningLicenseAdapter(LicenseActivity context, ArrayList<DataModel> rulesModelArrayList, ArrayList<ArrayList<ListDataModel>> listDataModelArrayList, ArrayList<String> dataAvailList) {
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
        // Row count comes from dataAvailList, so rulesModelArrayList must have at least as many
        // entries.
        return dataAvailList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, while getItem still returns null.
        return position;
    }

    public class Holder {
        TextView header;
        LinearLayout mainLinearData;
        LinearLayout linearData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;
        try {
            // A fresh row is inflated on every call, so views added below never pile up on a
            // reused row.
            rowView = inflater.inflate(R.layout.adapter_row_common, null);
        } catch (Exception e) {
            e.printStackTrace();
            // If inflation fails, convertView is handed back, which is null when the ListView has
            // no row to reuse.
            return convertView;
        }
        try {

            holder.header = rowView.findViewById(R.id.tv_header);
            holder.linearData = rowView.findViewById(R.id.linear_data);
            holder.header.setText(rulesModelArrayList.get(position).getHeading());

            View itemview;
            // Number of inner lists, read only by the bound check after the line is built.
            int listCount = listDataModelArrayList.size();
            // Content equal to the text "null", in any case, means no paragraph; the row may show
            // a list instead.
            if (!rulesModelArrayList.get(position).getContent().equalsIgnoreCase("null")) {
                // Inflate the Child View from the XML Layout file.
                itemview = LayoutInflater.from(context).inflate(R.layout.adapter_row_paragraph, holder.linearData, false);

                // Get Control Reference.
                TextView myContent = itemview.findViewById(R.id.tv_paragraph);
                myContent.setMovementMethod(LinkMovementMethod.getInstance());
                myContent.setText(Html.fromHtml(rulesModelArrayList.get(position).getContent()));

                // Add the Child View into the Parent(Main Layout)
                holder.linearData.addView(itemview);
            }
            else {
                // A row with "null" content and no "Yes" flag shows only its heading.
                if (dataAvailList.get(position).equalsIgnoreCase("Yes")) {

                    // All pairs share one horizontal line: three items give six children in the
                    // order sr1, text1, sr2, text2, sr3, text3.
                    holder.mainLinearData = new LinearLayout(context);
                    holder.mainLinearData.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    holder.mainLinearData.setOrientation(LinearLayout.HORIZONTAL);
                    // The inner lists belong to the "Yes" rows in order: this row's list follows
                    // those of the "Yes" rows above it, however often getView is called.
                    count = Collections.frequency(dataAvailList.subList(0, position), "Yes");
                    // Only exact "Yes" entries are counted, although the check above ignores case.
                    // Flags [No, Yes, Yes] make row 2 use inner list 1, and "Yes" rows with a
                    // paragraph still take up an index.
                    int size = listDataModelArrayList.get(count).size();
                    for (int i = 0; i < size; i++) {
                        // Inflate the Child View from the XML Layout file.
                        itemview = LayoutInflater.from(context).inflate(R.layout.adapter_row_list, holder.linearData, false);

                        // Get Control Reference.
                        TextView txtSerialNo = itemview.findViewById(R.id.tv_sr_no);
                        TextView txtData = itemview.findViewById(R.id.tv_data);
                        txtData.setMovementMethod(LinkMovementMethod.getInstance());

                        String sr = listDataModelArrayList.get(count).get(i).getItemno();
                        String data = listDataModelArrayList.get(count).get(i).getItemtext();
                        txtSerialNo.setText(sr);
                        txtData.setText(Html.fromHtml(data));
                        // the two views leave their inflated row before they join this line
                        ((ViewGroup) itemview).removeAllViews();
                        holder.mainLinearData.addView(txtSerialNo);
                        holder.mainLinearData.addView(txtData);
                    }
                    // The line is added once after the loop; an empty inner list adds an empty
                    // line.
                    holder.linearData.addView(holder.mainLinearData);
                    // listCount is the number of inner lists, and count stops growing once it
                    // exceeds listCount.
                    if (count <= listCount) {
                        // The next "Yes" row reassigns count before reading it, so this increment
                        // does not change which list is chosen.
                        count += 1;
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
