/*
 * Read-only record of ten string fields, with the same four screen-density image fields as Cars.
 */
package bai.bestweb.limoapps.data;

public class Course {

	private String depart;
	private String arriver;
	private String date;
	private String heure;
	private String prix;
	private String prix_total;
	private String mdpi;
	private String hdpi;
	private String xhdpi;
	private String xxhdpi;

	public String getDepart() {
		return depart;
	}

	public String getArriver() {
		return arriver;
	}

	public String getDate() {
		return date;
	}

	public String getHeure() {
		return heure;
	}

	public String getPrix() {
		return prix;
	}

	public String getPrix_total() {
		return prix_total;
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
