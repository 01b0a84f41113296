/*
 * Shows the notification log file in a WebView as white monospace text on a dark background.
 * onCreate finds the views and calls LoadFile, which reads the file through ReadTextFile, escapes
 * it, wraps it in HTML and loads it into the WebView. ExitMe closes the screen.
 */
package pririra.com.noti;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class report extends Activity {


    ImageButton btn;
    WebView wb;

    String FILE_NAME = "file.txt";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        btn = findViewById(R.id.btnExit);
        wb = findViewById(R.id.wb);
        wb.getSettings().setJavaScriptEnabled(true);

        LoadFile();

    }

    public void ExitMe(View v)
    {
        finish();
    }


    public void LoadFile()
    {
        //Escape the log text so that messages are shown as text, not markup
        String log = ReadTextFile().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String strRead = "<html><body bgcolor='#07334F'><font size='2' color='white' face='courier new'>"+ log +"</font></body></html>";
        // Runs after escaping so the inserted br tags stay markup; each newline from ReadTextFile
        // becomes one line break.
        strRead = strRead.replaceAll("\\n","<br/>");
        // The page is loaded from this string as UTF-8 rather than fetched from any URL.
        wb.loadDataWithBaseURL(null, strRead,"text/html", "UTF-8", null);

    }


    //Read the complete notification log
    public String ReadTextFile()
    {
        // Stays empty when the file cannot be read, so the page then shows no text, not even the
        // end marker.
        String strRead = "";
        try
        {
            FileInputStream fis = openFileInput(FILE_NAME);

            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sbText = new StringBuilder();
            String txt;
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
            ex.printStackTrace();
            Toast.makeText(this, "Error opening file", Toast.LENGTH_SHORT).show();
        }

        return strRead;
    }

}
