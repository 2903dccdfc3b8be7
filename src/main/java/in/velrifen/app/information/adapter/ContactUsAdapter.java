/*
 * Shows each office from a list of ContactUsModel entries as a RecyclerView row and turns taps
 * into actions. Binding renders name, address and code from HTML, enables or greys the call
 * controls from the office phone text, wires the listeners and starts the row's scroll animation,
 * which is cleared when the row detaches. Phone taps split the phone text on '/' and show a dialog
 * whose inner RecyclerView uses ContactUsCallAdapter, one row per number. Email taps open a
 * mailto: view intent, and map taps cut a URL out of the stored location link and open it.
 * Listeners capture the model bound at that moment, so a recycled row acts on its newest office.
 */
package in.velrifen.app.information.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.information.model.ContactUsModel;
import in.velrifen.app.util.CustomAnimation;

import java.util.ArrayList;

public class ContactUsAdapter extends RecyclerView.Adapter<ContactUsAdapter.MyViewHolder> {

    /**
     * Backing list kept by reference from the caller; onBindViewHolder and getItemCount both index
     * it directly.
     */
    ArrayList<ContactUsModel> arrylstContactUs;
    Context context;
    private ArrayList<ContactUsModel> mFilteredList;
    Dialog dialog;
    /**
     * Holds the dialog from the latest telephone-text click. The call-layout click does not set
     * it.
     */
    public AlertDialog myDialog;


    /**
     * The context is used later by AlertDialog.Builder, by resource colour lookups and by
     * startActivity, so it has to be one that can show dialogs and start activities.
     */
    public ContactUsAdapter(Context context, ArrayList<ContactUsModel> arrylstContactUs) {
        this.arrylstContactUs = arrylstContactUs;
        this.mFilteredList = arrylstContactUs;
        this.context = context;
        this.dialog=new Dialog(this.context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params while the RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_row_contact_us, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // for remove animation on slide screen
        holder.itemView.clearAnimation();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // position indexes arrylstContactUs directly.
        final ContactUsModel contactUs = arrylstContactUs.get(position);

        holder.tvOfficeName.setText(Html.fromHtml(contactUs.getOfficeName()));
        holder.tvOfficeAddress.setText(Html.fromHtml(contactUs.getOfficeAddress()));
        holder.tvOfficeCode.setText(Html.fromHtml(contactUs.getOfficeCode()));

        String officePhone=contactUs.getOffice();
        // Only the first space-separated piece decides: "" splits into [""], so an empty phone
        // text disables the controls, while "0221 555" gives ["0221", "555"] and enables them.
        String[] phone=officePhone.split(" ");

        // no phone number: disable the call actions
        if (phone.length<=0 || phone[0].equals(""))
        {
            holder.linearLayout_call.setEnabled(false);
            holder.tvOfficeTelephone.setEnabled(false);
            holder.tvOfficeTelephone.setTextColor(context.getResources().getColor(R.color.background_color));
        }
        else
        {
            // a recycled row may come from an office without a number
            holder.linearLayout_call.setEnabled(true);
            holder.tvOfficeTelephone.setEnabled(true);
            holder.tvOfficeTelephone.setTextColor(context.getResources().getColor(R.color.blue));
        }

        // Listeners are replaced on every bind, so a recycled row never keeps the previous
        // office's handler.
        holder.linearLayout_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw office text is split on '/' without HTML decoding: "111/222" yields two
                // callable rows, and "" yields [""], which goes to the no-contact branch.
                String[] listPhone=contactUs.getOffice().split("/");

                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with a null parent because the dialog supplies its own container.
                View layoutView = inflater.inflate(R.layout.custom_call_us_list, null);



                TextView txtTitle=layoutView.findViewById(R.id.tv_call_us_office_name);
                txtTitle.setText(contactUs.getOfficeName());
                TextView txtNoContact=layoutView.findViewById(R.id.tv_NoContact);


                RecyclerView recyclerView_v= layoutView.findViewById(R.id.rel_caller_list);
                recyclerView_v.setLayoutManager(new LinearLayoutManager(context));
                recyclerView_v.setItemAnimator(new DefaultItemAnimator());

                if(listPhone.length>0 && !listPhone[0].equals(""))
                {
                    ContactUsCallAdapter callAdapter=new ContactUsCallAdapter(listPhone,context);
                    recyclerView_v.setAdapter(callAdapter);
                }else {
                    // Here the empty list stays visible with no adapter, whereas the
                    // telephone-text handler also hides it.
                    txtNoContact.setVisibility(View.VISIBLE);
                }
                builder.setView(layoutView);
                builder.setCancelable(true);
                builder.create().show();
            }
        });

        holder.ll_contact_us_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on a mailto: URI opens whichever app handles that scheme.
                Intent intent= new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("mailto:"+contactUs.getEmail()));
                context.startActivity(intent);
            }
        });

        holder.ll_contact_us_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                        // the location holds a link; take the quoted value after '='
                        String data =contactUs.getGoogleLocation();
                        // The text after the first '=' is used. For <a href="X">Map</a>, the
                        // '=' split gives "X">Map</a>, the '>' split gives "X", and removing the
                        // quotes leaves X ('=' inside X stays).
                        String[] linkParts = data.split("=", 2);

                        // A location without '=' splits into one part, so the tap does nothing.
                        if (linkParts.length>1){
                            String[] valueParts =linkParts[1].split(">");
                            Intent intent = new Intent();
                            String mapUrl = valueParts[0].replace("\"", "");
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri=Uri.parse(mapUrl);
                            intent.setData(uri);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Any failure here, such as a null location or no app for the URI, is only
                        // logged and the tap has no visible effect.
                        e.printStackTrace();
                    }
                }


        });


        // Same parsing and launch as the map layout above, for taps on the address text itself.
        holder.tvMapAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    String data =contactUs.getGoogleLocation();
                    String[] linkParts = data.split("=", 2);

                    if (linkParts.length>1){
                        String[] valueParts =linkParts[1].split(">");
                        Intent intent = new Intent();
                        String mapUrl = valueParts[0].replace("\"", "");
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri=Uri.parse(mapUrl);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Same mailto: launch as the email layout, for taps on the email text.
        holder.tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("mailto:"+contactUs.getEmail()));
                context.startActivity(intent);
            }
        });

       holder.tvOfficeTelephone.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

                   // Unlike the call-layout handler, this one decodes HTML first, so
                   // "<b>111</b>/222" becomes "111/222" and splits into two numbers.
                   String[] listPhone=String.valueOf(Html.fromHtml(contactUs.getOffice())).split("/");

                   AlertDialog.Builder builder=new AlertDialog.Builder(context);

                   LayoutInflater inflater = LayoutInflater.from(context);
                   View layoutView = inflater.inflate(R.layout.custom_call_us_list, null);

                   TextView txtTitle=layoutView.findViewById(R.id.tv_call_us_office_name);
                   txtTitle.setText(contactUs.getOfficeName());
                TextView txtNoContact=layoutView.findViewById(R.id.tv_NoContact);
                RecyclerView recyclerView_v= layoutView.findViewById(R.id.rel_caller_list);
                   recyclerView_v.setLayoutManager(new LinearLayoutManager(context));
                   recyclerView_v.setItemAnimator(new DefaultItemAnimator());

                   if (listPhone.length>0 && !listPhone[0].equals("")){
                       ContactUsCallAdapter callAdapter=new ContactUsCallAdapter(listPhone,context);
                       recyclerView_v.setAdapter(callAdapter);
                   }
                else {
                       recyclerView_v.setVisibility(View.GONE);
                       txtNoContact.setVisibility(View.VISIBLE);
                   }

                   builder.setView(layoutView);
                   builder.setCancelable(true);
                   // Each tap replaces the stored reference, and an earlier dialog that is still
                   // showing is no longer referenced.
                   myDialog= builder.create();
                   myDialog.show();
           }
       });
        // Called on every bind with this position; onViewDetachedFromWindow clears whatever
        // animation is left on the view.
        CustomAnimation.scrollAnimations(context, holder.itemView, position, -1);
    }

    @Override
    public int getItemCount() {
        return arrylstContactUs.size();
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse these references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvOfficeName, tvOfficeAddress, tvOfficeCode, tvMapAddress,
                tvOfficeTelephone, tvEmail;
        public LinearLayout linearLayout,linearLayout_call,ll_contact_us_email,ll_contact_us_map;
        public MyViewHolder(View view) {
            super(view);
            tvOfficeName =  view.findViewById(R.id.tv_office_name);
            tvOfficeAddress =  view.findViewById(R.id.tv_office_address);
            tvMapAddress =  view.findViewById(R.id.tv_map_address);
            tvOfficeCode =  view.findViewById(R.id.tv_office_code);
            tvOfficeTelephone =  view.findViewById(R.id.tv_office_telephone);
            tvEmail =  view.findViewById(R.id.tv_email);
            linearLayout_call=view.findViewById(R.id.ll_contact_us_call);
            linearLayout = (LinearLayout) view.findViewById(R.id.ContactUS_LinearLayout);
            ll_contact_us_email=view.findViewById(R.id.ll_contact_us_email);
            ll_contact_us_map=view.findViewById(R.id.ll_contact_us_map);
        }
    }
}
