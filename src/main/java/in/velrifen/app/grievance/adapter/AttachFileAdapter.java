/*
 * Backs a RecyclerView of files picked for a grievance, showing each path's last segment with an
 * icon chosen by suffix. The path list and the index-to-path map are the caller's own objects, so
 * a delete changes them in place. A delete also lowers RegisterGrievanceFragment's shared byte
 * total and toasts how many megabytes of the 10 are left.
 */
package in.velrifen.app.grievance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.velrifen.app.R;
import in.velrifen.app.grievance.activity.ReopenGrievanceActivity;
import in.velrifen.app.grievance.fragment.RegisterGrievanceFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lists picked files by name, each with a type icon and a delete button. Deleting also updates the
 * attachment map it was given and the running size total.
 */
public class AttachFileAdapter extends RecyclerView.Adapter<AttachFileAdapter.MyViewHolder> {

    Context context;
    int fileIndex = 10000;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView fileNameTextView;
        ImageView  fileDeleteImageView,attachTypeImageView;

        public MyViewHolder(View view) {
            super(view);
            fileNameTextView = (TextView) view.findViewById(R.id.filename);
            fileDeleteImageView = (ImageView) view.findViewById(R.id.fileDelete);
            attachTypeImageView = (ImageView) view.findViewById(R.id.iv_attch_type);

        }
    }
    List<String> nameList=new ArrayList<String>();
    /**
     * Keyed by an index the caller chose; a delete finds the entry by file name, not by key.
     */
    Map<Integer, String> mapList;

    public AttachFileAdapter(Context context, List<String> nameList, Map<Integer, String> mapList) {
        this.context = context;
        this.nameList = nameList;
        this.mapList = mapList;

    }

    /**
     * This constructor keeps only the context. nameList stays an empty list and mapList is never
     * set, so the list shows no rows.
     */
    public AttachFileAdapter(Context activity, Map<Integer, String> attachFileList) {
        this.context = activity;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.file_list_subview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final String strFileName = nameList.get(position);
        // Shows the text after the last "/", so "/sdcard/DCIM/a.jpg" shows "a.jpg". A path with no
        // "/" is shown whole, since lastIndexOf returns -1.
        holder.fileNameTextView.setText(strFileName.substring(strFileName.lastIndexOf("/") + 1,
                strFileName.length()));
        holder.fileDeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // position is the one captured at bind time. The notifyDataSetChanged call
                    // below rebinds every row, so later clicks capture current positions.
                    nameList.remove(position);

                    for (Map.Entry<Integer, String > entry : mapList.entrySet()) {

                        // Only the first map entry whose last path segment equals the shown name
                        // is removed. The loop breaks right after the removal, before the iterator
                        // advances again.
                        if (entry.getValue().substring(entry.getValue().lastIndexOf("/") + 1,
                                entry.getValue().length()).equals(holder.fileNameTextView.getText().toString())) {
                            mapList.remove(entry.getKey());
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                File file = new File(strFileName);
                // The size is read from disk at delete time and narrowed to int. A file that no
                // longer exists has length 0 and leaves the total unchanged.
                int file_size = (int) file.length();
                RegisterGrievanceFragment.attachedBytes = RegisterGrievanceFragment.attachedBytes - file_size;

                // This is the allowance left in MB out of 10: with 3,145,728 bytes still attached,
                // 10 - 3 = 7. The positive check happens before appeals take 5 off, so the same
                // case shows 2 there. The int cast drops fractions, so 6.6 shows as 6.
                double sizeInMB = 10 - ((double) RegisterGrievanceFragment.attachedBytes / 1024 / 1024);
                if (sizeInMB > 0) {

                    if (ReopenGrievanceActivity.isCalledfromAppeal) {
                        sizeInMB = sizeInMB - 5;
                    }

                    String message = context.getResources().getString(R.string.strNowOnly) + (int) sizeInMB + context.getResources().getString(R.string.strMBFileSize);
                    Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
                }

                notifyDataSetChanged();
            }
        });

        // The video and image suffixes are matched in any case. An unmatched suffix keeps whatever
        // icon the recycled view last had.
        String lowerCaseName = strFileName.toLowerCase();
        if (lowerCaseName.endsWith("mp4") || lowerCaseName.endsWith("wmv") || lowerCaseName.endsWith("3gp")) {
            holder.attachTypeImageView.setImageResource(R.drawable.ic_attach_video_red);
        } else if (lowerCaseName.endsWith("jpg") || lowerCaseName.endsWith("png") || lowerCaseName.endsWith("gif") || lowerCaseName.endsWith("jpeg")) {
            holder.attachTypeImageView.setImageResource(R.drawable.ic_attach_camera_red);
        } else if (strFileName.endsWith("pdf")||strFileName.endsWith("PDF")) {
            // pdf and mp3 match only in all-lower or all-upper case, unlike the lowered checks
            // above.
            holder.attachTypeImageView.setImageResource(R.drawable.ic_attach_pdf_red);
        }else if (strFileName.endsWith("MP3")||strFileName.endsWith("mp3")) {
            holder.attachTypeImageView.setImageResource(R.drawable.ic_audio_red);
        }

    }

    @Override
    public int getItemCount() {
        return nameList.size();
    }


}
