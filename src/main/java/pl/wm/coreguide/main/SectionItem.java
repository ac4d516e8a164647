package pl.wm.coreguide.main;

public class SectionItem implements Item {

	private String title;
	private int icon;

	/**
	 * @param icon drawable id of the section icon
	 */
	public SectionItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return this.title;
	}

	public int getIcon() {
		return this.icon;
	}

	@Override
	public boolean isSection() {
		return true;
	}
}
