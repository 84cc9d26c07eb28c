/*
 * Runs under Robolectric, so MainApplication's real WebService makes the calls and MockWebServer
 * answers them. Each test queues replies in the order the app will ask, then drives activities and
 * dialogs. Retrofit posts its replies to the main looper, so tests pump that looper through
 * waitFor before checking. takeRequest then returns what was sent, in order, and Robolectric
 * shadows expose toasts, started activities and sent SMS.
 */
package br.inf.gr.satlockrastreamentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.inf.gr.satlockrastreamentos.util.ComandosRastreadores;

import java.net.InetAddress;
import java.net.URI;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

/** The app from its start, against a mock tracking server where the app's server setting points. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * A GT06 device with id 7, a phone and an SMS password, shared by the list, GPRS and SMS
     * tests.
     */
    private static final String GT06 = "{\"id\":7,\"name\":\"Caminhão 07\",\"phone\":\"555107\",\"model\":\"GT06\","
            + "\"attributes\":{\"password\":\"123456\"}}";
    /**
     * Lists both engine types, the case in which the GPRS dialog keeps its buttons.
     */
    private static final String BOTH_TYPES = "[{\"type\":\"engineStop\"},{\"type\":\"engineResume\"}]";

    /**
     * A new server for each test, so its queued replies and recorded requests start empty.
     */
    private final MockWebServer server = new MockWebServer();
    private ListView list;

    @Before
    public void startServer() throws Exception {
        // The address is read from the app's resource, so the mock listens wherever the app will
        // call; the port must be free.
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        server.start(InetAddress.getByName(url.getHost()), url.getPort());
    }

    @After
    public void stopServer() throws Exception {
        // Shutting down frees the port for the next test's server.
        server.shutdown();
    }

    private void reply(int code, String body) {
        // MockWebServer serves queued replies one per request, in the order they were queued.
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms make the five seconds. Each round idles the main looper, so posted
        // callbacks run before the next check.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void splashShowsVersionThenOpensLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("Versão :  1.0", ((TextView) splash.findViewById(R.id.textViewVersao)).getText().toString());
        // Nothing is started at once; the login screen follows only after a delay, so the loop
        // polls for it.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, unlike the peek used while polling.
        assertEquals(LoginUser.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webServiceSendsFormCookieAndRepeatedQuery() throws Exception {
        // The login reply sets a session cookie, which the cookie jar must send on the next call.
        server.enqueue(new MockResponse().setBody("{\"id\":1}").addHeader("Set-Cookie", "JSESSIONID=s1; Path=/"));
        reply(200, "[{\"deviceId\":1},{\"deviceId\":2,\"type\":\"ignitionOff\"}]");
        WebService service = ((MainApplication) RuntimeEnvironment.getApplication()).getService();

        // execute() runs on the test thread, so this test needs no looper pumping.
        service.addSession("a@b.com", "pw").execute();
        assertEquals(2, service.getEvent(new long[] {1, 2}, "f", "t").execute().body().size());

        // The first recorded request is the login; the form encoding turns @ into %40.
        assertEquals("email=a%40b.com&password=pw", server.takeRequest().getBody().readUtf8());
        RecordedRequest events = server.takeRequest();
        // An array of ids becomes one deviceId parameter per value, in array order.
        assertEquals("/api/reports/events?deviceId=1&deviceId=2&from=f&to=t", events.getPath());
        // Shows that the cookie from the first reply reached the second call.
        assertEquals("JSESSIONID=s1", events.getHeader("Cookie"));
    }

    private LoginUser login(String password) {
        LoginUser login = Robolectric.buildActivity(LoginUser.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextEmail)).setText("a@b.com");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        // The click sends at once, so callers queue the reply before calling this.
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    @Test
    public void goodLoginOpensMainActivity() throws Exception {
        reply(200, "{\"id\":1,\"email\":\"a@b.com\"}");
        LoginUser login = login("pw");

        // isFinishing turns true once onSuccess has called finish().
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("email=a%40b.com&password=pw", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void refusedLoginShowsTheErrorAndStays() throws Exception {
        // An empty 401 is an error status, so WebServiceCallback toasts it instead of calling
        // onSuccess.
        reply(401, "");
        LoginUser login = login("wrong");

        waitFor(() -> ShadowToast.getLatestToast() != null);
        // MockWebServer gives a 4xx code the reason Client Error, which the callback places after
        // the code.
        assertEquals("Erro 401 Client Error", ShadowToast.getTextOfLatestToast());
        // A refused login must neither finish the screen nor start another activity.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Starts MainActivity and waits for the server's devices in its list; their request is taken. */
    private void listDevices(String devices) throws InterruptedException {
        // Queued first because MainActivity asks for the devices in onCreate.
        reply(200, devices);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's content view is a bare ListView, so it is the only child of the content
        // frame.
        list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The adapter is set only when the devices reply arrives.
        waitFor(() -> list.getAdapter() != null);
        // Without this, the next takeRequest would return the devices request instead of the one
        // under test.
        server.takeRequest();
    }

    private DialogFragment shownDialog() {
        // Idles first so that a dialog just shown has its fragment transaction committed before
        // the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : ((Activity) list.getContext()).getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
        }
        // Null means no dialog is shown, as after a dismiss.
        return null;
    }

    @Test
    public void deviceListOpensTheCommandDialogs() throws Exception {
        // Position 0 is a plain car and position 1 is the GT06 device with id 7.
        listDevices("[{\"id\":3,\"name\":\"Carro 03\"}," + GT06 + "]");
        // Answers the command types request that the GPRS dialog sends when it opens.
        reply(200, "[]");
        assertEquals("Carro 03", list.getItemAtPosition(0).toString());

        // MainActivity picks the device by position 1; the id argument 7 only matches it.
        list.performItemClick(null, 1, 7);
        DialogFragment gprs = shownDialog();
        assertEquals("7", gprs.getArguments().getString(SendDeviceCommandGPRS.EXTRA_DEVICE_ID));
        // Dismissed so that the search below finds only the SMS dialog.
        gprs.dismiss();

        // The long-press path: the SMS dialog receives phone, model and password from the Device.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 7);
        Bundle sms = ((SendDeviceCommandSMS) shownDialog()).getArguments();
        assertEquals("555107", sms.getString("phone"));
        assertEquals("GT06", sms.getString("model"));
        assertEquals("123456", sms.getString("password"));
    }

    /** Taps the listed GT06 device; the server answers its command types. */
    private View openGprsDialog(String commandTypes) throws Exception {
        listDevices("[" + GT06 + "]");
        // Queued after the devices reply, since the types request comes only once the dialog
        // opens.
        reply(200, commandTypes);
        list.performItemClick(null, 0, 7);
        View view = shownDialog().getView();
        // The dialog asks for the types of device 7, taken from its "7" argument.
        assertEquals("/api/commands/types?deviceId=7", server.takeRequest().getPath());
        return view;
    }

    @Test
    public void gprsStopIsSentToastedAndDismissed() throws Exception {
        View view = openGprsDialog(BOTH_TYPES);
        // The reply to the send, queued behind nothing because the types reply has already been
        // used.
        reply(200, "{\"id\":1,\"deviceId\":7,\"type\":\"engineStop\"}");
        view.findViewById(R.id.imageButtonStop).performClick();

        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast text the GPRS dialog shows for a stop that the server accepted.
        assertEquals("Comando BLOQUEIO Enviado por GPRS", ShadowToast.getTextOfLatestToast());
        // Resume stays visible after a stop because both types were listed.
        assertEquals(View.VISIBLE, view.findViewById(R.id.imageButtonResume).getVisibility());
        RecordedRequest send = server.takeRequest();
        assertEquals("/api/commands/send", send.getPath());
        // The serialized Command carries only the device id and the type.
        assertEquals("{\"deviceId\":7,\"type\":\"engineStop\"}", send.getBody().readUtf8());
        // The dialog closes itself after a successful send.
        waitFor(() -> shownDialog() == null);
    }

    @Test
    public void gprsDialogWithOneCommandTypeHidesBothButtons() throws Exception {
        View view = openGprsDialog("[{\"type\":\"engineStop\"}]");

        // With one type listed the dialog hides both buttons. This is waited for because the types
        // reply arrives later.
        waitFor(() -> view.findViewById(R.id.imageButtonStop).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.imageButtonResume).getVisibility());
    }

    @Test
    public void gprsRefusedSendShowsTheErrorAndStays() throws Exception {
        View view = openGprsDialog(BOTH_TYPES);
        // A 500 on the send: WebServiceCallback toasts it and onSuccess never runs.
        reply(500, "");
        view.findViewById(R.id.imageButtonResume).performClick();

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Erro 500 Server Error", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after a failed send.
        assertNotNull(shownDialog());
    }

    @Test
    public void gprsReplyAfterTheDialogIsClosedIsDropped() throws Exception {
        // No reply is queued for this send yet, so the request waits at the server.
        openGprsDialog(BOTH_TYPES).findViewById(R.id.imageButtonStop).performClick();
        // The dialog closes while the send is still pending.
        shownDialog().dismiss();
        assertNull(shownDialog());

        // Now the pending send is answered.
        reply(200, "{}");
        // Waits up to five seconds for the reply to be posted, which ends the looper's idle state,
        // then runs it.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        // No toast shows that the reply reached no callback of the closed dialog.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void smsStopIsTextedToTheTrackerAndDismissed() throws Exception {
        listDevices("[" + GT06 + "]");
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 7);
        // The SMS dialog texts at once and makes no server call.
        shownDialog().getView().findViewById(R.id.imageButtonStop).performClick();

        // The shadow records the last message handed to SmsManager.
        TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("555107", sms.getDestinationAddress());
        // The GT06 stop text, built with the password from the device's attributes.
        assertEquals("DYD,123456#", sms.getText());
        // The SMS dialog closes after sending.
        assertNull(shownDialog());
    }

    @Test
    public void smsCommandTextsFollowTheTrackerFamily() {
        ComandosRastreadores comandos = new ComandosRastreadores();
        // Covers a model with a suffix, lowercase, another family and a null model.
        assertEquals("DYD,123456#", comandos.ComandoStop("GT06N", "123456"));
        assertEquals("HFYD,123456#", comandos.ComandoResume("gt06", "123456"));
        assertEquals("stop123456", comandos.ComandoStop("TK103", "123456"));
        assertEquals("resume123456", comandos.ComandoResume(null, "123456"));
    }
}
