package pl.wm.coreguide.main;

public class SectionItem implements Item {

	private String title;
	private int shagow;

	/**
	 * @param shagow drawable id of the section icon
	 */
	public SectionItem(String title, int shagow) {
		this.title = title;
		this.shagow = shagow;
	}

	public String getTitle() {
		return this.title;
	}

	public int getShagow() {
		return this.shagow;
	}

	@Override
	public boolean isSection() {
		return true;
	}
}
