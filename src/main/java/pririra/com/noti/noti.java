/*
 * Posts a reminder notification built from the text the user typed and appends a timestamped copy
 * to a private log file. The log can be shared as plain text, viewed in report, or emptied after
 * the user confirms in alert. getMe builds and posts the notification, then calls SaveTextFile.
 * ClearLog starts alert with request code 100, and onActivityResult empties the file only when
 * alert returns RESULT_OK. Typed text survives activity recreation through onSaveInstanceState and
 * onCreate.
 */
package pririra.com.noti;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class noti extends Activity {

    TextView txtMessage ;
    Button btn;
    private static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel";
    /**
     * Static, so the counter survives across activity instances in the same process; getMe
     * advances it only on Android O and later, so on older versions each notification reuses id 1
     * and replaces the previous one.
     */
    private static int NOTIFICATION_ID = 1;
    /**
     * Must match FILE_NAME in report, since both read the same app-private file.
     */
    String FILE_NAME = "file.txt";

    boolean btnShowLog = false;

    /**
     * Used for both the notification title and the log entry, so the two timestamps match; the
     * pattern gives day, abbreviated month, two-digit year, then 24-hour time.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "ddMMMyy HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);

        txtMessage = findViewById(R.id.txtMessage);

        // Restores text saved by onSaveInstanceState when the activity is recreated, for example
        // after rotation; on a first start the bundle is null.
        if( savedInstanceState != null)
        {
            txtMessage.setText( savedInstanceState.getString("msg") );
        }
    }

    //New form to see report
    public void ReportMe(View v)
    {
        Intent i = new Intent(this,report.class);// New activity
        startActivity(i);
    }


    public void getMe(View v)
    {
        String strMessage = txtMessage.getText().toString();
        // Empty input does nothing: no notification, no log entry and no toast.
        if (strMessage.length() > 0)
        {

            String currentDateTimeString = dateFormatter.format(new Date());
            String noti_title="Reminder";

            //Getting the notification manager
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from Android O; the builder below names this channel, and
            // creating it again with the same id on each call is accepted by the system.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                //case needs a channel
               NotificationChannel mChannel = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);

               mChannel.setDescription("Channel description");
               mChannel.enableLights(true);
               mChannel.setLightColor(Color.RED);

               nm.createNotificationChannel(mChannel);

                // Gives each notification posted on O and later its own id, so earlier ones stay
                // in the shade instead of being replaced.
                NOTIFICATION_ID++;
            }


            //Getting the notification builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);
            Uri configuredSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            builder.setSound(configuredSound);

            //Setting the title
            builder.setSmallIcon(R.drawable.bolbgreen);
            builder.setContentTitle( noti_title + " ["+currentDateTimeString+"]:" );

            //Setting the message text
            builder.setContentText(strMessage);

            //Setting the ticker
            builder.setTicker("Noti Ticker");
            // Setting the time
            builder.setWhen(System.currentTimeMillis());

            //Building the notification
            nm.notify(NOTIFICATION_ID, builder.build());
            // Log entries read "[timestamp] message"; SaveTextFile adds the leading newline.
            String log_item = "[" + currentDateTimeString + "]" + " " + strMessage;
            SaveTextFile(log_item);
            Toast.makeText(this, "Message saved in notification", Toast.LENGTH_SHORT).show();
        }
    }

    public void CloseMe(View v)
    {
        // Ends the activity, then stops the whole process.
        finish();
        System.exit(0);
    }

    public void ClearLog(View v)
    {
        Intent intent    =   new Intent(this,alert.class );
        intent.putExtra( "message", "Do you want to clear notification log");
        // Request code 100 is what onActivityResult checks to recognise this confirmation.
        startActivityForResult(intent, 100);
    }

    @Override
    protected  void onActivityResult(int  requestCode, int resultCode, Intent data )
    {
        if( requestCode == 100 )
        {
            // alert returns RESULT_OK only from its ok handler; its other handler and the back key
            // give RESULT_CANCELED, which leaves the log intact.
            if(resultCode == RESULT_OK)
            {
                ClearLogFile();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //Erases the content of the log
    public void ClearLogFile()
    {
        String txt = "";
        try
        {
            // MODE_PRIVATE truncates the file, so writing the empty string leaves a zero-length
            // log; a missing file is created.
            FileOutputStream fos = openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            fos.write( txt.getBytes() );
            fos.close();
            Toast.makeText(this, "Log is clear now", Toast.LENGTH_SHORT).show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Toast.makeText(this, "Error opening file", Toast.LENGTH_SHORT).show();
        }
    }

    //Saves the message to the notification log
    public void SaveTextFile(String strMessage)
    {
        // Each entry starts with a newline, so entries stay on separate lines and the file begins
        // with one blank line.
        strMessage = "\n" + strMessage;

        try
        {
            // MODE_APPEND creates the file on first use and otherwise adds to its end.
            FileOutputStream fos = openFileOutput(FILE_NAME, Context.MODE_APPEND);
            fos.write( strMessage.getBytes() );
            fos.close();
            // The input is cleared only after a successful write, so after a failure the text
            // stays for another try.
            txtMessage.setText("");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Toast.makeText(this, "Error Saving File, " + ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }
    }

    //Read the complete notification log
    public String ReadTextFile()
    {
        String strRead = "";
        try
        {
            FileInputStream fis = openFileInput(FILE_NAME);

            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sbText = new StringBuilder();
            String txt;
            // readLine strips line ends, so one newline is added back per line; for a file holding
            // "\n[t] hi" the builder holds "\n[t] hi\n" before the end marker is added.
            while((txt = br.readLine() ) != null)
            {
                sbText.append(txt).append("\n");

            }

            sbText.append("\n\n *** End ***");
            fis.close();
            strRead = sbText.toString();
        }
        catch(Exception ex)
        {
            // A missing file, as before the first save, lands here and the method returns the
            // empty string without the end marker.
            ex.printStackTrace();
            Toast.makeText(this, "Error opening file", Toast.LENGTH_SHORT).show();
        }

        return strRead;
    }

    //Shares the notification log as plain text
    public void rdMe(View v)
    {
        //Read contents of notification log
        String rdFile = ReadTextFile();
        // The chooser lets the user pick any app that accepts plain text; the whole log, end
        // marker included, goes as the text extra.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, rdFile);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Sending text" ) );
    }


    //Checks for reading/writing permissions
    public boolean isStoragePermissionGranted() {
        // Below Android M permissions are granted at install, so only newer versions are checked
        // at run time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // Asks for the permission with request code 1 and returns false at once; the
                // user's answer arrives later through the permission result callback, not through
                // this return value.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
         // Saved under "msg", the key onCreate reads back.
         savedInstanceState.putString("msg",txtMessage.getText().toString());
         super.onSaveInstanceState(savedInstanceState);
    }

    public boolean fileExists(String filename)
    {
        // Looks in the app's private files directory, where openFileOutput writes.
        File file = getFileStreamPath(filename);
        if(file == null || !file.exists())
        {
            return false;
        }
        return true;
    }

}
