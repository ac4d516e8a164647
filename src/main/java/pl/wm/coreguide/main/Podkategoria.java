package pl.wm.coreguide.main;

/**
 * Subcategory filter entry. Every entry starts selected, so a first list shows all subcategories.
 */
public class Podkategoria {

	public String id;
	public String name;
	public int marker;
	public boolean status = true;

	/**
	 * @param marker drawable id of the subcategory marker
	 */
	public Podkategoria(String id, String name, int marker) {
		this.id = id;
		this.name = name;
		this.marker = marker;
	}
}
