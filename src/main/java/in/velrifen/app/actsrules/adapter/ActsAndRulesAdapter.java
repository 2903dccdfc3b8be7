/*
 * Binds each ActsAndRulesModel to a row and lets the user download or open its PDF.
 * onBindViewHolder picks the name field by "lang_id" and labels the date and size. It also checks
 * whether a file named after the last path segment of the document URL exists in the "mahaOnline"
 * folder of external storage. The row then offers either to view the file or to download it. A
 * click opens an existing file through ReadPDF or starts a DownloadPDF task, whose onPostExecute
 * rebinds all rows so the label flips and then opens the file. ReadPDF and the task build the same
 * path from the file name, so both must keep the same folder and naming.
 */
package in.velrifen.app.actsrules.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.velrifen.app.R;
import in.velrifen.app.actsrules.model.ActsAndRulesModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomProgressDialog;
import in.velrifen.app.util.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ActsAndRulesAdapter extends RecyclerView.Adapter<ActsAndRulesAdapter.MyViewHolder>
{

    ArrayList<ActsAndRulesModel> arrlstActsRules;
    Context context;

    public ActsAndRulesAdapter(ArrayList<ActsAndRulesModel> arrlstActsRules,Context ctx)
    {
        this.arrlstActsRules = arrlstActsRules;
        this.context=ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_row_acts_and_rules, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position)
    {
        // Read on every bind; parseInt throws if the stored value is not numeric.
        int selLangId=Integer.parseInt(CustomSharedPreference.getString(context,"lang_id"));

        final ActsAndRulesModel document=arrlstActsRules.get(position);

        // Id 1 shows DocumentName; any other id shows DocumnetName_Marathi.
        if(selLangId==1)
            holder.actsRulesTextView.setText(document.getDocumentName().toString());
        else
            holder.actsRulesTextView.setText(document.getDocumnetName_Marathi().toString());

        holder.dateTextView.setText(context.getResources().getString(R.string.strActsAndRulesDate)+" "+document.getCreatedDate());
        holder.downloadPDFTextView.setText(context.getResources().getString(R.string.strActsAndRulesDownload)+" ("+document.getSize()+"MB)");

        final String strURL=document.getDocumentPath();
        // For example ".../docs/Water Act.pdf" gives "Water Act.pdf"; with no "/" lastIndexOf
        // returns -1, so the whole string is kept.
        final String strFilename = strURL.substring(strURL.lastIndexOf("/") + 1, strURL.length());
        final File file = new File(Environment.getExternalStorageDirectory() + "/mahaOnline/" + strFilename);
        // Checked at bind time for the label and again on click, since the file may appear or
        // vanish between the two.
        if (file.exists())
        {
            holder.downloadPDFTextView.setText(context.getResources().getString(R.string.strActsAndRulesViewFile));
        }
        else
        {
            holder.downloadPDFTextView.setText(context.getResources().getString(R.string.strActsAndRulesDownload)+" ("+document.getSize()+"MB)");
        }

        holder.downloadPDFTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                if (file.exists())
                {
                    ReadPDF(strFilename);
                }
                else
                {
                    // Only spaces are encoded, for example ".../Water Act.pdf" becomes
                    // ".../Water%20Act.pdf"; the local file name keeps its space.
                    String downloadURL=strURL.replaceAll(" ","%20");
                    new DownloadPDF().execute(downloadURL, strFilename);
                }
            }
        });
        CustomAnimation.scrollAnimations(context,holder.itemView,position,-1);
    }

    @Override
    public int getItemCount() {
        return arrlstActsRules.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView actsRulesTextView,dateTextView,downloadPDFTextView;

        public MyViewHolder(View view) {
            super(view);
            actsRulesTextView=(TextView)view.findViewById(R.id.actsRulesTextView);
            dateTextView=(TextView)view.findViewById(R.id.dateTextView);
            downloadPDFTextView=(TextView)view.findViewById(R.id.downloadPDFTextView);
        }
    }

    /**
     * Opens the stored file through an app chooser; if no app can handle the view intent, it shows
     * a toast and opens a store page instead.
     */
    public void ReadPDF(String strFilename)
    {
        File strfile = new File(Environment.getExternalStorageDirectory() + "/mahaOnline/" + strFilename);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(strfile), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Intent chooser = Intent.createChooser(intent, "Open File");
        try
        {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e)
        {
            Toast.makeText(context, context.getResources().getString(R.string.strPdfReader),
                    Toast.LENGTH_SHORT).show();

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store")));
        }
    }


    /**
     * Params: [0] the encoded URL, [1] the local file name; the result is the file name once it is
     * downloaded, else null. IOException is caught inside, so onPostExecute still runs, closes the
     * dialog, rebinds the labels and opens the file it got, or says that the download failed.
     */
    public class DownloadPDF extends AsyncTask<String, Void, String> {

        /**
         * Each task owns its own dialog, so the one shown in onPreExecute is the one hidden in
         * onPostExecute.
         */
        CustomProgressDialog customProgressDialog=new CustomProgressDialog();

        @Override
        protected void onPreExecute()
        {
            customProgressDialog.showProgressDialog(context,context.getResources().getString(R.string.strLoadingMessage), context.getResources().getString(R.string.strFileDownloading));
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String strURL = params[0];
                String strFilename = params[1];
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File destFolder = new File(extStorageDirectory, "mahaOnline");
                // mkdir returns false when the folder already exists, and that result is ignored,
                // so repeated downloads proceed normally.
                destFolder.mkdir();

                File destFile = new File(destFolder, strFilename);
                destFile.createNewFile();

                FileDownloader.downloadFile(strURL, destFile);
                return strFilename;
            } catch (IOException e) {
                e.printStackTrace();
                // the file made above must not count as downloaded
                new File(Environment.getExternalStorageDirectory() + "/mahaOnline/" + params[1]).delete();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String strFilename) {
            customProgressDialog.hideProgressDialog();
            // Rebinding every row makes the clicked row run file.exists again, so after a
            // successful download its label switches to the view text.
            notifyDataSetChanged();
            if (strFilename != null)
                ReadPDF(strFilename);
            else
                Toast.makeText(context, context.getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_SHORT).show();
        }
    }
}
