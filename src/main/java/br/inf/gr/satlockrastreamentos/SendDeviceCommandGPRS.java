/*
 * Shows a dialog that stops or resumes a vehicle engine through the web service. On creation it
 * parses the device id from the arguments and asks the server which command types that device
 * supports. If the reply lacks any type in the static mapping, both buttons are hidden. Each
 * button posts a Command with that id and a fixed type, and only on success shows a toast, plays a
 * sound and closes the dialog. The static map of type codes to string resources is used both for
 * that visibility check and for the display names.
 */
package br.inf.gr.satlockrastreamentos;

import android.app.DialogFragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import br.inf.gr.satlockrastreamentos.Model.Command;
import br.inf.gr.satlockrastreamentos.Model.CommandType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class SendDeviceCommandGPRS extends DialogFragment {

    public static final String EXTRA_DEVICE_ID = "deviceID";

    private List<CommandTypeDataHolder> commandTypeDataHolders;
    /**
     * The keys have two roles: they are the set of types a device must all support for the buttons
     * to stay visible, and they are the lookup used by getI10nString. Adding a key also hides both
     * buttons for every device that lacks the new type.
     */
    private static Map<String, Integer> i10nMapping = new HashMap<>();

    static {
        i10nMapping.put("engineStop", R.string.command_engine_stop);
        i10nMapping.put("engineResume", R.string.command_engine_resume);
    }

    private View bloqueio;
    private View desbloqueio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_device_command_gprs, container, false);

        bloqueio = view.findViewById(R.id.imageButtonStop);
        desbloqueio = view.findViewById(R.id.imageButtonResume);

        // The id arrives as a string and is parsed here, so a missing or non-numeric argument
        // throws before any listener is attached.
        final long deviceId = Long.parseLong(getArguments().getString(SendDeviceCommandGPRS.EXTRA_DEVICE_ID));
        ((MainApplication)getActivity().getApplication()).getService().getCommandTypes(deviceId).enqueue(new WebServiceCallback<List<CommandType>>(getActivity()) {
            @Override
            public void onSuccess(Response<List<CommandType>> response) {

                // Both lists are rebuilt from scratch on each reply, so a second reply replaces
                // the first rather than adding to it.
                commandTypeDataHolders = new ArrayList<>();
                List<String> types = new ArrayList<>();

                for (CommandType commandType: response.body()) {
                    String i10nString = getI10nString(commandType.getType());
                    commandTypeDataHolders.add(new CommandTypeDataHolder(commandType.getType(), i10nString));
                    types.add(commandType.getType());
                }

                // Hide the buttons when the device does not support both stop and resume
                if (!types.containsAll(i10nMapping.keySet())) {
                    // Until the reply arrives, both buttons are visible and clickable.
                    bloqueio.setVisibility(View.INVISIBLE);
                    desbloqueio.setVisibility(View.INVISIBLE);
                }
            }
        });

        desbloqueio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Command command = new Command();
                command.setDeviceId(deviceId);
                command.setType("engineResume");

                ((MainApplication) getActivity().getApplication()).getService().sendCommand(command).enqueue(new WebServiceCallback<Command>(getActivity()) {
                    @Override
                    public void onSuccess(Response<Command> response) {
                        // The reply can arrive after the dialog has been detached, when
                        // getActivity() is null; the toast, the sound and dismiss() are then all
                        // skipped.
                        if (getActivity() == null) return;

                        Toast.makeText(getActivity(),"Comando DESBLOQUEIO Enviado por GPRS",Toast.LENGTH_LONG).show();

                        try {

                            // MediaPlayer.create returns null when it cannot prepare the sound,
                            // and the catch then absorbs the resulting exception, so playback
                            // trouble never prevents dismiss().
                            MediaPlayer mp = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.desbloqueio);
                            mp.start();
                            // The player releases itself when playback completes, so no reference
                            // to it needs to be kept.
                            mp.setOnCompletionListener(MediaPlayer::release);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The dialog closes only from onSuccess, after the server has accepted the
                        // command.
                        dismiss();
                    }
                });
            }
        });

        // Mirrors the resume listener, but with the engineStop type, the stop message and the
        // bloqueio sound.
        bloqueio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Command command = new Command();
                command.setDeviceId(deviceId);
                command.setType("engineStop");

                ((MainApplication) getActivity().getApplication()).getService().sendCommand(command).enqueue(new WebServiceCallback<Command>(getActivity()) {
                    @Override
                    public void onSuccess(Response<Command> response) {
                        if (getActivity() == null) return;

                        Toast.makeText(getActivity(),"Comando BLOQUEIO Enviado por GPRS",Toast.LENGTH_LONG).show();

                        try {

                            MediaPlayer mp = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.bloqueio);
                            mp.start();
                            mp.setOnCompletionListener(MediaPlayer::release);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismiss();
                    }
                });
            }
        });

        return view;
    }

    /**
     * Returns the raw type when it has no mapping or when the resource lookup throws, for example
     * once the fragment is detached. For example, "engineStop" becomes the text of
     * command_engine_stop, while an unmapped "alarmArm" comes back unchanged.
     */
    private String getI10nString(String type) {
        String i10nString = type;

        Integer id = i10nMapping.get(type);
        if (id != null) {
            try {
                i10nString = getActivity().getResources().getText(id).toString();
            } catch(Exception e) {
                Log.w(SendDeviceCommandGPRS.class.getSimpleName(), e);
            }
        }

        return i10nString;
    }

    /**
     * Renders each holder's display name into text1 and tags the row view with the raw type
     * string.
     */
    class CommandTypeAdapter extends ArrayAdapter<CommandTypeDataHolder> {

        CommandTypeAdapter(List<CommandTypeDataHolder> commandTypeDataHolders) {
            super(getActivity(), R.layout.support_simple_spinner_dropdown_item, android.R.id.text1, commandTypeDataHolders);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            CommandTypeDataHolder dataHolder = getItem(position);

            ImageButton imageButtonStop = view.findViewById(R.id.imageButtonStop);
            ImageButton imageButtonResume = view.findViewById(R.id.imageButtonResume);



            TextView textView = view.findViewById(android.R.id.text1);
            textView.setText(dataHolder.name);

            view.setTag(dataHolder.type);

            return view;
        }
    }

    /**
     * Pairs the raw type sent to the server with its display label; toString returns the label, so
     * ArrayAdapter's default rendering shows it.
     */
    class CommandTypeDataHolder {

        public CommandTypeDataHolder(String type, String name) {
            this.type = type;
            this.name = name;
        }

        private String type;
        private String name;

        @Override
        public String toString() {
            return this.name;
        }
    }
}
