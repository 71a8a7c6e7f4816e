/*
 * Shows the app-private file terminal.txt as scrollable text and watches it for growth. Any
 * Context can append through writeTerminalText. reloadTerminal reads the whole file, shows it
 * scrolled to the bottom and stores its byte length in lastSize. pollTask compares the file length
 * with lastSize every two seconds and reveals the refresh button when the file has grown; tapping
 * that button reloads the file and hides the button again.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import unnamed.AppUtils;
import unnamed.ContextLocaleHelper;

public class ActivityTerminal extends Activity {

    public TextView terminalText,sizeLabel;
    public ScrollView scrollView;
    public ImageView refreshButton;
    /**
     * The file's byte length at the last reload, or 0 after a clear. pollTask compares against it.
     */
    public long lastSize=0;
    /**
     * Drives the polling loop on the main thread. onDestroy clears it.
     */
    public final Handler handler = new Handler();
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextLocaleHelper.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal);

        ImageView clear = findViewById(R.id.IV_clear);
        clear.setOnTouchListener(AppUtils.buttonTouchEffect);
        clear.setOnClickListener(v -> {
            try {
                // Opening with MODE_PRIVATE truncates the file, so writing no bytes leaves it
                // empty.
                FileOutputStream fos = openFileOutput("terminal.txt", Context.MODE_PRIVATE);
                fos.write("".getBytes());
                fos.close();
            } catch (Exception ignored) {}
            terminalText.setText("");
            // Resetting to 0 lets the poll flag any later append.
            lastSize = 0;
        });

        refreshButton = findViewById(R.id.IV_refresh);
        refreshButton.setOnTouchListener(AppUtils.buttonTouchEffect);
        refreshButton.setOnClickListener(v -> {
            reloadTerminal();
            // Stays hidden until the next poll sees more growth.
            refreshButton.setVisibility(View.GONE);
        });

        ImageView down = findViewById(R.id.IV_down);
        down.setOnTouchListener(AppUtils.buttonTouchEffect);
        down.setOnClickListener(v -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));

        ImageView up = findViewById(R.id.IV_up);
        up.setOnTouchListener(AppUtils.buttonTouchEffect);
        up.setOnClickListener(v -> scrollView.fullScroll(ScrollView.FOCUS_UP));

        scrollView = findViewById(R.id.SV_terminal);
        // Runs before any text is loaded. The scroll that matters is the one posted in
        // setTerminalText.
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        sizeLabel = findViewById(R.id.TV_windowInfo);

        terminalText = findViewById(R.id.TV_terminal);
        terminalText.setMovementMethod(new ScrollingMovementMethod());
        // Must follow the assignments of terminalText, scrollView and sizeLabel, because
        // reloadTerminal uses all three.
        reloadTerminal();
        // Starts the two-second polling loop, which reschedules itself.
        handler.postDelayed(pollTask, 2000);
    }

    public final void setTerminalText(String newText) {
        if (terminalText != null) {
            terminalText.setText(newText);
            // The scroll is posted so it runs after the new text has been laid out. Scrolling at
            // once would stop short of the end.
            scrollView.post(() ->scrollView.fullScroll(ScrollView.FOCUS_DOWN));
        }
    }

    public final void reloadTerminal() {
        FileInputStream fis = null;
        try {
            fis = openFileInput("terminal.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            int lines=0;
            // readLine strips terminators and one "\n" is added back per line. For example, a file
            // written once by writeTerminalText holds "\nhello", which gives two lines: an empty
            // one and "hello".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
                lines++;
            }
            setTerminalText(sb.toString());
            File file = new File(this.getFilesDir(), "terminal.txt");
             // Measured in bytes on disk, the same unit pollTask compares.
             lastSize=file.length();
            sizeLabel.setText("Size: "+AppUtils.formatSize(lastSize)+"   lines:"+lines);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("devlog","%%%%%%%%%%%%%%%%% FileNotFoundException error="+e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("devlog","%%%%%%%%%%%%%%%%% IOException error="+e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static so code without this screen can append. Each entry is preceded by a newline, so the
     * file starts with an empty line. Errors are only logged.
     */
    public static void writeTerminalText(Context context,String data) {
        try {
            FileOutputStream fos = context.openFileOutput("terminal.txt", Context.MODE_APPEND);
            fos.write("\n".getBytes());
            fos.write(data.getBytes());

            fos.close();
        } catch (Exception e) { Log.e("devlog","==================error="+e.getMessage()); }
    }

    public final Runnable pollTask = new Runnable() {
        public void run() {
            Log.e("devlog","====Terminal check");
            File file = new File(ActivityTerminal.this.getFilesDir(), "terminal.txt");
            // File.length returns 0 for a missing file, so no growth is seen.
            long actualSize=file.length();
            // Only growth is flagged. A file that shrank or was rewritten to the same size shows
            // no button.
            if(actualSize>lastSize){
                Log.e("devlog","====Terminal new data");
                refreshButton.setVisibility(View.VISIBLE);
            }
           // Reschedules itself every 2000 ms until onDestroy removes it.
           handler.postDelayed(this, 2000);
        }
    };

    @Override public final void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, which stops the pollTask loop.
        handler.removeCallbacksAndMessages(null);
    }
}
