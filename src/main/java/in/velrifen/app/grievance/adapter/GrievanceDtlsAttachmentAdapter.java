/*
 * Supplies one ViewPager page per attachment URL of a grievance. instantiateItem inflates a row,
 * picks what to show by the URL's suffix, and wires the clicks. Images and video go to
 * ViewAttachmentActivity with the URL and an isImage flag, while PDF and audio are handed to other
 * apps through ACTION_VIEW intents. destroyItem removes the same view that instantiateItem
 * returned, which isViewFromObject matches by identity.
 */
package in.velrifen.app.grievance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import in.velrifen.app.R;
import in.velrifen.app.grievance.activity.ViewAttachmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class GrievanceDtlsAttachmentAdapter extends android.support.v4.view.PagerAdapter {

    Context context;
    LayoutInflater layoutInflater;

    String url;
    String[] strImageURL, strVideoURL;
    int[] images;
    JSONArray array;
    ArrayList<String> attachmentUrlArrayList = new ArrayList<>();


    /**
     * This constructor leaves context and inflater null; instantiateItem needs both, so pages work
     * only through the Activity constructor.
     */
    public GrievanceDtlsAttachmentAdapter() {
    }

    public GrievanceDtlsAttachmentAdapter(Activity activity, ArrayList<String> attachmentUrlArrayList) {
        this.context = activity;
        this.attachmentUrlArrayList = attachmentUrlArrayList;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return attachmentUrlArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        /**
         * This method should create the page for the given position passed to it as an argument.
         * */

        View itemView = layoutInflater.inflate(R.layout.adapter_row_grievance_dtls_attachment, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.attachmentImageView);
        final VideoView videoView = (VideoView) itemView.findViewById(R.id.attachmentVideoView);
        ImageButton playImageButton = (ImageButton) itemView.findViewById(R.id.playImageButton);

        // url is a shared field overwritten for each page, so the click handlers re-read the list
        // by position instead.
        url = attachmentUrlArrayList.get(position).toString();

        // Video URLs keep the video view and play button but hide the image, so only the play
        // button reacts. These suffix tests match any ending, such as "clip3gp", while PDF needs
        // ".pdf". A URL that matches no branch leaves all three views as inflated.
        if (url.endsWith("mp4") || url.endsWith("MP4") || url.endsWith("wmv") || url.endsWith("WMV") || url.endsWith("3gp") || url.endsWith("3GP")) {
            imageView.setVisibility(View.GONE);
        } else if (url.endsWith("jpg") || url.endsWith("JPG") || url.endsWith("png") || url.endsWith("PNG") || url.endsWith("gif") || url.endsWith("GIF") || url.endsWith("jpeg") || url.endsWith("JPEG")) {
            Picasso.with(context).load(attachmentUrlArrayList.get(position))
                    .error(context.getResources().getDrawable(R.drawable.ic_no_picture))
                    .placeholder(context.getResources().getDrawable(R.drawable.ic_loading_image))
                    .into(imageView);

            videoView.setVisibility(View.GONE);
            playImageButton.setVisibility(View.GONE);

        } else if (url.endsWith(".pdf") || url.endsWith(".PDF")) {
            imageView.setImageResource(R.drawable.ic_attach_pdf_red);
            videoView.setVisibility(View.GONE);
            playImageButton.setVisibility(View.GONE);
        } else if (url.endsWith("mp3") || url.endsWith("MP3") || url.endsWith("wav") || url.endsWith("WAV")) {
            imageView.setImageResource(R.drawable.ic_audio_red);
            videoView.setVisibility(View.GONE);
            playImageButton.setVisibility(View.GONE);
        }

        // The suffix is re-checked at click time. A video URL never reaches this listener, since
        // its image view is gone, and an unmatched suffix does nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String attachmentUrl = attachmentUrlArrayList.get(position).toString();

                if (attachmentUrl.endsWith("jpg") || attachmentUrl.endsWith("JPG") || attachmentUrl.endsWith("png") || attachmentUrl.endsWith("PNG") || attachmentUrl.endsWith("gif") ||
                        attachmentUrl.endsWith("GIF") || attachmentUrl.endsWith("jpeg") || attachmentUrl.endsWith("JPEG")) {
                    viewAttachment(attachmentUrl, true);
                } else if (attachmentUrl.endsWith(".pdf") || attachmentUrl.endsWith(".PDF")) {
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setData(Uri.parse(attachmentUrl));
                    // Opens whichever installed app handles the URL; if none does, startActivity
                    // throws ActivityNotFoundException.
                    context.startActivity(pdfIntent);
                } else if (attachmentUrl.endsWith("mp3") || attachmentUrl.endsWith("MP3") || attachmentUrl.endsWith("wav") || attachmentUrl.endsWith("WAV")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Every audio URL, .wav included, is sent with the MIME type "audio/mp3", so
                    // only apps that accept that type are offered.
                    intent.setDataAndType(Uri.parse(attachmentUrl), "audio/mp3");
                    context.startActivity(intent);
                }
            }
        });

        playImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String attachmentUrl = attachmentUrlArrayList.get(position).toString();
                viewAttachment(attachmentUrl, false);
            }
        });

        // The pager expects instantiateItem to add its view to the container itself; the returned
        // view also serves as the page's key.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the row layout's root to be a LinearLayout, the same assumption
        // isViewFromObject makes.
        container.removeView((LinearLayout) object);
    }

    /**
     * Packs the URL and flag under the "attachmentUrl" and "isImage" keys that
     * ViewAttachmentActivity reads in onCreate.
     */
    private void viewAttachment(String attachmenUrl, boolean isImage) {
        Intent viewIntent = new Intent(context, ViewAttachmentActivity.class);
        Bundle data = new Bundle();
        data.putString("attachmentUrl", attachmenUrl);
        data.putBoolean("isImage", isImage);
        viewIntent.putExtras(data);
        context.startActivity(viewIntent);
    }
}
