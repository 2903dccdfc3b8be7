/*
 * ListView adapter that shows tax-exemption rows, each with a vehicle type and an exemption rate
 * rendered from HTML. The rate gets an English or Devanagari label, chosen by the activity's
 * lang_id. The constructor stores the list and the activity and fetches a LayoutInflater into a
 * static field, which getView then uses. getView inflates a fresh row on every call and ignores
 * convertView.
 */
package in.velrifen.app.information.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.information.activity.TaxExemptionActivity;
import in.velrifen.app.information.model.TaxExemptionDataModel;

import java.util.ArrayList;

public class TaxExemptionDataAdapter extends BaseAdapter {
    TaxExemptionActivity context;

    /**
     * Static, so it is shared by every instance and replaced by each new constructor call; getView
     * depends on a constructor having set it.
     */
    private static LayoutInflater inflater;
    ArrayList<TaxExemptionDataModel> dataList;

    public TaxExemptionDataAdapter(TaxExemptionActivity context ,ArrayList<TaxExemptionDataModel> dataList) {
        try {
            this.dataList = dataList;
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Rows are not exposed as items: every position yields null here and id 0 below.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();

        View rowView;
        rowView = inflater.inflate(R.layout.adapter_row_tax_exemption, null);

        try {
            holder.typeOfVehicle = (TextView) rowView.findViewById(R.id.type_of_vehicle);
            holder.rateOfExemption = (TextView) rowView.findViewById(R.id.rate_of_exemption);

            String typeOfVehicle = dataList.get(position).getTypeOfVehicle();
            String rateOfExemption = dataList.get(position).getRateOfExemption();

            holder.typeOfVehicle.setText(Html.fromHtml(typeOfVehicle));
            // lang_id 1 selects the English label; any other value gets the Devanagari label.
            if (context.lang_id == 1) {
                holder.rateOfExemption.setText("Rate Of Tax Exemption : " + Html.fromHtml(rateOfExemption));
            } else {
                holder.rateOfExemption.setText("कर सवलत दर : " + Html.fromHtml(rateOfExemption));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    public class Holder {
        TextView typeOfVehicle, rateOfExemption;
    }
}
