/*
 * Data for one category row: CategoryAdapter shows title as text and looks up iconName as a
 * drawable resource name, while link is kept but not read by CategoryAdapter.
 */
package com.ellatro.app.recyclerview.category;

public class Category {
    private String title;

    private String iconName;

    private String link;
    
    public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
