/*
 * Adapter that shows one fare-chart row per FareChartModel, with kilometres, day fare and night
 * fare. It keeps a reference to the list passed in rather than a copy, so later changes to that
 * list show up once the RecyclerView is notified. Each ViewHolder looks up its three TextViews
 * once when it is created, and binding then only sets the text of those cached views.
 */
package in.velrifen.app.autotaxifair.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.autotaxifair.model.FareChartModel;

import java.util.ArrayList;

public class FareChartAdapter extends RecyclerView.Adapter<FareChartAdapter.MyViewHolder> {

    ArrayList<FareChartModel> arrylst_FareChart;
    Context context;

    public FareChartAdapter(ArrayList<FareChartModel> arrylst_FareChart, Context context) {
        this.arrylst_FareChart = arrylst_FareChart;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot as false is required because the RecyclerView attaches the row view
        // itself. The parent is still passed so that the row's layout params are applied.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_row_fare_chart, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The values are already formatted strings, so they are shown exactly as stored.
        final FareChartModel fareChartModel = arrylst_FareChart.get(position);
        holder.kmValueTextView.setText(fareChartModel.getStrKM());
        holder.dayValueTextView.setText(fareChartModel.getStrDay());
        holder.nightValueTextView.setText(fareChartModel.getStrNight());

    }


    @Override
    public int getItemCount() {
        return arrylst_FareChart.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView kmValueTextView,dayValueTextView,nightValueTextView;


        public MyViewHolder(View view) {
            super(view);
            kmValueTextView = (TextView) view.findViewById(R.id.kmValueTextView);
            dayValueTextView =(TextView)view.findViewById(R.id.dayValueTextView);
            nightValueTextView=(TextView)view.findViewById(R.id.nightValueTextView);

        }
    }
}
