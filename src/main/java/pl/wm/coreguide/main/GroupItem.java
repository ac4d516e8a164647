package pl.wm.coreguide.main;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the expandable list: its header and its objects.
 */
public class GroupItem {

	public SectionItem section;
	public List<Obiekt> items = new ArrayList<Obiekt>();

}
