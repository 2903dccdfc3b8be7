/*
 * Shows one attachment full screen: either an image loaded by Picasso into a zoomable view, or a
 * streamed video with play controls. The URL and the image-or-video choice arrive as intent extras
 * under "attachmentUrl" and "isImage". A loading dialog goes up before the branch and is taken
 * down by whichever path finishes, including the video player's size-changed or error callbacks
 * registered at the end of onCreate. Without a connection nothing loads and a toast says so.
 */
package in.velrifen.app.grievance.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import in.velrifen.app.R;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomProgressDialog;
import in.velrifen.app.util.CustomVideoView;
import in.velrifen.app.util.TouchImageView;

public class ViewAttachmentActivity extends AppCompatActivity {
    private static final boolean AUTO_HIDE = true;
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    private View mContentView;
    private boolean mVisible;

    CustomProgressDialog customProgressDialog = null;
    int languageId = 1;

    TouchImageView imageView;
    CustomVideoView videoView;
    LinearLayout fullscreen_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_attachment);

        // The stored "lang_id" must be a numeric string, or parseInt throws. Only the value 2
        // swaps in the resource title; any other value keeps the default title.
        languageId = Integer.parseInt(CustomSharedPreference.getString(ViewAttachmentActivity.this, "lang_id"));
        if (languageId == 2) {
            getSupportActionBar().setTitle(getResources().getString(R.string.strViewAttachment));
        }

        mVisible = true;
        mContentView = findViewById(R.id.fullscreen_content);

        videoView = (CustomVideoView) findViewById(R.id.videoDisplay);
        imageView = (TouchImageView) findViewById(R.id.imgDisplay);
        fullscreen_content = (LinearLayout) findViewById(R.id.fullscreen_content);

        MediaController mediaController = new MediaController(ViewAttachmentActivity.this); // The controller for the video (play, pause, etc...)
        // Anchoring to the video's parent places the control bar relative to that container rather
        // than the video view alone.
        mediaController.setAnchorView((View) videoView.getParent());

        videoView.setMediaController(mediaController);
        // The controller's play, pause and seek buttons act on videoView, so CustomVideoView
        // serves as the controller's media player.
        mediaController.setMediaPlayer(videoView);

        customProgressDialog = new CustomProgressDialog();

        String attachmentUrl = null;
        boolean isImage = true;

        Bundle extras = getIntent().getExtras();

        // Without extras the URL stays null and isImage stays true. With extras, a missing
        // "isImage" key reads as false, which takes the video path.
        if (extras != null) {
            attachmentUrl = extras.getString("attachmentUrl");
            isImage = extras.getBoolean("isImage");
        }

        // Shown before branching. The image path hides it right after queuing the Picasso load,
        // which runs asynchronously. The video path hides it in the size-changed or the error
        // callback below; without a connection it is hidden at once.
        customProgressDialog.showProgressDialog(ViewAttachmentActivity.this, getResources().getString(R.string.strLoadingMessage), "");
        if (ConnectivityReceiver.isConnected(ViewAttachmentActivity.this)) {
            if (isImage) {
                Picasso.with(ViewAttachmentActivity.this).load(attachmentUrl)
                        .error(getResources().getDrawable(R.drawable.ic_no_picture))
                        .placeholder(getResources().getDrawable(R.drawable.ic_loading_image))
                        .into(imageView);
                // Hiding here does not wait for the download: Picasso shows its placeholder first,
                // then later the image or the no-picture drawable.
                customProgressDialog.hideProgressDialog();
                CustomAnimation.fadeInAnimations(ViewAttachmentActivity.this, fullscreen_content);
            } else {
                // The image view is hidden so only the video shows. start() only requests
                // playback, which begins once the player has prepared the remote stream.
                videoView.setVideoURI(Uri.parse(attachmentUrl));
                videoView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                videoView.start();
                CustomAnimation.fadeInAnimations(ViewAttachmentActivity.this, fullscreen_content);
            }
        } else {
            customProgressDialog.hideProgressDialog();
            Toast.makeText(ViewAttachmentActivity.this, getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_LONG).show();
        }

        // These listeners are registered after start() yet still in time, because preparation is
        // asynchronous and its callbacks arrive on the main thread after onCreate returns. On
        // prepare the player starts, and a size listener is added so that the dialog closes once
        // the video has real dimensions.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // The dialog stays up until the player reports the video's dimensions
                        // (or fails, below).
                        customProgressDialog.hideProgressDialog();
                        mp.start();
                    }
                });
            }
        });
        // A video that cannot be prepared or played ends the wait too; returning false lets the
        // view show its own error message.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                customProgressDialog.hideProgressDialog();
                return false;
            }
        });
    }
}
