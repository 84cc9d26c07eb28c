/*
 * Shows a dialog that stops or resumes an engine by text message instead of the web service. The
 * phone number, password and model come from the fragment arguments. Each button asks
 * ComandosRastreadores for the command text for that model and password, hands it to AlertasUteis
 * to send to the phone, plays a sound and closes. No reply is awaited.
 */
package br.inf.gr.satlockrastreamentos;

import android.app.DialogFragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.inf.gr.satlockrastreamentos.util.AlertasUteis;
import br.inf.gr.satlockrastreamentos.util.ComandosRastreadores;

import java.util.ArrayList;
import java.util.List;

public class SendDeviceCommandSMS extends DialogFragment {

    private View bloqueio;
    private View desbloqueio;
    private View tvTitulo;
    /**
     * A single builder per dialog produces the command text for both buttons.
     */
    private ComandosRastreadores enviar =new ComandosRastreadores();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_device_command_sms, container, false);

        bloqueio = view.findViewById(R.id.imageButtonStop);
        desbloqueio = view.findViewById(R.id.imageButtonResume);
        tvTitulo= view.findViewById(R.id.tvTitulo);

        final AlertasUteis alerta = new AlertasUteis();

        // These values are read once and captured by both listeners, so the caller must put all
        // three keys in the arguments; an absent key yields null, which is passed on as is.
        final String phone = getArguments().getString("phone");
        final String password = getArguments().getString("password");
        final String model = getArguments().getString("model");

        desbloqueio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The send call takes a list of messages; each button sends a list holding one
                // command.
                final List<String> Comando = new ArrayList<>();
                Comando.add(enviar.ComandoResume(model, password));
                alerta.SendSmsEseye(getActivity().getApplicationContext(), phone, Comando);

                try {

                    MediaPlayer mp = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.desbloqueio);
                    mp.start();
                    mp.setOnCompletionListener(MediaPlayer::release);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The dialog closes right after the send call returns, and no delivery result is
                // checked here.
                dismiss();

            }
        });

        bloqueio.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                final List<String> Comando = new ArrayList<>();
                Comando.add(enviar.ComandoStop(model, password));
                alerta.SendSmsEseye(getActivity().getApplicationContext(), phone, Comando);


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

        return view;
    }

    class CommandTypeDataHolder {


    }

    /**
     * Builds rows from list_item; getView returns the parent's view without changing the text.
     */
    class CommandTypeAdapter extends ArrayAdapter<CommandTypeDataHolder> {

        CommandTypeAdapter(List<CommandTypeDataHolder> commandTypeDataHolders) {
            super(getActivity(), R.layout.list_item, android.R.id.text1, commandTypeDataHolders);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            TextView textView = view.findViewById(android.R.id.text1);

            ImageButton imageButtonStop = view.findViewById(R.id.imageButtonStop);
            ImageButton imageButtonResume = view.findViewById(R.id.imageButtonResume);

            return view;
        }
    }
}
