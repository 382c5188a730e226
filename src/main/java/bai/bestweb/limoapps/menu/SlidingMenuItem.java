/*
 * Holds a menu entry's index plus its title string and drawable resource ids; the adapter reads
 * the two ids to fill a row.
 */
package bai.bestweb.limoapps.menu;

public class SlidingMenuItem {
	private int index;
	private int titleRessourceId;
	private int drawableRessourceId;

	public SlidingMenuItem(int aIndex, int aTitleRessourceId,
			int aDrawableRessourceId) {
		index = aIndex;
		titleRessourceId = aTitleRessourceId;
		drawableRessourceId = aDrawableRessourceId;
	}

	/**
	 * Leaves all three fields at 0, as used for the header entry.
	 */
	public SlidingMenuItem() {
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int aIndex) {
		index = aIndex;
	}

	public int getTitleRessourceId() {
		return titleRessourceId;
	}

	public void setTitleRessourceId(int aTitleRessourceId) {
		titleRessourceId = aTitleRessourceId;
	}

	public int getDrawableRessourceId() {
		return drawableRessourceId;
	}

	public void setDrawableRessourceId(int aDrawableRessourceId) {
		drawableRessourceId = aDrawableRessourceId;
	}
}
