/*
 * Shows one vehicle page of a pager: the car at its position in FragmentVehicule.data, the trip
 * details from a shared Bundle, and a price or a message depending on the booking type. onCreate
 * reads the page count and position from the arguments and copies the shared bundle, result,
 * message and discount from FragmentVehicule, so those must be set before this page is created.
 * onCreateView then fills the views from them. The validate button either writes the car and price
 * into the shared bundle and opens the payment screen, or, when result is not "OK", sends the
 * booking through addCourse with this fragment as the Retrofit callback, whose success leads to
 * FragmentCourse.
 */
package bai.bestweb.limoapps.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.text.DecimalFormat;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FirstFragment extends Fragment implements Callback<ResponseOK>{
    public static final String ID_CLIENT = "id_client";
    public static final String DISCOUNT = "discount";
    public static final String CAR = "car";
    public static final String RESULT = "result";
    public static final String MESSAGE = "message";
    public static final String SAC = "sac";
    public static final String NUM = "NUM_PAGES";
    public static final String POSITION = "position";
    /**
     * Number of dots drawn in the page indicator; onCreate replaces it with the NUM_PAGES
     * argument.
     */
    public int NUM_PAGES = 5;
    TextView nom;
    Button btn_valider;
    LinearLayout details,details_prix,point,details_prix1;
    /**
     * Price used for display and booking: the car's price for type 1 with result "OK", price times
     * hours for type 2, and 0 otherwise.
     */
    double prix = 0;
    /**
     * Static, so every page shares it; onCreate points it at the same Bundle object as
     * FragmentVehicule.sac, so values the validate button puts here land in that object.
     */
    public static Bundle sac = new Bundle();
    TextView depart,arriver,date,heure;
    public Cars car;
    ImageView iv_car,icon_details;
    String message;
    public int position;
    TextView titre,categorie,nbr_pag,nbr_per,tv_prix_total,demande_devis,aff_datails,arriver_icon,mise_dispo;

    /**
     * The keys match the NUM and POSITION constants that onCreate reads back.
     */
    public static  FirstFragment newInstance(int NUM_PAGES,int position){
        FirstFragment fragmentFirst =new FirstFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("NUM_PAGES", NUM_PAGES);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    public String discount;
    public String result;
    public String id_client;
    TransparentProgressDialog pDialog;

    public FirstFragment(){}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NUM_PAGES = this.getArguments().getInt(NUM);
        position = this.getArguments().getInt(POSITION);
        // These are read once here, so later changes in FragmentVehicule are not seen by a page
        // that already exists.
        sac = FragmentVehicule.sac;
        result = FragmentVehicule.result;
         message = FragmentVehicule.message;
        this.discount = FragmentVehicule.discount;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_vehicule, container, false);

        this.categorie = (TextView)rootView.findViewById(R.id.categorie);
        this.nbr_pag = (TextView)rootView.findViewById(R.id.nbr_pag);
        this.nbr_per = (TextView)rootView.findViewById(R.id.nbr_per);
        this.titre = (TextView)rootView.findViewById(R.id.titre);
        this.iv_car = (ImageView)rootView.findViewById(R.id.car);
        this.tv_prix_total = (TextView)rootView.findViewById(R.id.prix_total);
        this.point = (LinearLayout)rootView.findViewById(R.id.point);
        this.icon_details = (ImageView)rootView.findViewById(R.id.icon_details);
        this.aff_datails = (TextView) rootView.findViewById(R.id.aff_datails);
        this.details = (LinearLayout)rootView.findViewById(R.id.details);
        this.depart = (TextView)rootView.findViewById(R.id.depart);
        this.arriver = (TextView)rootView.findViewById(R.id.arriver);
        this.date = (TextView)rootView.findViewById(R.id.date);
        this.heure = (TextView)rootView.findViewById(R.id.heure);
        this.details_prix = (LinearLayout)rootView.findViewById(R.id.details_prix);
        this.details_prix1 = (LinearLayout)rootView.findViewById(R.id.details_prix1);
        this.demande_devis = (TextView)rootView.findViewById(R.id.demande_devis);
        this.arriver_icon = (TextView) rootView.findViewById(R.id.arriver_icon);
        this.mise_dispo = (TextView) rootView.findViewById(R.id.mise_dispo);

        // position indexes FragmentVehicule.data, so it must be below that list's size.
        car = FragmentVehicule.data.get(position);
        // Type 1: the price is shown only when result is "OK"; otherwise the message is shown as
        // HTML in place of a price.
        if(sac.getInt("type") == 1){
            aff_datails.setText(getString(R.string.aff_datails));
            if(result.equals("OK")){
                details_prix.setVisibility(View.VISIBLE);
                details_prix1.setVisibility(View.VISIBLE);
                tv_prix_total.setText(car.getPrix()+" \ufffd");
                // parseDouble throws NumberFormatException if the price text is not a number.
                this.prix = Double.parseDouble(car.getPrix());
                if(discount.equals("OK")){
                    demande_devis.setVisibility(View.VISIBLE);
                    // On this branch the discount message is set as plain text, while the other
                    // branches render it as HTML.
                    demande_devis.setText(message);
                }
            }else{
                demande_devis.setVisibility(View.VISIBLE);
                demande_devis.setText(Html.fromHtml(message));
            }
        }else if(sac.getInt("type") == 2){
            details_prix.setVisibility(View.VISIBLE);
            details_prix1.setVisibility(View.VISIBLE);
            aff_datails.setVisibility(View.VISIBLE);
            this.prix = Double.parseDouble(car.getPrix());
            this.prix = sac.getInt("nbr_heure")*prix;
            // The arrival icon is hidden but keeps its space, and the hours line is shown in its
            // place.
            arriver_icon.setVisibility(View.INVISIBLE);
            mise_dispo.setText(getString(R.string.mise_dispo)+sac.getInt("nbr_heure")+" h");
            mise_dispo.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("#0.00");
            String xx = df.format(prix);
            tv_prix_total.setText(xx+" \ufffd");
            if(discount.equals("OK")){
                    demande_devis.setVisibility(View.VISIBLE);
                    demande_devis.setText(Html.fromHtml(message));
            }

        }
        categorie.setText(car.getCategorie());
        nbr_per.setText("Max "+car.getNbr_per());
        nbr_pag.setText("Max "+car.getNbr_pag());
        // Classes other than these three keep the image set in the layout.
        if(car.getClasse().equals("Class E")){
            this.iv_car.setImageResource(R.drawable.car_1);
        }else if(car.getClasse().equals("Class S")){
            this.iv_car.setImageResource(R.drawable.car_3);
        }else if(car.getClasse().equals("Class V")){
            this.iv_car.setImageResource(R.drawable.car_2);
        }

        // Builds the page indicator with one dot per page, filled at this page's index: with
        // NUM_PAGES 3 and position 1 the dots are normal, pressed, normal.
        for(int i=0; i < NUM_PAGES; i++) {
            ImageView img = new ImageView(getActivity());
            img.setPadding(5, 5, 5, 5);
            if (position == i) {
                img.setImageResource(R.drawable.btn_dot_pressed);
            } else {
                img.setImageResource(R.drawable.btn_dot_normal);
            }
            point.addView(img);
        }

        Log.e("position",position+"");
        titre.setText(car.getTitle()+"----"+position);
        // Toggles the details block. For type 2 the price rows are forced visible on every click;
        // for type 1 they keep their state.
        icon_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sac.getInt("type") == 1){

                }else if(sac.getInt("type") == 2){
                    details_prix.setVisibility(View.VISIBLE);
                    details_prix1.setVisibility(View.VISIBLE);
                }

               // The label switches between the show and hide strings to match the new state of
               // the block.
               if(details.getVisibility() == View.GONE){
                   details.setVisibility(View.VISIBLE);
                   aff_datails.setText(getString(R.string.moin_aff_datails));
                   if(sac.getInt("type") == 2){
                       details_prix.setVisibility(View.VISIBLE);
                       details_prix1.setVisibility(View.VISIBLE);
                   }

               }else{
                   details.setVisibility(View.GONE);
                   aff_datails.setText(getString(R.string.aff_datails));
                   if(sac.getInt("type") == 2){
                       details_prix.setVisibility(View.VISIBLE);
                       details_prix1.setVisibility(View.VISIBLE);
                   }
               }

            }
        });
        // Does the same toggle as the icon, so both controls stay in step through the shared
        // visibility of the details block.
        aff_datails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sac.getInt("type") == 1){

                }else if(sac.getInt("type") == 2){
                    details_prix.setVisibility(View.VISIBLE);
                    details_prix1.setVisibility(View.VISIBLE);
                }

                if(details.getVisibility() == View.GONE){
                    details.setVisibility(View.VISIBLE);
                    aff_datails.setText(getString(R.string.moin_aff_datails));
                    if(sac.getInt("type") == 2){
                        details_prix.setVisibility(View.VISIBLE);
                        details_prix1.setVisibility(View.VISIBLE);
                    }

                }else{
                    details.setVisibility(View.GONE);
                    aff_datails.setText(getString(R.string.aff_datails));
                    if(sac.getInt("type") == 2){
                        details_prix.setVisibility(View.VISIBLE);
                        details_prix1.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        depart.setText(sac.getString("depart"));
        arriver.setText(sac.getString("arrive"));
        date.setText(sac.getString("date"));
        heure.setText(sac.getString("heure"));

        // Created here so that the callbacks can dismiss it.
        pDialog = new TransparentProgressDialog(getActivity(), R.drawable.ic_launcher);
        DatabaseHandler db = new DatabaseHandler(getActivity());
        HashMap<String, String> user = db.getUserDetails();
        // The client id comes from the locally stored user record and is sent with the booking
        // request.
        id_client = user.get(DatabaseHandler.KEY_ID);


        this.btn_valider = (Button)rootView.findViewById(R.id.btn_valider);
        this.btn_valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With result "OK" the trip can be paid: the car and price are added to the shared
                // bundle, which becomes the arguments of the payment fragment.
                if(result.equals("OK")){
                    sac.putString("id_car", car.getId_cars());
                    sac.putDouble("prix_total",prix);
                    sac.putString("titre", car.getTitle());
                    sac.putString("classe", car.getClasse());
                    sac.putDouble("prix",prix);
                    sac.putString("nbr_per",car.getNbr_per());
                    sac.putString("nbr_pag",car.getNbr_pag());

                    Fragment fragment = new FragmentListPayement2();
                    fragment.setArguments(sac);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Adding to the back stack lets Back return to the vehicle pages.
                    ft.addToBackStack("bai.bestweb.limoapps.MainActivity");
                    ft.replace(R.id.container, fragment);
                    ft.commit();
                }else{
                    // Otherwise the trip is sent as a request, and the progress dialog stays up
                    // until failure or success runs.
                    if(ConnectivityHelper.isConnected()){
                        pDialog.show();
                        // In type 1 without result "OK" prix is never set, so it is still 0 here.
                        LimoJetAPI restApi = RestApiFacade.getRestApi();
                        // The car's details are those of this page; with no price the flag is "0".
                        restApi.addCourse(id_client, car.getId_cars(), "", sac.getInt("type") + "", sac.getString("depart") , sac.getString("arrive"), sac.getString("date"), sac.getString("heure"), "", sac.getString("num") , sac.getString("pancarte"), sac.getString("message"),  car.getTitle(), car.getClasse(),"", car.getNbr_per(), car.getNbr_pag(),prix > 0 ? "1"  : "0" ,"", FirstFragment.this);
                    }else{
                        // When offline nothing is sent; only a notice is shown.
                        SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
                    }
                }
            }
        });



        return rootView;
    }

    @Override
    public void failure(RetrofitError error) {
        // The dialog is dismissed before the isAdded check so it closes even if the user has left
        // this page; getString and getActivity below need the fragment to be attached.
        this.pDialog.dismiss();
        if (!isAdded()) return;
        SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
    }

    @Override
    public void success(ResponseOK responseOk, Response response) {
        this.pDialog.dismiss();
        if (!isAdded()) return;
        // Any result other than "OK" gets the same notice as a network problem.
        if(responseOk.getResult().equals("OK")){
            showAlertDialog(getActivity(),getString(R.string.add_res_succes));
        }else{
            SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
        }
    }
    /**
     * Confirms the booking. Pressing OK replaces the screen with FragmentCourse and adds a back
     * stack entry.
     */
    public  void showAlertDialog(Context context, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setMessage(message);
        // Only this button navigates; closing the dialog any other way leaves the user on this
        // page.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Fragment fragment = new FragmentCourse();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.addToBackStack("bai.bestweb.limoapps.MainActivity");
                        ft.replace(R.id.container, fragment);
                        ft.commit();
                    }
                });

        alertDialog.show();
    }
}
