/*
 * Binds a list of offence records to RecyclerView rows, showing each offence description and its
 * compounding fees as rendered HTML. onCreateViewHolder inflates the row layout, MyViewHolder
 * looks up its two text views once, and onBindViewHolder fills them from the model at the bound
 * position. Tapping a description hands that record's description, section, imprisonment/fine and
 * fee text to the owning activity's popupOffencesAndPenalties. Each bind also starts a scroll
 * animation on the row. The list passed to the constructor is kept by reference, so getItemCount
 * reflects its current size.
 */
package in.velrifen.app.information.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.information.activity.OffencePenaltiesActivity;
import in.velrifen.app.information.model.OffencePenaltiesModel;
import in.velrifen.app.util.CustomAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OffencePenaltiesAdapter extends RecyclerView.Adapter<OffencePenaltiesAdapter.MyViewHolder> {

    ArrayList<OffencePenaltiesModel> arrlstOffencePenalties;
    OffencePenaltiesActivity context;

    public OffencePenaltiesAdapter(OffencePenaltiesActivity context, ArrayList<OffencePenaltiesModel> arrlstOffencePenalties) {
        this.arrlstOffencePenalties = arrlstOffencePenalties;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_row_offence_penalties, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        OffencePenaltiesModel model = arrlstOffencePenalties.get(position);

        holder.tvOffenceDescValue.setText(Html.fromHtml(model.getDescription_of_offence()));

        // The fee text must be non-null, since contains is called on it directly. Tabs, carriage
        // returns and newlines are stripped first because "." in the pattern does not match line
        // terminators, so a paragraph split across lines would otherwise not be captured.
        if (model.getCompounding_fees().contains("<p>")) {
            String fees = model.getCompounding_fees();
            fees = fees.replaceAll("\\t", "");
            fees = fees.replaceAll("\\r", "");
            fees = fees.replaceAll("\\n", "");

            // The whole string rendered as HTML is set first as a fallback; it stays when no
            // paragraph matches or when more than five match, since no branch below handles those
            // counts.
            holder.tvCompoundingFees.setText(Html.fromHtml(fees));
            Pattern p = Pattern.compile("<p>(.+?)</p>");
            List<String> substrings = new ArrayList<String>();
            Matcher m = p.matcher(fees);
            while (m.find()) {
                substrings.add(m.group(1));
            }

            // Each captured paragraph body is converted separately and joined with "\n". For
            // example, "<p>A</p><p>B</p>" gives two matches and the text "A", newline, "B".
            // Concatenating with + turns each Spanned into plain text, so inline styling such as
            // bold is lost in this path.
            if (substrings.size() == 5) {
                holder.tvCompoundingFees.setText(Html.fromHtml(substrings.get(0)) + "\n" + Html.fromHtml(substrings.get(1)) + "\n" +
                        Html.fromHtml(substrings.get(2)) + "\n" + Html.fromHtml(substrings.get(3)) + "\n" + Html.fromHtml(substrings.get(4)));
            } else if (substrings.size() == 4) {
                holder.tvCompoundingFees.setText(Html.fromHtml(substrings.get(0)) + "\n" + Html.fromHtml(substrings.get(1)) + "\n" +
                        Html.fromHtml(substrings.get(2)) + "\n" + Html.fromHtml(substrings.get(3)));
            } else if (substrings.size() == 3) {
                holder.tvCompoundingFees.setText(Html.fromHtml(substrings.get(0)) + "\n" + Html.fromHtml(substrings.get(1)) + "\n" + Html.fromHtml(substrings.get(2)));
            } else if (substrings.size() == 2) {
                holder.tvCompoundingFees.setText(Html.fromHtml(substrings.get(0)) + "\n" + Html.fromHtml(substrings.get(1)));
            } else if (substrings.size() == 1) {
                holder.tvCompoundingFees.setText(Html.fromHtml(substrings.get(0)));
            }
        }else if (model.getCompounding_fees().contains("<p style=\"line-height: 20.8px;\">")) {
            String fees = model.getCompounding_fees();
            fees = fees.replaceAll("\\t", "");
            fees = fees.replaceAll("\\r", "");
            fees = fees.replaceAll("\\n", "");

            holder.tvCompoundingFees.setText(Html.fromHtml(fees));
            Pattern p = Pattern.compile("<p style=\"line-height: 20.8px;\">(.+?)</p>");
            List<String> substrings = new ArrayList<String>();
            Matcher m = p.matcher(fees);
            while (m.find()) {
                substrings.add(m.group(1));
            }

            if (substrings.size() == 5) {
                holder.tvCompoundingFees.setText(Html.fromHtml(substrings.get(0)) + "\n" + Html.fromHtml(substrings.get(1)) + "\n" +
                        Html.fromHtml(substrings.get(2)) + "\n" + Html.fromHtml(substrings.get(3)) + "\n" + Html.fromHtml(substrings.get(4)));
            } else if (substrings.size() == 4) {
                holder.tvCompoundingFees.setText(Html.fromHtml(substrings.get(0)) + "\n" + Html.fromHtml(substrings.get(1)) + "\n" +
                        Html.fromHtml(substrings.get(2)) + "\n" + Html.fromHtml(substrings.get(3)));
            } else if (substrings.size() == 3) {
                holder.tvCompoundingFees.setText(Html.fromHtml(substrings.get(0)) + "\n" + Html.fromHtml(substrings.get(1)) + "\n" + Html.fromHtml(substrings.get(2)));
            } else if (substrings.size() == 2) {
                holder.tvCompoundingFees.setText(Html.fromHtml(substrings.get(0)) + "\n" + Html.fromHtml(substrings.get(1)));
            } else if (substrings.size() == 1) {
                holder.tvCompoundingFees.setText(Html.fromHtml(substrings.get(0)));
            }
        }
        else {
            // Fees without either paragraph form are rendered as one HTML block.
            holder.tvCompoundingFees.setText(Html.fromHtml(model.getCompounding_fees()));
        }


        // The click handler reads the record again from the list at the position captured during
        // this bind, then passes its four text fields to the activity.
        holder.tvOffenceDescValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Description_of_offence = arrlstOffencePenalties.get(position).getDescription_of_offence();
                String Section_Rule = arrlstOffencePenalties.get(position).getSection_Rule();
                String Imprisonment_Fine = arrlstOffencePenalties.get(position).getImprisonment_Fine();
                String Compounding_fees = arrlstOffencePenalties.get(position).getCompounding_fees();
                context.popupOffencesAndPenalties(Description_of_offence, Section_Rule, Imprisonment_Fine, Compounding_fees);
            }
        });

        // Runs on every bind, including when a recycled row is bound to a new position.
        CustomAnimation.scrollAnimations(context, holder.itemView, position, -1);
    }

    @Override
    public int getItemCount() {
        return arrlstOffencePenalties.size();
    }

    /**
     * Caches the description and fee views so that binding does not search the row's view
     * hierarchy each time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvOffenceDescValue, tvCompoundingFees;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvOffenceDescValue = (TextView) itemView.findViewById(R.id.tv_offence_desc_value);
            tvCompoundingFees = (TextView) itemView.findViewById(R.id.tv_compounding_fees);
        }
    }
}
