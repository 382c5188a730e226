/*
 * Declares the Retrofit endpoints the app calls, along with shared string keys and result codes.
 * Each method is a form-encoded or plain POST whose path is relative to the endpoint the REST
 * adapter is built with. Each returns void and takes a Callback last, so Retrofit runs it
 * asynchronously and reports through success or failure. An instance comes from
 * RestApiFacade.getRestApi(), as in FragmentVehicule.
 */
package bai.bestweb.limoapps.serviceweb;

import bai.bestweb.limoapps.data.Adresse;
import bai.bestweb.limoapps.data.Cars;
import bai.bestweb.limoapps.data.Carte;
import bai.bestweb.limoapps.data.Client;
import bai.bestweb.limoapps.data.Course;
import bai.bestweb.limoapps.data.PasswordFirstStepResponse;
import bai.bestweb.limoapps.data.ResponseCars;
import bai.bestweb.limoapps.data.ResponseOK;
import bai.bestweb.limoapps.data.ResponseOkTel;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface LimoJetAPI {

	public static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final String BASE_URL = "https://www.carbooking.example";
	/**
	 * Built from BASE_URL when the interface is initialized, so changing the host changes both
	 * values.
	 */
	public static final String BASE_API_URL = BASE_URL
			+ "/apps/android";
	/**
	 * Interface fields are implicitly public static final, so these unmarked constants behave like
	 * the marked ones below.
	 */
	String MyPARAMETRES = "MyParametres";
	String Langue = "langue";

	String id_Langue = "idlangue";
	String pays = "pays";

	/**
	 * Screen density bucket names kept as plain strings.
	 */
	public static final String MDPI = "mdpi";
	public static final String HDPI = "hdpi";
	public static final String XHDPI = "xhdpi";
	public static final String XXHDPI = "xxhdpi";

	public static final String TYPE = "type";

	public static final String DATE = "date";
	public static final String HEURE = "heure";
	public static final String DEPART = "depart";
	public static final String ARRIVE = "arrive";

	public static final String ID_CAR = "id_car";
	public static final String ID_CARTE = "id_carte";

	public static final String TITRE = "titre";
	public static final String CLASSE = "classe";
	public static final String PRIX = "prix";
	public static final String NBR_PER = "nbr_per";
	public static final String NBR_HEURE = "nbr_heure";
	public static final String NBR_PAG = "nbr_pag";

	/**
	 * Fixed result code strings; String.equals is case-sensitive, so any comparison must match
	 * these spellings exactly, for example "OK" and not "ok".
	 */
	public static final String RESULT_OK = "OK";
	public static final String RESULT_FOUND = "found";
	public static final String RESULT_EXITS = "exist";
	public static final String RESULT_NON_ACTIVE = "non_active";
	public static final String RESULT_FALSE_CARD = "false-card";

	/**
	 * These keys have the same spellings as the argument keys FragmentVehicule reads with literal
	 * strings; editing one here does not change what that fragment reads.
	 */
	public static final String DEP_ZIP_CODE = "dep_zip_code";
	public static final String DEP_CITY = "dep_city";
	public static final String DEP_COUNTRY = "dep_country";
	public static final String ARR_ZIP_CODE = "arr_zip_code";
	public static final String ARR_CITY = "arr_city";
	public static final String ARR_COUNTRY = "arr_country";
	public static final String DEP_LAT = "dep_lat";
	public static final String DEP_LONG = "dep_long";
	public static final String ARR_LAT = "arr_lat";
	public static final String ARR_LONG = "arr_long";

	public static final String PANCARTE = "pancarte";
	public static final String REFERENCE = "reference";
	public static final String PRIX_TOTAL = "prix_total";
	public static final String ACTION = "action";
	public static final String NUM = "num";

	public static final String Screen = "screen";
	/**
	 * An intent action string and extra keys; EXTRA_MESSAGE and MESSAGE share the value "message",
	 * so either constant names the same extra.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "bai.bestweb.limojet.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_TITRE = "titre";
	public static final String MESSAGE = "message";
	public static final String TAG = "DemoApp:GCM";

	@FormUrlEncoded
	@POST("/client_connect.php")
	public void authentication(@Field("email") String email,
			@Field("passwd") String passwd,
			@Field("client_token") String clientToken,
			@Field("device_model") String deviceModel, Callback<Client> reponse);

	@FormUrlEncoded
	@POST("/client_get_profil.php")
	public void getProfil(@Field("id_client") String id_client,
			Callback<Client> reponse);

	/**
	 * The parameters named dep_city and arr_city are sent as country_start and country_end, and
	 * FragmentVehicule passes its country values there. nbr_hours travels as text, for example "0"
	 * when the hour count was absent.
	 */
	@FormUrlEncoded
	@POST("/get_cars_price.php")
	public void getCarsPrice(@Field("type") String type,
			@Field("zipcode_start") String dep_zip_code,
			@Field("country_start") String dep_city,
			@Field("zipcode_end") String arr_zip_code,
			@Field("country_end") String arr_city,
			@Field("nbr_hours") String nbr_heure, @Field("date") String date,
			Callback<ResponseCars> cars);

	@FormUrlEncoded
	@POST("/register_token_client.php")
	public void registerTokenClient(@Field("id_client") String id_client,
			@Field("client_token") String registrationId,
			@Field("device_model") String deviceModel,
			Callback<ResponseOkTel> reponse);

	@FormUrlEncoded
	@POST("/add_feedback.php")
	public void setEvaluation(@Field("id_client") String id_client,
			@Field("id_order") String id_order,
			@Field("note_feedback") String rating,
			@Field("msg_feedback") String comment, Callback<ResponseOK> rep);

	@FormUrlEncoded
	@POST("/client_inscription.php")
	public void register(@Field("lastname") String lastname,
			@Field("firstname") String firstname,
			@Field("adresse") String adresse, @Field("phone") String phone,
			@Field("email") String email, @Field("passwd") String passwd,
			@Field("client_token") String client_token,
			@Field("device_model") String device_model,
			@Field("client_language") String client_language,
			Callback<Client> reponse);

	/**
	 * The List<Carte> callback type tells Retrofit's converter to parse the response body into a
	 * list of cards.
	 */
	@FormUrlEncoded
	@POST("/get_cartes.php")
	public void getCartes(@Field("id_client") String id_client,
			Callback<List<Carte>> reponse);

	@FormUrlEncoded
	@POST("/supp_carte.php")
	public void suppCarte(@Field("id_carte") String id_carte,
			Callback<ResponseOK> reponse);

	@FormUrlEncoded
	@POST("/add_carte.php")
	public void addCarte(@Field("id_client") String id_client,
			@Field("numero") String numero, @Field("date") String date,
			@Field("cvv") String cvv, @Field("type") String type,
			Callback<ResponseOK> reponse);

	@FormUrlEncoded
	@POST("/get_courses.php")
	public void getCourses(@Field("id_client") String id_client,
			Callback<List<Course>> reponse);

	@FormUrlEncoded
	@POST("/client_lost_password.php")
	public void passwordFirstStep(@Field("email") String email,
			Callback<PasswordFirstStepResponse> reponse);

	/**
	 * This password change identifies the client by email alone, whereas UpdatePassword below uses
	 * id_client plus the old password in passancien.
	 */
	@FormUrlEncoded
	@POST("/client_update_pass.php")
	public void passwordThridStep(@Field("email") String email,
			@Field("passwd") String password, Callback<Client> reponse);

	@FormUrlEncoded
	@POST("/client_update_pass_ancien.php")
	public void UpdatePassword(@Field("id_client") String id_client,
			@Field("passancien") String passancien,
			@Field("passwd") String passwd, Callback<Client> reponse);

	@FormUrlEncoded
	@POST("/client_confirm_compte.php")
	public void confirmCompte(@Field("id_client") String id_client,
			@Field("code") String code, Callback<Client> reponse);

	@POST("/get_tel.php")
	public void getTel(Callback<ResponseOkTel> reponse);

	@FormUrlEncoded
	@POST("/client_update_adresse.php")
	public void updateAdresse(@Field("id_client") String id_client,
			@Field("id_adresse") String id_adresse,
			@Field("societe") String societe, @Field("rue") String rue,
			@Field("ville") String ville,
			@Field("postcode") String postcode, @Field("pays") String pays,
			@Field("tva") String tva, Callback<Adresse> reponse);

	/**
	 * This has the same shape as getTel: no form fields, and the whole car list comes back in the
	 * callback.
	 */
	@POST("/get_cars.php")
	public void getCars(Callback<List<Cars>> reponse);

	@FormUrlEncoded
	@POST("/client_get_adresse.php")
	public void getAdresse(@Field("id_client") String id_client,
			Callback<Adresse> reponse);

	/**
	 * All nineteen form values are Strings, so the compiler cannot catch two arguments passed in
	 * swapped order; callers must follow this exact sequence.
	 */
	@FormUrlEncoded
	@POST("/add_course.php")
	public void addCourse(@Field("id_client") String id_client,
			@Field("id_car") String id_car,
			@Field("id_carte") String id_carte, @Field("type") String type,
			@Field("depart") String depart, @Field("arriver") String arriver,
			@Field("date") String date, @Field("heure") String heure,
			@Field("prix_total") String prix_total,
			@Field("num_vol") String num_vol,
			@Field("pancarte") String pancarte, @Field("info") String info,
			@Field("titre") String titre, @Field("classe") String classe,
			@Field("prix") String prix, @Field("nbr_per") String nbr_per,
			@Field("nbr_pag") String nbr_pag,
			@Field("payment_method") String payment_method,
			@Field("payment_id") String payment_id, Callback<ResponseOK> reponse);

	@FormUrlEncoded
	@POST("/client_update.php")
	public void update(@Field("id_client") String id_client,
			@Field("lastname") String lastname,
			@Field("firstname") String firstname,
			@Field("adresse") String adresse, @Field("phone") String phone,
			@Field("email") String email, Callback<Client> reponse);

}
