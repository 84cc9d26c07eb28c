/*
 * Declares the server's REST endpoints as a Retrofit interface: login session, devices, positions,
 * reports, notifications and commands. Each method returns a Call that callers enqueue, as the
 * GPRS command dialog does with getCommandTypes and sendCommand. Paths are resolved against the
 * base URL of the Retrofit instance that creates this interface.
 */
package br.inf.gr.satlockrastreamentos;

import br.inf.gr.satlockrastreamentos.Model.Command;
import br.inf.gr.satlockrastreamentos.Model.CommandType;
import br.inf.gr.satlockrastreamentos.Model.Device;
import br.inf.gr.satlockrastreamentos.Model.Notification;
import br.inf.gr.satlockrastreamentos.Model.Position;
import br.inf.gr.satlockrastreamentos.Model.Report.DeviceEvent;
import br.inf.gr.satlockrastreamentos.Model.Report.Route;
import br.inf.gr.satlockrastreamentos.Model.Report.Stops;
import br.inf.gr.satlockrastreamentos.Model.Report.Summary;
import br.inf.gr.satlockrastreamentos.Model.Report.Trip;
import br.inf.gr.satlockrastreamentos.Model.SetNotification;
import br.inf.gr.satlockrastreamentos.Model.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WebService {

    /**
     * Sends email and password as form-encoded fields and returns the User from the new session.
     */
    @FormUrlEncoded
    @POST("/api/session")
    Call<User> addSession(@Field("email") String email, @Field("password") String password);

    @GET("/api/devices")
    Call<List<Device>> getDevices();

    @GET("/api/positions")
    @Headers("Accept: application/json")
    Call<List<Position>> getLastPositions();

    /**
     * Hits the same endpoint as getLastPositions, narrowed by the deviceId and id query
     * parameters.
     */
    @GET("/api/positions")
    @Headers("Accept: application/json")
    Call<List<Position>> getPositions(@Query("deviceId") long deviceId, @Query("id") long id );

    /**
     * The from and to strings are passed unchanged, so callers must format them as the server
     * expects; the same holds for the other report calls.
     */
    @GET("/api/reports/route")
    @Headers("Accept: application/json")
    Call<List<Route>> getRoute(@Query("deviceId") long deviceId, @Query("from") String from, @Query("to") String to);

    @GET("/api/reports/summary")
    @Headers("Accept: application/json")
    Call<List<Summary>> getSummary(@Query("deviceId") long deviceId, @Query("from") String from, @Query("to") String to);

    @GET("/api/reports/trips")
    @Headers("Accept: application/json")
    Call<List<Trip>> getTrip(@Query("deviceId") long deviceId, @Query("from") String from, @Query("to") String to);

    @GET("/api/reports/stops")
    @Headers("Accept: application/json")
    Call<List<Stops>> getStops(@Query("deviceId") long deviceId, @Query("from") String from, @Query("to") String to);

    /**
     * For an array parameter Retrofit repeats the query name once per element, so {1, 2} becomes
     * deviceId=1&deviceId=2.
     */
    @GET("/api/reports/events")
    @Headers("Accept: application/json")
    Call <List<DeviceEvent>> getEvent (@Query("deviceId")long[] DeviceId, @Query("from") String from, @Query("to") String to);



    @GET("/api/users/notifications")
    Call<List<Notification>> getNotification();

    /**
     * All values travel as query parameters, and no request body is declared.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/users/notifications")
    Call<SetNotification> setNotification(@Query("id") long id, @Query("type") String type, @Query("userId") long userid, @Query("web") boolean web);

    /**
     * Without a leading slash, Retrofit resolves this path relative to the base URL's path,
     * whereas the slash-prefixed paths replace that path.
     */
    @GET("api/commands/types")
    Call<List<CommandType>> getCommandTypes(@Query("deviceId") long deviceId);

    /**
     * The Command is written as the request body by the converter configured on Retrofit, and the
     * server's reply is parsed back into a Command.
     */
    @POST("/api/commands/send")
    Call<Command> sendCommand(@Body Command command);


}
