package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SSL/TLS settings dialog of an MQTT server. Type 0 uses a CA, a client certificate and a
 * client key (PEM), type 1 a CA only, type 2 the platform's trusted authorities with the chosen
 * TLS version. The named files are taken from the storage folder ActivityMain.ssl_folder and
 * copied into the app cache, where ClassServerMqtt.connectMqttClient reads them.
 */
public class TlsSsl {

    public interface CallbackInterface {
        void onSelect(ClassSslTlsSettings settings);
    }

    public static void showTlsSslSettingsDialog(final Activity activity, final ClassSslTlsSettings current, final CallbackInterface callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tls_ssl_settings);

        final Spinner SP_type = (Spinner) dialog.findViewById(R.id.SP_tlsType);
        final View LL_mutual = dialog.findViewById(R.id.LL_tlsMutual);
        final EditText ET_ca = (EditText) dialog.findViewById(R.id.ET_caFile);
        final EditText ET_cert = (EditText) dialog.findViewById(R.id.ET_clientCertificateFile);
        final EditText ET_key = (EditText) dialog.findViewById(R.id.ET_clientKeyFile);
        final EditText ET_password = (EditText) dialog.findViewById(R.id.ET_keyPassword);
        final EditText ET_caOnly = (EditText) dialog.findViewById(R.id.ET_caFileOnly);
        final EditText ET_version = (EditText) dialog.findViewById(R.id.ET_tlsVersion);

        String[] types = {activity.getString(R.string.mqtt_ssl_1), activity.getString(R.string.mqtt_ssl_2), activity.getString(R.string.mqtt_ssl_3)};
        SP_type.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, types));
        // 100 (nothing chosen yet) opens on type 0.
        SP_type.setSelection(current.encryptionType >= 0 && current.encryptionType <= 2 ? current.encryptionType : 0);
        SP_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LL_mutual.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                ET_caOnly.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                ET_version.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ET_ca.setText(current.filename1);
        ET_cert.setText(current.filename2);
        ET_key.setText(current.filename3);
        ET_password.setText(current.password1);
        ET_caOnly.setText(current.filename5);
        ET_version.setText(current.sslTlsVersion);

        dialog.findViewById(R.id.BT_tlsCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.BT_tlsOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSslTlsSettings settings = new ClassSslTlsSettings();
                settings.encryptionType = SP_type.getSelectedItemPosition();
                settings.filename1 = ET_ca.getText().toString().trim();
                settings.filename2 = ET_cert.getText().toString().trim();
                settings.filename3 = ET_key.getText().toString().trim();
                settings.password1 = ET_password.getText().toString();
                settings.filename4 = current.filename4;
                settings.password2 = current.password2;
                settings.filename5 = ET_caOnly.getText().toString().trim();
                settings.sslTlsVersion = ET_version.getText().toString().trim();
                String[] files = settings.encryptionType == 0 ? new String[]{settings.filename1, settings.filename2, settings.filename3}
                        : settings.encryptionType == 1 ? new String[]{settings.filename5} : new String[0];
                for (String f : files) {
                    if (!copyToCache(activity, f)) {
                        PublicVoids.showToast(activity, activity.getString(R.string.tls_file_missing) + ": " + f);
                        return;
                    }
                }
                callback.onSelect(settings);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Copies storage/ssl_folder/filename into the app cache. False when the name is empty, leaves
     * the folder, or the file cannot be read.
     */
    static boolean copyToCache(Context context, String filename) {
        if (filename.length() == 0 || filename.contains("/")) return false;
        File source = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + filename);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(new File(context.getCacheDir(), filename))) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
