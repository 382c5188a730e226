/*
 * Read-only record of eleven string fields, including four named after Android screen densities
 * (mdpi to xxhdpi); every value, numeric-looking ones too, must be parsed by the caller.
 */
package bai.bestweb.limoapps.data;

public class Cars {

	private String id_cars;
	private String title;
	private String classe;
	private String categorie;
	private String nbr_per;
	private String nbr_pag;
	private String prix;
	private String mdpi;
	private String hdpi;
	private String xhdpi;
	private String xxhdpi;

	public String getId_cars() {
		return id_cars;
	}

	public String getTitle() {
		return title;
	}

	public String getClasse() {
		return classe;
	}

	public String getCategorie() {
		return categorie;
	}

	public String getNbr_per() {
		return nbr_per;
	}

	public String getNbr_pag() {
		return nbr_pag;
	}

	public String getPrix() {
		return prix;
	}

	public String getMdpi() {
		return mdpi;
	}

	public String getHdpi() {
		return hdpi;
	}

	public String getXhdpi() {
		return xhdpi;
	}

	public String getXxhdpi() {
		return xxhdpi;
	}

}
