/*
 * Builds its list view in code, then asks the server for the devices at once. The list stays empty
 * until the reply comes back on the main thread and sets the adapter. Taps and long presses read
 * the Device at the pressed position and hand its fields to a dialog fragment through the
 * fragment's arguments Bundle.
 */
package br.inf.gr.satlockrastreamentos;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.inf.gr.satlockrastreamentos.Model.Device;

import java.util.List;

import retrofit2.Response;

/**
 * Lists the user's devices. A tap sends a command by GPRS, a long press sends it by SMS.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView listView = new ListView(this);
        setContentView(listView);

        ((MainApplication) getApplication()).getService().getDevices().enqueue(new WebServiceCallback<List<Device>>(this) {
            @Override
            public void onSuccess(Response<List<Device>> response) {
                // Each row shows Device.toString, which is the device name.
                listView.setAdapter(new ArrayAdapter<>(MainActivity.this, R.layout.list_item, response.body()));
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle arguments = new Bundle();
            // The id travels as text, so id 7 becomes "7", and the GPRS dialog receives it in that
            // form.
            arguments.putString(SendDeviceCommandGPRS.EXTRA_DEVICE_ID, String.valueOf(((Device) parent.getItemAtPosition(position)).getId()));
            show(new SendDeviceCommandGPRS(), arguments);
        });

        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            Device device = (Device) parent.getItemAtPosition(position);
            Bundle arguments = new Bundle();
            arguments.putString("phone", device.getPhone());
            arguments.putString("model", device.getModel());
            // The SMS texts need the tracker's password, so it is taken from the attributes map
            // here.
            arguments.putString("password", device.getAttributes().get("password"));
            show(new SendDeviceCommandSMS(), arguments);
            // Returning true marks the long press as handled, so no ordinary item click follows
            // it.
            return true;
        });
    }

    private void show(DialogFragment dialog, Bundle arguments) {
        dialog.setArguments(arguments);
        dialog.show(getFragmentManager(), null);
    }
}
