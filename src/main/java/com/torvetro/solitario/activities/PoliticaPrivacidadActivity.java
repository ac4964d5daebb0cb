/*
 * Shows the privacy policy screen: onCreate reads the raw HTML resource line by line into one
 * string, renders it as formatted text with tappable links in the TextView, and the OK button
 * closes the activity.
 */
package com.torvetro.solitario.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvetro.solitario.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PoliticaPrivacidadActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_politica_privacidad);

        // Preparo la TextView con el contenido html
        TextView tv = findViewById(R.id.textview_texo);
        StringBuilder builder = new StringBuilder();
        InputStream policyStream = getResources().openRawResource(R.raw.politica_privacidad);
        BufferedReader reader = new BufferedReader(new InputStreamReader(policyStream));
        String nextLine;
        try {
            nextLine = reader.readLine();
            // readLine strips line terminators and none are appended, so the lines are joined end
            // to end and the layout comes only from the HTML markup.
            while (nextLine != null) {
                builder.append(nextLine);
                nextLine = reader.readLine();
            }
        } catch (IOException ioException) {
            // On a read error the trace is printed and whatever text was read so far is still
            // shown.
            ioException.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }

        // From API level 24 the two-argument fromHtml with legacy mode is used; older versions
        // only offer the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            tv.setText(Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_LEGACY));
        else
            tv.setText(Html.fromHtml(builder.toString()));
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.boton_ok).setOnClickListener(this::onOkClicked);
    }

    private void onOkClicked(View v) {
        finish();
    }
}
