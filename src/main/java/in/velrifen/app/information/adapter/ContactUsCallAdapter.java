/*
 * Lists phone numbers from a string array, one row each, and calls the number that is tapped. A
 * tap reads the row's text, drops '-' and passes the result to callToOffice. That method builds an
 * ACTION_CALL intent with a tel: URI and starts it only when CALL_PHONE is already granted.
 * Without the permission the tap does nothing, and any exception shows a generic toast.
 */
package in.velrifen.app.information.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.velrifen.app.R;

public class ContactUsCallAdapter extends RecyclerView.Adapter<ContactUsCallAdapter.CallViewHolder> {

    Context context;
    /**
     * Shared by reference with the caller; its length is the row count.
     */
    String[] numberList=null;


    public ContactUsCallAdapter(String[] numberList, Context context) {
        this.numberList = numberList;
        this.context = context;
    }

    @Override
    public CallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_row_call_us, parent, false);
        return new CallViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CallViewHolder holder, final int position) {

        holder.tvOfficeNumber.setText(numberList[position]);

        holder.tvOfficeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the displayed text rather than the array, so "022-555-01" becomes
                // "02255501"; spaces are kept.
                String number = holder.tvOfficeNumber.getText().toString().replace("-", "");
                callToOffice(number);
            }
        });

    }
    public void callToOffice(String number) {

        try {
            Intent intent = new Intent(Intent.ACTION_CALL);

            // A null number only shows this toast, and the intent then has no tel: data.
            if (number == null) {

                Toast.makeText(context, "Contact Nummber not available", Toast.LENGTH_SHORT).show();

            } else {

                intent.setData(Uri.parse("tel:" + number));
            }

            // No permission request is made here; if CALL_PHONE is not granted, the tap is skipped
            // silently.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.strSomethingWentWrongMsg, Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public int getItemCount() {
        return numberList.length;
    }

    public class CallViewHolder extends RecyclerView.ViewHolder {
        public TextView tvOfficeNumber;
        public CallViewHolder(View view) {
            super(view);
            tvOfficeNumber = view.findViewById(R.id.tv_call_us_phone_no);
        }


    }
}
