/*
 * Entry screen for the mock test: onCreate applies a locale chosen by the stored "lang_id"
 * preference and wires three actions. Starting a test clears the static session state held in
 * QuestionsActivity (timers, remaining duration, question list, pause and answer flags), finishes
 * this screen and launches the questions. The road-signs link opens Constant.ROAD_SIGNS_URL
 * through an ACTION_VIEW intent. The question-bank link opens a PDF from the mahaOnline folder on
 * external storage, or first downloads it with the DownloadFile task, which then opens it through
 * ReadPDF.
 */
package in.velrifen.app.mocktest.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.velrifen.app.R;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomProgressDialog;
import in.velrifen.app.util.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class MockTestActivity extends AppCompatActivity {

    Button startTestButton;
    TextView roadSignTextView, downloadQuestionPdfTextView;
    RelativeLayout mockTestRelativelayout;
    Context context;
    /**
     * Read once in onCreate from the "lang_id" preference; 2 selects the Hindi locale and 1 the
     * English question bank, while other values get the English locale and the Marathi question
     * bank.
     */
    int languageId;
    CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_test);

        customProgressDialog = new CustomProgressDialog();
        context = MockTestActivity.this;

        startTestButton = (Button) findViewById(R.id.startTestButton);
        roadSignTextView = (TextView) findViewById(R.id.roadSignTextView);
        downloadQuestionPdfTextView = (TextView) findViewById(R.id.downloadQuestionPdfTextView);

        mockTestRelativelayout = (RelativeLayout) findViewById(R.id.mock_test_relativelayout);
        CustomAnimation.rightEnterAnimations(MockTestActivity.this, mockTestRelativelayout);

        roadSignTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The stored value must be a numeric string; otherwise parseInt throws and onCreate stops
        // here.
        languageId = Integer.parseInt(CustomSharedPreference.getString(MockTestActivity.this, "lang_id"));

        String languageToLoad  = "en";

        if(languageId == 2)
            languageToLoad = "hi";
        else
            languageToLoad = "en";

        Locale locale = new Locale(languageToLoad);
        // setDefault changes the default for the whole process, and updateConfiguration applies
        // the locale to this context's resources, so only lookups made after this call, such as
        // the action bar title, see the new language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        getSupportActionBar().setTitle(getResources().getString(R.string.strMockTest));

        startTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An exception in any reset step is printed and the rest of this block is skipped,
                // but the launch below still runs.
                try
                {
                    // answerRevealTimer is cancelled only when objTimer is set, so the two are
                    // assumed to be non-null together.
                    if (QuestionsActivity.objTimer != null) {
                        QuestionsActivity.objTimer.cancel();
                        QuestionsActivity.objTimer = null;
                        QuestionsActivity.answerRevealTimer.cancel();
                        QuestionsActivity.answerRevealTimer = null;
                    }

                    QuestionsActivity.durationRemaining = 31;
                    QuestionsActivity.isPaused = false;

                    QuestionsActivity.random_20_Question.clear();
                    QuestionsActivity.isAns = false;
                    QuestionsActivity.isPausedByQuit = false;
                    QuestionsActivity.tvDuration.setText("30");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                Intent	myIntent = new Intent(MockTestActivity.this, QuestionsActivity.class);
                // Finishing first removes this screen from the back stack, so backing out of the
                // questions does not return here; the handler keeps running.
                finish();

                // Repeated outside the try so these three values hold even when the block above
                // stopped early.
                QuestionsActivity.isPaused = false;
                QuestionsActivity.isAns = false;
                QuestionsActivity.durationRemaining = 31;

                startActivity(myIntent);
            }
        });

        roadSignTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Any failure, such as no app able to handle the URL, is only printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.ROAD_SIGNS_URL));
                    startActivity(intent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        downloadQuestionPdfTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                     // Id 1 picks the English bank and every other id the Marathi one, so id 2
                     // gives a Hindi interface with the Marathi PDF.
                     if(languageId == 1)
                    {
                        File file = new File(Environment.getExternalStorageDirectory() + "/mahaOnline/Question-Bank-English.pdf");

                        if (file.exists()) {
                            ReadPDF("Question-Bank-English.pdf");
                        } else {
                            // Arguments are positional: index 0 is the URL and index 1 the file
                            // name that doInBackground and ReadPDF both use.
                            new DownloadFile().execute(Constant.QUESTION_BANK_ENGLISH_URL, "Question-Bank-English.pdf");
                        }

                    }
                    else
                    {
                        File file = new File(Environment.getExternalStorageDirectory() + "/mahaOnline/QB-MARATHI.pdf");

                        if (file.exists()) {
                            ReadPDF("QB-MARATHI.pdf");
                        } else {
                            new DownloadFile().execute(Constant.QUESTION_BANK_MARATHI_URL, "QB-MARATHI.pdf");
                        }
                    }
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*************** AsynTask for downloadFile ***************/

    private class DownloadFile extends AsyncTask<String, Void, Void> {

        /**
         * Runs on the UI thread before doInBackground, so the dialog is visible during the
         * download; onPostExecute hides it.
         */
        @Override
        protected void onPreExecute() {
            customProgressDialog.showProgressDialog(context, context.getResources().getString(R.string.strLoadingMessage)
                    , context.getResources().getString(R.string.strFileDownloading));
        }

        @Override
        protected Void doInBackground(String... strings) {
            try{
                String fileUrl = strings[0];
                String fileName = strings[1];
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, "mahaOnline");
                // The mkdir result is ignored; if the folder is still missing, createNewFile
                // throws IOException and the catch below ends the task.
                folder.mkdir();

                File pdfFile = new File(folder, fileName);

                pdfFile.createNewFile();
                FileDownloader.downloadFile(fileUrl, pdfFile);

                // The file is opened as soon as the download call returns, still on the background
                // thread and before onPostExecute hides the dialog.
                ReadPDF(fileName);
            }catch (IOException e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            customProgressDialog.hideProgressDialog();
        }
    }

    /*************** AsynTask for downloadFile ***************/

    /*************** PDF file read function ***************/

    public void ReadPDF (String fileName)
    {
        // This path must match the one DownloadFile writes to: external storage, then mahaOnline,
        // then the file name.
        File file = new File(Environment.getExternalStorageDirectory()+"/mahaOnline/"+fileName);

        File file1 = new File(Environment.getExternalStorageDirectory()+"/" +fileName);

        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(Uri.fromFile(file),"application/pdf");
        // NO_HISTORY keeps the viewer activity out of the history stack once the user leaves it.
        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        Intent intent = Intent.createChooser(target, "Open File");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app able to handle the chooser, a toast is shown instead of the exception
            // propagating.
            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
        }
    }

    /*************** PDF file read function ***************/
}
