/*
 * Shows one vehicle of a paged list, taking the car list, the booking bundle and the server's
 * result, message and discount flags from FragmentVehicule's static fields. For trip type 0 the
 * price is shown as given; for type 1 it is multiplied by the number of hours in the bundle. The
 * validate button then branches on result. On "OK" it writes the chosen car into the shared bundle
 * and opens FragmentListPayement2 with it. Otherwise it sends a quote request via addCourse, with
 * this fragment as the Retrofit callback, and on success opens FragmentCourse from a dialog.
 */
package bai.bestweb.limoapps.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.data.Cars;
import bai.bestweb.limoapps.data.ResponseOK;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;
import bai.bestweb.limoapps.utils.DatabaseHandler;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentScreenSlidePage extends Fragment implements Callback<ResponseOK> {

    /**
     * Default page count, replaced in onCreate by the value passed to newInstance; it sets how
     * many indicator dots are drawn.
     */
    public int NUM_PAGES = 5;
    public static final String NUM = "NUM_PAGES";
    public static final String POSITION = "position";
    public static final String CAR = "car";
    public static final String RESULT = "result";
    public static final String MESSAGE = "message";
    public static final String DISCOUNT = "discount";
    public static final String SAC = "sac";
    public static final String ID_CLIENT = "id_client";
    /**
     * Static, and onCreate points it at FragmentVehicule.sac, so every page and FragmentVehicule
     * share one Bundle object; the puts in the validate handler change that same bundle.
     */
    public static Bundle sac = new Bundle();

    public int position;
    public Cars car;
    public String result, discount, id_client;
    String message;

    View rootView;
    Button btn_valider;
    ImageView iv_car, icon_details;
    TextView categorie, nbr_pag, nbr_per, titre, aff_datails,
            depart, arriver, date, heure, arriver_icon, tv_prix_total,demande_devis,mise_dispo;
    LinearLayout point, details, details_prix,details_prix1;
    TransparentProgressDialog pDialog;
    /**
     * Stays 0 when the type is neither 0 nor 1, or when the type is 0 and result is not "OK";
     * addCourse then gets "0" as its price flag.
     */
    double prix=0;

    /**
     * Stores the values in the arguments Bundle, which survives fragment recreation; onCreate
     * reads them back from there.
     */
    public static Fragment newInstance(int NUM_PAGES,int position) {
        Fragment fragment = new FragmentScreenSlidePage();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putInt(NUM, NUM_PAGES);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built through newInstance, so that
        // factory is the required way in.
        NUM_PAGES = getArguments().getInt(NUM);
        position = getArguments().getInt(POSITION);
        sac = FragmentVehicule.sac;
        // Copied once at creation, so later changes to FragmentVehicule's fields are not seen by
        // an existing page.
        result = FragmentVehicule.result;
        message = FragmentVehicule.message;
        discount = FragmentVehicule.discount;
    }






    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.item_vehicule, container, false);

        categorie = (TextView) rootView.findViewById(R.id.categorie);
        nbr_pag = (TextView) rootView.findViewById(R.id.nbr_pag);
        nbr_per = (TextView) rootView.findViewById(R.id.nbr_per);
        titre = (TextView) rootView.findViewById(R.id.titre);
        iv_car = (ImageView) rootView.findViewById(R.id.car);
        tv_prix_total = (TextView) rootView.findViewById(R.id.prix_total);

        point = (LinearLayout) rootView.findViewById(R.id.point);
        icon_details = (ImageView) rootView.findViewById(R.id.icon_details);
        aff_datails = (TextView) rootView.findViewById(R.id.aff_datails);
        details = (LinearLayout) rootView.findViewById(R.id.details);
        depart = (TextView) rootView.findViewById(R.id.depart);
        arriver = (TextView) rootView.findViewById(R.id.arriver);
        date = (TextView) rootView.findViewById(R.id.date);
        heure = (TextView) rootView.findViewById(R.id.heure);
        details_prix = (LinearLayout) rootView.findViewById(R.id.details_prix);
        details_prix1 = (LinearLayout) rootView.findViewById(R.id.details_prix1);
        demande_devis = (TextView) rootView.findViewById(R.id.demande_devis);
        arriver_icon = (TextView) rootView.findViewById(R.id.arriver_icon);
        mise_dispo = (TextView) rootView.findViewById(R.id.mise_dispo);

        // position must be a valid index into FragmentVehicule.data, or get throws.
        car = FragmentVehicule.data.get(position);

        // Example for type 1: price "45.5" and nbr_heure 3 give prix 136.5, shown as "136.50 €";
        // type 0 shows the raw string, e.g. "45.5 €".
        if (sac.getInt("type")==0){
            aff_datails.setText(getString(R.string.aff_datails));
            if (result.equals("OK")){
                details_prix.setVisibility(View.VISIBLE);
                details_prix1.setVisibility(View.VISIBLE);
                tv_prix_total.setText(car.getPrix()+" €");

                // Throws NumberFormatException if the price string is not a number; the value is
                // kept so the validate handler can store it.
                prix =Double.parseDouble(car.getPrix());

                if (discount.equals("OK")){
                    demande_devis.setVisibility(View.VISIBLE);
                    demande_devis.setText(Html.fromHtml(message));
                }

            }else{
                // Without a price, the server message is shown as HTML in place of the price rows.
                demande_devis.setVisibility(View.VISIBLE);
                demande_devis.setText(Html.fromHtml(message));
            }
        }else if (sac.getInt("type")==1){
            details_prix.setVisibility(View.VISIBLE);
            details_prix1.setVisibility(View.VISIBLE);
            aff_datails.setVisibility(View.VISIBLE);

            prix =Double.parseDouble(car.getPrix());

            // nbr_heure defaults to 0 when absent from the bundle, which would make the total 0.
            prix = sac.getInt("nbr_heure")*prix ;

            arriver_icon.setVisibility(View.INVISIBLE);
            mise_dispo.setText(getString(R.string.mise_dispo)+sac.getInt("nbr_heure")+" h");
            mise_dispo.setVisibility(View.VISIBLE);


            // Always two decimals and at least one integer digit; the separator follows the
            // default locale, e.g. "136,50" under a French locale.
            DecimalFormat df = new DecimalFormat("#0.00");
            tv_prix_total.setText(df.format(prix)+" €");

            if (discount.equals("OK")){
                demande_devis.setVisibility(View.VISIBLE);
                demande_devis.setText(Html.fromHtml(message));
            }
        }

        categorie.setText(car.getCategorie());
        nbr_per.setText("Max "+car.getNbr_per());
        nbr_pag.setText("Max "+car.getNbr_pag()+"");

        // Picks an image size by screen-size bucket: large to xhdpi, normal to hdpi, small to
        // mdpi, xlarge to xxhdpi; any other bucket loads no image.
        if ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            Picasso.with(getActivity())
                    .load(car.getXhdpi()).into(iv_car);

        } else if ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            Picasso.with(getActivity())
                    .load(car.getHdpi()).into(iv_car);

        } else if ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            Picasso.with(getActivity())
                    .load(car.getMdpi()).into(iv_car);

        } else if ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            Picasso.with(getActivity())
                    .load(car.getXxhdpi()).into(iv_car);

        }


        // Page indicator: one dot per page, with the dot at this page's index drawn pressed; e.g.
        // NUM_PAGES 5 and position 2 fill the third dot.
        for(int i=0; i<NUM_PAGES; i++){
            ImageView img = new ImageView(getActivity());
            img.setPadding(5, 5, 5, 5);
            if(position==i){
                img.setImageResource(R.drawable.btn_dot_pressed);
            }else{
                img.setImageResource(R.drawable.btn_dot_normal);
            }
            point.addView(img);
        }

        Log.e("position",""+position);

        titre.setText(car.getTitle());

        // Toggles the details panel and swaps the label text; for type 1 the price rows are forced
        // visible on every path, so they never hide.
        icon_details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (sac.getInt("type")==1){
                    details_prix.setVisibility(View.VISIBLE);
                    details_prix1.setVisibility(View.VISIBLE);
                }

                if (details.getVisibility() == View.GONE) {
                    details.setVisibility(View.VISIBLE);
                    aff_datails.setText(getString(R.string.moin_aff_datails));

                    if (sac.getInt("type")==1){
                        details_prix.setVisibility(View.VISIBLE);
                        details_prix1.setVisibility(View.VISIBLE);
                    }
                } else {
                    details.setVisibility(View.GONE);
                    aff_datails.setText(getString(R.string.aff_datails));
                    if (sac.getInt("type")==1){
                        details_prix.setVisibility(View.VISIBLE);
                        details_prix1.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Same toggle as the icon, so tapping either the label or the icon opens and closes the
        // panel.
        aff_datails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (sac.getInt("type")==1){
                    details_prix.setVisibility(View.VISIBLE);
                    details_prix1.setVisibility(View.VISIBLE);
                }

                if (details.getVisibility() == View.GONE) {
                    details.setVisibility(View.VISIBLE);
                    aff_datails.setText(getString(R.string.moin_aff_datails));
                    if (sac.getInt("type")==1){
                        details_prix.setVisibility(View.VISIBLE);
                        details_prix1.setVisibility(View.VISIBLE);
                    }
                } else {
                    details.setVisibility(View.GONE);
                    aff_datails.setText(getString(R.string.aff_datails));
                    if (sac.getInt("type")==1){
                        details_prix.setVisibility(View.VISIBLE);
                        details_prix1.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Trip fields come from the shared bundle; getString returns null for a missing key, which
        // leaves the view empty.
        depart.setText(sac.getString("depart"));
        arriver.setText(sac.getString("arrive"));
        date.setText(sac.getString("date"));
        heure.setText(sac.getString("heure"));

        pDialog=new TransparentProgressDialog(getActivity(), R.drawable.ic_launcher);

        // The client id comes from the locally stored user and is sent with any quote request.
        DatabaseHandler db = new DatabaseHandler(getActivity());
        HashMap<String, String> user = db.getUserDetails();

        id_client = user.get(DatabaseHandler.KEY_ID);

        btn_valider = (Button) rootView.findViewById(R.id.btn_valider);
        btn_valider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // "OK" means a price was available, so the car goes straight to payment; anything
                // else takes the quote path.
                if (result.equals("OK")){
                    //succes
                    sac.putString("id_car", car.getId_cars());
                    // The computed total is stored under both "prix_total" and "prix".
                    sac.putDouble("prix_total", prix);
                    sac.putString("titre", car.getTitle());
                    sac.putString("classe", car.getClasse());
                    sac.putDouble("prix", prix);
                    sac.putString("nbr_per", car.getNbr_per());
                    sac.putString("nbr_pag", car.getNbr_pag());
                    Fragment fragment = new FragmentListPayement2();
                    // Hands over the shared bundle itself, so the next screen sees every trip
                    // field plus the car fields just added.
                    fragment.setArguments(sac);
                    FragmentTransaction ft= getFragmentManager().beginTransaction();
                    // Added to the back stack so Back returns to this vehicle list.
                    ft.addToBackStack("bai.bestweb.limoapps.MainActivity");
                    ft.replace(R.id.container, fragment);
                    ft.commit();
                }else{
                    //devis
                    if (ConnectivityHelper.isConnected()){
                        pDialog.show();
                        LimoJetAPI restApi = RestApiFacade.getRestApi();
                        // The parameters are positional, so their order must match addCourse. The
                        // car's details are those of this page; with no price the flag is "0".
                        restApi.addCourse(id_client, car.getId_cars(), sac.getString("id_carte"),
                                sac.getInt("type")+"", sac.getString("depart"), sac.getString("arrive"), sac.getString("date"), sac.getString("heure"),
                                "", sac.getString("num"), sac.getString("pancarte"), sac.getString("message"), car.getTitle(),
                                car.getClasse(), "", car.getNbr_per(), car.getNbr_pag(),
                                prix>0?"1":"0","", FragmentScreenSlidePage.this);
                    }else{
                        // Offline: no request is made and the progress dialog is not shown.
                        SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void failure(RetrofitError error) {
        // Dismissed before the isAdded check so the spinner closes even if the fragment has been
        // detached; the dialog is skipped then, since getActivity() would be null.
        pDialog.dismiss();
        if (!isAdded()) return;
        SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
    }

    @Override
    public void success(ResponseOK responseOk, Response response) {
        pDialog.dismiss();
        if (!isAdded()) return;
        // Only an exact "OK" counts as success; any other result shows the generic network
        // message.
        if(responseOk.getResult().equals("OK")){
            showAlertDialog(getActivity(),getString(R.string.add_res_succes));

        }else{

            SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
        }
    }

    /**
     * The dialog's only button replaces the current screen with FragmentCourse, keeping it on the
     * back stack.
     */
    public void showAlertDialog(Context context,String Message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage(Message);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Fragment fragment = new FragmentCourse();
                FragmentTransaction ft= getFragmentManager().beginTransaction();
                ft.addToBackStack("bai.bestweb.limoapps.MainActivity");
                ft.replace(R.id.container, fragment);
                ft.commit();

            }
        });
        alertDialog.show();

    }

}
