/*
 * Holds the string names of the app's custom permissions as constants nested under a permission
 * class.
 */
package bai.bestweb.limoapps;

	public final class Manifest {

	    public static final class permission {
	        public static final String MAPS_RECEIVE = "bai.bestweb.limoapps.permission.MAPS_RECEIVE";
	       

	         
	        public static final String C2D_MESSAGE ="bai.bestweb.limoapps.permission.C2D_MESSAGE";


	    }
		
	}
