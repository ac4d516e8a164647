package pl.wm.coreguide.main;

/**
 * A list row: either a section header (SectionItem) or an object (Obiekt).
 */
public interface Item {

	boolean isSection();
}
